package com.brametix.entity;

/**
 * A favourite web site, or a group of them. Equal by favSiteId.
 */
public class FavSiteEntity extends AMEntity {

	private int favSiteId;
	private String favName;
	/**
	 * The parent's id; 0 when the row stores NULL.
	 */
	private int parentFavSiteId;
	/** Name of the group the site is in. */
	private String favGroup;
	private boolean siteGroup;
	/** Parent node in the tree; null for a root. */
	private FavSiteEntity parent;

	public int getFavSiteId() {
		return favSiteId;
	}

	public void setFavSiteId(int favSiteId) {
		this.favSiteId = favSiteId;
	}

	public String getFavName() {
		return favName;
	}

	public void setFavName(String favName) {
		this.favName = favName;
	}

	public int getParentFavSiteId() {
		return parentFavSiteId;
	}

	public void setParentFavSiteId(int parentFavSiteId) {
		this.parentFavSiteId = parentFavSiteId;
	}

	public String getFavGroup() {
		return favGroup;
	}

	public void setFavGroup(String favGroup) {
		this.favGroup = favGroup;
	}

	public boolean isSiteGroup() {
		return siteGroup;
	}

	public void setSiteGroup(boolean siteGroup) {
		this.siteGroup = siteGroup;
	}

	public FavSiteEntity getParent() {
		return parent;
	}

	/**
	 * The in-memory tree link only. FavSiteDB does not store it, and it is not part of equality.
	 */
	public void setParent(FavSiteEntity parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// Only the id counts. Sites not yet inserted all have id 0 and are equal to each other.
		return favSiteId == ((FavSiteEntity) obj).favSiteId;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(favSiteId);
	}
}
