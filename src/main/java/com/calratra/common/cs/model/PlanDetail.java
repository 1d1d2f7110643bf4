package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * One item of a study plan: the video, test paper or word card to study, and the table that the
 * video comes from.
 */
public class PlanDetail implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized plan items fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -5960829402236361157L;

	private String planId;
	/** 1 for a video, 2 for a test paper, 3 for a word card. */
	private int type;
	private String contentId;
	/** The title or text of the item. */
	private String content;
	/** The video table (video type) to read the video from. */
	private String whereDB;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWhereDB() {
		return whereDB;
	}

	public void setWhereDB(String whereDB) {
		this.whereDB = whereDB;
	}

}
