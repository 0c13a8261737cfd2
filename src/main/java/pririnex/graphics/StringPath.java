/*
 * Records drawing commands as a compact text string and replays that string onto a MindCanvas. The
 * shape methods pass coordinates through scale, append a letter code with values truncated to
 * integers, and widen borderBound to cover what they added. toString puts an "SZ width,height"
 * header taken from borderBound in front of the commands, and the String constructor reads such a
 * header back. draw hands the buffer to readPath, which splits it into tokens and maps each
 * coordinate through x and y, either as a percentage of width and height or as an absolute value
 * shifted by the offsets.
 */
package pririnex.graphics;

import android.graphics.Path.Direction;
import android.graphics.RectF;

/**
 * 以字符串描述路径
 */
public class StringPath {
	StringBuffer buffer = new StringBuffer();
	float startX = 0;
	float startY = 0;
	boolean start = false;
	float x;
	float y;
	/**
	 * Width and height are the reference size for percent mode in x, y and s; they come from
	 * setSize and are overwritten by any SZ command met during replay.
	 */
	float width;
	float height;
	boolean percent;
	String backgroundColor;
	/**
	 * Holds the size written in the toString header; computeBounds refreshes it from borderBound
	 * on every call.
	 */
	private RectF bound = new RectF();
	/**
	 * Offsets are in scaled units and are added by x and y only when percent mode is off.
	 */
	float offsetX;
	float offsetY;
	/**
	 * Extent of everything recorded, widened by each shape command; it starts as an empty
	 * rectangle at the origin.
	 */
	RectF borderBound = new RectF();
	RectF innerBound = new RectF();

	public StringPath() {
	}

	public StringPath(String path) {
		buffer = new StringBuffer();
		// Text without a leading "SZ " leaves the buffer empty. Otherwise the whole text, header
		// included, is kept, and readPath later reads the header as an SZ command.
		if (path.startsWith("SZ ")) {
			buffer.append(path);
			int dot = path.indexOf(',');
			int endIdx = path.indexOf(' ', dot);
			// For "SZ 40.0,20.0 M 0,0 " the width is the text from index 3 to the first comma
			// ("40.0") and the height runs from that comma to the next space ("20.0"), giving
			// bounds from 0,0 to 40,20.
			String w = path.substring(3, dot);
			String h = path.substring(dot + 1, endIdx);
			borderBound.right = Float.parseFloat(w);
			borderBound.bottom = Float.parseFloat(h);
			bound.right = borderBound.right;
			bound.bottom = borderBound.bottom;
		}
	}

	public void setSize(float w, float h) {
		width = w;
		height = h;
	}

	@Override
	public String toString() {
		computeBounds(bound, false);
		return "SZ " + bound.width() + "," + bound.height() + " "
				+ buffer.toString();
	}

	/**
	 * Only the command text and the color memory are cleared; borderBound, the offsets and percent
	 * keep their values.
	 */
	public void reset() {
		buffer = new StringBuffer();
		lastColor = 0;
	}

	public void text(String value,int  align, String fontType, int size){
		// Base64 keeps spaces and commas in the text from splitting tokens in readPath; fontType
		// is written as is, so it must contain neither.
		String str=new String(Toolkit.base64Encode(value.getBytes()));
		buffer.append("T ").append(str).append(",").append(align)
				.append(",").append(fontType).append(",").append((int)scale( size)).append(" ");
	}

	public void background(String color){
		buffer.append("BG ").append(color).append(" ");
	}

	public void percent(boolean percent){
		this.percent=percent;
		buffer.append(percent?"P ON ":"P OFF ");
	}

	public void fill(boolean type){
		buffer.append(type?"F ON ":"F OFF ");
	}
	// 最近一次颜色
	int lastColor;

	public void color(int color){
		// lastColor starts at 0 and reset sets it back to 0, so color(0) emits nothing until
		// another color has been recorded. The value is written in lowercase hex without '#', so
		// 0xFFFF0000 becomes "ffff0000".
		if(lastColor != color){
			buffer.append("# " + Integer.toHexString(color)).append(" ");
			lastColor = color;
		}
	}

