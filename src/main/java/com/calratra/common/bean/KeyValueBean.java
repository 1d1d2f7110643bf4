package com.calratra.common.bean;

import com.calratra.common.cs.utils.Utils;

/**
 * One row of the key/value table (refresh times, cached page times, saved objects): a key, a
 * type, a text value or a serialized object, and the user that the row belongs to.
 */
public class KeyValueBean {

	private String key;
	private String vlaue;
	private int type;
	private String userId;
	/**
	 * Null until setObj is called.
	 */
	private byte[] obj;

	/**
	 * The row belongs to the user logged in when the bean is made, as the queries of
	 * KeyValueResolver expect.
	 */
	public KeyValueBean(String key, String vlaue, int type) {
		this.key = key;
		this.vlaue = vlaue;
		this.type = type;
		// The user id is fixed when the bean is made, not when it is saved. A bean made before a
		// change of login keeps the earlier user.
		this.userId = Utils.getLoginUserId();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVlaue() {
		return vlaue;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public byte[] getObj() {
		return obj;
	}

	public void setObj(byte[] obj) {
		this.obj = obj;
	}

}
