/*
 * Builds the help screen in code, without a layout resource: a scroll view holds a vertical column
 * framed by dark separator bars. When the default language is Korean, the column holds one button
 * whose background is a single help image. Otherwise it holds three rows from GetHelpItem, for the
 * menu icon, the advanced functions and the play mode. Sizes multiplied by GCoreMain.dispDensity
 * scale with the screen, while bare numbers stay in raw pixels.
 */
package com.mivinex.android.pristinevalley.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;

import java.util.Locale;

public class MainMenuHelp extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.main_menu_help);

		ScrollView tempScrollView = new ScrollView(this);
		tempScrollView.setBackgroundColor(0xffcccccc);
		tempScrollView.setPadding(4, 8, 4, 8);

		LinearLayout tempLinearLayout = new LinearLayout(this);
		tempLinearLayout.setOrientation(LinearLayout.VERTICAL);
				
		LinearLayout.LayoutParams params = null;
		{
			// Top bar: an empty dark TextView 2 density units high, for example 3 px when
			// dispDensity is 1.5, with the int cast dropping any fraction.
			TextView tempTextView = new TextView(this);
			tempTextView.setBackgroundColor(0xff444444);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (2 * GCoreMain.dispDensity));
			tempLinearLayout.addView(tempTextView, params);
		}
		
		// Only the language code is compared, so Korean in any region takes this branch.
		if(Locale.getDefault().getLanguage().equals(("ko"))) {
			LinearLayout tempParentLayout = null;

			tempParentLayout = new LinearLayout(this);
			tempParentLayout.setBackgroundColor(0xff444444);

			TextView tempText = null;
			Button tempButton = null;
			tempText = new TextView(this);
			// The left spacer is 4 by 36 raw pixels here, while GetHelpItem scales its spacer
			// width by density.
			params = new LinearLayout.LayoutParams(4, 36);
			tempParentLayout.addView(tempText, params);
			
			tempButton = new Button(this);
			tempButton.setBackgroundResource(R.drawable.help_main);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tempParentLayout.addView(tempButton, params);

			tempLinearLayout.addView(tempParentLayout);
		} else {
			tempLinearLayout.addView(GetHelpItem(R.drawable.and_menu, R.string.main_menu_icon, R.string.main_menu_string));
			tempLinearLayout.addView(GetHelpItem(R.drawable.and_advance, R.string.advance_functions, R.string.main_advance_string));
			tempLinearLayout.addView(GetHelpItem(R.drawable.and_play, R.string.play_mode, R.string.main_play_string));
		}

		{
			// Bottom bar, 8 raw pixels high and not density-scaled.
			TextView tempTextView = new TextView(this);
			tempTextView.setBackgroundColor(0xff444444);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
			tempLinearLayout.addView(tempTextView, params);
		}

		tempScrollView.addView(tempLinearLayout);
		{
			// The 8 px left margin moves the scroll view away from the window edge. It is added on
			// top of the activity's existing content.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.setMargins(8, 2, 0, 0);

			addContentView(tempScrollView, params);
		}
	}
	
	/**
	 * Builds one help row: a dark strip holding a 4-unit spacer, a button showing the bg drawable,
	 * a 4 px gap, and then a vertical column. The column holds the title, the help text and an
	 * 8-unit bottom gap. title and help are string resource ids; bg is a drawable id.
	 */
	LinearLayout GetHelpItem(int bg, int title, int help) {
		LinearLayout tempParentLayout = null;

		tempParentLayout = new LinearLayout(this);
		tempParentLayout.setBackgroundColor(0xff444444);

		LinearLayout.LayoutParams params = null;
		
		TextView tempText = null;
		Button tempButton = null;
		tempText = new TextView(this);
		params = new LinearLayout.LayoutParams((int) (4 * GCoreMain.dispDensity), 36);
		tempParentLayout.addView(tempText, params);
		
		tempButton = new Button(this);
		tempButton.setBackgroundResource(bg);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempParentLayout.addView(tempButton, params);

		tempText = new TextView(this);
		params = new LinearLayout.LayoutParams(4, 36);
		tempParentLayout.addView(tempText, params);
		
		LinearLayout tempLayout = new LinearLayout(this);
		tempLayout.setOrientation(LinearLayout.VERTICAL);

		// The EditText serves as a read-only title label: focus, click and cursor are all turned
		// off so it cannot be edited.
		EditText tempEditText = new EditText(this);

		tempEditText.setText(title);
	
		tempEditText.setFocusable(false);
		tempEditText.setClickable(false);
		tempEditText.setCursorVisible(false);
		tempEditText.setPadding((int) (8 * GCoreMain.dispDensity), 7, (int) (8 * GCoreMain.dispDensity), (int) (9 * GCoreMain.dispDensity));
	
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (36 * GCoreMain.dispDensity));
		tempLayout.addView(tempEditText, params);

		tempText = new TextView(this);
		tempText.setTextColor(0xff000000);
		tempText.setTextSize(18);
		tempText.setText(getString(help));
		tempText.setPadding(4, 0, 0, 0);
		tempText.setGravity(Gravity.CENTER_VERTICAL);
		tempText.setBackgroundColor(0xffbcdb96);

		// The fixed 254-unit width makes every row's help text wrap at the same width, for example
		// 381 px at density 1.5.
		params = new LinearLayout.LayoutParams((int) (254 * GCoreMain.dispDensity), LinearLayout.LayoutParams.WRAP_CONTENT);
		tempLayout.addView(tempText, params);
		
		// Empty spacer that separates this row from the next one.
		tempText = new TextView(this);
		params = new LinearLayout.LayoutParams((int) (254 * GCoreMain.dispDensity), (int) (8 * GCoreMain.dispDensity));
		tempLayout.addView(tempText, params);

		tempParentLayout.addView(tempLayout);
		
		return tempParentLayout;
	}
}
