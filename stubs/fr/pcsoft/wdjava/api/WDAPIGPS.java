/*
 * Stand-in for the runtime's GPS functions (fr.pcsoft.wdjava.api.WDAPIGPS), written for this
 * project from the generated code's calls and the source language's documented behaviour, on
 * Android's LocationManager.
 */
package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

public class WDAPIGPS
{
	private static LocationManager localisation()
	{
		return (LocationManager) WDCollProcAndroid.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/** GPSStatus: 1 = the GPS is on, 2 = it is switched off, 0 = no location service (error). */
	public static WDObjet gpsEtat()
	{
		LocationManager localisation = localisation();
		if (localisation == null)
			return new WDEntier4(0);
		return new WDEntier4(localisation.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 2);
	}

	/** GPSLastPosition: the GPS's last known fix, an empty position when there is none. */
	public static WDObjet gpsDernierePosition()
	{
		try
		{
			Location fix = localisation().getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix == null ? new WDGeoPosition() : new WDGeoPosition(fix);
		}
		catch (SecurityException e)
		{
			throw new WDException("GPSLastPosition: location permission not granted", e);
		}
	}
}
