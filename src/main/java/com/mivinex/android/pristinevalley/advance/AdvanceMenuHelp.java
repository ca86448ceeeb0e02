package com.mivinex.android.pristinevalley.advance;

import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;
import com.mivinex.android.pristinevalley.play.PlayMenuHelp;

/** Help for the advance menu: one icon/title/text row per row of str_advance_menu. */
public class AdvanceMenuHelp extends PlayMenuHelp {
	/** Icon of each advance row, in A_* order. */
	private static final int[] helpIcon = {
		R.drawable.icon_myclub, R.drawable.icon_average, R.drawable.icon_viewrecord, R.drawable.icon_measure,
		R.drawable.icon_gpsinfo, R.drawable.icon_sysinfo, R.drawable.icon_help
	};

	@Override
	protected int[] HelpIcons() {
		return helpIcon;
	}

	@Override
	protected int TitleArray() {
		return R.array.str_advance_menu;
	}

	@Override
	protected int TitleRow() {
		return MainAdvanceFunctions.A_MENU_HELP;
	}

	@Override
	protected int HelpArray() {
		return R.array.str_advance_menu_help;
	}
}
