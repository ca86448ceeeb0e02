/*
 * Tests that play mode shares the player's position through a course server and shows other
 * players: the first fix leads to check, register and update calls; only other players inside the
 * hole are drawn; play goes on when the server is down or replies blank; and the position thread
 * ends when the screen is destroyed. setUpPhone fixes the Android ID and telephony device ID so
 * that the app's device id equals ID. LEGACY graphics mode makes Robolectric's ShadowCanvas record
 * drawn circles, which orangeCircles reads back.
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mivinex.android.pristinevalley.play.PlayPlayMode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.CourseServer;

/** Other players' positions shared through the course server while playing. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlayersTest extends AppTestBase {
	static final String PHP = "/Android/GreenHills/a_greenhills_";
	/**
	 * The Android ID followed by the device ID set in setUpPhone; the first test asserts that
	 * GetDeviceID joins them this way.
	 */
	static final String ID = "9774d56d682e549c" + "356938035643809";
	static final double TEE_E = 12727.1234, TEE_N = 3739.3900;
	PlayPlayMode play;

	@Before
	public void setUpPhone() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
	}

	@Test
	public void enteringPlayModeRegistersAndReportsTheFix() throws Exception {
		startServer();
		launchMain();
		Intent intent = waitForStart(PlayPlayMode.class, 30000);
		// The play screen opens and takes its first fix while this thread holds the server's
		// monitor.
		synchronized (server) { // the stand-in answers once the first fix is in
			play = open(PlayPlayMode.class, intent);
			fix(TEE_E, 3739.4440);
		}
		assertEquals(ID, GCoreMain.GetDeviceID());
		idleUntil(() -> server.lastPosition(ID) != null, 10000);
		// The reported coordinates are in the same DDDMM.mmmm form as the fix; 2e-4 leaves room
		// for rounding.
		assertEquals(TEE_E, server.lastPosition(ID)[0], 2e-4);
		assertEquals(3739.4440, server.lastPosition(ID)[1], 2e-4);
		assertTrue(server.isRegistered(ID));
		List<String> calls = playerRequests();
		// The expected order is a check, a register for the unknown id, a second check, and then
		// an update carrying a d value.
		assertEquals(Arrays.asList("check.php?id=" + ID, "register.php?id=" + ID, "check.php?id=" + ID),
				calls.subList(0, 3));
		assertTrue(calls.get(3), calls.get(3).startsWith("update.php?id=" + ID + "&d="));
		assertTrue(server.requests().contains("/Android/temp.dat"));
	}

	@Test
	public void playersInsideTheHoleAreDrawnOthersAndOwnAreNot() throws Exception {
		play = launchPlayMode();
		fix(TEE_E, TEE_N);
		idleUntil(() -> server.lastPosition(ID) != null, 15000);
		assertTrue(orangeCircles().isEmpty());
		// Own id: its report must not be drawn even though it lies inside the outline.
		report(ID, TEE_E, 3739.4000); // own id, inside the outline
		// Far outside the hole, so it is not drawn either.
		report("far", 12800.0, 3800.0);
		report("mate", TEE_E, 3739.4500);
		// Drawing before the app has fetched positions with get.php would find no circles.
		idleUntil(() -> playerRequests().stream().anyMatch(r -> r.startsWith("get.php?d=")), 15000);
		idleUntil(() -> !orangeCircles().isEmpty(), 5000);
		List<ShadowCanvas.CirclePaintHistoryEvent> circles = orangeCircles();
		// Of the three reports, only "mate" is expected as a circle.
		assertEquals(1, circles.size());
		Point mate = GCoreMapDisplay.GetPointByOffsetFromView(TEE_E, 3739.4500);
		Point own = GCoreMapDisplay.GetPointByOffsetFromView(TEE_E, 3739.4000);
		// Own and mate must differ on screen, or a circle at mate's point could be the own report.
		assertNotEquals(own.y, mate.y);
		assertEquals(mate.x, circles.get(0).centerX, 1);
		assertEquals(mate.y, circles.get(0).centerY, 1);
	}

	@Test
	public void withoutServerPlayGoesOnAndTheThreadRetries() throws Exception {
		int port = startServer().getPort();
		launchMain();
		Intent intent = waitForStart(PlayPlayMode.class, 30000);
		// The server stops after the app has loaded but before play opens, so the thread's first
		// check fails.
		server.stop();
		play = open(PlayPlayMode.class, intent);
		fix(TEE_E, TEE_N);
		String atTee = PlayPlayMode.greenCenter.getText().toString();
		fix(TEE_E, 3739.4440);
		// The green center text still follows the fixes without a server.
		assertNotEquals(atTee, PlayPlayMode.greenCenter.getText().toString());
		// the failed check is followed by the 30 s wait, then by another check
		idleUntil(() -> playThread() != null && playThread().getState() == Thread.State.TIMED_WAITING, 10000);
		// Restarted on the same port the app was pointed at; the 35 s wait covers the 30 s pause
		// before the next check.
		server = CourseServer.start(port);
		idleUntil(() -> playerRequests().contains("check.php?id=" + ID), 35000);
		assertNotNull(playThread());
	}

	@Test
	public void aBlankReplyToTheCheckIsRetriedLater() throws Exception {
		int port = startServer().getPort();
		launchMain();
		Intent intent = waitForStart(PlayPlayMode.class, 30000);
		server.stop();
		List<String> asked = Collections.synchronizedList(new ArrayList<>());
		// Bound to the port the app uses; every reply is 200 with no body (length -1).
		HttpServer blank = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		blank.createContext("/", ex -> {
			asked.add(ex.getRequestURI().toString());
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		blank.start();
		try {
			play = open(PlayPlayMode.class, intent);
			// the blank check is followed by the 30 s wait, as a failed one is
			idleUntil(() -> playThread() != null && playThread().getState() == Thread.State.TIMED_WAITING, 10000);
			// The first request is the full path, common prefix included.
			assertEquals(PHP + "check.php?id=" + ID, asked.get(0));
		} finally {
			blank.stop(0);
		}
	}

	@Test
	public void playModeFinishedWithoutBackEndsItsThread() throws Exception {
		startServer();
		launchMain();
		// Built directly rather than through open(), so tearDownApp sends this screen no back
		// keys.
		ActivityController<PlayPlayMode> screen = Robolectric.buildActivity(PlayPlayMode.class, waitForStart(PlayPlayMode.class, 30000)).setup();
		idleUntil(() -> playThread() != null, 5000);
		Thread thread = playThread();
		screen.pause().stop().destroy();
		thread.interrupt(); // ends its wait at once
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	/** The player requests the stand-in got, without their common path. */
	List<String> playerRequests() {
		List<String> calls = new ArrayList<>();
		for (String r : server.requests()) {
			// Requests outside the player path, such as /Android/temp.dat, are left out.
			if (r.startsWith(PHP)) calls.add(r.substring(PHP.length()));
		}
		return calls;
	}

	/** Another phone's update, sent to the stand-in as the app sends it. */
	void report(String id, double x, double y) throws Exception {
		// Locale.ROOT keeps a dot as the decimal separator whatever the default locale is; d is
		// the current time in milliseconds.
		String q = String.format(Locale.ROOT, "update.php?id=%s&d=%d&x=%.4f&y=%.4f", id, System.currentTimeMillis(), x, y);
		try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + PHP + q).openStream()) {
			// The reply is read to its end so the request has completed before the test goes on.
			while (in.read() >= 0) { }
		}
	}

	/** Orange player circles drawn in a frame of the play map. */
	List<ShadowCanvas.CirclePaintHistoryEvent> orangeCircles() {
		// A new canvas each call, so the shadow's circle history holds only this frame's circles.
		Canvas canvas = new Canvas(Bitmap.createBitmap(GCoreMain.displayWidth, GCoreMain.displayHeight, Bitmap.Config.ARGB_8888));
		((android.view.View) PlayPlayMode.viewPlayMode).draw(canvas);
		List<ShadowCanvas.CirclePaintHistoryEvent> circles = new ArrayList<>();
		ShadowCanvas shadow = shadowOf(canvas);
		for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
			if (shadow.getDrawnCircle(i).paint.getColor() == 0xFFFF802C) circles.add(shadow.getDrawnCircle(i));
		}
		return circles;
	}
}
