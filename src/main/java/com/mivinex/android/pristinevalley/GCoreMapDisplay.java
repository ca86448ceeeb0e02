package com.mivinex.android.pristinevalley;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreMain._data_;
import com.mivinex.android.pristinevalley.GCoreMain._hole_;
import com.mivinex.android.pristinevalley.GCoreMain._mapdata_;
import com.mivinex.android.pristinevalley.play.PlayPlayMode;

/**
 * The map of the current hole, rotated so the line from the player (currView) to the target
 * (currCenter) points up, the player at (DISPLAY_BASE_X, DISPLAY_BASE_Y).
 */
public class GCoreMapDisplay {
	public static int DISPLAY_BASE_X = 240;
	public static int DISPLAY_BASE_Y = 400;
	public static int GREEN_BASE_Y = 376;
	public static _data_ currView = new _data_();
	public static _data_ currCenter = new _data_();
	/** Bearing of the target from the player, radians clockwise from north. */
	public static double rotateAngle;
	public static PointF offsetValue = new PointF();
	public static PointF backupValue = new PointF();
	public static float scaleValue = 1.0f;

	/** Screen pixels per metre of the unpanned map. */
	static double pixelPerMetre = 1.0;
	private static int activeGreen;
	private static int activeTee;
	private static boolean positionFixed;
	private static PointF touchStart = new PointF();
	private static PointF touchOffset = new PointF();

	public static void InitMapDisplay() {
		if (GCoreMain.displayWidth > 0) {
			DISPLAY_BASE_X = GCoreMain.displayWidth / 2;
			DISPLAY_BASE_Y = GCoreMain.displayHeight - GCoreMain.displayHeight / 8;
		}
		activeGreen = 0;
		activeTee = 0;
		positionFixed = false;
		resetBackupValue();
	}

	/**
	 * Makes course/hole the current hole. The view stays at the player's position when a fix lies
	 * on this hole, else it moves to the hole's active tee. Throws NullPointerException where the
	 * hole has no data.
	 */
	public static void InitHole(_course_ cp, int course, int hole) throws NullPointerException {
		_hole_ hp = cp.hole[course * cp.course_unit + hole];
		int green = hp.gr_cnt > 1 ? activeGreen : 0;
		_data_ target = (hp.pin_x[green] != 0 || hp.pin_y[green] != 0) ? hp.pin_center[green] : hp.center[green];
		currCenter.x = target.x;
		currCenter.y = target.y;
		cp.curr_course = course;
		cp.curr_hole = hole;
		cp.h_offset = course * cp.course_unit + hole;
		if (!positionFixed || !GCorePolygon.CheckInside3(hp.outline, currView.x, currView.y)) {
			activeTee = 0;
			if (hp.teebox.count > 0) {
				currView.x = hp.teebox.data[0].x;
				currView.y = hp.teebox.data[0].y;
			}
		}
		rotateAngle = GetAngle(cp, 0);
	}

	public static void SetCurrPosition(double lon, double lat) {
		positionFixed = true;
		currView.x = lon;
		currView.y = lat;
	}

	/** Steps the view through the hole's tee points (preview). */
	public static void SetActiveTeebox() {
		_hole_ hp = GCoreMain.CourseData.hole[GCoreMain.CourseData.h_offset];
		if (hp.teebox.count == 0) return;
		activeTee = (activeTee + 1) % hp.teebox.count;
		currView.x = hp.teebox.data[activeTee].x;
		currView.y = hp.teebox.data[activeTee].y;
		rotateAngle = GetAngle(GCoreMain.CourseData, 0);
	}

	public static int GetActiveGreen() {
		return activeGreen;
	}

	public static void SetActiveGreen() {
		activeGreen = activeGreen == 0 ? 1 : 0;
	}

	/** The green in use on this hole: the active one where the hole has two, else 0. */
	public static int GetCurrentGreen() {
		_course_ cp = GCoreMain.CourseData;
		_hole_ hp = cp.hole[cp.h_offset];
		return (hp != null && hp.gr_cnt > 1) ? activeGreen : 0;
	}

	/** East and north metres of (ee, nn) from the player. */
	static double[] Metres(double ee, double nn) {
		double north = GCoreUtils.ToMinutes(nn) - GCoreUtils.ToMinutes(currView.y);
		double east = (GCoreUtils.ToMinutes(ee) - GCoreUtils.ToMinutes(currView.x))
				* Math.cos(Math.toRadians(GCoreUtils.ToMinutes(currView.y) / 60));
		return new double[] { east * 1852.0, north * 1852.0 };
	}

