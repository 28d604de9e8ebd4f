/*
 * Stand-in for the runtime's FOR ALL STRING loop (fr.pcsoft.wdjava.core.parcours.chaine.WDParcoursSousChaine):
 * FOR ALL STRING part OF text SEPARATED BY separator.
 */
package fr.pcsoft.wdjava.core.parcours.chaine;

import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

public class WDParcoursSousChaine
{
	/** Each pass gives the next part of chaine to variable; the last number is a loop option (not used). */
	public static IWDParcours pourTout(WDObjet variable, Object o1, Object o2, WDObjet chaine, String separateur, int option)
	{
		String s = chaine.getString();
		Iterator<String> it = Arrays.asList(s.isEmpty() ? new String[0] : s.split(Pattern.quote(separateur))).iterator();
		return new IWDParcours()
		{
			@Override
			public boolean testParcours()
			{
				if (!it.hasNext())
					return false;
				variable.setValeur(it.next());
				return true;
			}

			@Override
			public WDObjet getVariableParcours()
			{
				return variable;
			}

			@Override
			public void finParcours()
			{
			}
		};
	}
}
