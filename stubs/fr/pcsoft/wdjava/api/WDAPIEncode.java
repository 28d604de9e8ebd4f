/*
 * Stand-in for the runtime's Encode/Decode (fr.pcsoft.wdjava.api.WDAPIEncode). The project uses
 * one encoding, format 2, to carry compressed bytes in text: Base64.
 */
package fr.pcsoft.wdjava.api;

import java.util.Base64;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;

public class WDAPIEncode
{
	/** Encode: the bytes as Base64 text (format 2, the only one the project passes). */
	public static WDObjet encode(WDObjet donnees, int format)
	{
		if (format != 2)
			throw new UnsupportedOperationException("Encode format " + format);
		// Only format 2 is accepted here; Encode also has other formats, such as URL encoding.
		return new WDChaineA(Base64.getEncoder().encodeToString(donnees.getDonneeBinaire()));
	}

	/** Decode: back to the bytes that Encode(x, 2) encoded. */
	public static WDObjet decode(WDObjet texte)
	{
		try
		{
			return new WDBuffer(Base64.getDecoder().decode(texte.getString()));
		}
		catch (IllegalArgumentException e)
		{
			throw new WDException("Decode: the text is not encoded: " + e.getMessage(), e);
		}
	}
}
