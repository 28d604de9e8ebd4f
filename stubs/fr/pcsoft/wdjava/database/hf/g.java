/*
 * Stand-in for the runtime's data file (fr.pcsoft.wdjava.database.hf.g): a file of the analysis in
 * one thread's data context, with its current record buffer (one item object per item), the
 * current record and the browse position. Reads go in the order of a key (then the SQLite rowid),
 * or of the rowid (the auto-id) without a key. A search positions on the first record whose key is
 * >= the sought value; hTrouve then says whether the record's key matches it (equal, or starting
 * with it in a generic search) and hEnDehors whether the read went past the last record.
 */
package fr.pcsoft.wdjava.database.hf;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.database.a;

public class g
{
	/** Separates the parts of a composite key value (hConstruitValCle). */
	public static final String SEPARATEUR = "\0";

	private final WDHF_Connexion connexion;
	private final WDHF_Connexion.Table table;
	private final a[] rubriques;
	/** rowid of the current record, 0 when none */
	private long numero;
	/** The browse: the key's items, and the key values and rowid of the last record read. */
	private String[] cle = new String[0];
	private String[] position;
	/** The search under way: the sought value's parts, null when none. */
	private String[] recherche;
	private boolean generique, trouve, dehors;

	/** Each thread has its own data context: its own file objects, buffers and positions. */
	private static final ThreadLocal<Map<String, g>> contexte = ThreadLocal.withInitial(HashMap::new);

	/** The file of that name (case and accents ignored) in this thread's context. */
	public static g get(String nom)
	{
		String n = WDHF_Connexion.normaliser(nom);
		WDHF_Connexion c = WDHF_Connexion.de(n);
		if (c == null)
			throw new WDException("The file " + nom + " is on no connection");
		WDHF_Connexion.Table t = c.table(n);
		g f = contexte.get().get(n);
		if (f == null || f.table != t)
			contexte.get().put(n, f = new g(c, t));
		return f;
	}

	private g(WDHF_Connexion connexion, WDHF_Connexion.Table table)
	{
		this.connexion = connexion;
		this.table = table;
		rubriques = new a[table.rubriques.length];
		for (int i = 0; i < rubriques.length; i++)
			rubriques[i] = new a(table.types[i]);
	}

	/** file.item */
	public a getRubriqueSansCasseNiAccent(String nom)
	{
		int i = table.indice(WDHF_Connexion.normaliser(nom));
		if (i < 0)
			throw new WDException("The item " + nom + " is not in the file " + table.nom);
		return rubriques[i];
	}

	/** The items of a key of this file. */
	public String[] getCle(String nom)
	{
		String[] colonnes = table.cles.get(nom);
		if (colonnes == null)
			throw new WDException(nom + " is not a key of the file " + table.nom);
		return colonnes;
	}

	public boolean isTrouve()
	{
		return trouve;
	}

	public boolean isDehors()
	{
		return dehors;
	}

	public void annuleRecherche()
	{
		recherche = null;
	}

	public void raz()
	{
		for (a r : rubriques)
			r.raz();
		numero = 0;
	}

	/** hAjoute: the new record becomes the current one; its auto-id goes into the buffer. */
	public boolean ajoute()
	{
		numero = connexion.getBase().insertOrThrow(table.nom, null, valeurs());
		if (table.idAuto != null)
			getRubriqueSansCasseNiAccent(table.idAuto).setValeur(numero);
		return true;
	}

	/** hModifie: writes the buffer over the current record. */
	public boolean modifie()
	{
		return connexion.getBase().update(table.nom, valeurs(), "rowid = ?", courant()) == 1;
	}

	/** hSupprime: deletes the current record; the browse goes on from where it was. */
	public boolean supprime()
	{
		boolean ok = connexion.getBase().delete(table.nom, "rowid = ?", courant()) == 1;
		numero = 0;
		return ok;
	}

