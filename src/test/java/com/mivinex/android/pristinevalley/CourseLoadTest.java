/*
 * Checks app start against CourseServer. The first start downloads the club list and both course
 * files and opens Play mode. A later start fetches only the list, unless the server reports a
 * newer map version. An unreachable server leads to a failure dialog, after which Play opens help
 * instead. Requests are read from server.requests() and filtered to course paths, so Play mode's
 * position requests don't disturb the ordered comparisons.
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mivinex.android.pristinevalley.main.MainMenuHelp;
import com.mivinex.android.pristinevalley.play.PlayPlayMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Start of the app: the course download, the stored course, and a server that can't be reached. */
public class CourseLoadTest extends AppTestBase {
	/**
	 * These paths appear in the order the first start requests them.
	 */
	private static final String LIST = "/Course_V20/ClubListKorea.dat";
	private static final String CC = "/Course_V20/501000/01/PristineValleyCC/PristineValleyCC.dat";
	private static final String DD = "/Course_V20/501000/01/PristineValleyCC/PristineValleyDD.dat";

	private static String latestTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The AlertDialog cast also covers ProgressDialog, which extends AlertDialog.
		return d == null ? null : String.valueOf(shadowOf((AlertDialog) d).getTitle());
	}

	/** Course files requested from index on (Play mode's position requests left out). */
	private List<String> courseRequests(int from) {
		// from is a request count taken before the step under test, so only that step's requests
		// are compared.
		List<String> all = server.requests();
		return all.subList(from, all.size()).stream().filter(p -> p.startsWith("/Course_V20/")).collect(Collectors.toList());
	}

	/** The app started again, as after the user quit it. */
	private PlayPlayMode restart() {
		// Destroying the old main first makes the relaunch run the whole start sequence again, as
		// after a quit.
		mainController.pause().stop().destroy();
		launchMain();
		return open(PlayPlayMode.class, waitForStart(PlayPlayMode.class, 30000));
	}

	@Test
	public void firstStartDownloadsLoadsAndOpensPlayModeAgainAfterBack() throws Exception {
		startServer();
		GCoreMain main = launchMain();
		assertEquals(main.getString(R.string.main_wait), latestTitle());
		Dialog wait = ShadowDialog.getLatestDialog();
		// Waits until the wait dialog has been replaced by the loading dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog() != wait, 20000);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.main_loading), shadowOf(loading).getMessage().toString());
		PlayPlayMode play = open(PlayPlayMode.class, waitForStart(PlayPlayMode.class, 30000));
		idleUntil(() -> !loading.isShowing(), 5000);
		// Checked after the dialog closes, so the progress reflects a finished load.
		assertTrue(loading.getProgress() > 50);
		assertEquals(Arrays.asList(LIST, CC, DD), courseRequests(0));
		assertEquals("V1 P4 H7", PlayPlayMode.holeNumber.getText().toString());

		// Dispatches both down and up, as a real key press does.
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(play.isFinishing());
		main.findViewById(R.id.MainMenu_Play).performClick();
		assertNotNull(waitForStart(PlayPlayMode.class, 5000));
	}

	@Test
	public void secondStartLoadsStoredFilesUntilTheServerHasANewerVersion() throws Exception {
		launchPlayMode();
		int before = server.requests().size();
		restart();
		// Only the list is requested, because the stored version matches the server's and the
		// stored files are loaded.
		assertEquals(Arrays.asList(LIST), courseRequests(before));
		assertEquals("V1 P4 H7", PlayPlayMode.holeNumber.getText().toString());

		// Raising the server's version makes the next start download both files and store 3.75 as
		// map_version.
		server.setMapVersion("3.75");
		before = server.requests().size();
		restart();
		assertEquals(Arrays.asList(LIST, CC, DD), courseRequests(before));
		assertEquals(3.75f, app.getSharedPreferences("GCore_Pref", 0).getFloat("map_version", 0), 0f);
	}

	@Test
	public void serverDownShowsNetworkFailureAndPlayOpensHelp() throws Exception {
		pointAt(freePort());
		GCoreMain main = launchMain();
		String fail = main.getString(R.string.main_network_fail);
		idleUntil(() -> fail.equals(latestTitle()), 20000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idleFor(0) runs the work posted by the dismissal before Play is clicked.
		idleFor(0);
		main.findViewById(R.id.MainMenu_Play).performClick();
		// With no course loaded, Play opens MainMenuHelp.
		assertNotNull(waitForStart(MainMenuHelp.class, 5000));
	}
}
