/*
 * Single play URL that also carries a duration; two instances are equal only when both the url and
 * duration strings match.
 */
package playurl;

public class IQiyiSingleUrl extends SinglePlayUrl {
    public String duration = null;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IQiyiSingleUrl) {
            IQiyiSingleUrl tmp = (IQiyiSingleUrl) obj;
            return url.equals(tmp.url) && duration.equals(tmp.duration);
        } else {
            return false;
        }
    }
}
