/*
 * Stand-in for the runtime's FOR ALL over an array (fr.pcsoft.wdjava.core.parcours.WDParcoursFactory):
 * FOR ALL element, key OF an associative array.
 */
package fr.pcsoft.wdjava.core.parcours;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauAssociatif;

public class WDParcoursFactory
{
	/** The loop variable for the elements of that array. */
	public static WDObjet creerVariableParcours(WDObjet tableau)
	{
		return new WDChaineA();
	}

	/**
	 * Each pass gives the element to element and its key to cle. The last two numbers are the
	 * generator's loop options (not used: the walk is in the order the keys were added).
	 */
	public static IWDParcours pourTout(WDObjet tableau, WDObjet element, WDObjet cle, Object o1, Object o2, int option1, int option2)
	{
		Iterator<Map.Entry<String, WDObjet>> it = new ArrayList<>(((WDTableauAssociatif) tableau).getElements().entrySet()).iterator();
		return new IWDParcours()
		{
			@Override
			public boolean testParcours()
			{
				if (!it.hasNext())
					return false;
				Map.Entry<String, WDObjet> e = it.next();
				cle.setValeur(e.getKey());
				element.setValeur(e.getValue());
				return true;
			}

			@Override
			public WDObjet getVariableParcours()
			{
				return element;
			}

			@Override
			public void finParcours()
			{
			}
		};
	}
}
