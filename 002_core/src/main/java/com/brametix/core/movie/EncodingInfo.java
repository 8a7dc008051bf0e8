/*
 * Holds encoding settings for an output file: a file type that defaults to MP4 and video and audio
 * codec strings that start empty, with small enums whose toString gives each constant's label.
 */
package com.brametix.core.movie;

public class EncodingInfo {
	
	public static enum EncodingFileType{
		MP4("mp4")
		, GIF("gif");
		
		String type = null;
		EncodingFileType(String type) {
			this.type = type;
		}
		@Override
		public String toString() {
			// The constant name is used only when no label was passed in; every constant shown
			// here passes one.
			return type == null ? this.name() : type;
		}
	}
	public static enum VideoCodecType{
		H264("H264")
		;
		
		String type = null;
		VideoCodecType(String type) {
			this.type = type;
		}
		@Override
		public String toString() {
			return type == null ? this.name() : type;
		}
	}
	public static enum AudioCodecType{
		H264("H264")
		;
		
		String type = null;
		AudioCodecType(String type) {
			this.type = type;
		}
		@Override
		public String toString() {
			return type == null ? this.name() : type;
		}
	}
	
	
	EncodingFileType fileType = EncodingFileType.MP4;
	String videoCodec = "";
	String audioCodec = "";
	
}
