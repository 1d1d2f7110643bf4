package com.calratra.common.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A study plan: a title, its start and end (times and days, in epoch milliseconds as text), its
 * state and the items to study.
 */
public class StudyPlan implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized plans fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2117983509434628337L;

	private String planId;
	private String title;
	/**
	 * Parse these four fields as long, since epoch milliseconds go beyond the int range.
	 */
	private String startTime;
	private String endTime;
	private String startDate;
	private String endDate;
	/** 1 when the plan is done, 2 when it is created but not done. */
	private int status;
	/**
	 * This is null until set, so check it before walking the items.
	 */
	private List<PlanDetail> list;
	/** Whether the plan is ticked in the plan list. */
	private boolean flag;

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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * A new plan holds 0, which is neither done (1) nor created (2).
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public List<PlanDetail> getList() {
		return list;
	}

	public void setList(List<PlanDetail> list) {
		this.list = list;
	}

	public boolean isFlag() {
		return flag;
	}

	/**
	 * This is view state, yet it is serialized with the plan because the field is not transient.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
