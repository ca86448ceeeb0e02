/*
 * Tests whether a point lies inside a polygon by casting a ray toward larger x and counting how
 * many edges it crosses; map polygons are first converted to view points through
 * GCoreMapDisplay.GetPointFromView. The static field mono carries state from one Intersect call to
 * the next, so tests must not run concurrently. Area and centroid come from shoelace sums, and
 * MapPolygonCenter applies them to map coordinates. Instance methods intersect a line or a ray
 * with the edges.
 */
package com.mivinex.android.pristinevalley;

import android.graphics.Point;
import android.graphics.PointF;

///////////////////////////////////////////////////////////////////////////////////////////
/* GCorePolygon.java
// Check whether pt inside polygon.
// 
///////////////////////////////////////////////////////////////////////////////////////////
*/

public class GCorePolygon
{

	/**
	 * mono carries state between successive Intersect calls. It is set after a horizontal edge and
	 * cleared on each counted crossing. Each CheckInside call starts it at 0.
	 */
	static int mono = 0;
	/**
	 * The four bound helpers all read pt[0] first, so count must be at least 1.
	 */
	static int Max_X(Point [] pt, int count)
	{
		int i;
		int x_max = pt[0].x;
		for (i = 1; i < count; i++)
		{
			if (x_max < pt[i].x)
				x_max = pt[i].x;
		}

		return x_max;
	}

	static int Min_X(Point [] pt, int count)
	{
		int i;
		int x_min = pt[0].x;
		for (i = 0; i < count; i++)
		{
			if (x_min > pt[i].x)
				x_min = pt[i].x;
		}

		return x_min;
	}

	static int Max_Y(Point [] pt, int count)
	{
		int i;
		int y_max = pt[0].y;
		for (i = 1; i < count; i++)
		{
			if (y_max < pt[i].y)
				y_max = pt[i].y;
		}

		return y_max;
	}

	static int Min_Y(Point [] pt, int count)
	{
		int i;
		int y_min = pt[0].y;
		for (i = 0; i < count; i++)
		{
			if (y_min > pt[i].y)
				y_min = pt[i].y;
		}

		return y_min;
	}

	/**
	 * Returns 1 when the horizontal ray from (x_test, y_test) toward larger x crosses the edge
	 * from (x1,y1) to (x2,y2). For a slanted edge, the code solves for the x at y_test. The
	 * cross_x != x1 test leaves out the edge's start vertex, so an edge that starts at a shared
	 * vertex does not count it.
	 */
	static int Intersect( float x1, float y1, float x2, float y2, 
						  float x_test, float y_test, int x_max, int x_min)
	{
		int Retval = 0;
		float cross_x;

		if (x1 != x2 && y1 != y2)
		{
			cross_x = ((y_test - y1) * (x2 - x1) / (y2 - y1) + x1);

			if (x1 < x2 && y1 < y2)
			{
				if (cross_x >= x_test && cross_x <= x2 && y_test >= y1 && y_test <= y2 && cross_x != x1)
				{
					Retval = 1;
					mono = 0;
				}
			}
			else if (x1 < x2 && y1 > y2)
			{
				if (cross_x >= x_test && cross_x <= x2 && y_test >= y2 && y_test <= y1 && cross_x != x1)
				{
					Retval = 1;
					mono = 0;
				}
			}
			else if (x1 > x2 && y1 > y2)
			{
				// For edges running toward smaller x, the crossing is bounded by x_max rather than
				// by an end of the edge.
				if (cross_x >= x_test && cross_x <= x_max && y_test <= y1 && y_test >= y2 && cross_x != x1)
				{
					Retval = 1;
					mono = 0;
				}
			}
			else if (x1 > x2 && y1 < y2)
			{
				if (cross_x >= x_test && cross_x <= x_max && y_test >= y1 && y_test <= y2 && cross_x != x1)
				{
					Retval = 1;
					mono = 0;
				}
			}
		}
		else if (x1 == x2)
		{
			if (y1 < y2)
			{
				if (x_test <= x1 && y1 < y_test && y_test <= y2 )
					if( x_test != x1 || mono != 0)
					{
						Retval = 1;
						mono = 0;
					}
			}
			else if (y1 > y2)
			{
				if (x_test <= x1 && y1 > y_test && y_test >= y2)
					if ( x_test != x1 || mono != 0)
					{
						Retval = 1;
						mono = 0;
					}
			}
		}
		else
			mono = 1;

		return Retval;
	}

