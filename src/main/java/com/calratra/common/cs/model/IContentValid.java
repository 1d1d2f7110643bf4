/*
 * Read-only contract for content id and validity data, implemented by IVideo with validType 1 and
 * by TestPaper with validType 2.
 */
package com.calratra.common.cs.model;

public interface IContentValid {

		int getValidType();
		
		 String getContentId();
		 
		 long getValidStartTime();
		 
		 long getValidEndTime();
		 
		 int getTimes();
		 
		 int getCurrentTimes();
		 
		 String getPlayUrlListSize();
	 
}
