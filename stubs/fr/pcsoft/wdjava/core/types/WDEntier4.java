/*
 * Stand-in for the runtime's 4-byte integer (fr.pcsoft.wdjava.core.types.WDEntier4): an integer
 * kept in 4 bytes.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDEntier4 extends WDEntier8
{
	public WDEntier4()
	{
	}

	public WDEntier4(int valeur)
	{
		super(valeur);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		super.setValeur(v);
		valeur = (int) valeur;
	}
}