	// Check whether pt is inside the polygon.
	public static boolean CheckInside(Point [] Poly, int iNumPtsInPolygon, Point pt)
	{
		int i = 0;
		boolean blnInside = false;
		int crossings = 0;
		mono = 0;

		// CHECK THE VERTEX FIRST.
		for (i = 0; i < iNumPtsInPolygon; i++)
		{
			if (Poly[i].x == pt.x && Poly[i].y == pt.y)
			{
				blnInside = true;
				return blnInside;
			}
		}

		int y_max = Max_Y(Poly, iNumPtsInPolygon);
		int y_min = Min_Y(Poly, iNumPtsInPolygon);
		int x_max = Max_X(Poly, iNumPtsInPolygon);
		int x_min = Min_X(Poly, iNumPtsInPolygon);

		// The box test is inclusive, so a point on the box border goes on to the crossing count.
		if (y_min > pt.y || y_max < pt.y || x_min > pt.x || x_max < pt.x)
		{
			return false;
		}

		for(i = 0; i < iNumPtsInPolygon; i++)
		{
		    if( i == iNumPtsInPolygon - 1)
		    {
				if(Intersect(Poly[i].x, Poly[i].y, Poly[0].x, Poly[0].y, pt.x, pt.y, x_max, x_min)==1) crossings++;
		    }
		    else
				if(Intersect(Poly[i].x, Poly[i].y, Poly[i+1].x, Poly[i+1].y, pt.x, pt.y, x_max, x_min)==1) crossings++;

		}
	 
		// An odd count means inside. For the square (0,0),(10,0),(10,10),(0,10) and the point
		// (5,5): the bottom edge sets mono, the right edge at x=10 counts, the top edge sets mono,
		// and the left edge at x=0 lies left of 5 and does not count. That gives 1, so the point
		// is inside.
		if (crossings%2!=0)	 
			return true;
		else		  
			return false;
	}

	/**
	 * mappts needs room for _map_.count points.
	 */
	static void GetMapPoints(GCoreMain._mapdata_ _map_, Point[] mappts)
	{
		int index;
		
		for(index = 0; index < _map_.count; index++){
			Point pt = GCoreMapDisplay.GetPointFromView(_map_.data[index].x, _map_.data[index].y);
			mappts[index] = new Point();
			mappts[index].x = pt.x;
			mappts[index].y = pt.y;
		}
		
	}
	
	static boolean CheckInside(GCoreMain._mapdata_ map, Point pt)
	{
		// The buffer is MAX_DATA_BUFFER long, so map.count must not exceed it.
		Point mappoints[] = new  Point[GCoreMain.MAX_DATA_BUFFER];
		boolean result = false;
		
		if(map.data == null) return result;
		if(map.count == 0) return result;
		
		GetMapPoints(map, mappoints);
		
		result = CheckInside(mappoints, map.count, pt);

		return result;
	}
	public static boolean CheckInside(GCoreMain._mapdata_ map, PointF pt)
	{
		Point mappoints[] = new  Point[GCoreMain.MAX_DATA_BUFFER];
		boolean result = false;
		// Coordinates are truncated toward zero, so (3.9, -0.5) is tested as (3, 0).
		Point mpt = new Point((int)pt.x, (int)pt.y);
		
		if(map.data == null) return result;
		if(map.count == 0) return result;
		
		GetMapPoints(map, mappoints);
		
		result = CheckInside(mappoints, map.count, mpt);

		return result;
	}
	
	public static boolean CheckInsidePosition(GCoreMain._mapdata_ map, double ee, double nn)
	{
		boolean result = false;
		
		if(map.count == 0) return result;
		
		Point pt = GCoreMapDisplay.GetPointFromView(ee, nn);

		result = CheckInside(map, pt);

		return result;
	}

	public static boolean CheckInsideOrNear(GCoreMain._mapdata_ map, double ee, double nn)
	{
		boolean result = false;
		double min_len=100000;
		
		if(map.count == 0) return result;
		
		Point pt = GCoreMapDisplay.GetPointFromView(ee, nn);

		result = CheckInside(map, pt);
		// If the point is not inside, this falls back to the distance from (ee, nn) to the nearest
		// vertex, measured by GCoreUtils.GetLength in map coordinates rather than view ones; a
		// distance under 10 counts as near.
		if(!result) // Check distance between point and map vertexes
		{
			for(int i = 0; i < map.count; i++)
			{
				double len=GCoreUtils.GetLength(ee, nn, map.data[i].x, map.data[i].y); 
				if(len<min_len) 
					min_len=len;
			}
			if(min_len < 10)
			result = true;
		}

		return result;		
	}

	/**
	 * Shoelace formula, with each product taken in double. The square (0,0),(10,0),(10,10),(0,10)
	 * gives 0+100+100+0 = 200, halved to 100; the absolute value is returned whatever the winding.
	 */
	static double PolygonArea(Point[] pt1, int cnt)
	{
		double area = 0; // Accumulates area in the loop
		int j = 0; // Next vertex, wrapping around to the first

		for (int i=0; i<cnt; i++)
		{
			j = (i + 1) % cnt;
			area += (double)pt1[i].x * pt1[j].y;
			area -= (double)pt1[i].y * pt1[j].x;
		}
		area /= 2;
		if(area<0) area = -area;
		
		return(area);
	}

