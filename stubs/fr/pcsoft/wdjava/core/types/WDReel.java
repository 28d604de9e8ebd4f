/*
 * Stand-in for the runtime's real number (fr.pcsoft.wdjava.core.types.WDReel).
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDReel extends WDObjet
{
	private double valeur;

	public WDReel()
	{
	}

	public WDReel(double valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public boolean isReel()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return formater(valeur);
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.getDouble();
	}

	@Override
	public boolean isVide()
	{
		return valeur == 0;
	}
}
