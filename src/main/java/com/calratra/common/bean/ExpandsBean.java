/*
 * Generic holder exposing a list of child items of type T.
 */
package com.calratra.common.bean;

import java.util.List;

public class ExpandsBean<T> {
	public ExpandsBean(){
		
	}
	public List<T> childs;
}
