/*
 * Covers LocationTracker, GeoService and the reachability classes, with GPS and network providers
 * enabled and a fresh LocalHttpServer per test. The static helper builds a Location at longitude
 * 121.5 from a provider, latitude, accuracy and time. Listener records each report as
 * provider:latitude, adding :cache for one taken from the last known location. The tracker tests
 * drive locations and GPS status through ShadowLocationManager and check what reaches listeners
 * and which registrations remain. The network tests fake the active connection with setNetwork and
 * probe the local server.
 */
package lib.kaka.android.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.location.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.LocalHttpServer;
import lib.kaka.android.MainLooper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationAndNetworkTest {

	Application app;
	LocationManager lm;
	ShadowLocationManager shadowLm;
	LocalHttpServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowLm = shadowOf(lm);
		shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		server = new LocalHttpServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static Location fix(String provider, double lat, float accuracy, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(121.5);
		l.setAccuracy(accuracy);
		l.setTime(time);
		return l;
	}

	class Listener implements LocationTracker.LocationTrackerListner {
		List<String> seen = new ArrayList<String>();

		public void onLocationChanged(Location location, boolean fromCache) {
			seen.add(location.getProvider() + ":" + location.getLatitude() + (fromCache ? ":cache" : ""));
		}
	}

	@Test
	public void trackerReportsCachedThenBetterFixesWhileListened() throws Exception {
		long now = System.currentTimeMillis();
		// A minute-old network location with 500 m accuracy is the last known location, which the
		// tracker reports first, marked as cached.
		shadowLm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 31.0, 500, now - 60000));
		LocationTracker.LocatinoTrackerConfig config = new LocationTracker.LocatinoTrackerConfig();
		config.updatesInterval = 0;
		config.minDistanceChangeForUpdates = 0;
		LocationTracker tracker = new LocationTracker(lm, config);
		Listener listener = new Listener();
		tracker.addLocationTrackerListener(listener);
		assertTrue(tracker.canGetLocation());

		shadowLm.simulateLocation(fix("gps", 31.2, 10, now));
		// a coarse fix from the same moment does not replace the precise one
		shadowLm.simulateLocation(fix("gps", 31.9, 900, now));
		shadowOf(Looper.getMainLooper()).idle();
		// gps:31.2 appears twice. The coarse 900 m reading from the same moment does not replace
		// it, and the listener is given the precise one again.
		assertEquals("[network:31.0:cache, gps:31.2, gps:31.2]", listener.seen.toString());

		// a GPS fix ended the network fallback; GPS start without a fix brings it back after the timeout
		tracker.config.gpsRequestTimeout = 10;
		new GpsStatusChangeListener(tracker).onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// Two minutes later a 20 m network location becomes the fourth entry, showing that network
		// updates were turned back on.
		shadowLm.simulateLocation(fix("network", 32.0, 20, now + 120000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("network:32.0", listener.seen.get(3));

		tracker.removeLocationTrackerListener(listener);
		shadowLm.simulateLocation(fix("gps", 33.0, 5, now + 240000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, listener.seen.size());

		LocationTracker other = new LocationTracker(lm);
		// Posting message 0 to a NetworkTrackingHandler on the main looper is expected to register
		// location updates for the second tracker.
		new Handler(Looper.getMainLooper(), new NetworkTrackingHandler(other)).sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowLm.getLocationUpdateListeners().size() > 0);
	}

	@Test
	public void stopAfterGpsIsSwitchedOffRemovesItsUpdates() {
		LocationTracker tracker = new LocationTracker(lm);
		Listener listener = new Listener();
		tracker.addLocationTrackerListener(listener);
		// GPS is switched off before the last listener is removed, and no update registration may
		// be left behind afterwards.
		shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		tracker.removeLocationTrackerListener(listener);
		assertEquals(0, shadowLm.getLocationUpdateListeners().size());
	}

	@Test
	public void stopBeforeTheGpsTimeoutLeavesNetworkOff() throws Exception {
		LocationTracker tracker = new LocationTracker(lm);
		tracker.config.gpsRequestTimeout = 10;
		Listener listener = new Listener();
		tracker.addLocationTrackerListener(listener);
		// The listener is removed before the 10 ms GPS timeout runs, so the timeout must not turn
		// network updates on.
		shadowLm.simulateGnssStatusStarted();
		shadowOf(Looper.getMainLooper()).idle();
		tracker.removeLocationTrackerListener(listener);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowLm.getLocationUpdateListeners().size());
	}

	@Test
	public void betterLocationRules() {
		// The reference is a gps location with accuracy 50 at time 1,000,000. One 90 s newer wins
		// even with accuracy 5000, and one 90 s older loses even with accuracy 1. At 30 s newer, a
		// gps location with accuracy 200 wins, but a network one at 200 and a gps one at 300 both
		// lose. Within that window, provider and accuracy decide.
		Location best = fix("gps", 1, 50, 1000000);
		assertTrue(LocationTracker.isBetterLocation(fix("network", 2, 5000, 1000000 + 90000), best));
		assertFalse(LocationTracker.isBetterLocation(fix("gps", 2, 1, 1000000 - 90000), best));
		assertTrue(LocationTracker.isBetterLocation(fix("gps", 2, 200, 1000000 + 30000), best));
		assertFalse(LocationTracker.isBetterLocation(fix("network", 2, 200, 1000000 + 30000), best));
		assertFalse(LocationTracker.isBetterLocation(fix("gps", 2, 300, 1000000 + 30000), best));
	}

	@Test
	public void geoServiceReadsProviderLocationAndCityName() throws Exception {
		// The reply lists a sublocality and a locality, and getCityName is expected to return the
		// locality name.
		server.reply("/geocode", 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GeocodeResponse><status>OK</status><result>"
				+ "<address_component><long_name>徐汇区</long_name><type>sublocality</type><type>political</type></address_component>"
				+ "<address_component><long_name>上海市</long_name><type>locality</type><type>political</type></address_component>"
				+ "</result></GeocodeResponse>");
		GeoService.init(app);
		shadowLm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 31.2, 10, System.currentTimeMillis()));
		Location here = GeoService.getCurrentLocation(LocationManager.GPS_PROVIDER);
		assertEquals(31.2, here.getLatitude(), 0.0001);
		// The %s placeholder receives latitude,longitude, as the request check below shows with
		// latlng=31.2,121.5.
		GeoService.setGetServiceUrl(server.url("/geocode") + "?latlng=%s");
		assertEquals("上海市", GeoService.getCityName(here));
		assertTrue(server.requests.get(0).uri.endsWith("latlng=31.2,121.5"));
	}

	void setNetwork(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network at all.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void detectorProbesReachabilityOnWifiOnly() {
		server.reply("/ok", 200, "{\"domain\":\"shop\"}").reply("/down", 503, "");
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		NetworkingDetector wifi = new NetworkingDetector(app);
		assertTrue(wifi.shouldAutoDownload());
		assertTrue(wifi.detectReachability(server.url("/ok")));
		assertFalse(wifi.detectReachability(server.url("/down")));
		// SimpleDomainValidator accepts the 200 reply only when the domain in its JSON matches the
		// given name.
		assertTrue(wifi.detectReachability(server.url("/ok"),
				new NetworkingReachabilityBroadcastReceiver.SimpleDomainValidator("shop")));
		assertFalse(wifi.detectReachability(server.url("/ok"),
				new NetworkingReachabilityBroadcastReceiver.SimpleDomainValidator("other")));

		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		NetworkingDetector mobile = new NetworkingDetector(app);
		assertFalse(mobile.shouldAutoDownload());
		// On mobile the detector reports reachable without probing, even for the 503 path.
		assertTrue("mobile is not probed", mobile.detectReachability(server.url("/down")));
		setNetwork(-1, 0);
		// With no active network, the healthy path is still reported unreachable.
		assertFalse(new NetworkingDetector(app).detectReachability(server.url("/ok")));
	}

	@Test
	public void receiverDetectsOnConnectivityChange() throws Exception {
		server.reply("/ping", 200, "{\"domain\":\"shop\"}");
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		List<Boolean> results = new ArrayList<Boolean>();
		NetworkingReachabilityBroadcastReceiver receiver = new NetworkingReachabilityBroadcastReceiver() {
			protected String getDetectTargetUrl() {
				return server.url("/ping");
			}

			protected NetworkingDetector.NetworkingDetectResultValidator getDetectResultValidator() {
				return new SimpleDomainValidator("shop");
			}

			protected void setDetectResult(boolean networkingReachable) {
				results.add(networkingReachable);
			}
		};
		app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver's filter does not match other.action, so only the connectivity broadcast
		// produces a result.
		app.sendBroadcast(new Intent("other.action"));
		// The probe finishes on another thread, so waitFor keeps idling the main looper until a
		// result arrives, for up to 15 seconds.
		MainLooper.waitFor(() -> !results.isEmpty());
		assertEquals("[true]", results.toString());
	}

	@Test
	public void receiverProbesOffTheMainThread() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		List<Boolean> onMainThread = java.util.Collections.synchronizedList(new ArrayList<Boolean>());
		new NetworkingReachabilityBroadcastReceiver() {
			protected String getDetectTargetUrl() {
				return server.url("/ping");
			}

			protected NetworkingDetector.NetworkingDetectResultValidator getDetectResultValidator() {
				// A null validator is enough here, because this test checks only the thread on
				// which setDetectResult runs.
				return null;
			}

			protected void setDetectResult(boolean networkingReachable) {
				onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
			}
		}.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		MainLooper.waitFor(() -> !onMainThread.isEmpty());
		assertEquals("[false]", onMainThread.toString());
	}
}
