/*
 * Returns the line-one phone number that the TelephonyManager system service reports for the given
 * context.
 */
package lib.kaka.android.lang;

import android.content.Context;
import android.telephony.TelephonyManager;

@Deprecated
public class TelephonyUtils
{
	public static String getPhoneNumber(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}
}
