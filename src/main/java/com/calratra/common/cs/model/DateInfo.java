package com.calratra.common.cs.model;

/**
 * One day covered by a study plan, so that the calendar can mark the days that have plans.
 */
public class DateInfo {

	/**
	 * The plan that covers this day; a plan spanning several days gives one DateInfo for each of
	 * its days.
	 */
	private String planId;
	/** The day in epoch milliseconds as text. */
	private String dateDay;
	/** Hash of the day's year, month and day, to find the plans of a calendar day. */
	private int dateHash;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getDateDay() {
		return dateDay;
	}

	public void setDateDay(String dateDay) {
		this.dateDay = dateDay;
	}

	public int getDateHash() {
		return dateHash;
	}

	public void setDateHash(int dateHash) {
		this.dateHash = dateHash;
	}

}
