/*
 * Holds a program's cast list as a data object with getters and setters. The same Actor type is
 * used twice: directly in actList, and grouped by role inside each RoleList's starList. Actor and
 * RoleList are inner classes, so each instance is tied to an enclosing ActorsListBean. None of the
 * classes does any work beyond storing and printing its fields.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 演职员表的json
 */

public class ActorsListBean {
    /**
     * type, programId and desc are stored as given and read back without checks.
     */
    private int type;//类型
    private String programId;//节目ID
    private String desc;
    /**
     * Flat list of entries, while roleList groups entries under role names.
     */
    private List<Actor> actList;
    private List<RoleList> roleList;//角色和演员列表

    public List<Actor> getActList() {
        return actList;
    }

    public String getDesc() {
        return desc;
    }

    public String getProgramId() {
        return programId;
    }

    public List<RoleList> getRoleList() {
        return roleList;
    }

    public int getType() {
        return type;
    }

    public void setActList(List<Actor> actList) {
        this.actList = actList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setRoleList(List<RoleList> roleList) {
        this.roleList = roleList;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * actList展示内容类
     */
    public class Actor implements Serializable {
        /**
         * The ids are numbers and the names beside them are separate strings; no setter keeps a
         * name in step with its id.
         */
        private int charId;//角色id
        private int starId;//演员id
        private String charName;//角色名
        private String actName;//演员名
        private String thumb;//演员图标
        private String starName;//演员名
        /**
         * groupName and listGroupName are separate fields with their own setters; neither is
         * derived from the other.
         */
        private String groupName;
        /**
         * setLike does not change favNum, so a caller toggling a like must update both fields
         * itself.
         */
        private int favNum;//喜欢人数
        private String result;
        private boolean like;
        private String listGroupName;

        public String getActName() {
            return actName;
        }

        public int getCharId() {
            return charId;
        }

        public String getCharName() {
            return charName;
        }

        public int getFavNum() {
            return favNum;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getListGroupName() {
            return listGroupName;
        }

        public String getResult() {
            return result;
        }

        public int getStarId() {
            return starId;
        }

        public String getStarName() {
            return starName;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isLike() {
            return like;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public void setCharId(int charId) {
            this.charId = charId;
        }

        public void setCharName(String charName) {
            this.charName = charName;
        }

        public void setFavNum(int favNum) {
            this.favNum = favNum;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public void setListGroupName(String listGroupName) {
            this.listGroupName = listGroupName;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setStarId(int starId) {
            this.starId = starId;
        }

        public void setStarName(String starName) {
            this.starName = starName;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        @Override
        public String toString() {
            // Meant for logging: it leaves out favNum and listGroupName and wraps the int ids in
            // quotes, so its output is not a format to parse.
            return "actList{" +
                    "charId='" + charId + '\'' +
                    ", starId='" + starId + '\'' +
                    ", charName='" + charName + '\'' +
                    ", actName='" + actName + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", starName='" + starName + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", result='" + result + '\'' +
                    ", like=" + like +
                    '}';
        }
    }

    /**
     * roleList展示内容类
     */
    public class RoleList implements Serializable {
        /**
         * Each RoleList pairs one role name with the Actor entries listed under it.
         */
        private List<Actor> starList;//演员表
        private String roleName;//角色名

        public String getRoleName() {
            return roleName;
        }

        public List<Actor> getStarList() {
            return starList;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setStarList(List<Actor> starList) {
            this.starList = starList;
        }

        @Override
        public String toString() {
            // starList is printed through List.toString, which calls each Actor's toString in
            // turn.
            return "roleList{" +
                    "starList='" + starList + '\'' +
                    ", roleName=" + roleName +
                    '}';
        }
    }


}
