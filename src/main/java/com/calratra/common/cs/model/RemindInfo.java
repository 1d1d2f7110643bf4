package com.calratra.common.cs.model;

/**
 * The reminder of a study plan: the plan, its title and the time (epoch milliseconds as text) at
 * which the notice is due.
 */
public class RemindInfo {

	private String planId;
	private String title;
	/**
	 * Parse this as a long, since epoch milliseconds go beyond the int range.
	 */
	private String time;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
