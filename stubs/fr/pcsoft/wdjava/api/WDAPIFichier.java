/*
 * Stand-in for the runtime's file functions (fr.pcsoft.wdjava.api.WDAPIFichier), written for this
 * project from the generated code's calls and the source language's documented behaviour: files
 * opened by integer id, existence/size/date, rename and delete, file lists, and the extraction of
 * a resource that the project registered with ajouterFichierAssocie.
 */
package fr.pcsoft.wdjava.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

public class WDAPIFichier
{
	/** fOpen: 2304 = create the file when absent + write at its end (the log's mode). */
	private static final int CREATION_AJOUT = 2304;
	/** fListFile options: do not go into sub-directories; one TAB-separated detail row per file. */
	private static final int NON_RECURSIF = 2, DETAILS = 16;

	private static final Map<Integer, RandomAccessFile> ouverts = new ConcurrentHashMap<>();
	private static final AtomicInteger dernierId = new AtomicInteger();

	/** fCreate: creates (or empties) the file; its id, or -1. */
	public static WDObjet fCree(String chemin)
	{
		try
		{
			RandomAccessFile f = new RandomAccessFile(chemin, "rw");
			f.setLength(0);
			return new WDEntier4(ouvrir(f));
		}
		catch (IOException e)
		{
			return new WDEntier4(-1);
		}
	}

	/** fOpen: 1 reads an existing file, 2304 appends (creating it when absent); its id, or -1. */
	public static WDObjet fOuvre(String chemin, int mode)
	{
		// Only the append mode writes here; any other mode opens read-only. fOpen's own read-write
		// and write modes open the file for writing.
		boolean ajout = (mode & CREATION_AJOUT) == CREATION_AJOUT;
		try
		{
			if (!ajout && !new File(chemin).isFile())
				return new WDEntier4(-1);
			RandomAccessFile f = new RandomAccessFile(chemin, ajout ? "rw" : "r");
			if (ajout)
				f.seek(f.length());
			return new WDEntier4(ouvrir(f));
		}
		catch (IOException e)
		{
			return new WDEntier4(-1);
		}
	}

	private static int ouvrir(RandomAccessFile f)
	{
		int id = dernierId.incrementAndGet();
		ouverts.put(id, f);
		return id;
	}

	/** fRead: up to taille bytes from the current position. */
	public static WDObjet fLit(int id, int taille)
	{
		try
		{
			byte[] octets = new byte[taille];
			int lus = Math.max(ouverts.get(id).read(octets), 0);
			return new WDBuffer(Arrays.copyOf(octets, lus));
		}
		catch (IOException | NullPointerException e)
		{
			return new WDBuffer();
		}
	}

	/** fWrite: the first taille bytes of the value; the count written, or -1. */
	public static WDObjet fEcrit(int id, WDObjet valeur, int taille)
	{
		byte[] octets = valeur.getDonneeBinaire();
		return new WDEntier4(ecrire(id, Arrays.copyOf(octets, Math.min(taille, octets.length))));
	}

	/** fWriteLine: the text and CR+LF. */
	public static void fEcritLigne(int id, String ligne)
	{
		ecrire(id, (ligne + "\r\n").getBytes(WDObjet.ANSI));
	}

	private static int ecrire(int id, byte[] octets)
	{
		try
		{
			ouverts.get(id).write(octets);
			return octets.length;
		}
		catch (IOException | NullPointerException e)
		{
			return -1;
		}
	}

	public static void fFerme(int id)
	{
		RandomAccessFile f = ouverts.remove(id);
		try
		{
			if (f != null)
				f.close();
		}
		catch (IOException e)
		{
			// closing a file already written loses nothing
		}
	}

	public static WDObjet fFichierExiste(String chemin)
	{
		return new WDBooleen(new File(chemin).exists());
	}

	/** fSize: in bytes, -1 when the file does not exist. */
	public static WDObjet fTaille(String chemin)
	{
		File f = new File(chemin);
		return new WDEntier8(f.isFile() ? f.length() : -1);
	}

	/** fDelete; option 8 (read-only files too) changes nothing here. */
	public static WDObjet fSupprime(String chemin, int options)
	{
		return fSupprime(chemin);
	}

	public static WDObjet fSupprime(String chemin)
	{
		return new WDBooleen(new File(chemin).delete());
	}

	public static WDObjet fRenomme(String source, String destination)
	{
		return new WDBooleen(new File(source).renameTo(new File(destination)));
	}

