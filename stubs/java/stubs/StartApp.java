/*
 * Host of the README's start command (not a test: surefire leaves it out unless named):
 *   mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric stands in for the phone and stubs/gps/track.txt for the GPS device. It starts the
 * course server stand-in, launches GCoreMain, which downloads and loads the course and opens Play
 * mode, then feeds the track's fixes one by one and prints the hole label and the distances the
 * play screen shows after each, and any screen the app opens on that fix (the score entry when
 * the player reaches the next hole's tee). The phone has an ANDROID_ID, as every phone does, so
 * Play mode registers with the stand-in and reports its position; the last line says whether the
 * stand-in holds that registration.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.mivinex.android.pristinevalley.AppTestBase;
import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreUtils;
import com.mivinex.android.pristinevalley.play.PlayPlayMode;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a6c21d70b58e4");
		startServer();
		System.out.println("Course server stand-in at http://127.0.0.1:" + server.getPort() + "/");
		launchPlayMode();
		System.out.println("Play mode open: " + PlayPlayMode.holeNumber.getText()
				+ (GCoreUtils.GetUnit() == 0 ? " (distances in metres)" : " (distances in yards)"));
		for (String line : Files.readAllLines(Paths.get("stubs/gps/track.txt"))) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] at = line.trim().split("\\s+");
			fix(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
			System.out.println(String.format("fix %s %s  hole %s  centre %s  front %s  back %s", at[0], at[1],
					PlayPlayMode.holeNumber.getText(), PlayPlayMode.greenCenter.getText(),
					PlayPlayMode.greenFront.getText(), PlayPlayMode.greenBack.getText()));
			for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
				System.out.println("  opens " + opened.getComponent().getClassName().replaceAll(".*\\.", ""));
			}
		}
		String id = GCoreMain.GetDeviceID();
		for (long end = System.currentTimeMillis() + 10000; server.lastPosition(id) == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
		}
		double[] at = server.lastPosition(id);
		System.out.println("Phone " + id + (server.isRegistered(id) ? " is registered with the stand-in" : " is not registered with the stand-in")
				+ (at == null ? "" : String.format(", last position %.4f %.4f", at[0], at[1])));
	}
}
