package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * The personal profile of a teacher shown on the teacher detail screen, as the server sends it
 * and the teacher_detail table keeps it.
 */
public class TeacherDetail implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized profiles fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7369190544071859254L;

	private String teacherId;
	private String teacherName;
	/**
	 * Stored as given; this class maps no codes to labels.
	 */
	private String sex;
	/** Ethnic group ("nation" in the server reply). */
	private String people;
	private String specialty;
	/** Professional title. */
	private String title;
	/**
	 * This is the text as the server sends it, and no date format is applied here.
	 */
	private String birthday;
	/**
	 * The phone number and the email are kept as received and are not checked for format in this
	 * class.
	 */
	private String phone;
	/** Research directions. */
	private String research;
	private String email;
	/** The unit the teacher works for. */
	private String company;
	/**
	 * This is free text, kept apart from company, which names the unit rather than where it is.
	 */
	private String address;
	/** Page with the full profile. */
	private String htmlUrl;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getResearch() {
		return research;
	}

	public void setResearch(String research) {
		this.research = research;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

}
