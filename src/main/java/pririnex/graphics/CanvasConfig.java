/*
 * Static settings shared by the drawing code: a scale factor that turns design units into pixels,
 * padding values derived from it, the text line height and fixed status colors.
 */
package pririnex.graphics;

public class CanvasConfig {
	public static boolean isMobile = true;
	public static boolean isWeb = false;

	public static float defaultScale = 4;
	/**
	 * Computed once when the class loads, so later changes to defaultScale do not update
	 * iconPadding or picture_padding.
	 */
	public static float iconPadding = defaultScale * 2;
	public static float picture_padding = defaultScale * 80;
	public static boolean debug = true;
	public static float lineHeight = 1.2f;
	public static final int DEFAULT_SELECTED_COLOR = 0xcc0080ff;
	public static final int DEFAULT_ERROR_COLOR = 0xffff2208;
	public static final int DEFAULT_WARN_COLOR = 0xffda7832;
	public static final int DEFAULT_READY_COLOR = 0xff2b7440;
	public static final int DEFAULT_DISABLE_COLOR = 0xff999999;
	public static float restore() {
		return defaultScale;
	}
	/**
	 * Scales a design unit by the current factor: with the default 4, get(3) gives 12. getInt
	 * truncates the result toward zero.
	 */
	public static float get(float a) {
		return a * defaultScale;
	}

	public static int getInt(float a) {
		return (int) (a * defaultScale);
	}
	public static String fontFolder = "";
}
