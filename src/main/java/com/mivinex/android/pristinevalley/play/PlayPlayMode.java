/*
 * Runs the in-round map screen. A custom view draws the current hole and follows GPS fixes to move
 * between holes or to open score entry. The user can pan the map, tap greens, and change holes
 * with buttons or dialogs. Most state sits in public static fields shared with the map, score and
 * club classes, such as ipMode, previewHole and setNeedsUpdate. onCreate wires the buttons, starts
 * GPS listening unless the menu title marks a course preview, and starts a background thread. That
 * thread registers the device with a server, then loops: it uploads this position and, ten seconds
 * later, downloads nearby players for the draw pass. Two dialogs edit the chosen hole and the
 * per-shot clubs through the shared holeCourse, holeNumbers and newClubs fields.
 */
package com.mivinex.android.pristinevalley.play;

import static com.mivinex.android.pristinevalley.GCoreMain.CourseData;
import static com.mivinex.android.pristinevalley.GCoreMain.GetDeviceID;
import static com.mivinex.android.pristinevalley.GCoreMain.appContext;
import static com.mivinex.android.pristinevalley.GCoreMain.buttonPlayMode;
import static com.mivinex.android.pristinevalley.GCoreMain.dispDensity;
import static com.mivinex.android.pristinevalley.GCoreMain.displayHeight;
import static com.mivinex.android.pristinevalley.GCoreMain.drawableClub;
import static com.mivinex.android.pristinevalley.GCoreMain.getLatitude;
import static com.mivinex.android.pristinevalley.GCoreMain.getLongitude;
import static com.mivinex.android.pristinevalley.GCoreMain.gpsClearStatus;
import static com.mivinex.android.pristinevalley.GCoreMain.gpsGetStatus;
import static com.mivinex.android.pristinevalley.GCoreMain.locatManager;
import static com.mivinex.android.pristinevalley.GCoreMain.menuTitle;
import static com.mivinex.android.pristinevalley.GCoreMain.playCaption;
import static com.mivinex.android.pristinevalley.GCoreMain.startListening;
import static com.mivinex.android.pristinevalley.GCoreMain.stopListening;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.DISPLAY_BASE_X;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.DISPLAY_BASE_Y;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GREEN_BASE_Y;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GetCenterLength;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GetCurrentGreen;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GetGreenCenterPoint;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GetLengthFromCenter;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GetPointByOffsetFromView;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.GetReversePointByOffset;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.backupValue;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.offsetValue;
import static com.mivinex.android.pristinevalley.GCoreMapDisplay.scaleValue;
import static com.mivinex.android.pristinevalley.GCoreUtils.DownloadPhpStream;
import static com.mivinex.android.pristinevalley.GCoreUtils.GetLength;
import static com.mivinex.android.pristinevalley.play.PlaySelectClub.previousClub;
import static com.mivinex.android.pristinevalley.play.PlaySelectClub.selectOnly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreCompress;
import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreMain._data_;
import com.mivinex.android.pristinevalley.GCoreMain._hole_;
import com.mivinex.android.pristinevalley.GCoreMain._mapdata_;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCoreParsing;
import com.mivinex.android.pristinevalley.GCorePolygon;
import com.mivinex.android.pristinevalley.GCoreUserData;
import com.mivinex.android.pristinevalley.GCoreUtils;
import com.mivinex.android.pristinevalley.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;

public class PlayPlayMode extends Activity {
	/**
	 * Dialog ids passed to showDialog. onCreateDialog builds the matching dialog, and any id not
	 * listed there falls through to the progress dialog branch.
	 */
	private static final int DIALOG_CAMERA = 0x10000000;
	private static final int DIALOG_HOLES = 0x20000000;
	private static final int DIALOG_QUITQ = 0x40000000;
	private static final int DIALOG_CLUBS = 0x30000000;
	/**
	 * Cap on how many other players GetLocations keeps, and the length of playerData.
	 */
	private static final int PLAYERS_MAX = 20;

	public static Bitmap bitmapFlag;
	public static Bitmap bitmapBall;
	public static TextView greenFront;
	public static TextView greenBack;
	public static Button greenCenter;
	public static TextView holeNumber;
	public static Button pinDist;
	public static TextView distMoving;
	public static TextView distDriving;
	private static Button selectGreen;
	public static Button buttonSelectedClub;
	public static TextView textviewMarker;
	public static Button buttonMarker;

	public static ViewPlayMode viewPlayMode;
	/**
	 * True while the layup point from the target button is shown. The back key, a second target
	 * press and either hole-step button clear it. The center and marker buttons ignore taps while
	 * it is set.
	 */
	public static boolean ipMode;
	/**
	 * Distance in view units from the display base point to the layup point. It is reset to 0 in
	 * onCreate and read by the target button when it places ipPoint.
	 */
	public static int ipLength;
	public static Point ipPoint;
	public static Point secPoint;
	/**
	 * True during the hole preview started by a long press on the hole button. The GPS branch of
	 * onDraw and moveRunnable both do nothing while it is set.
	 */
	public static boolean previewHole;
	/**
	 * Set when the user picks a hole by hand. onDraw then keeps that hole against a GPS hole
	 * change unless bit 15 of the search result is set, and clears the flag once such a change has
	 * been handled.
	 */
	private static boolean holeSelected;
	/**
	 * Raised by every change that needs the map redrawn, and lowered at the end of each completed
	 * draw pass.
	 */
	public static boolean setNeedsUpdate;
	private static Handler playHandler = new Handler();
	private static Runnable moveRunnable;
	private static Runnable markRunnable;
	/**
	 * True for the two seconds after a mark is placed, while the center button shows the mark
	 * count instead of the distance. markRunnable or a second tap clears it.
	 */
	public static boolean markAction;
	/**
	 * Toggled by the marker button; when set, placing a mark also redraws the map right away.
	 */
	public static boolean drawMark;

	private boolean isPlayMode;
	public static boolean resultManual;

	private static Button prevHole;
	private static Button nextHole;

	/**
	 * Reused by two dialogs with different meanings. In the hole dialog it is a half-course page
	 * index (course * 2 + which nine). In the club dialog, and in onActivityResult, it is the hole
	 * within the current course.
	 */
	private int holeCourse;
	/**
	 * Also shared: the hole dialog fills it with hole-number buttons, while the club editor
	 * replaces it with club icon buttons that onActivityResult repaints.
	 */
	private static Button[] holeNumbers = new Button[9];
	private static Button waitGPS;
	private EditText holeLabel;
	private int modifyShot;
	private LinearLayout clubLayout;
	private static Button[] clubModify = new Button[9];
	/**
	 * Working copy of clubs, indexed hole slot * 9 + shot. 648 = 72 * 9, so hole slots 0 to 71
	 * fit, with at most nine shots per hole.
	 */
	private int[] newClubs = new int[648];
	private boolean clubChanged;
	/**
	 * Hole and course in play when a preview starts, so the back key can return to them.
	 */
	private static int backupHole;
	private static int backupCourse;

	/**
	 * Satellite status events counted since the last fix; onDraw resets it to 0 whenever a
	 * position arrives.
	 */
	private int noGpsCount;
	private int playerCount;
	/**
	 * Positions of other players near the current hole. The background thread writes it and onDraw
	 * reads it; only the first playerCount entries are valid.
	 */
	private _data_[] playerData = new _data_[PLAYERS_MAX];
	private ProgressDialog autoProgressDialog;

	/**
	 * The back key first leaves preview, then leaves layup mode, and only on a third press ends
	 * the session. The center key places a mark like the center button. Every other key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (previewHole) { // preview mode
				holeSelected = false;
				previewHole = false;
				// Reloads the hole that was in play before the preview only if the preview moved
				// away from it. A missing hole throws NullPointerException, which is ignored so
				// the label still refreshes.
				if ((backupHole != CourseData.curr_hole)
						| (backupCourse != CourseData.curr_course)) {
					try {
						GCoreMapDisplay.InitHole(CourseData, backupCourse,
								backupHole);
					} catch (NullPointerException error) {
					}
					SetHoleNumber(CourseData);
					setNeedsUpdate = true;
				}
				prevHole.setVisibility(View.INVISIBLE);
				nextHole.setVisibility(View.INVISIBLE);
				viewPlayMode.invalidate();
				return bResult;
			} else if (ipMode) { // range move mode
				ipMode = false;
				viewPlayMode.invalidate();
				return bResult;
			}
			// A course preview never registered the status listener in onCreate, so only a play
			// session removes it here.
			if (!menuTitle.equals(getString(R.string.preview_course))) {
				locatManager.removeGpsStatusListener(statusListener);
			}
			stopListening();
			playCaption.setText(R.string.main_play_mode);
			buttonPlayMode.setBackgroundResource(R.drawable.and_play);
			// Clearing isPlayMode lets the background server thread leave its loop at its next
			// check. The key then falls through to super, which finishes the screen.
			isPlayMode = false;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// SetKeyMark returns the mark count shown on the center button. After 2000 ms
			// markRunnable puts the distance back.
			int cnt = GCoreUserData.SetKeyMark(CourseData);
			markAction = true;
			playHandler.postDelayed(markRunnable, 2000);
			greenCenter.setText(String.format("%s %d", getString(R.string.system_mark1), cnt));
			greenCenter.setTextSize(40);
			setNeedsUpdate = true;
			if (drawMark) {
				viewPlayMode.invalidate();
			}
			return bResult;
		}
		bResult = super.onKeyDown(keyCode, event);
		return bResult;
	}

	/** A screen finished without the back key (by the system) also ends its thread and listener. */
	@Override
	protected void onDestroy() {
		locatManager.removeGpsStatusListener(statusListener);
		isPlayMode = false;
		super.onDestroy();
	}

