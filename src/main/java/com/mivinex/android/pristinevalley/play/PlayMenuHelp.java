package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;

/**
 * One help row (icon, title, text) for each play menu row, in the style of MainMenuHelp. A
 * subclass gives another menu's icons, titles and texts (AdvanceMenuHelp).
 */
public class PlayMenuHelp extends Activity {
	/** the play menu's icons, in PLAY_* order */
	private static final int[] imageNumber = {
		R.drawable.icon_delmark,	R.drawable.icon_holenote,	R.drawable.icon_courseinfo,
		R.drawable.icon_greenslope,	R.drawable.icon_getdist,	R.drawable.icon_holeadjust,
		R.drawable.icon_setpin,		R.drawable.icon_deladjust,	R.drawable.icon_resetpin,
		R.drawable.icon_result,		R.drawable.icon_help,		R.drawable.icon_help
	};

	/** The menu's icons, in row order. */
	protected int[] HelpIcons() {
		return imageNumber;
	}

	/** The menu's row titles and this screen's row among them. */
	protected int TitleArray() {
		return R.array.str_play_menu;
	}

	protected int TitleRow() {
		return PlayPlayMenu.PLAY_MENUHELP;
	}

	/** One help text per row. */
	protected int HelpArray() {
		return R.array.str_play_menu_help;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int[] icons = HelpIcons();
		CharSequence[] titles = getResources().getTextArray(TitleArray());
		CharSequence[] helps = getResources().getTextArray(HelpArray());
		setTitle(titles[TitleRow()].toString());

		ScrollView tempScrollView = new ScrollView(this);
		tempScrollView.setBackgroundColor(0xffcccccc);
		tempScrollView.setPadding(4, 8, 4, 8);
		// the scroll bar takes its own strip, so it covers no text at the right edge
		tempScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

		LinearLayout tempLinearLayout = new LinearLayout(this);
		tempLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = null;
		{
			TextView tempTextView = new TextView(this);
			tempTextView.setBackgroundColor(0xff444444);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (2 * GCoreMain.dispDensity));
			tempLinearLayout.addView(tempTextView, params);
		}

		for (int i = 0; i < icons.length; i++) {
			tempLinearLayout.addView(GetHelpItem(icons[i], titles[i], helps[i]));
		}

		{
			TextView tempTextView = new TextView(this);
			tempTextView.setBackgroundColor(0xff444444);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
			tempLinearLayout.addView(tempTextView, params);
		}

		tempScrollView.addView(tempLinearLayout);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(8, 2, 0, 0);
		addContentView(tempScrollView, params);
	}

	/**
	 * One help row, built as MainMenuHelp.GetHelpItem builds it: spacer, icon, spacer, title and
	 * text; the text column takes the rest of the row, so it is not cut off on a narrow screen.
	 */
	LinearLayout GetHelpItem(int bg, CharSequence title, CharSequence help) {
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

		// a title box only: neither focusable nor clickable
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
		tempText.setText(help);
		tempText.setPadding(4, 0, 0, 0);
		tempText.setGravity(Gravity.CENTER_VERTICAL);
		tempText.setBackgroundColor(0xffbcdb96);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempLayout.addView(tempText, params);

		tempText = new TextView(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (8 * GCoreMain.dispDensity));
		tempLayout.addView(tempText, params);

		tempParentLayout.addView(tempLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		return tempParentLayout;
	}
}
