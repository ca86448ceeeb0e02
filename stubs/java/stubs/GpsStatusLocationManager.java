/*
 * Stand-in for the phone's location service as an app that targets SDK 28 sees it: there the
 * deprecated GpsStatus listeners still register, while Robolectric's own shadow refuses them on
 * every SDK above 30. The tests and the start command run the app with this shadow.
 */
package stubs;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {
	private final Set<GpsStatus.Listener> statusListeners = new HashSet<>();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return statusListeners.add(listener) || true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		statusListeners.remove(listener);
	}
}
