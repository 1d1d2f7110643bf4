/*
 * Serializable holder for one user's account data, SIP server settings and profile counts, filled
 * only through setters. Utils.jsonToUserInfo builds one from a GET_USERINFO reply: it sets the
 * requested user id, URL-decodes the nickname, area, saying, signing and introduction, and stores
 * picUrl, mobile and email as they arrive.
 */
package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * A user of the app: the logged-in user as the login reply describes it, or another user whose
 * profile (fans, attentions, videos, sayings) is shown on the user info screen.
 */
public class UserInfo implements Serializable {

	/**
	 * Instances written with this fixed UID no longer deserialize, failing with
	 * InvalidClassException, if the value is changed.
	 */
	private static final long serialVersionUID = 5190725337829516482L;

	private String account;
	private String userId;
	private String nickName;
	private String mobile;
	private String email;
	private String picUrl;
	private String loginTime;
	private String notices;
	private String sipServerIP;
	private String sipServerPort;
	private String sipPasswd;

	/**
	 * JsonUtil.getInt gives 0 for a missing or non-numeric key, so a count of 0 may also mean the
	 * reply lacked it.
	 */
	private int fans;
	private int attentions;
	private int videos;
	/** 1 when the logged-in user follows this user, 0 when not. */
	private int isAttentions;
	private String area;
	private String saying;
	private String signing;
	private String introduction;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * jsonToUserInfo passes the id that was requested, not a value read from the reply.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Callers that fill this from a reply pass text that is already URL-decoded, so it should not
	 * be decoded again.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * Kept exactly as the reply sends it; jsonToUserInfo does not URL-decode it.
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public void setNotices(String notices) {
		this.notices = notices;
	}

	public void setSipServerIP(String sipServerIP) {
		this.sipServerIP = sipServerIP;
	}

	public void setSipServerPort(String sipServerPort) {
		this.sipServerPort = sipServerPort;
	}

	public void setSipPasswd(String sipPasswd) {
		this.sipPasswd = sipPasswd;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getAttentions() {
		return attentions;
	}

	public void setAttentions(int attentions) {
		this.attentions = attentions;
	}

	public int getVideos() {
		return videos;
	}

	public void setVideos(int videos) {
		this.videos = videos;
	}

	public int getIsAttentions() {
		return isAttentions;
	}

	public void setIsAttentions(int isAttentions) {
		this.isAttentions = isAttentions;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSaying() {
		return saying;
	}

	public void setSaying(String saying) {
		this.saying = saying;
	}

	public String getSigning() {
		return signing;
	}

	public void setSigning(String signing) {
		this.signing = signing;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

}
