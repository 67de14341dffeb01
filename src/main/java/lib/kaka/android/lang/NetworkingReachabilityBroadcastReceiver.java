package lib.kaka.android.lang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.kaka.android.log.LogUtils;
import lib.kaka.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the probe URL and validator. Each connectivity-change broadcast runs a fresh
 * detection on a background thread and hands the result to setDetectResult on that thread.
 */
public abstract class NetworkingReachabilityBroadcastReceiver extends BroadcastReceiver
{
    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private String tag = this.getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.i(tag, "NetworkConnectionDetect : handleReceive");
        String action = intent.getAction();
        // Other actions are ignored.
        if (ACTION_CONNECTIVITY_CHANGE.equals(action))
        {
            // Built per broadcast so it reads the network state after the change.
            final NetworkingDetector networkingDetector = new NetworkingDetector(context);
            // The probe is a blocking request, so it runs on its own thread, off the thread that
            // delivers the broadcast.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean networkingReachable = networkingDetector.detectReachability(
                            getDetectTargetUrl(), getDetectResultValidator());
                    setDetectResult(networkingReachable);
                }
            }).start();
        }
    }

    protected abstract String getDetectTargetUrl();

    protected abstract NetworkingDetector.NetworkingDetectResultValidator getDetectResultValidator();

    /**
     * Does nothing by default. Override to receive the result.
     */
    protected void setDetectResult(boolean networkingReachable)
    {
        // TODO: implement if needed
    }
    
    /**
     * Accepts a response whose JSON "domain" field equals the given domain.
     */
    public static class SimpleDomainValidator implements NetworkingDetector.NetworkingDetectResultValidator{
        private String domain;

        public SimpleDomainValidator(String domain) {
            this.domain = domain;
        }

        @Override
        public boolean validate(String result) {
            boolean valid = false;
            JSONObject jsonObject;
            // Unparsable JSON, or a missing or empty "domain", yields false.
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("domain") 
                        && StringUtils.isNotEmpty(jsonObject.getString("domain")))
                {
                    String domain = jsonObject.getString("domain");
                    valid = domain.equals(this.domain);
                }
            } catch (JSONException e) {
            }
            return valid;
        }
    }
}
