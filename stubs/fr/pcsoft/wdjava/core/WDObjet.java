/*
 * Stand-in for the runtime's base value class (fr.pcsoft.wdjava.core.WDObjet), written for this
 * project from the generated code's calls and the source language's documented behaviour.
 * Every value of the source language is a WDObjet: assignment is setValeur, the operators are
 * the op* methods, properties are getProp/setProp, and subscripts are get.
 */
package fr.pcsoft.wdjava.core;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

public abstract class WDObjet
{
	/** ErrorOccurred: set by functions that fail without an exception. */
	public static WDObjet ErreurDetectee = new WDBooleen(false);

	/** The charset of ANSI strings and buffers: one byte per character. */
	public static final java.nio.charset.Charset ANSI = StandardCharsets.ISO_8859_1;

	// ---- what a value is -------------------------------------------------------------------

	/** True for integer, real and boolean values: they compare and add as numbers. */
	public boolean isNumerique()
	{
		return false;
	}

	/** True for reals (and other non-integer numbers). */
	public boolean isReel()
	{
		return false;
	}

	/** True for strings and buffers: + concatenates. */
	public boolean isChaine()
	{
		return false;
	}

	// ---- reading the value -----------------------------------------------------------------

	public String getString()
	{
		return "";
	}

	public double getDouble()
	{
		return val(getString());
	}

	public long getLong()
	{
		return (long) getDouble();
	}

	public int getInt()
	{
		return (int) getLong();
	}

	public boolean getBoolean()
	{
		return getDouble() != 0;
	}

	public byte[] getDonneeBinaire()
	{
		return getString().getBytes(ANSI);
	}

	/** MySelf..Value and the like: a plain value is its own value. */
	public WDObjet getValeur()
	{
		return this;
	}

