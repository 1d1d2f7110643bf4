/*
 * Carries the data for one video: titles, teacher and uploader details, play and page URLs,
 * payment, sharing, rating and counters, plus the boolean flags checked and offline. Through
 * IContentValid it exposes its videoId as the content id and a fixed type of 1. Its validity
 * start, end and count values stay at -1 until they are set. clone gives a separate object whose
 * fields start with the same values. Every setter stores its argument as given, with no checks and
 * no derived updates.
 */
package com.calratra.common.cs.model;

import com.calratra.common.util.logger;

import java.io.Serializable;

public class IVideo extends IModel implements Serializable, Cloneable,IContentValid {

	/**
	 * Deserialization compares this value with the one in the stream, so changing it makes
	 * previously serialized IVideo objects unreadable.
	 */
	private static final long serialVersionUID = 6479303234147026824L;
	
    public final static String PAY_STATUS_FREE = "1";

	public final static String PAY_STATUS_NOT_ORDER = "2";

	public final static String PAY_STATUS_ORDERED = "3";
	
	private int openFlag;
	private boolean checked;
	private boolean offline;
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}
	public String getM3u8Url() {
		return m3u8Url;
	}

	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	private String shareTitle;
	private String shareContent;
	private String price;
	private String m3u8Url;
	private String teacherId;
	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	private int top;
	
	private int step;
	private String teacherPicUrl;
	public String getTeacherPicUrl() {
		return teacherPicUrl;
	}

	public void setTeacherPicUrl(String teacherPicUrl) {
		this.teacherPicUrl = teacherPicUrl;
	}

	private int category;
	private String videoTime;
	private String teacherName;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(int openFlag) {
		this.openFlag = openFlag;
	}

	public String getPredId() {
		return predId;
	}

	public void setPredId(String predId) {
		this.predId = predId;
	}

	public String getPredName() {
		return predName;
	}

	public void setPredName(String predName) {
		this.predName = predName;
	}
	private String predId;
	private String predName;

	private String mediaSize;

	public String getMediaSize() {
		return mediaSize;
	}

	public void setMediaSize(String mediaSize) {
		this.mediaSize = mediaSize;
	}

	private String videoDesc;
	
	public String getVideoDesc() {
		return videoDesc;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}


	private String videoId;
	private String videoTitle;
	
	private String picUrl;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	private String uploaderId;
	private String uploaderName;
	private String uploaderPicUrl;
	private String userLocalVideoUrl;

	public String getUploaderName() {
		return uploaderName;
	}

	public void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
	}	
	

	private String period;
	
	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	private int checkFlag;

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}

	public String getUploaderId() {
		return uploaderId;
	}

	public void setUploaderId(String uploaderId) {
		this.uploaderId = uploaderId;
	}

	public String getUploaderPicUrl() {
		return uploaderPicUrl;
	}

	public void setUploaderPicUrl(String uploaderPicUrl) {
		this.uploaderPicUrl = uploaderPicUrl;
	}

	public String getUserLocalVideoUrl() {
		return userLocalVideoUrl;
	}

	public void setUserLocalVideoUrl(String userLocalVideoUrl) {
		this.userLocalVideoUrl = userLocalVideoUrl;
	}

	
	
	private int rating;
	private String knowledgePoints;
	private String example;
	
	/**
	 * Stored as a plain int, and nothing in this class checks it against a set of allowed values.
	 */
	private int payStatus;
	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getKnowledgePoints() {
		return knowledgePoints;
	}

	public void setKnowledgePoints(String knowledgePoints) {
		this.knowledgePoints = knowledgePoints;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	/**
	 * playUrl, optionName and playUrlList start out null, which is the same as the default for an
	 * unset String field.
	 */
	private String playUrl=null;
	
	private String optionName=null;

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	
	/**
	 * A single String that is not split or parsed here. playUrlListSize is stored separately
	 * rather than counted from it, and nothing in this class keeps the two in step.
	 */
	private String playUrlList = null;
	public String getPlayUrlList() {
		return playUrlList;
	}

	public void setPlayUrlList(String playUrlList) {
		this.playUrlList = playUrlList;
	}
	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	private String optionId;

	/**
	 * Two int codes, 0 and 1, of the same type as isCollected, but nothing in this class ties them
	 * to that field or enforces them.
	 */
	public static final int UNCOLLECTED = 0;

	public static final int COLLECTED = 1;
	
	private String htmlUrl;
	
	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
	private int reader;

	public int getReader() {
		return reader;
	}

	public void setReader(int reader) {
		this.reader = reader;
	}
	/**
	 * Copies via super.clone(). Every field declared in this class is a primitive or an immutable
	 * String, so a setter called on the copy replaces only the copy's value. If
	 * CloneNotSupportedException is thrown, it is logged and a new IVideo with default values is
	 * returned instead, so the caller gets an object with none of the original's data.
	 */
	@Override
	public IVideo clone(){
		IVideo result = null;
		try{
			result = (IVideo)super.clone();
		}catch(CloneNotSupportedException e){
			logger.e(e);
			result = new IVideo();
		}
		return result;
	}

	/**
	 * commentHits, shareHits and isCollected change only through their own setters; no method in
	 * this class updates them.
	 */
	private int commentHits;

	public int getCommentHits() {
		return commentHits;
	}

	public void setCommentHits(int commentHits) {
		this.commentHits = commentHits;
	}
	private int shareHits;
	public int getShareHits() {
		return shareHits;
	}

	public void setShareHits(int shareHits) {
		this.shareHits = shareHits;
	}

	private int isCollected;

	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	/**
	 * A plain value set from outside; nothing here increments it or compares it with times.
	 */
	private int currentTimes;

	@Override
	public int getCurrentTimes() {
		return currentTimes;
	}

	public void setCurrentTimes(int currentTimes) {
		this.currentTimes = currentTimes;
	}

	/**
	 * The video's id doubles as the content id, so calling setVideoId also changes what this
	 * returns.
	 */
	@Override
	public String getContentId() {
		return videoId;
	}

	/**
	 * validStartTime, validEndTime and times start at -1 rather than the default 0, so an unset
	 * value can be told apart from a real zero. A clone keeps whatever values the original holds.
	 */
	private long validStartTime=-1;

	@Override
	public long getValidStartTime() {
		return validStartTime;
	}

	public void setValidStartTime(long validStartTime) {
		this.validStartTime = validStartTime;
	}
	
	private long validEndTime=-1;

	@Override
	public long getValidEndTime() {
		return validEndTime;
	}

	public void setValidEndTime(long validEndTime) {
		this.validEndTime = validEndTime;
	}

	private int times=-1;
	@Override
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	/**
	 * Constant 1 for every video. TestPaper returns 2, so a caller holding an IContentValid can
	 * tell the two kinds apart.
	 */
	@Override
	public int getValidType() {
		return 1;
	}
	/**
	 * Kept as a String, as the interface requires, and returned exactly as set, or null if it was
	 * never set.
	 */
	private String playUrlListSize;

	@Override
	public String getPlayUrlListSize() {
		return playUrlListSize;
	}

	public void setPlayUrlListSize(String playUrlListSize) {
		this.playUrlListSize = playUrlListSize;
	}
	
}