	/** The map point this many metres east and north of the player. */
	public static _data_ MapPointFromMetres(double east, double north) {
		_data_ point = new _data_();
		point.y = GCoreUtils.FromMinutes(GCoreUtils.ToMinutes(currView.y) + north / 1852.0);
		point.x = GCoreUtils.FromMinutes(GCoreUtils.ToMinutes(currView.x)
				+ east / 1852.0 / Math.cos(Math.toRadians(GCoreUtils.ToMinutes(currView.y) / 60)));
		return point;
	}

	/**
	 * Metres from the player to the front and back edges of the green in use, along the line
	 * from the player to the target (GCorePolygon.PolygonCross in decimetres round the target).
	 */
	public static double[] GetGreenEdges(_course_ cp) {
		_mapdata_ green = cp.hole[cp.h_offset].green[GetCurrentGreen()];
		double[] t = Metres(currCenter.x, currCenter.y);
		Point[] points = new Point[green.count];
		for (int i = 0; i < green.count; i++) {
			double[] m = Metres(green.data[i].x, green.data[i].y);
			points[i] = new Point((int) Math.round((m[0] - t[0]) * 10), (int) Math.round((m[1] - t[1]) * 10));
		}
		Point ct = new Point(0, 0);
		int dx = (int) Math.round(-t[0] * 10), dy = (int) Math.round(-t[1] * 10);
		GCorePolygon polygon = new GCorePolygon();
		Point front = polygon.PolygonCross(points, green.count, ct, dx, dy);
		Point back = polygon.PolygonCross(points, green.count, ct, -dx, -dy);
		double length = Math.hypot(t[0], t[1]);
		return new double[] { length - Math.hypot(front.x, front.y) / 10, length + Math.hypot(back.x, back.y) / 10 };
	}

	/** Pixels per metre of the enlarged green. */
	public static double GreenPixelPerMetre(int zoom) {
		return zoom * Math.max(GCoreMain.dispDensity, 1.0f) / 2.0;
	}

	/** A map point on the enlarged green, its centre at (DISPLAY_BASE_X, GREEN_BASE_Y). */
	public static Point GetPointFromGreen(_course_ cp, double ee, double nn, int zoom) {
		_data_ centre = cp.hole[cp.h_offset].center[GetCurrentGreen()];
		double[] c = Metres(centre.x, centre.y), m = Metres(ee, nn);
		double e = m[0] - c[0], n = m[1] - c[1], ppm = GreenPixelPerMetre(zoom);
		double sin = Math.sin(rotateAngle), cos = Math.cos(rotateAngle);
		return new Point((int) Math.round(DISPLAY_BASE_X + (e * cos - n * sin) * ppm),
				(int) Math.round(GREEN_BASE_Y - (e * sin + n * cos) * ppm));
	}

	/** A tap on the enlarged green back to a map point. */
	public static _data_ GetGreenPointFromScreen(_course_ cp, float x, float y, int zoom) {
		_data_ centre = cp.hole[cp.h_offset].center[GetCurrentGreen()];
		double[] c = Metres(centre.x, centre.y);
		double ppm = GreenPixelPerMetre(zoom);
		double right = (x - DISPLAY_BASE_X) / ppm, forward = (GREEN_BASE_Y - y) / ppm;
		double sin = Math.sin(rotateAngle), cos = Math.cos(rotateAngle);
		return MapPointFromMetres(c[0] + right * cos + forward * sin, c[1] - right * sin + forward * cos);
	}

	/**
	 * The bearing from the player to the target; it also sets the scale so the target stands a
	 * fixed height above the player.
	 */
	public static double GetAngle(_course_ cp, int mode) {
		double[] m = Metres(currCenter.x, currCenter.y);
		double length = Math.max(Math.hypot(m[0], m[1]), 40.0);
		pixelPerMetre = (DISPLAY_BASE_Y * 0.75) / length;
		return Math.atan2(m[0], m[1]);
	}

	/** A map point in screen pixels, without the pan. */
	public static Point GetPointFromView(double ee, double nn) {
		double[] m = Metres(ee, nn);
		double sin = Math.sin(rotateAngle), cos = Math.cos(rotateAngle);
		double right = m[0] * cos - m[1] * sin;
		double forward = m[0] * sin + m[1] * cos;
		return new Point((int) Math.round(DISPLAY_BASE_X + right * pixelPerMetre),
				(int) Math.round(DISPLAY_BASE_Y - forward * pixelPerMetre));
	}

