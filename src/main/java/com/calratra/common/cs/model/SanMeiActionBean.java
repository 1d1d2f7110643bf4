package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * One entry of the SanMei action index (the action_sanmei table): title, description, picture,
 * type and rank. Unlike the other models its rank is kept as text.
 */
public class SanMeiActionBean implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized actions fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8835307462016735908L;

	private String id;
	private String title;
	private String desc;
	/**
	 * Because the rank is text, ordering by it compares strings: 10 sorts before 2 unless the rank
	 * is parsed first.
	 */
	private String sortrank;
	private String type;
	private String picUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSortrank() {
		return sortrank;
	}

	public void setSortrank(String sortrank) {
		this.sortrank = sortrank;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
