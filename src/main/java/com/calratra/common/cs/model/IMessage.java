package com.calratra.common.cs.model;

import com.calratra.common.cs.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * A chat or notice message between the logged-in user and another user, as stored in the
 * messages table and sent to the server. It also keeps a millisecond timestamp taken from the
 * creation time text so that the age of the message can be shown.
 */
public class IMessage implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized messages fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3046795232402616164L;

	/** Local row id (_id) of the message. */
	private String id;
	private String msgId;
	/** receiverType: 1 is an ordinary chat message, other values are notices. */
	private int messageType;
	private String userId;
	private String otherId;
	private String otherNickName;
	private String otherPicUrl;
	private String senderId;
	private String receiverId;
	private String groupId;
	private String groupName;
	private String groupPicUrl;
	private String content;
	private String attachmentId;
	/** 0 is text only, 1 a photo, 2 a voice record, 3 a video and 4 a location. */
	private int attachmentType;
	private String attachmentPic;
	private int status;
	private String msgCreateTime;
	/**
	 * This field has no setter of its own. Only setMsgCreateTime changes it, so it follows the
	 * time text whenever that text parses.
	 */
	private long createTimeLong;
	private String questionId;
	private String videoType;
	private String contentId;
	private String localContentUrl;
	/** 0 while the message still has to be sent. */
	private int isOffline;
	private String thumbNail;
	private String locationAddress;
	private String myLongitude;
	private String myLatitude;
	private String updateTime;
	/**
	 * This is 0 on a new object and is set by whoever counts the unread messages.
	 */
	private int unReadCount;
	/** Whether sending this message shows the waiting dialog. */
	private boolean showDialog = true;

	/**
	 * The price is held as the text received; nothing in this class parses or checks it.
	 */
	private String price;
	private String firstDesc;
	private String secondDesc;
	private String productName;
	private String companyName;
	private String webOrderUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public String getOtherNickName() {
		return otherNickName;
	}

	public void setOtherNickName(String otherNickName) {
		this.otherNickName = otherNickName;
	}

	public String getOtherPicUrl() {
		return otherPicUrl;
	}

	public void setOtherPicUrl(String otherPicUrl) {
		this.otherPicUrl = otherPicUrl;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupPicUrl() {
		return groupPicUrl;
	}

	public void setGroupPicUrl(String groupPicUrl) {
		this.groupPicUrl = groupPicUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public int getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getAttachmentPic() {
		return attachmentPic;
	}

	public void setAttachmentPic(String attachmentPic) {
		this.attachmentPic = attachmentPic;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsgCreateTime() {
		return msgCreateTime;
	}

	public void setMsgCreateTime(String msgCreateTime) {
		// The text is stored even when it does not parse, so getMsgCreateTime and
		// getCreateTimeLong can then disagree.
		this.msgCreateTime = msgCreateTime;
		// The time text has the pattern yyyyMMddHHmmss. If it cannot be parsed, createTimeLong
		// keeps its previous value, which is 0 on a new object.
		try {
			// If parsing throws, or yields null so that getTime throws, the catch below leaves
			// createTimeLong as it was.
			Date messDate = DateUtil.parseDate("yyyyMMddHHmmss", msgCreateTime);
			createTimeLong = messDate.getTime();
		} catch (Exception e) {
		}
	}

	/**
	 * The creation time in epoch milliseconds, taken from the text given to setMsgCreateTime.
	 */
	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getLocalContentUrl() {
		return localContentUrl;
	}

	public void setLocalContentUrl(String localContentUrl) {
		this.localContentUrl = localContentUrl;
	}

	public int getIsOffline() {
		return isOffline;
	}

	public void setIsOffline(int isOffline) {
		this.isOffline = isOffline;
	}

	public String getThumbNail() {
		return thumbNail;
	}

	public void setThumbNail(String thumbNail) {
		this.thumbNail = thumbNail;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public String getMyLongitude() {
		return myLongitude;
	}

	public void setMyLongitude(String myLongitude) {
		this.myLongitude = myLongitude;
	}

	public String getMyLatitude() {
		return myLatitude;
	}

	public void setMyLatitude(String myLatitude) {
		this.myLatitude = myLatitude;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The number of unread messages of this conversation; it is not stored in the table.
	 */
	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/*
	 * The order fields below are filled only for buy reminders (receiverType 6).
	 */

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFirstDesc(String firstDesc) {
		this.firstDesc = firstDesc;
	}

	public void setSecondDesc(String secondDesc) {
		this.secondDesc = secondDesc;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setWebOrderUrl(String webOrderUrl) {
		this.webOrderUrl = webOrderUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getFirstDesc() {
		return firstDesc;
	}

	public String getSecondDesc() {
		return secondDesc;
	}

	public String getProductName() {
		return productName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getWebOrderUrl() {
		return webOrderUrl;
	}

}