	/** A map point in screen pixels with the pan and scale. */
	public static Point GetPointByOffsetFromView(double ee, double nn) {
		Point p = GetPointFromView(ee, nn);
		return new Point((int) (DISPLAY_BASE_X + (p.x - DISPLAY_BASE_X) * scaleValue + offsetValue.x),
				(int) (DISPLAY_BASE_Y + (p.y - DISPLAY_BASE_Y) * scaleValue + offsetValue.y));
	}

	/** A screen point back to GetPointFromView's space. */
	public static PointF GetReversePointByOffset(PointF point) {
		return new PointF(DISPLAY_BASE_X + (point.x - offsetValue.x - DISPLAY_BASE_X) / scaleValue,
				DISPLAY_BASE_Y + (point.y - offsetValue.y - DISPLAY_BASE_Y) / scaleValue);
	}

	public static Point GetGreenCenterPoint(PointF offset, float scale) {
		Point p = GetPointFromView(currCenter.x, currCenter.y);
		return new Point((int) (DISPLAY_BASE_X + (p.x - DISPLAY_BASE_X) * scale + offset.x),
				(int) (DISPLAY_BASE_Y + (p.y - DISPLAY_BASE_Y) * scale + offset.y));
	}

	/** Metres or yards, as GCoreUtils.GetUnit says. */
	public static double ToUnit(double metres) {
		return GCoreUtils.GetUnit() == 1 ? metres / 0.9144 : metres;
	}

	/** Player to target in the current unit. */
	public static double GetCenterLength() {
		return ToUnit(GetLengthFromCenter(currView.x, currView.y));
	}

	/** Metres from a point to the target. */
	public static double GetLengthFromCenter(double x, double y) {
		return GCoreUtils.GetLength(x, y, currCenter.x, currCenter.y);
	}

	/** No pan at all. */
	public static void resetBackupValue() {
		offsetValue.set(0, 0);
		backupValue.set(0, 0);
		scaleValue = 1.0f;
	}

	/** Back to backupValue: the target mode's offset stays. */
	public static void resetMovedValue() {
		offsetValue.set(backupValue.x, backupValue.y);
	}

	public static void MapTouchStart(MotionEvent event, float x, float y) {
		touchStart.set(x, y);
		touchOffset.set(offsetValue.x, offsetValue.y);
	}

	public static void MapTouchMove(MotionEvent event, float x, float y) {
		offsetValue.set(touchOffset.x + x - touchStart.x, touchOffset.y + y - touchStart.y);
	}

	/** The map snaps back 10 s after the finger lifts. */
	public static void MapTouchEnd(MotionEvent event) {
		PlayPlayMode.SetMoveTimer();
	}

	/** Draws the current hole; when PlayPlayMode.setNeedsUpdate, also fills the play screen's distances. */
	public static void DisplayHole(Canvas canvas, _course_ cp) {
		if (PlayPlayMode.setNeedsUpdate) {
			UpdateDistances(cp);
		}
	}

	/** Fills green front/back/centre, moving and driving distances and the mark count. */
	static void UpdateDistances(_course_ cp) {
		double[] edges = GetGreenEdges(cp);
		PlayPlayMode.greenFront.setText(String.valueOf((int) (ToUnit(edges[0]) + 0.5)));
		PlayPlayMode.greenBack.setText(String.valueOf((int) (ToUnit(edges[1]) + 0.5)));
		if (!PlayPlayMode.markAction) {
			PlayPlayMode.greenCenter.setText(String.valueOf((int) (GetCenterLength() + 0.5)));
		}
		int slot = cp.h_offset + cp.f_second;
		int marks = GCoreUserData.mark_idx[slot];
		GCoreUserData._marker_ mark = GCoreUserData.marker[slot];
		double moving = 0, driving = 0;
		if (marks > 0) {
			moving = GCoreUtils.GetLength(mark.x[marks - 1], mark.y[marks - 1], currView.x, currView.y);
		}
		if (marks > 1) {
			driving = GCoreUtils.GetLength(mark.x[marks - 2], mark.y[marks - 2], mark.x[marks - 1], mark.y[marks - 1]);
		}
		PlayPlayMode.distMoving.setText(String.valueOf((int) (ToUnit(moving) + 0.5)));
		PlayPlayMode.distDriving.setText(String.valueOf((int) (ToUnit(driving) + 0.5)));
		PlayPlayMode.textviewMarker.setText(String.valueOf(marks));
	}

	public static void DisplayGreen(Canvas canvas, _course_ cp, int zoom) { }
}
