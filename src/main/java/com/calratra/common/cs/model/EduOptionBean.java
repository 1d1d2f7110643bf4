package com.calratra.common.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of the course option (catalog) tree: its id, title, rank, parent and the child
 * options below it. The flag tells whether the node has children (1) when stored in the catalog
 * tables.
 */
public class EduOptionBean implements Serializable {

	/**
	 * Keep this value fixed, since changing it makes previously serialized options fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2651079924018312470L;

	private String optionId;
	private String optionName;
	private int sortrank;
	private String parentId;
	private int flag;
	/**
	 * Null until set, so a walk of the tree must check it before going down to the children.
	 */
	private List<EduOptionBean> sons;

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public int getSortrank() {
		return sortrank;
	}

	public void setSortrank(int sortrank) {
		this.sortrank = sortrank;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<EduOptionBean> getSons() {
		return sons;
	}

	public void setSons(List<EduOptionBean> sons) {
		this.sons = sons;
	}

}
