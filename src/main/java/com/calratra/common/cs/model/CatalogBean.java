/*
 * Carries one catalog entry as plain data: parent id, display text, type id, picture URL, an
 * upload flag and a sort rank. It has no logic beyond its accessors and toString.
 */
package com.calratra.common.cs.model;

import java.io.Serializable;

public class CatalogBean implements Serializable {


	private static final long serialVersionUID = -7725282735990516071L;
	private String parentid;
	private String display;
	private String typeid;

	private String predPicUrl;
	
	private String useruploadflag;
	/**
	 * Declared long here, unlike the int sortrank of Anchor and TestPaper, so values from those
	 * types widen into it without loss.
	 */
	private long sortrank;
	
	public long getSortrank() {
		return sortrank;
	}

	public void setSortrank(long sortrank) {
		this.sortrank = sortrank;
	}

	public String getUseruploadflag() {
		return useruploadflag;
	}

	public void setUseruploadflag(String useruploadflag) {
		this.useruploadflag = useruploadflag;
	}

	public String getPredPicUrl() {
		return predPicUrl;
	}

	public void setPredPicUrl(String predPicUrl) {
		this.predPicUrl = predPicUrl;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	/**
	 * Lists all six instance fields by name, and a null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "CatalogBean [parentid=" + parentid + ", display=" + display
				+ ", typeid=" + typeid + ", predPicUrl=" + predPicUrl
				+ ", useruploadflag=" + useruploadflag + ", sortrank="
				+ sortrank + "]";
	}
	
	

}
