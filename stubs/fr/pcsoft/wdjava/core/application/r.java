/*
 * Stand-in for the runtime's application object as k/m.java uses it (fr.pcsoft.wdjava.core.application.r):
 * the current application, its keep-awake state, its open windows and its Android context.
 */
package fr.pcsoft.wdjava.core.application;

import java.util.ArrayList;
import java.util.Iterator;

import android.content.Context;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.y;

public class r
{
	private static final r application = new r();
	private boolean veilleActive;

	public static r qb()
	{
		return application;
	}

	public boolean mb()
	{
		return veilleActive;
	}

	public void c(boolean active)
	{
		veilleActive = active;
	}

	/** The open windows. */
	public Iterator<y> B()
	{
		return new ArrayList<y>(WDFenetre.getFenetresOuvertes()).iterator();
	}

	public Context R()
	{
		return WDCollProcAndroid.getApplicationContext();
	}
}
