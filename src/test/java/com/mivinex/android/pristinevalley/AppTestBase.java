package com.mivinex.android.pristinevalley;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.mivinex.android.pristinevalley.play.PlayPlayMode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.CourseServer;
import stubs.GpsStatusLocationManager;

/** Runs the app as a user does: GCoreMain under Robolectric against the stand-in course server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public abstract class AppTestBase {
	protected Application app;
	protected CourseServer server;
	protected ActivityController<GCoreMain> mainController;
	private final List<PlayPlayMode> playScreens = new ArrayList<>();

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Leaves the play screens the test opened as a user does (back), and waits for their position threads to end. */
	@After
	public void tearDownApp() throws InterruptedException {
		for (PlayPlayMode play : playScreens) {
			for (int i = 0; i < 3; i++) play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		Thread t;
		for (int i = 0; i < playScreens.size() && (t = playThread()) != null; i++) {
			t.interrupt();
			t.join(15000);
		}
		if (server != null) server.stop();
		server = null;
	}

	/** Points the app's server setting at the stand-in, started on a free port. */
	protected CourseServer startServer() throws IOException {
		server = CourseServer.start(0);
		pointAt(server.getPort());
		return server;
	}

	protected void pointAt(int port) {
		app.getSharedPreferences("GCore_Pref", 0).edit()
				.putString("server_address", "http://127.0.0.1:" + port).commit();
	}

	/** A port that nothing listens on. */
	protected static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Runs the main looper until the condition holds, letting background threads work; the
	 * looper's clock moves 50 ms a turn, so delayed posts come due.
	 */
	protected static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idleFor(50);
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper run for this long on Robolectric's clock. */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	protected GCoreMain launchMain() {
		mainController = Robolectric.buildActivity(GCoreMain.class).setup();
		return mainController.get();
	}

	/** The next activity the app started, of the given class (others before it are skipped). */
	protected Intent waitForStart(Class<? extends Activity> cls, long timeoutMs) {
		final Intent[] found = new Intent[1];
		idleUntil(() -> {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		}, timeoutMs);
		return found[0];
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		if (activity instanceof PlayPlayMode) playScreens.add((PlayPlayMode) activity);
		return activity;
	}

	/** A live position thread of this test's play mode (found by its stack and class loader), or null. */
	protected static Thread playThread() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith(PlayPlayMode.class.getName() + "$") && f.getMethodName().equals("run")
						&& e.getKey().getContextClassLoader() == PlayPlayMode.class.getClassLoader()) return e.getKey();
			}
		}
		return null;
	}

	/** Starts the stand-in, launches the app and opens the Play mode it starts after loading. */
	protected PlayPlayMode launchPlayMode() throws IOException {
		if (server == null) startServer();
		launchMain();
		Intent intent = waitForStart(PlayPlayMode.class, 30000);
		return open(PlayPlayMode.class, intent);
	}

	/** A GPS fix at a course point (DDDMM.mmmm), then the map is drawn as the screen would. */
	protected void fix(double east, double north) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLongitude(Degrees(east));
		loc.setLatitude(Degrees(north));
		loc.setAccuracy(5);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(GCoreMain.locatManager).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
		draw();
	}

	/** DDDMM.mmmm to degrees. */
	protected static double Degrees(double value) {
		double deg = Math.floor(value / 100);
		return deg + (value - deg * 100) / 60;
	}

	/** Draws the play map into a bitmap, as a frame of the screen. */
	protected Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(GCoreMain.displayWidth, 1), Math.max(GCoreMain.displayHeight, 1), Bitmap.Config.ARGB_8888);
		((android.view.View) PlayPlayMode.viewPlayMode).draw(new Canvas(bitmap));
		shadowOf(Looper.getMainLooper()).idle();
		return bitmap;
	}
}
