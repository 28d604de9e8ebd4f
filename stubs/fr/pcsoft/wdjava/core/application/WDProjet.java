/*
 * Stand-in for the runtime's project base class (fr.pcsoft.wdjava.core.application.WDProjet): the
 * generated project class registers its procedure collections, windows, globals and associated
 * files here, and the launcher drives its life cycle.
 */
package fr.pcsoft.wdjava.core.application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class WDProjet implements IWDEnsembleElement
{
	public static WDProjet ms_instance;

	private final List<WDCollProcAndroid> collections = new ArrayList<>();
	private final Map<String, WDFenetre> fenetres = new LinkedHashMap<>();
	private final List<String> fenetresInternes = new ArrayList<>();
	private final Map<String, WDObjet> globales = new ConcurrentHashMap<>();
	private final Map<String, Integer> fichiersAssocies = new LinkedHashMap<>();

	protected WDProjet()
	{
		ms_instance = this;
	}

	public static WDProjet getProjetCourant()
	{
		return ms_instance;
	}

	protected void setLangueProjet(int[] langues, int[] languesAnalyse, int langueDefaut, boolean unicode)
	{
	}

	protected void ajouterCollectionProcedures(WDCollProcAndroid collection)
	{
		collections.add(collection);
	}

	public List<WDCollProcAndroid> getCollections()
	{
		return collections;
	}

	protected void ajouterFenetre(String nom, WDFenetre fenetre)
	{
		fenetres.put(nom.toLowerCase(Locale.ROOT), fenetre);
	}

	/** The window registered under that name (any case), or null. */
	public WDFenetre getFenetre(String nom)
	{
		return fenetres.get(nom.toLowerCase(Locale.ROOT));
	}

	/** The first window registered: the one the application opens. */
	public WDFenetre getPremiereFenetre()
	{
		return fenetres.isEmpty() ? null : fenetres.values().iterator().next();
	}

	protected void ajouterFenetreInterne(String nom)
	{
		fenetresInternes.add(nom);
	}

	protected void ajouterVariableGlobale(String nom, WDObjet valeur)
	{
		globales.put(nom.toLowerCase(Locale.ROOT), valeur);
	}

	public WDObjet getVariableGlobale(String nom)
	{
		return globales.get(nom.toLowerCase(Locale.ROOT));
	}

	protected void ajouterFichierAssocie(String chemin, int idRessource, String options)
	{
		fichiersAssocies.put(nomFichier(chemin), idRessource);
	}

	/** The Android resource registered for a file of that name (path and "?E5" ignored), or 0. */
	public int getIdFichierAssocie(String nomFichier)
	{
		Integer id = fichiersAssocies.get(nomFichier(nomFichier));
		return id == null ? 0 : id;
	}

	private static String nomFichier(String chemin)
	{
		int options = chemin.indexOf('?');
		if (options >= 0)
			chemin = chemin.substring(0, options);
		return chemin.substring(Math.max(chemin.lastIndexOf('\\'), chemin.lastIndexOf('/')) + 1).toLowerCase(Locale.ROOT);
	}

	/** The project's own dialogs (the source language's Dialog boxes), by number. */
	public WDObjet afficherDialogue(int typeDialogue, String... parametres)
	{
		throw new WDException("Unknown dialog " + typeDialogue);
	}

	public WDObjet afficherSaisie(int typeSaisie, WDObjet valeur, String... parametres)
	{
		throw new WDException("Unknown input dialog " + typeSaisie);
	}

	/** Runs when the application comes to the foreground. */
	public void trtActivationApplication()
	{
	}

	/** Runs when the application goes to the background. */
	public void trtDesactivationApplication()
	{
	}

	protected abstract void declarerRessources();
	public abstract void initCollections();
	public abstract void initClasses();
	public abstract void trtInitProjet();
	public abstract void runAutoProc();
	public abstract void trtTerminaisonProjet();
	public abstract void terminaisonCollections();

	public abstract String getNomConfiguration();
	public abstract String getNomProjet();
	public abstract String getNomAnalyse();
	public abstract String getVersionApplication();
	public abstract String getNomAPK();
	public abstract int getIdNomApplication();
	public abstract String getFichierWDM();
	public abstract String getMotDePasseAnalyse();
	public abstract String getNomSociete();
	public abstract String getAdresseEmail();
	public abstract boolean isModeAnsi();
	public abstract boolean isModeGestionFichierMultiUtilisateur();
	public abstract boolean isIgnoreErreurCertificatHTTPS();
	public abstract boolean isAssistanceAutoHFActive();
	public abstract boolean isAffectationTableauParCopie();
	public abstract boolean isCreationAutoFichierDonnees();
	public abstract boolean isUniteAffichageLogique();
	public abstract String getSymboleMonetaire();
	public abstract String getSeparateurMillierMonetaire();
	public abstract String getSeparateurDecimaleMonetaire();
	public abstract int getNombreDecimaleMonetaire();
	public abstract String getSeparateurMillier();
	public abstract String getSeparateurDecimale();
	public abstract String getUniteTailleFichier();
	public abstract String getJourSemaine();
	public abstract String getMoisAnnee();
	public abstract String getFormatMasqueDate();
	public abstract String getFormatMasqueHeure();
	public abstract boolean isActiveThemeMaterialDesign();
	public abstract int getInfoPlateforme(EWDInfoPlateforme info);
	public abstract String getPackageRacine();
	public abstract int getIdIconeApplication();
}
