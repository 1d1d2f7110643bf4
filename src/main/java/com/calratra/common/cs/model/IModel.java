package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * The base of the server's content items: the creation and update times, the sort rank and the
 * operation type (add, change or delete) that the sync data carries with each item.
 */
public class IModel implements Serializable {

	/**
	 * Subclasses such as ITeacher and Note serialize these fields too, so keep this value fixed.
	 */
	private static final long serialVersionUID = -2394711581562390475L;

	/**
	 * The times are kept as the text received; this class does not parse them.
	 */
	private String createTime;
	private String updateTime;
	private int sortrank;
	private String operType;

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

	public int getSortrank() {
		return sortrank;
	}

	public void setSortrank(int sortrank) {
		this.sortrank = sortrank;
	}

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

}
