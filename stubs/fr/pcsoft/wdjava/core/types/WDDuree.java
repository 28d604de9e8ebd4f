/*
 * Stand-in for the runtime's duration (fr.pcsoft.wdjava.core.types.WDDuree). Used as a number
 * it is its count of milliseconds (the project reads Val(duration) as milliseconds);
 * ..InHours and ..InMilliseconds give it in those units.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

public class WDDuree extends WDObjet
{
	private long millisecondes;

	public WDDuree()
	{
	}

	public WDDuree(long millisecondes)
	{
		this.millisecondes = millisecondes;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return Long.toString(millisecondes);
	}

	@Override
	public double getDouble()
	{
		return millisecondes;
	}

	@Override
	public long getLong()
	{
		return millisecondes;
	}

	@Override
	public void setValeur(WDObjet v)
	{
		millisecondes = Math.round(v.getDouble());
	}

	@Override
	public WDObjet getProp(EWDPropriete p)
	{
		if (p == EWDPropriete.PROP_ENHEURES)
			return new WDReel(millisecondes / 3_600_000.0);
		if (p == EWDPropriete.PROP_ENMILLISECONDES)
			return new WDEntier8(millisecondes);
		return super.getProp(p);
	}
}
