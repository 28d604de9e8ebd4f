/*
 * Stand-in for the runtime's array functions (fr.pcsoft.wdjava.api.WDAPITableau): ArrayCount,
 * ArrayDeleteAll, ArraySort, ArrayToString, StringToArray.
 */
package fr.pcsoft.wdjava.api;

import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauAssociatif;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

public class WDAPITableau
{
	/** ArrayCount: rows of an array, entries of an associative array. */
	public static WDObjet tableauOccurrence(WDObjet tableau)
	{
		return new WDEntier4(tableau instanceof WDTableauAssociatif ? ((WDTableauAssociatif) tableau).getElements().size() : ((WDTableauSimple) tableau).getNbLignes());
	}

	/** ArrayDeleteAll */
	public static void tableauSupprimeTout(WDObjet tableau)
	{
		if (tableau instanceof WDTableauAssociatif)
			((WDTableauAssociatif) tableau).supprimerTout();
		else
			((WDTableauSimple) tableau).supprimerTout();
	}

	/** ArraySort on a column: option 1 ascending, 2 descending. */
	public static void tableauTrie(WDObjet tableau, int option, WDObjet colonne)
	{
		((WDTableauSimple) tableau).trier(option != 2, colonne.getInt());
	}

	/** ArrayToString: columns separated by TAB, rows by CR+LF. */
	public static WDObjet tableauVersChaine(WDObjet tableau)
	{
		return new WDChaineA(((WDTableauSimple) tableau).versChaine());
	}

	/** StringToArray: one row per line, one column per field (extra fields are dropped). */
	public static void chaineVersTableau(WDObjet chaine, WDObjet tableau, String separateurLignes, String separateurColonnes)
	{
		WDTableauSimple t = (WDTableauSimple) tableau;
		t.supprimerTout();
		String s = chaine.getString();
		if (s.isEmpty())
			return;
		String[] lignes = s.split(Pattern.quote(separateurLignes));
		for (int i = 0; i < lignes.length; i++)
		{
			String[] champs = lignes[i].split(Pattern.quote(separateurColonnes), -1);
			for (int j = 0; j < Math.min(champs.length, t.getNbColonnes()); j++)
				t.get(i + 1, j + 1).setValeur(champs[j]);
		}
	}
}
