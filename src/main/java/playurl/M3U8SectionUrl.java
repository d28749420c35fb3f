/*
 * Section play URL holding raw M3U8 text; equality compares that text and totalUrlNum, not the
 * individual section entries.
 */
package playurl;

public class M3U8SectionUrl extends SectionPlayUrl {
    public String m3u8Data = null;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof M3U8SectionUrl) {
            M3U8SectionUrl tmp = (M3U8SectionUrl) obj;
            return tmp.m3u8Data.equals(m3u8Data) &&
                    tmp.totalUrlNum == totalUrlNum;
        } else {
            return false;
        }
    }
}
