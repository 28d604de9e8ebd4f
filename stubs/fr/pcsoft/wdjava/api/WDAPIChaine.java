/*
 * Stand-in for the runtime's string functions (fr.pcsoft.wdjava.api.WDAPIChaine): Left, Right,
 * Middle, Position, Replace, ExtractString, Val ... Positions count from 1; strings are ANSI (one
 * character per byte), so a buffer's length is its byte count.
 */
package fr.pcsoft.wdjava.api;

import java.util.Locale;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPIChaine
{
	/** ExtractString's answer when the rank is past the last part. */
	private static final String EOT = "\u0004";

	private static WDObjet chaine(String s)
	{
		return new WDChaineA(s);
	}

	/** AnsiToUnicode */
	public static WDObjet ansiVersUnicode(WDObjet s)
	{
		return new WDChaineU(s.getString());
	}

	/** UnicodeToAnsi */
	public static WDObjet UnicodeVersAnsi(WDObjet s)
	{
		return chaine(s.getString());
	}

	/** Asc: code of the first character, 0 for "". */
	public static WDObjet asc(WDObjet s)
	{
		String t = s.getString();
		return new WDEntier4(t.isEmpty() ? 0 : t.charAt(0));
	}

	/** Charact */
	public static WDObjet caract(int code)
	{
		return chaine(String.valueOf((char) code));
	}

	/** Complete: padded with the character (or cut) to the length. */
	public static WDObjet complete(WDObjet s, int longueur, String caractere)
	{
		StringBuilder sb = new StringBuilder(s.getString());
		while (sb.length() < longueur)
			sb.append(caractere);
		return chaine(sb.substring(0, Math.max(0, longueur)));
	}

	/** CompleteDir: the directory with its trailing separator. */
	public static WDObjet completeRep(String repertoire)
	{
		return chaine(repertoire.isEmpty() || repertoire.endsWith("/") ? repertoire : repertoire + "/");
	}

	/** Contains */
	public static WDObjet contient(WDObjet s, WDObjet cherche)
	{
		return new WDBooleen(s.getString().contains(cherche.getString()));
	}

	/** Left */
	public static WDObjet gauche(WDObjet s, int n)
	{
		String t = s.getString();
		return chaine(t.substring(0, Math.max(0, Math.min(n, t.length()))));
	}

	/** Right */
	public static WDObjet droite(WDObjet s, int n)
	{
		String t = s.getString();
		return chaine(t.substring(t.length() - Math.max(0, Math.min(n, t.length()))));
	}

	/** Middle: from the 1-based start, n characters (or up to the end). */
	public static WDObjet milieu(WDObjet s, int debut, int n)
	{
		String t = s.getString();
		int d = Math.max(debut, 1) - 1;
		if (d >= t.length() || n <= 0)
			return chaine("");
		return chaine(t.substring(d, (int) Math.min(t.length(), (long) d + n)));
	}

	public static WDObjet milieu(WDObjet s, int debut)
	{
		return milieu(s, debut, Integer.MAX_VALUE);
	}

	/** ExtractString: the part of that rank (from 1), EOT past the last one. */
	public static WDObjet extraitChaine(WDObjet s, int rang, WDObjet separateur)
	{
		String t = s.getString(), sep = separateur.getString();
		int debut = 0;
		for (int r = 1; r < rang; r++)
		{
			int p = t.indexOf(sep, debut);
			if (p < 0)
				return chaine(EOT);
			debut = p + sep.length();
		}
		if (rang < 1)
			return chaine(EOT);
		int fin = t.indexOf(sep, debut);
		return chaine(t.substring(debut, fin < 0 ? t.length() : fin));
	}

	/** Upper */
	public static WDObjet majuscule(WDObjet s)
	{
		return chaine(s.getString().toUpperCase(Locale.ROOT));
	}

	/** Lower */
	public static WDObjet minuscule(WDObjet s)
	{
		return chaine(s.getString().toLowerCase(Locale.ROOT));
	}

	/** Position: 1-based place of the text, 0 when absent. */
	public static WDObjet position(WDObjet s, WDObjet cherche)
	{
		return position(s, cherche, 1, 0);
	}

	/** options: 4 ignores case (the one option the project passes). */
	public static WDObjet position(WDObjet s, WDObjet cherche, int debut, int options)
	{
		String t = s.getString(), c = cherche.getString();
		if ((options & 4) != 0)
		{
			t = t.toLowerCase(Locale.ROOT);
			c = c.toLowerCase(Locale.ROOT);
		}
		return new WDEntier4(c.isEmpty() ? 0 : t.indexOf(c, Math.max(debut, 1) - 1) + 1);
	}

	/** Replace: every occurrence. */
	public static WDObjet remplace(WDObjet s, WDObjet ancien, WDObjet nouveau)
	{
		String a = ancien.getString();
		return chaine(a.isEmpty() ? s.getString() : s.getString().replace(a, nouveau.getString()));
	}

	/** NoCharacterRight: without the given characters at its end. */
	public static WDObjet sansCaractereDroite(String s, String caracteres)
	{
		int fin = s.length();
		while (fin > 0 && caracteres.indexOf(s.charAt(fin - 1)) >= 0)
			fin--;
		return chaine(s.substring(0, fin));
	}

	/** NoSpace: without spaces, tabs, CR and LF at both ends. */
	public static WDObjet sansEspace(WDObjet s)
	{
		return chaine(s.getString().replaceAll("^[ \t\r\n]+|[ \t\r\n]+$", ""));
	}

	/** Length */
	public static WDObjet taille(WDObjet s)
	{
		return new WDEntier4(s.getString().length());
	}

	/** Val: the number the text starts with (0 when none); a number stays itself. */
	public static WDObjet val(WDObjet s)
	{
		return WDAPINum.nombre(s.isNumerique() ? s.getDouble() : WDObjet.val(s.getString()));
	}
}
