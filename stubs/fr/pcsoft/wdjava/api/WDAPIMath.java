/*
 * Stand-in for the runtime's math functions (fr.pcsoft.wdjava.api.WDAPIMath): Abs, Round,
 * IntegerPart.
 */
package fr.pcsoft.wdjava.api;

import java.math.BigDecimal;
import java.math.RoundingMode;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDAPIMath
{
	/** Abs */
	public static WDObjet abs(WDObjet n)
	{
		return WDAPINum.nombre(Math.abs(n.getDouble()));
	}

	/** Round: to the nearest integer, halves away from zero. */
	public static WDObjet arrondi(WDObjet n)
	{
		return arrondi(n, 0);
	}

	/** Round to that many decimals. */
	public static WDObjet arrondi(WDObjet n, int decimales)
	{
		return WDAPINum.nombre(new BigDecimal(Double.toString(n.getDouble())).setScale(decimales, RoundingMode.HALF_UP).doubleValue());
	}

	/** IntegerPart: the number without its decimals. */
	public static WDObjet partieEntiere(WDObjet n)
	{
		double d = n.getDouble();
		return WDAPINum.nombre(d < 0 ? Math.ceil(d) : Math.floor(d));
	}
}