	private String[] courant()
	{
		if (numero == 0)
			throw new WDException("No current record in the file " + table.nom);
		return new String[] {Long.toString(numero)};
	}

	private ContentValues valeurs()
	{
		ContentValues v = new ContentValues();
		for (int i = 0; i < rubriques.length; i++)
			if (!table.rubriques[i].equals(table.idAuto))
			{
				if (table.types[i] == a.ENTIER)
					v.put(table.rubriques[i], rubriques[i].getLong());
				else
					v.put(table.rubriques[i], rubriques[i].getString());
			}
		return v;
	}

	/** hLitPremier: the first record in the key's order (cle null: rowid order). */
	public boolean litPremier(String[] cle)
	{
		this.cle = cle == null ? new String[0] : cle;
		recherche = null;
		position = null;
		return lire(0, ">=", null);
	}

	/** hLitSuivant: the next record in the order of the last read. */
	public boolean litSuivant()
	{
		if (dehors)
			return false;
		return position == null ? lire(0, ">=", null) : lire(position.length, ">", position);
	}

	/** hLitRecherche(Premier): the first record whose key is >= the sought value. */
	public boolean litRecherche(String[] cle, WDObjet valeur, boolean generique)
	{
		this.cle = cle;
		this.generique = generique;
		position = null;
		String[] parties = valeur.getString().split(SEPARATEUR, cle.length);
		for (int i = 0; i < parties.length; i++)
			parties[i] = a.convertir(type(cle[i]), new WDChaineA(parties[i]));
		recherche = parties;
		lire(parties.length, ">=", parties);
		return trouve;
	}

	private int type(String colonne)
	{
		int i = table.indice(colonne);
		return i < 0 ? a.ENTIER : table.types[i];
	}

	/**
	 * Reads the first record, in the order of (key items, rowid), whose first n of those compare
	 * with op to the given values, into the buffer.
	 */
	private boolean lire(int n, String op, String[] valeurs)
	{
		StringBuilder ordre = new StringBuilder(), gauche = new StringBuilder(), droite = new StringBuilder();
		for (int i = 0; i <= cle.length; i++)
		{
			String colonne = i < cle.length ? cle[i] : "rowid";
			ordre.append(colonne).append(", ");
			if (i < n)
			{
				gauche.append(i > 0 ? ", " : "").append(colonne);
				droite.append(i > 0 ? ", " : "").append(type(colonne) == a.ENTIER ? "CAST(? AS INTEGER)" : "?");
			}
		}
		String sql = "SELECT rowid, * FROM " + table.nom + (n > 0 ? " WHERE (" + gauche + ") " + op + " (" + droite + ")" : "")
				+ " ORDER BY " + ordre.substring(0, ordre.length() - 2) + " LIMIT 1";
		try (Cursor c = connexion.getBase().rawQuery(sql, n > 0 ? java.util.Arrays.copyOf(valeurs, n) : null))
		{
			dehors = !c.moveToFirst();
			if (dehors)
			{
				raz();
				trouve = false;
				return false;
			}
			numero = c.getLong(0);
			for (int i = 0; i < rubriques.length; i++)
				rubriques[i].setValeur(new WDChaineA(c.getString(i + 1)));
			position = new String[cle.length + 1];
			for (int i = 0; i < cle.length; i++)
				position[i] = getRubriqueSansCasseNiAccent(cle[i]).getString();
			position[cle.length] = Long.toString(numero);
			trouve = recherche == null || correspond();
			return true;
		}
	}

	/** True when the record's key matches the sought value. */
	private boolean correspond()
	{
		for (int i = 0; i < recherche.length; i++)
		{
			a r = getRubriqueSansCasseNiAccent(cle[i]);
			boolean egal = r.isNumerique() ? r.getLong() == Long.parseLong(recherche[i]) : r.getString().equals(recherche[i]);
			if (!egal && !(generique && i == recherche.length - 1 && !r.isNumerique() && r.getString().startsWith(recherche[i])))
				return false;
		}
		return true;
	}
}