	/**
	 * Shows the wait-for-GPS button once more than ten satellite status events have come in with
	 * no fix drawn in between.
	 */
	private GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int nEvent) {
			if (nEvent == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				// reset to 0 in onDraw when a position arrives
				noGpsCount++;
				// noGpsCount starts at 10 in onCreate, so the first event without a fix (count 11)
				// already shows the button. After a fix the count is 0, which allows ten more
				// events before it shows again.
				if (noGpsCount > 10) {
					waitGPS.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Handles the return from the club picker opened by a Modify button. Only RESULT_OK with
	 * selectOnly set stores the chosen club, and the request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK :
				if (selectOnly) {
					holeNumbers[modifyShot].setBackgroundResource(drawableClub[previousClub]);
					_course_ cp = CourseData;
					// Same hole slot formula as the Modify button. For example, hole 3 of course 1
					// with course_unit 9 and f_second 0 gives slot 12, so shot 2 lands at
					// newClubs[110].
					int id = holeCourse + (cp.curr_course * cp.course_unit) + cp.f_second;
					newClubs[id * 9 + modifyShot] = previousClub;
					clubChanged = true;
				}
				break;
			default :
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the map view and buttons, resets the shared static state for a new session, and
	 * starts the background server thread. The thread runs until isPlayMode is cleared by the back
	 * key or onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) throws NullPointerException {
		setTitle(R.string.play_mode);
		viewPlayMode = new ViewPlayMode(this);
		// In a course preview GPS stays off and waitGPS is hidden; otherwise the status listener
		// and location updates feed viewPlayMode.
		if (menuTitle.equals(getString(R.string.preview_course))) {
			stopListening();
		} else {
			locatManager.addGpsStatusListener(statusListener);
			startListening(viewPlayMode);
		}

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setContentView(R.layout.gcore_playmode);
		FrameLayout layout_playmode = findViewById(R.id.view_playmode);
		// Inserted at index 0 so the map is drawn beneath the buttons declared in the layout.
		layout_playmode.addView(viewPlayMode, 0);
		GREEN_BASE_Y = displayHeight / 2 - 24;

		playerCount = 0;
		// Starting at 10 makes the first satellite event without a fix show waitGPS, as traced in
		// statusListener.
		noGpsCount = 10;
		isPlayMode = true;
		ipMode = false;
		ipLength = 0;
		ipPoint = new Point();
		secPoint = new Point();
		previewHole = false;
		holeSelected = false;
		setNeedsUpdate = true;
		markAction = false;
		drawMark = false;

		bitmapFlag = BitmapFactory.decodeResource(getResources(), R.drawable.and_pinflag);
		bitmapBall = BitmapFactory.decodeResource(getResources(), R.drawable.and_ball);

		distMoving = findViewById(R.id.tv_moving);
		distDriving = findViewById(R.id.tv_driving);
		textviewMarker = findViewById(R.id.tv_markcounter);
		buttonMarker = findViewById(R.id.bt_markcounter);
		// Toggles whether marks are drawn; ignored during a preview or layup mode.
		buttonMarker.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (previewHole || ipMode) {
					return;
				}
				if (drawMark) {
					drawMark = false;
				} else {
					drawMark = true;
				}
				viewPlayMode.invalidate();
			}
		});
		buttonSelectedClub = findViewById(R.id.bt_selectedclub);
		holeNumber = findViewById(R.id.tv_holenumber);
		SetHoleNumber(CourseData);
		greenFront = findViewById(R.id.tv_greenfront);
		greenBack = findViewById(R.id.tv_greenback);
		greenCenter = findViewById(R.id.bt_greencenter);
		// In a preview, this cycles the active tee box. During the two seconds after a mark, it
		// cancels the pending markRunnable and shows the distance at once. Otherwise it places a
		// new mark.
		greenCenter.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (ipMode) {
					return;
				}
				if (previewHole || menuTitle.equals(getString(R.string.preview_course))) {
					GCoreMapDisplay.SetActiveTeebox();
					setNeedsUpdate = true;
					viewPlayMode.invalidate();
				} else if (markAction) {
					markAction = false;
					playHandler.removeCallbacks(markRunnable);
					// Rounds half up; for example, a center length of 152.6 shows as 153.
					Integer value = (int)(GetCenterLength() + 0.5);
					greenCenter.setText(value.toString());
					greenCenter.setTextSize(42);
				} else {
					int cnt = GCoreUserData.SetKeyMark(CourseData);
					markAction = true;
					playHandler.postDelayed(markRunnable, 2000);
					greenCenter.setText(String.format("%s %d", getString(R.string.system_mark1), cnt));
					greenCenter.setTextSize(40);
					setNeedsUpdate = true;
					if (drawMark) {
						viewPlayMode.invalidate();
					}
				}
			}
		});
		Button buttonTarget = findViewById(R.id.bt_target);
		// The first press computes a layup point ipLength above the base point, aimed along the
		// fairway, and pans the map to it. The second press leaves layup mode.
		buttonTarget.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (ipMode) {
					ipMode = false;
				} else {
					GCoreMapDisplay.resetBackupValue();
					_mapdata_ outline = CourseData.hole[CourseData.h_offset].outline;
					int idx;
					Point point2 = new Point();
					Point point3 = new Point();
					Point middle = new Point();

					// Walks the hole outline in view coordinates. point3 becomes the first vertex
					// above the line y = DISPLAY_BASE_Y - ipLength, and point2 the next vertex
					// after it below that line, so the two straddle the crossing. An x of 0 is
					// read as not found.
					for (idx = 0; idx < outline.count; idx++) {
						middle = GetPointByOffsetFromView(outline.data[idx].x, outline.data[idx].y);
						if ((point3.x == 0) && (middle.y < (DISPLAY_BASE_Y - ipLength))) {
							point3 = middle;
						}
						if ((point3.x != 0) && (middle.y > (DISPLAY_BASE_Y - ipLength))) {
							point2 = middle;
							break;
						}
					}
					// Without a crossing pair, the point keeps the green center's x and takes the
					// mean of its y and the base y. For example, a green at y 100 with
					// DISPLAY_BASE_Y 700 gives y 400.
					if ((point2.x == 0) || (point3.x == 0)) { /* halfway to green center */
						ipPoint = GetGreenCenterPoint(offsetValue, scaleValue);
						ipPoint.y = (int)(((double)ipPoint.y + (double)DISPLAY_BASE_Y) / 2.0);
					} else { /* fairway middle point */
						// The midpoint of the straddling pair sets the direction from the base
						// point to the layup point.
						middle.x = (int)(((double)point2.x + (double)point3.x) / 2.0);
						middle.y = (int)(((double)point2.y + (double)point3.y) / 2.0);

						// A vertical direction has no finite slope, so the point is placed
						// straight above the base.
						if (middle.x == DISPLAY_BASE_X) {
							ipPoint.x = DISPLAY_BASE_X;
							ipPoint.y = DISPLAY_BASE_Y - ipLength;
						} else {
							// a is the slope, and sqrt(ipLength² a² / (1 + a²)) is the vertical
							// rise that puts the point at distance ipLength along that slope,
							// always above the base. Example: ipLength 100, dx 30, dy -40 gives a
							// = -4/3, r = 6400, a rise of 80 and an x shift of 60, so the distance
							// is 100.
							float a, b, r;
							a = (float)(((double)middle.y - (double)DISPLAY_BASE_Y) / ((double)middle.x - (double)DISPLAY_BASE_X));
							b = 1 + (a * a);
							r = (float)(((double)ipLength * (double)ipLength * (double)a * (double)a) / (double)b);
							ipPoint.y = (int)(DISPLAY_BASE_Y - (float)Math.sqrt(r));
							ipPoint.x = (int)(DISPLAY_BASE_X + (((double)ipPoint.y - (double)DISPLAY_BASE_Y) / (double)a));
						}
					}
					// Stores in both offsetValue and backupValue the differences between ipPoint
					// and the point (DISPLAY_BASE_X, DISPLAY_BASE_Y / 2).
					offsetValue.x = backupValue.x = DISPLAY_BASE_X - ipPoint.x;
					offsetValue.y = backupValue.y = (float)((double)DISPLAY_BASE_Y / 2.0 - ipPoint.y);
					// Clears the second point so a new layup starts without one.
					secPoint.x = 0;
					secPoint.y = 0;
					ipMode = true;
				}
				viewPlayMode.invalidate();
			}
		});
		Button buttonCamera = findViewById(R.id.bt_camera);
		buttonCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showDialog(DIALOG_CAMERA);
			}
		});
		pinDist = findViewById(R.id.bt_pindist);
		pinDist.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getBaseContext(), PlayPinDistance.class));
			}
		});
		Button selectUnit = findViewById(R.id.bt_selectunit);
		// A unit of 1 shows the yard image; any other value shows the meter image. The click
		// handler repeats this test after SetUnit switches the unit.
		if (GCoreUtils.GetUnit() == 1) {
			selectUnit.setBackgroundResource(R.drawable.and_yard);
		} else {
			selectUnit.setBackgroundResource(R.drawable.and_meter);
		}
		selectUnit.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GCoreUtils.SetUnit();
				if (GCoreUtils.GetUnit() == 1) {
					selectUnit.setBackgroundResource(R.drawable.and_yard);
				} else {
					selectUnit.setBackgroundResource(R.drawable.and_meter);
				}
				setNeedsUpdate = true;
				viewPlayMode.invalidate();
			}
		});
		selectGreen = findViewById(R.id.bt_selectgreen);
		if (GCoreMapDisplay.GetActiveGreen() == 1) {
			selectGreen.setBackgroundResource(R.drawable.and_rgreen);
		} else {
			selectGreen.setBackgroundResource(R.drawable.and_lgreen);
		}
		selectGreen.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// After the active green switches, the hole is reloaded so the distances use the
				// new green; NullPointerException for missing hole data is ignored.
				GCoreMapDisplay.SetActiveGreen();
				if (GCoreMapDisplay.GetActiveGreen() == 1) {
					selectGreen.setBackgroundResource(R.drawable.and_rgreen);
				} else {
					selectGreen.setBackgroundResource(R.drawable.and_lgreen);
				}
				try {
					GCoreMapDisplay.InitHole(CourseData, CourseData.curr_course, CourseData.curr_hole);
				} catch (NullPointerException error) {
					// no hole data
				}
				setNeedsUpdate = true;
				viewPlayMode.invalidate();
			}
		});
		// Opens the green map when the hole has green data (a non-zero gs1_cnt), otherwise the pin
		// placement screen.
		selectGreen.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (CourseData.hole[CourseData.h_offset].gs1_cnt != 0) {
					GCoreMain.menuTitle = getString(R.string.play_greenmap);
					startActivity(new Intent(getBaseContext(), PlayGreenMap.class));
				} else {
					startActivity(new Intent(getBaseContext(), PlaySetPin.class));
				}
				return true;
			}
		});
		Button selectClub = findViewById(R.id.bt_selectclub);
		selectClub.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GCoreMain.menuTitle = getString(R.string.select_club);
				// Clearing selectOnly opens the club screen for a normal choice, so
				// onActivityResult stores nothing from it.
				selectOnly = false;
				startActivity(new Intent(getBaseContext(), PlaySelectClub.class));
			}
		});
		// A long press opens the per-shot club editor. It first builds nine icon and Modify button
		// pairs, then copies the current course's clubs into newClubs, so edits stay local until
		// Save.
		selectClub.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				for (int i = 0; i < 9; i++) {
					// These buttons replace any hole buttons left in holeNumbers by the hole
					// dialog.
					holeNumbers[i] = new Button(PlayPlayMode.this);
					clubModify[i] = new Button(PlayPlayMode.this);
					clubModify[i].setTextSize(22);
					clubModify[i].setTypeface(Typeface.DEFAULT_BOLD);
					clubModify[i].setText(R.string.system_modify);
					clubModify[i].setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// Finds which of the nine Modify buttons was pressed by identity. That
							// index becomes modifyShot, which onActivityResult later writes back
							// to.
							for (int i = 0; i < 9; i++) {
								if (arg0 == clubModify[i]) {
									modifyShot = i;
									selectOnly = true;
									_course_ cp = CourseData;
									int id = holeCourse + (cp.curr_course * cp.course_unit) + cp.f_second;
									// Preloads the picker with the club currently held for this
									// shot.
									previousClub = newClubs[id * 9 + i];
									startActivityForResult(new Intent(getBaseContext(), PlaySelectClub.class), 0);
									break;
								}
							}
						}
					});
				}
				// copy the current clubs for editing
				_course_ cp = CourseData;
				// Covers every hole of the current course. For example, course 1 with course_unit
				// 9 and f_second 0 copies slots 9 to 17, one entry per shot counted by mark_idx.
				int ho_num = cp.curr_course * cp.course_unit + cp.f_second;
				for (int i = 0; i < cp.course_unit; i++) {
					for (int j = 0; j < GCoreUserData.mark_idx[ho_num + i]; j++) {
						newClubs[(ho_num + i) * 9 + j] = GCoreUserData.marker[ho_num + i].club[j];
					}
				}
				clubChanged = false;
				showDialog(DIALOG_CLUBS);
				return true;
			}
		});
		Button priorScore = findViewById(R.id.bt_scorecard);
		priorScore.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GCoreMapDisplay.resetMovedValue();
				GCoreMain.menuTitle = getString(R.string.view_scorecard);
				startActivity(new Intent(getBaseContext(), PlayScoreCard.class));
			}
		});
		// A long press opens score entry for the current hole directly, with the same setup onDraw
		// uses when leaving a hole.
		priorScore.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				PlayScoreCard.currPlayer = 0;
				PlaySetScore.newHole = PlaySetScore.currHole = CourseData.curr_hole;
				PlaySetScore.newCourse = PlaySetScore.currCourse = CourseData.curr_course;
				// A course with fewer than 18 holes that is on its second pass (f_second not 0) is
				// flagged as the second course for score entry.
				if ((CourseData.max_holes < 18) && (CourseData.f_second != 0)) {
					PlaySetScore.secondCourse = true;
				} else {
					PlaySetScore.secondCourse = false;
				}
				PlaySetScore.detailedScore = 2;
				PlaySetScore.InitSetScore();
				startActivity(new Intent(getBaseContext(), PlaySetScore.class));
				return true;
			}
		});
		prevHole = findViewById(R.id.bt_prevhole);
		// Steps back one hole and wraps across courses. Hole 0 of course 2 goes to the last hole
		// of course 1, and hole 0 of course 0 goes to the last hole of the last course.
		prevHole.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (ipMode) {
					ipMode = false;
				}
				_course_ cp = CourseData;
				try {
					if (cp.curr_hole > 0) {
						GCoreMapDisplay.InitHole(cp, cp.curr_course, cp.curr_hole - 1);
					} else {
						if (CourseData.curr_course > 0) {
							GCoreMapDisplay.InitHole(cp, cp.curr_course - 1, cp.course_unit - 1);
						} else {
							GCoreMapDisplay.InitHole(cp, cp.course_cnt - 1, cp.course_unit - 1);
						}
					}
				} catch (NullPointerException error) {
				}
				SetHoleNumber(cp);
				GCoreMapDisplay.resetMovedValue();
				setNeedsUpdate = true;
				viewPlayMode.invalidate();
			}
		});
		nextHole = findViewById(R.id.bt_nexthole);
		nextHole.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (ipMode) {
					ipMode = false;
				}

				_course_ cp = CourseData;
				try {
					// Steps forward one hole. After the last hole of the last course it wraps to
					// hole 0 of course 0.
					if (cp.curr_hole < (cp.course_unit - 1)) {
						GCoreMapDisplay.InitHole(cp, cp.curr_course, cp.curr_hole + 1);
					} else {
						if (cp.curr_course < (cp.course_cnt - 1)) {
							GCoreMapDisplay.InitHole(cp, cp.curr_course + 1, 0);
						} else {
							GCoreMapDisplay.InitHole(cp, 0, 0);
						}
					}
				} catch (NullPointerException error) {
				}
				SetHoleNumber(cp);
				GCoreMapDisplay.resetMovedValue();
				setNeedsUpdate = true;
				viewPlayMode.invalidate();
			}
		});
		waitGPS = findViewById(R.id.bt_waitgps);
		if (menuTitle.equals(getString(R.string.preview_course))) {
			waitGPS.setVisibility(View.INVISIBLE);
		}
		Button selectHole = findViewById(R.id.bt_selecthole);
		// In a preview, a tap keeps the previewed hole as chosen by hand and hides the step
		// buttons; otherwise it opens the hole grid dialog.
		selectHole.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				if (previewHole) {
					holeSelected = true;
					previewHole = false;
					prevHole.setVisibility(View.INVISIBLE);
					nextHole.setVisibility(View.INVISIBLE);
				} else {
					showDialog(DIALOG_HOLES);
				}
			}
		});
		selectHole.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (previewHole) {
					holeSelected = true;
					previewHole = false;
					prevHole.setVisibility(View.INVISIBLE);
					nextHole.setVisibility(View.INVISIBLE);
				} else {
					// Saves the hole in play so the back key can restore it when the preview is
					// abandoned.
					backupHole = CourseData.curr_hole;
					backupCourse = CourseData.curr_course;
					previewHole = true;
					prevHole.setVisibility(View.VISIBLE);
					nextHole.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		Button playMenu = findViewById(R.id.bt_playmenu);
		playMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				GCoreMapDisplay.resetMovedValue();
				GCoreMain.menuTitle = getString(R.string.play_menu);
				startActivity(new Intent(getBaseContext(), PlayPlayMenu.class));
			}
		});
		// Fired by SetMoveTimer ten seconds after it is armed. It resets the moved map values, so
		// a panned map returns to its default position, except during a preview.
		moveRunnable = new Runnable() {
			public void run() {
				if (!previewHole) {
					GCoreMapDisplay.resetMovedValue();
					viewPlayMode.invalidate();
				}
			}
		};
		// Ends the two-second mark display by putting the rounded center distance back on the
		// center button.
		markRunnable = new Runnable() {
			public void run() {
				markAction = false;
				Integer value = (int)(GetCenterLength() + 0.5);
				greenCenter.setText(value.toString());
				greenCenter.setTextSize(42);
			}
		};
		// Offers the location settings when the GPS provider is off; the screen opens either way.
		if (!locatManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			createGpsDisabledAlert();
		}
		// Background server loop. It polls the server until registration succeeds, then alternates
		// a position upload, a ten-second sleep, a player download and another ten-second sleep.
		// Clearing isPlayMode stops it.
		new Thread(new Runnable() {
			public void run() {
				// Retries every 30 seconds while there is no device id, no network, or no
				// confirmed registration.
				while (!CheckRegistered()) {
					if (!isPlayMode) {
						break;
					}
					try {
						Thread.sleep(30000);
					} catch (Exception error) {
						error.printStackTrace();
					}
				}
				while (true) {
					if (!isPlayMode) {
						break;
					}
					UpdateLocation();
					try {
						Thread.sleep(10000);
						// An IOException from GetLocations lands in the catch, which skips the
						// second sleep of that pass; the loop then continues with the next upload.
						GetLocations();
						Thread.sleep(10000);
					} catch (Exception error) {
						error.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Asks whether to open the location settings. OK opens them; Cancel only closes the dialog.
	 */
	private void createGpsDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.gps_on_q))
				.setCancelable(false)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						showGpsOptions();
					}
				});
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}

	/*
	 * is online available
	 */
	private boolean isOnline() {
		// Only the mobile and Wi-Fi networks are checked, and either one being available is
		// enough.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ((mobile != null && mobile.isAvailable()) || (wifi != null && wifi.isAvailable()));
	}

	/*
	 * check the device id, register it if unknown
	 */
	private boolean CheckRegistered() {
		// Returns false when there is no device id, no network, a download fails or the reply is
		// blank, so the caller retries later. A first token of "deviceNO:" means the id is not
		// known, so the id is registered and checked once more.
		boolean bResult = true;
		String strDeviceID = GetDeviceID();

		if (strDeviceID == null) {
			bResult = false;
		} else {
			// Check network connection
			if (!isOnline()) {
				bResult = false;
			} else {
				// Each request first downloads to temp.dat. The second call's output, temp1.dat,
				// is deleted right away, and only the first line of temp.dat is read.
				File dir = appContext.getDir("Course", MODE_PRIVATE);
				File file = new File(dir, "temp.dat");
				File f = new File(dir, "temp1.dat");
				String str = null;
				try {
					DownloadPhpStream("Android/GreenHills", String.format("a_greenhills_check.php?id=%s", strDeviceID), "Course", "temp.dat");
					DownloadPhpStream("Android", "temp.dat", "Course", "temp1.dat");
					f.delete();
					BufferedReader reader = new BufferedReader(new FileReader(file));
					str = reader.readLine();
					reader.close();
				} catch (IOException error) {
					error.printStackTrace();
					return false;
				}
				file.delete();
				// A blank reply counts as a failure, so the thread retries after its 30 second
				// wait.
				if (str == null || str.trim().isEmpty()) return false;
				StringTokenizer st = new StringTokenizer(str);
				String chk_id = st.nextToken();
				// Any first token other than "deviceNO:" counts as registered.
				if (!chk_id.equals("deviceNO:")) {
					// do nothing
				} else {
					// register DeviceID
					try {
						// Registers the id, then repeats the check. Only a second "deviceNO:"
						// reply makes the method return false.
						DownloadPhpStream("Android/GreenHills", String.format("a_greenhills_register.php?id=%s", strDeviceID), "Course", "temp.dat");
						DownloadPhpStream("Android", "temp.dat", "Course", "temp1.dat");
						f.delete();
					} catch (IOException error) {
						error.printStackTrace();
						return false;
					}
					file.delete();
					// check registered
					try {
						DownloadPhpStream("Android/GreenHills", String.format("a_greenhills_check.php?id=%s", strDeviceID), "Course", "temp.dat");
						DownloadPhpStream("Android", "temp.dat", "Course", "temp1.dat");
						f.delete();
						BufferedReader reader = new BufferedReader(new FileReader(file));
						str = reader.readLine();
						reader.close();
					} catch (IOException error) {
						error.printStackTrace();
						return false;
					}
					file.delete();
					if (str == null || str.trim().isEmpty()) return false;
					st = new StringTokenizer(str);
					chk_id = st.nextToken();
					if (!chk_id.equals("deviceNO:")) {
						// do nothing
					} else {
						bResult = false;
					}
				}
			}
		}
		return bResult;
	}

	/**
	 * Uploads this device's id, the current time in milliseconds and the longitude and latitude to
	 * four decimals. It returns false when there is no id, no network or the download fails.
	 */
	private boolean UpdateLocation() {
		String strDeviceID = GetDeviceID();
		boolean bResult = true;

		if (strDeviceID == null) {
			bResult = false;
		} else {
			// Check network connection
			if (isOnline()) {
				File dir = appContext.getDir("Course", MODE_PRIVATE);
				try {
					DownloadPhpStream("Android/GreenHills",
							String.format("a_greenhills_update.php?id=%s&d=%d&x=%.4f&y=%.4f", 
									strDeviceID, 
									Calendar.getInstance().getTimeInMillis(), 
									getLongitude(), getLatitude()), "Course", "temp.dat");
					DownloadPhpStream("Android", "temp.dat", "Course", "temp1.dat");
					File f = new File(dir, "temp1.dat");
					f.delete();
				} catch (IOException error) {
					error.printStackTrace();
					return false;
				}				
				File file = new File(dir, "temp.dat");
				file.delete();
				return bResult;
			} else {
				return false;
			}
		}
		return bResult;
	}

	/**
	 * Replaces playerData with the players near the current hole from recent server reports. IO
	 * failures propagate to the background thread, which prints them and goes on.
	 */
	private boolean GetLocations() throws IOException {
		boolean bResult = true;
		if (!isOnline()) {
			bResult = false;
		} else {
			File dir = appContext.getDir("Course", MODE_PRIVATE);
			File file = new File(dir, "temp.dat");
			long time = Calendar.getInstance().getTimeInMillis();
			DownloadPhpStream("Android/GreenHills",
					String.format("a_greenhills_get.php?d=%d", time - 99000), "Course", "temp.dat");
			DownloadPhpStream("Android", "temp.dat", "Course", "temp1.dat");
			File f = new File(dir, "temp1.dat");
			f.delete();
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String str = reader.readLine();

			// The count is reset before parsing, so each poll drops the previous list.
			playerCount = 0;
			StringTokenizer st = new StringTokenizer(str);
			String sDeviceID = st.nextToken();
			if (!sDeviceID.equals("deviceNO:")) {
				String strOwnDevice = GetDeviceID();
				_hole_ hp = CourseData.hole[CourseData.h_offset];
				// Each line is read as a first token followed by a device id, x and y. Lines are
				// consumed until one starts with "deviceNO:". A reply whose first line already
				// starts with it yields no players and returns false.
				while (!sDeviceID.equals("deviceNO:")) {
					String sPlayerDevice = st.nextToken();
					double x = Double.parseDouble(st.nextToken());
					double y = Double.parseDouble(st.nextToken());

					// Skips this device, and keeps only points inside or near the current hole
					// outline.
					if (!strOwnDevice.equals(sPlayerDevice)) {
						if (GCorePolygon.CheckInsideOrNear(hp.outline, x, y)) {
							/* for player's location and display */
							playerData[playerCount] = new _data_();
							playerData[playerCount].x = x;
							playerData[playerCount].y = y;
							playerCount++;
							// Stops reading once PLAYERS_MAX players are stored, so extra lines
							// are ignored.
							if (playerCount >= PLAYERS_MAX) {
								break;
							}
						}
					}
					str = reader.readLine();
					st = new StringTokenizer(str);
					sDeviceID = st.nextToken();
				}
			} else {
				bResult = false;
			}
			reader.close();
			file.delete();
		}
		return bResult;
	}

	/**
	 * Draws one filled circle of radius 6 * dispDensity at each stored player position, after
	 * converting it to view coordinates.
	 */
	private void DisplayPlayers(Canvas canvas) {
		Point pt = new Point();
		Paint pPaint = new Paint();

		pPaint.setAntiAlias(true);
		pPaint.setColor(0xFFFF802C);
		pPaint.setTextSize(24);
		for (int i = 0; i < playerCount; i++) {
			pt = GCoreMapDisplay.GetPointByOffsetFromView(playerData[i].x, playerData[i].y);
			canvas.drawCircle(pt.x, pt.y, 6 * dispDensity, pPaint);
		}
	}

	/**
	 * Writes the course caption, the overall hole number, par and handicap. An asterisk follows
	 * the number when the hole's adjust entry applies.
	 */
	public static void SetHoleNumber(_course_ cp) {
		_hole_ hp = cp.hole[cp.h_offset];
		// The asterisk needs one_f above 0 and h_offset equal to the adjust entry's hole plus
		// course_unit times its course.
		if ((cp.adjust.one_f > 0) && (cp.h_offset == (cp.adjust.one[cp.h_offset].hole + cp.course_unit * cp.adjust.one[cp.h_offset].course))) {
			holeNumber.setText(String.format("%s%d* P%d H%d", 
					cp.course_cap[cp.curr_course], 
					cp.curr_hole + 1 + (cp.curr_course * cp.out_in * 9) + cp.f_second,
					hp.advice.par_cnt, hp.advice.handicap));
		} else {
			holeNumber.setText(String.format("%s%d P%d H%d", 
					cp.course_cap[cp.curr_course], 
					cp.curr_hole + 1 + (cp.curr_course * cp.out_in * 9) + cp.f_second,
					hp.advice.par_cnt, hp.advice.handicap));
		}
	}

	/**
	 * Removing before posting keeps a single pending moveRunnable, so each call restarts the full
	 * ten seconds.
	 */
	public static void SetMoveTimer() {
		playHandler.removeCallbacks(moveRunnable);
		playHandler.postDelayed(moveRunnable, 10000);
	}

	/**
	 * Builds one large bold button labelled with the given hole number for the hole grid.
	 */
	private Button GetHoleButton(int hole) {
		Button button = new Button(this);

		button.setTextSize(30);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setText(String.format("%d", hole));
		return button;
	}

	/**
	 * Loads hole arg of the page shown in the hole dialog, marks it as chosen by hand, and closes
	 * the dialog.
	 */
	private void ChangeToHole(int arg) {
		_course_ cp = CourseData;
		try {
			// The page index splits into course holeCourse / 2 and nine holeCourse % 2. For
			// example, page 3 with arg 4 loads course 1, hole index 13.
			GCoreMapDisplay.InitHole(cp, holeCourse / 2, (holeCourse % 2) * 9 + arg);
		} catch (NullPointerException error) {
		}
		SetHoleNumber(cp);
		GCoreMapDisplay.resetMovedValue();
		holeSelected = true;
		setNeedsUpdate = true;
		viewPlayMode.invalidate();
		removeDialog(DIALOG_HOLES);
	}

	/**
	 * Adds one row per recorded shot of hole slot id: shot label, club icon and Modify button,
	 * then a divider. It needs mark_idx[id] to be at most 9, the length of holeNumbers and
	 * clubModify.
	 */
	private void SetClubLayout(LinearLayout clubLayout, int id) {
		for (int i = 0; i < GCoreUserData.mark_idx[id]; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setGravity(Gravity.CENTER);
			Button buttonCount = new Button(this);
			buttonCount.setTextSize(20);
			buttonCount.setTypeface(Typeface.DEFAULT_BOLD);
			buttonCount.setPadding(0, 0, 0, 6);
			buttonCount.setText(String.format("(%d)", i + 1));
			linearLayout.addView(buttonCount, new LinearLayout.LayoutParams((int)(68 * dispDensity), (int)(48 * dispDensity)));
			TextView textView = new TextView(this);
			linearLayout.addView(textView, new LinearLayout.LayoutParams(12, 12));
			// The icon shows the edited club from newClubs, not the saved one.
			holeNumbers[i].setBackgroundResource(drawableClub[newClubs[id * 9 + i]]);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(36 * dispDensity), (int)(36 * dispDensity));
			param.setMargins(0, 0, 0, 2);
			linearLayout.addView(holeNumbers[i], param);
			TextView textView2 = new TextView(this);
			linearLayout.addView(textView2, new LinearLayout.LayoutParams(20, 12));
			linearLayout.addView(clubModify[i], new LinearLayout.LayoutParams((int)(108 * dispDensity), (int)(52 * dispDensity)));
			clubLayout.addView(linearLayout);

			TextView textView3 = new TextView(this);
			clubLayout.addView(textView3, new LinearLayout.LayoutParams(12, 2));
			LinearLayout linearLayout2 = new LinearLayout(this);
			linearLayout2.setGravity(Gravity.CENTER);
			TextView textView4 = new TextView(this);
			textView4.setBackgroundColor(0xFF00CCCC);
			linearLayout2.addView(textView4, new LinearLayout.LayoutParams((int)(256 * dispDensity), 2));
			clubLayout.addView(linearLayout2);
			TextView textView5 = new TextView(this);
			clubLayout.addView(textView5, new LinearLayout.LayoutParams(12, 5));
		}
	}
	/**
	 * Writes newClubs back into the markers for every hole of the current course, the same range
	 * the long press copied out.
	 */
	private void SetChangedClub() {
		_course_ cp = CourseData;
		int ho_num = cp.curr_course * cp.course_unit + cp.f_second;
		for (int i = 0; i < cp.course_unit; i++) { /* apply edited clubs to the markers */
			for (int j = 0; j < GCoreUserData.mark_idx[ho_num + i]; j++) {
				GCoreUserData.marker[ho_num + i].club[j] = newClubs[(ho_num + i) * 9 + j];
			}
		}
	}

	/**
	 * Builds each dialog on request. The hole and club dialogs call removeDialog when they close,
	 * so they are rebuilt with fresh state the next time they are shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {
			// Shown when the club editor is cancelled with unsaved edits. Save applies them;
			// Cancel drops them.
			case DIALOG_QUITQ : /* save changed clubs? */
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.system_changed)
						.setMessage(R.string.system_saveq).setPositiveButton(R.string.system_save, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								SetChangedClub();
								// Score data is saved only once a round has a start year set.
								if (PlaySetScore.startTime.wYear != 0) {
									PlaySetScore.SaveScoreData(CourseData);
								}
								clubChanged = false;
							}
						}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).setOnCancelListener(new Dialog.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
							}
						}).create();
				break;
			// Shows a 3 by 3 grid of the holes on one page, with Prev and Next to move between
			// pages and courses.
			case DIALOG_HOLES :
				final _course_ cpv = CourseData;
				int holeOffset = 0;
				// With 18-hole courses, each course has two pages. For example, course 1, hole
				// index 12 gives page 3 and labels 10 to 18.
				if (cpv.course_unit == 18) {
					holeCourse = cpv.curr_course * 2 + cpv.curr_hole / 9;
					if (cpv.curr_hole >= 9) {
						holeOffset = 9;
					}
				} else {
					holeCourse = cpv.curr_course * 2;
					// Otherwise each course is one page, stored as an even index. Labels start at
					// 10 only for course 1 when out_in is 1.
					if ((cpv.out_in == 1) && ((holeCourse / 2) == 1)) {
						holeOffset = 9;
					}
				}
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);

				final EditText course = new EditText(this);
				course.setTextColor(Color.BLACK);
				course.setTextSize(22);
				course.setTypeface(Typeface.DEFAULT_BOLD);
				course.setText(String.format("%s %s", getString(R.string.system_course), cpv.coursename[holeCourse / 2]));
				course.setPadding(8, 0, 0, 4);
				course.setGravity(Gravity.CENTER_VERTICAL);
				course.setClickable(false);
				course.setCursorVisible(false);
				course.setFocusable(false);
				course.setSingleLine();
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(276 * dispDensity), (int)(48 * dispDensity));
				param.setMargins(8, 4, 8, 0);
				layout.addView(course, param);

				TextView textView = new TextView(this);
				layout.addView(textView, new LinearLayout.LayoutParams(24, (int)(8 * dispDensity)));

				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				Button prev = new Button(this);
				prev.setTextSize(22);
				prev.setTypeface(Typeface.DEFAULT_BOLD);
				prev.setText(R.string.system_prev);
				prev.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Prev wraps backward. With three 18-hole courses, the pages run 0 to 5
						// and page 0 goes to 5; in the other layout 0 goes to 4.
						int holeOffset = 0;

						if (cpv.course_unit == 18) {
							if (holeCourse > 0) {
								holeCourse--;
							} else {
								holeCourse = cpv.course_cnt * 2 - 1;
							}
							if ((holeCourse % 2) == 1) {
								holeOffset = 9;
							}
						} else {
							if (holeCourse > 1) {
								holeCourse -= 2;
							} else {
								holeCourse = (cpv.course_cnt - 1) * 2;
							}
							if ((cpv.out_in == 1) && ((holeCourse / 2) == 1)) {
								holeOffset = 9;
							}
						}
						course.setText(String.format("%s %s", getString(R.string.system_course), cpv.coursename[holeCourse / 2]));
						// Only the labels change. ChangeToHole reads holeCourse when a hole button
						// is pressed, so the page choice takes effect then.
						for (int i = 0; i < 9; i++) {
							holeNumbers[i].setText(String.format("%d", i + 1 + holeOffset));
						}
					}
				});
				linearLayout.addView(prev, new LinearLayout.LayoutParams((int)(88 * dispDensity), (int)(52 * dispDensity)));
				TextView textView2 = new TextView(this);
				linearLayout.addView(textView2, new LinearLayout.LayoutParams(24, (int)(12 * dispDensity)));
				Button next = new Button(this);
				next.setTextSize(22);
				next.setTypeface(Typeface.DEFAULT_BOLD);
				next.setText(R.string.system_next);
				next.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Next wraps forward through the same page ranges as Prev, back to page 0.
						int holeOffset = 0;

						if (cpv.course_unit == 18) {
							if (holeCourse < (cpv.course_cnt * 2 - 1)) {
								holeCourse++;
							} else {
								holeCourse = 0;
							}
							if ((holeCourse % 2) == 1) {
								holeOffset = 9;
							}
						} else {
							if (holeCourse < ((cpv.course_cnt - 1) * 2)) {
								holeCourse += 2;
							} else {
								holeCourse = 0;
							}
							if ((cpv.out_in == 1) && ((holeCourse / 2) == 1)) {
								holeOffset = 9;
							}
						}
						course.setText(String.format("%s %s", getString(R.string.system_course), cpv.coursename[holeCourse / 2]));
						for (int i = 0; i < 9; i++) {
							holeNumbers[i].setText(String.format("%d", i + 1 + holeOffset));
						}
					}
				});
				linearLayout.addView(next, new LinearLayout.LayoutParams((int)(88 * dispDensity), (int)(52 * dispDensity)));
				layout.addView(linearLayout);

				TextView textView3 = new TextView(this);
				layout.addView(textView3, new LinearLayout.LayoutParams(24, (int)(16 * dispDensity)));

				TextView textView4 = new TextView(this);
				textView4.setBackgroundColor(Color.WHITE);
				layout.addView(textView4, new LinearLayout.LayoutParams((int)(292 * dispDensity), 2));

				TextView textView5 = new TextView(this);
				layout.addView(textView5, new LinearLayout.LayoutParams(24, (int)(16 * dispDensity)));

				LinearLayout linearLayout2 = new LinearLayout(this);
				linearLayout2.setGravity(Gravity.CENTER);
				// Each button passes its grid position 0 to 8, not its label, to ChangeToHole.
				holeNumbers[0] = GetHoleButton(holeOffset + 1);
				holeNumbers[0].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(0);
					}
				});
				linearLayout2.addView(holeNumbers[0], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				TextView textView6 = new TextView(this);
				linearLayout2.addView(textView6, new LinearLayout.LayoutParams(12, 12));
				holeNumbers[1] = GetHoleButton(holeOffset + 2);
				holeNumbers[1].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(1);
					}
				});
				linearLayout2.addView(holeNumbers[1], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				TextView textView7 = new TextView(this);
				linearLayout2.addView(textView7, new LinearLayout.LayoutParams(12, 12));
				holeNumbers[2] = GetHoleButton(holeOffset + 3);
				holeNumbers[2].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(2);
					}
				});
				linearLayout2.addView(holeNumbers[2], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				layout.addView(linearLayout2);

				TextView textView8 = new TextView(this);
				layout.addView(textView8, new LinearLayout.LayoutParams(12, 12));
				LinearLayout linearLayout3 = new LinearLayout(this);
				linearLayout3.setGravity(Gravity.CENTER);
				holeNumbers[3] = GetHoleButton(holeOffset + 4);
				holeNumbers[3].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(3);
					}
				});
				linearLayout3.addView(holeNumbers[3], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				TextView textView9 = new TextView(this);
				linearLayout3.addView(textView9, new LinearLayout.LayoutParams(12, 12));
				holeNumbers[4] = GetHoleButton(holeOffset + 5);
				holeNumbers[4].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(4);
					}
				});
				linearLayout3.addView(holeNumbers[4], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				TextView textView10 = new TextView(this);
				linearLayout3.addView(textView10, new LinearLayout.LayoutParams(12, 12));
				holeNumbers[5] = GetHoleButton(holeOffset + 6);
				holeNumbers[5].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(5);
					}
				});
				linearLayout3.addView(holeNumbers[5], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				layout.addView(linearLayout3);

				TextView textView11 = new TextView(this);
				layout.addView(textView11, new LinearLayout.LayoutParams(12, 12));
				LinearLayout linearLayout4 = new LinearLayout(this);
				linearLayout4.setGravity(Gravity.CENTER);
				holeNumbers[6] = GetHoleButton(holeOffset + 7);
				holeNumbers[6].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(6);
					}
				});
				linearLayout4.addView(holeNumbers[6], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				TextView textView12 = new TextView(this);
				linearLayout4.addView(textView12, new LinearLayout.LayoutParams(12, 12));
				holeNumbers[7] = GetHoleButton(holeOffset + 8);
				holeNumbers[7].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(7);
					}
				});
				linearLayout4.addView(holeNumbers[7], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				TextView textView13 = new TextView(this);
				linearLayout4.addView(textView13, new LinearLayout.LayoutParams(12, 12));
				holeNumbers[8] = GetHoleButton(holeOffset + 9);
				holeNumbers[8].setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						ChangeToHole(8);
					}
				});
				linearLayout4.addView(holeNumbers[8], new LinearLayout.LayoutParams((int)(80 * dispDensity), (int)(60 * dispDensity)));
				layout.addView(linearLayout4);

				TextView textView14 = new TextView(this);
				layout.addView(textView14, new LinearLayout.LayoutParams(12, 12));

				// Cancelling removes the dialog so it is rebuilt next time.
				dialog = new AlertDialog.Builder(this).setView(layout).setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						removeDialog(DIALOG_HOLES);
					}
				}).create();
				break;
			// Edits clubs shot by shot for each hole of the current course, starting at the hole
			// in play.
			case DIALOG_CLUBS :
				final _course_ cpc = CourseData;
				holeCourse = cpc.curr_hole;

				layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);

				linearLayout = new LinearLayout(this);
				linearLayout.setGravity(Gravity.CENTER);
				prev = new Button(this);
				prev.setTextSize(22);
				prev.setTypeface(Typeface.DEFAULT_BOLD);
				prev.setText(R.string.system_prev);
				prev.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Prev wraps from the first hole to hole 17 for 18-hole courses, or to
						// hole 8 otherwise.
						if (holeCourse > 0) {
							holeCourse--;
						} else {
							if (cpc.course_unit == 18) {
								holeCourse = 17;
							} else {
								holeCourse = 8;
							}
						}
						holeLabel.setText(String.format("%d", holeCourse + 1 + (cpc.out_in * 9 * cpc.curr_course)));
						// The shared icon and Modify buttons are detached from their old rows
						// first, because Android views cannot be added to a second parent.
						for (int i = 0; i < 9; i++) {
							LinearLayout linearLayout = (LinearLayout) holeNumbers[i].getParent();
							if (linearLayout != null) {
								linearLayout.removeView(holeNumbers[i]);
							}
							linearLayout = (LinearLayout) clubModify[i].getParent();
							if (linearLayout != null) {
								linearLayout.removeView(clubModify[i]);
							}
						}
						clubLayout.removeAllViews();
						// The hole slot uses the same formula as the Modify buttons and
						// onActivityResult.
						int ho_num = holeCourse + cpc.curr_course * cpc.course_unit + cpc.f_second;
						SetClubLayout(clubLayout, ho_num);
					}
				});
				linearLayout.addView(prev, new LinearLayout.LayoutParams((int)(88 * dispDensity), (int)(52 * dispDensity)));
				holeLabel = new EditText(this);
				holeLabel.setTextColor(Color.BLACK);
				holeLabel.setTextSize(36);
				holeLabel.setTypeface(Typeface.DEFAULT_BOLD);
				holeLabel.setText(String.format("%d", holeCourse + 1 + (cpc.out_in * 9 * cpc.curr_course)));
				holeLabel.setPadding(0, 0, 0, 4);
				holeLabel.setGravity(Gravity.CENTER);
				holeLabel.setClickable(false);
				holeLabel.setCursorVisible(false);
				holeLabel.setFocusable(false);
				holeLabel.setSingleLine();
				param = new LinearLayout.LayoutParams((int)(68 * dispDensity), (int)(68 * dispDensity));
				param.setMargins(8, 4, 8, 4);
				linearLayout.addView(holeLabel, param);
				next = new Button(this);
				next.setTextSize(22);
				next.setTypeface(Typeface.DEFAULT_BOLD);
				next.setText(R.string.system_next);
				next.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Next wraps after the last hole of the course back to hole 0.
						if (holeCourse < (cpc.course_unit - 1)) {
							holeCourse++;
						} else {
							holeCourse = 0;
						}
						holeLabel.setText(String.format("%d", holeCourse + 1 + (cpc.out_in * 9 * cpc.curr_course)));
						for (int i = 0; i < 9; i++) {
							LinearLayout linearLayout = (LinearLayout) holeNumbers[i].getParent();
							if (linearLayout != null) {
								linearLayout.removeView(holeNumbers[i]);
							}
							linearLayout = (LinearLayout) clubModify[i].getParent();
							if (linearLayout != null) {
								linearLayout.removeView(clubModify[i]);
							}
						}
						clubLayout.removeAllViewsInLayout();
						int ho_num = holeCourse + cpc.curr_course * cpc.course_unit + cpc.f_second;
						SetClubLayout(clubLayout, ho_num);
					}
				});
				linearLayout.addView(next, new LinearLayout.LayoutParams((int)(88 * dispDensity), (int)(52 * dispDensity)));
				layout.addView(linearLayout);

				textView = new TextView(this);
				layout.addView(textView, new LinearLayout.LayoutParams(24, 3));
				textView2 = new TextView(this);
				textView2.setBackgroundColor(Color.WHITE);
				layout.addView(textView2, new LinearLayout.LayoutParams((int)(292 * dispDensity), 2));
				textView = new TextView(this);
				layout.addView(textView, new LinearLayout.LayoutParams(24, (int)(12 * dispDensity)));

				ScrollView scroll = new ScrollView(this);
				// The shot rows scroll inside a fixed height of 210 * dispDensity.
				clubLayout = new LinearLayout(this);
				clubLayout.setOrientation(LinearLayout.VERTICAL);
				int ho_num = holeCourse + cpc.curr_course * cpc.course_unit + cpc.f_second;
				SetClubLayout(clubLayout, ho_num);
				scroll.addView(clubLayout);
				layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(210 * dispDensity)));

				dialog = new AlertDialog.Builder(this).setView(layout)
						.setPositiveButton(R.string.system_save, new DialogInterface.OnClickListener() {
							// Save writes the edits and stores the score data only when a round
							// has started.
							public void onClick(DialogInterface dialog, int whichButton) {
								SetChangedClub();
								if (PlaySetScore.startTime.wYear != 0) {
									PlaySetScore.SaveScoreData(cpc);
								}
								clubChanged = false;
								removeDialog(DIALOG_CLUBS);
							}
						}).setOnCancelListener(new OnCancelListener() {
							// Cancelling with edits pending asks whether to save them; the editor
							// itself is removed either way.
							public void onCancel(DialogInterface arg0) {
								if (clubChanged) {
									showDialog(DIALOG_QUITQ);
								}
								removeDialog(DIALOG_CLUBS);
							}
						}).create();
				break;
			case DIALOG_CAMERA :
				dialog = new AlertDialog.Builder(this).setTitle(R.string.camera_camera)
						.setItems(R.array.str_play_camera, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The first item opens the image capture app and the second the
								// video capture app.
								switch (whichButton) {
									case 0 :
										startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
										break;
									case 1 :
										startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
										break;
									default :
										break;
								}
							}
						}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								/* * no processing * */
							}
						}).setOnCancelListener(new Dialog.OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								/* * no processing * */
							}
						}).create();
				break;
			default :
				// Progress dialog whose cancel button and cancel action both stop the unzip in
				// GCoreCompress.
				autoProgressDialog = new ProgressDialog(this);
				autoProgressDialog.setIcon(R.drawable.alert_dialog_icon);
				autoProgressDialog.setTitle("그린힐스");
				autoProgressDialog.setMessage(getString(R.string.main_loading));
				autoProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				autoProgressDialog.setMax(GCoreMain.MAX_PROGRESS);
				autoProgressDialog.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						GCoreCompress.UnZipperCancel();
					}
				});
				autoProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						GCoreCompress.UnZipperCancel();
					}
				});
				dialog = autoProgressDialog;
		}
		return dialog;
	}

	/**
	 * The map view. Each draw pass first applies any pending GPS fix, then draws the hole and
	 * players. Touches open the green screens, switch greens or pan the map.
	 */
	private class ViewPlayMode extends View {
		/**
		 * Set when a touch-down opened a green screen, so the moves of that gesture do not pan the
		 * map.
		 */
		boolean actioned = false;

		public ViewPlayMode(Context context) {
			super(context);
		}

		/**
		 * During a phone call, a pending fix is discarded and nothing is drawn. Otherwise a
		 * pending fix updates the position, club and angle, may change the hole or open score
		 * entry, and the hole is drawn.
		 */
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas)
			throws NullPointerException {
			/* skip GPS handling during a call */
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				if (gpsGetStatus()) {
					gpsClearStatus();
				}
			} else {
				if (!previewHole) {
					// gpsGetStatus reports a pending fix, and each path that handles it calls
					// gpsClearStatus.
					if (gpsGetStatus()) { 
						double lx = getLongitude();
						double ly = getLatitude();

						setNeedsUpdate = true;
						noGpsCount = 0;
						waitGPS.setVisibility(View.INVISIBLE);
						_course_ cp = CourseData;
						/* set the location from GPS */
						GCoreMapDisplay.SetCurrPosition(lx, ly);
						GCoreUserData.SetClubNumber(cp, GetLengthFromCenter(GCoreMapDisplay.currView.x, GCoreMapDisplay.currView.y));
						GCoreMapDisplay.rotateAngle = GCoreMapDisplay.GetAngle(cp, 1);
						_hole_ hp = cp.hole[cp.h_offset];
						_hole_ hps = cp.hole[cp.h_offset + cp.f_second];
						/* normal course in range of hole */
						if (cp.f_mycc == false) {
							// When the f_second slot's first score equals 20560, the hole in play
							// is kept while the position is in or near its outline. It is kept
							// until the position comes within 10 of a tee of the next hole, or for
							// good on the last hole of the unit.
							if (hps.result[0].score == 20560) {
								if (GCorePolygon.CheckInsideOrNear(hp.outline, lx, ly)) {
									if (cp.curr_hole >= (cp.course_unit - 1)) {
										GCoreMapDisplay.DisplayHole(canvas, cp);
										setNeedsUpdate = false;
										gpsClearStatus();
										return;
									}
									// Starting at 100000 means a next hole with no tee boxes never
									// counts as near.
									double min_len = 100000;
									_hole_ hpn = cp.hole[cp.h_offset + 1];
									/* find the nearest tee of the next hole */
									for (int i = 0; i < hpn.teebox.count; i++) {
										double len = GetLength(lx, ly, hpn.teebox.data[i].x, hpn.teebox.data[i].y);
										if (len < min_len) {
											min_len = len;
										}
									}
									if (min_len > 10.0) { /* not yet near the next tee */
										GCoreMapDisplay.DisplayHole(canvas, cp);
										setNeedsUpdate = false;
										gpsClearStatus();
										return;
									}
								}
							} else {
								// For other scores, the hole is kept only while the position is
								// strictly inside its outline.
								if (GCorePolygon.CheckInsidePosition(hp.outline, lx, ly)) {
									GCoreMapDisplay.DisplayHole(canvas, cp);
									setNeedsUpdate = false;
									gpsClearStatus();
									return;
								}
							}
						}
						/* search the hole at the current position */
						int retValue = GCoreParsing.SearchHole(cp, lx, ly);
						if (retValue != 0) {
							// The search result packs course, hole and a flag. For example, 0x8203
							// gives course 2, hole index 2 and bit 15 set; 0 means no hole was
							// found.
							int next_course = ((retValue >> 8) & 0x7F);
							int next_hole = (retValue & 0xFF) - 1;
							// On a course under 18 holes still on its first pass, a bit 15 result
							// when every hole's score differs from 20560 starts the second pass.
							if ((cp.max_holes < 18) && (cp.f_second == 0)) {
								if (((retValue >> 15) & 0x01) != 0) {
									int cnt = 0;
									for (int i = 0; i < cp.max_holes; i++) {
										if (cp.hole[i].result[0].score != 20560) {
											cnt++;
										}
									}
									if (cnt >= cp.max_holes) {
										cp.f_second = cp.max_holes;
										hps = cp.hole[cp.h_offset + cp.f_second];
									}
								}
							}
							/* course changed */
							if ((next_course != cp.curr_course) || (next_hole != cp.curr_hole)) {
								// While score entry owns the move (detailedScore 2), only the
								// target hole is passed on, and nothing is drawn this pass.
								if (PlaySetScore.detailedScore == 2) {
									PlaySetScore.newCourse = next_course;
									PlaySetScore.newHole = next_hole;
									setNeedsUpdate = false;
									gpsClearStatus();
									return;
								}
								if (hps.result[0].score == 20560) {
									// A hole chosen by hand blocks the GPS change unless bit 15 is
									// set.
									if (!(holeSelected) || (((retValue >> 15) & 0x01) != 0)) {
										if (resultManual) { /* manual mode */
											GCoreMapDisplay.InitHole(cp, next_course, next_hole);
											GCoreMapDisplay.resetBackupValue();
											SetHoleNumber(cp);
										} else {
											// Unless f_cancel is set, leaving a hole opens score
											// entry for it and returns without drawing. The new
											// hole is loaded later, from newCourse and newHole.
											if (!cp.f_cancel) {
												/* open score input for the hole just left */
												PlayScoreCard.currPlayer = 0;
												PlaySetScore.newCourse = next_course;
												PlaySetScore.newHole = next_hole;
												PlaySetScore.currHole = cp.curr_hole;
												PlaySetScore.currCourse = cp.curr_course;
												if ((cp.max_holes < 18) && (cp.f_second != 0)) {
													PlaySetScore.secondCourse = true;
												} else {
													PlaySetScore.secondCourse = false;
												}
												PlaySetScore.detailedScore = 2;
												PlaySetScore.InitSetScore();
												startActivity(new Intent(getBaseContext(), PlaySetScore.class));
												setNeedsUpdate = false;
												return;
											} else {
												// With f_cancel set, only a bit 15 result moves to
												// the new hole.
												if (((retValue >> 15) & 0x01) != 0) {
													GCoreMapDisplay.InitHole(cp, next_course, next_hole);
													GCoreMapDisplay.resetBackupValue();
													SetHoleNumber(cp);
												}
											}
										}
										holeSelected = false;
									}
								} else {
									// Here the hole is switched at once, and any hand choice is
									// dropped.
									holeSelected = false;
									GCoreMapDisplay.InitHole(cp, next_course, next_hole);
									GCoreMapDisplay.resetBackupValue();
									SetHoleNumber(cp);
								}
							}
						}
						gpsClearStatus();
					}
				}
				// Reached when the fix was handled without an early return, or when there was no
				// fix.
				GCoreMapDisplay.DisplayHole(canvas, CourseData);
				if (playerCount > 0) {
					DisplayPlayers(canvas);
				}
				setNeedsUpdate = false;
			}
		}

		/**
		 * Ignores touches on my-course data (f_mycc true) but still returns true, so the event is
		 * consumed either way.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float nx, ny;
			_course_ cp = CourseData;

			if (!cp.f_mycc) {
				nx = event.getX();
				ny = event.getY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						actioned = false;
						// Converts the touch to map coordinates for the green hit tests.
						PointF point = GetReversePointByOffset(GCoreUtils.SetPointF(nx, ny));
						if (GCorePolygon.CheckInside(cp.hole[cp.h_offset].green[0], point)) {
							// Touching the active green opens its green map or pin screen.
							// Touching the other green of a two-green hole makes it active and
							// reloads the hole.
							if (GetCurrentGreen() == 0) {
								actioned = true;
								if (cp.hole[cp.h_offset].gs1_cnt != 0) {
									menuTitle = getString(R.string.play_greenmap);
									startActivity(new Intent(getBaseContext(), PlayGreenMap.class));
								} else {
									startActivity(new Intent(getBaseContext(), PlaySetPin.class));
								}
								// This break skips MapTouchStart, so the gesture never starts a
								// pan.
								break;
							} else {
								if (cp.hole[cp.h_offset].gr_cnt > 1) { /* 2 green */
									GCoreMapDisplay.SetActiveGreen();
									if (GCoreMapDisplay.GetActiveGreen() == 1) {
										selectGreen.setBackgroundResource(R.drawable.and_rgreen);
									} else {
										selectGreen.setBackgroundResource(R.drawable.and_lgreen);
									}
									try {
										GCoreMapDisplay.InitHole(cp, cp.curr_course, cp.curr_hole);
									} catch (NullPointerException error) {
										// no hole data
									}
									setNeedsUpdate = true;
								}
							}
						} else if (cp.hole[cp.h_offset].gr_cnt > 1) { /* 2 green */
							if (GCorePolygon.CheckInside(cp.hole[cp.h_offset].green[1], point)) {
								if (GetCurrentGreen() == 1) {
									actioned = true;
									if (cp.hole[cp.h_offset].gs1_cnt != 0) {
										menuTitle = getString(R.string.play_greenmap);
										startActivity(new Intent(getBaseContext(), PlayGreenMap.class));
									} else {
										startActivity(new Intent(getBaseContext(), PlaySetPin.class));
									}
									break;
								} else {
									GCoreMapDisplay.SetActiveGreen();
									if (GCoreMapDisplay.GetActiveGreen() == 1) {
										selectGreen.setBackgroundResource(R.drawable.and_rgreen);
									} else {
										selectGreen.setBackgroundResource(R.drawable.and_lgreen);
									}
									try {
										GCoreMapDisplay.InitHole(cp, cp.curr_course, cp.curr_hole);
									} catch (NullPointerException error) {
										// no hole data
									}
									setNeedsUpdate = true;
								}
							}
						}
						// Touches outside the active green begin a map pan.
						GCoreMapDisplay.MapTouchStart(event, nx, ny);

						invalidate();
						break;
					case MotionEvent.ACTION_UP :
						GCoreMapDisplay.MapTouchEnd(event);
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE :
						// Skips panning for the rest of a gesture that opened a green screen.
						if (actioned == false) {
							GCoreMapDisplay.MapTouchMove(event, nx, ny);
						}
						invalidate();
						break;
					default :
						break;
				}
			}
			return true;
		}
	}

}
