package com.mivinex.android.pristinevalley.advance;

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
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

/** Help for the advance menu: one icon/title/text row per row of str_advance_menu. */
public class AdvanceMenuHelp extends Activity {
	/** Icon and help text of each advance row, in A_* order. */
	private static final int[] helpIcon = {
		R.drawable.icon_myclub, R.drawable.icon_average, R.drawable.icon_viewrecord, R.drawable.icon_measure,
		R.drawable.icon_gpsinfo, R.drawable.icon_sysinfo, R.drawable.icon_help
	};
	private static final int[] helpText = {
		R.string.advance_club_string, R.string.advance_average_string, R.string.advance_record_string,
		R.string.advance_measure_string, R.string.advance_gps_string, R.string.advance_program_string,
		R.string.advance_help_string
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getTextArray(R.array.str_advance_menu)[MainAdvanceFunctions.A_MENU_HELP]);

		ScrollView tempScrollView = new ScrollView(this);
		tempScrollView.setBackgroundColor(0xffcccccc);
		tempScrollView.setPadding(4, 8, 4, 8);

		LinearLayout tempLinearLayout = new LinearLayout(this);
		tempLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = null;
		{
			TextView tempTextView = new TextView(this);
			tempTextView.setBackgroundColor(0xff444444);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (2 * GCoreMain.dispDensity));
			tempLinearLayout.addView(tempTextView, params);
		}

		CharSequence[] list = getResources().getTextArray(R.array.str_advance_menu);
		for(int i = 0; i < list.length && i < helpText.length; i++) {
			tempLinearLayout.addView(GetHelpItem(helpIcon[i], list[i], helpText[i]));
		}

		{
			TextView tempTextView = new TextView(this);
			tempTextView.setBackgroundColor(0xff444444);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
			tempLinearLayout.addView(tempTextView, params);
		}

		tempScrollView.addView(tempLinearLayout);
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.setMargins(8, 2, 0, 0);
			addContentView(tempScrollView, params);
		}
	}

	/** One help row as MainMenuHelp builds it: spacer, icon, spacer, then the title and the text. */
	LinearLayout GetHelpItem(int bg, CharSequence title, int help) {
		LinearLayout tempParentLayout = new LinearLayout(this);
		tempParentLayout.setBackgroundColor(0xff444444);

		LinearLayout.LayoutParams params = null;

		TextView tempText = new TextView(this);
		params = new LinearLayout.LayoutParams((int) (4 * GCoreMain.dispDensity), 36);
		tempParentLayout.addView(tempText, params);

		Button tempButton = new Button(this);
		tempButton.setBackgroundResource(bg);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempParentLayout.addView(tempButton, params);

		tempText = new TextView(this);
		params = new LinearLayout.LayoutParams(4, 36);
		tempParentLayout.addView(tempText, params);

		LinearLayout tempLayout = new LinearLayout(this);
		tempLayout.setOrientation(LinearLayout.VERTICAL);

		// A title box only: not focusable nor clickable.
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
		params = new LinearLayout.LayoutParams((int) (254 * GCoreMain.dispDensity), LinearLayout.LayoutParams.WRAP_CONTENT);
		tempLayout.addView(tempText, params);

		tempText = new TextView(this);
		params = new LinearLayout.LayoutParams((int) (254 * GCoreMain.dispDensity), (int) (8 * GCoreMain.dispDensity));
		tempLayout.addView(tempText, params);

		tempParentLayout.addView(tempLayout);

		return tempParentLayout;
	}
}
