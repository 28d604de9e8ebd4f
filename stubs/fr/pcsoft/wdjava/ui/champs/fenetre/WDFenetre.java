/*
 * Stand-in for the runtime's window (fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre): holds its
 * controls by name and its current plane (..Plane); opening it builds the controls and runs its
 * init code; closing the project's first window ends the program. Nothing is drawn.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

public abstract class WDFenetre extends WDChamp implements y
{
	private static final List<WDFenetre> ouvertes = new CopyOnWriteArrayList<>();

	private final Map<String, WDChamp> champs = new LinkedHashMap<>();
	private volatile int planFenetre = 1;
	private volatile WDChamp champFocus;

	/** The open windows, first opened first. */
	public static List<WDFenetre> getFenetresOuvertes()
	{
		return ouvertes;
	}

	protected abstract void creerChamps();

	public abstract WDProjet getProjet();

	public abstract IWDEnsembleElement getEnsemble();

	public abstract int getModeContexteHF();

	public abstract boolean isUniteAffichageLogique();

	/** The window's parameters and globals; the windows here take no parameters. */
	public void declarerGlobale(WDObjet[] parametres)
	{
	}

	public void declarerGlobale(WDObjet[] parametres, int nbObligatoires, int nbOptionnels)
	{
	}

	/** The window's init code. */
	protected void trtInit()
	{
	}

	/** Opens the window: builds its controls and runs its init code. The first window starts the program: none is open before it. */
	public void ouvrir()
	{
		if (getProjet().getPremiereFenetre() == this)
			ouvertes.clear();
		creerChamps();
		declarerGlobale(null);
		initialiserObjet();
		ouvertes.add(this);
		trtInit();
	}

	public boolean isOuverte()
	{
		return ouvertes.contains(this);
	}

	/** The project's getter: a window's controls and procedures are there only while it is open. */
	public void checkOuverture()
	{
		if (!isOuverte())
			throw new WDException("The window " + getClass().getSimpleName() + " is not open");
	}

	/** Closes the window; closing the program's first window ends the program. */
	public void fermer()
	{
		ouvertes.remove(this);
		if (getProjet().getPremiereFenetre() == this)
			WDAbstractLanceur.terminer();
	}

	/** Keeps the screen awake while the window shows: there is no screen here. */
	public void setVeilleActive(boolean active)
	{
	}

	public void ajouter(String nom, WDChamp champ)
	{
		champ.setFenetre(this);
		synchronized (champs)
		{
			champs.put(nom.toLowerCase(Locale.ROOT), champ);
		}
	}

	/** The control of that name (any case), or null. */
	public WDChamp getChamp(String nom)
	{
		synchronized (champs)
		{
			return champs.get(nom.toLowerCase(Locale.ROOT));
		}
	}

	public List<WDChamp> getChamps()
	{
		synchronized (champs)
		{
			return new ArrayList<>(champs.values());
		}
	}

	public void setChampFocus(WDChamp champ)
	{
		champFocus = champ;
	}

	public WDChamp getChampFocus()
	{
		return champFocus;
	}

	/** ..Plane of a window is the plane it shows. */
	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_PLAN)
			return new WDEntier4(planFenetre);
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet v)
	{
		if (propriete == EWDPropriete.PROP_PLAN)
			planFenetre = v.getInt();
		else
			super.setProp(propriete, v);
	}
}
