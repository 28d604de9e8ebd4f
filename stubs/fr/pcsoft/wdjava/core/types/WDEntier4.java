/*
 * Stand-in for the runtime's 4-byte integer (fr.pcsoft.wdjava.core.types.WDEntier4).
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDEntier4 extends WDObjet
{
	private int valeur;

	public WDEntier4()
	{
	}

	public WDEntier4(int valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return Integer.toString(valeur);
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public long getLong()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = (int) Math.round(v.isNumerique() || v.isChaine() ? v.getDouble() : v.getLong());
	}

	@Override
	public boolean isVide()
	{
		return valeur == 0;
	}
}
