/*
 * Tracks the device location through the GPS and network providers, keeps the best fix chosen by
 * isBetterLocation and pushes it to the registered listeners. Adding the first listener starts
 * tracking and removing the last one stops it. Network updates are requested at start whenever the
 * network provider is enabled. Each GPS fix removes them, and when GPS reports it has started, a
 * timer posts to the handler after gpsRequestTimeout, which requests them again. At start the last
 * known fixes seed the best location, which is reported as cached if it is recent enough.
 */
package lib.kaka.android.lang;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.kaka.android.log.LogUtils;

public class LocationTracker
{
	private static String TAG = LocationTracker.class.getSimpleName();
	private static final String locationFormatTemplate = "Get location from %s, lat: %f, lng: %f, alt: %f, accuracy: %f, time: %s";

	public static class LocatinoTrackerConfig
	{
		/**
		 * default : 5.0f
		 * Set 0.0f to get all location from updates. 
		 */
		public float minDistanceChangeForUpdates = 5.0f;

		/**
		 * default : 1 * 60 * 1000
		 */
		public long updatesInterval = 1 * 60 * 1000; // 1 min

		/**
		 * default : 20 * 1000
		 * use network tracking if GPS doesn't get new data in this time span.
		 */
		public int gpsRequestTimeout = 20 * 1000;

		/**
		 * default : 10 * 60 * 1000
		 * Request new location if the last location over this period.
		 * If this param set to less than 0, will use the last location however old it is.
		 */
		public long locationCachePeriod = 10 * 60 * 1000; // 10 min
	}

	/**
	 * Defaults apply unless the constructor receives a non-null config, which then replaces this
	 * object as a whole.
	 */
	LocatinoTrackerConfig config = new LocatinoTrackerConfig();

	public LocationTracker(LocationManager locationMgr, LocatinoTrackerConfig config)
	{
		this.locationManager = locationMgr;
		if (null != config)
		{
			this.config = config;
		}
		// Provider flags are read once here. Afterwards they change only through the provider
		// callbacks of the registered location listeners or another call to checkLocationProvider.
		checkLocationProvider();
	}

	public LocationTracker(LocationManager locationMgr)
	{
		this(locationMgr, null);
	}

	private List<LocationTrackerListner> listeners = new ArrayList<LocationTrackerListner>();
	private boolean isTracking;
	private boolean gpsEnabled = false;
	boolean networkEnabled = false;
	private boolean usingNetworkForTracking;
	private boolean usingGpsForTracking;
	Timer gpsTimeoutTimer;
	/**
	 * Kept across stopTracking, so a later start compares new fixes against it and may report it
	 * again.
	 */
	private Location currentBestLocation; // hold this best one
	private LocationManager locationManager;

