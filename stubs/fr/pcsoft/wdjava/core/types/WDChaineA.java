/*
 * Stand-in for the runtime's ANSI string (fr.pcsoft.wdjava.core.types.WDChaineA).
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDChaineA extends WDChaine
{
	public WDChaineA()
	{
		super();
	}

	public WDChaineA(String valeur)
	{
		super(valeur);
	}
}
