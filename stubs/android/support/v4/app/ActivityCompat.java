/*
 * Stand-in for the Android support library's ActivityCompat (android.support.v4.app), on the
 * platform's permission API (the app's minimum SDK is 26).
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat
{
	/** Asks the user for the permissions; the answer goes to the activity's onRequestPermissionsResult. */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
	{
		activity.requestPermissions(permissions, requestCode);
	}
}
