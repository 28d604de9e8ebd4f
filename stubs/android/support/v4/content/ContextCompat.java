/*
 * Stand-in for the Android support library's ContextCompat (android.support.v4.content), on the
 * platform's permission API (the app's minimum SDK is 26).
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat
{
	/** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}
}
