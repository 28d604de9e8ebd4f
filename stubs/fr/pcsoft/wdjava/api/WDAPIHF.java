/*
 * Stand-in for the runtime's data-file functions (fr.pcsoft.wdjava.api.WDAPIHF), on the Android
 * SQLite database of the files' connection (see database.hf). hTrouve, hEnDehors and
 * hAnnuleRecherche without a file, and hErreur*, answer for the last file used and the last
 * function called on the current thread. A database failure makes the function return False and
 * is then told by hErreur (SQLite's result code) and hErreurInfo (its message).
 */
package fr.pcsoft.wdjava.api;

import android.database.SQLException;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.g;
import fr.pcsoft.wdjava.database.hf.h;

public class WDAPIHF
{
	/** SQLite's extended result codes for a failed UNIQUE / PRIMARY KEY / FOREIGN KEY constraint. */
	private static final int SQLITE_CONSTRAINT_UNIQUE = 2067, SQLITE_CONSTRAINT_PRIMARYKEY = 1555, SQLITE_CONSTRAINT_FOREIGNKEY = 787;
	private static final Pattern CODE = Pattern.compile("\\(code (\\d+)");

	/** The thread's last file used, last error code (0: none) and its message. */
	private static final class Etat
	{
		g dernier;
		int erreur;
		String info = "";
	}

	private static final ThreadLocal<Etat> etat = ThreadLocal.withInitial(Etat::new);

	private static WDObjet executer(g fichier, BooleanSupplier fonction)
	{
		Etat e = etat.get();
		if (fichier != null)
			e.dernier = fichier;
		e.erreur = 0;
		e.info = "";
		try
		{
			return new WDBooleen(fonction.getAsBoolean());
		}
		catch (SQLException x)
		{
			String message = String.valueOf(x.getMessage());
			Matcher m = CODE.matcher(message);
			e.erreur = m.find() ? Integer.parseInt(m.group(1)) : 1; // 1: SQLITE_ERROR
			e.info = message;
			return new WDBooleen(false);
		}
	}

	private static g dernier()
	{
		g f = etat.get().dernier;
		if (f == null)
			throw new WDException("No data file has been used");
		return f;
	}

	public static g getFichierSansCasseNiAccent(String nom)
	{
		return g.get(nom);
	}

	public static h getRubriqueSansCasseNiAccent(String nom)
	{
		return new h(WDHF_Connexion.normaliser(nom));
	}

	public static WDObjet hAjoute(g f)
	{
		return executer(f, f::ajoute);
	}

	/** The option (8 here) changes nothing that the callers read afterwards. */
	public static WDObjet hAjoute(g f, WDObjet options)
	{
		return hAjoute(f);
	}

	public static WDObjet hModifie(g f)
	{
		return executer(f, f::modifie);
	}

	public static WDObjet hSupprime(g f)
	{
		return executer(f, f::supprime);
	}

	public static WDObjet hRaz(g f)
	{
		return executer(f, () -> {
			f.raz();
			return true;
		});
	}

	public static WDObjet hLitPremier(g f)
	{
		return executer(f, () -> f.litPremier(null));
	}

	public static WDObjet hLitPremier(g f, h cle)
	{
		return executer(f, () -> f.litPremier(f.getCle(cle.getNom())));
	}

	public static WDObjet hLitSuivant(g f)
	{
		return executer(f, f::litSuivant);
	}

	/** HReadSeek: a generic search (a text key matches when it starts with the value). */
	public static WDObjet hLitRecherche(g f, h cle, WDObjet valeur)
	{
		return executer(f, () -> f.litRecherche(f.getCle(cle.getNom()), valeur, true));
	}

	/**
	 * The option (8 here) is read by none of the callers: they all go on to the end of the file
	 * and test each record's key themselves.
	 */
	public static WDObjet hLitRecherche(g f, h cle, WDObjet valeur, long options)
	{
		return hLitRecherche(f, cle, valeur);
	}

	/** HReadSeekFirst: an exact search (the key equals the value). */
	public static WDObjet hLitRecherchePremier(g f, h cle, WDObjet valeur)
	{
		return executer(f, () -> f.litRecherche(f.getCle(cle.getNom()), valeur, false));
	}

	/** See hLitRecherche with options. */
	public static WDObjet hLitRecherchePremier(g f, h cle, WDObjet valeur, long options)
	{
		return hLitRecherchePremier(f, cle, valeur);
	}

	public static WDObjet hTrouve()
	{
		return new WDBooleen(dernier().isTrouve());
	}

	public static WDObjet hTrouve(g f)
	{
		return new WDBooleen(f.isTrouve());
	}

	public static WDObjet hEnDehors()
	{
		return new WDBooleen(dernier().isDehors());
	}

	/** After it, reading on goes through the records without matching them to the search. */
	public static WDObjet hAnnuleRecherche()
	{
		dernier().annuleRecherche();
		return new WDBooleen(true);
	}

	/** A composite key's value from its parts. */
	public static WDObjet hConstruitValCle(g f, h cle, String[] valeurs)
	{
		f.getCle(cle.getNom());
		return new WDChaineA(String.join(g.SEPARATEUR, valeurs));
	}

	public static WDObjet hOuvreConnexion(WDObjet connexion)
	{
		return executer(null, () -> {
			((WDHF_Connexion) connexion).ouvrir();
			return true;
		});
	}

	/** Puts the files named ("*": all) on the connection. */
	public static WDObjet hChangeConnexion(WDObjet fichiers, WDObjet connexion)
	{
		return executer(null, () -> {
			((WDHF_Connexion) connexion).affecter(fichiers.getString());
			return true;
		});
	}

	public static WDObjet hErreur()
	{
		return new WDEntier4(etat.get().erreur);
	}

	public static WDObjet hErreurInfo()
	{
		return new WDChaineA(etat.get().info);
	}

	/** Every detail asked for is in SQLite's message. */
	public static WDObjet hErreurInfo(int info)
	{
		return hErreurInfo();
	}

	public static WDObjet hErreurIntegrite()
	{
		return new WDBooleen(etat.get().erreur == SQLITE_CONSTRAINT_FOREIGNKEY);
	}

	public static WDObjet herreurDoublon()
	{
		int e = etat.get().erreur;
		return new WDBooleen(e == SQLITE_CONSTRAINT_UNIQUE || e == SQLITE_CONSTRAINT_PRIMARYKEY);
	}
}
