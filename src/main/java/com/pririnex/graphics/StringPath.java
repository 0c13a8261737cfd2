/*
 * Records drawing calls as a compact text command string and replays that string onto a
 * MindCanvas. Recording methods append a letter code followed by integer-truncated coordinates to
 * the buffer, and the shape methods also widen borderBound. toString puts an SZ header in front
 * carrying the bound's width and height, and the String constructor reads that header back. draw
 * splits the buffer on spaces and commas and turns each code into canvas calls, tracking a current
 * pen point. Replay maps coordinates through x() and y(), either adding the accumulated offset or,
 * in percent mode, scaling by width and height.
 */
package com.pririnex.graphics;

import android.graphics.RectF;

public class StringPath {
	/**
	 * Holds the space-separated command stream; the arguments inside a command are joined by
	 * commas or spaces, so no recorded token may itself contain either character.
	 */
	StringBuffer buffer=new StringBuffer();
	float currentX;
	float currentY;
	float x;
	float y;
	float startX=0;
	float startY=0;
	float width;
	float height;
	boolean start=false;
	/**
	 * Union of every recorded shape, shifted by offset and offsetTo; toString and computeBounds
	 * report it. A new RectF is all zero, and point unions from moveTo or lineTo only widen it, so
	 * the origin stays inside.
	 */
	RectF borderBound=new RectF();
	RectF innerBound=new RectF();
	private RectF bound=new RectF();
	/**
	 * Chooses the coordinate mapping in x(), y() and s(); percent() sets it while recording and P
	 * commands set it during replay.
	 */
	boolean percent;
	
	
	/**
	 * Only input starting with "SZ " is kept; any other string leaves the buffer empty. The whole
	 * string, header included, is stored, so replay reads the SZ size again. For "SZ 100,50 M 0,0
	 * " the comma is at index 6 and the next space at 9, giving width "100" and height "50".
	 */
	public StringPath(String path) {
		buffer=new StringBuffer();
		if(path.startsWith("SZ ")){
			buffer.append(path);
			int pp=path.indexOf(',');
			int p=path.indexOf(' ', pp);
			String width=path.substring(3, pp);
			String height=path.substring(pp+1,p);
			borderBound.right=Float.parseFloat(width);
			borderBound.bottom=Float.parseFloat(height);
			bound.right=borderBound.right;
			bound.bottom=borderBound.bottom;
		}
	}
	
	public StringPath(){
		
	}
	
	/**
	 * Width and height used by percent mapping; an SZ command met during replay overwrites them.
	 */
	public void setSize(float width,float height){
		this.width=width;
		this.height=height;
	}
	
	public String toString(){
		// Rewrites the shared bound from borderBound on each call. After moveTo(10,20) and
		// lineTo(30,40) on a new path the bound is (0,0,30,40), giving "SZ 30.0,40.0 M 10,20 L
		// 30,40 ".
		computeBounds(bound, false);
		float width=bound.width();
		float height=bound.height();
		return "SZ "+width+","+height+" "+buffer.toString();
	}
	
	public float scale(float f){
		return f;
	}
	
	/**
	 * Clears only the recorded commands; bounds, offsets and lastColor keep their values.
	 */
	public void reset(){
		buffer=new StringBuffer();
	}
	
	String backgroundColor;
	public void text(String value,int align,String font,int size){
		   // Base64 keeps spaces and commas in the text from splitting the token during replay;
		   // font is written raw, so it must contain neither.
		   String encoded= new String(Toolkit.base64Encode(value.getBytes()));
		   buffer.append("T ").append(encoded).append(",").append(align).append(",").append(font).append(",").append((int)scale(size)).append(" ") ;
	   }
	public void background(String color){
		buffer.append("BG ").append(color).append(" ");
	}
	
	public void percent(boolean v){
		this.percent=v;
		buffer.append(v?"P ON ":"P OFF ");
	}
	
	public void fill(boolean v){
		buffer.append(v?"F ON ":"F OFF ");
	}
	
