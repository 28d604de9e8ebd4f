/*
 * Stand-in for the runtime's Android version check (fr.pcsoft.wdjava.core.utils.mb).
 */
package fr.pcsoft.wdjava.core.utils;

import android.os.Build;

public class mb
{
	/** True when the device runs at least that API level. */
	public static boolean a(int niveau)
	{
		return Build.VERSION.SDK_INT >= niveau;
	}
}
