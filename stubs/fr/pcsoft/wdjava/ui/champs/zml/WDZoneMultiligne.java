/*
 * Stand-in for the runtime's multiline zone (fr.pcsoft.wdjava.ui.champs.zml.WDZoneMultiligne):
 * a list of rows built from the zone's row model, each row holding its controls. Its value is
 * the selected row (1-based, 0 for none); selecting a row fires the row-selection event.
 */
package fr.pcsoft.wdjava.ui.champs.zml;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

public abstract class WDZoneMultiligne extends WDChamp
{
	/** A row of the zone: the controls of the row model, copied for this row. */
	public class LigneZMLDynamique
	{
		private final List<WDChamp> champs = new ArrayList<>();

		public void initialiserObjet()
		{
		}

		public void initialiserSousObjets()
		{
		}

		public void terminerInitialisation()
		{
		}

		protected void ajouterChamp(WDChamp champ)
		{
			champ.setFenetre(getFenetre());
			champs.add(champ);
		}

		/** The row's control of that name, or null. */
		public WDChamp getChamp(String nom)
		{
			for (WDChamp champ : champs)
				if (champ.getNom().equalsIgnoreCase(nom))
					return champ;
			return null;
		}

		public List<WDChamp> getChamps()
		{
			return champs;
		}

		public void setHauteurInitiale(int hauteur) {}
		public void setVisibleInitial(boolean visible) {}
		public void setModeSelection(int mode) {}
	}

	private final List<LigneZMLDynamique> lignes = new CopyOnWriteArrayList<>();
	private volatile int selection;
	private boolean ecouteSelection;

	protected abstract LigneZMLDynamique creerLigneDynamique();

	public void initialiserSousObjets()
	{
	}

	protected void activerEcouteurSelection()
	{
		ecouteSelection = true;
	}

	/** The row-selection event; the zone's code adds to it. */
	public void selectionLigne()
	{
	}

	/** MultilineZoneAddLine: a new empty row at the end; returns its number. */
	public int ajouterLigne()
	{
		LigneZMLDynamique ligne = creerLigneDynamique();
		ligne.initialiserObjet();
		lignes.add(ligne);
		return lignes.size();
	}

	/** MultilineZoneDeleteAll */
	public void supprimerTout()
	{
		lignes.clear();
		selection = 0;
	}

	public int getNombreLignes()
	{
		return lignes.size();
	}

	/** zone[n]: the n-th row (1-based). */
	public LigneZMLDynamique getLigne(int n)
	{
		if (n < 1 || n > lignes.size())
			throw new WDException("Row " + n + " does not exist in " + getNom() + " (" + lignes.size() + " rows)");
		return lignes.get(n - 1);
	}

	/** The user selects row n: it becomes the zone's value, then the row-selection event runs. */
	public void selectionner(int n)
	{
		getLigne(n);
		selection = n;
		if (ecouteSelection)
			declencher(this::selectionLigne);
	}

	@Override
	public boolean isChaine()
	{
		return false;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return Integer.toString(selection);
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDEntier4(selection);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		selection = v.getInt();
	}

	// appearance nothing here uses
	public void setIndiceModeleLigneDynamique(int indice) {}
	public void setCouleurTexteAutomatique(int couleur) {}
	public void setStyleLibelle(int couleur, Object police, int options, int fond, int couleurOmbre) {}
	public void setCouleurSeparateur(int couleur) {}
	public void setCadreExterieur(Object cadre, int gauche, int haut, int droite, int bas) {}
	public void setCadreInterne(Object cadre) {}
	public void setStyleSelection(Object cadre) {}
}
