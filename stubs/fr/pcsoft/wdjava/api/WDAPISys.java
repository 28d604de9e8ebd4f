/*
 * Stand-in for the runtime's system functions (fr.pcsoft.wdjava.api.WDAPISys), written for this
 * project from the generated code's calls and the source language's documented behaviour: device
 * identifier, storage card state, storage space, screen width and Android version.
 */
package fr.pcsoft.wdjava.api;

import java.io.File;

import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

public class WDAPISys
{
	/** SysIdentifier: the device's Android ID. */
	public static WDObjet sysIdentifiant()
	{
		String id = Settings.Secure.getString(WDCollProcAndroid.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return new WDChaineA(id);
	}

	/** The storage card state: 1 = available in write mode; 0 otherwise (the only state the code tells apart). */
	public static WDObjet sysEtatCarteStockage()
	{
		return new WDEntier4(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0);
	}

	/** SysSpace of the app's storage in bytes: 4 = total, 3 = free. */
	public static WDObjet sysEspace(int information)
	{
		File stockage = WDCollProcAndroid.getApplicationContext().getFilesDir();
		switch (information)
		{
			case 4:
				return new WDEntier8(stockage.getTotalSpace());
			case 3:
				return new WDEntier8(stockage.getUsableSpace());
			default:
				throw new WDException("SysSpace: unknown information " + information);
		}
	}

	/** SysXRes: the screen width in pixels. */
	public static WDObjet sysXRes()
	{
		return new WDEntier4(
				WDCollProcAndroid.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
	}

	/** SysAndroidVersion; 1 (the only form used) asks for the version number, e.g. "15". */
	public static WDObjet sysVersionAndroid(int information)
	{
		// Only 1 is answered here; any other information value throws, while the real function
		// gives other details as well.
		if (information != 1)
			throw new WDException("SysAndroidVersion: unknown information " + information);
		return new WDChaineA(Build.VERSION.RELEASE);
	}
}
