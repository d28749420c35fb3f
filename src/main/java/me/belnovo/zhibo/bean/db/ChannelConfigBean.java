/*
 * Describes one playable source entry for a cid or pid as an ORMLite row. It holds the vendor,
 * quality, the source URL with its index and order, flags for video and URL kind, and request
 * headers kept as a JSON string. It has no logic beyond storing and exposing these values through
 * getters and setters.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class ChannelConfigBean {

	/**
	 * Generated by the database on insert, but setId is also public, so an existing row's id can
	 * be set on a bean before it is written back.
	 */
	@DatabaseField(generatedId = true) // generatedId => 自增主键
	private int id;

	@DatabaseField(columnName = "cid")
	private String cid;
	
	@DatabaseField(columnName = "pid")
	private String pid;

	@DatabaseField(columnName = "vendor")
	private int vendor;

	@DatabaseField(columnName = "video_id")
	private String video_id;
	
	@DatabaseField (columnName = "quality")
	private int quality;
	
	@DatabaseField (columnName = "source_url")
	private String source_url;

	@DatabaseField (columnName = "source_index")
	private int source_index;
	

	@DatabaseField (columnName = "video_type")
	private int video_type;
	

	@DatabaseField (columnName = "url_order")
	private int url_order;
	

	/**
	 * A newly built bean holds false here until the setter or a loaded row changes it.
	 */
	@DatabaseField (columnName = "is_vip_video")
	private boolean is_vip_video;

	@DatabaseField (columnName = "secId")
	private int secId;
	/**
	 * A separate column from video_type and url_type, and all three are independent ints.
	 */
	@DatabaseField (columnName = "type")
	private int type;
	public int getSecId() {
		return secId;
	}
	public void setSecId(int secId) {
		this.secId = secId;
	}
	/**
	 * Headers are stored as one JSON text column rather than as separate fields, so any reader
	 * must parse the string itself.
	 */
	@DatabaseField(columnName = "header_json")
	private String header_json;
	@DatabaseField(columnName = "url_type")
	private int url_type;
	/**
	 * Stored as a short, unlike vendor, which is an int, and the two are separate columns.
	 */
	@DatabaseField(columnName = "real_vendor")
	private short real_vendor;
	public int getUrl_type() {
		return url_type;
	}

	public String getCid() {
		return cid;
	}
	public String getHeader_json() {
		return header_json;
	}

	public int getId() {
		return id;
	}
	
	public String getPid() {
		return pid;
	}
	public int getQuality() {
		return quality;
	}
	public short getReal_vendor() {
		return real_vendor;
	}
	public String getSource_url() {
		return source_url;
	}
	public int getType() {
		return type;
	}
	public int getUrl_order() {
		return url_order;
	}
	public int getVendor() {
		return vendor;
	}

	public String getVideo_id() {
		return video_id;
	}
	public int getVideo_type() {
		return video_type;
	}
	public boolean isIs_vip_video() {
		return is_vip_video;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setHeader_json(String header_json) {
		this.header_json = header_json;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setIs_vip_video(boolean is_vip_video) {
		this.is_vip_video = is_vip_video;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public void setReal_vendor(short real_vendor) {
		this.real_vendor = real_vendor;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setUrl_order(int url_order) {
		this.url_order = url_order;
	}
	
	public void setUrl_type(int url_type) {
		this.url_type = url_type;
	}
	
	
	public void setVendor(int vendor) {
		this.vendor = vendor;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	
	public int getSource_index() {
		return source_index;
	}
	public void setSource_index(int source_index) {
		this.source_index = source_index;
	}
	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}
	
	
	@Override
	public String toString() {
		// Prints id through url_order only; is_vip_video, secId, type, header_json, url_type and
		// real_vendor are not shown.
		return "ChannelConfigBean{" +
				"id=" + id +
				", cid='" + cid + '\'' +
				", pid='" + pid + '\'' +
				", vendor=" + vendor +
				", video_id='" + video_id + '\'' +
				", quality=" + quality +
				", source_url='" + source_url + '\'' +
				", source_index=" + source_index +
				", video_type=" + video_type +
				", url_order=" + url_order +
				'}';
	}
}