	public boolean isNull()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return getString();
	}

	// ---- assignment ------------------------------------------------------------------------

	public abstract void setValeur(WDObjet valeur);

	public void setValeur(String valeur)
	{
		setValeur(new WDChaineA(valeur));
	}

	public void setValeur(int valeur)
	{
		setValeur(new WDEntier4(valeur));
	}

	public void setValeur(long valeur)
	{
		setValeur(new WDEntier8(valeur));
	}

	public void setValeur(double valeur)
	{
		setValeur(new WDReel(valeur));
	}

	public void setValeur(boolean valeur)
	{
		setValeur(new WDBooleen(valeur));
	}

	public void setValeur(byte[] valeur)
	{
		setValeur(new String(valeur, ANSI));
	}

	// ---- arithmetic ------------------------------------------------------------------------

	public WDObjet opPlus(WDObjet o)
	{
		if (isChaine())
			return new WDChaineA(getString() + o.getString());
		if (isReel() || o.isReel() || (!o.isNumerique() && !isEntier(o.getString())))
			return nombre(getDouble() + o.getDouble());
		return entier(getLong() + o.getLong());
	}

	/** + a text constant: the text is joined to this value's text, whatever this value's type. */
	public WDObjet opPlus(String o)
	{
		return isChaine() ? opPlus(new WDChaineA(o)) : new WDChaineA(getString() + o);
	}

	public WDObjet opPlus(int o)
	{
		return opPlus(new WDEntier4(o));
	}

	public WDObjet opMoins(WDObjet o)
	{
		if (isReel() || o.isReel() || (!o.isNumerique() && !isEntier(o.getString())))
			return nombre(getDouble() - o.getDouble());
		return entier(getLong() - o.getLong());
	}

	public WDObjet opMoins(int o)
	{
		return opMoins(new WDEntier4(o));
	}

	public WDObjet opMult(WDObjet o)
	{
		if (isReel() || o.isReel() || (!o.isNumerique() && !isEntier(o.getString())))
			return nombre(getDouble() * o.getDouble());
		return entier(getLong() * o.getLong());
	}

	public WDObjet opMult(int o)
	{
		return opMult(new WDEntier4(o));
	}

	public WDObjet opMult(double o)
	{
		return opMult(new WDReel(o));
	}

	/** Division always gives a real, as in the source language. */
	public WDObjet opDiv(WDObjet o)
	{
		return nombre(getDouble() / o.getDouble());
	}

	public WDObjet opDiv(int o)
	{
		return opDiv(new WDEntier4(o));
	}

	public WDObjet opDiv(double o)
	{
		return opDiv(new WDReel(o));
	}

	/** ++ */
	public void opInc()
	{
		setValeur(opPlus(1));
	}

	// ---- comparisons -----------------------------------------------------------------------

	/**
	 * Compares as numbers when either side is a number, else as text. Returns <0, 0 or >0.
	 */
	public int comparer(WDObjet o)
	{
		if (isNumerique() || o.isNumerique())
			return Double.compare(getDouble(), o.getDouble());
		return getString().compareTo(o.getString());
	}

	public boolean opEgal(WDObjet o)
	{
		return comparer(o) == 0;
	}

	public boolean opEgal(String o)
	{
		return opEgal(new WDChaineA(o));
	}

	public boolean opEgal(int o)
	{
		return opEgal(new WDEntier4(o));
	}

	public boolean opEgal(boolean o)
	{
		return getBoolean() == o;
	}

	public boolean opDiff(WDObjet o)
	{
		return !opEgal(o);
	}

	public boolean opDiff(String o)
	{
		return !opEgal(o);
	}

	public boolean opDiff(int o)
	{
		return !opEgal(o);
	}

	public boolean opSup(WDObjet o)
	{
		return comparer(o) > 0;
	}

	public boolean opSup(int o)
	{
		return opSup(new WDEntier4(o));
	}

	public boolean opInf(WDObjet o)
	{
		return comparer(o) < 0;
	}

	public boolean opInf(int o)
	{
		return opInf(new WDEntier4(o));
	}

	public boolean opSupEgal(WDObjet o)
	{
		return comparer(o) >= 0;
	}

	public boolean opSupEgal(int o)
	{
		return opSupEgal(new WDEntier4(o));
	}

	public boolean opInfEgal(WDObjet o)
	{
		return comparer(o) <= 0;
	}

	public boolean opInfEgal(int o)
	{
		return opInfEgal(new WDEntier4(o));
	}

	// ---- properties ------------------------------------------------------------------------

	/** x..Prop. ..Empty is known to every value; the types add their own. */
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_VIDE)
			return new WDBooleen(isVide());
		if (propriete == EWDPropriete.PROP_VALEUR || propriete == EWDPropriete.PROP_VALEURAFFICHEE)
			return getValeur();
		if (PROPRIETES_DATE.contains(propriete))
		{
			// a value stored as date-time text (an HF item): its parts
			WDDateHeure dateHeure = new WDDateHeure();
			dateHeure.setValeur(getString());
			return dateHeure.getProp(propriete);
		}
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no property " + propriete);
	}

	private static final java.util.Set<EWDPropriete> PROPRIETES_DATE = java.util.EnumSet.of(EWDPropriete.PROP_PARTIEDATE,
		EWDPropriete.PROP_PARTIEHEURE, EWDPropriete.PROP_ANNEE, EWDPropriete.PROP_MOIS, EWDPropriete.PROP_JOUR,
		EWDPropriete.PROP_HEURE, EWDPropriete.PROP_MINUTE, EWDPropriete.PROP_SECONDE);

	/** ..Empty */
	public boolean isVide()
	{
		return getString().isEmpty();
	}

	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_VALEUR || propriete == EWDPropriete.PROP_VALEURAFFICHEE)
		{
			setValeur(valeur);
			return;
		}
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no writable property " + propriete);
	}

	public void setProp(EWDPropriete propriete, String valeur)
	{
		setProp(propriete, new WDChaineA(valeur));
	}

	public void setProp(EWDPropriete propriete, int valeur)
	{
		setProp(propriete, new WDEntier4(valeur));
	}

	public void setProp(EWDPropriete propriete, boolean valeur)
	{
		setProp(propriete, new WDBooleen(valeur));
	}

	/** x..Prop -= v */
	public void opDecProp(EWDPropriete propriete, WDObjet valeur)
	{
		setProp(propriete, getProp(propriete).opMoins(valeur));
	}

	/** x..Prop += v */
	public void opIncProp(EWDPropriete propriete, WDObjet valeur)
	{
		setProp(propriete, getProp(propriete).opPlus(valeur));
	}

	// ---- subscripts ------------------------------------------------------------------------

	/** t[i]: arrays give their element (or, in two dimensions, the row). */
	public WDObjet get(int indice)
	{
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not an array");
	}

	/** t[i, j] */
	public WDObjet get(int indice1, int indice2)
	{
		return get(indice1).get(indice2);
	}

	public WDObjet get(WDObjet indice)
	{
		return get(indice.getInt());
	}

	public WDObjet get(WDObjet indice1, int indice2)
	{
		return get(indice1.getInt(), indice2);
	}

	/** aa[key] */
	public WDObjet get(String cle)
	{
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not an associative array");
	}

	/** s[i]: the i-th character (1-based), "" past the end. */
	public WDObjet extraireChaine(int indice)
	{
		String s = getString();
		return new WDChaineA(indice >= 1 && indice <= s.length() ? s.substring(indice - 1, indice) : "");
	}

	/** The object of a class instance, as the given class. */
	public <T> T checkType(Class<T> classe)
	{
		return classe.cast(this);
	}

	// ---- helpers for the types -------------------------------------------------------------

	/** Val(): the number at the start of the text, 0 when there is none. */
	public static double val(String s)
	{
		if (s == null)
			return 0;
		s = s.trim();
		int i = 0, n = s.length();
		if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+'))
			i++;
		int debut = i;
		while (i < n && Character.isDigit(s.charAt(i)))
			i++;
		if (i < n && (s.charAt(i) == '.' || s.charAt(i) == ','))
		{
			i++;
			while (i < n && Character.isDigit(s.charAt(i)))
				i++;
		}
		if (i == debut || (i == debut + 1 && !Character.isDigit(s.charAt(debut))))
			return 0;
		int finMantisse = i;
		if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E'))
		{
			int j = i + 1;
			if (j < n && (s.charAt(j) == '-' || s.charAt(j) == '+'))
				j++;
			int debutExposant = j;
			while (j < n && Character.isDigit(s.charAt(j)))
				j++;
			if (j > debutExposant)
				finMantisse = j;
		}
		try
		{
			return Double.parseDouble(s.substring(0, finMantisse).replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** True when the text is a whole number (so arithmetic with it stays in integers). */
	protected static boolean isEntier(String s)
	{
		double d = val(s);
		return d == Math.rint(d) && !s.contains(".") && !s.contains(",");
	}

	/** Text form of a number: integers without decimals, reals without trailing zeros. */
	public static String formater(double d)
	{
		if (d == Math.rint(d) && Math.abs(d) < 1e15)
			return Long.toString((long) d);
		return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
	}

	protected static WDObjet entier(long l)
	{
		if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
			return new WDEntier4((int) l);
		return new WDEntier8(l);
	}

	protected static WDObjet nombre(double d)
	{
		return new WDReel(d);
	}
}
