/*
 * Records drawing operations as a flat list of numbers, and can turn that list into a compact text
 * form, rebuild it from that text, or replay it onto a MindCanvas. Builder methods such as moveTo,
 * lineTo, addRect and color append an opcode followed by its operands, and most geometry builders
 * also widen bound. Strings are kept in stringMap, and only their numeric keys enter the list.
 * parse reads the text form (space- and comma-separated tokens led by codes like M, L, C, T and #)
 * into the same list, toString writes it back ending with a VB box, and draw replays it through an
 * android.graphics.Path, applying scale and offset only at draw time. nextFloat, nextInt and
 * nextString all advance the shared index cursor, so toString and paint each restart it at zero
 * and must not run interleaved on one instance.
 */
package pririnex.graphics;

import android.graphics.Path.Direction;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画布的内容，可以支持对象序列化
 * 
 */
public class Path {
	/**
	 * Bounding box written as the trailing VB entry: toString empties it and widens it with every
	 * coordinate it writes, while parse sets it directly from a VB token without adding anything
	 * to the stream.
	 */
	RectF viewBox = new RectF();

	/**
	 * 绘制需要执行的方法 绘画一个浮点数 ：
	 * ICON 绘制指定字符串的本地化字符
	 */
	protected List paintStream = new ArrayList();

	/**
	 * Maps the Float keys stored in paintStream to their strings (text, fonts, icons, level names,
	 * background strings). paintStream is a raw list of Float and Integer boxes: each record is
	 * one opcode followed by a fixed number of operands for that opcode, and nextString turns a
	 * key back into its string.
	 */
	protected Map<Float, String> stringMap = new HashMap<Float, String>();
	int position = 0;
	int end = -1;

	/**
	 * Opcodes stored at the head of each record; readers compare them with ==, so these values
	 * define the stream format, and changing one changes how existing streams decode. ROTATE (50)
	 * and TRANLATE (51) are static constants further down; colour, close and level codes sit at
	 * 100 and above.
	 */
	float OP_SIZE = 0;
	float OP_MOVE = 1;
	float OP_LINE = 2;
	float OP_CUBIC = 3;
	float OP_QUAD = 4;
	float OP_ROUND_RECT = 5;
	float OP_TEXT = 6;
	float OP_RECT = 7;
	float OP_OVAL = 8;
	float OP_ARC = 9;

	float OP_ICON = 10;
	float OP_WIDTH = 11;
	float OP_PAINT = 12;
	float OP_FILL = 13;
	float OP_NONE = 19;
	/**
	 * When true, paint hands its accumulated path to the canvas only at level markers and at the
	 * end, not at each colour change; parse and level() switch it on.
	 */
	boolean levelEnable = false;

	float OP_BACKGROUND = 100;
	float OP_COLOR = 101;
	float OP_SET_COLOR=104;
	float OP_CLOSE = 102;
	float OP_LEVEL = 103;

	/**
	 * Read cursor into paintStream shared by nextFloat, nextInt and nextString; each call advances
	 * it.
	 */
	protected int index = 0;

	// 是否转换为int类型
	boolean toInt = true;

	float startX = 0;
	float startY = 0;

	boolean start = false;

	// 收集的位置
	float cx, cy;
	/**
	 * Multiplier used by x(), y() and s() at draw time; the builder's scale() method does not read
	 * it.
	 */
	float scale = 1f;

	/**
	 * Set by parse from an SZ token and by paint from a size record, and rebuilt by computeBounds
	 * as the union of viewBox and a given rectangle.
	 */
	RectF borderBound = new RectF();
	RectF innerBound = new RectF();

	float width, height;
	/**
	 * Draw-time translation that x() and y() add after scaling; offset and offsetTo never move the
	 * stored coordinates.
	 */
	float offsetX, offsetY;
	float x, y;

	String backgroundColor;

	/**
	 * Colour last seen. color() uses it to drop repeated colour records, and paint overwrites it
	 * on each colour record, so a paint pass changes what a later color() call skips.
	 */
	int lastColor;
	/**
	 * Stream positions of the opcode of the last and second-to-last level record met by paint.
	 */
	int lastLevel;
	int lastLevel2;

	public Path() {

	}

