/*
 * Stand-in for the runtime's 8-byte integer (fr.pcsoft.wdjava.core.types.WDEntier8).
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDEntier8 extends WDObjet
{
	protected long valeur;

	public WDEntier8()
	{
	}

	public WDEntier8(long valeur)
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
		return Long.toString(valeur);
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
		valeur = v.isNumerique() && !v.isReel() ? v.getLong() : Math.round(v.getDouble());
	}

	@Override
	public boolean isVide()
	{
		return valeur == 0;
	}
}
