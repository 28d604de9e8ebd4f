/*
 * Stand-in for the runtime's indirection operator (fr.pcsoft.wdjava.core.WDIndirection): {name, type}
 * gives the object of that name. Type 4 is a control: it is sought in the open windows.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class WDIndirection
{
	public static WDObjet get(String nom, int type)
	{
		// Only controls are resolved in this stub, unlike the runtime's indirection, which also
		// reaches variables.
		if (type != 4)
			throw new UnsupportedOperationException("Indirection of type " + type);
		for (WDFenetre fenetre : WDFenetre.getFenetresOuvertes())
		{
			WDChamp champ = fenetre.getChamp(nom);
			if (champ != null)
				return champ;
		}
		throw new WDException("The control " + nom + " is unknown");
	}
}