	int lastColor;
	public void color(int color){
		// Repeats of the last color are skipped, and lastColor starts at 0, so a first call with 0
		// writes nothing. Negative ARGB values print as eight hex digits, e.g. 0xFFFF0000 as
		// ffff0000.
		if(lastColor!=color){
			buffer.append("# "+Integer.toHexString(color)).append(" ");
			lastColor=color;
		}
	}
	
	public void icon(String c){
		buffer.append("I "+c).append(" ");
	}
	
	/**
	 * Casts toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
	 */
	int toInt(float f){
		return (int)f;
	}
	
	public void size(float v){
		v=scale(v);
		buffer.append("S ").append(toInt(v)).append(" ");
	}
	
	public void moveTo(float x,float y){
		x=scale(x);
		y=scale(y);
		buffer.append("M ").append(toInt(x)).append(",").append(toInt(y)).append(" ");
		borderBound.union(x, y);
	}

	public void lineTo(float px,float py){
		px=scale(px);
		py=scale(py);
		buffer.append("L ").append(toInt(px)).append(",").append(toInt(py)).append(" ");
		borderBound.union(px,py);
	}
	
	float offsetX;
	float offsetY;
	public void offset(float x,float y){
		x=scale(x);
		y=scale(y);
		// Offsets accumulate and take effect only at replay, through x() and y() outside percent
		// mode; commands already recorded keep their raw coordinates.
		offsetX+=x;
		offsetY+=y;
		borderBound.offset(x, y);
	}
	
	public void offsetTo(float x,float y){
		x=scale(x);
		y=scale(y);
		// Replaces the offset and moves borderBound's top-left corner to (x, y) while keeping its
		// size.
		offsetX=x;
		offsetY=y;
		borderBound.offsetTo(x, y);
	}
	
	public void close(){
		buffer.append("Z ");
	}
	
	public void quadTo(float x1,float y1,float x2,float y2){
		x1=scale(x1);
		y1=scale(y1);
		x2=scale(x2);
		y2=scale(y2);
		buffer.append("Q ").append(
				toInt(x1)).append(",").append(
						toInt(y1)).append(" ").append(
								toInt(x2)).append(",").append(
										toInt(y2)).append(" ");
		// The control and end points are passed as the left, top, right and bottom of one
		// rectangle.
		borderBound.union(x1, y1, x2, y2);
		
	}
	public void cubicTo(float x1,float y1,float x2,float y2,float x3,float y3){
		x1=scale(x1);
		y1=scale(y1);
		x2=scale(x2);
		y2=scale(y2);
		x3=scale(x3);
		y3=scale(y3);
		buffer.append("C ").append(
				toInt(x1)).append(",").append(
						toInt(y1)).append(" ").append(
								toInt(x2)).append(",").append(
										toInt(y2)).append(" ").append(
												toInt(x3)).append(",").append(
														toInt(y3)).append(" ");
		// Only the end point widens the bound; the two control points do not.
		borderBound.union(x3, y3);
	}
	public void addRect(RectF rect,android.graphics.Path.Direction dir){
		RectF b=new RectF(rect);
		b.left=scale(b.left);
		b.top=scale(b.top);
		b.right=scale(b.right);
		b.bottom=scale(b.bottom);
		buffer.append("B ").append(
				toInt(b.left)).append(",").append(
						toInt(b.top)).append(" ").append(
								toInt(b.right)).append(",").append(
										toInt(b.bottom)).append(" ");
		borderBound.union(b);
	}
	public void addOval(RectF rect,android.graphics.Path.Direction dir){
		RectF b=new RectF(rect);
		b.left=scale(b.left);
		b.top=scale(b.top);
		b.right=scale(b.right);
		b.bottom=scale(b.bottom);
		buffer.append("O ").append(
				toInt(b.left)).append(",").append(
						toInt(b.top)).append(" ").append(
								toInt(b.right)).append(",").append(
										toInt(b.bottom)).append(" ");
		borderBound.union(b);
	}
	
