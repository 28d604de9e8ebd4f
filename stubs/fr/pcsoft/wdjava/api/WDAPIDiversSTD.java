/*
 * Stand-in for the runtime's Compress/Uncompress (fr.pcsoft.wdjava.api.WDAPIDiversSTD). The
 * project compresses with algorithm -2 and marks the result "GZIP:": gzip.
 */
package fr.pcsoft.wdjava.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;

public class WDAPIDiversSTD
{
	/** Compress: the value's bytes gzipped (algorithm -2, the only one the project passes). */
	public static WDObjet compresse(WDObjet donnees, int algorithme)
	{
		if (algorithme != -2)
			throw new UnsupportedOperationException("Compress algorithm " + algorithme);
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(sortie))
		{
			gzip.write(donnees.getDonneeBinaire());
		}
		catch (IOException e)
		{
			throw new WDException("Compress: " + e.getMessage(), e);
		}
		return new WDBuffer(sortie.toByteArray());
	}

	/** Uncompress: the bytes a Compress gave. */
	public static WDObjet decompresse(WDObjet donnees)
	{
		try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(donnees.getDonneeBinaire())))
		{
			return new WDBuffer(gzip.readAllBytes());
		}
		catch (IOException e)
		{
			throw new WDException("Uncompress: the data is not compressed: " + e.getMessage(), e);
		}
	}
}
