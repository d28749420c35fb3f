package me.belnovo.zhibo.bean;

import java.util.List;

/**
 * /m/programlist 的结果: 节目的图片与最新一集
 */
public class ProgramImgBean {

    private List<list> list;

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    public static class list {
        private String programId;
        private String thumb;
        private String title;

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
