/*
 * Describes one test paper: its type, id, title, test time, option id, timestamps as Strings, sort
 * rank, operation type and payment data. As an IContentValid it reports its testPaperId as the
 * content id, a fixed type of 2 and an empty play-URL-list size. Its validity start, end and count
 * stay at -1 until they are set. clone yields a field-by-field copy.
 */
package com.calratra.common.cs.model;

import com.calratra.common.util.logger;

import java.io.Serializable;

public class TestPaper implements Serializable,Cloneable,IContentValid{

	private static final long serialVersionUID = -7818729781185484084L;
	private int testPaperType;
	private String testPaperId;
	private String testPaperTitle;
	private int testTime;
	private String optionId;
	private String createTime;
	private int sortrank;
	private String updateTime;
	private String operType;
	private int payStatus;
	private String price;
	/**
	 * These three fields start at -1 rather than the default 0 until a setter runs, while
	 * currentTimes below has no such start value and begins at 0.
	 */
	private long validStartTime=-1;
	private long validEndTime=-1;
	private int times=-1;
	public int getTestPaperType() {
		return testPaperType;
	}
	public void setTestPaperType(int testPaperType) {
		this.testPaperType = testPaperType;
	}
	public String getTestPaperId() {
		return testPaperId;
	}
	public void setTestPaperId(String testPaperId) {
		this.testPaperId = testPaperId;
	}
	public String getTestPaperTitle() {
		return testPaperTitle;
	}
	public void setTestPaperTitle(String testPaperTitle) {
		this.testPaperTitle = testPaperTitle;
	}
	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}
	public String getOptionId() {
		return optionId;
	}
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	public int getSortrank() {
		return sortrank;
	}
	public void setSortrank(int sortrank) {
		this.sortrank = sortrank;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getOperType() {
		return operType;
	}
	public void setOperType(String operType) {
		this.operType = operType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	

	private int currentTimes;

	@Override
	public int getCurrentTimes() {
		return currentTimes;
	}

	public void setCurrentTimes(int currentTimes) {
		this.currentTimes = currentTimes;
	}

	@Override
	public String getContentId() {
		return testPaperId;
	}
	
	@Override
	public long getValidStartTime() {
		return validStartTime;
	}

	public void setValidStartTime(long validStartTime) {
		this.validStartTime = validStartTime;
	}


	@Override
	public long getValidEndTime() {
		return validEndTime;
	}

	public void setValidEndTime(long validEndTime) {
		this.validEndTime = validEndTime;
	}

	@Override
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	/**
	 * Constant 2 for every test paper, against 1 for IVideo, so IContentValid callers can tell the
	 * two kinds apart.
	 */
	@Override
	public int getValidType() {
		return 2;
	}
	/**
	 * The class has no play URL list, so this always returns the empty string, never null.
	 */
	@Override
	public String getPlayUrlListSize() {
		return "";
	}
	
	/**
	 * Object.clone copies each field, and all of them are primitives or Strings, so setters on the
	 * copy leave the original unchanged. A CloneNotSupportedException is logged and replaced by a
	 * new TestPaper with default values.
	 */
	@Override
	public TestPaper clone(){
		TestPaper result = null;
		try{
			result = (TestPaper) super.clone();
		}catch(CloneNotSupportedException e){
			logger.e(e);
			result = new TestPaper();
		}
		return result;
	}
}
