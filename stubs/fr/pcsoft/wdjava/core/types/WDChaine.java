/*
 * Stand-in for the runtime's string base (fr.pcsoft.wdjava.core.types.WDChaine): text values,
 * where + concatenates.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDChaine extends WDObjet
{
	protected String valeur;

	public WDChaine()
	{
		this("");
	}

	public WDChaine(String valeur)
	{
		this.valeur = valeur == null ? "" : valeur;
	}

	@Override
	public boolean isChaine()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.getString();
	}

	@Override
	public void setValeur(String v)
	{
		valeur = v == null ? "" : v;
	}
}
