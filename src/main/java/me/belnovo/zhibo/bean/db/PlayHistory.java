/*
 * Records one play-history entry as an ORMLite row, either keyed by cid with type 0 or by pid and
 * typeid with type 1. The constructors stamp each entry with the time it was last played. Only the
 * annotated fields are stored, and img, ep, updateEp and filled are plain fields that live only on
 * the object.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class PlayHistory {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(columnName = "cid")
	private String cid;

	@DatabaseField(columnName = "pid")
	private String pid;

	@DatabaseField(columnName = "typeid")
	private String typeid;

	@DatabaseField(columnName = "last_play_time")
	private long last_play_time;

	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "type")
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Leaves every field at its Java default, including type 0 and last_play_time 0.
	 */
	public PlayHistory() {
	}

	/**
	 * Sets type to 1 and stamps last_play_time with the current epoch milliseconds, while cid
	 * stays null.
	 */
	public PlayHistory(String pid, String typeid, String name) {
		this.pid = pid;
		this.typeid = typeid;
		last_play_time = System.currentTimeMillis();
		this.name = name;
		type = 1;
	}

	/**
	 * Sets type to 0 and stamps the current time, while pid and typeid stay null.
	 */
	public PlayHistory(String cid, String name) {
		this.cid = cid;
		this.name = name;
		last_play_time = System.currentTimeMillis();
		type = 0;
	}

	public String getCid() {
		return cid;
	}

	public String getEp() {
		return ep;
	}

	public int getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public long getLast_play_time() {
		return last_play_time;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * Not annotated, so it is not stored, and a bean read from the table holds null here until
	 * set.
	 */
	private String img;

	public int getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getUpdateEp() {
		return updateEp;
	}

	public boolean isFilled() {
		return filled;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLast_play_time(long last_play_time) {
		this.last_play_time = last_play_time;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setUpdateEp(String updateEp) {
		this.updateEp = updateEp;
	}

	private String ep;
	private String updateEp;
	/**
	 * Not stored, and it starts false on every new object.
	 */
	private boolean filled;

	@Override
	public String toString() {
		// Prints only the stored columns.
		return "PlayHistory{" + "id=" + id + ", cid='" + cid + '\''
				+ ", pid='" + pid + '\'' + ", typeid='" + typeid + '\''
				+ ", last_play_time=" + last_play_time + ", name='" + name
				+ '\'' + ", type=" + type +  '}';
	}
}
