/*
 * Stand-in for the runtime's date and time functions (fr.pcsoft.wdjava.api.WDAPIDate). Text forms:
 * date "YYYYMMDD", time "HHMMSSCC", date-time "YYYYMMDDHHMMSSCC"; a date-time difference is
 * "[-]DDDDDDDDHHMMSSCC".
 */
package fr.pcsoft.wdjava.api;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;

public class WDAPIDate
{
	/** The value as a date-time (a date-time, date or time value, or its text). */
	private static WDDateHeure dateHeure(WDObjet v)
	{
		if (v instanceof WDDateHeure)
			return (WDDateHeure) v;
		WDDateHeure d = new WDDateHeure();
		d.setValeur(v.getString());
		return d;
	}

	/** DateSys: today. */
	public static WDObjet dateSys()
	{
		return new WDDate();
	}

	/** TimeSys: now. */
	public static WDObjet heureSys()
	{
		return new WDHeure();
	}

	/** DateValid: a real calendar date (and time, when the value has one); false when empty. */
	public static WDObjet dateValide(WDObjet d)
	{
		return new WDBooleen((d instanceof WDDateHeure || d.getString().trim().matches("\\d*")) && dateHeure(d).isValide());
	}

	/** DateToString with a mask of YYYY, YY, MM, DD; "" for an empty date. */
	public static WDObjet dateVersChaine(WDObjet d, String masque)
	{
		if (dateHeure(d).isVide())
			return new WDChaineA("");
		LocalDateTime t = dateHeure(d).getLocalDateTime();
		// A month or day name code such as MMMM or DDDD becomes repeated numbers here, because
		// each MM or DD pair is replaced on its own; DateToString writes the name.
		return new WDChaineA(masque.replace("YYYY", String.format(Locale.ROOT, "%04d", t.getYear())).replace("YY", String.format(Locale.ROOT, "%02d", t.getYear() % 100))
			.replace("MM", String.format(Locale.ROOT, "%02d", t.getMonthValue())).replace("DD", String.format(Locale.ROOT, "%02d", t.getDayOfMonth())));
	}

	/** The value's time part as "HHMMSSCC". */
	private static String heure(WDObjet h)
	{
		WDHeure heure = new WDHeure();
		heure.setValeur(h instanceof WDDateHeure ? h : new WDChaineA(h.getString()));
		return heure.getString();
	}

	/** TimeToString with a mask of HH, MM, SS, CC; "" for an empty time. */
	public static WDObjet heureVersChaine(WDObjet h, String masque)
	{
		String s = heure(h);
		if (s.isEmpty())
			return new WDChaineA("");
		return new WDChaineA(masque.replace("HH", s.substring(0, 2)).replace("MM", s.substring(2, 4)).replace("SS", s.substring(4, 6)).replace("CC", s.substring(6, 8)));
	}

	/** DateToInteger: days since 01/01/0001 (that day is 1). The flag is passed by one caller; its meaning is not known and it changes nothing here. */
	public static WDObjet dateVersEntier(WDObjet d, boolean option)
	{
		return dateVersEntier(d);
	}

	public static WDObjet dateVersEntier(WDObjet d)
	{
		LocalDate jour = dateHeure(d).getLocalDateTime().toLocalDate();
		return new WDEntier4((int) (jour.toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay() + 1));
	}

	/** TimeToInteger: hundredths of a second since midnight. */
	public static WDObjet heureVersEntier(WDObjet h)
	{
		String s = heure(h);
		return new WDEntier4(((Integer.parseInt(s.substring(0, 2)) * 60 + Integer.parseInt(s.substring(2, 4))) * 60 + Integer.parseInt(s.substring(4, 6))) * 100 + Integer.parseInt(s.substring(6, 8)));
	}

	/** DateTimeDifference: to minus from, as "[-]DDDDDDDDHHMMSSCC". */
	public static WDObjet dateHeureDifference(WDObjet de, WDObjet a)
	{
		long cs = ChronoUnit.MILLIS.between(dateHeure(de).getLocalDateTime(), dateHeure(a).getLocalDateTime()) / 10;
		String signe = cs < 0 ? "-" : "";
		cs = Math.abs(cs);
		return new WDChaineA(String.format(Locale.ROOT, "%s%08d%02d%02d%02d%02d", signe, cs / 8_640_000, cs / 360_000 % 24, cs / 6_000 % 60, cs / 100 % 60, cs % 100));
	}

	/** StringToDuration; format 1 (the one the project passes) reads the DateTimeDifference form. */
	public static WDObjet chaineVersDuree(String s, WDObjet format)
	{
		if (format.getInt() != 1 || !s.matches("-?\\d{16}"))
			throw new WDException("Invalid duration \"" + s + "\" for format " + format.getInt());
		boolean negatif = s.startsWith("-");
		String t = negatif ? s.substring(1) : s;
		long cs = (((Long.parseLong(t.substring(0, 8)) * 24 + Long.parseLong(t.substring(8, 10))) * 60 + Long.parseLong(t.substring(10, 12))) * 60
			+ Long.parseLong(t.substring(12, 14))) * 100 + Long.parseLong(t.substring(14, 16));
		return new WDDuree((negatif ? -cs : cs) * 10);
	}

	/** DateTimeUTCToLocal: the UTC date-time in this device's time zone. */
	public static WDObjet DateHeureUTCVersLocale(WDObjet utc)
	{
		WDDateHeure local = new WDDateHeure();
		local.setValeur(utc);
		if (local.isVide())
			return local;
		local.setLocalDateTime(local.getLocalDateTime().atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime());
		return local;
	}

	/** DateTimeLocalToUTC */
	public static WDObjet DateHeureLocaleVersUTC(WDObjet locale)
	{
		WDDateHeure utc = new WDDateHeure();
		utc.setValeur(locale);
		if (utc.isVide())
			return utc;
		utc.setLocalDateTime(utc.getLocalDateTime().atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime());
		return utc;
	}
}
