package com.brametix.entity;

/**
 * A user group of media files; groups nest through parentGroupId. Equal by groupId.
 */
public class MyGroupEntity extends AMEntity {

	private int groupId;
	private String groupName;
	private int parentGroupId;
	/** Parent node in the tree; null for a root. */
	private MyGroupEntity parent;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(int parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	public MyGroupEntity getParent() {
		return parent;
	}

	public void setParent(MyGroupEntity parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// Only the id counts, so name and parent may differ. Groups whose id was never set all
		// hold 0 and are equal to one another.
		return groupId == ((MyGroupEntity) obj).groupId;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(groupId);
	}
}
