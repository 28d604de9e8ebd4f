/*
 * Stand-in for the runtime's execution context (fr.pcsoft.wdjava.core.context.WDContexte): which
 * control's event is running on this thread (MySelf) and which internal windows are loaded.
 */
package fr.pcsoft.wdjava.core.context;

import java.util.ArrayDeque;
import java.util.Deque;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

public class WDContexte
{
	private static final ThreadLocal<Deque<WDObjet>> moiMeme = ThreadLocal.withInitial(ArrayDeque::new);

	/** MySelf: the control whose event is running on this thread. */
	public static WDObjet getMoiMeme()
	{
		WDObjet champ = moiMeme.get().peek();
		if (champ == null)
			throw new IllegalStateException("MySelf used outside a control's event");
		return champ;
	}

	/** Runs a control's event with the control as MySelf. */
	public static void executer(WDObjet champ, Runnable evenement)
	{
		moiMeme.get().push(champ);
		try
		{
			evenement.run();
		}
		finally
		{
			moiMeme.get().pop();
		}
	}

	/** The open internal window of that name, or null. */
	public WDFenetreInterne getFenetreInterne(String nom)
	{
		for (WDFenetre fenetre : WDFenetre.getFenetresOuvertes())
			if (fenetre instanceof WDFenetreInterne && fenetre.getNom().equalsIgnoreCase(nom))
				return (WDFenetreInterne) fenetre;
		return null;
	}

	/**
	 * Automatic handling of non-fatal errors for the rest of the code: the stand-in's functions
	 * report every failure as a WDException, so there is nothing more to switch on.
	 */
	public void activerGestionAutoErreurNonFatale(int mode, Object traitement)
	{
	}
}
