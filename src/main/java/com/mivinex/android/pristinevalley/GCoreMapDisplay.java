package com.mivinex.android.pristinevalley;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

	/** Colours of the map: rough, fairway, green, sand, grass bunker, water, trees, OB, tee, marks, target. */
	static final int COLOR_BACK = 0xFF1B3A1B, COLOR_ROUGH = 0xFF2F6B2F, COLOR_FAIRWAY = 0xFF5DBB4A,
			COLOR_GREEN = 0xFF9BE67F, COLOR_SAND = 0xFFE8D9A0, COLOR_GRASS = 0xFFB5CC3C, COLOR_WATER = 0xFF2F6FE0,
			COLOR_TREE = 0xFF0E3F12, COLOR_OB = 0xFFFFFFFF, COLOR_TEE = 0xFFC8C8C8, COLOR_MARK = 0xFFFF3030,
			COLOR_TARGET = 0xFFFFE020, COLOR_SLOPE = 0xFF1040A0;
	/** Metres to the target point when the selected club has no length set. */
	static final int IP_DEFAULT_METRES = 200;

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
		if (!positionFixed || !GCorePolygon.CheckInsideOrNear(hp.outline, currView.x, currView.y)) {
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
	 * from the player to the target (GCorePolygon.PolygonCross in decimetres round the target, in
	 * the map's frame where that line points straight up, so the ray is exactly vertical).
	 */
	public static double[] GetGreenEdges(_course_ cp) {
		_mapdata_ green = cp.hole[cp.h_offset].green[GetCurrentGreen()];
		double[] t = Metres(currCenter.x, currCenter.y);
		double length = Math.hypot(t[0], t[1]), angle = Math.atan2(t[0], t[1]);
		double sin = Math.sin(angle), cos = Math.cos(angle);
		Point[] points = new Point[green.count];
		for (int i = 0; i < green.count; i++) {
			double[] m = Metres(green.data[i].x, green.data[i].y);
			double e = m[0] - t[0], n = m[1] - t[1];
			points[i] = new Point((int) Math.round((e * cos - n * sin) * 10), (int) Math.round((e * sin + n * cos) * 10));
		}
		Point ct = new Point(0, 0);
		GCorePolygon polygon = new GCorePolygon();
		Point front = polygon.PolygonCross(points, green.count, ct, 0, -1);
		Point back = polygon.PolygonCross(points, green.count, ct, 0, 1);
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
		return ToOffset(GetPointFromView(ee, nn));
	}

	/** A point of GetPointFromView's space with the pan and scale. */
	static Point ToOffset(Point p) {
		return new Point((int) (DISPLAY_BASE_X + (p.x - DISPLAY_BASE_X) * scaleValue + offsetValue.x),
				(int) (DISPLAY_BASE_Y + (p.y - DISPLAY_BASE_Y) * scaleValue + offsetValue.y));
	}

	/** A point of GetPointFromView's space back to a map point. */
	static _data_ GetMapPointFromView(float x, float y) {
		double right = (x - DISPLAY_BASE_X) / pixelPerMetre, forward = (DISPLAY_BASE_Y - y) / pixelPerMetre;
		double sin = Math.sin(rotateAngle), cos = Math.cos(rotateAngle);
		return MapPointFromMetres(right * cos + forward * sin, -right * sin + forward * cos);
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

	/**
	 * Draws the current hole; when PlayPlayMode.setNeedsUpdate, also fills the play screen's
	 * distances. ipLength is kept at the selected club's length in pixels for the target button.
	 */
	public static void DisplayHole(Canvas canvas, _course_ cp) {
		_hole_ hp = cp.hole[cp.h_offset];
		float d = Math.max(GCoreMain.dispDensity, 1.0f);
		int club = GCoreUserData.userClubLength[GCoreUserData.club_number];
		PlayPlayMode.ipLength = (int) ((club > 0 ? club : IP_DEFAULT_METRES) * pixelPerMetre);
		if (!PlayPlayMode.ipMode && (backupValue.x != 0 || backupValue.y != 0)) {
			resetBackupValue(); // target mode left: the map comes back to the player
		}
		canvas.drawColor(COLOR_BACK);
		DrawShape(canvas, cp, hp.outline, 0, Fill(COLOR_ROUGH));
		for (int i = 0; i < hp.fw_cnt; i++) DrawShape(canvas, cp, hp.fairway[i], 0, Fill(COLOR_FAIRWAY));
		for (int i = 0; i < hp.wt_cnt; i++) DrawShape(canvas, cp, hp.water[i], 0, Fill(COLOR_WATER));
		for (int i = 0; i < hp.bk_cnt; i++) DrawShape(canvas, cp, hp.bunker[i], 0, Fill(COLOR_SAND));
		for (int i = 0; i < hp.gb_cnt; i++) DrawShape(canvas, cp, hp.gbunker[i], 0, Fill(COLOR_GRASS));
		for (int i = 0; i < hp.gr_cnt; i++) DrawShape(canvas, cp, hp.green[i], 0, Fill(COLOR_GREEN));
		DrawShape(canvas, cp, hp.green[GetCurrentGreen()], 0, Stroke(Color.WHITE, 2 * d));
		for (int i = 0; i < hp.trees.count; i++) {
			Point p = GetPointByOffsetFromView(hp.trees.data[i].x, hp.trees.data[i].y);
			canvas.drawCircle(p.x, p.y, 5 * d, Fill(COLOR_TREE));
		}
		for (int i = 0; i < hp.ob_cnt; i++) DrawShape(canvas, cp, hp.OBlines[i], 0, Stroke(COLOR_OB, 2 * d), false);
		for (int i = 0; i < hp.teebox.count; i++) {
			Point p = GetPointByOffsetFromView(hp.teebox.data[i].x, hp.teebox.data[i].y);
			canvas.drawRect(p.x - 3 * d, p.y - 3 * d, p.x + 3 * d, p.y + 3 * d, Fill(COLOR_TEE));
		}
		if (PlayPlayMode.drawMark) {
			int slot = cp.h_offset + cp.f_second;
			GCoreUserData._marker_ mark = GCoreUserData.marker[slot];
			for (int i = 0; i < GCoreUserData.mark_idx[slot]; i++) {
				Point p = GetPointByOffsetFromView(mark.x[i], mark.y[i]);
				canvas.drawCircle(p.x, p.y, 6 * d, Fill(COLOR_MARK));
				canvas.drawText(String.valueOf(i + 1), p.x + 8 * d, p.y, Text(COLOR_MARK, 14 * d));
			}
		}
		Point pin = GetPointByOffsetFromView(currCenter.x, currCenter.y);
		DrawBitmap(canvas, PlayPlayMode.bitmapFlag, pin, true);
		if (PlayPlayMode.ipMode) {
			DisplayTarget(canvas, d);
		}
		DrawBitmap(canvas, PlayPlayMode.bitmapBall, GetPointByOffsetFromView(currView.x, currView.y), false);
		if (PlayPlayMode.setNeedsUpdate) {
			UpdateDistances(cp);
		}
	}

	/** The target point (PlayPlayMode.ipPoint), lines to it and on to the target, and both distances. */
	static void DisplayTarget(Canvas canvas, float d) {
		_data_ ip = GetMapPointFromView(PlayPlayMode.ipPoint.x, PlayPlayMode.ipPoint.y);
		Point player = GetPointByOffsetFromView(currView.x, currView.y);
		Point target = ToOffset(PlayPlayMode.ipPoint);
		Point pin = GetPointByOffsetFromView(currCenter.x, currCenter.y);
		Paint line = Stroke(COLOR_TARGET, 2 * d), text = Text(COLOR_TARGET, 20 * d);
		canvas.drawLine(player.x, player.y, target.x, target.y, line);
		canvas.drawLine(target.x, target.y, pin.x, pin.y, line);
		canvas.drawCircle(target.x, target.y, 8 * d, line);
		int toTarget = (int) (ToUnit(GCoreUtils.GetLength(currView.x, currView.y, ip.x, ip.y)) + 0.5);
		int toGreen = (int) (ToUnit(GetLengthFromCenter(ip.x, ip.y)) + 0.5);
		canvas.drawText(String.valueOf(toTarget), (player.x + target.x) / 2 + 10 * d, (player.y + target.y) / 2, text);
		canvas.drawText(String.valueOf(toGreen), (target.x + pin.x) / 2 + 10 * d, (target.y + pin.y) / 2, text);
	}

	/**
	 * The green in use enlarged around (DISPLAY_BASE_X, GREEN_BASE_Y), zoom as GreenPixelPerMetre
	 * takes it, with its bunkers, the pin and the player when on the screen.
	 */
	public static void DisplayGreen(Canvas canvas, _course_ cp, int zoom) {
		_hole_ hp = cp.hole[cp.h_offset];
		float d = Math.max(GCoreMain.dispDensity, 1.0f);
		DrawShape(canvas, cp, hp.green[GetCurrentGreen()], zoom, Fill(COLOR_GREEN));
		DrawShape(canvas, cp, hp.green[GetCurrentGreen()], zoom, Stroke(COLOR_ROUGH, 2 * d));
		for (int i = 0; i < hp.bk_cnt; i++) DrawShape(canvas, cp, hp.bunker[i], zoom, Fill(COLOR_SAND));
		for (int i = 0; i < hp.gb_cnt; i++) DrawShape(canvas, cp, hp.gbunker[i], zoom, Fill(COLOR_GRASS));
		DrawBitmap(canvas, PlayPlayMode.bitmapFlag, GetPointFromGreen(cp, currCenter.x, currCenter.y, zoom), true);
		Point player = GetPointFromGreen(cp, currView.x, currView.y, zoom);
		if (player.x >= 0 && player.y >= 0 && player.x <= GCoreMain.displayWidth && player.y <= GCoreMain.displayHeight) {
			DrawBitmap(canvas, PlayPlayMode.bitmapBall, player, false);
		}
	}

	/**
	 * The slope records of the green in use on the enlarged green (records 1xx: greenslope[0..gs1_cnt-1]
	 * for the first green, others: greenslope[10..10+gs2_cnt-1] for the second), each a line with an
	 * arrow head at its last point.
	 */
	public static void DisplayGreenSlope(Canvas canvas, _course_ cp, int zoom) {
		_hole_ hp = cp.hole[cp.h_offset];
		float d = Math.max(GCoreMain.dispDensity, 1.0f);
		Paint paint = Stroke(COLOR_SLOPE, 3 * d);
		int first = GetCurrentGreen() == 0 ? 0 : 10, count = GetCurrentGreen() == 0 ? hp.gs1_cnt : hp.gs2_cnt;
		for (int i = first; i < first + count; i++) {
			_mapdata_ slope = hp.greenslope[i];
			if (slope == null || slope.count < 2) continue;
			DrawShape(canvas, cp, slope, zoom, paint, false);
			Point a = GetPointFromGreen(cp, slope.data[slope.count - 2].x, slope.data[slope.count - 2].y, zoom);
			Point b = GetPointFromGreen(cp, slope.data[slope.count - 1].x, slope.data[slope.count - 1].y, zoom);
			double angle = Math.atan2(b.y - a.y, b.x - a.x);
			for (int side = -1; side <= 1; side += 2) {
				double wing = angle + Math.PI + side * Math.PI / 6;
				canvas.drawLine(b.x, b.y, (float) (b.x + 12 * d * Math.cos(wing)), (float) (b.y + 12 * d * Math.sin(wing)), paint);
			}
		}
	}

	/** A closed shape (outline, fairway, green, ...) as a path; zoom 0 is the hole map, else the green view. */
	static void DrawShape(Canvas canvas, _course_ cp, _mapdata_ map, int zoom, Paint paint) {
		DrawShape(canvas, cp, map, zoom, paint, true);
	}

	/** A shape as a path, closed or left open (OB lines, slopes). */
	static void DrawShape(Canvas canvas, _course_ cp, _mapdata_ map, int zoom, Paint paint, boolean closed) {
		if (map == null || map.count == 0) return;
		Path path = new Path();
		for (int i = 0; i < map.count; i++) {
			Point p = zoom == 0 ? GetPointByOffsetFromView(map.data[i].x, map.data[i].y)
					: GetPointFromGreen(cp, map.data[i].x, map.data[i].y, zoom);
			if (i == 0) path.moveTo(p.x, p.y);
			else path.lineTo(p.x, p.y);
		}
		if (closed) path.close();
		canvas.drawPath(path, paint);
	}

	/** The flag stands with its foot on the point; the ball is centred on it. */
	static void DrawBitmap(Canvas canvas, Bitmap bitmap, Point p, boolean foot) {
		if (bitmap == null) return;
		canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2, foot ? p.y - bitmap.getHeight() : p.y - bitmap.getHeight() / 2, null);
	}

	static Paint Fill(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		return paint;
	}

	static Paint Stroke(int color, float width) {
		Paint paint = Fill(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		return paint;
	}

	static Paint Text(int color, float size) {
		Paint paint = Fill(color);
		paint.setTextSize(size);
		paint.setFakeBoldText(true);
		return paint;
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
}
