/*
 * Stand-in for the runtime's procedure collection base (fr.pcsoft.wdjava.core.application.WDCollProcAndroid):
 * each generated GWDCP* collection extends it. It tracks the procedure running on each thread,
 * registers the collection's globals with the project, gives the Android context, and calls a
 * procedure by its name (threads, timers and callbacks use that).
 */
package fr.pcsoft.wdjava.core.application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class WDCollProcAndroid
{
	private static final ThreadLocal<Deque<String>> procedures = ThreadLocal.withInitial(ArrayDeque::new);

	public abstract WDProjet getProjet();

	public abstract IWDEnsembleElement getEnsemble();

	protected abstract String getNomCollection();

	protected void initDeclarationCollection()
	{
	}

	protected static void finDeclarationCollection()
	{
	}

	protected void declarerVariableGlobale(String nom, WDObjet valeur)
	{
		getProjet().ajouterVariableGlobale(nom, valeur);
	}

	protected void initTerminaisonCollection()
	{
	}

	protected static void finTerminaisonCollection()
	{
	}

	protected void initExecProcGlobale(String nom)
	{
		procedures.get().push(nom);
	}

	protected static void finExecProcGlobale()
	{
		procedures.get().poll();
	}

	/** The name of the procedure running on this thread, "" outside any. */
	public static String getProcedureCourante()
	{
		String nom = procedures.get().peek();
		return nom == null ? "" : nom;
	}

	public static Context getApplicationContext()
	{
		Activity activite = WDAbstractLanceur.getActivite();
		return activite != null ? activite.getApplicationContext() : ActivityThread.currentApplication();
	}

	public static Activity getActiviteEnCours()
	{
		return WDAbstractLanceur.getActivite();
	}

	public static RuntimeException rethrow$(Throwable t)
	{
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new WDException(String.valueOf(t.getMessage()), t);
	}

	/**
	 * Calls a procedure by name: "Collection.Procedure", "Window.Procedure" or a bare
	 * "Procedure" of any collection. Its method is "fWD_" + the name (case ignored), chosen by the
	 * number of parameters. Returns its result, null for no result.
	 */
	public static WDObjet appelerProcedure(String nom, WDObjet... parametres)
	{
		WDProjet projet = WDProjet.getProjetCourant();
		int point = nom.lastIndexOf('.');
		String methode = "fWD_" + nom.substring(point + 1);
		List<Object> cibles = new ArrayList<>();
		String nomCollection = point < 0 ? null : nom.substring(0, point);
		for (WDCollProcAndroid collection : projet.getCollections())
			if (nomCollection == null || collection.getNomCollection().equalsIgnoreCase(nomCollection))
				cibles.add(collection);
		WDFenetre fenetre = nomCollection == null ? null : projet.getFenetre(nomCollection);
		if (fenetre != null)
			cibles.add(fenetre);
		for (Object cible : cibles)
			for (Class<?> classe = cible.getClass(); classe != null; classe = classe.getSuperclass())
				for (Method m : classe.getDeclaredMethods())
					if (m.getName().equalsIgnoreCase(methode) && m.getParameterCount() == parametres.length)
						return invoquer(m, Modifier.isStatic(m.getModifiers()) ? null : cible, parametres);
		throw new WDException("Unknown procedure: " + nom);
	}

	private static WDObjet invoquer(Method m, Object cible, WDObjet[] parametres)
	{
		try
		{
			m.setAccessible(true);
			Object resultat = m.invoke(cible, (Object[]) parametres);
			return resultat instanceof WDObjet ? (WDObjet) resultat : null;
		}
		catch (InvocationTargetException e)
		{
			throw rethrow$(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw rethrow$(e);
		}
	}
}
