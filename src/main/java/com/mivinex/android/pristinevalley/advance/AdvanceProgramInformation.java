/*
 * Shows a single row with the program icon on the left and, beside it, the title above a version
 * line built from the package's versionName. If the package lookup fails, the version line is
 * formatted with an empty string. The row is added with addContentView, so it sits under the title
 * and takes only its own height.
 */
package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

/** The program's name and version (the manifest's versionName). */
public class AdvanceProgramInformation extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getTextArray(R.array.str_advance_menu)[MainAdvanceFunctions.A_PROGRAM_INFORMATION]);

		String version;
		try {
			// This looks up this program's own package, with flags 0 because only versionName is
			// needed.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}

		LinearLayout tempParentLayout = new LinearLayout(this);
		tempParentLayout.setBackgroundColor(0xff444444);
		tempParentLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Only the left padding is scaled by density; the other sides are raw pixels.
		tempParentLayout.setPadding((int) (4 * GCoreMain.dispDensity), 8, 4, 8);

		Button tempButton = new Button(this);
		// The button serves only as the icon; it has no click listener.
		tempButton.setBackgroundResource(R.drawable.icon_sysinfo);
		tempParentLayout.addView(tempButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout tempLayout = new LinearLayout(this);
		tempLayout.setOrientation(LinearLayout.VERTICAL);
		tempLayout.setPadding((int) (8 * GCoreMain.dispDensity), 0, 0, 0);

		TextView tempText = new TextView(this);
		tempText.setTextColor(0xffffffff);
		tempText.setTextSize(22);
		tempText.setText(R.string.main_title);
		tempLayout.addView(tempText);

		tempText = new TextView(this);
		tempText.setTextColor(0xffffffff);
		tempText.setTextSize(18);
		tempText.setText(getString(R.string.program_version, version));
		tempLayout.addView(tempText);

		tempParentLayout.addView(tempLayout);

		// The row fills the width but wraps its height, with the same 8 left and 2 top margins the
		// other advance screens use.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(8, 2, 0, 0);
		addContentView(tempParentLayout, params);
	}
}
