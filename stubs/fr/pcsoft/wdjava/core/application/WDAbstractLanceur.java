/*
 * Stand-in for the runtime's launcher activity (fr.pcsoft.wdjava.core.application.WDAbstractLanceur):
 * the Activity the host starts. It builds the project class, runs its init, opens its first
 * window, reports foreground/background changes and ends the program once.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class WDAbstractLanceur extends Activity
{
	/** Thrown by EndProgram so that the code after it does not run; the start and the runtime's threads end on it. */
	public static final class FinProgramme extends Error
	{
		public FinProgramme()
		{
			super("EndProgram", null, false, false);
		}
	}

	private static volatile Activity activite;
	private static boolean termine;

	public abstract Class<? extends WDProjet> getClasseProjet();

	/** The running launcher activity, or null. */
	public static Activity getActivite()
	{
		return activite;
	}

	@Override
	protected void onCreate(Bundle etat)
	{
		super.onCreate(etat);
		activite = this;
		termine = false;
		WDProjet projet;
		try
		{
			projet = getClasseProjet().getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		try
		{
			projet.declarerRessources();
			projet.initCollections();
			projet.initClasses();
			projet.trtInitProjet();
			projet.runAutoProc();
			WDFenetre fenetre = projet.getPremiereFenetre();
			if (fenetre != null)
				fenetre.ouvrir();
		}
		catch (FinProgramme e)
		{
			// the program ended during its start
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!termine)
			WDProjet.getProjetCourant().trtActivationApplication();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (!termine)
			WDProjet.getProjetCourant().trtDesactivationApplication();
	}

	@Override
	protected void onDestroy()
	{
		terminer();
		super.onDestroy();
		if (activite == this)
			activite = null;
	}

	/**
	 * Ends the program (the source language's EndProgram): runs the project's closing code and
	 * the collections' termination once, stops the runtime's threads and timers, and closes the
	 * activity.
	 */
	public static void terminer()
	{
		synchronized (WDAbstractLanceur.class)
		{
			if (termine)
				return;
			termine = true;
		}
		WDProjet projet = WDProjet.getProjetCourant();
		projet.trtTerminaisonProjet();
		projet.terminaisonCollections();
		WDAPIThread.arreterTout();
		final Activity a = activite;
		if (a != null && !a.isFinishing())
			new Handler(Looper.getMainLooper()).post(a::finish);
	}

	/** True once the program has ended. */
	public static boolean isTermine()
	{
		return termine;
	}
}
