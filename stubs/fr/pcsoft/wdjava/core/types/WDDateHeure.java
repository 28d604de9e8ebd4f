/*
 * Stand-in for the runtime's date-time (fr.pcsoft.wdjava.core.types.WDDateHeure). As text it is
 * "YYYYMMDDHHMMSSCC" (CC = hundredths), "" when empty; a new variable holds the current date and
 * time. Text assigned to it may be partial ("YYYYMMDD"): the missing digits are zeros. Changing a
 * part (..Second -= 999) goes through the calendar. WDDate and WDHeure are its two halves.
 */
package fr.pcsoft.wdjava.core.types;

import java.time.LocalDateTime;
import java.util.Locale;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;

public class WDDateHeure extends WDObjet
{
	/** year, month, day, hour, minute, second, hundredth */
	protected final int[] parties = new int[7];
	protected boolean vide;

	public WDDateHeure()
	{
		setLocalDateTime(LocalDateTime.now());
	}

	/** The text form: the parts this type shows, "" when empty. */
	@Override
	public String getString()
	{
		return vide ? "" : String.format(Locale.ROOT, "%04d%02d%02d%02d%02d%02d%02d", parties[0], parties[1], parties[2], parties[3], parties[4], parties[5], parties[6]);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		if (v instanceof WDDateHeure)
		{
			WDDateHeure d = (WDDateHeure) v;
			vide = d.vide;
			System.arraycopy(d.parties, 0, parties, 0, 7);
		}
		else
			setTexte(v.getString());
	}

	/** Reads a date-time text ("YYYYMMDDHHMMSSCC", possibly cut short). */
	protected void setTexte(String s)
	{
		s = s.trim();
		vide = s.isEmpty();
		java.util.Arrays.fill(parties, 0);
		if (!vide)
			remplir(s, 0);
	}

	/** Fills the parts from index premiere on with the 2-digit fields of s (4 for the year). */
	protected void remplir(String s, int premiere)
	{
		if (!s.matches("\\d*"))
			throw new WDException("Invalid date or time: \"" + s + "\"");
		int pos = 0;
		for (int i = premiere; i < 7 && pos < s.length(); i++)
		{
			int n = i == 0 ? 4 : 2;
			String champ = s.substring(pos, Math.min(s.length(), pos + n));
			parties[i] = Integer.parseInt(champ + "0000".substring(champ.length(), n));
			pos += n;
		}
	}

	@Override
	public boolean isVide()
	{
		return vide;
	}

	/** True when the parts make a real calendar date (and time). */
	public boolean isValide()
	{
		try
		{
			LocalDateTime.of(parties[0], parties[1], parties[2], parties[3], parties[4], parties[5]);
			return !vide && parties[6] < 100;
		}
		catch (java.time.DateTimeException e)
		{
			return false;
		}
	}

	public LocalDateTime getLocalDateTime()
	{
		if (!isValide())
			throw new WDException("Invalid date or time: \"" + getString() + "\"");
		return LocalDateTime.of(parties[0], parties[1], parties[2], parties[3], parties[4], parties[5], parties[6] * 10_000_000);
	}

	public void setLocalDateTime(LocalDateTime t)
	{
		vide = false;
		parties[0] = t.getYear();
		parties[1] = t.getMonthValue();
		parties[2] = t.getDayOfMonth();
		parties[3] = t.getHour();
		parties[4] = t.getMinute();
		parties[5] = t.getSecond();
		parties[6] = t.getNano() / 10_000_000;
	}

	private static int indice(EWDPropriete p)
	{
		switch (p)
		{
			case PROP_ANNEE: return 0;
			case PROP_MOIS: return 1;
			case PROP_JOUR: return 2;
			case PROP_HEURE: return 3;
			case PROP_MINUTE: return 4;
			case PROP_SECONDE: return 5;
			default: return -1;
		}
	}

	/** ..DatePart, ..TimePart, ..Year ... ..Second */
	@Override
	public WDObjet getProp(EWDPropriete p)
	{
		if (p == EWDPropriete.PROP_PARTIEDATE || p == EWDPropriete.PROP_PARTIEHEURE)
		{
			WDDateHeure partie = p == EWDPropriete.PROP_PARTIEDATE ? new WDDate() : new WDHeure();
			partie.setValeur(this);
			return partie;
		}
		int i = indice(p);
		return i < 0 ? super.getProp(p) : new WDEntier4(parties[i]);
	}

	/** Sets a part; values out of range carry over through the calendar (..Second = -5). */
	@Override
	public void setProp(EWDPropriete p, WDObjet valeur)
	{
		int i = indice(p);
		if (i < 0)
		{
			super.setProp(p, valeur);
			return;
		}
		int[] n = parties.clone();
		n[i] = valeur.getInt();
		setLocalDateTime(LocalDateTime.of(n[0], 1, 1, 0, 0).plusMonths(n[1] - 1L).plusDays(n[2] - 1L).plusHours(n[3]).plusMinutes(n[4]).plusSeconds(n[5]).plusNanos(n[6] * 10_000_000L));
	}
}
