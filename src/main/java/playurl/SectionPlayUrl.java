/*
 * Play URL made of an ordered list of parts; equality needs the same totalUrlNum and matching url
 * strings at each index below that count.
 */
package playurl;

import java.util.ArrayList;
import java.util.List;

public class SectionPlayUrl extends PlayUrl {

    protected List<PlayUrl> list = new ArrayList<PlayUrl>();

    public List<PlayUrl> getList() {
        return list;
    }

    /**
     * Adding a part leaves totalUrlNum unchanged, and equals() uses that count as its loop bound,
     * so callers set it themselves.
     */
    public void addPlayUrl(PlayUrl url) {
        list.add(url);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof SectionPlayUrl) {
            SectionPlayUrl tmp = (SectionPlayUrl) obj;
            // With totalUrlNum 2 on both sides, parts a,b against a,c fail at index 1; parts past
            // the count are never compared.
            if (tmp.totalUrlNum == totalUrlNum) {
                for (int i = 0; i < tmp.totalUrlNum; i++) {
                    PlayUrl srcSingleUrl = getList().get(i);
                    PlayUrl dstSingleUrl = tmp.getList().get(i);
                    //如果有一个不相等，那么就认为两个是不同的
                    //否则，所有的都相同
                    if (!srcSingleUrl.url.equals(dstSingleUrl.url)) {
                        return false;
                    }
                }
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
