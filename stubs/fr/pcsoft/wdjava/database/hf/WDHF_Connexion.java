/*
 * Stand-in for the runtime's connection (fr.pcsoft.wdjava.database.hf.WDHF_Connexion): a Connection
 * variable whose ..Source is an Android SQLite database file, opened by hOuvreConnexion; the data
 * files are put on it by hChangeConnexion. The analysis is the schema script shipped with the app
 * (resource "<analysis name>.sql"): a file's table and indexes are created the first time the file
 * is used (when the project creates data files automatically), then its items and keys are read
 * back from SQLite's table and index metadata.
 */
package fr.pcsoft.wdjava.database.hf;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.database.a;

public class WDHF_Connexion extends WDObjet
{
	/** The connection of each file (by normalised name; "*" for every file). */
	private static final Map<String, WDHF_Connexion> connexions = new ConcurrentHashMap<>();
	/** The analysis: the schema statements of each file. */
	private static Map<String, List<String>> analyse;

	private final String nom;
	private String source = "";
	private volatile SQLiteDatabase base;
	private final Map<String, Table> tables = new HashMap<>();

	/** A file as the database describes it: items, their types, the auto-id and the keys. */
	static final class Table
	{
		final String nom;
		final String[] rubriques;
		final int[] types;
		String idAuto;
		final Map<String, String[]> cles = new HashMap<>();

		Table(String nom, List<String> rubriques, List<Integer> types)
		{
			this.nom = nom;
			this.rubriques = rubriques.toArray(new String[0]);
			this.types = types.stream().mapToInt(Integer::intValue).toArray();
		}

		int indice(String rubrique)
		{
			for (int i = 0; i < rubriques.length; i++)
				if (rubriques[i].equals(rubrique))
					return i;
			return -1;
		}
	}

	public WDHF_Connexion(String nom)
	{
		this.nom = nom;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		throw new WDException("The connection " + nom + " takes no value");
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_SOURCE)
			return new WDChaineA(source);
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_SOURCE)
			source = valeur.getString();
		else if (propriete != EWDPropriete.PROP_PROVIDER) // ..Provider: SQLite is the only one here
			super.setProp(propriete, valeur);
	}

	/** Names of files and items ignore case and accents. */
	public static String normaliser(String nom)
	{
		return Normalizer.normalize(nom, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	/** hOuvreConnexion: opens (creating if need be) the database file of ..Source. */
	public synchronized void ouvrir()
	{
		if (source.isEmpty())
			throw new SQLiteCantOpenDatabaseException("The connection " + nom + " has no source");
		File fichier = new File(source);
		if (base != null && base.isOpen() && new File(base.getPath()).equals(fichier))
			return;
		if (base != null)
			base.close();
		tables.clear();
		base = null;
		File repertoire = fichier.getParentFile();
		if (repertoire != null)
			repertoire.mkdirs();
		base = SQLiteDatabase.openOrCreateDatabase(fichier, null);
	}

	/** hChangeConnexion: "*" puts every file on this connection, else the files named. */
	public void affecter(String fichiers)
	{
		for (String f : fichiers.split(","))
			connexions.put(normaliser(f.trim()), this);
	}

	/** The connection a file is on (null when none). */
	static WDHF_Connexion de(String fichier)
	{
		WDHF_Connexion c = connexions.get(fichier);
		return c != null ? c : connexions.get("*");
	}

	SQLiteDatabase getBase()
	{
		if (base == null)
			throw new WDException("The connection " + nom + " is not open");
		return base;
	}

	/** The file's description, its table and keys being created on its first use. */
	synchronized Table table(String fichier)
	{
		Table t = tables.get(fichier);
		if (t != null)
			return t;
		List<String> schema = analyse().get(fichier);
		if (schema == null)
			throw new WDException("The file " + fichier + " is not in the analysis");
		SQLiteDatabase b = getBase();
		if (WDProjet.getProjetCourant().isCreationAutoFichierDonnees())
			for (String instruction : schema)
				b.execSQL(instruction);
		List<String> rubriques = new ArrayList<>();
		List<Integer> types = new ArrayList<>();
		String idAuto = null;
		try (Cursor c = b.rawQuery("PRAGMA table_info(" + fichier + ")", null))
		{
			while (c.moveToNext())
			{
				String type = c.getString(2).toUpperCase(Locale.ROOT);
				rubriques.add(c.getString(1));
				types.add(type.contains("INT") ? a.ENTIER : type.startsWith("DATETIME") ? a.DATEHEURE : a.TEXTE);
				if (c.getInt(5) == 1 && type.equals("INTEGER"))
					idAuto = c.getString(1);
			}
		}
		if (rubriques.isEmpty())
			throw new WDException("The file " + fichier + " does not exist in " + source);
		t = new Table(fichier, rubriques, types);
		if (idAuto != null)
		{
			t.idAuto = idAuto;
			t.cles.put(idAuto, new String[] {idAuto});
		}
		try (Cursor c = b.rawQuery("PRAGMA index_list(" + fichier + ")", null))
		{
			while (c.moveToNext())
			{
				String index = c.getString(1);
				List<String> colonnes = new ArrayList<>();
				try (Cursor ci = b.rawQuery("PRAGMA index_info(" + index + ")", null))
				{
					while (ci.moveToNext())
						colonnes.add(ci.getString(2));
				}
				t.cles.put(colonnes.size() == 1 ? colonnes.get(0) : index, colonnes.toArray(new String[0]));
			}
		}
		tables.put(fichier, t);
		return t;
	}

	/** The schema script, by file: each CREATE TABLE / CREATE INDEX goes with the table it is on. */
	private static synchronized Map<String, List<String>> analyse()
	{
		if (analyse != null)
			return analyse;
		String ressource = "/" + WDProjet.getProjetCourant().getNomAnalyse() + ".sql";
		try (InputStream in = WDHF_Connexion.class.getResourceAsStream(ressource))
		{
			if (in == null)
				throw new WDException("Analysis not found: " + ressource);
			String script = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
			Map<String, List<String>> parFichier = new LinkedHashMap<>();
			Pattern table = Pattern.compile("(?:EXISTS|\\bON)\\s+(\\w+)\\s*\\(");
			for (String instruction : script.split(";"))
			{
				Matcher m = table.matcher(instruction);
				if (m.find())
					parFichier.computeIfAbsent(normaliser(m.group(1)), k -> new ArrayList<>()).add(instruction.trim());
			}
			return analyse = parFichier;
		}
		catch (java.io.IOException e)
		{
			throw new WDException("Analysis not readable: " + ressource, e);
		}
	}
}
