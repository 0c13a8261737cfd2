/*
 * Holds a 2D point plus a pos value, with one equality test within a distance and one on truncated
 * integer coordinates.
 */
package com.pririnex.graphics;

public class Point
{
  public float x;
  public float y;
  public float pos;

  public Point(float[] point, float pos)
  {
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
   * Both axes must differ by strictly less than dis, e.g. (1,1) and (1.5,1.9) match at dis 1; a
   * non-Point argument throws ClassCastException.
   */
  public boolean equals(Object o, float dis) {
	  Point p1 = (Point)o;
	  return (Math.abs(p1.x-x)<dis&&Math.abs(p1.y-y)<dis);
  }
  /**
   * The int casts truncate toward zero, so (2.9,3) equals (2.1,3.5); pos is not compared.
   */
  public boolean equals(Object o)
  {
    Point p1 = (Point)o;
    int x1 = (int)p1.x;
    int y1 = (int)p1.y;

    int x2 = (int)this.x;
    int y2 = (int)this.y;
    System.out.println(x1 + ","+y1);
    System.out.println(y2 + ","+y2);
    System.out.println("-----");
    return (x1 == x2) && (y1 == y2);
  }
}
