/*
 * Stand-in for the runtime's numeric functions (fr.pcsoft.wdjava.api.WDAPINum): Max, NumToString.
 */
package fr.pcsoft.wdjava.api;

import java.util.Locale;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

public class WDAPINum
{
	/** A number as the smallest fitting type: integer when whole, else real. */
	static WDObjet nombre(double d)
	{
		if (d != Math.rint(d) || Math.abs(d) >= 9.2e18)
			return new WDReel(d);
		long l = (long) d;
		return l == (int) l ? new WDEntier4((int) l) : new WDEntier8(l);
	}

	/** Max: the largest of the values. */
	public static WDObjet max(WDObjet... valeurs)
	{
		WDObjet max = valeurs[0];
		for (WDObjet v : valeurs)
			if (v.getDouble() > max.getDouble())
				max = v;
		return nombre(max.getDouble());
	}

	/** NumToString */
	public static WDObjet numeriqueVersChaine(WDObjet n)
	{
		return new WDChaineA(WDObjet.formater(n.getDouble()));
	}

	/** NumToString with a format: "[0][width]d" (integers: "015d", "06d") is the one the project uses. */
	public static WDObjet numeriqueVersChaine(WDObjet n, String format)
	{
		// Only the "[0][width]d" integer formats pass here; any other format throws, while the
		// real NumToString takes many more formats.
		if (!format.matches("0?\\d*d"))
			throw new UnsupportedOperationException("NumToString format " + format);
		return new WDChaineA(String.format(Locale.ROOT, "%" + format, (long) n.getDouble()));
	}
}