	/**
	 * Centroid formula, with its divisor being 6 times the area from PolygonArea, signed as the
	 * sums are: negative for vertices given clockwise.
	 */
	static Point PolygonCenter(Point [] pt1, int cnt)
	{
	  double cx=0, cy=0;
	  double Area = PolygonArea(pt1, cnt);
	  double Factor = 0, signedSum = 0;
	  int j;
	  Point res = new Point();

	  for (int i=0;i<cnt;i++) 
	  {
		  j = (i + 1) % cnt;
		  Factor = (double)pt1[i].x * pt1[j].y - (double)pt1[j].x * pt1[i].y;
		  signedSum += Factor;
		  cx += (pt1[i].x + pt1[j].x) * Factor;
		  cy += (pt1[i].y + pt1[j].y) * Factor;
	  }
	  // PolygonArea is unsigned, so the sign of the sums is restored here. For the square above,
	  // cx sums to 2000+1000 = 3000, and dividing by 6*100 gives 5.
	  if (signedSum < 0) Area = -Area;
	  	  
	  Area *= 6.0f;
	  Factor = 1 / Area;
	  
	  cx *= Factor;
	  cy *= Factor;
	  
	  res.x=(int)cx;
	  res.y=(int)cy;
	  
	  return(res);
	}

	/**
	 * Vertices become offsets from the smallest x and y, as GCoreUtils.Subtraction gives them, and
	 * are scaled by 10000 into ints for PolygonCenter. The result is then scaled back and added to
	 * that minimum corner, so its resolution is 1/10000 of a map unit. map.data needs at least one
	 * vertex and at most MAX_DATA_BUFFER.
	 */
	static GCoreMain._data_ MapPolygonCenter(GCoreMain._mapdata_ map)
	{
		  GCoreMain._data_ center = new GCoreMain._data_();
		  int i;
		  Point res;
		  Point[] pts = new  Point[GCoreMain.MAX_DATA_BUFFER];
		  double ee,nn;
	      
		  ee=map.data[0].x;
		  nn=map.data[0].y;
		  
		  for(i=1; i<map.count; i++)
		  {
			 if(map.data[i].x < ee) ee=map.data[i].x; 
			 if(map.data[i].y < nn) nn=map.data[i].y; 
		  }
		  
		  for(i=0; i<map.count; i++)
		  {
				pts[i]=new Point();
						 
				pts[i].x  = (int)(10000*GCoreUtils.Subtraction(map.data[i].x , ee));
				pts[i].y  = (int)(10000*GCoreUtils.Subtraction(map.data[i].y , nn));
		  }

		  res = PolygonCenter(pts, map.count);

		  center.x=GCoreUtils.Addition(ee, res.x/10000.0); 
		  center.y=GCoreUtils.Addition(nn, res.y/10000.0);
		
		return center;
	}


	/**
	 * True when (x, y) lies in the closed axis-aligned box spanned by pt1 and pt2, which limits a
	 * computed line crossing to the extent of the edge.
	 */
	boolean CheckValidPoint(Point pt1,  Point pt2, int x, int y)
	{
		boolean ret = true;

		if(pt1.x<pt2.x) 
		{
			if(pt1.y<pt2.y) 
			{
				if(!(pt1.x<=x && x<=pt2.x && pt1.y<=y && y<=pt2.y)) ret=false;
			}
			else
			if(!(pt1.x<=x && x<=pt2.x && pt2.y<=y && y<=pt1.y)) ret=false;
		}
		else 
		{
			if(pt1.y<pt2.y) 
			{
				if(!(pt2.x<=x && x<=pt1.x && pt1.y<=y && y<=pt2.y)) ret=false;
			}
			else
			if(!(pt2.x<=x && x<=pt1.x && pt2.y<=y && y<=pt1.y)) ret=false;
		}
		
	    return ret;
	}

	/**
	 * True when (x, y) lies on the side of ct that the direction (xx, yy) points to. For a
	 * vertical direction y is compared strictly; otherwise only x is compared, and x equal to ct.x
	 * is accepted.
	 */
	boolean CheckVector(Point ct, int xx, int yy, int x, int y)
	{
		boolean ret = true;

		if(xx==0)     // Vertical
		{
			if(yy>0) 
			{
			   if(y<=ct.y) 
				   ret=false;
			}
			else        
			{ 
			   if(y>=ct.y) 
				   ret=false;
			}
		}

		else if(xx>0)
		{
				if(x<ct.x)
				ret=false;
		}

		else
		{
			if(x>ct.x) 
				ret=false;
		}
		
	    return ret;
	}

