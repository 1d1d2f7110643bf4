package com.calratra.common.cs.model;

import com.calratra.common.cs.utils.StringUtil;

import java.io.Serializable;

/**
 * An order: what is bought, by whom, for what price, and how far it has gone through payment,
 * the cart and the sync with the server.
 */
public class PayInfo implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized orders fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3320761846219557021L;

	/** Local row id (_id). */
	private String id;
	private String orderId;
	private String orderUserId;
	/** The id of the video or test paper bought; none for a whole-site order. */
	private String orderContentId;
	private String compayName;
	private String productName;
	private String productContent;
	/**
	 * The price is kept as the text received and is not parsed or checked here.
	 */
	private String price;
	/** One of the PayInfoResolver.ORDER_ values. */
	private String orderStatus;
	/** One of the PayInfoResolver.ORDER_CHANNEL_ values. */
	private String orderChannel;
	/** One of the PayInfoResolver.SYNC_ values. */
	private String syncFlag;
	private String orderDate;
	private String createTime;
	private String updatetime;
	/** 0 for a video, 1 for a test paper, 2 for an audio. */
	private int type;
	private String picUrl;
	/** The video channel (table) that the bought video comes from. */
	private String videoType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderUserId() {
		return orderUserId;
	}

	public void setOrderUserId(String orderUserId) {
		this.orderUserId = orderUserId;
	}

	public String getOrderContentId() {
		return orderContentId;
	}

	/**
	 * Setting this also decides the result of isBuyAll.
	 */
	public void setOrderContentId(String orderContentId) {
		this.orderContentId = orderContentId;
	}

	public String getCompayName() {
		return compayName;
	}

	public void setCompayName(String compayName) {
		this.compayName = compayName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductContent() {
		return productContent;
	}

	public void setProductContent(String productContent) {
		this.productContent = productContent;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderChannel() {
		return orderChannel;
	}

	public void setOrderChannel(String orderChannel) {
		this.orderChannel = orderChannel;
	}

	public String getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * A whole-site order (every paper or video at once) names no single content, so it is the
	 * order without a content id.
	 */
	public boolean isBuyAll() {
		// StringUtil.isNull decides what counts as missing. Any content id it does not treat as
		// null makes this a single-content order.
		return StringUtil.isNull(orderContentId);
	}

}
