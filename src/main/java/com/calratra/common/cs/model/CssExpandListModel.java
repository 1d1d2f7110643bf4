package com.calratra.common.cs.model;

/**
 * The data of one group row of an ExpandableListLayout; the adapters of that layout take a list
 * of them.
 */
public class CssExpandListModel {

}
