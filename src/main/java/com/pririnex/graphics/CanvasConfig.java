/*
 * Holds global drawing settings and colors. get and getInt multiply sizes by defaultScale, so
 * get(10) is 40 at the default of 4, and getInt truncates toward zero.
 */
package com.pririnex.graphics;

public class CanvasConfig {

	public static boolean debug=true;
	
	public static boolean isMobile=true;
	
	public static boolean isWeb=false;
	
	public static float defaultScale=4;
	
	public static float lineHeight=1.2f;

	public static final int DEFAULT_DISABLE_COLOR=0xff999999;

	public static final int DEFAULT_SELECTED_COLOR=0xcc0080ff;

	public static final int  DEFAULT_WARN_COLOR=0xffda7832;

	public static final int DEFAULT_READY_COLOR=0xff2b7440;
	
	public static final int DEFAULT_ERROR_COLOR=0xffff2208;
	
	public static String fontFolder="";
	
	public static float restore(){
		return defaultScale;
	}
	
	public static float get(float size){
		return size*defaultScale;
	}

	/**
	 * Computed once, when the class initialises. Changing defaultScale later does not update
	 * iconPadding or picture_padding.
	 */
	public static float iconPadding=2*defaultScale;

	public static float picture_padding=80*defaultScale;
	
	public static int getInt (float size){
		return (int)(size*defaultScale);
	}
}