	/** fDate: the date the file was last modified (type "" = the default), empty when it is absent. */
	public static WDObjet fDate(String chemin, String type)
	{
		// The type is ignored, so this always gives the last-modification date; fDate's type can
		// also ask for the creation or last-access date.
		WDDate date = new WDDate();
		date.setValeur(modification(new File(chemin)));
		return date;
	}

	/** The file's modification date-time, "YYYYMMDDHHMMSSCC" in local time, "" when absent. */
	private static String modification(File f)
	{
		if (!f.exists())
			return "";
		WDDateHeure date = new WDDateHeure();
		date.setLocalDateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), ZoneId.systemDefault()));
		return date.getString();
	}

	/** fExtractPath: the parts asked for, 2 = directory, 4 = name, 8 = extension. */
	public static WDObjet fExtraitChemin(String chemin, int parties)
	{
		String repertoire = chemin.substring(0, chemin.lastIndexOf('/') + 1);
		String nom = chemin.substring(repertoire.length());
		int point = nom.lastIndexOf('.');
		String extension = point < 0 ? "" : nom.substring(point);
		nom = nom.substring(0, nom.length() - extension.length());
		return new WDChaineA(((parties & 2) != 0 ? repertoire : "") + ((parties & 4) != 0 ? nom : "")
				+ ((parties & 8) != 0 ? extension : ""));
	}

	/** fListFile: the full paths of the files matching the pattern, one per CR+LF line. */
	public static WDObjet fListeFichier(String motif)
	{
		return fListeFichier(motif, new WDEntier4(0));
	}

	/**
	 * fListFile with options: with 16 each line is "path TAB size TAB date TAB time" of the file's
	 * last change (the code reads the path and sorts on the date).
	 */
	public static WDObjet fListeFichier(String motif, WDObjet options)
	{
		StringBuilder liste = new StringBuilder();
		for (File f : lister(motif, options.getInt()))
		{
			if (liste.length() > 0)
				liste.append("\r\n");
			liste.append(f.getPath());
			if ((options.getInt() & DETAILS) != 0)
			{
				String date = modification(f);
				liste.append('\t').append(f.length()).append('\t').append(date, 0, 8).append('\t')
						.append(date.substring(8));
			}
		}
		return new WDChaineA(liste.toString());
	}

	/**
	 * fListFile with a procedure: calls it by name with (directory ending with "/", file name) for
	 * each file, stopping when it returns False; the number of files it was called for.
	 */
	public static WDObjet fListeFichier(String motif, WDObjet procedure, WDObjet options)
	{
		int n = 0;
		for (File f : lister(motif, options.getInt()))
		{
			n++;
			WDObjet suite = WDCollProcAndroid.appelerProcedure(procedure.getString(),
					new WDChaineA(f.getParent() + "/"), new WDChaineA(f.getName()));
			if (suite != null && !suite.getBoolean())
				break;
		}
		return new WDEntier4(n);
	}

	/** The files matching "directory/pattern" (* and ?), by name, in sub-directories too unless option 2. */
	private static List<File> lister(String motif, int options)
	{
		File repertoire = new File(motif).getParentFile();
		Pattern nom = Pattern.compile(("\\Q" + new File(motif).getName() + "\\E").replace("*", "\\E.*\\Q")
				.replace("?", "\\E.\\Q"), Pattern.CASE_INSENSITIVE);
		List<File> fichiers = new ArrayList<>();
		File[] contenu = repertoire == null ? null : repertoire.listFiles();
		if (contenu == null)
			return fichiers;
		Arrays.sort(contenu);
		for (File f : contenu)
			if (f.isDirectory() && (options & NON_RECURSIF) == 0)
				fichiers.addAll(lister(new File(f, new File(motif).getName()).getPath(), options));
			else if (f.isFile() && nom.matcher(f.getName()).matches())
				fichiers.add(f);
		return fichiers;
	}

	/**
	 * fExtractResource: copies the resource registered under that file name to the destination
	 * file. True when copied.
	 */
	public static WDObjet fExtraitRessource(String ressource, String destination)
	{
		int id = WDProjet.getProjetCourant().getIdFichierAssocie(ressource);
		if (id == 0)
			return new WDBooleen(false);
		try (InputStream in = WDCollProcAndroid.getApplicationContext().getResources().openRawResource(id);
				OutputStream out = new FileOutputStream(destination))
		{
			byte[] tampon = new byte[8192];
			for (int n; (n = in.read(tampon)) > 0;)
				out.write(tampon, 0, n);
			return new WDBooleen(true);
		}
		catch (IOException e)
		{
			return new WDBooleen(false);
		}
	}
}
