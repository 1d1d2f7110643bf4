/*
 * Bundles extra play data keyed by videoId: a sync flag, two int counters, a play history string
 * and the video's anchors.
 */
package com.calratra.common.cs.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PlayExtends implements Serializable{
	
	private static final long serialVersionUID = -6482984485127085231L;
	private String videoId;
	private boolean syncStatus;
	
	public boolean isSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	private int integration;
	private int credit;
	private String playHistory;
	private List<Anchor> anchors;
	public int getIntegration() {
		return integration;
	}
	public void setIntegration(int integration) {
		this.integration = integration;
	}
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public String getPlayHistory() {
		return playHistory;
	}
	public void setPlayHistory(String playHistory) {
		this.playHistory = playHistory;
	}
	
	public List<Anchor> getAnchors() {
		return anchors;
	}
	/**
	 * Sorts the given list in place with Anchor.compareTo, highest sortrank first, then keeps that
	 * same list rather than a copy, so the caller's list is reordered too. A null list is stored
	 * without sorting. Anchors added later through getAnchors are not re-sorted.
	 */
	public void setAnchors(List<Anchor> anchors) {
		if(anchors!=null){
			Collections.sort(anchors);
		}
		this.anchors = anchors;
	}

}