	/**
	 * Casts a ray from ct in direction (xx, yy) and returns the edge hit farthest from ct, or ct
	 * itself when the direction is zero or nothing is hit. Each edge line meets the ray line where
	 * a1(x-ct.x)+ct.y = a2(x-xi)+yi. A hit is kept only if it lies within the edge box and ahead
	 * of ct, and cross_pt holds up to 128 hits.
	 */
	Point PolygonCross(Point[] points, int cnt, Point ct, int xx, int yy)
	{
		Point[] cross_pt = new Point[128];
		double a1, a2, max; 
		int j, x, y, pt_num=0, max_pt_num=0;
		double len;

		if(xx==0 && yy==0) 
			return(ct);		 

		max=0;

		if(xx!=0)
		{
			a1=yy/(double)xx;
			for(int i=0; i<cnt; i++)
			{
				j = (i + 1) % cnt;

				if(points[j].x!=points[i].x) //if not vertical
				{
					a2=(points[j].y-points[i].y)/(double)(points[j].x-points[i].x);
		 					
					x=(int)((a1*ct.x-a2*points[i].x-ct.y+points[i].y)/(a1-a2));
					y=(int)(a2*(x-points[i].x)+points[i].y);
				}
				else
				{
					x=points[i].x;
					y=(int)(a1*(x-ct.x)+ct.y);
				}
		   					  	  
				if(CheckValidPoint (points[i], points[j], x, y) && 
				   CheckVector     (ct, xx, yy, x, y))
				{
					cross_pt[pt_num++] = GCoreUtils.SetPoint (x, y);
				}
			}
   		}

		else // Vertical
		{
			for(int i=0; i<cnt; i++)
			{
				j = (i + 1) % cnt;

				if(points[j].x!=points[i].x)
				{
					a2=(points[j].y-points[i].y)/(double)(points[j].x-points[i].x);
			 					
					x=ct.x;
					y=(int)(a2*(x-points[i].x)+points[i].y);
			   					  	  
					if(CheckValidPoint (points[i], points[j], x, y) &&
					   CheckVector     (ct, xx, yy, x, y))
					{
						cross_pt[pt_num++] = GCoreUtils.SetPoint (x, y);
					}
				}
			}
		}

		if (pt_num==0)
		   return(ct);
		  
		for(int i=0; i<pt_num; i++)
		{
			len=Math.sqrt(Math.pow(ct.x-cross_pt[i].x, 2) + Math.pow(ct.y-cross_pt[i].y, 2));
				
			if (len>max) 
			{ 
			   max=len; 
			   max_pt_num=i; 
			}
		}

		  return(cross_pt[max_pt_num]);
	}

	/////////////////////////////////////////////////////////////////////////
	// Collect indices of edges crossed by the line through pt1 and pt2 below pt1
	////////////////////////////////////////////////////////////////////////
	 int GetPolygonIntersect(Point  [] pts, int num, Point pt1, Point pt2, int [] nums)
	 {
	      Point ct;
		  int ptsnum = 0;
		  double a1, a2;
		  int x, y, j;

		  ct=pt1;

		  // When pt1 and pt2 share an x, edges are met with the vertical line x = pt1.x and
		  // vertical edges are skipped.
		  if (pt2.x - pt1.x == 0)
		  {
			for (int i = 0; i < num; i++)
			{

				j = (i + 1) % num;

				if (pts[j].x != pts[i].x)
				{
					a2 = (pts[j].y - pts[i].y) / (double)(pts[j].x - pts[i].x);

					x = ct.x;
					y = (int)(a2 * (x - pts[i].x) + pts[i].y);

					if (CheckValidPoint(pts[i], pts[j], x, y) &&
					  x == ct.x && y < ct.y)
					{
						nums[ptsnum] = i;
						ptsnum++;
					}
				}
			}

			return ptsnum;
		  }
		 
		  a1=(pt2.y-pt1.y)/(double)(pt2.x-pt1.x); 

  		  for(int i=0; i<num; i++)
		  {
			j = (i + 1) % num;

			if(pts[j].x==pts[i].x)
			{
				 x=pts[i].x;
				 y=(int)(a1*(x-ct.x)+ct.y);
			}
			else
			{
				 a2=(pts[j].y-pts[i].y)/(double)(pts[j].x-pts[i].x);

				 x=(int)((a1*ct.x-a2*pts[i].x-ct.y+pts[i].y)/(a1-a2));
				 y=(int)(a2*(x-pts[i].x)+pts[i].y);
			}

			// Only crossings with y smaller than pt1.y are recorded, each as the index of the
			// edge's start vertex in nums, which needs room for every recorded edge; the count is
			// returned.
			if(CheckValidPoint(pts[i], pts[j], x, y) && y<ct.y)
			{
					nums[ptsnum] = i;
					ptsnum++;
		   }
	   }

	    return ptsnum;
	 }
	
}
