/*
 * Stores the resume state of one on-demand program as an ORMLite row: the playback position plus
 * the episode id and title, source id and program type last used. Fields map to columns through
 * annotations and are touched only through getters and setters.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

/**
 * 点播 记录
 */
public class DianBoHistory {

	/**
	 * This is the primary key, so the table holds at most one history row per program.
	 */
	@DatabaseField(columnName = "programId", id = true) //id =true 作为主键
	private String programId;

	@DatabaseField(columnName = "position")
	private long position;
	
	@DatabaseField(columnName = "ep_id")
	private int ep_id;



	@DatabaseField(columnName = "ep_title")
	private String ep_title;
	public String getEp_title() {
		return ep_title;
	}

	public void setEp_title(String ep_title) {
		this.ep_title = ep_title;
	}

	

	@DatabaseField(columnName = "sourceid")
	private int sourceid;

	public int getSourceid() {
		return sourceid;
	}

	public void setSourceid(int sourceid) {
		this.sourceid = sourceid;
	}
	
	public int getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(int ptypeid) {
		this.ptypeid = ptypeid;
	}

	@DatabaseField(columnName = "ptypeid")
	private int ptypeid;




	

	public int getEp_id() {
		return ep_id;
	}

	public void setEp_id(int ep_id) {
		this.ep_id = ep_id;
	}

	public String getProgramId() {
		return programId;
	}

	public long getPosition() {
		return position;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setPosition(long position) {
		this.position = position;
	}



	@Override
	public String toString() {
		// Prints every column except ep_title.
		return "DianBoHistory{" +
				"programId='" + programId + '\'' +
				", position=" + position +
				", ep_id=" + ep_id +
				", sourceid=" + sourceid +
				", ptypeid=" + ptypeid +
				'}';
	}

}