	public void icon(String name){
		buffer.append("I "+name).append(" ");
	}

	public void size(float size){
		size=scale(size);
		buffer.append("S ").append(toInt(size)).append(" ");
	}

	public void moveTo(float x, float y) {
		x=scale(x);
		y=scale(y);
		// toInt truncates toward zero, so 12.7 is written as 12 and -3.9 as -3, while borderBound
		// receives the untruncated value.
		buffer.append("M ").append(toInt(x)).append(",")
				.append(toInt(y)).append(" ");
		borderBound.union(x, y);
	}

	public void lineTo(float x, float y) {
		x=scale(x);
		y=scale(y);
		buffer.append("L ").append(toInt(x)).append(",")
				.append(toInt(y)).append(" ");
		borderBound.union(x, y);
	}

	public void offset(float dx,float dy){
		dx=scale(dx);
		dy=scale(dy);
		// Offsets accumulate, so calling offset(5,0) twice gives offsetX 10; borderBound shifts by
		// the same amount.
		this.offsetX+=dx;
		this.offsetY+=dy;
		borderBound.offset(dx, dy);
	}

	public void offsetTo(float x,float y){
		x=scale(x);
		y=scale(y);
		this.offsetX=x;
		this.offsetY=y;
		// Moves borderBound so its top-left corner sits at (x, y) while keeping its size.
		borderBound.offsetTo(x, y);
	}

	public void close() {
		buffer.append("Z ");
	}

	public void quadTo(float x1, float y1, float x2, float y2) {
		x1=scale(x1);
		y1=scale(y1);
		x2=scale(x2);
		y2=scale(y2);
		buffer.append("Q ").append(toInt(x1))
		.append(",").append(toInt(y1)).append(" ").append(toInt(x2))
		.append(",").append(toInt(y2)).append(" ");
		// Both the control point and the end point widen the bound; cubicTo below widens it by its
		// end point only.
		borderBound.union(x1, y1);
		borderBound.union(x2, y2);
		
	}

	public void cubicTo(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		x1=scale(x1);
		y1=scale(y1);
		x2=scale(x2);
		y2=scale(y2);
		x3=scale(x3);
		y3=scale(y3);
		buffer.append("C ")
		.append(toInt(x1)).append(",").append(toInt(y1))
		.append(" ").append(toInt(x2)).append(",").append(toInt(y2)).append(" ").append(toInt(x3))
		.append(",").append(toInt(y3)).append(" ");
		borderBound.union(x3, y3);
	}

	public void addRect(RectF rect, Direction dir) {
		// The rectangle is copied so that scaling does not change the caller's RectF.
		RectF b= new RectF(rect);
		b.left=scale(b.left);
		b.top=scale(b.top);
		b.right=scale(b.right);
		b.bottom=scale(b.bottom);
		buffer.append("B ").append(toInt(b.left)).append(",")
				.append(toInt(b.top)).append(" ").append(toInt(b.right)).append(",")
				.append(toInt(b.bottom)).append(" ");
		borderBound.union(b);
	}

	public void addOval(RectF rect, Direction dir) {
		RectF o= new RectF(rect);
		o.left=scale(o.left);
		o.top=scale(o.top);
		o.right=scale( o.right);
		o.bottom=scale(o.bottom);
		buffer.append("O ").append(toInt(o.left)).append(",")
				.append(toInt(o.top)).append(" ").append(toInt(o.right)).append(",")
				.append(toInt(o.bottom)).append(" ");
		borderBound.union(o);
	}

	public void addPath( StringPath path) {
		// The nested path's text carries its own SZ header, which readPath meets in the middle of
		// the command stream.
		buffer.append(path.toString());
		borderBound.union(path.borderBound);
	}

	public void addRoundRect(RectF rect, float rx, float ry, Direction dir) {
		RectF b= new RectF(rect);
		b.left=scale(b.left);
		b.top=scale( b.top);
		b.right=scale( b.right);
		b.bottom=scale( b.bottom);
		rx=scale(rx);
		ry=scale(ry);
		buffer.append("R ").append(toInt(b.left)).append(",")
				.append(toInt(b.top)).append(" ").append(toInt(b.right)).append(",")
				.append(toInt(b.bottom)).append(" ")
				.append(toInt(rx)).append(",")
				.append(toInt(ry)).append(" ");
		borderBound.union(b);
	}

