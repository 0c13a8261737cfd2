/*
 * Mutable 2D point carrying an optional pos value, compared either within a tolerance or by
 * truncated integer coordinates.
 */
package pririnex.graphics;

/**
 * 点
 */
public class Point {
	
	public float x;
	public float y;
	public float pos;

	public Point(float[] point, float pos) {
		this.x = point[0];
		this.y = point[1];
		this.pos = pos;
	}

	public Point() { 
	}

	public Point(float x, float y, float pos) {
		this.x = x;
		this.y = y;
		this.pos = pos;
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Both axes must differ by strictly less than range, and an argument that is not a Point
	 * throws ClassCastException.
	 */
	public boolean equals(Object obj, float range) {
		Point p = ((Point) obj);
		return Math.abs(p.x - x) < range && Math.abs(p.y - y) < range;
	}

	@Override
	public boolean equals(Object obj) {
		Point p = ((Point) obj);
		
		// intValue truncates toward zero, so 1.9 and 1.2 match, as do -0.5 and 0.5.
		int x1 = Float.valueOf(p.x).intValue() ;
		int y1 = Float.valueOf(p.y).intValue() ;
		int x2 = Float.valueOf(this.x).intValue() ;
		int y2 = Float.valueOf(this.y).intValue() ;
		
		System.out.println(x1 + "," + y1);
		System.out.println(y2 + "," + y2);
		System.out.println("-----");
		return x1 == x2 && y1 == y2;
	}
}
