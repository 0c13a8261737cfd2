/*
 * Describes a glyph icon with a slash-separated string, keeps its settings in fields, and paints
 * it through a MindCanvas. parse splits the string, reads the font file name and then one token
 * per setting, and loads the font file; toString writes the settings back in the same token form.
 * The draw variants share the bound rectangle and the canvas's fill, width and color state, and
 * each sets the state it needs before a pass. Android's draw(Canvas) wraps the platform canvas in
 * a reused AndroidCanvas and forwards to the centered draw at the middle of bound.
 */
package com.pririnex.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontDrawable extends Drawable {
    /**
     * Shared by every instance: used when size is 0 and as the default side of bound.
     */
    static public int defaultSize = 18;
    String text;
    List<Character> chars = new ArrayList<>();
    String fileName;
    int padding = 0;
    int margin = 0;
    int size = defaultSize;
    int color = 0;
    int backgroundColor = 0;
    boolean fill = true;
    int angle = 0;
    int speed = 0;
    int border = 0;
    /**
     * Stroke width of a ring drawn round the glyph; the default -1 and 0 draw no ring, and
     * toString writes it whenever it is 0 or more.
     */
    int rbackground = -1;
    String group;
    String name;
    /**
     * Grid counts for the tiled draw: columns and rows of glyph cells.
     */
    int xFlow = 1;
    int yFlow = 1;
    int width = 0;
    int height = 0;
    String tips;
    /**
     * Set at the end of parse and used by the centered draws, while the tiled draw loads its own
     * by fileName.
     */
    MindFile file;
    private int borderColor;
    Background background;

    public interface Background {
        public void draw(MindCanvas canvas, RectF rect);
    }

    /**
     * Local rectangle from the origin; parse resets it and a DP token resizes it to the size. The
     * centered draw offsets it and then offsets it back, so it stays at its origin between calls.
     */
    RectF bound = new RectF(0, 0, defaultSize, defaultSize);

    public RectF bound() {
        return bound;
    }

    AndroidCanvas ac;

    public FontDrawable() {

    }

    public FontDrawable(String icon) {
        // With a null string every field keeps its default.
        if (icon != null) parse(icon);
    }

    /**
     * Tiles the glyphs in a grid of yFlow rows by xFlow columns, taking chars in turn and starting
     * over when they run out; e.g. 3 columns, 2 rows and 4 chars draw chars 0,1,2,3,0,1. chars
     * must hold at least one character, because the cell size is measured from the first.
     */
    public void draw(RectF rect, MindCanvas canvas) {
        if (getBackground() != null) {
            getBackground().draw(canvas, rect);
        }
        // Glyph size: e.g. size 40 with a ring and padding 4 gives 40, halved to 20 by the ring,
        // then 16.
        int s = size == 0 ? defaultSize : size;
        if (rbackground > 0) {
            s = drawRadius(rect, canvas, s);
        }
        s = s - padding;
        MindFile file = Toolkit.loadFont(fileName);
        int p = 0;
        RectF oBound = new RectF();
        RectF tBound = Toolkit.textBound(String.valueOf(chars.get(0)), file, s);
        // Each cell side uses height or width when set, and otherwise falls back to the first
        // glyph's text height.
        if (height > 0) {
            oBound.bottom = height;
        } else {
            oBound.bottom = tBound.height();
        }

        if (width > 0) {
            oBound.right = width;
        } else {
            oBound.right = tBound.height();
        }
        for (int i = 0; i < yFlow; i++) {
            for (int j = 0; j < xFlow; j++) {
                if (p >= chars.size()) p = 0;
                char ch = chars.get(p);
                RectF b = Toolkit.textBound(ch + "", file, s);
                float px = 0, py = 0;
                // Centering within the cell applies only when width is set, and uses height for
                // the vertical part.
                if (width > 0) {
                    px = (width - b.width()) / 2f;
                    py = (height - b.height()) / 2f;
                }
                b.offsetTo(j * oBound.width() + px, i * oBound.height() + py);

                // Background cells are stroked and then filled in the background color under each
                // glyph.
                if (getBackgroundColor() != 0) {
                    canvas.setColor(getBackgroundColor());
                    oBound.offsetTo(j * oBound.width() + px, i * oBound.height() + py);
                    canvas.setFill(false);
                    canvas.drawRect(oBound);
                    canvas.setFill(true);
                    canvas.drawRect(oBound);
                }
                canvas.setColor(getColor());
                canvas.drawText(ch + "", b.centerX(), b.centerY(), MindCanvas.ALIGN_CENTER, file, s);
                // Fill is left off after each glyph, so a later caller must set it again.
                canvas.setFill(false);
                p++;
            }
        }
        if (tips != null) {
            drawTips(canvas);
        }
        if (CanvasConfig.debug) {
            canvas.debug(bound);
        }
    }

    /**
     * Draws the ring as an oval stroked rbackground wide and inset by 10% of the size inside
     * bound; e.g. size 40 insets by 4 on each side. The inset is undone, stroke width reset to 0
     * and fill turned on. Returns half the size so the glyph fits inside the ring.
     */
    private int drawRadius(RectF rect, MindCanvas canvas, int s) {
        float b = s * 0.1f;
        canvas.setColor(color);
        canvas.setFill(false);
        canvas.setWidth(rbackground);
        bound.inset(b, b);
        canvas.drawOval(bound);
        bound.inset(-b, -b);
        canvas.setWidth(0);
        canvas.setFill(true);
        return (int) (s * 0.5);
    }

    /**
     * Draws all glyphs, or the text set by a t token, stacked at one center (x, y): background,
     * ring, border outline pass, then the main pass rotated by angle around the center.
     */
    public void draw(MindCanvas canvas, float x, float y) {
        int s = size == 0 ? defaultSize : size;
        if (getBackground() != null) {
            // The background rect is s by s, moved to center on (x, y), drawn, then moved back.
            bound.right = s;
            bound.bottom = s;
            float px = (x - bound.width() / 2f);
            float py = (y - bound.height() / 2f);
            bound.offset(px, py);
            getBackground().draw(canvas, bound);
            bound.offset(-px, -py);
        }
        if (rbackground > 0) {
            bound.offset(x - bound.width() / 2, y - bound.height() / 2);
            s = drawRadius(bound, canvas, s);
            bound.offset(-(x - bound.width() / 2), -(y - bound.height() / 2));
        }
        s = s - padding;
        // The border pass strokes the glyphs border wide in borderColor; it draws nothing when
        // borderColor is 0.
        if (border > 0) {
            canvas.setWidth(getBorder());
            canvas.setFill(false);
            if (getBorderColor() != 0) {
                canvas.setColor(getBorderColor());
                if (text != null) {
                    canvas.drawText(text, x, y, MindCanvas.ALIGN_CENTER, file, s);
                } else {
                    for (char ch : chars) {
                        canvas.drawText(ch + "", x, y, MindCanvas.ALIGN_CENTER, file, s);
                    }
                }
            }
        }
        // With a border and no border color the main pass stays a stroke; a border color turns
        // fill on so the glyph is filled over its outline.
        if (getColor() != 0) canvas.setColor(getColor());
        if (border > 0) {
            canvas.setFill(false);
        }
        if (getBorderColor() != 0) {
            canvas.setFill(true);
        }
        // rotate takes radians; the same angle is undone after drawing so later drawing is not
        // turned.
        if (angle != 0) canvas.rotate((float) Math.toRadians(angle), x, y);

        if (text != null) {
            canvas.drawText(text, x, y, MindCanvas.ALIGN_CENTER, file, s);
        } else {
            for (char ch : chars) {
                canvas.drawText(ch + "", x, y, MindCanvas.ALIGN_CENTER, file, s);
            }
        }
        if (CanvasConfig.debug) {
            canvas.debug(bound);
        }
        if (angle != 0) canvas.rotate(-(float) Math.toRadians(angle), x, y);
        if (tips != null) {
            drawTips(canvas);
        }
    }

    /**
     * Draws the tips label as a badge at the top right of bound: measures the text at size 10,
     * widens the box to reach its own bottom value, moves it to start at bound's right edge and
     * top 0, grows it by 1, and fills an oval behind the text in fixed colors.
     */
    private void drawTips(MindCanvas canvas) {
        RectF b = Toolkit.textBound(tips, "", 10);
        b.union(b.bottom, 0);
        b.offsetTo(bound.right, 0);
        b.inset(-1, -1);
        canvas.setColor(0xffcc3325);
        canvas.setFill(true);
        canvas.drawOval(b);
        canvas.setColor(0xffffffff);
        canvas.drawText(tips, b.centerX(), b.centerY(), MindCanvas.ALIGN_CENTER, "", 10);
    }

    /**
     * Draws at bound: background, ring and the border outline, but no fill pass of the glyphs,
     * then the tips badge.
     */
    public void draw(MindCanvas canvas) {
        if (getBackground() != null) {
            getBackground().draw(canvas, bound);
        }
        int s = size == 0 ? defaultSize : size;
        if (rbackground > 0) {
            s = drawRadius(bound, canvas, s);
        }
        s = s - padding;
        if (border > 0) {
            canvas.setWidth(getBorder());
            canvas.setFill(false);
            if (borderColor != 0) {
                canvas.setColor(getBorderColor());
                for (char ch : chars) {
                    canvas.drawText(ch + "", bound.centerX(), bound.centerY(), MindCanvas.ALIGN_CENTER, file, s);
                }
            }
        }
        if (tips != null) {
            drawTips(canvas);
        }
    }

    public void parse(String icon) {
        bound.setEmpty();
        bound.bottom = defaultSize;
        bound.right = defaultSize;
        chars.clear();
        String[] arr = icon.split("/");
        if (arr.length >= 2) {
            fileName = arr[2];
            // The segments after the file name are the tokens.
            for (String s : Arrays.asList(arr).subList(3, arr.length)) {
                try {
                    // Prefix tests run first, so a token starting with u, c or t is never read by
                    // its suffix. u takes a hex code (u0041 gives char code 0x41); c takes the
                    // next character as it is.
                    if (s.startsWith("u")) {
                        char ch = (char) Integer.parseInt(s.substring(1), 16);
                        chars.add(ch);
                    } else if (s.startsWith("c")) {
                        char ch = s.substring(1).charAt(0);
                        chars.add(ch);
                    } else if (s.startsWith("t")) {
                        text = s.substring(1);
                    } else if (s.endsWith("DP")) {
                        try {
                            size = Integer.parseInt(s.substring(0, s.length() - 2));
                            bound.bottom = size;
                            bound.right = size;
                        } catch (Exception ex) {
                        }
                    } else if (s.endsWith("B") && !s.startsWith("#")) {
                        // Reached only for tokens not starting with #, so #...BC tokens go on to
                        // the border color test.
                        border = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("L")) {
                        tips = s.substring(0, s.length() - 1);
                    } else if (s.startsWith("#") && s.endsWith("BC")) {
                        borderColor = Toolkit.parseColor(s.substring(0, s.length() - 2));
                    } else if (s.endsWith("S")) {
                        speed = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.startsWith("#") && s.endsWith("BG")) {
                        // Tested before the plain # color, so #...BG is not taken as the main
                        // color.
                        backgroundColor = Toolkit.parseColor(s.substring(0, s.length() - 2));
                    } else if (s.startsWith("#")) {
                        color = Toolkit.parseColor(s);
                    } else if (s.endsWith("M")) {
                        margin = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("P")) {
                        padding = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("R")) {
                        rbackground = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("A")) {
                        angle = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("W")) {
                        width = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("H")) {
                        height = Integer.parseInt(s.substring(0, s.length() - 1));
                    } else if (s.endsWith("G")) {
                        group = s.substring(0, s.length() - 1);
                    } else if (s.endsWith("N")) {
                        name = s.substring(0, s.length() - 1);
                    } else if (s.endsWith("FX")) {
                        xFlow = Integer.parseInt(s.substring(0, s.length() - 2));
                    } else if (s.endsWith("FY")) {
                        yFlow = Integer.parseInt(s.substring(0, s.length() - 2));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The font file is loaded once the name is known; with fewer than two segments neither
            // fileName nor file changes.
            file = Toolkit.loadFont(fileName);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Writes the fields back as an icon string that parse reads. Each char becomes a u token with
     * its hex code padded to four digits, e.g. 0x41 gives /u0041, so chars from c tokens come back
     * as u tokens. Size is divided by CanvasConfig.defaultScale, border is written only together
     * with a size, and most fields are left out when zero, null or at their default.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("icon://").append(fileName);
        for (Character ch : chars) {
            String code = Integer.toHexString(ch);
            sb.append("/u");
            for (int i = 0; i < 4 - code.length(); i++) {
                sb.append("0");
            }
            sb.append(code);
        }
        if (text != null) sb.append("/t").append(text);
        if (color != 0) sb.append("/#").append(Integer.toHexString(color));
        if (backgroundColor != 0)
            sb.append("/#").append(Integer.toHexString(backgroundColor)).append("BG");
        if (size > 0) sb.append("/").append((int) (size / CanvasConfig.defaultScale)).append("DP");
        if (borderColor != 0) sb.append("/#").append(Integer.toHexString(borderColor)).append("BC");
        if (size > 0 && border > 0) sb.append("/").append(border).append("B");
        if (tips != null) sb.append("/").append(tips).append("L");
        if (angle != 0) sb.append("/").append(angle).append("A");
        if (padding > 0) sb.append("/").append(padding).append("P");
        if (margin > 0) sb.append("/").append(margin).append("M");
        if (rbackground >= 0) sb.append("/").append(rbackground).append("R");
        if (speed > 0) sb.append("/").append(speed).append("S");
        if (xFlow > 1) sb.append("/").append(xFlow).append("FX");
        if (yFlow > 1) sb.append("/").append(yFlow).append("FY");
        if (width > 0) sb.append("/").append(width).append("W");
        if (height > 0) sb.append("/").append(height).append("H");
        if (group != null) sb.append("/").append(group).append("G");
        if (name != null) sb.append("/").append(name).append("N");
        return sb.toString();
    }

    public List<Character> getChars() {
        return chars;
    }

    public void setChars(List<Character> chars) {
        this.chars = chars;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getRbackground() {
        return rbackground;
    }

    public void setRbackground(int rbackground) {
        this.rbackground = rbackground;
    }

    public int getxFlow() {
        return xFlow;
    }

    public void setxFlow(int xFlow) {
        this.xFlow = xFlow;
    }

    public int getyFlow() {
        return yFlow;
    }

    public void setyFlow(int yFlow) {
        this.yFlow = yFlow;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public RectF getBound() {
        return bound;
    }

    public void setBound(RectF bound) {
        this.bound = bound;
    }

    /**
     * Android entry point: the AndroidCanvas is created once and reused, pointed at the given
     * canvas and scaled by CanvasConfig.defaultScale, then the glyph is centered on bound.
     */
    @Override
    public void draw(Canvas canvas) {
        if (ac == null) ac = new AndroidCanvas();
        ac.setCanvas(canvas);
        ac.scale(CanvasConfig.defaultScale);
        draw(ac, bound().centerX(), bound().centerY());
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }
}