	/**
	 * 从指明的路径中构造
	 * 
	 * @param path
	 */
	public Path(String path) {
		StringBuffer stringBuffer = new StringBuffer();
		if (path != null) {
			stringBuffer.append(path);
			try {
				// 如果存在宽和高属性
				if (path.startsWith("SZ ")) {
					// Pre-reads the size from a leading SZ token. For example, "SZ 100,50 M 0,0"
					// gives width "100" (from offset 3 up to the first comma) and height "50" (up
					// to the next space). With no space after the height, substring throws and the
					// catch below ends construction.
					int index = path.indexOf(',');
					int index2 = path.indexOf(' ', index);

					String width = path.substring(3, index);
					String height = path.substring(index + 1, index2);

					borderBound.right = Float.parseFloat(width);
					borderBound.bottom = Float.parseFloat(height);
				}
				// parse clears borderBound and sets it again from the same SZ token, then appends
				// the records to paintStream.
				parse(stringBuffer.toString());
			} catch (Exception e) {
				// Any exception is printed and swallowed, including a NumberFormatException or the
				// RuntimeException parse throws on truncated input, so bad input yields a path
				// holding only the records read before the failure.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the live list, not a copy. Despite the declared type, it can hold Integer entries
	 * such as colours.
	 */
	public List<Float> getPaintStream() {
		return paintStream;
	}

	protected Path add(Float value) {
		paintStream.add(value);
		return this;
	}

	protected Path add(Integer value) {
		paintStream.add(value);
		return this;
	}

	static int stringKeys = 0;

	/**
	 * Strings live in stringMap under a Float key counted across all paths, and only that key
	 * goes into the stream; so addPath can merge another path's map without keys colliding.
	 */
	protected Path add(String value) {
		// The counter is converted to float, so keys stay distinct only while it is below 2^24
		// (16777216). Past that, neighbouring counts round to the same Float and overwrite each
		// other in stringMap.
		Float index = new Float(stringKeys++);
		stringMap.put(index, value);
		paintStream.add(index);
		return this;
	}

	/**
	 * 获得下一个浮点数
	 * 
	 * @return
	 */
	protected float nextFloat() {
		// Integer entries are widened, so colours and opcodes read alike. Reading past the end
		// throws IndexOutOfBoundsException, which toString and paint turn into a "bad data"
		// RuntimeException.
		int index = this.index++;
		Object obj = paintStream.get(index);
		if (obj instanceof Float) {
			return (Float) obj;
		}
		if (obj instanceof Integer) {
			return (Integer) obj;
		}
		return (Float) paintStream.get(this.index++);
	}

	protected int nextInt() {
		// Float entries are truncated toward zero (2.9 gives 2). Any other type yields 0, but the
		// cursor still moves past it.
		int index = this.index++;
		Object obj = paintStream.get(index);
		if (obj instanceof Float) {
			return ((Float) obj).intValue();
		}
		if (obj instanceof Integer) {
			return (Integer) obj;
		}
		return 0;
	}

	/**
	 * Walks the whole stream from index 0 and appends, for each record, the token group parse
	 * reads back, using toNumber for most numbers.
	 */
	private void toString(StringBuffer sb) {
		// viewBox restarts as the empty rectangle at the origin, and RectF.union(x, y) only moves
		// an edge outward, so the written VB always contains (0,0).
		viewBox.setEmpty();
		try {
			index = 0;
			while (index < paintStream.size()) {
				float op = nextFloat();

				// Size records are consumed but produce no text; the public toString writes SZ
				// from bound instead.
				if (op == OP_SIZE) {
					width = nextFloat();
					height = nextFloat();
				} else if (op == OP_MOVE) {
					float x = nextFloat();
					float y = nextFloat();
					viewBox.union(x, y);
					// toNumber truncates while toInt is true, so a move to (10.7, -2.5) is written
					// as "M 10,-2".
					sb.append("M ").append(toNumber(x)).append(",")
							.append(toNumber(y));
				} else if (op == OP_LINE) {
					float x = nextFloat();
					float y = nextFloat();
					viewBox.union(x, y);
					sb.append("L ").append(toNumber(x)).append(",")
							.append(toNumber(y));
				} else if (op == OP_CUBIC) {
					float x = nextFloat();
					float y = nextFloat();
					float x2 = nextFloat();
					float y2 = nextFloat();
					float x3 = nextFloat();
					float y3 = nextFloat();

					viewBox.union(x, y);
					viewBox.union(x2, y2);
					viewBox.union(x3, y3);

					sb.append("C ").append(toNumber(x)).append(",")
							.append(toNumber(y)).append(" ");
					sb.append(toNumber(x2)).append(",").append(toNumber(y2))
							.append(" ");
					sb.append(toNumber(x3)).append(",").append(toNumber(y3));

				} else if (op == OP_QUAD) {
					float x = nextFloat();
					float y = nextFloat();
					float x2 = nextFloat();
					float y2 = nextFloat();

					viewBox.union(x, y);
					viewBox.union(x2, y2);
					sb.append("Q ").append(toNumber(x)).append(",")
							.append(toNumber(y)).append(" ");
					sb.append(toNumber(x2)).append(",").append(toNumber(y2));

				} else if (op == OP_RECT) {

					float x = nextFloat();
					float y = nextFloat();
					float x2 = nextFloat();
					float y2 = nextFloat();

					viewBox.union(x, y);
					viewBox.union(x2, y2);

					sb.append("B ").append(toNumber(x)).append(",")
							.append(toNumber(y)).append(" ");
					sb.append(toNumber(x2)).append(",").append(toNumber(y2));

				} else if (op == OP_OVAL) {
					float x = nextFloat();
					float y = nextFloat();
					float x2 = nextFloat();
					float y2 = nextFloat();

					viewBox.union(x, y);
					viewBox.union(x2, y2);

					sb.append("O ").append(toNumber(x)).append(",")
							.append(toNumber(y)).append(" ");
					sb.append(toNumber(x2)).append(",").append(toNumber(y2));

				} else if (op == OP_ARC) {
					float x = nextFloat();
					float y = nextFloat();
					float x2 = nextFloat();
					float y2 = nextFloat();

					viewBox.union(x, y);
					viewBox.union(x2, y2);

					float startAngle = nextFloat();
					float endAngle = nextFloat();
					sb.append("A ").append(toNumber(x)).append(",")
							.append(toNumber(y)).append(" ");
					sb.append(toNumber(x2)).append(",").append(toNumber(y2))
							.append(" ");
					sb.append(toNumber(startAngle)).append(",")
							.append(toNumber(endAngle));

				} else if (op == OP_TEXT) {
					String text = nextString();

					// Text is base64-encoded so spaces and commas in it cannot split tokens; any
					// line breaks in the encoded form are removed to keep it one token.
					String encodeText = new String(Toolkit.base64Encode(text
							.getBytes()));
					encodeText = encodeText.replace("\n", "");

					int anchor = (int) nextFloat();
					String font = nextString();
					float size = nextFloat();

					// The font is written raw, so a font name containing a space or comma breaks
					// parsing. parse reads the size with Integer.valueOf, so this round-trips only
					// while toNumber yields an int (toInt true).
					sb.append("T ").append(encodeText).append(",")
							.append(anchor);
					sb.append(",").append(font).append(",")
							.append(toNumber(size));
				} else if (op == OP_ROUND_RECT) {
					float x = nextFloat();
					float y = nextFloat();
					float x2 = nextFloat();
					float y2 = nextFloat();
					float rx = nextFloat();
					float ry = nextFloat();

					viewBox.union(x, y);
					viewBox.union(x2, y2);
					sb.append("R ").append(toNumber(x)).append(",")
							.append(toNumber(y)).append(" ");
					sb.append(toNumber(x2)).append(",").append(toNumber(y2))
							.append(" ");
					sb.append(toNumber(rx)).append(",").append(toNumber(ry));

				} else if (op == OP_ICON) {
					String icon = nextString();
					sb.append("I ").append(icon);

				} else if (op == OP_PAINT) {
					// parse discards the word after P and stores 1.
					float value = nextFloat();
					sb.append("P ")
							.append(value == 1 ? "ON" : "OFF");
				} else if (op == OP_FILL) {
					float value = nextFloat();
					sb.append("F ")
							.append(value == 1 ? "ON" : "OFF");
				} else if (op == ROTATE) {
					float value = nextFloat();
					float x = nextFloat();
					float y = nextFloat();

					// The angle is appended as a raw float (for example "45.0"), while the pivot
					// goes through toNumber.
					sb.append("RO ").append(value).append(" ")
							.append(toNumber(x)).append(",")
							.append(toNumber(y));
				}

				else if (op == TRANLATE) {
					float x = nextFloat();
					float y = nextFloat();

					// Translation values are written as raw floats, unaffected by toInt.
					sb.append("TR").append(" ").append(x).append(",").append(y);
				} else if (op == this.OP_LEVEL) {
					String text = nextString();

					String encodeText = new String(Toolkit.base64Encode(text
							.getBytes()));
					encodeText = encodeText.replace("\n", "");
					sb.append("LE ").append(encodeText);
				} else if (op == OP_WIDTH) {
					// The stored width passes through s() again here, so it is multiplied by scale
					// and raised to at least 1.
					float s = s(nextFloat());
					sb.append("S ").append(toNumber(s));
				} else if (op == this.OP_BACKGROUND) {
					// Background records are consumed and dropped; no BG token is written.
					nextFloat();
				} else if (op==this.OP_SET_COLOR){
					int color=nextInt();
					float x=nextFloat();
					float y=nextFloat();
					// Written as "& colour x,y" with the point as raw floats; parse reads the
					// colour token, then x and y.
					sb.append("& ").append(Toolkit.toColor(color).substring(1))
					.append(" ").append(x).append(",").append(y);
				}else if(op == this.OP_COLOR) {
					int color = nextInt();
					
					// The first character of Toolkit.toColor's result is dropped here, and parse
					// prepends "#" before Toolkit.parseColor when reading it back.
					sb.append("# ").append(Toolkit.toColor(color)
							.substring(1));
				} else if (op==this.OP_CLOSE){
					sb.append("Z");					
				}
				// Every record is followed by one space, including an unknown opcode, which
				// consumes only itself.
				sb.append(" ");
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			// Truncated records surface as IndexOutOfBoundsException from the cursor reads.
			throw new RuntimeException("bad data ", e);
		}

		// The box is appended last, after every record has widened viewBox.
		sb.append("VB ").append(viewBox.left).append(",").append(viewBox.top)
				.append(" ").append(viewBox.right).append(",")
				.append(viewBox.bottom).append(" ");
	}

	/**
	 * Replays the stream onto the canvas. Geometry accumulates in one android.graphics.Path, which
	 * is handed to canvas.drawPath at each level marker, at each colour change unless levelEnable
	 * is set, and once at the end. Coordinates go through x() and y(), so scale and offset apply
	 * only here.
	 */
	private void paint(MindCanvas canvas) {

		android.graphics.Path path = new android.graphics.Path();
		try {

			index = 0;
			while (index < paintStream.size()) {

				float op = nextFloat();
				if (op == OP_SIZE) {
					// Sets the right and bottom of borderBound to the size and unions borderBound
					// into bound.
					width = nextFloat();
					height = nextFloat();
					borderBound.right = width;
					borderBound.bottom = height;
					// 更新总的边界
					bound.union(borderBound);

				} else if (op == OP_MOVE) {
					float x = nextFloat();
					float y = nextFloat();

					// cx and cy keep the unmapped end point; text and icons are later drawn there
					// after mapping.
					path.moveTo(x(x), y(y));
					// 收集默认的位置
					cx = x;
					cy = y;

				} else if (op == OP_LINE) {
					float x = nextFloat();
					float y = nextFloat();

					path.lineTo(x(x), y(y));
					// 收集默认的位置

					cx = x;
					cy = y;

				} else if (op == OP_CUBIC) {
					float x = nextFloat();
					float y = nextFloat();

					float x2 = nextFloat();
					float y2 = nextFloat();

					float x3 = nextFloat();
					float y3 = nextFloat();

					path.cubicTo(x(x), y(y), x(x2), y(y2),
							x(x3), y(y3));

					// 收集默认的位置
					cx = x3;
					cy = y3;
				}

				else if (op == OP_QUAD) {
					float x = nextFloat();
					float y = nextFloat();

					float x2 = nextFloat();
					float y2 = nextFloat();

					path.quadTo(x(x), y(y), x(x2), y(y2));
					// 收集默认的位置
					cx = x2;
					cy = y2;
				}

				else if (op == OP_RECT) {
					float x = nextFloat();
					float y = nextFloat();

					float x2 = nextFloat();
					float y2 = nextFloat();

					// Corners are put in order before building the RectF, so (10,20)-(0,5) becomes
					// (0,5)-(10,20); cx and cy then take the ordered far corner.
					if (x > x2) {
						float p = x2;
						x2 = x;
						x = p;
					}
					if (y > y2) {
						float p = y2;
						y2 = y;
						y = p;
					}

					path.addRect(
							new RectF(x(x), y(y), x(x2),
									y(y2)), Direction.CW);
					// 收集默认的位置
					cx = x2;
					cy = y2;
				} else if (op == OP_OVAL) {
					float x = nextFloat();
					float y = nextFloat();

					float x2 = nextFloat();
					float y2 = nextFloat();

					if (x > x2) {
						float p = x2;
						x2 = x;
						x = p;
					}
					if (y > y2) {
						float p = y2;
						y2 = y;
						y = p;
					}
					// Ovals are ordered the same way but leave cx and cy unchanged.
					path.addOval(
							new RectF(x(x), y(y), x(x2),
									y(y2)), Direction.CW);
				} else if (op == OP_ARC) {
					// Arc records are read past, all six values, and nothing is drawn for them.
					nextFloat();
					nextFloat();

					nextFloat();
					nextFloat();

					// 圆弧的角度只读取，不绘制
					nextFloat();
					nextFloat();
				} else if (op == OP_TEXT) {
					// 放大字体

					String text = nextString();
					int anchor = (int) nextFloat();

					String font = nextString();
					Float size = new Float(nextFloat());

					// Text is placed at the last collected point, mapped, with its size scaled by
					// s() and truncated to int.
					canvas.drawText(text, x(cx), y(cy), anchor, font,
							(int) s(size));

				}

				else if (op == OP_ROUND_RECT) {
					float x = nextFloat();
					float y = nextFloat();

					float x2 = nextFloat();
					float y2 = nextFloat();

					float rx = nextFloat();
					float ry = nextFloat();
					// Subtracting x(0) cancels the offset so only scale reaches the radius: with
					// scale 2 and offsetX 5, rx 3 gives x(3) - x(0) = 11 - 5 = 6. The rectangle is
					// not reordered as B and O are.
					path.addRoundRect(
							new RectF(x(x), y(y), x(x2),
									y(y2)), x(rx) - x(0), y(ry) - y(0),
							Direction.CW);

				} else if (op == OP_ICON) {

					String source = nextString();
					FontDrawable icon = new FontDrawable(source);

					// The drawable's own size is scaled by s() and truncated before drawing at the
					// mapped collected point.
					icon.setSize((int) s((float) icon.getSize()));
					icon.draw(canvas, x(cx), y(cy));
				}

				else if (op == OP_PAINT) {
					nextFloat();
				} else if (op == OP_FILL) {
					float value = nextFloat();
					canvas.setFill(value == 1);

				} else if (op == OP_WIDTH) {
					float s = s(nextFloat());
					canvas.setWidth(s);
				} else if (op == TRANLATE) {
					float x = nextFloat();
					float y = nextFloat();
					// Translate and rotate pass their stored values to the canvas without x() or
					// y() mapping.
					canvas.tranlate(x, y);
				} else if (op == ROTATE) {
					float value = nextFloat();
					float x = nextFloat();
					float y = nextFloat();

					canvas.rotate(value, x, y);

				} else if (op == OP_LEVEL) {

					// index is already past the opcode, so index - 1 is the opcode's own position;
					// the previous value moves to lastLevel2.
					lastLevel2 = this.lastLevel;
					lastLevel = index - 1;
					nextString();
					// Geometry gathered before this marker goes to the canvas now and a fresh path
					// starts, so each level is handed over separately.
					canvas.drawPath(path);
					path = new android.graphics.Path();

				} else if (op == OP_BACKGROUND) {
					nextInt();
				} else if (op==OP_SET_COLOR) {
					int color=nextInt();
					float x=nextFloat();
					float y=nextFloat();
					
					// lastColor holds the colour from the latest colour record in this pass, or
					// whatever the field held before if none has come yet. It is passed with this
					// colour and the mapped point.
					canvas.setColor(lastColor, color, (int)x(x), (int)y(y));
				} else if (op == OP_COLOR) {
					// Without levels, the path is flushed before the colour changes, so geometry
					// gathered so far reaches the canvas before setColor is called.
					if (!levelEnable) {

						canvas.drawPath(path);
						path = new android.graphics.Path();
					}
					int color = nextInt();
					canvas.setColor(color);
					this.lastColor = color;

				} else if (op == OP_CLOSE) {
					path.close();
				}
			}
			// Flushes whatever followed the last level marker or colour flush.
			canvas.drawPath(path);
		} catch (IndexOutOfBoundsException e) {
			throw new RuntimeException("bad data ", e);
		}
	}

	/**
	 * A key missing from stringMap yields null.
	 */
	private String nextString() {

		Float index = nextFloat();
		return stringMap.get(index);

	}

	/**
	 * 解析路径字符串到绘制流
	 */
	public void parse(String path) {
		// Appends to paintStream without clearing it, so parsing twice keeps both sets of records.
		// Tokens are read in groups: a code followed by its operands.
		if (CanvasConfig.debug)
			System.out.println(path);
		// Both bounds start empty. borderBound then gets only right and bottom from an SZ token,
		// and bound is widened by geometry records.
		borderBound.setEmpty();
		bound.setEmpty();
		try {
			// Splitting on each single space or comma turns "M 10,20 L 30,40" into
			// M,10,20,L,30,40; two separators in a row give an empty token.
			String[] vs = path.split("[ ,]");
			int index = 0;
			while (index < vs.length) {

				// A token matching no code, such as an empty one or a stray number, is consumed
				// alone and ignored.
				String value = vs[index++];

				if (value.equals("SZ")) {
					// 宽和高
					value = vs[index++];
					width = Float.valueOf(value).floatValue();
					value = vs[index++];
					height = Float.valueOf(value).floatValue();
					// 更新边界
					borderBound.right = width;
					borderBound.bottom = height;

				} else if (value.equals("M")) {
					// 移动到一个点上
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();
					value = vs[index++];
					float y = Float.valueOf(value).floatValue();
					// 收集默认的位置
					cx = x;
					cy = y;
					// M and L records are opcode, x, y; the point becomes the collected position
					// and widens bound.
					paintStream.add(Float.valueOf(OP_MOVE));
					paintStream.add(Float.valueOf(x));
					paintStream.add(Float.valueOf(y));
					// 更新边界
					bound.union(x, y);

				}

				else if (value.equals("L")) {
					// 连线到一个点上
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();
					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					paintStream.add(Float.valueOf(OP_LINE));
					paintStream.add(Float.valueOf(x));
					paintStream.add(Float.valueOf(y));
					// 收集默认的位置
					cx = x;
					cy = y;
					// 更新边界
					bound.union(x, y);

				}

				else if (value.equals("C")) {
					// 三次曲线
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x3 = Float.valueOf(value).floatValue();
					value = vs[index++];
					float y3 = Float.valueOf(value).floatValue();

					// Only the end point (x3, y3) widens bound and becomes the collected position;
					// the control points are stored but not counted in bound.
					paintStream.add(Float.valueOf(OP_CUBIC));
					paintStream.add(Float.valueOf(x));
					paintStream.add(Float.valueOf(y));
					paintStream.add(Float.valueOf(x2));
					paintStream.add(Float.valueOf(y2));

					paintStream.add(Float.valueOf(x3));
					paintStream.add(Float.valueOf(y3));
					// 收集默认的位置
					cx = x3;
					cy = y3;
					// 更新边界
					bound.union(x3, y3);

				}

				else if (value.equals("Q")) {
					// 二次曲线
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					paintStream.add(Float.valueOf(OP_QUAD));
					paintStream.add(Float.valueOf(x));
					paintStream.add(Float.valueOf(y));
					paintStream.add(Float.valueOf(x2));
					paintStream.add(Float.valueOf(y2));
					// 更新边界
					bound.union(x2, y2);

					// 收集默认的位置
					cx = x2;
					cy = y2;
				} else if (value.equals("B")) {
					// 矩形
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					paintStream.add(Float.valueOf(OP_RECT));
					paintStream.add(Float.valueOf(x));
					paintStream.add(Float.valueOf(y));
					paintStream.add(Float.valueOf(x2));
					paintStream.add(Float.valueOf(y2));
					// 更新边界
					bound.union(x, y, x2, y2);

					// 收集默认的位置
					cx = x2;
					cy = y2;
				} else if (value.equals("O")) {
					// 椭圆
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					add(Float.valueOf(OP_OVAL))
							.add(Float.valueOf(x)).add(Float.valueOf(y))
							.add(Float.valueOf(x2)).add(Float.valueOf(y2));
					// 更新边界
					bound.union(x, y, x2, y2);

				} else if (value.equals("A")) {
					// 圆弧
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float startAngle = Float.valueOf(value).floatValue();
					value = vs[index++];
					float sweepAngle = Float.valueOf(value).floatValue();

					add(Float.valueOf(OP_ARC))
							.add(Float.valueOf(x)).add(Float.valueOf(y))
							.add(Float.valueOf(x2)).add(Float.valueOf(y2))
							.add(Float.valueOf(startAngle)).add(Float.valueOf(sweepAngle));
					// 更新边界
					bound.union(x, y, x2, y2);

				}

				else if (value.equals("T")) {
					// 输出字符串
					value = vs[index++];
					// The text token is base64-decoded from its bytes; the anchor is read as a
					// float and the font taken as is.
					String text = new String(Toolkit.base64Decode(value
							.getBytes()));

					// anchor
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					// font
					value = vs[index++];
					String font = value;
					// font size
					value = vs[index++];
					// Size must be a whole number: Integer.valueOf("12.5") throws
					// NumberFormatException, which this method does not catch.
					float size = Integer.valueOf(value).intValue();

					paintStream.add(Float.valueOf(OP_TEXT));
					add(text).add(Float.valueOf(x)).add(font).add(
							Float.valueOf(size));

				}

				else if (value.equals("R")) {
					// 输出圆角矩形
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float rx = Float.valueOf(value).floatValue();

					value = vs[index++];
					float ry = Float.valueOf(value).floatValue();
					add(Float.valueOf(OP_ROUND_RECT))
							.add(Float.valueOf(x)).add(Float.valueOf(y))
							.add(Float.valueOf(x2)).add(Float.valueOf(y2))
							.add(Float.valueOf(rx)).add(Float.valueOf(ry));
					// 更新边界
					bound.union(x, y, x2, y2);

				} else if (value.equals("I")) {
					// 图标
					value = vs[index++];
					String icon = value;
					add(Float.valueOf(OP_ICON)).add(icon);

				}

				else if (value.equals("P")) {
					// 画笔，值被忽略
					value = vs[index++];
					// The word after P is consumed but ignored; the record always stores 1.
					add(Float.valueOf(OP_PAINT))
							.add(Float.valueOf(1));

				} else if (value.equals("F")) {
					// 填充
					value = vs[index++];
					// Only the exact word ON gives 1; anything else, including "on", stores 0.
					boolean v = "ON".equals(value);
					add(Float.valueOf(OP_FILL))
							.add(Float.valueOf(v ? 1 : 0));

				}

				else if (value.equals("VB")) {
					// viewBox
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x2 = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y2 = Float.valueOf(value).floatValue();

					// VB only sets viewBox and adds nothing to the stream.
					viewBox.top = y;
					viewBox.left = x;
					viewBox.right = x2;
					viewBox.bottom = y2;

				} else if (value.equals("S")) {
					// 线宽
					value = vs[index++];
					// The width is stored already passed through s(), multiplied by scale and
					// raised to at least 1; with scale 1, 0.5 is stored as 1.
					float s = s(Float.valueOf(value).floatValue());
					add(Float.valueOf(OP_WIDTH))
							.add(Float.valueOf(s));
				}

				else if (value.equals("RO")) {
					// 旋转
					value = vs[index++];
					float a = Float.valueOf(value).floatValue();

					value = vs[index++];
					float x = Float.valueOf(value).floatValue();
					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					add(Float.valueOf(ROTATE))
							.add(Float.valueOf(a)).add(Float.valueOf(x))
							.add(Float.valueOf(y));

				}

				else if (value.equals("TR")) {
					// 平移
					value = vs[index++];
					float x = Float.valueOf(value).floatValue();

					value = vs[index++];
					float y = Float.valueOf(value).floatValue();

					add(Float.valueOf(TRANLATE))
							.add(Float.valueOf(x)).add(Float.valueOf(y));

				} else if (value.equals("LE")) {

					value = vs[index++];
					// Any LE token switches on level mode for the whole path, including colour
					// records parsed before it.
					this.levelEnable = true;
					add(Float.valueOf(OP_LEVEL))
							.add(new String(Toolkit.base64Decode(value
									.getBytes())));

				}

				else if (value.equals("BG")) {
					value = vs[index++];
					backgroundColor = value;
					// The raw token is kept in backgroundColor, and its parsed colour is stored as
					// an Integer operand.
					int color = Toolkit.parseColor(value);
					add(
							Float.valueOf(OP_BACKGROUND)).add(new Integer(color));

				} else if (value.equals("#")) {
					value = vs[index++];
					// The token has no "#"; one is prepended before Toolkit.parseColor, mirroring
					// how toString drops the first character.
					Integer color = new Integer(Toolkit.parseColor("#"+value)); 
					add(
							Float.valueOf(OP_COLOR)).add(color);

				} else if (value.equals("&")) {
					value = vs[index++];
					Integer color = new Integer(Toolkit.parseColor("#"+value)); 
					add(
							Float.valueOf(OP_SET_COLOR)).add(color);
					// x and y follow the colour, giving the record opcode, colour, x, y.
					float x = Float.valueOf(vs[index++]).floatValue();		
	    			float y = Float.valueOf(vs[index++]).floatValue();
	    			add(Float.valueOf(x)).add(Float.valueOf(y));
				} else if (value.equals("z")||value.equals("Z")){
					add(
							Float.valueOf(OP_CLOSE));
				}

			}
		} catch (IndexOutOfBoundsException e) {
			// Only running out of tokens is converted here; malformed numbers propagate as
			// NumberFormatException.
			throw new RuntimeException("bad data ", e);
		}
	}

	/**
	 * Only stores the fields. No size record is added, and toString writes SZ from bound, not from
	 * these.
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {

		// 根据边界来计算
		computeBounds(this.bound, false);
		// computeBounds refreshes borderBound, but the SZ values come from bound: a bound of
		// (10,10)-(110,60) writes "SZ 100.0,50.0 ".
		float width = bound.width();
		float height = bound.height();

		StringBuffer sb = new StringBuffer();

		sb.append("SZ ").append(width).append(",").append(height).append(" ");
		toString(sb);
		return sb.toString();
	}

	public void reset() {
		// Clears only the records and lastColor; stringMap, bound, viewBox, offsets and
		// levelEnable keep their values. With lastColor back to 0, a following color(0) adds
		// nothing.
		this.getPaintStream().clear();
		lastColor = 0;
	}

	public void tranlate(float x, float y) {
		// Unlike the geometry builders, translate and rotate store their values without scale()
		// and leave bound unchanged.
		add(Float.valueOf(TRANLATE))
				.add(Float.valueOf(x)).add(Float.valueOf(y));
	}

	/**
	 * Opcodes for rotate and translate records; being static final, they are shared by all
	 * instances, unlike the OP_ fields.
	 */
	private static final float ROTATE = 50;

	private static final float TRANLATE = 51;

	/**
	 * 
	 * @param value
	 *            旋转的角度
	 * @param x
	 * @param y
	 */
	public void rotate(float value, float x, float y) {
		add(
				Float.valueOf(ROTATE))
				.add(Float.valueOf(value)).add(Float.valueOf(x))
				.add(Float.valueOf(y));
	}

	public void text(String text, int anchor, String font, int size) {
		// The record is opcode, text key, anchor, font key, scaled size. The text is drawn at the
		// last collected point, not at a position given here.
		add(Float.valueOf(OP_TEXT)).add(text)
				.add(Float.valueOf(anchor)).add(font)
				.add(Float.valueOf(scale(size)));
	}

	public void background(String color) {
		// The colour string is stored under a key; toString and paint both consume that operand
		// and discard it.
		add(Float.valueOf(OP_BACKGROUND))
				.add(color);
	}

	public void fill(boolean value) {
		add(Float.valueOf(OP_FILL))
				.add(Float.valueOf(value ? 1 : 0));
	}

	/**
	 * 设置当前绘制节点
	 * 
	 * @param level
	 */
	public void level(String level) {
		// A level marker switches on level mode, which changes how paint flushes on colour
		// changes.
		this.levelEnable = true;
		add(Float.valueOf(OP_LEVEL)).add(
				level);

	}

	/**
	 * 设置当前绘制默认的颜色
	 * 
	 * @param color
	 */
	public void color(int color) {
		// Repeated calls with the same colour add one record only. lastColor also changes during
		// paint, which can make a later call with that colour add nothing.
		if (lastColor != color) {
			add(Float.valueOf(OP_COLOR))
					.add(new Integer(color));
			lastColor = color;
		}
	}

	public void icon(String icon) {
		add(Float.valueOf(OP_ICON)).add(
				icon);
	}

	protected Number toNumber(float value) {
		// Casting truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
		if (toInt)
			return (int) value;
		return value;
	}

	public void size(float width) {
		// Only scale() applies here; the at-least-1 floor of s() is applied when the record is
		// read.
		width = scale(width);
		add(Float.valueOf(OP_WIDTH)).add(
				Float.valueOf(width));
	}

	public void moveTo(float x, float y) {
		// Points are scaled before storing, and bound is widened with the stored values.
		float x1 = scale(x);
		float y1 = scale(y);

		add(Float.valueOf(OP_MOVE)).add(Float.valueOf(x1)).add(
				Float.valueOf(y1));
		bound.union(x1, y1);
	}

	public void lineTo(float x, float y) {
		float x1 = scale(x);
		float y1 = scale(y);

		add(Float.valueOf(OP_LINE)).add(Float.valueOf(x1)).add(
				Float.valueOf(y1));
		bound.union(x1, y1);
	}

	public void offset(float x, float y) {
		x = scale(x);
		y = scale(y);
		// Offsets accumulate across calls and shift bound by the same amount. Stored records are
		// untouched; only x() and y() apply the offset when drawing.
		offsetX += x;
		offsetY += y;
		bound.offset(x, y);
	}

	public void offsetTo(float x, float y) {
		x = scale(x);
		y = scale(y);
		// Replaces the offset and moves bound's top-left corner to it, keeping bound's width and
		// height.
		offsetX = x;
		offsetY = y;
		bound.offsetTo(x, y);
	}

	public void close() {
		add(
				Float.valueOf(OP_CLOSE));

	}

	public void setColor(int start, float x, float y) {
		// Stores the colour as an Integer and the point unscaled; paint passes it to the canvas
		// together with the colour from the preceding colour record.
		add(Float.valueOf(OP_SET_COLOR)).add(Integer.valueOf(start)).add(Float.valueOf(x)).add(
				Float.valueOf(y));
		
	}

	/**
	 * Returns its argument unchanged. moveTo, lineTo, the curve and rectangle builders, size, text
	 * and the offset methods route values through it; addArc, rotate, tranlate and setColor do
	 * not.
	 */
	public float scale(float value) {
		return value;
	}

	public void quadTo(float x1, float y1, float x2, float y2) {
		x1 = scale(x1);
		y1 = scale(y1);

		x2 = scale(x2);
		y2 = scale(y2);

		add(Float.valueOf(OP_QUAD)).add(Float.valueOf(x1)).add(
				Float.valueOf(y1));

		add(Float.valueOf(x2)).add(
				Float.valueOf(y2));

		// Both the control point and the end point widen bound.
		bound.union(x1, y1);
		bound.union(x2, y2);
	}

	public void cubicTo(float x, float y, float x2, float y2, float x3,
			float y3) {
		x = scale(x);
		y = scale(y);

		x2 = scale(x2);
		y2 = scale(y2);

		x3 = scale(x3);
		y3 = scale(y3);
		add(Float.valueOf(OP_CUBIC)).add(
				Float.valueOf(x)).add(Float.valueOf(y));

		add(Float.valueOf(x2)).add(
				Float.valueOf(y2));

		add(Float.valueOf(x3)).add(
				Float.valueOf(y3));
		// Only the end point widens bound; the two control points do not.
		bound.union(x3, y3);
	}

	public void addRect(RectF rect, Direction dir) {
		// Works on a copy, so the caller's rectangle keeps its values.
		rect = new RectF(rect);
		rect.left = scale(rect.left);
		rect.top = scale(rect.top);

		rect.right = scale(rect.right);
		rect.bottom = scale(rect.bottom);

		add(Float.valueOf(OP_RECT)).add(
				Float.valueOf(rect.left)).add(Float.valueOf(rect.top));

		add(Float.valueOf(rect.right)).add(
				Float.valueOf(rect.bottom));

		bound.union(rect);
	}

	public void addOval(RectF rect, Direction dir) {
		rect = new RectF(rect);
		rect.left = scale(rect.left);
		rect.top = scale(rect.top);

		rect.right = scale(rect.right);
		rect.bottom = scale(rect.bottom);

		add(Float.valueOf(OP_OVAL)).add(
				Float.valueOf(rect.left)).add(Float.valueOf(rect.top));

		add(Float.valueOf(rect.right)).add(
				Float.valueOf(rect.bottom));

		bound.union(rect);
	}

	public void addPath(Path path) {
		// Appends the other path's records and strings and widens bound; because string keys come
		// from the shared counter, they do not clash. The other path's offset, scale and
		// levelEnable are not taken over, so the merged records are drawn with this path's
		// settings.
		this.getPaintStream().addAll(path.getPaintStream());
		this.stringMap.putAll(path.stringMap);
		this.bound.union(path.bound);
	}

	public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {
		// 放大矩形的值

		rect = new RectF(rect);
		rect.left = scale(rect.left);
		rect.top = scale(rect.top);

		rect.right = scale(rect.right);
		rect.bottom = scale(rect.bottom);

		// Radii go through scale() like the corners.
		rx = scale(rx);
		ry = scale(ry);
		add(
				Float.valueOf(OP_ROUND_RECT)).add(
				Float.valueOf(rect.left)).add(Float.valueOf(rect.top));

		add(Float.valueOf(rect.right)).add(
				Float.valueOf(rect.bottom));

		add(Float.valueOf(rx)).add(
				Float.valueOf(ry));
		bound.union(rect);
	}

	public void addArc(RectF rect, float startAngle, float sweepAngle) {
		// Stores the rectangle and angles unscaled; paint reads these six values and draws nothing
		// for them.
		add(Float.valueOf(OP_ARC)).add(
				Float.valueOf(rect.left)).add(Float.valueOf(rect.top));

		add(Float.valueOf(rect.right)).add(
				Float.valueOf(rect.bottom));

		add(Float.valueOf(startAngle)).add(
				Float.valueOf(sweepAngle));

		bound.union(rect);

	}

	public void computeBounds(RectF bounds, boolean top) {
		// borderBound becomes the union of viewBox and bounds; RectF.union(RectF) skips an empty
		// argument.
		borderBound.setEmpty();

		borderBound.union(viewBox);
		borderBound.union(bounds);
	}

	public float s(Float value) {
		// Scales and floors at 1: with scale 0.5, a value of 1 gives 0.5 and is raised to 1. A
		// null value throws on unboxing.
		float v = scale * value;
		if (v < 1) {
			v = 1;
		}
		return v;
	}

	public float y(float value) {
		// Maps a stored coordinate to the canvas: with scale 2 and offsetY 5, y(10) is 25. x()
		// does the same with offsetX.
		return scale * value + offsetY;
	}

	public float x(float value) {
		return scale * value + offsetX;
	}

	public void draw(MindCanvas canvas) {
		try {
			// Any failure while painting is printed and swallowed. Levels already flushed stay on
			// the canvas, and geometry gathered since the last flush is not drawn.
			this.paint(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public RectF getBound() {
		return bound;
	}

	public void setBound(RectF bound) {
		// Replaces the reference, so later builder calls widen the caller's rectangle.
		this.bound = bound;
	}

	/**
	 * Declared late, but initialised with the other fields before any constructor body runs, so
	 * parse in the string constructor can use it.
	 */
	private RectF bound = new RectF();

	public void setLevelEnable(boolean levelEnable) {
		this.levelEnable = levelEnable;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public RectF getBorderBound() {
		return borderBound;
	}

	public RectF getViewBox() {
		return viewBox;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public float getScale() {
		return scale;
	}

	/**
	 * Written only during paint; before the first paint both values are 0.
	 */
	public int getLastLevel() {
		return lastLevel;
	}

	public int getLastLevel2() {
		return lastLevel2;
	}

}
