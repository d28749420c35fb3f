/*
 * Pairs a program id with its description text; both strings start null and are set and read
 * directly.
 */
package me.belnovo.zhibo.bean;

public class ProgramDescBean {

    private String desc;
    private String programId;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
