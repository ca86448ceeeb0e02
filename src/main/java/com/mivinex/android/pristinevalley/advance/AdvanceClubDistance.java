package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreUserData;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

/**
 * The user's length of each club (metres), as GCoreMain reads it at start: one row per club with
 * its icon, name and an entry; Save stores the changed ones.
 */
public class AdvanceClubDistance extends Activity {
	/** Preference keys by club id, the same keys and order as GCoreMain.onCreate reads. */
	static final String[] clubKey = {
		"",
		"key_c_d1", "key_c_w3", "key_c_w5", "key_c_w7", "key_c_w9",
		"key_c_u3", "key_c_u4", "key_c_u5",
		"key_c_i2", "key_c_i3", "key_c_i4", "key_c_i5", "key_c_i6", "key_c_i7", "key_c_i8", "key_c_i9",
		"key_c_pw", "key_c_aw", "key_c_sw", "key_c_58", "key_c_60"
	};

	private EditText[] editLength = new EditText[22];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getTextArray(R.array.str_advance_menu)[MainAdvanceFunctions.A_CLUB_DISTANCE]);

		ScrollView tempScrollView = new ScrollView(this);
		tempScrollView.setBackgroundColor(0xffcccccc);
		tempScrollView.setPadding(4, 8, 4, 8);
		// the scroll bar takes its own strip, so it covers no text at the right edge
		tempScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

		LinearLayout tempLinearLayout = new LinearLayout(this);
		tempLinearLayout.setOrientation(LinearLayout.VERTICAL);
		tempLinearLayout.setBackgroundColor(0xff444444);

		TextView tempText = new TextView(this);
		tempText.setTextColor(0xff000000);
		tempText.setText(R.string.club_distance_string);
		tempText.setPadding(4, 0, 0, 0);
		tempText.setBackgroundColor(0xffbcdb96);
		tempLinearLayout.addView(tempText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		CharSequence[] names = getResources().getTextArray(R.array.str_club_name);
		for(int i = 1; i < 22; i++) {
			tempLinearLayout.addView(GetClubItem(i, names[i]));
		}

		Button tempButton = new Button(this);
		tempButton.setText(R.string.system_save);
		tempButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveClubLength();
				Toast.makeText(AdvanceClubDistance.this, R.string.club_distance_saved, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		tempLinearLayout.addView(tempButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (44 * GCoreMain.dispDensity)));

		tempScrollView.addView(tempLinearLayout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(8, 2, 0, 0);
		addContentView(tempScrollView, params);
	}

	/** One row: a spacer, the club's icon, its name (the rest of the row's width), then its length entry and the unit. */
	LinearLayout GetClubItem(int club, CharSequence name) {
		LinearLayout tempParentLayout = new LinearLayout(this);
		tempParentLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView tempText = new TextView(this);
		tempParentLayout.addView(tempText, new LinearLayout.LayoutParams((int) (4 * GCoreMain.dispDensity), 36));

		Button tempButton = new Button(this);
		tempButton.setBackgroundResource(GCoreMain.drawableClub[club]);
		tempParentLayout.addView(tempButton, new LinearLayout.LayoutParams((int) (44 * GCoreMain.dispDensity), (int) (44 * GCoreMain.dispDensity)));

		tempText = new TextView(this);
		tempText.setTextColor(0xffffffff);
		tempText.setTextSize(18);
		tempText.setText(name);
		tempText.setPadding((int) (8 * GCoreMain.dispDensity), 0, 0, 0);
		tempParentLayout.addView(tempText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		editLength[club] = new EditText(this);
		editLength[club].setInputType(InputType.TYPE_CLASS_NUMBER);
		editLength[club].setText(String.valueOf(GCoreUserData.userClubLength[club]));
		tempParentLayout.addView(editLength[club], new LinearLayout.LayoutParams((int) (80 * GCoreMain.dispDensity), LinearLayout.LayoutParams.WRAP_CONTENT));

		tempText = new TextView(this);
		tempText.setTextColor(0xffffffff);
		tempText.setText(R.string.unit_meter);
		tempText.setPadding(4, 0, 0, 0);
		tempParentLayout.addView(tempText);

		return tempParentLayout;
	}

	/**
	 * Stores each changed length under its key and into userClubLength. An empty or non-numeric
	 * entry keeps the old length.
	 */
	void SaveClubLength() {
		SharedPreferences sp = getSharedPreferences("GCore_Pref", 0);
		SharedPreferences.Editor ed = sp.edit();
		for(int i = 1; i < 22; i++) {
			int length;
			try {
				length = Integer.parseInt(editLength[i].getText().toString().trim());
			} catch (NumberFormatException e) {
				continue;
			}
			if(length != GCoreUserData.userClubLength[i]) {
				GCoreUserData.userClubLength[i] = length;
				ed.putInt(clubKey[i], length);
			}
		}
		ed.commit();
	}
}
