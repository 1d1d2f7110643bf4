/*
 * Holds one friend record of the logged-in user as plain fields behind getters and setters, with
 * no logic beyond clone. Serializable lets whole objects be passed or stored, and Cloneable lets
 * clone return a field copy that can be changed apart from the source, because every field is a
 * String, an int or a boolean. The distance and the two own-position strings sit with the friend
 * data, and checkOnOff is list view state kept on the same object.
 */
package com.calratra.common.cs.model;

import com.calratra.common.util.logger;

import java.io.Serializable;

/**
 * A friend of the logged-in user (a followed user, a follower, or a user nearby) as the friend
 * tables and the friend lists of the server hold it.
 */
public class Friend implements Serializable, Cloneable {

	/**
	 * Fixed so that serialized Friend objects keep deserializing after the class changes; changing
	 * it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = -8233914946581347561L;

	private String friendId;
	/** The logged-in user that this friend belongs to. */
	private String userId;
	private String nickName;
	private String userName;
	private String department;
	private String company;
	private String mail;
	private String mobile;
	private String sip;
	private String picture;
	private String friendType;
	private String attention;
	private String groupId;
	/** The pinyin letters of the nick name, used to sort and group the list. */
	private String letters;
	private String signing;
	private String gender;
	private String desc;
	private String online;
	private String createTime;
	private String updateTime;
	private String operType;
	/** Distance from the user's own position in metres. */
	private int distance;
	/**
	 * Both coordinates are held as text, so a caller must parse them before any distance
	 * arithmetic.
	 */
	private String myLatitude;
	private String myLongitude;
	/** Whether the friend is ticked in a selection list. */
	private boolean checkOnOff;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSip() {
		return sip;
	}

	public void setSip(String sip) {
		this.sip = sip;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getFriendType() {
		return friendType;
	}

	public void setFriendType(String friendType) {
		this.friendType = friendType;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLetters() {
		return letters;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}

	public String getSigning() {
		return signing;
	}

	public void setSigning(String signing) {
		this.signing = signing;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	/**
	 * An int field defaults to 0, so a friend whose distance was never set reads the same as one
	 * at distance 0.
	 */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getMyLatitude() {
		return myLatitude;
	}

	public void setMyLatitude(String myLatitude) {
		this.myLatitude = myLatitude;
	}

	public String getMyLongitude() {
		return myLongitude;
	}

	public void setMyLongitude(String myLongitude) {
		this.myLongitude = myLongitude;
	}

	/**
	 * Defaults to false; clone copies it too, so a cloned friend keeps the source's tick.
	 */
	public boolean isCheckOnOff() {
		return checkOnOff;
	}

	public void setCheckOnOff(boolean checkOnOff) {
		this.checkOnOff = checkOnOff;
	}

	/**
	 * A field-by-field copy, which is enough because every field is a primitive or a String.
	 */
	@Override
	public Friend clone() {
		// Assigned on both paths below, so clone never returns null.
		Friend result = null;
		try {
			// Object.clone copies every field in one step, and the cast holds because it keeps the
			// runtime class.
			result = (Friend) super.clone();
		} catch (CloneNotSupportedException e) {
			// Friend implements Cloneable, so Object.clone does not throw here; the catch is only
			// there because the exception is checked.
			logger.e(e);
			// If it were reached, the caller would get an empty Friend with all fields at their
			// defaults, not a copy.
			result = new Friend();
		}
		return result;
	}

}