	private LocationListener gpsLocationListener = new TrackerLocationListener("gps");
	private LocationListener networkLocationListener = new TrackerLocationListener("network");

	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so the tracker must be
	 * built on a thread with a looper. Every message, whatever its what value, requests network
	 * updates. The timeout tasks send from the timer thread so that this request runs on the
	 * looper thread.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			turnOnNetworkTracking();
			return true;
		}
	});

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener()
	{
		@Override
		public void onGpsStatusChanged(int event)
		{
			switch (event)
			{
				case GpsStatus.GPS_EVENT_FIRST_FIX :
					break;
				case GpsStatus.GPS_EVENT_STARTED :
					if (networkEnabled)
					{
						// Switch on network tracking once the GPS request timeout has passed. A
						// timer still pending from an earlier start is replaced.
						cancelGpsTimeout();
						gpsTimeoutTimer = new Timer();
						// With the default config the task fires 20000 ms after GPS starts, unless
						// cancelGpsTimeout runs first.
						gpsTimeoutTimer.schedule(new GpsTimeoutDeamonTask(), config.gpsRequestTimeout);
					}
					break;
			}
		}
	};

	private GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback()
	{
		@Override
		public void onStarted()
		{
			gpsStatusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
		}
	};

	public boolean isGpsEnabled()
	{
		return gpsEnabled;
	}

	public boolean isNetworkEnabled()
	{
		return networkEnabled;
	}

	public boolean canGetLocation()
	{
		return gpsEnabled || networkEnabled;
	}

	public void checkLocationProvider()
	{
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void startTracking()
	{
		// With no listeners nothing is registered and isTracking stays false, so the next
		// addLocationTrackerListener tries again.
		if (listeners.isEmpty())
		{
			return;
		}
		isTracking = true;
		Location location = null;
		if (gpsEnabled)
		{
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// A last known fix replaces the current best only if isBetterLocation prefers it. Null
			// means the provider has none.
			if (null != location && isBetterLocation(location, currentBestLocation))
			{
				currentBestLocation = location;
			}

			usingGpsForTracking = true;
			// GpsStatus listeners are refused on newer systems, where GnssStatus reports the start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				locationManager.registerGnssStatusCallback(gnssStatusCallback, handler);
			}
			else
			{
				locationManager.addGpsStatusListener(gpsStatusListener);
			}
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					config.updatesInterval, config.minDistanceChangeForUpdates,
					gpsLocationListener);
		}
		if (networkEnabled)
		{
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (null != location && isBetterLocation(location, currentBestLocation))
			{
				currentBestLocation = location;
			}

			// Network updates start at once, not only after the GPS timeout. A later GPS fix
			// removes them.
			turnOnNetworkTracking();
		}
		if (null != currentBestLocation)
		{
			// A negative cache period accepts any age. With the default 600000 ms, a fix taken 9
			// minutes ago is reported because its time plus 10 minutes is still ahead of now,
			// while one taken 11 minutes ago is not.
			if (config.locationCachePeriod < 0
					|| currentBestLocation.getTime() + config.locationCachePeriod >= System
							.currentTimeMillis())
			{
				notifyToListeners(true);
			}
		}
	}

	/**
	 * GPS and network listeners are removed whenever they were registered, even if the provider
	 * has been disabled since. A pending GPS timeout is cancelled.
	 */
	public void stopTracking()
	{
		cancelGpsTimeout();
		if (usingGpsForTracking)
		{
			usingGpsForTracking = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
			}
			else
			{
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
			locationManager.removeUpdates(gpsLocationListener);
		}
		turnOffNetworkTracking();
		isTracking = false;
	}

	public void addLocationTrackerListener(LocationTrackerListner listener)
	{
		// A listener already present is ignored. A new one starts tracking only when tracking is
		// not already running.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
			if (!isTracking)
			{
				startTracking();
			}
		}
	}

	public void removeLocationTrackerListener(LocationTrackerListner listener)
	{
		listeners.remove(listener);
		
		// Tracking stops only when the last listener leaves. Removing an absent listener changes
		// nothing else.
		if (listeners.isEmpty() && isTracking)
		{
			stopTracking();
		}
	}

	void turnOnNetworkTracking()
	{
		// The flag keeps the network listener from being registered twice when both startTracking
		// and the timeout call this.
		if (!usingNetworkForTracking)
		{
			usingNetworkForTracking = true;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					config.updatesInterval, config.minDistanceChangeForUpdates,
					networkLocationListener);
		}
	}

	void cancelGpsTimeout()
	{
		if (null != gpsTimeoutTimer)
		{
			gpsTimeoutTimer.cancel();
			gpsTimeoutTimer = null;
		}
		// Also drops a timeout message that is already posted but not yet handled, which would
		// otherwise request network updates after the cancel.
		handler.removeMessages(0);
	}

	private void turnOffNetworkTracking()
	{
		if (usingNetworkForTracking)
		{
			usingNetworkForTracking = false;
			locationManager.removeUpdates(networkLocationListener);
		}
	}

	private void notifyToListeners(boolean fromCache)
	{
		if (null != currentBestLocation)
		{
			LogUtils.d(TAG, formatLocationInfo(currentBestLocation));
		}
		for (LocationTrackerListner listener : listeners)
		{
			listener.onLocationChanged(currentBestLocation, fromCache);
		}
	}

	private String formatLocationInfo(Location location)
	{
		return String.format(locationFormatTemplate, location.getProvider(), location
				.getLatitude(), location.getLongitude(), location.getAltitude(), location
				.getAccuracy(), new Date(location.getTime()).toString());
	}

	private class TrackerLocationListener implements LocationListener
	{
		private String provider;

		public TrackerLocationListener(String providerName)
		{
			provider = providerName;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			if (provider.equals(LocationManager.GPS_PROVIDER))
			{
				gpsEnabled = true;
			}
			else if (provider.equals(LocationManager.NETWORK_PROVIDER))
			{
				networkEnabled = true;
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			if (provider.equals(LocationManager.GPS_PROVIDER))
			{
				gpsEnabled = false;
			}
			else if (provider.equals(LocationManager.NETWORK_PROVIDER))
			{
				networkEnabled = false;
			}
		}

		@Override
		public void onLocationChanged(Location location)
		{
			// A GPS fix removes network updates. The GPS timeout can request them again on a later
			// GPS start.
			if (provider.equals(LocationManager.GPS_PROVIDER))
			{
				turnOffNetworkTracking();
			}

			// Listeners are notified on every update, even when the new fix loses to the current
			// best, and they receive the current best.
			if (isBetterLocation(location, currentBestLocation))
			{
				currentBestLocation = location;
			}
			LocationTracker.this.notifyToListeners(false);
		}

	}

	private class GpsTimeoutDeamonTask extends TimerTask
	{
		@Override
		public void run()
		{
			handler.sendEmptyMessage(0);
		}
	}

	class HandlerPostTask extends TimerTask
	{
		@Override
		public void run()
		{
			handler.sendEmptyMessage(0);
		}
	}

	private class LegacyLocationListener implements LocationListener
	{
		private String provider;

		public LegacyLocationListener(String providerName)
		{
			provider = providerName;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			if (provider.equals(LocationManager.GPS_PROVIDER))
			{
				gpsEnabled = true;
			}
			else if (provider.equals(LocationManager.NETWORK_PROVIDER))
			{
				networkEnabled = true;
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			if (provider.equals(LocationManager.GPS_PROVIDER))
			{
				gpsEnabled = false;
			}
			else if (provider.equals(LocationManager.NETWORK_PROVIDER))
			{
				networkEnabled = false;
			}
		}

		@Override
		public void onLocationChanged(Location location)
		{
			if (provider.equals(LocationManager.GPS_PROVIDER))
			{
				turnOffNetworkTracking();
			}
			if (isBetterLocation(location, currentBestLocation))
			{
				currentBestLocation = location;
			}
			LocationTracker.this.notifyToListeners(false);
		}

	}

	public interface LocationTrackerListner
	{
		void onLocationChanged(Location location, boolean fromCache);
	}

	private static final int ONE_MINUTE = 1000 * 60;

	/**
	 * A fix more than one minute newer always wins, and one more than one minute older always
	 * loses. Within a minute, accuracy and provider decide. A null current best always loses to
	 * the candidate.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		if (currentBestLocation == null)
		{
			return true;
		}

		long timespan = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timespan > ONE_MINUTE;
		boolean isSignificantlyOlder = timespan < -ONE_MINUTE;
		boolean isNewer = timespan > 0;

		if (isSignificantlyNewer)
		{
			return true;
		}
		else if (isSignificantlyOlder)
		{
			return false;
		}

		// Accuracy is a radius in meters, so a positive delta means less accurate. The cast
		// truncates toward zero, so 20.7 against 20.0 gives 0, which counts as neither more nor
		// less accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation
				.getProvider());
		// Example: a fix 30 s newer with accuracy 50 against 20 gives a delta of 30. It is less
		// accurate, but not by more than 200, so it wins only if both come from the same provider.
		// An older fix within the minute wins only by being more accurate.
		return isMoreAccurate
				|| (isNewer && !isLessAccurate)
				|| (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
	}

	private static boolean isSameProvider(String provider1, String provider2)
	{
		return provider1 == null ? provider2 == null : provider1.equals(provider2);
	}

}
