package com.calratra.common.cs.model;

import com.calratra.common.util.logger;

import java.io.Serializable;

/**
 * The upgrade offer that the server sends: the new version, the address of its package and a
 * flag, where 0 means no upgrade, 1 an optional one and 2 a forced one.
 */
public class VersionInfo implements Serializable, Cloneable {

	/**
	 * Kept fixed so that stored or sent copies still deserialize after the class changes.
	 */
	private static final long serialVersionUID = -1470364957436225176L;

	private int flag;
	private String url;
	private String version;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * A field-by-field copy, which is enough because every field is a primitive or a String.
	 */
	@Override
	public VersionInfo clone() {
		VersionInfo result = null;
		try {
			// This cannot throw, because the class implements Cloneable. If it did, the fallback
			// would be an empty VersionInfo, whose flag 0 means no upgrade.
			result = (VersionInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			logger.e(e);
			result = new VersionInfo();
		}
		return result;
	}

}