	public void addArc(RectF oval, float startAngle, float sweepAngle) {
		// Unlike the other shapes, the oval corners are written without passing through scale.
		buffer.append("A ").append(toInt(oval.left)).append(",")
				.append(toInt(oval.top)).append(" ").append(toInt(oval.right)).append(",")
				.append(toInt(oval.bottom)).append(" ")				
				.append(startAngle).append(",").append(sweepAngle).append(" ");
		borderBound.union(oval);
		
	}

	public void computeBounds(RectF outBound, boolean traverseInset) {
		outBound.setEmpty();
		outBound.union(borderBound);
	}

	/**
	 * 画出文本路径
	 * @param s
	 * @param canvas
	 */
	private void readPath(String s,MindCanvas canvas ){	
		canvas.tranlate(0, 0);
		// Recording starts in absolute mode, so replay does too; "P" switches it as recorded.
		percent = false;
		try {
			// Splitting on single spaces or commas gives one token per value, and String.split
			// drops the empty tokens left by the final space. Each command then consumes a fixed
			// number of tokens.
			String[] data=s.split("[ ,]");			
			for(int i=0;i<data.length;){
				String cmd=data[i++];
				// A nested path appended by addPath brings its own SZ header. It replaces width
				// and height for the commands after it; the recorded bound stays as it is.
				if(cmd.equals("SZ")){					
					width=Float.valueOf(data[i++]);
					height=Float.valueOf(data[i++]);
					
					bound.union(borderBound);
				}
				else if(cmd.equals("M")){
					// cx and cy hold the current point. M only moves it; L, C and Q draw from it
					// and move it to their end point, and B moves it as well.
					cx = Float.valueOf(data[i++]);
					cy = Float.valueOf(data[i++]);
				}else if(cmd.equals("L")){
					float zx = Float.valueOf(data[i++]);
					float zy = Float.valueOf(data[i++]);
					
					canvas.drawLine(x(cx), y(cy), x(zx), y(zy));
					cx = zx;
					cy = zy;
				}else if(cmd.equals("C")){
					float ax=Float.valueOf(data[i++]);
					float ay=Float.valueOf(data[i++]);
					float bx=Float.valueOf(data[i++]);
					float by=Float.valueOf(data[i++]);
					float zx = Float.valueOf(data[i++]);
					float zy = Float.valueOf(data[i++]);
					
					canvas.cubicTo(x(cx), y(cy), x(ax), y(ay), x(bx), y(by), x(zx), y(zy));				
					cx = zx;
					cy = zy;
				}else if(cmd.equals("Q")){
					float ax=Float.valueOf(data[i++]);
					float ay=Float.valueOf(data[i++]);
					float bx=Float.valueOf(data[i++]);
					float by=Float.valueOf(data[i++]);
					
					canvas.quadTo(x(cx), y(cy), x(ax), y(ay), x(bx), y(by));
					cx = bx;
					cy = by;
				}else if(cmd.equals("B")) {
				
					float ax=Float.valueOf(data[i++]);
					float ay=Float.valueOf(data[i++]);
					float bx=Float.valueOf(data[i++]);
					float by=Float.valueOf(data[i++]);
					
					// The current point moves to the rectangle's second corner; O below leaves it
					// unchanged.
					canvas.drawRect(new RectF(x(ax),y(ay),x(bx),y(by)));
					cx = bx;
					cy = by;
				}else if(cmd.equals("O")){
					float ax=Float.valueOf(data[i++]);
					float ay=Float.valueOf(data[i++]);
					float bx=Float.valueOf(data[i++]);
					float by=Float.valueOf(data[i++]);
					canvas.drawOval(new RectF(x(ax),y(ay),x(bx),y(by)));
				}
				else if (cmd.equals("A")) {
					// arcs are parsed but not drawn
					float tx=Float.valueOf(data[i++]);
					float ty=Float.valueOf(data[i++]);
					float bx=Float.valueOf(data[i++]);
					float by=Float.valueOf(data[i++]);
					float startAngle = Float.valueOf(data[i++]);
					float sweepAngle = Float.valueOf(data[i++]);
				}
				else if(cmd.equals("T")){
					// Text and icons are placed at the current point rather than at a coordinate
					// of their own.
					String text=data[i++];
					byte [] base64=text.getBytes();
					String value=new String(Toolkit.base64Decode(base64));
					int align=Integer.valueOf(data[i++]);
					String fontType = data[i++];
					int size=Integer.valueOf(data[i++]);
					
					canvas.drawText(value, x(cx), y(cy), align, fontType, (int)s(Float.valueOf(size)));
					
				}else if(cmd.equals("R")){
					float ax=Float.valueOf(data[i++]);
					float ay=Float.valueOf(data[i++]);
					float bx=Float.valueOf(data[i++]);
					float by=Float.valueOf(data[i++]);
					float rx=Float.valueOf(data[i++]);
					float ry=Float.valueOf(data[i++]);
					
					// Radii are mapped as distances. In absolute mode x(rx)-x(0) cancels the
					// offset, so rx 4 with offsetX 5 gives 9-5 = 4; in percent mode with width 200
					// it gives 4/100*200 = 8.
					canvas.drawRect(new RectF(x(ax),y(ay),x(bx),y(by)),x(rx)-x(0),y( ry)-y(0));
				}
				else if(cmd.equals("I")){
					String icon=data[i++];
					FontDrawable d = new FontDrawable(icon);
					d.setSize((int)s(Float.valueOf(d.getSize())));
					d.draw(canvas, x(cx),y( cy));
				}
				else if(cmd.equals("P")){
					percent="ON".equals(data[i++]);
				}
				else if(cmd.equals("F")){
					canvas.setFill("ON".equals(data[i++]));
				}
				else if(cmd.equals("S")){
					String size=data[i++];
					canvas.setWidth(s(Float.valueOf(size)));
				}
				// 背景颜色
				else if (cmd.equals("BG")) {
					backgroundColor=data[i++];
				}
				else if(cmd.equals("#")){
					String colorString=data[i++];
					canvas.setColor(Toolkit.parseColor("#"+colorString));

				}
				else if(cmd.equals("z") || cmd.equals("Z") ){
					// close command: nothing to draw
				}else{
					// Any token that is not a known command code stops the replay with this
					// exception, including a token left behind by a command that carries extra
					// values.
					throw new RuntimeException("unknown command ["+cmd+"]");
				}
			}
			
		} catch (IndexOutOfBoundsException e) {
			// A command with too few values ends up here; a value that is not a number escapes as
			// a NumberFormatException from Float.valueOf.
			throw new RuntimeException("bad data ", e);
		}
		
	}

