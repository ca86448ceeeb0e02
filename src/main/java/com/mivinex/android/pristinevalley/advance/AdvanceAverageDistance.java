/*
 * Builds, in code, a scrolling table of the user's per-club average shot lengths from
 * GCoreUserData. onCreate adds a header row, then one row per club id 1..21, each made by
 * GetAverageItem, whose text cells come from GetText. Lengths are stored in metres and converted
 * with GCoreMapDisplay.ToUnit, so the table follows the unit chosen with GCoreUtils.SetUnit.
 */
package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCoreUserData;
import com.mivinex.android.pristinevalley.GCoreUtils;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

/**
 * Each club's average shot length (userAverageLength, metres, shown in the current unit) and its
 * count of shots; a club with no shots shows "-" for both.
 */
public class AdvanceAverageDistance extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is the advance menu's entry at index A_AVERAGE_DISTANCE.
		setTitle(getResources().getTextArray(R.array.str_advance_menu)[MainAdvanceFunctions.A_AVERAGE_DISTANCE]);

		ScrollView tempScrollView = new ScrollView(this);
		tempScrollView.setBackgroundColor(0xffcccccc);
		tempScrollView.setPadding(4, 8, 4, 8);
		// the scroll bar takes its own strip, so it covers no text at the right edge
		tempScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

		LinearLayout tempLinearLayout = new LinearLayout(this);
		tempLinearLayout.setOrientation(LinearLayout.VERTICAL);
		tempLinearLayout.setBackgroundColor(0xff444444);

		// Header row, without an icon.
		tempLinearLayout.addView(GetAverageItem(0, getString(R.string.average_club), getString(R.string.average_length), getString(R.string.average_count)));

		// This is the same GetUnit test that ToUnit uses, so the label always matches the
		// converted number.
		String unit = getString(GCoreUtils.GetUnit() == 1 ? R.string.unit_yard : R.string.unit_meter);
		CharSequence[] names = getResources().getTextArray(R.array.str_club_name);
		// Club ids run 1..21, as in GCoreUserData's 22-slot arrays; slot 0 is never shown.
		for(int i = 1; i < 22; i++) {
			String length, count;
			if(GCoreUserData.userAverageCount[i] > 0) {
				// In yard mode a stored 150 m gives 150 / 0.9144 = 164.04, rounded to 164 and
				// followed by the yard label.
				length = String.format("%d %s", Math.round(GCoreMapDisplay.ToUnit(GCoreUserData.userAverageLength[i])), unit);
				count = String.valueOf(GCoreUserData.userAverageCount[i]);
			} else {
				length = count = getString(R.string.average_none);
			}
			// names and drawableClub are indexed by club id, so each needs at least 22 entries.
			tempLinearLayout.addView(GetAverageItem(GCoreMain.drawableClub[i], names[i], length, count));
		}

		tempScrollView.addView(tempLinearLayout);
		// The left margin of 8 and top margin of 2 are raw pixels, not scaled by density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(8, 2, 0, 0);
		addContentView(tempScrollView, params);
	}

	/** One row: a spacer, the icon (none when 0), the name (the rest of the row's width), the average and the count. */
	LinearLayout GetAverageItem(int icon, CharSequence name, String length, String count) {
		LinearLayout tempParentLayout = new LinearLayout(this);
		tempParentLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView tempText = new TextView(this);
		// The spacer's width scales with density, but its height of 36 is in raw pixels.
		tempParentLayout.addView(tempText, new LinearLayout.LayoutParams((int) (4 * GCoreMain.dispDensity), 36));

		// Every row, the header included, gets an icon-sized slot, so the columns line up.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (44 * GCoreMain.dispDensity), (int) (44 * GCoreMain.dispDensity));
		if(icon != 0) {
			Button tempButton = new Button(this);
			tempButton.setBackgroundResource(icon);
			tempParentLayout.addView(tempButton, params);
		} else {
			tempParentLayout.addView(new TextView(this), params);
		}

		// The name gets zero width plus weight 1, so it takes whatever the fixed 80 and 60 columns
		// leave.
		tempParentLayout.addView(GetText(name), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		tempParentLayout.addView(GetText(length), new LinearLayout.LayoutParams((int) (80 * GCoreMain.dispDensity), LinearLayout.LayoutParams.WRAP_CONTENT));
		tempParentLayout.addView(GetText(count), new LinearLayout.LayoutParams((int) (60 * GCoreMain.dispDensity), LinearLayout.LayoutParams.WRAP_CONTENT));

		return tempParentLayout;
	}

	TextView GetText(CharSequence text) {
		TextView tempText = new TextView(this);
		tempText.setTextColor(0xffffffff);
		tempText.setTextSize(18);
		tempText.setText(text);
		// Only the left padding scales with density; setTextSize(18) is in scaled pixels.
		tempText.setPadding((int) (8 * GCoreMain.dispDensity), 0, 0, 0);
		return tempText;
	}
}
