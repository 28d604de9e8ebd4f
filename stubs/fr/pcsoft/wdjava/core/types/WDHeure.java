/*
 * Stand-in for the runtime's time (fr.pcsoft.wdjava.core.types.WDHeure): "HHMMSSCC" as text (CC =
 * hundredths), "" when empty, a number being read as HHMMSSCC; a new variable holds the current time.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDHeure extends WDDateHeure
{
	@Override
	public String getString()
	{
		return vide ? "" : super.getString().substring(8);
	}

	/** A time text fills the time parts; a date-time gives its time part. */
	@Override
	protected void setTexte(String s)
	{
		s = s.trim();
		vide = s.isEmpty();
		java.util.Arrays.fill(parties, 3, 7, 0);
		if (!vide)
			remplir(s, 3);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		if (v instanceof WDDateHeure && !(v instanceof WDHeure))
		{
			WDDateHeure d = (WDDateHeure) v;
			vide = d.vide;
			System.arraycopy(d.parties, 3, parties, 3, 4);
		}
		else if (v.isNumerique())
			setTexte(String.format("%08d", v.getLong()));
		else
			super.setValeur(v);
	}
}
