/*
 * Answers network questions from the active NetworkInfo, which is read once at construction and
 * never refreshed. Availability and the auto-download check use only that snapshot. Reachability
 * is false with no available network and true for any non-WiFi network, with no request sent. On
 * WiFi it sends a blocking GET to the url and succeeds on status 200, or, when a validator is
 * given, on the validator's verdict about the response body.
 */
package lib.kaka.android.lang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import java.io.InputStream;

import lib.kaka.android.log.LogUtils;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Regard the result as reachabliity, which is got from ConnectionManager#getActiveNetworkInfo,
 * or domain validation.
 */
public class NetworkingDetector
{
	private static final String TAG = NetworkingDetector.class.getName();

	private NetworkInfo networkInfo;

	public NetworkingDetector(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// May be null when there is no active network. The other methods treat null as no
		// networking.
		networkInfo = cm.getActiveNetworkInfo();
	}

	public NetworkInfo getNetworkInfo()
	{
		return networkInfo;
	}

	public boolean hasAvailableNetworking()
	{
		return null != networkInfo ? networkInfo.isAvailable() : false;
	}

	public boolean shouldAutoDownload()
	{
		boolean result = false;
		if (null != networkInfo)
		{
			int netType = networkInfo.getType();
			int netSubtype = networkInfo.getSubtype();

			// Only WiFi or mobile UMTS qualify. Any other mobile subtype, such as LTE, gives
			// false.
			if (netType == ConnectivityManager.TYPE_WIFI)
			{
				result = true;
			}
			else if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS)
			{
				result = true;
			}
		}
		return result;
	}

	@Deprecated
	public boolean reachable(String url) {
	    return detectReachability(url, null);
	}

    public boolean detectReachability(String url)
	{
	    return detectReachability(url, null);
	}

    /**
     * Only WIFI networking is checked by a request to the url.
     * Need to add user permission : android.permission.INTERNET
     * 
     * @param url
     * @param validator null is accepted
     * @return
     */
	public boolean detectReachability(String url, NetworkingDetectResultValidator validator)
	{
		boolean result = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			// Replaces the calling thread's whole StrictMode policy, not just the network part,
			// and the request below runs on this same thread.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
					.build());
		}

		if (!hasAvailableNetworking()) {
		    LogUtils.d(TAG, "No avaiable networking.");
		    result = false;
        } else {
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                LogUtils.d(TAG, "Has avaiable networking, not WIFI, do not detect reachability.");
                result = true;
            }
            else {
                LogUtils.d(TAG, "Has avaiable WIFI networking, need to detect reachability.");
                InputStream in = null;
                HttpClient client = new DefaultHttpClient();
                try {
                    HttpGet get = new HttpGet(url);
                    // Any exception from the request, the reading or the validator is swallowed,
                    // leaving the result false.
                    HttpResponse response = client.execute(get);
                    
                    if (null == validator) {
                        // Without a validator only status 200 counts, so a 204 response gives
                        // false.
                        int status = response.getStatusLine().getStatusCode();
                        result = status == HttpStatus.SC_OK;
                    }
                    else {
                        HttpEntity entity = response.getEntity();
                        in = entity.getContent();
                        // The body is decoded with the platform default charset before validation.
                        String body = IOUtils.toString(in);
                        result = validator.validate(body);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs on success or failure. closeQuietly accepts the null stream of the
                    // status-only path, and the client's connections are shut down after each
                    // probe.
                    IOUtils.closeQuietly(in);
                    client.getConnectionManager().shutdown();
                }
            }
        }
		return result;
	}
	
	public interface NetworkingDetectResultValidator  {
	    boolean validate(String result);
	}

}