	// appends the recorded commands of another path, without its size header
	public void addPath(StringPath src){
		buffer.append(src.buffer);
		borderBound.union(src.borderBound);
	}
	
	public void addRoundRect(RectF rect,float rx,float ry,android.graphics.Path.Direction dir){
		RectF b=new RectF(rect);
		b.left=scale(b.left);
		b.top=scale(b.top);
		b.right=scale(b.right);
		b.bottom=scale(b.bottom);
		rx=scale(rx);
		ry=scale(ry);
		buffer.append("R ").append(
				toInt(b.left)).append(",").append(
						toInt(b.top)).append(" ").append(
								toInt(b.right)).append(",").append(
										toInt(b.bottom)).append(" ").append(
												toInt(rx)).append(",").append(
														toInt(ry)).append(" ");
		borderBound.union(b);
	}

	public void addArc(RectF rect,float startAngle,float sweepAngle){
		// Angles are written as floats, unlike the truncated corners.
		buffer.append("A ").append(toInt(rect.left)).append(",").append(toInt(rect.top)).append(
				" ").append(toInt(rect.right)).append(",").append(toInt(rect.bottom)).append(
						" ").append(startAngle).append(",").append(sweepAngle).append(" ");
		borderBound.union(rect);
	}
	
	/**
	 * The flag is ignored; the result is a copy of borderBound.
	 */
	public void computeBounds(RectF bound,boolean b){
		bound.setEmpty();
		bound.union(borderBound);
	}
	
	
	// parses the command string and replays it on the canvas
	private void readPath(String data,MindCanvas canvas){
		canvas.tranlate(0, 0);
		try{
			// String.split drops trailing empty tokens, so the final space does no harm, but an
			// empty buffer yields one empty token that reaches the unknown-command branch. Each
			// branch consumes exactly its own arguments so the index stays on the next command.
			String[] items=data.split("[ ,]");
			for(int i=0;i<items.length;){
				String strItem=items[i++];
				if(strItem.equals("SZ")){
					// SZ sets the size used by percent mapping and grows bound.
					width=Float.valueOf(items[i++]);
					height=Float.valueOf(items[i++]);
					this.borderBound.right=this.width;
					this.borderBound.bottom=this.height;
					this.bound.union(this.borderBound);
				}else if(strItem.equals("M")){
					// M draws nothing; it only sets the start point for the next command.
					float x=Float.valueOf(items[i++]);
					float y=Float.valueOf(items[i++]);
					currentX=x;
					currentY=y;
				}else if(strItem.equals("L")){
					float x2=Float.valueOf(items[i++]);
					float y2=Float.valueOf(items[i++]);
					canvas.drawLine(x(currentX),y(currentY),x(x2),y(y2));
					currentX=x2;
					currentY=y2;
				}else if(strItem.equals("C")){
					float p1x=Float.valueOf(items[i++]);
					float p1y=Float.valueOf(items[i++]);
					float p2x=Float.valueOf(items[i++]);
					float p2y=Float.valueOf(items[i++]);
					float x=Float.valueOf(items[i++]);
					float y=Float.valueOf(items[i++]);
					canvas.cubicTo(x(currentX),y(currentY),x(p1x),y(p1y),x(p2x),y(p2y),x(x),y(y));
					currentX=x;
					currentY=y;
				}else if(strItem.equals("Q")){
					float p1x=Float.valueOf(items[i++]);
					float p1y=Float.valueOf(items[i++]);
					float x2=Float.valueOf(items[i++]);
					float y2=Float.valueOf(items[i++]);
					canvas.quadTo(x(currentX),y(currentY),x(p1x),y(p1y),x(x2),y(y2));
					currentX=x2;
					currentY=y2;
				}else if(strItem.equals("B")){
					float x1=Float.valueOf(items[i++]);
					float y1=Float.valueOf(items[i++]);
					float x2=Float.valueOf(items[i++]);
					float y2=Float.valueOf(items[i++]);
					canvas.drawRect(new RectF(x(x1),y(y1),x(x2),y(y2)));
					// After a box the pen sits at its bottom-right corner; O leaves the pen where
					// it was.
					currentX=x2;
					currentY=y2;
				}else if(strItem.equals("O")){
					float x1=Float.valueOf(items[i++]);
					float y1=Float.valueOf(items[i++]);
					float x2=Float.valueOf(items[i++]);
					float y2=Float.valueOf(items[i++]);
					canvas.drawOval(new RectF(x(x1),y(y1),x(x2),y(y2)));
				}else if(strItem.equals("A")){
					float x1=Float.valueOf(items[i++]);
					float y1=Float.valueOf(items[i++]);
					float x2=Float.valueOf(items[i++]);
					float y2=Float.valueOf(items[i++]);
					float startAngle=Float.valueOf(items[i++]);
					float sweepAngle=Float.valueOf(items[i++]);
				}else if(strItem.equals("T")){//text
					String value=new String(Toolkit.base64Decode(items[i++].getBytes()));
					int align=Integer.valueOf(items[i++]);
					String font=items[i++];
					int size=Integer.valueOf(items[i++]);
					canvas.drawText(value, x(currentX), y(currentY), align,font,(int)s((float)size));
				}else if(strItem.equals("R")){
					float x1=Float.valueOf(items[i++]);
					float y1=Float.valueOf(items[i++]);
					float x2=Float.valueOf(items[i++]);
					float y2=Float.valueOf(items[i++]);
					float rx=Float.valueOf(items[i++]);
					float ry=Float.valueOf(items[i++]);
					canvas.drawRect(new RectF(x(x1),y(y1),x(x2),y(y2)),x(rx),y(ry));
				}else if(strItem.equals("I")){//icon
					String name=items[i++];
					FontDrawable drawable=new FontDrawable(name);
					// Icon size goes through s(), so percent mode scales it by height and it never
					// falls below 1.
					int size=(int)s((float)drawable.getSize());
					drawable.setSize(size);
					drawable.draw(canvas, x(currentX), y(currentY));
				}else if(strItem.equals("P")){//percent mode
					String name=items[i++];
					percent="ON".equals(name);
				}else if(strItem.equals("F")){
					String name=items[i++];
					canvas.setFill("ON".equals(name));
				}else if(strItem.equals("S")){//stroke width
					float f=Float.valueOf(items[i++]);
					f=s(f);
					canvas.setWidth(f);
				}else if(strItem.equals("BG")){//background
					String color=items[i++];
					backgroundColor=color;
				}else if(strItem.equals("#")){
					String color=items[i++];
					// The hex digits written by color() get their # back before parsing.
					int c=Toolkit.parseColor("#"+color);
					canvas.setColor(c);
				}else if(strItem.equals("Z")){
				}else if(strItem.equals("z")){
				}else{
					throw new RuntimeException("unknown command ["+strItem+"]");
				}
			}
		}catch(IndexOutOfBoundsException e){
			// Only index errors from a truncated command are wrapped; a malformed number still
			// throws NumberFormatException.
			throw new RuntimeException("bad data ",e);
		}
	}

	/**
	 * In percent mode the value is a percentage of height, e.g. 5 with height 200 gives 10; any
	 * result below 1 becomes 1.
	 */
	public float s(Float f){
		if(percent){
			f=f/100*height;
		}
		if(f<1)f=1f;
		return f;
	}
	
	
	public float y(float y){
		return percent?y/100*height:offsetY+y;
	}
	
	/**
	 * Percent mode ignores the offset: with width 300, x 50 maps to 150; otherwise x 50 with
	 * offsetX 10 maps to 60.
	 */
	public float x(float x){
		return percent?x/100*width:offsetX+x;
	}
	



	public void draw(MindCanvas canvas) {
		readPath(buffer.toString(),canvas);
	}

	/**
	 * Returns the live RectF, not a copy, and toString overwrites its contents.
	 */
	public RectF getBound() {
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
	
	public RectF getBorderBound(){
		return borderBound;
	}
	
	 
}
