/*
 * Lets the player shift the stored map of the current hole to match the real ground. onCreate
 * shows the green through ViewPlayAdjustHole with a button at the bottom. Pressing it takes the
 * offset between GCoreMapDisplay.currView and currCenter and adds it to the hole's entry in
 * CourseData.adjust. It then writes the adjustment data with SaveAdjustData and moves the
 * in-memory hole geometry with AdjustCourseData. Finally it redraws the hole, hands GPS listening
 * back to the play-mode view and finishes with RESULT_OK; all of this works on static course state
 * in GCoreMain and GCoreMapDisplay shared with the play screens.
 */
package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCoreUtils;
import com.mivinex.android.pristinevalley.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayAdjustHole extends Activity {
	/**
	 * Public and static, and replaced on each onCreate. GPS listening is pointed at it at the end
	 * of onCreate.
	 */
	public static ViewPlayAdjustHole viewPlayAdjustHole;
	
	public PlayAdjustHole() {
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
   }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is entry 5 of the play menu strings, so that array needs at least six entries.
		setTitle(getResources().getTextArray(R.array.str_play_menu)[5].toString());
		
		viewPlayAdjustHole = new ViewPlayAdjustHole(this);
		viewPlayAdjustHole.setBackgroundColor(Color.WHITE);
		addContentView(viewPlayAdjustHole, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout ThisLayout = new LinearLayout(this);
		ThisLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams params = null;
		TextView tempText = null;
		
		tempText = new TextView(this);
		// This invisible spacer fills all but 64 density units of the screen height, which pushes
		// the button row to the bottom over the map view.
		tempText.setHeight(GCoreMain.displayHeight - (int) (64 * GCoreMain.dispDensity));
		ThisLayout.addView(tempText);

		LinearLayout tempLayout = null;
		
		tempLayout = new LinearLayout(this);

		tempText = new TextView(this);
		// The 208-unit blank spacer places the button toward the right of its row.
		params = new LinearLayout.LayoutParams((int) (208 * GCoreMain.dispDensity), 24);
		tempLayout.addView(tempText, params);
		
		Button tempButton = null;

		tempButton = new Button(this);
		tempButton.setText(R.string.system_adjust);
		tempButton.setTextSize(20);
		tempButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GCoreMain._data_ ad = new GCoreMain._data_();
				GCoreMain._course_ cp = GCoreMain.CourseData;
				
				// The shift is currView minus currCenter on each axis, taken through
				// GCoreUtils.Subtraction.
				ad.x = (GCoreUtils.Subtraction(GCoreMapDisplay.currView.x, GCoreMapDisplay.currCenter.x));
				ad.y = (GCoreUtils.Subtraction(GCoreMapDisplay.currView.y, GCoreMapDisplay.currCenter.y));
			
				// h_offset selects both the adjust slot here and the hole geometry that
				// AdjustCourseData moves.
				int idx = cp.h_offset;
				
				// one_f counts the slots holding an adjustment. It grows only when this slot last
				// held another hole or course, so repeated presses on one hole add up in data
				// without raising the count.
				if(cp.adjust.one[idx].hole != cp.curr_hole || cp.adjust.one[idx].course != cp.curr_course) {
					cp.adjust.one_f ++;
				}
				cp.adjust.one[idx].hole		= cp.curr_hole;
				cp.adjust.one[idx].course	= cp.curr_course;
				// The slot keeps the running total of all shifts for this hole, while ad holds
				// only the current press.
				cp.adjust.one[idx].data.x	= GCoreUtils.Addition(ad.x, cp.adjust.one[idx].data.x);
				cp.adjust.one[idx].data.y	= GCoreUtils.Addition(ad.y, cp.adjust.one[idx].data.y);

				// Saving stores the totals. AdjustCourseData then moves the loaded geometry by ad
				// alone, because earlier presses were already applied to it.
				SaveAdjustData(GCoreMain.CourseData);
				AdjustCourseData(ad);
				
				// adjust display by newest data..
				try {
					// A NullPointerException from InitHole is swallowed so the backup reset, the
					// play-mode update and finish still run.
					GCoreMapDisplay.InitHole(cp, cp.curr_course, cp.curr_hole);
				} catch(NullPointerException ex) { }
				GCoreMapDisplay.resetBackupValue();

				PlayPlayMode.SetHoleNumber(cp);
				PlayPlayMode.setNeedsUpdate = true;
				// onCreate pointed GPS listening at this screen's view; this hands it back to the
				// play-mode view before finishing.
				GCoreMain.startListening(PlayPlayMode.viewPlayMode);
				
				PlayAdjustHole.this.setResult(Activity.RESULT_OK);
				PlayAdjustHole.this.finish();
			}
		});
		
		params = new LinearLayout.LayoutParams((int) (92 * GCoreMain.dispDensity), (int) (44 * GCoreMain.dispDensity));
		tempLayout.addView(tempButton, params);
		
		ThisLayout.addView(tempLayout);

		addContentView(ThisLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		GCoreMain.startListening(viewPlayAdjustHole);
	}

	/**
	 * Writes the adjustments of cp to clubname_en + "CC.ini" in an app directory opened with mode
	 * 0 (MODE_PRIVATE). Returns true only when both the write and the close succeed;
	 * FileNotFoundException or IOException is logged and gives false.
	 */
	static boolean SaveAdjustData(GCoreMain._course_ cp) {
		String content;
		File adjfile = null;
		File rootdir = null;
		final String dir = "Course\\PristineValleyCC";
		
		rootdir = GCoreMain.appContext.getDir(dir, 0);
        adjfile = new File(rootdir, cp.clubname_en + "CC.ini");
        
            try {
            	// With no global and no per-hole adjustments, an existing file is deleted and
            	// false is returned. If no file exists, the empty settings are still written.
            	if(adjfile.exists() == true) {
            		if(cp.adjust.all_f == 0 && cp.adjust.one_f <= 0) {
            			adjfile.delete();
            			return false;
            		}
            	}
            	// First line: all_f, followed by the global x and y to four decimals when all_f is
            	// nonzero, for example "1 0.0012 -0.0003".
            	content = String.format("%d", cp.adjust.all_f);
            	if(cp.adjust.all_f != 0)
            		content += String.format(" %.4f %.4f", cp.adjust.all.x, cp.adjust.all.y);
            	
            	content += "\r\n";
            	if(cp.adjust.one_f > 0) {
            		for(int k=0;k<cp.course_cnt;k++) {
            			for(int j=0;j<cp.course_unit;j++) {
            				// Slots are laid out course by course: with course_unit 9, course 1
            				// hole index 3 is slot 12. A slot is written only when its stored
            				// course and hole match that position, as "1 1 4 x y" with a 1-based
            				// hole number; these lines end in \n alone.
            				int idx = k * cp.course_unit + j;
            				if(cp.adjust.one[idx].course != k || cp.adjust.one[idx].hole != j) continue;
                			content += String.format("1 %d %d %.4f %.4f\n", k, j + 1, cp.adjust.one[idx].data.x, cp.adjust.one[idx].data.y);
            			}
            		}
            	}
            	// A lone 0 line ends the hole list, and map_ver follows to two decimals.
            	content += "0\r\n";
            	content += String.format("%.2f\r\n", cp.map_ver);
            	
            	FileOutputStream fos = new FileOutputStream(adjfile);
        		try {
					fos.write(content.getBytes());
					fos.close();

	            	return true;
        		} catch (IOException e) {
					e.printStackTrace();
        		}
        	} catch (FileNotFoundException e) {
				e.printStackTrace();
        	}
        	
        	return false;
	}

	/**
	 * Moves every point of CourseData.hole[h_offset] by ad: outline, tee box, IP, fairways, greens
	 * with their centers and pin centers, bunkers, green bunkers and water. It also moves the
	 * trees, OB lines, both green-slope sets and the advice point. Each loop relies on count or
	 * the matching _cnt field staying within its array.
	 */
	static void AdjustCourseData(GCoreMain._data_ ad) {
		GCoreMain._mapdata_ lp;
		int i,j;
		
		GCoreMain._hole_ hp = GCoreMain.CourseData.hole[GCoreMain.CourseData.h_offset];
		
		lp = hp.outline;
		for(i=0;i<lp.count;i++) {
			lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
			lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
		}
		lp = hp.teebox;
		for(i=0;i<lp.count;i++) {
			lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
			lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
		}
		lp = hp.IP;
		for(i=0;i<lp.count;i++) {
			lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
			lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
		}
		for(j=0;j<hp.fw_cnt;j++) {
			lp = hp.fairway[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		for(j=0;j<hp.gr_cnt;j++) {
			hp.center[j].x = GCoreUtils.Addition(hp.center[j].x, ad.x);
			hp.center[j].y = GCoreUtils.Addition(hp.center[j].y, ad.y);
			hp.pin_center[j].x = GCoreUtils.Addition(hp.pin_center[j].x, ad.x);
			hp.pin_center[j].y = GCoreUtils.Addition(hp.pin_center[j].y, ad.y);
			lp = hp.green[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		for(j=0;j<hp.bk_cnt;j++) {
			lp = hp.bunker[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		for(j=0;j<hp.gb_cnt;j++) {
			lp = hp.gbunker[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		for(j=0;j<hp.wt_cnt;j++) {
			lp = hp.water[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		// p_green belongs to CourseData.green rather than to the hole, yet it is moved along with
		// it.
		for(j=0;j<GCoreMain.CourseData.green.pg_cnt;j++) {
			lp = GCoreMain.CourseData.green.p_green[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		lp = hp.trees;
		for(i=0;i<lp.count;i++) {
			lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
			lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
		}
		for(j=0;j<hp.ob_cnt;j++) {
			lp = hp.OBlines[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		for(j=0;j<hp.gs1_cnt;j++) {
			lp = hp.greenslope[j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}

		// second slope set starts at index 10 of greenslope
		for(j=0;j<hp.gs2_cnt;j++) {
			lp = hp.greenslope[GCoreMain.MAX_GREEN_SLOPE_HOLE + j];
			for(i=0;i<lp.count;i++) {
				lp.data[i].x = GCoreUtils.Addition(lp.data[i].x, ad.x);
				lp.data[i].y = GCoreUtils.Addition(lp.data[i].y, ad.y);
			}
		}
		
		// The advice point is a single coordinate pair rather than a point list.
		hp.advice.dog_x = GCoreUtils.Addition(hp.advice.dog_x, ad.x);
		hp.advice.dog_y = GCoreUtils.Addition(hp.advice.dog_y, ad.y);
	}
		
	/**
	 * Draws the current hole's green as the backdrop behind the button row.
	 */
	private class ViewPlayAdjustHole extends View {
		
		public ViewPlayAdjustHole(Context context) {
			super(context);
		}
	
		@Override
		protected void onDraw(Canvas canvas) {
			// A pending GPS fix updates the current map position, and the status is cleared so
			// each fix is applied once. The green is drawn at PlaySetPin.GREEN_ZOOM either way.
			if(GCoreMain.gpsGetStatus()) {
				GCoreMapDisplay.SetCurrPosition(GCoreMain.getLongitude(), GCoreMain.getLatitude());
				GCoreMain.gpsClearStatus();
			}
			GCoreMapDisplay.DisplayGreen(canvas, GCoreMain.CourseData, PlaySetPin.GREEN_ZOOM);
		}
	}
}
