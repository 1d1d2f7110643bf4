/*
 * Models one comment with commenter details, text, thumbnails, a local content path and an
 * optional attachment. The comment time is kept twice: as the raw yyyyMMddHHmmss string and as
 * epoch milliseconds that setCommentTime parses from it. compareTo sorts oldest first by reading
 * the string as a number, not by using the parsed millisecond field.
 */
package com.calratra.common.cs.model;

import com.calratra.common.cs.utils.DateUtil;
import com.calratra.common.util.logger;

import java.io.Serializable;
import java.util.Date;

public class IComment implements Serializable,Comparable<IComment> {

	private static final long serialVersionUID = 4584414496778328436L;

	private String commentId;
	private String commenterId;
	private String commenterName;
	private String comment;
	private String commentTime;
	/**
	 * Filled by setCommentTime when parsing succeeds, or set directly by its own setter. Whichever
	 * of the two setters runs last decides the value.
	 */
	private long commentTimeLong;
	private String commenterPicUrl;
	private String thumbnails;
	private String localContentUrl;
	
	public long getCommentTimeLong() {
		return commentTimeLong;
	}

	public void setCommentTimeLong(long commentTimeLong) {
		this.commentTimeLong = commentTimeLong;
	}

	public String getLocalContentUrl() {
		return localContentUrl;
	}

	public void setLocalContentUrl(String localContentUrl) {
		this.localContentUrl = localContentUrl;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommenterId() {
		return commenterId;
	}

	public void setCommenterId(String commenterId) {
		this.commenterId = commenterId;
	}

	public String getCommenterName() {
		return commenterName;
	}

	public void setCommenterName(String commenterName) {
		this.commenterName = commenterName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentTime() {
		return commentTime;
	}

	/**
	 * Always stores the string first, then parses it with the fixed pattern yyyyMMddHHmmss. If
	 * anything in that step throws, the exception is swallowed and commentTimeLong keeps its
	 * earlier value, which is 0 on a fresh object.
	 */
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
		try{
			Date messDate = DateUtil.parseDate("yyyyMMddHHmmss", commentTime);
			commentTimeLong = messDate.getTime();
		}catch(Exception e){
		}
	}

	public String getCommenterPicUrl() {
		return commenterPicUrl;
	}

	public void setCommenterPicUrl(String commenterPicUrl) {
		this.commenterPicUrl = commenterPicUrl;
	}

	private String attachmentId;
	private int attachmentType;
	private String attachmentPic;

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

	/**
	 * Sorts in ascending time order. Fixed-width yyyyMMddHHmmss digits compare as numbers in the
	 * same order as the instants they name, so the earlier comment has the smaller value and gets
	 * -1.
	 */
	@Override
	public int compareTo(IComment another) {
		int result = 0;
		try{
			long thisTime = Long.parseLong(commentTime);
			long anotherTime = Long.parseLong(another.getCommentTime());
			// Equal times return 0. If either
			// time is null or not numeric, the error is logged and 0 is returned.
			result = thisTime>anotherTime?1:(thisTime<anotherTime?-1:0);
		}catch(Exception e){
			logger.e(e);
		}
		return result;
	}
}
