/*
 * Holds one tag on a video: its title, id, time, linked TestQuestion, owning video id and a
 * sortrank that sets its order. compareTo puts the higher sortrank first, and
 * PlayExtends.setAnchors uses that order when it sorts its anchor list.
 */
package com.calratra.common.cs.model;

import com.calratra.common.util.logger;

import java.io.Serializable;

public class Anchor  implements Serializable,Comparable<Anchor>{

	private static final long serialVersionUID = 4272931159252973907L;
	
	/**
	 * Orders by sortrank, highest first. With ranks 5 and 3, the anchor ranked 5 gets -1 and sorts
	 * ahead. A null argument throws inside the try, is logged, and yields 0.
	 */
	@Override
	public int compareTo(Anchor another) {
		int result=0;
		try{
			int thisRank = this.getSortrank();
			int otherRank = another.getSortrank();
			// Equal ranks give 0, so two anchors with the same rank are treated as equal in order.
			result = thisRank>otherRank?-1:(thisRank<otherRank?1:0);
		}catch(Exception e){
			// Any exception is only logged and never reaches the caller, who gets the initial 0.
			logger.e(e);
		}
		return result;
	}

	public int getSortrank() {
		return sortrank;
	}

	public void setSortrank(int sortrank) {
		this.sortrank = sortrank;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	// 标签名称
	private String anchorTitle;
	// 标签id
	private String anchorId;

	private long anchorTime;

	private TestQuestion question;
	
	private String videoId;
	
	private int sortrank;

	public String getAnchorTitle() {
		return anchorTitle;
	}

	public void setAnchorTitle(String anchorTitle) {
		this.anchorTitle = anchorTitle;
	}

	public String getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(String anchorId) {
		this.anchorId = anchorId;
	}

	public long getAnchorTime() {
		return anchorTime;
	}

	public void setAnchorTime(long anchorTime) {
		this.anchorTime = anchorTime;
	}

	public TestQuestion getQuestion() {
		return question;
	}

	public void setQuestion(TestQuestion question) {
		this.question = question;
	}

}
