/*
 * One-part play URL: the constructor sets totalUrlNum to 1, and equality with any SinglePlayUrl
 * compares url strings only.
 */
package playurl;

public class SinglePlayUrl extends PlayUrl {

    public SinglePlayUrl() {
        totalUrlNum = 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SinglePlayUrl) {
            SinglePlayUrl tmp = (SinglePlayUrl) obj;
            return tmp.url.equals(url);
        } else {
            return false;
        }
    }
}
