/*
 * Stand-in for the runtime's current-activity accessor (fr.pcsoft.wdjava.ui.activite.b).
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;

public class b
{
	public static Activity a()
	{
		return WDAbstractLanceur.getActivite();
	}
}
