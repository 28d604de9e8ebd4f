/*
 * Stand-in for the runtime's power functions (fr.pcsoft.wdjava.api.WDAPIBatterie), written for
 * this project from the generated code's calls and the source language's documented behaviour;
 * it reads the battery from Android's sticky battery broadcast.
 */
package fr.pcsoft.wdjava.api;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPIBatterie
{
	/** The power status; 4 (the only form used) asks for the battery charge in percent. */
	public static WDObjet etatAlimentation(int information)
	{
		if (information != 4)
			throw new WDException("PowerStatus: unknown information " + information);
		Intent batterie = WDCollProcAndroid.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int niveau = batterie == null ? -1 : batterie.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int echelle = batterie == null ? -1 : batterie.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (niveau < 0 || echelle <= 0)
			throw new WDException("PowerStatus: the battery level is not available");
		return new WDEntier4((int) Math.ceil(niveau * 100.0 / echelle));
	}
}
