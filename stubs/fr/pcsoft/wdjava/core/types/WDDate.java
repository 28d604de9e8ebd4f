/*
 * Stand-in for the runtime's date (fr.pcsoft.wdjava.core.types.WDDate): "YYYYMMDD" as text, ""
 * when empty; a new variable holds today's date.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDDate extends WDDateHeure
{
	public WDDate()
	{
		java.util.Arrays.fill(parties, 3, 7, 0);
	}

	@Override
	public String getString()
	{
		return vide ? "" : super.getString().substring(0, 8);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		super.setValeur(v);
		java.util.Arrays.fill(parties, 3, 7, 0);
	}
}