	/**
	 * Converts a size to pixels in percent mode; never below 1.
	 */
	public float s(Float size) {
		float d=size;
		if(percent){
			d=size/100f*height;
		}
		// In percent mode with height 50, a size of 1 becomes 0.5 and is then raised to 1.
		if(d<1)d=1;
		return d;
	}

	public float y(float y) {
		
		return percent?y/100*height:y+offsetY;
	}

	public float x(float x) {
		
		// Percent mode ignores the offsets: with width 200, x 25 maps to 50, while in absolute
		// mode with offsetX 10 it maps to 35.
		return percent?x/100*width:x+offsetX;
	}
	
	/**
	 * readPath does not reset these, so the current point carries over from the previous replay.
	 */
	float cx;
	float cy;
	
	public void draw( MindCanvas canvas){
		// Replays the buffer without the toString header, so width and height come from setSize
		// unless the buffer itself contains an SZ command.
		readPath(buffer.toString(), canvas);
	}
	
	/**
	 * Identity mapping; the shape, offset, size and text methods call it before recording, while
	 * addArc does not.
	 */
	public float scale(float value){
		return value;
	}
	public RectF getBound() {
		// Returns the live rectangle, which the next toString call overwrites through
		// computeBounds.
		return bound;
	}
	public void setBound(RectF bound) {
		this.bound = bound;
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
	int toInt(float f){
		return (int)f;
	}
}
