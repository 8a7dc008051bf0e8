package com.brametix.entity;

/**
 * A media file with library metadata. The text sort keys default to "" so that sorting does not
 * fail on missing metadata.
 */
public abstract class MediaFileEntity extends FileTypeEntity {

	/** Rename target; the stored row is found by the current file path and moved to this one. */
	private String newFilePath;
	private String title = "";
	private String partNo = "";
	/** Name of the actor (entertainer). */
	private String entName = "";
	private String releasedDate = "";
	private String maker = "";
	private int myRate;
	private double netRate;
	private int viewCnt;
	private int coverSize;

	public String getNewFilePath() {
		return newFilePath;
	}

	/**
	 * Not part of equality. The entity stays keyed by getFilePath() until that is changed.
	 */
	public void setNewFilePath(String newFilePath) {
		this.newFilePath = newFilePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// These setters accept null. Pass "" for missing text to keep the default that sorting
		// relies on.
		this.title = title;
	}

	public String getPartNo() {
		return partNo;
	}

	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getReleasedDate() {
		return releasedDate;
	}

	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public int getMyRate() {
		return myRate;
	}

	public void setMyRate(int myRate) {
		this.myRate = myRate;
	}

	public double getNetRate() {
		return netRate;
	}

	public void setNetRate(double netRate) {
		this.netRate = netRate;
	}

	public int getViewCnt() {
		return viewCnt;
	}

	public void setViewCnt(int viewCnt) {
		this.viewCnt = viewCnt;
	}

	public int getCoverSize() {
		return coverSize;
	}

	public void setCoverSize(int coverSize) {
		this.coverSize = coverSize;
	}
}
