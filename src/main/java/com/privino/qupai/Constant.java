/*
 * Holds shared recording limits, a default bitrate and output paths; the thumbnail path is the
 * video path plus ".jpg", fixed once when the class loads.
 */
package com.privino.qupai;

public class Constant {
	
	public static int PERSONAL_DURATION_LIMIT = 60;
	
	public static int SHOP_DURATION_LIMIT = 180;
	
	public static int DEFAULT_BITRATE = 2000000;
	
	public static String VIDEOPATH = FileUtils.newOutgoingFilePath();
	
	public static String THUMBPATH = VIDEOPATH+".jpg";
	
	public static String WATER_MARK_PATH = "assets://Qupai/watermark/privino-logo.png";

}
