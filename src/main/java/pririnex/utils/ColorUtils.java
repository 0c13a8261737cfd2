/*
 * Builds and formats 32-bit ARGB colour ints. It offers fixed palettes picked by index or at
 * random, and random colours assembled as hex strings and parsed by Toolkit. It also replaces or
 * scales alpha and converts colours to "#..." hex and to rgb()/rgba() text.
 */
package pririnex.utils;

import java.util.Random;

import pririnex.graphics.Toolkit;

public class ColorUtils
{

    /**
     * Palette entries are ARGB ints with full alpha; getColor, getLightColor and getDarkColor wrap
     * an index into their array.
     */
    public static int[] colors = new int[] { 0xff66FF33, 0xffCC0099, 0xffFFCC99, 0xff99CCFF, 0xffFF6600, 0xff336666, 0xff00CC00, 0xff99CCFF,
            0xffCC0033, 0xffFF99CC, 0xff993366, 0xff660000 };

    public static int[] lightColors = new int[] { 0xffEEEEEE, 0xffFFFFCC, 0xff99CC99, 0xffCCCCCC, 0xffCCFFFF, 0xff99CCCC, 0xffFFCCCC, 0xffCCCFFF,
            0xff99CCCC };

    public static int[] darkColors = new int[] { 0xFF009933, 0xFF634422, 0xFF003366, 0xFF990066, 0xFF003300, 0xff663300, 0xff993300, 0xFF006699,
            0xFF222222, 0xFF009966, 0xff666699, 0xffAE7918, 0xFF2D742C, 0xff1866A6, 0xffB92E22, 0xFFFF4DA9, 0xFF3399CC };

    // Replaces the color's alpha with the given alpha (0..255), keeping its RGB part
    public static int alpha(int color, int alpha)
    {
        // Only the low eight bits of alpha survive the shift; e.g. alpha(0xFF112233, 0x80) gives
        // 0x80112233.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    public static int RandomColor()
    {
        Random r = new Random();
        // Red is drawn from 0-199 while green and blue span 0-255; each is padded to two hex
        // digits, so the string is always "#FF" plus six digits, i.e. fully opaque.
        String red = Integer.toHexString(r.nextInt(200)).toUpperCase();
        String green = Integer.toHexString(r.nextInt(256)).toUpperCase();
        String blue = Integer.toHexString(r.nextInt(256)).toUpperCase();
        StringBuilder hexColor = new StringBuilder("#FF");
        hexColor.append(red.length() == 1 ? "0" + red : red);
        hexColor.append(green.length() == 1 ? "0" + green : green);
        hexColor.append(blue.length() == 1 ? "0" + blue : blue);
        return Toolkit.parseColor(hexColor.toString());
    }

    public static int RandomColor(int a, int r, int g, int b)
    {
        Random rd = new Random();
        String alpha = Integer.toHexString(a).toUpperCase();
        // r, g and b are exclusive upper bounds for nextInt and must be positive; a is used as
        // given and padded to at least two hex digits.
        String red = Integer.toHexString(rd.nextInt(r)).toUpperCase();
        String green = Integer.toHexString(rd.nextInt(g)).toUpperCase();
        String blue = Integer.toHexString(rd.nextInt(b)).toUpperCase();
        StringBuilder hexColor = new StringBuilder("#");
        hexColor.append(alpha.length() == 1 ? "0" + alpha : alpha);
        hexColor.append(red.length() == 1 ? "0" + red : red);
        hexColor.append(green.length() == 1 ? "0" + green : green);
        hexColor.append(blue.length() == 1 ? "0" + blue : blue);
        return Toolkit.parseColor(hexColor.toString());
    }

    public static String toHEXA(int color)
    {
        return Toolkit.toColor(color).toUpperCase();
    }

    public static String toHEX(int color)
    {
        // Integer.toHexString drops leading zeros, so 0x0000FF00 gives "#FF00" rather than eight
        // digits.
        return "#".concat(Integer.toHexString(color).toUpperCase());
    }

    public static String toRGBA(int color)
    {
        // Masking after the shift keeps alpha in 0-255 despite sign extension.
        int alpha = ((color & 0xff000000) >> 24) & 0xff;
        System.out.println(Integer.toHexString(alpha));
        // Computes a whole percent first, then divides by 100; e.g. alpha 0x80 = 128 gives
        // 128*100/255 = 50, so opacity is 0.5.
        float opacity = (alpha * 100 / 0xff) / 100f;

        System.out.println(opacity);
        return new StringBuffer("rgba(").append(((color & 0x00ff0000) >> 16)).append(",").append(((color & 0xff00) >> 8)).append(",")
                .append((color & 0xff)).append(",").append(opacity).append(")").toString();
    }

    public static String toRGB(int color)
    {
        return new StringBuffer("rgb(").append(((color & 0x00ff0000) >> 16)).append(",").append(((color & 0xff00) >> 8)).append(",")
                .append((color & 0xff)).append(")").toString();
    }

    public static int getRondomColor(int[] colors)
    {
        // Math.random() is below 1, so the index stays within 0..length-1; an empty array throws.
        return colors[(int) (Math.random() * colors.length)];
    }

    public static int getLightColor(int i)
    {
        // i must not be negative, since a negative remainder would index below zero.
        return lightColors[i % lightColors.length];
    }

    public static int getDarkColor(int i)
    {
        return darkColors[i % darkColors.length];
    }

    public static int getColor(int i)
    {
        return colors[i % colors.length];
    }

    public static int parse(String color)
    {
        return Toolkit.parseColor(color);
    }

    public static int alpha(int color, float per)
    {
        // The unsigned shift gives alpha in 0-255; e.g. 0xFF with per 0.5 becomes (int) 127.5 =
        // 127, so the result's top byte is 0x7F.
        int alpha = color >>> 24;
        int alphaN = (int) (alpha * per);
        return (alphaN << 0x18) | (color & 0x00ffffff);
    }

}
