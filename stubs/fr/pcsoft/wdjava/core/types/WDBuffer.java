/*
 * Stand-in for the runtime's buffer (fr.pcsoft.wdjava.core.types.WDBuffer): raw bytes; as text
 * each byte is one ANSI character, and + concatenates.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDBuffer extends WDObjet
{
	private byte[] valeur = new byte[0];

	public WDBuffer()
	{
	}

	public WDBuffer(byte[] valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public boolean isChaine()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return new String(valeur, ANSI);
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return valeur.clone();
	}

	@Override
	public WDObjet opPlus(WDObjet o)
	{
		byte[] suite = o.getDonneeBinaire();
		byte[] tout = java.util.Arrays.copyOf(valeur, valeur.length + suite.length);
		System.arraycopy(suite, 0, tout, valeur.length, suite.length);
		return new WDBuffer(tout);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.getDonneeBinaire();
	}

	@Override
	public void setValeur(byte[] v)
	{
		valeur = v.clone();
	}
}
