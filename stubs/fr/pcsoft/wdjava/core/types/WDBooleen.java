/*
 * Stand-in for the runtime's boolean (fr.pcsoft.wdjava.core.types.WDBooleen): True is 1 and
 * False 0 as a number, "1" and "0" as text.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDBooleen extends WDObjet
{
	private boolean valeur;

	public WDBooleen()
	{
	}

	public WDBooleen(boolean valeur)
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
		return valeur ? "1" : "0";
	}

	@Override
	public double getDouble()
	{
		return valeur ? 1 : 0;
	}

	@Override
	public boolean getBoolean()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.getBoolean();
	}

	@Override
	public void setValeur(boolean v)
	{
		valeur = v;
	}

	@Override
	public boolean isVide()
	{
		return !valeur;
	}
}
