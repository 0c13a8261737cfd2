/*
 * Records drawing commands as a flat list of numbers, where each opcode is followed by a fixed
 * count of operands and each string is kept in a side map and stands in the list as a numeric key.
 * The recording methods (moveTo, lineTo, addRect, color, text and so on) append to that list and
 * widen bound. toString replays the list into a space-separated text form, and the String
 * constructor and parse turn that text back into a list. paint replays the same list onto a
 * MindCanvas through an android.graphics.Path, applying scale and offset through x, y and s. Every
 * replay resets the shared cursor index and consumes operands by count, so a wrong count misaligns
 * every later opcode.
 */
package com.pririnex.graphics;

import android.graphics.Path.Direction;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Path {

	/**
	 * Opcode values for rotation and translation; like the instance opcodes they are matched
	 * against stream entries with float equality.
	 */
	private static final float ROTATE = 50;
	private static final float TRANLATE = 51;
	/**
	 * Rebuilt by the private toString from every point it writes, or set directly from a VB token
	 * by parse.
	 */
	RectF viewBox = new RectF();
	/**
	 * Holds Float and Integer entries in order; an opcode tells the readers how many operand
	 * entries follow it.
	 */
	protected List paintStream = new ArrayList();
	/**
	 * Maps the Float keys placed in the stream back to their text, icon, font or level strings.
	 */
	protected Map<Float, String> stringMap = new HashMap<Float, String>();
	/**
	 * Shared by every instance and only ever incremented.
	 */
	static int textIds = 0;

	int position = 0;
	int end = -1;

	/**
	 * Opcode values, each matched by == against a float read from the stream; operands are
	 * consumed by count after their opcode, so an operand equal to an opcode number is never read
	 * as one.
	 */
	float SZ = 0;
	float M = 1;
	float L = 2;
	float C = 3;
	float Q = 4;
	float R = 5;
	float T = 6;
	float B = 7;
	float O = 8;
	float A = 9;
	float I = 10;
	float S = 11;
	float P = 12;
	float F = 13;
	float N = 19;
	/**
	 * Once set, COLOR no longer flushes the pending path in paint, so only LEVEL opcodes and the
	 * end of the stream draw it.
	 */
	boolean levelEnable = false;
	float BG = 100;
	float COLOR = 101;//设置颜色(正常色)
	float G = 104;//渐变色 <G> <color1> <direction>
	/**
	 * Read cursor shared by get, getInt and getString; paint and toString both reset it to 0, so
	 * they must not run on one instance at the same time.
	 */
	protected int index = 0;
	/**
	 * Current point in unscaled stream coordinates; paint uses it to place text and icons.
	 */
	float cx;
	float cy;

	boolean toInt = true;
	float startX = 0;
	float startY = 0;
	boolean start = false;

	public List<Float> getPaintStream() {
		return paintStream;
	}

	/**
	 * Returns this so operands can be chained after an opcode, as in add(M).add(x).add(y).
	 */
	protected Path add(Float value) {
		paintStream.add(value);
		return this;
	}
	protected Path add(Integer value) {
		paintStream.add(value);
		return this;
	}

	protected Path add(String text) {
		// Keys are counted across all paths, so addPath can merge the string maps of two paths
		// without one key standing for two strings. The key sits in the stream where the string
		// belongs.
		Float textId = new Float(textIds++);
		stringMap.put(textId, text);
		paintStream.add(textId);
		return this;
	}

	String backgroundColor;

	/**
	 * Reads the next entry as a float and advances index. An Integer widens, so a color stored as
	 * 255 reads as 255.0; any other kind of entry is skipped and the following one is read as a
	 * Float, advancing index by two.
	 */
	protected float get() {
		Object obj = paintStream.get(index++);
		float floatValue;
		if (obj instanceof Float) {
			Float value = (Float) obj;
			floatValue = value.floatValue();
		} else if (obj instanceof Integer) {
			floatValue = ((Integer) obj).floatValue();
		}else{
			obj = paintStream.get(index++);
			floatValue = (Float) obj;
		}
		return floatValue;
	}

	/**
	 * Like get but truncates a Float, so 7.9 gives 7; an entry of any other type yields 0 while
	 * still consuming one slot.
	 */
	protected int getInt() {
		Object obj = paintStream.get(index++);
		int intValue = 0 ;
		if (obj instanceof Float) {
			Float value = (Float) obj;
			intValue = value.intValue();
		} else if (obj instanceof Integer) {
			intValue = (Integer) obj;
		}
		return intValue;
	}

	/**
	 * Appends one text token per opcode, each followed by a space, then a VB token bounding every
	 * point written. With toInt set, coordinates pass through v and lose their fraction. An opcode
	 * with no branch writes only the space and consumes no operands.
	 */
	private void toString(StringBuffer out) {
		// Cleared first so the VB values cover only this pass.
		viewBox.setEmpty();
		try {
			index = 0;
			while (index < paintStream.size()) {
				float token = get();
				// SZ is consumed here but not written; the public toString writes its own SZ ahead
				// of this pass.
				if (token == SZ) {
					width = get();
					height = get();
				} else if (token == M) {
					float x = get();
					float y = get();
					viewBox.union(x, y);
					out.append("M ").append(v(x)).append(",").append(v(y));
				} else if (token == L) {
					float x = get();
					float y = get();
					viewBox.union(x, y);
					out.append("L ").append(v(x)).append(",").append(v(y));
				} else if (token == C) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();

					float x3 = get();
					float y3 = get();
					viewBox.union(x1, y1);
					viewBox.union(x2, y2);
					viewBox.union(x3, y3);
					out.append("C ").append(v(x1)).append(",").append(v(y1))
							.append(" ").append(v(x2)).append(",").append(v(y2))
							.append(" ").append(v(x3)).append(",").append(v(y3));

				} else if (token == Q) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();

					viewBox.union(x1, y1);
					viewBox.union(x2, y2);
					out.append("Q ").append(v(x1)).append(",").append(v(y1))
							.append(" ").append(v(x2)).append(",").append(v(y2));
				} else if (token == B) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();

					viewBox.union(x1, y1);
					viewBox.union(x2, y2);
					out.append("B ").append(v(x1)).append(",").append(v(y1))
							.append(" ").append(v(x2)).append(",").append(v(y2));
				} else if (token == O) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();

					viewBox.union(x1, y1);
					viewBox.union(x2, y2);
					out.append("O ").append(v(x1)).append(",").append(v(y1))
							.append(" ").append(v(x2)).append(",").append(v(y2));
				} else if (token == A) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();
					viewBox.union(x1, y1);
					viewBox.union(x2, y2);
					float startAngle = get();
					float sweepAngle = get();

					out.append("A ").append(v(x1)).append(",").append(v(y1))
							.append(" ").append(v(x2)).append(",").append(v(y2))
							.append(" ").append(v(startAngle)).append(",")
							.append(v(sweepAngle));
				} else if (token == T) {
					// Text is Base64-encoded so spaces and commas inside it cannot split tokens on
					// parse; encoder line breaks are removed for the same reason.
					String text = new String(Toolkit.base64Encode(getString().getBytes()));
					int align = (int) get();
					String fontName = getString();
					float fontSize = get();
					out.append("T ").append(text.replace("\n", "")).append(",")
							.append(align).append(",").append(fontName)
							.append(",").append(v(fontSize));
				} else if (token == R) {
					float x1 = get();
					float y1 = get();
					float x2 = get();
					float y2 = get();
					float rx = get();
					float ry = get();
					viewBox.union(x1, y1);
					viewBox.union(x2, y2);
					out.append("R ").append(v(x1)).append(",").append(v(y1))
							.append(" ").append(v(x2)).append(",").append(v(y2))
							.append(" ").append(v(rx)).append(",").append(v(ry));
				} else if (token == I) {
					String icon = getString();
					out.append("I ").append(icon);
				} else if (token == P) {
					float onoff = get();
					out.append("P ").append(onoff == 1 ? "ON" : "OFF");
				} else if (token == F) {
					float onoff = get();
					out.append("F ").append(onoff == 1 ? "ON" : "OFF");
				} else if (token == ROTATE) {//50
					// The angle is written unrounded; only the pivot goes through v.
					float rotate = get();
					float tx = get();
					float ty = get();
					out.append("RO ").append(rotate).append(" ").append(v(tx)).append(",").append(v(ty));
				} else if (token == TRANLATE) {//51
					// TR values are written raw, without v.
					float tx = get();
					float ty = get();
					out.append("TR ").append(tx).append(",").append(ty);
				} else if (token == LEVEL) {
					String name = getString();
					out.append("LE ").append(new String(Toolkit.base64Encode(name.getBytes())).replace("\n", ""));
				} else if (token == S) {
					// The width is written as stored; paint scales it through s().
					float border = get();
					out.append("S ").append(v(border));
				}else if (token == BG) {
					//背景色
					get();
				}else if (token == G) {
					// 颜色渐变
					int color = getInt();
					// The first character of Toolkit.toColor's result is dropped here; parse
					// prefixes "#" when reading it back.
					float x = get();
					float y = get();
					out.append("& ").append(Toolkit.toColor(color).substring(1)).append(" ").append(x).append(",").append(y);
				}else if (token == COLOR) {
					// 设置颜色
					int color = getInt();
					out.append("# ").append(Toolkit.toColor(color).substring(1));
				} else if (token == Z) {
					out.append("Z");
				}
				out.append(" ");
			}
		} catch (IndexOutOfBoundsException bug) {
			bug.printStackTrace();
			throw new RuntimeException("bad data ", bug);
		}
		// parse copies these four values straight into viewBox.
		out.append("VB ").append(viewBox.left).append(",")
				.append(viewBox.top).append(" ").append(viewBox.right)
				.append(",").append(viewBox.bottom).append(" ");
	}
	float width;
	float height;

	/**
	 * Builds one android Path and draws it at each color change (unless levelEnable is set), at
	 * each LEVEL and once at the end, so shapes recorded under one color are drawn together.
	 * Coordinates go through x and y, so scale and offset apply here and not while recording.
	 */
	private void paint(MindCanvas canvas){
		android.graphics.Path path =  new android.graphics.Path();
		try {
			index = 0;
			while (index < paintStream.size()) {
				float token = get();
				if (token == SZ) {
					width = get();
					height = get();
					// The size box keeps its current top-left and is merged into bound.
					borderBound.right=width;
					borderBound.bottom=height;
					bound.union(this.borderBound);
				} else if (token == M) {
					float x = get();
					float y = get();
					path.moveTo(x(x), y(y));
					cx = x;
					cy = y;
				} else if (token == L) {
					float x = get();
					float y = get();
					path.lineTo(x(x), y(y));
					cx = x;
					cy = y;
				} else if (token == C) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();

					float x3 = get();
					float y3 = get();
					path.cubicTo(x(x1), y(y1), x(x2), y(y2), x(x3), y(y3));
					cx = x3;
					cy = y3;

				} else if (token == Q) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();
					path.quadTo(x(x1), y(y1), x(x2), y(y2));
					cx = x2;
					cy = y2;
				} else if (token == B) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();

					// Corners are ordered so the RectF is not inverted; (10,0)-(4,6) becomes
					// (4,0)-(10,6) before scaling.
					if (x1 > x2) {
						float xx = x1;
						x1 = x2;
						x2 = xx;
					}
					if (y1 > y2) {
						float yy = y1;
						y1 = y2;
						y2 = yy;
					}
					RectF bound =  new RectF(x(x1), y(y1),x(x2), y(y2)) ;
					path.addRect(bound, Direction.CW);
					// The current point becomes the larger corner after ordering; O below leaves
					// the current point unchanged.
					cx = x2;
					cy = y2;

				} else if (token == O) {
					float x1 = get();
					float y1 = get();

					float x2 = get();
					float y2 = get();
					if (x1 > x2) {
						float xx = x1;
						x1 = x2;
						x2 = xx;
					}
					if (y1 > y2) {
						float yy = y1;
						y1 = y2;
						y2 = yy;
					}
					path.addOval(new RectF(x(x1), y(y1),x( x2), y(y2)), Direction.CW);
				} else if (token == A) {
					// arcs are skipped when painting
					get();
					get();
					get();
					get();
					get();
					get();
				} else if (token == T) {
					String text = getString() ;
					int align = (int) get();
					String fontName = getString();
					float fontSize = get();
					// Text goes at the current point, with the font size passed through s so it
					// never drops below 1.
					canvas.drawText(text, x(cx), y(cy), align, fontName, (int)s(fontSize));
				} else if (token == R) {
					float x1 = get();
					float y1 = get();
					float x2 = get();
					float y2 = get();
					float rx = get();
					float ry = get();
					// Radii are multiplied by scale but not shifted, since offsets apply to
					// positions only.
					path.addRoundRect(new RectF(x(x1), y(y1), x(x2), y(y2)), rx * scale, ry * scale, Direction.CW);
				} else if (token == I) {
					String icon = getString();
					FontDrawable fd = new FontDrawable(icon);
					// The icon's own size is scaled the same way as stroke widths, and the icon is
					// drawn at the current point.
					fd.setSize((int) s((float) fd.getSize()));
					fd.draw(canvas, x(cx), y(cy));
				}else if (token == P) {
					get();
				} else if (token == F) {
					float onoff = get();
					canvas.setFill(onoff == 1);
				} else if (token == S) {
					float border = s(get());
					canvas.setWidth(border);
				} else if (token == TRANLATE) {//51
					float x = get();
					float y = get();
					// Translation and rotation values reach the canvas without scale or offset.
					canvas.tranlate(x, y);
				} else if (token == ROTATE) {//50
					float r = get();
					float x = get();
					float y = get();
					canvas.rotate(r, x, y);
				} else if (token == LEVEL) {
					// lastLevel becomes the stream index of this LEVEL opcode (get has already
					// moved past it), and the previous value moves to lastLevel2. The pending path
					// is drawn, so each level is drawn apart.
					lastLevel2 = lastLevel;
					lastLevel = index -1;
					getString();
					canvas.drawPath(path);
					path =  new android.graphics.Path();
				} else if (token == BG) {
					getInt();
				} else if (token == G) {
					//渐变色
					int color = getInt();
					float x = get();
					float y = get();
					// The gradient runs from the color last set by COLOR in this pass to the given
					// color, anchored at the scaled point.
					canvas.setColor(lastColor, color, (int)x(x), (int)y(y));
				} else if (token == COLOR) {
					// 设置颜色
					if(!levelEnable){
						canvas.drawPath(path);
						path =  new android.graphics.Path();
					}
					int color = getInt();
					canvas.setColor(color);
					lastColor = color;
				}  else if (token == Z) {
					path.close();
				}
			}
			// Draws whatever remains after the last flush.
			canvas.drawPath(path);
		} catch (IndexOutOfBoundsException bug) {
			// Unlike toString, the error is not printed here; draw catches and prints it.
			throw new RuntimeException("bad data ", bug);
		}
	}
	/**
	 * Set by color() while recording and by COLOR in paint; gradients start from it.
	 */
	int lastColor;

	/**
	 * Reads a key with get and returns null when no string is stored under it.
	 */
	private String getString() {
		Float f = get();
		return stringMap.get(f);
	}
	int  lastLevel;
	int  lastLevel2;

	public Path() {

	}

	/**
	 * When desc starts with "SZ ", the width runs from index 3 to the first comma and the height
	 * up to the next space; "SZ 40,30 M 0,0" gives 40 and 30. Any exception during parsing is
	 * printed and swallowed, leaving what was recorded before it.
	 */
	public Path(String desc) {
		StringBuffer out = new StringBuffer();
		if (desc != null) {
			out.append(desc);
			try {
				if(desc.startsWith("SZ ")){
					int pp = desc.indexOf(',');
					int p = desc.indexOf(' ', pp);
					String width = desc.substring(3, pp);
					String height = desc.substring(pp+1, p);
					this.borderBound.right= Float.parseFloat(width);
					this.borderBound.bottom= Float.parseFloat(height);
				}
				parse(out.toString());
			} catch (Exception bug) {
				bug.printStackTrace();
			}
		}
	}
	/**
	 * Splits on single spaces and commas, so "M 1,2" yields the tokens M, 1 and 2, and each
	 * keyword then takes its operand count. Unknown tokens, including empty ones from doubled
	 * separators, are skipped without consuming operands. A missing operand becomes a
	 * RuntimeException, and a malformed number throws NumberFormatException.
	 */
	public void parse(String desc) {
		if (CanvasConfig.debug) {
			System.out.println(desc);
		}
		// Both bounds start empty, so they reflect only this text.
		this.borderBound.setEmpty();
		this.bound.setEmpty();
		try {
			String[] tokens = desc.split("[ ,]");
			int i = 0;

			while (i < tokens.length) {
				String token = tokens[i++];
				if (token.equals("SZ")) {
					this.width = Float.valueOf(tokens[i++]);
					this.height = Float.valueOf(tokens[i++]);
					borderBound.right = width;
					borderBound.bottom = height;
				} else if (token.equals("M")) {
					float x = Float.valueOf(tokens[i++]);
					float y = Float.valueOf(tokens[i++]);
					this.cx= x;
					this.cy= y;
					paintStream.add(M);
					paintStream.add(x);
					paintStream.add(y);
					bound.union(x, y);
				} else if (token.equals("L")) {
					float x = Float.valueOf(tokens[i++]);
					float y = Float.valueOf(tokens[i++]);
					paintStream.add(L);
					paintStream.add(x);
					paintStream.add(y);
					this.cx= x;
					this.cy= y;
					bound.union(x, y);

				} else if (token.equals("C")) {
					float x1 = Float.valueOf(tokens[i++]);
					float y1 = Float.valueOf(tokens[i++]);

					float x2 = Float.valueOf(tokens[i++]);
					float y2 = Float.valueOf(tokens[i++]);

					float x3 = Float.valueOf(tokens[i++]);
					float y3 = Float.valueOf(tokens[i++]);

					paintStream.add(C);
					paintStream.add(x1);
					paintStream.add(y1);
					paintStream.add(x2);
					paintStream.add(y2);
					paintStream.add(x3);
					paintStream.add(y3);
					// Only the end point of a curve widens bound; control points do not.
					bound.union(x3, y3);
					this.cx= x3;
					this.cy= y3;
				} else if (token.equals("Q")) {
					float x1 = Float.valueOf(tokens[i++]);
					float y1 = Float.valueOf(tokens[i++]);

					float x2 = Float.valueOf(tokens[i++]);
					float y2 = Float.valueOf(tokens[i++]);

					paintStream.add(Q);
					paintStream.add(x1);
					paintStream.add(y1);
					paintStream.add(x2);
					paintStream.add(y2);
					bound.union(x2, y2);
					this.cx= x2;
					this.cy= y2;
				} else if (token.equals("B")) {
					float x1 = Float.valueOf(tokens[i++]);
					float y1 = Float.valueOf(tokens[i++]);

					float x2 = Float.valueOf(tokens[i++]);
					float y2 = Float.valueOf(tokens[i++]);
					paintStream.add(B);
					paintStream.add(x1);
					paintStream.add(y1);
					paintStream.add(x2);
					paintStream.add(y2);
					bound.union(x1, y1, x2, y2);
					this.cx= x2;
					this.cy= y2;
				} else if (token.equals("O")) {
					float x1 = Float.valueOf(tokens[i++]);
					float y1 = Float.valueOf(tokens[i++]);

					float x2 = Float.valueOf(tokens[i++]);
					float y2 = Float.valueOf(tokens[i++]);
					add(O).add(x1).add(y1).add(x2).add(y2);
					bound.union(x1, y1, x2, y2);
				} else if (token.equals("A")) {
					float x1 = Float.valueOf(tokens[i++]);
					float y1 = Float.valueOf(tokens[i++]);

					float x2 = Float.valueOf(tokens[i++]);
					float y2 = Float.valueOf(tokens[i++]);
					float startAngle = Float.valueOf(tokens[i++]);
					float sweepAngle = Float.valueOf(tokens[i++]);

					add(A).add(x1).add(y1).add(x2).add(y2).add(startAngle).add(sweepAngle);
					bound.union(x1, y1, x2, y2);
				} else if (token.equals("T")) {
					String text  = new String(Toolkit.base64Decode(tokens[i++].getBytes()));
					float align = Float.valueOf(tokens[i++]);
					String fontName = tokens[i++];
					// The font size must be a whole number, which v writes when toInt is set;
					// "12.5" would throw here.
					float fontSize = Integer.valueOf(tokens[i++]).intValue();
					paintStream.add(T);
					add(text).add(align).add(fontName).add(fontSize);
				} else if (token.equals("R")) {
					float x1 = Float.valueOf(tokens[i++]);
					float y1 = Float.valueOf(tokens[i++]);
					float x2 = Float.valueOf(tokens[i++]);
					float y2 = Float.valueOf(tokens[i++]);
					float rx = Float.valueOf(tokens[i++]);
					float ry = Float.valueOf(tokens[i++]);
					add(R).add(x1).add(y1).add(x2).add(y2).add(rx).add(ry);
					bound.union(x1, y1, x2, y2);
				} else if (token.equals("I")) {
					String icon = tokens[i++];
					add(I).add(icon);
				} else if (token.equals("P")) {
					String s = tokens[i++];
					// The operand is read but the stream always gets 1.
					add(P).add(1f);
				} else if (token.equals("F")) {
					String onoff = tokens[i++];
					// Any value other than "ON" records 0.
					add(F).add("ON".equals(onoff) ? 1f : 0f);
				} else if (token.equals("VB")) {
					float left = Float.valueOf(tokens[i++]);
					float top = Float.valueOf(tokens[i++]);
					float right = Float.valueOf(tokens[i++]);
					float bottom = Float.valueOf(tokens[i++]);
					// VB is copied into viewBox rather than into the stream, so it does not
					// replay.
					this.viewBox.top = top;
					this.viewBox.left = left;
					this.viewBox.right = right;
					this.viewBox.bottom = bottom;
				}else if (token.equals("S")) {
					float border = Float.valueOf(tokens[i++]);
					add(S).add(border);
				}else if (token.equals("RO")) {
					float r = Float.valueOf(tokens[i++]);
					float x = Float.valueOf(tokens[i++]);
					float y = Float.valueOf(tokens[i++]);
					add(ROTATE).add(r).add(x).add(y);
				}else if (token.equals("TR")) {
					float x = Float.valueOf(tokens[i++]);
					float y = Float.valueOf(tokens[i++]);
					add(TRANLATE).add(x).add(y);
				}else if (token.equals("LE")) {
					String name = tokens[i++];
					this.levelEnable = true;
					add(LEVEL).add(new String(Toolkit.base64Decode(name.getBytes())));
				}else if (token.equals("BG")) {
					String c = tokens[i++];
					// Unlike # and &, the BG value is passed to Toolkit.parseColor as it is,
					// without adding "#".
					backgroundColor = c;
					add(BG).add(new Integer(Toolkit.parseColor(c)));
				} else if (token.equals("#")) {
					String c = tokens[i++];
					// The "#" removed on output is put back before parsing.
					Integer color  =  new Integer(Toolkit.parseColor("#"+c)) ;
					add(COLOR).add(color);
				} else if (token.equals("&")) {
					String c = tokens[i++];
					Integer color = new Integer(Toolkit.parseColor("#"+c));
					add(G).add(color);
					float x = Float.valueOf(tokens[i++]);
					float y = Float.valueOf(tokens[i++]);
					add(x).add(y);
				} else if (token.equals("z") || token.equals("Z")) {
					add(Z);
				}
			}
		} catch (IndexOutOfBoundsException bug) {
			throw new RuntimeException("bad data ", bug);
		}
	}
	/**
	 * Scales a width or size and clamps it to at least 1; with scale 0.5, a border of 1 gives 0.5,
	 * which becomes 1.
	 */
	public float s(Float border){
		float b =  scale * border;
		return b<1?1:b;
	}
	public void setSize(float width,float height){
		this.width = width;
		this.height = height;
	}
	float Z = 102;
	float LEVEL = 103;
	/**
	 * Writes SZ from bound's size, then the commands. computeBounds first sets borderBound to
	 * bound joined with the viewBox left by a previous serialization or parse; the private pass
	 * then rebuilds viewBox.
	 */
	public String toString() {
		 computeBounds(this.bound, false);
		 float width = bound.width()  ;
		 float height = bound.height()  ;
		StringBuffer out = new StringBuffer();
			out.append("SZ ").append(width).append(",")
			.append(height).append(" ");
		toString(out);
		return out.toString();
	}
	public RectF getBorderBound(){
		return borderBound;
	}
	public RectF getViewBox(){
		return viewBox;
	}
	/**
	 * Returns its argument unchanged, so recording methods store coordinates as given and scaling
	 * happens only in paint.
	 */
	public float scale(float scale) {
		return scale;
	}

	/**
	 * Clears only the stream; stringMap, bounds and offsets stay.
	 */
	public void reset() {
		getPaintStream().clear();
	}

	public void tranlate(float x, float y) {
		add(TRANLATE).add(x).add(y);
	}


	public void rotate(float ro, float x, float y) {
		add(ROTATE).add(ro).add(x).add(y);
	}

	public void text(String text, int align, String fontName, int fontSize) {
		// Align is stored as a float and the font size goes through scale; both strings become
		// keys in stringMap.
		add(T).add(text).add((float) align).add(fontName).add(scale(fontSize));
	}


	public void background(String backgroundColor) {
		add(BG).add(backgroundColor);
	}

	public void fill(boolean b) {
		add(F).add(b ? 1f : 0f);
	}

	public void level(String level) {
		// Only a LEVEL opcode switches levelEnable on, which stops COLOR from flushing the path in
		// paint; an operand that happens to equal 103 does not.
		this.levelEnable = true;
		add(LEVEL).add(level);
	}

	/**
	 * Consecutive identical colors are recorded once. lastColor starts at 0, so a first color(0)
	 * records nothing.
	 */
	public void color(int color) {
		if(lastColor != color){
			add(COLOR).add(new Integer(color));
			lastColor = color;
		}
	}

	public void icon(String icon) {
		add(I).add(icon);
	}


	float x;
	float y;
	float offsetX;
	float offsetY;


	/**
	 * With toInt set, truncates toward zero, so -2.7 becomes -2 and 3.9 becomes 3.
	 */
	protected Number v(float v) {
		return toInt ? (Number) Integer.valueOf((int) v) : (Number) Float.valueOf(v);
	}

	public void size(float size) {
		float scale = scale(size);
		add(S).add(scale);
	}


	public void moveTo(float x, float y) {
		x = scale(x);
		y = scale(y);
		add(M).add(x).add(y);
		bound.union(x, y);
	}


	public void lineTo(float x, float y) {
		x = scale(x);
		y = scale(y);
		add(L).add(x).add(y);
		bound.union(x, y);
	}

	/**
	 * Offsets accumulate and shift bound by the same amount; paint adds them after multiplying by
	 * scale.
	 */
	public void offset(float x, float y) {
		x = scale(x);
		y = scale(y);
		this.offsetX += x;
		this.offsetY += y;
		bound.offset(x,y);
	}
	/**
	 * Replaces the offsets instead of adding to them, and moves bound's top-left to the point.
	 */
	public void offsetTo(float x, float y) {
		x = scale(x);
		y = scale(y);
		this.offsetX = x;
		this.offsetY = y;
		bound.offsetTo(x,y);
	}

	public void close() {
		add(Z);
	}

	/**
	 * Records a gradient target; paint pairs it with the color last set by COLOR.
	 */
	public void setColor(int color, float x, float y) {
		add(G).add(color).add(x).add(y);
	}

	public void quadTo(float x1,
			float y1,
			float x2,
			float y2) {
		x1 = scale(x1);
		y1 = scale(y1);
		x2 = scale(x2);
		y2 = scale(y2);
		add(Q).add(x1).add(y1).add(x2).add(y2);
		bound.union(x1, y1, x2, y2);
	}

	public void cubicTo(float x1,
			float y1,
			float x2,
			float y2,
			float x3,
			float y3) {
		x1 = scale(x1);
		y1 = scale(y1);
		x2 = scale(x2);
		y2 = scale(y2);
		x3 = scale(x3);
		y3 = scale(y3);
		add(C).add(x1).add(y1).add(x2).add(y2).add(x3).add(y3);
		bound.union(x3, y3);
	}

	/**
	 * Size box, set from SZ by paint and the String constructor and rebuilt by computeBounds.
	 */
	RectF borderBound = new RectF();
	RectF innerBound = new RectF();
	/**
	 * Union of recorded points, widened by the recording methods and by parse.
	 */
	private RectF bound = new RectF();

	/**
	 * The rectangle is copied so the caller's RectF is not changed; dir is not recorded, and paint
	 * always adds shapes clockwise.
	 */
	public void addRect(RectF r,android.graphics.Path.Direction dir){
		r = new RectF(r);
		r.left = scale(r.left);
		r.top = scale(r.top);
		r.right = scale(r.right);
		r.bottom = scale(r.bottom);
		float x1 = r.left;
		float y1 = r.top;
		float x2 = r.right;
		float y2 = r.bottom;
		add(B).add(x1).add(y1).add(x2).add(y2);
		bound.union(r);
	}

	public void addOval(RectF r, android.graphics.Path.Direction dir) {
		r = new RectF(r);
		r.left = scale(r.left);
		r.top = scale(r.top);
		r.right = scale(r.right);
		r.bottom = scale(r.bottom);
		float x1 = r.left;
		float y1 = r.top;
		float x2 = r.right;
		float y2 = r.bottom;
		add(O).add(x1).add(y1).add(x2).add(y2);
		bound.union(r);
	}


	/**
	 * src is left unchanged; its bound is joined into this one, but its offsets and scale are not
	 * carried over.
	 */
	public void addPath(Path src) {
		getPaintStream().addAll(src.getPaintStream());
		this.stringMap.putAll(src.stringMap);
		this.bound.union(src.bound);
	}

	public void addRoundRect(RectF rect, float rx, float ry,
			android.graphics.Path.Direction dir) {
		rect = new RectF(rect);
		rect.left = scale(rect.left);
		rect.top = scale(rect.top);
		rect.right = scale(rect.right);
		rect.bottom = scale(rect.bottom);
		float x1 = rect.left;
		float y1 = rect.top;
		float x2 = rect.right;
		float y2 = rect.bottom;
		// Radii pass through scale here, and paint multiplies them by the scale field again.
		rx =scale(rx);
		ry =scale(ry);
		add(R).add(x1).add(y1).add(x2).add(y2).add(rx).add(ry);
		bound.union(rect);
	}

	/**
	 * The rectangle is stored without going through scale; paint skips A, so arcs show only in the
	 * text form and in bound.
	 */
	public void addArc(RectF r, float startAngle, float sweepAngle) {
		r = new RectF(r);
		float x1 = r.left;
		float y1 = r.top;
		float x2 = r.right;
		float y2 = r.bottom;
		add(A).add(x1).add(y1).add(x2).add(y2).add(startAngle).add(sweepAngle);
		bound.union(r);
	}

	/**
	 * Sets borderBound to the union of viewBox and b; exact is not used.
	 */
	public void computeBounds(RectF b, boolean exact) {
		borderBound.setEmpty();
		borderBound.union(this.viewBox);
		borderBound.union(b);
	}
	/**
	 * Maps a stream coordinate to the canvas; with scale 2 and offsetY 5, y(3) gives 11.
	 */
	public float y(float y ){
		return y * scale+ this.offsetY;
	}
	public float x(float x ){
		return x * scale+ this.offsetX;
	}
	/**
	 * Multiplier applied by x, y and s and to the round-rect radii in paint.
	 */
	float scale = 1;
	/**
	 * Any exception from paint, including bad data, is printed and not rethrown, so the drawing
	 * stops where the stream broke.
	 */
	public void draw(MindCanvas canvas) {
		try {
			paint(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the live RectF, so a caller changing it changes this path's bound.
	 */
	public RectF getBound() {
		return bound ;
	}

	public void setBound(RectF bound) {
		this.bound = bound;
	}

	public void setLevelEnable(boolean levelEnable) {
		this.levelEnable = levelEnable;
	}

	public float getOffsetX() {
		return offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public float getScale() {
		return this.scale ;
	}
	/**
	 * Stream index of the last LEVEL opcode met by paint; getLastLevel2 gives the one before it.
	 * Both keep their values from the most recent paint.
	 */
	public int getLastLevel() {
		return lastLevel;
	}
	public int getLastLevel2() {
		return lastLevel2;
	}

}
