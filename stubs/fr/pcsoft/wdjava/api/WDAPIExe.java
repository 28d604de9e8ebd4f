/*
 * Stand-in for the runtime's executable information (fr.pcsoft.wdjava.api.WDAPIExe), written for
 * this project from the generated code's calls and the source language's documented behaviour:
 * ExeInfo, read from the Android package.
 */
package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.content.pm.PackageManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineA;

public class WDAPIExe
{
	/** ExeInfo: "VERSION" is the app's version name, "REPERTOIRE" its own files directory. */
	public static WDObjet exeInfo(String information)
	{
		Context contexte = WDCollProcAndroid.getApplicationContext();
		switch (information)
		{
			case "VERSION":
				try
				{
					return new WDChaineA(contexte.getPackageManager()
							.getPackageInfo(contexte.getPackageName(), 0).versionName);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					throw new WDException("ExeInfo: package not found", e);
				}
			case "REPERTOIRE":
				return new WDChaineA(contexte.getFilesDir().getPath());
			// ExeInfo can give more information than these two, but any other request throws in
			// this stub.
			default:
				throw new WDException("ExeInfo: unknown information " + information);
		}
	}
}
