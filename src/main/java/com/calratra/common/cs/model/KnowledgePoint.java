/*
 * Holds one knowledge point as three Strings (an id, a title and its text), with nothing but
 * getters and setters. Instances are Serializable, so the fixed serialVersionUID must stay the
 * same for stored objects to load.
 */
package com.calratra.common.cs.model;

import java.io.Serializable;

public class KnowledgePoint  implements Serializable{
    
	private static final long serialVersionUID = -6154004430375942208L;
	private String knowledgeId;
	private String knowledgeContext;
	private String knowledgeTitle;
	
	public String getKnowledgeId() {
		return knowledgeId;
	}
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
	public String getKnowledgeContext() {
		return knowledgeContext;
	}
	public void setKnowledgeContext(String knowledgeContext) {
		this.knowledgeContext = knowledgeContext;
	}
	public String getKnowledgeTitle() {
		return knowledgeTitle;
	}
	public void setKnowledgeTitle(String knowledgeTitle) {
		this.knowledgeTitle = knowledgeTitle;
	}
	
	
}
