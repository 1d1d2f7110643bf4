package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * What the buy reminder and the buy confirmation of a whole-site product show, and the order id
 * obtained for it.
 */
public class RemindBean implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized reminders fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6757446021694338840L;

	/** The first buying notice, shown in the reminder dialog. */
	private String contentFirst;
	/** The second buying notice, shown in the confirm dialog. */
	private String contentSecond;
	private String companyName;
	/** The product name. */
	private String preName;
	/** The price of the whole-site product. */
	private String price;
	/** Web page where the product can be ordered instead. */
	private String webOrderUrl;
	/** The order made for it once confirmed. */
	private String orderId;

	public String getContentFirst() {
		return contentFirst;
	}

	public void setContentFirst(String contentFirst) {
		this.contentFirst = contentFirst;
	}

	public String getContentSecond() {
		return contentSecond;
	}

	public void setContentSecond(String contentSecond) {
		this.contentSecond = contentSecond;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPreName() {
		return preName;
	}

	public void setPreName(String preName) {
		this.preName = preName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWebOrderUrl() {
		return webOrderUrl;
	}

	public void setWebOrderUrl(String webOrderUrl) {
		this.webOrderUrl = webOrderUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * This is null until an order is made, so a null orderId means the buy is not confirmed yet.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
