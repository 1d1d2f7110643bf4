package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * A teacher of the teacher coach lists: the teacher's ids, name, description, picture, rating
 * and tag text, and the course option that the teacher belongs to.
 */
public class ITeacher extends IModel implements Serializable {

	/**
	 * This is separate from the IModel value, and both must stay fixed for serialized teachers to
	 * read back.
	 */
	private static final long serialVersionUID = 1853468937519406233L;

	private String teacherId;
	/** The user id to send messages to; the teacher id when the server gives none. */
	private String teacherUserId;
	private String teacherName;
	private String teacherDesc;
	private String picUrl;
	/**
	 * Held as an int, which is 0 until it is set.
	 */
	private int rating;
	/**
	 * This refers to the optionId of an EduOptionBean node of the course catalog.
	 */
	private String optionId;
	private String tag;
	/** The logged-in user that the stored row belongs to. */
	private String userId;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherUserId() {
		return teacherUserId;
	}

	public void setTeacherUserId(String teacherUserId) {
		// The value is taken as given; this setter does not fall back to teacherId.
		this.teacherUserId = teacherUserId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherDesc() {
		return teacherDesc;
	}

	public void setTeacherDesc(String teacherDesc) {
		this.teacherDesc = teacherDesc;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
