package com.brametix.core.google;

/**
 * Plain holder for one Lens result. Strings default to empty, and numbers default to 0.
 */
public class LensData {

    public String text = "";

    public String text2 = "";

    public String thumbUrl = "";    // 이미지 Thumb URL
    public String imageUrl = "";    // 이미지 URL
    public String srcUrl = ""; 	    // 원본 URL
    
	public int width = 0;				// width
	public int height = 0;				// height

	public float score = 0f;				// 점수
}
