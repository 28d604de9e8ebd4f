/*
 * Stand-in for the runtime's data-file item (fr.pcsoft.wdjava.core.types.database.a): one item of
 * a file's current record buffer (file.item in the source language). It takes and gives its value
 * as its type does: text items as text, integer items as integers, date-time items as
 * "YYYYMMDDHHMMSSCC" text ("" when empty) with the date-time properties.
 */
package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

public class a extends WDObjet
{
	public static final int TEXTE = 0, ENTIER = 1, DATEHEURE = 2;

	private final int type;
	private String valeur;

	public a(int type)
	{
		this.type = type;
		raz();
	}

	/** hRaz: the item's default value. */
	public void raz()
	{
		valeur = type == ENTIER ? "0" : "";
	}

	@Override
	public boolean isNumerique()
	{
		return type == ENTIER;
	}

	@Override
	public boolean isChaine()
	{
		return type != ENTIER;
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	@Override
	public long getLong()
	{
		return type == ENTIER ? Long.parseLong(valeur) : super.getLong();
	}

	@Override
	public double getDouble()
	{
		return type == ENTIER ? getLong() : super.getDouble();
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = convertir(type, v);
	}

	/** The stored text of a value for an item of that type. */
	public static String convertir(int type, WDObjet v)
	{
		if (type == ENTIER)
			return Long.toString(v.getLong());
		if (type == TEXTE)
			return v.getString();
		WDDateHeure d = new WDDateHeure();
		d.setValeur(v);
		return d.getString();
	}

	/** A date-time item has the date-time properties (..DatePart, ..TimePart ...). */
	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (type != DATEHEURE || propriete == EWDPropriete.PROP_VIDE)
			return super.getProp(propriete);
		WDDateHeure d = new WDDateHeure();
		d.setValeur(valeur);
		return d.getProp(propriete);
	}
}
