/*
 * Exercises the main screen while nothing listens on the server port. A tap shows the menu
 * captions, which hide again through a delayed post. A long press opens the menu help. Back asks
 * whether to quit: cancelling keeps the activity running and confirming finishes it.
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.mivinex.android.pristinevalley.main.MainMenuHelp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestBase {
	@Test
	public void mainScreenMenuCaptionsHelpAndQuit() throws Exception {
		pointAt(freePort());
		GCoreMain main = launchMain();
		assertNotNull(GCoreMain.appContext);
		View menu = main.findViewById(R.id.MainMenu);
		assertNotNull(main.findViewById(R.id.MainMenu_Advance));
		assertNotNull(main.findViewById(R.id.MainMenu_Play));
		View caption = main.findViewById(R.id.main_advance);
		// The captions start hidden.
		assertEquals(View.INVISIBLE, caption.getVisibility());

		menu.performClick();
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_play).getVisibility());
		// Advancing the looper clock 2100 ms lets the delayed hide run.
		idleFor(2100);
		assertEquals(View.INVISIBLE, caption.getVisibility());

		menu.performLongClick();
		MainMenuHelp help = open(MainMenuHelp.class, waitForStart(MainMenuHelp.class, 5000));
		// The content's first child is a ScrollView, and its single child holds the rows.
		ScrollView scroll = (ScrollView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup rows = (ViewGroup) scroll.getChildAt(0);
		// the two bars and three help rows
		assertEquals(5, rows.getChildCount());
		// The row at index 2 holds the Advance entry, and the first child of its fourth child is
		// the title field.
		EditText title = (EditText) ((ViewGroup) ((ViewGroup) rows.getChildAt(2)).getChildAt(3)).getChildAt(0);
		assertEquals(main.getString(R.string.advance_functions), title.getText().toString());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.main_quitq), shadowOf(quit).getTitle().toString());
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idleFor(0) runs the dismissal, so isFinishing is checked after it.
		idleFor(0);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back press is answered through the same dialog reference.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(main.isFinishing());
	}
}
