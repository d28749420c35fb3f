/*
 * Holds per-program playback settings as an ORMLite row: where playback should start and end, an
 * extra jump value kept as text, and the order in which episodes are sorted.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class DianboConfig {


	/**
	 * This is the primary key, so each program has at most one config row.
	 */
	@DatabaseField(columnName = "programId", id = true)
	private String programId;
	
	@DatabaseField(columnName = "startPlayPosition")
	private long startPlayPosition;
	@DatabaseField(columnName = "endPlayPosition")
	private long endPlayPosition;

	/**
	 * Stored as a free-form string, and nothing in this class parses it.
	 */
	@DatabaseField(columnName = "otherJump")
	private String otherJump;

	/**
	 * Compare against EP_SORT_ASEC (0, ascending by number) or EP_SORT_DSEC (1, descending). A new
	 * bean holds 0, so ascending is the default.
	 */
	@DatabaseField(columnName = "epSortType")
	private int epSortType;// 0 是 序号 正序 1是序号 降序

	public static final int EP_SORT_ASEC = 0;
	public static final int EP_SORT_DSEC = 1;

	public long getEndPlayPosition() {
		return endPlayPosition;
	}

	public int getEpSortType() {
		return epSortType;
	}

	public String getOtherJump() {
		return otherJump;
	}

	public String getProgramId() {
		return programId;
	}
	public long getStartPlayPosition() {
		return startPlayPosition;
	}
	public void setEndPlayPosition(long endPlayPosition) {
		this.endPlayPosition = endPlayPosition;
	}
	
	public void setEpSortType(int epSortType) {
		this.epSortType = epSortType;
	}
	public void setOtherJump(String otherJump) {
		this.otherJump = otherJump;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public void setStartPlayPosition(long startPlayPosition) {
		this.startPlayPosition = startPlayPosition;
	}

	@Override
	public String toString() {
		return "DianboConfig{\n" +
				"programId='" + programId + "'\n" +
				", startPlayPosition=" + startPlayPosition + "\n" +
				", endPlayPosition=" + endPlayPosition + "\n" +
				", otherJump='" + otherJump + "'\n" +
				", epSortType=" + epSortType + "\n" +
				'}';
	}
	
	
}
