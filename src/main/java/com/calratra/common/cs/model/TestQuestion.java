/*
 * Represents one question of a test paper together with the user's answer and local record data.
 * isCorrect grades the answer by exact string match. equals identifies a question by its queID and
 * paperId pair, ignoring the answer, the local id and every other field.
 */
package com.calratra.common.cs.model;

import java.io.Serializable;

/**
 * 试卷试题实体
 */
public class TestQuestion implements Serializable{

	private static final long serialVersionUID = 3891664618756848788L;
	
	private String userAnswer; 	//用户的答案
	private long id;			// 本地数据库的自增id
	private String userId;		// 用户id
	private String paperId;		// 试卷id
	private String paperTitle;	// 试卷标题
	private int paperType;		// 试卷类型
	private boolean isCollect;	// 某道题目是否已经收藏
	private String queID;		// 题目唯一id
	private String queTitle;	// 题目标题
	private String queItem;		// 题目选项
	private int queType;		// 题目类型 
	private String queAnswer;	// 题目答案 
	private String queAnlyse;	// 题目解析 
	private int queSequence;	// 题目顺序
	private int  optionCount;   //选项个数
	
	public int getQueSequence() {
		return queSequence;
	}
	public void setQueSequence(int queSequence) {
		this.queSequence = queSequence;
	}
	public long getId() {
		return id;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPaperId() {
		return paperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public String getPaperTitle() {
		return paperTitle;
	}
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	public int getPaperType() {
		return paperType;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public String getQueID() {
		return queID;
	}
	public void setQueID(String queID) {
		this.queID = queID;
	}
	public String getQueTitle() {
		return queTitle;
	}
	public void setQueTitle(String queTitle) {
		this.queTitle = queTitle;
	}
	public String getQueItem() {
		return queItem;
	}
	public void setQueItem(String queItem) {
		this.queItem = queItem;
	}
	public int getQueType() {
		return queType;
	}
	public void setQueType(int queType) {
		this.queType = queType;
	}
	public String getQueAnswer() {
		return queAnswer;
	}
	public void setQueAnswer(String queAnswer) {
		this.queAnswer = queAnswer;
	}
	public String getQueAnlyse() {
		return queAnlyse;
	}
	public void setQueAnlyse(String queAnlyse) {
		this.queAnlyse = queAnlyse;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public int getOptionCount() {
		return optionCount;
	}
	
	public void setOptionCount(int optionCount) {
		this.optionCount = optionCount;
	}
	
	/**
	 * 判断该同学的答案是否正确
	 */
	public boolean isCorrect(){
		// True only when userAnswer is non-null, non-empty and exactly equal to queAnswer, with
		// case and order both counting. With queAnswer "AB", the answer "AB" passes, but "BA" and
		// "ab" fail. queAnswer must be non-null whenever userAnswer has text, since equals is
		// called on it.
		return (userAnswer != null && !userAnswer.equals("") && queAnswer.equals(userAnswer));
	}

	/**
	 * Two questions are equal when both queID and paperId match, so the same queID on two
	 * different papers stays distinct, and null gives false. The argument is cast straight to
	 * TestQuestion, and both fields of this object must be non-null because equals is called on
	 * them.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o!=null){
			TestQuestion temp = (TestQuestion)o;
			if(this.queID.equals(temp.queID)&&this.paperId.equals(temp.paperId)){
				result = true;
			}
		}
		return result;
	}
	   	
}
