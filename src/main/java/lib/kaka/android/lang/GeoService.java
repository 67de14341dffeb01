/*
 * Finds the device's best enabled location provider, reads its last known fix, and turns
 * coordinates into a city name by querying a reverse-geocoding URL and parsing its XML reply. A
 * single Context is held statically, and init must be called before the provider and location
 * methods, which otherwise throw. setGetServiceUrl can replace the URL template, as long as the
 * new one keeps one %s for the coordinates.
 */
package lib.kaka.android.lang;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Class to read geographic information.
 */
public class GeoService {

	private static Context context;

	private static String getServiceUrl = "http://ditu.google.cn/maps/api/geocode/xml?latlng=%s&sensor=true&language=zh-CN";

	/**
	 * Only the first call that supplies a Context takes effect; later calls leave the stored one
	 * unchanged.
	 */
	public static void init(Context context) {
		if (GeoService.context == null) {
			GeoService.context = context;
		}
	}

	public static void setGetServiceUrl(String getServiceUrl) {
		GeoService.getServiceUrl = getServiceUrl;
	}

	public static String getBestLocationProvider() {
		if (context == null) {
			throw new RuntimeException("Please set Context object.");
		}
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return getBestLocationProvider(locationManager);
	}

	public static String getBestLocationProvider(LocationManager locationManager) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		// Passing true limits the choice to enabled providers, and the result can be null.
		return locationManager.getBestProvider(criteria, true);
	}

	public static Location getCurrentLocation() {
		String provider = getBestLocationProvider();
		return getCurrentLocation(provider);
	}

	public static Location getCurrentLocation(String provider) {
		if (context == null) {
			throw new RuntimeException("Please set Context object.");
		}
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A null or empty provider name yields null without asking the LocationManager. Otherwise
		// the cached last fix is returned, which may itself be null.
		return lib.kaka.android.utils.StringUtils.isNotEmpty(provider) ? locationManager
				.getLastKnownLocation(provider) : null;
	}

	public static String getCityName(Location location) {
		try {
			// Latitude and longitude fill the single %s as "lat,lng"; for example, 31.2 and 121.5
			// give "31.2,121.5". The request runs on the calling thread.
			String query = String.format(getServiceUrl, location.getLatitude() + ","
					+ location.getLongitude());
			HttpURLConnection httpCon = (HttpURLConnection) new URL(query).openConnection();
			return parseCityName(httpCon.getInputStream());
		} catch (Exception ex) {
			throw new SystemException(ex);
		}
	}

	/**
	 * Reads the long_name of the first address_component typed "locality" in the geocode XML, or
	 * null when there is none.
	 */
	private static String parseCityName(InputStream in) throws Exception {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String longName = null;
			String tag = null;
			// tag holds the element that is currently open. Each address_component start clears
			// longName, so a name never carries over from one component to the next.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("address_component".equals(tag)) {
						longName = null;
					}
				} else if (event == XmlPullParser.TEXT && "long_name".equals(tag)) {
					longName = parser.getText();
				} else if (event == XmlPullParser.TEXT && "type".equals(tag) && "locality".equals(parser.getText())) {
					return longName;
				} else if (event == XmlPullParser.END_TAG) {
					// Clearing tag on every end tag keeps the whitespace text between elements
					// from being read as long_name or type.
					tag = null;
				}
			}
			return null;
		} finally {
			in.close();
		}
	}
}
