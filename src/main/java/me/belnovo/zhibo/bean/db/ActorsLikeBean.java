/*
 * Holds one stored actor or character row for a program, mapped to columns by ORMLite annotations
 * and read or filled only through plain getters and setters.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class ActorsLikeBean {

	/**
	 * The database assigns this key on insert, and no getter or setter exposes it.
	 */
	@DatabaseField(generatedId = true) // generatedId => 自增主键
	private int id;

	@DatabaseField(columnName = "programId")
	private String programId;
	
	@DatabaseField(columnName = "charId")
	private int charId;
	
	@DatabaseField(columnName = "starId")
	private int starId;
	
	@DatabaseField(columnName = "charName")
	private String charName;

	/**
	 * The Java field is type but the column is typeId, so database queries must use typeId.
	 */
	@DatabaseField (columnName = "typeId")
	private int type;
	

	@DatabaseField (columnName = "actName")
	private String actName;
	public String getActName() {
		return actName;
	}

	public int getCharId() {
		return charId;
	}

	public String getCharName() {
		return charName;
	}

	public String getProgramId() {
		return programId;
	}
	
	public int getStarId() {
		return starId;
	}

	public int getType() {
		return type;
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

	public void setProgramId(String programId) {
		this.programId = programId;
	}
	
	public void setStarId(int starId) {
		this.starId = starId;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints programId through type but leaves out id and actName.
		return "actList{\n" +
				"programId='" + programId + "'\n" +
				", charId=" + charId + "\n"+
				", starId=" + starId + "\n" +
				", charName='" + charName + "'\n" +
				", type=" + type + "\n" +
				'}';
	}
}
