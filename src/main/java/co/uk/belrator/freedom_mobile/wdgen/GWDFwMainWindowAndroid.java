/*
 * Runs the app's main window, one plane of controls at a time, chosen through PROP_PLAN. trtInit
 * prepares storage, the database and parameters, then starts two timer procedures: the GPS fix
 * every second and the thread watchdog every ten seconds. Both return at once after fWD_runClose
 * sets gbWindowClosing. The user goes from log-on to the task list and then the action list.
 * fWD_btn_tblActionList_proc builds garActionFldConf and clones edtEntry fields, and completion
 * passes through fWD_completeAction, which can detour through the signature plane. State is shared
 * with the project globals, guarded by the "GPS" and "DB_TASKS" critical sections.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDessin;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPISouris;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorTimer;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDChampFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.image.WDImage;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisie;
import fr.pcsoft.wdjava.ui.champs.zml.WDZoneMultiligne;

/**
 * The main window. Planes: 1 log-on, 3 task list (19 in history view), 5 actions of the task,
 * 6 entry fields and reasons of an action, 9 about, 14 change notification, 17 navigation,
 * 20 signature. The status bar shows on every plane.
 */
public class GWDFwMainWindowAndroid extends WDFenetre {

	/**
	 * Each control below is created in creerChamps and then initialised and registered in
	 * initialiserObjet, so a new control needs both steps or its field is still null when
	 * initialiserObjet uses it.
	 */
	public GWDstcComms mWD_stcComms;
	public GWDstcGPS mWD_stcGPS;
	public GWDstcShift mWD_stcShift;
	public GWDedtOwnerID mWD_edtOwnerID;
	public GWDedtUserID mWD_edtUserID;
	public GWDedtPassword mWD_edtPassword;
	public GWDstcLogonReason mWD_stcLogonReason;
	public GWDbtnLogon mWD_btnLogon;
	public GWDIWTaskList mWD_IWTaskList;
	public GWDbtnHistory mWD_btnHistory;
	public GWDstcTaskShort mWD_stcTaskShort;
	public GWDIWActionList mWD_IWActionList;
	public GWDbtnTasks mWD_btnTasks;
	public GWDedtEntry mWD_edtEntry;
	public GWDbtnConfirm mWD_btnConfirm;
	public GWDChangeText mWD_ChangeText;
	public GWDbtnChangeOK mWD_btnChangeOK;
	public GWDNavDesc mWD_NavDesc;
	public GWDNavLocation mWD_NavLocation;
	public GWDbtnNavigate mWD_btnNavigate;
	public GWDbtnLogoff mWD_btnLogoff;
	public GWDbtnAbout mWD_btnAbout;
	public GWDIWAbout mWD_IWAbout;
	public GWDbtnAboutBack mWD_btnAboutBack;
	public GWDMultilineReasonList mWD_MultilineReasonList;
	public GWDbtnBack mWD_btnBack;
	public GWDedtSignature mWD_edtSignature;
	public GWDedtSigCaption mWD_edtSigCaption;
	public GWDbtnSigAccept mWD_btnSigAccept;

	// Window globals: the action row being entered, the entry fields cloned so far, the reason
	// picked and the garActionFldConf row of the action's signature (0 = none)
	public WDObjet vWD_gnActionRow = WDVarNonAllouee.ref;
	public WDObjet vWD_gnEntryClones = WDVarNonAllouee.ref;
	public WDObjet vWD_gsActionReason = WDVarNonAllouee.ref;
	public WDObjet vWD_gnSignatureField = WDVarNonAllouee.ref;

	@Override
	public void declarerGlobale(WDObjet[] pWDParams)
	{
		// The four window globals hold the unallocated reference until here; each then gets a
		// typed value, and the clone loops compare against gnEntryClones, so this must run before
		// any action row is picked.
		super.declarerGlobale(pWDParams, 0, 0);
		vWD_gnActionRow = new WDEntier4();
		vWD_gnEntryClones = new WDEntier4();
		vWD_gsActionReason = new WDChaineA();
		vWD_gnSignatureField = new WDEntier4();
	}


	@Override
	protected void creerChamps()
	{
		// Construction only; no control is usable until initialiserObjet has run on it.
		mWD_stcComms = new GWDstcComms();
		mWD_stcGPS = new GWDstcGPS();
		mWD_stcShift = new GWDstcShift();
		mWD_edtOwnerID = new GWDedtOwnerID();
		mWD_edtUserID = new GWDedtUserID();
		mWD_edtPassword = new GWDedtPassword();
		mWD_stcLogonReason = new GWDstcLogonReason();
		mWD_btnLogon = new GWDbtnLogon();
		mWD_IWTaskList = new GWDIWTaskList();
		mWD_btnHistory = new GWDbtnHistory();
		mWD_stcTaskShort = new GWDstcTaskShort();
		mWD_IWActionList = new GWDIWActionList();
		mWD_btnTasks = new GWDbtnTasks();
		mWD_edtEntry = new GWDedtEntry();
		mWD_btnConfirm = new GWDbtnConfirm();
		mWD_ChangeText = new GWDChangeText();
		mWD_btnChangeOK = new GWDbtnChangeOK();
		mWD_NavDesc = new GWDNavDesc();
		mWD_NavLocation = new GWDNavLocation();
		mWD_btnNavigate = new GWDbtnNavigate();
		mWD_btnLogoff = new GWDbtnLogoff();
		mWD_btnAbout = new GWDbtnAbout();
		mWD_IWAbout = new GWDIWAbout();
		mWD_btnAboutBack = new GWDbtnAboutBack();
		mWD_MultilineReasonList = new GWDMultilineReasonList();
		mWD_btnBack = new GWDbtnBack();
		mWD_edtSignature = new GWDedtSignature();
		mWD_edtSigCaption = new GWDedtSigCaption();
		mWD_btnSigAccept = new GWDbtnSigAccept();
	}


	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();

		super.setNom("wMainWindowAndroid");
		super.setMenuContextuelSysteme();
		super.setNote("", "");
		super.setTailleInitiale( 320, 427);
		super.setTailleMin( 0, 0);
		super.setTailleMax( Integer.MAX_VALUE, Integer.MAX_VALUE);
		super.setCouleurFond(-1);
		activerEcoute();
		// The name given to ajouter is the one the string lookups in this window use, such as
		// "edtSignature" taken from column 14 of garActionFldConf.
		mWD_stcComms.initialiserObjet();
		super.ajouter("stcComms", mWD_stcComms);
		mWD_stcGPS.initialiserObjet();
		super.ajouter("stcGPS", mWD_stcGPS);
		mWD_stcShift.initialiserObjet();
		super.ajouter("stcShift", mWD_stcShift);
		mWD_edtOwnerID.initialiserObjet();
		super.ajouter("edtOwnerID", mWD_edtOwnerID);
		mWD_edtUserID.initialiserObjet();
		super.ajouter("edtUserID", mWD_edtUserID);
		mWD_edtPassword.initialiserObjet();
		super.ajouter("edtPassword", mWD_edtPassword);
		mWD_stcLogonReason.initialiserObjet();
		super.ajouter("stcLogonReason", mWD_stcLogonReason);
		mWD_btnLogon.initialiserObjet();
		super.ajouter("btnLogon", mWD_btnLogon);
		mWD_IWTaskList.initialiserObjet();
		super.ajouter("IWTaskList", mWD_IWTaskList);
		mWD_btnHistory.initialiserObjet();
		super.ajouter("btnHistory", mWD_btnHistory);
		mWD_stcTaskShort.initialiserObjet();
		super.ajouter("stcTaskShort", mWD_stcTaskShort);
		mWD_IWActionList.initialiserObjet();
		super.ajouter("IWActionList", mWD_IWActionList);
		mWD_btnTasks.initialiserObjet();
		super.ajouter("btnTasks", mWD_btnTasks);
		mWD_edtEntry.initialiserObjet();
		super.ajouter("edtEntry", mWD_edtEntry);
		mWD_btnConfirm.initialiserObjet();
		super.ajouter("btnConfirm", mWD_btnConfirm);
		mWD_ChangeText.initialiserObjet();
		super.ajouter("ChangeText", mWD_ChangeText);
		mWD_btnChangeOK.initialiserObjet();
		super.ajouter("btnChangeOK", mWD_btnChangeOK);
		mWD_NavDesc.initialiserObjet();
		super.ajouter("NavDesc", mWD_NavDesc);
		mWD_NavLocation.initialiserObjet();
		super.ajouter("NavLocation", mWD_NavLocation);
		mWD_btnNavigate.initialiserObjet();
		super.ajouter("btnNavigate", mWD_btnNavigate);
		mWD_btnLogoff.initialiserObjet();
		super.ajouter("btnLogoff", mWD_btnLogoff);
		mWD_btnAbout.initialiserObjet();
		super.ajouter("btnAbout", mWD_btnAbout);
		mWD_IWAbout.initialiserObjet();
		super.ajouter("IWAbout", mWD_IWAbout);
		mWD_btnAboutBack.initialiserObjet();
		super.ajouter("btnAboutBack", mWD_btnAboutBack);
		mWD_MultilineReasonList.initialiserObjet();
		super.ajouter("MultilineReasonList", mWD_MultilineReasonList);
		mWD_btnBack.initialiserObjet();
		super.ajouter("btnBack", mWD_btnBack);
		mWD_edtSignature.initialiserObjet();
		super.ajouter("edtSignature", mWD_edtSignature);
		mWD_edtSigCaption.initialiserObjet();
		super.ajouter("edtSigCaption", mWD_edtSigCaption);
		mWD_btnSigAccept.initialiserObjet();
		super.ajouter("btnSigAccept", mWD_btnSigAccept);
		super.terminerInitialisation();
	}


	@Override
	public WDProjet getProjet() {
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	public void activerEcoute() {	}

	@Override
	public int getModeContexteHF() {
		return 1;
	}

	@Override
	public boolean isUniteAffichageLogique() {
		return false;
	}


	// Window init: directories, permissions, database, params, clean-ups, then the threads
	@Override
	protected void trtInit()
	{
		WDObjet vWD_sBase = new WDChaineA();

		// The base path is the app's private files directory with a separator added, plus
		// "FreedomMobile", e.g. ".../files/" becomes ".../files/FreedomMobile".
		vWD_sBase.setValeur(WDAPIChaine.completeRep(WDCollProcAndroid.getApplicationContext().getFilesDir().getPath()).opPlus("FreedomMobile"));
		// fWD_makeDir returns the path ending in a separator, so "logs", "outbound" and
		// "resources" can be appended directly to produce the three sub-directories.
		GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.setValeur(fWD_makeDir(vWD_sBase));
		GWDPFreedom_Mobile.vWD_gsLogDirectory.setValeur(fWD_makeDir(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus("logs")));
		GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.setValeur(fWD_makeDir(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus("outbound")));
		GWDPFreedom_Mobile.vWD_gsResourcesDirectory.setValeur(fWD_makeDir(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus("resources")));
		// Storage for the log, location for the GPS: asked once here, NotifyuserChanges asks again
		GWDCPJava.SetStoragePermission();
		GWDCPJava.SetLocationPermission();
		// The flag is set as soon as both requests are made, whatever the user answers; the GPS
		// timer checks the location permission again on each tick.
		GWDPFreedom_Mobile.vWD_gbPermissions.setValeur(true);
		GWDCPGlobal.fWD_openAndroidDatabase();
		GWDCPGlobal.fWD_loadParams();
		GWDCPGlobal.fWD_extractResources();
		GWDCPLogging.fWD_deleteOldLogs();
		GWDCPGlobal.fWD_deleteOldActionCompleteData();
		// gbInitialised is set only after the database, parameters, resources and clean-ups have
		// all returned, and before the threads are started.
		GWDPFreedom_Mobile.vWD_gbInitialised.setValeur(true);
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("wMainWindowAndroid: Initialised"), new WDEntier4(1));
		GWDCPGlobal.fWD_checkCommsThread();
		GWDCPGPS.fWD_checkGPSThread(new WDBooleen(true));
		fWD_threadWatchdog();
		// The procedure registered under "wMainWindowAndroid.GPSPosition" repeats every 1000 ms.
		WDProcExecutorTimer.getInstance().initExecAutoProcedure_GEN("wMainWindowAndroid.GPSPosition", 0, 1000L, 100, 1);
		// The log-on plane is shown last and through fWD_quickPlaneChange, so the owner field's
		// visibility and the registration reason are set before it appears.
		fWD_quickPlaneChange(new WDEntier4(1));
	}	// fin de trtInit


	// Creates the directory if needed; returns it ending with a separator
	public WDObjet fWD_makeDir(WDObjet psDir)
	{
		psDir = WDParametre.traiterParametre(psDir, 1, false, 19);
		// mkdirs also creates missing parents, and its result is ignored, so a directory that
		// already exists is accepted as is.
		new java.io.File(psDir.getString()).mkdirs();
		// completeRep adds a trailing separator when one is missing, which is what lets callers
		// append a name directly.
		return WDAPIChaine.completeRep(psDir.getString());
	}	// fin de fWD_makeDir


	// Watchdog of the comms and GPS threads, with the status bar, every 10 s
	public void fWD_threadWatchdog()
	{
		WDProcExecutorTimer.getInstance().initExecAutoProcedure_GEN("wMainWindowAndroid.ThreadWatchdog", 0, 10000L, 1000, 1);
	}	// fin de fWD_threadWatchdog

	public void fWD_threadWatchdog_autoWX()
	{
		// Once fWD_runClose has set the flag, each tick returns before touching the threads or the
		// status bar.
		if (GWDPFreedom_Mobile.vWD_gbWindowClosing.getBoolean())
			return;
		// Both thread checks run on each tick, then the three status cells are redrawn from the
		// texts held in gsStatus1, gsStatus2 and gsStatus3.
		GWDCPGlobal.fWD_checkCommsThread();
		GWDCPGPS.fWD_checkGPSThread();
		fWD_redrawSingleStatus(new WDChaineA("Comms"), GWDPFreedom_Mobile.vWD_gsStatus1, GWDPFreedom_Mobile.vWD_gnLevel1);
		fWD_redrawSingleStatus(new WDChaineA("GPS"), GWDPFreedom_Mobile.vWD_gsStatus2, GWDPFreedom_Mobile.vWD_gnLevel2);
		fWD_redrawSingleStatus(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsStatus3, GWDPFreedom_Mobile.vWD_gnLevel3);
	}	// fin de fWD_threadWatchdog_autoWX


	// The GPS callback, every second: a new fix of the device is kept for the GPS thread, with its
	// UTC time and the time it was got
	public void fWD_gPSPosition_autoWX()
	{
		// A fresh position object is made on each tick, so the one kept in gMyPosition is never
		// changed in place afterwards.
		WDObjet vWD_oPosition = new WDInstance(new WDGeoPosition());

		// The permission is checked on each tick, so a location permission granted later starts
		// feeding fixes without a restart.
		if (GWDPFreedom_Mobile.vWD_gbWindowClosing.getBoolean() | !GWDCPJava.CheckLocationPermission())
			return;
		vWD_oPosition.setValeur(WDAPIGPS.gpsDernierePosition());
		// A fix with the same measurement time as the kept one is skipped, so gdtLastGetPosition
		// moves only when the device reports a new fix.
		if (vWD_oPosition.getProp(EWDPropriete.PROP_DATEMESURE).opEgal(GWDPFreedom_Mobile.vWD_gMyPosition.getProp(EWDPropriete.PROP_DATEMESURE)))
			return;
		// The position, its UTC time and the time it was obtained are written inside the "GPS"
		// section, so code that takes the same section never sees a position paired with another
		// fix's time.
		WDAPIThread.sectionCritiqueDebut(new WDChaineA("GPS").getString());
		try
		{
			GWDPFreedom_Mobile.vWD_gMyPosition.setValeur(vWD_oPosition);
			GWDPFreedom_Mobile.vWD_gMYPositionDT_UTC.setValeur(WDAPIDate.DateHeureLocaleVersUTC(vWD_oPosition.getProp(EWDPropriete.PROP_DATEMESURE)));
			GWDPFreedom_Mobile.vWD_gdtLastGetPosition.setValeur(GWDCPGlobal.fWD_nowString());
		}
		finally
		{
			// The section is released in finally, so an exception in the copy cannot leave the GPS
			// thread blocked.
			WDAPIThread.sectionCritiqueFin(new WDChaineA("GPS").getString());
		}
	}	// fin de fWD_gPSPosition_autoWX


	// Central plane switch: pnFrom is the plane asking (0 = any; a refresh for a plane the user
	// has left meanwhile is dropped, the history view counting as the task list), the list of the
	// target plane is rebuilt, pbRebuild reloads the task first. psTransition: nothing animates here.
	public void fWD_lpP00_PlaneOnChange(WDObjet pnFrom, WDObjet pnTo, WDObjet psTransition, WDObjet pbRebuild)
	{
		// The current plane is read before anything changes; the guard below compares pnFrom with
		// it.
		WDObjet vWD_nPlane = getProp(EWDPropriete.PROP_PLAN);

		pnFrom = WDParametre.traiterParametre(pnFrom, 1, false, 8);
		pnTo = WDParametre.traiterParametre(pnTo, 2, false, 8);
		pbRebuild = WDParametre.traiterParametre(pbRebuild, 4, false, 1);
		// Example: pnFrom 5 while the window already shows 6 returns without doing anything;
		// pnFrom 3 while showing 19 goes on, because history is a view of the task list; pnFrom 0
		// always goes on.
		if (pnFrom.opDiff(0) & pnFrom.opDiff(vWD_nPlane) & !(pnFrom.opEgal(3) & vWD_nPlane.opEgal(19)))
			return;
		if (pnTo.opEgal(3) | pnTo.opEgal(19))
		{
			// The history flag is set before fillTaskList because that method picks its rows by
			// this flag.
			GWDPFreedom_Mobile.vWD_gbHistoryView.setValeur(pnTo.opEgal(19));
			fWD_fillTaskList();
			// Planes 3 and 19 share one task list window and its two buttons: the controls are
			// moved onto the target plane and only the button caption changes.
			mWD_IWTaskList.setProp(EWDPropriete.PROP_PLAN, pnTo);
			mWD_btnHistory.setProp(EWDPropriete.PROP_PLAN, pnTo);
			mWD_btnLogoff.setProp(EWDPropriete.PROP_PLAN, pnTo);
			mWD_btnHistory.setValeur(pnTo.opEgal(19) ? "Current" : "History");
		}
		else if (pnTo.opEgal(5))
		{
			// Only plane 5 honours pbRebuild; without it the action list is refilled from
			// garTaskAction as it stands.
			if (pbRebuild.getBoolean())
				GWDCPTaskXMLprocessing.fWD_extractTaskXML_ALL();
			fWD_fillActionList();
		}
		// The plane is set last, so the target plane appears with its list already filled; for
		// planes other than 3, 19 and 5 only this line acts.
		setProp(EWDPropriete.PROP_PLAN, pnTo);
	}	// fin de fWD_lpP00_PlaneOnChange

	public void fWD_lpP00_PlaneOnChange(WDObjet pnFrom, WDObjet pnTo)
	{
		// Short form: no transition text and no task rebuild.
		fWD_lpP00_PlaneOnChange(pnFrom, pnTo, new WDChaineA(""), new WDBooleen(false));
	}	// fin de fWD_lpP00_PlaneOnChange


	// Plane switch without rebuilding a list; the log-on plane asks the owner only while it is unknown
	public void fWD_quickPlaneChange(WDObjet pnPlane, WDObjet psTransition)
	{
		pnPlane = WDParametre.traiterParametre(pnPlane, 1, false, 8);
		if (pnPlane.opEgal(1))
		{
			// The owner field shows only while the "OwnerID" parameter is empty; once log-on saves
			// an owner, it stays hidden.
			mWD_edtOwnerID.setVisible(GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID")).opEgal(""));
			mWD_stcLogonReason.setValeur(GWDPFreedom_Mobile.vWD_gsRegReason);
		}
		setProp(EWDPropriete.PROP_PLAN, pnPlane);
	}	// fin de fWD_quickPlaneChange

	public void fWD_quickPlaneChange(WDObjet pnPlane)
	{
		fWD_quickPlaneChange(pnPlane, new WDChaineA(""));
	}	// fin de fWD_quickPlaneChange


	// The user's tasks, current (status below 250) or history, one row each; garTasks keeps their IDs
	public void fWD_fillTaskList()
	{
		// The zone lives in the project's task list internal window, not in this window, so it is
		// reached through the project instance.
		GWDFITaskListInternalWindow.GWDMultilineTaskList zone = GWDPFreedom_Mobile.getInstance().getTaskListInternalWindow().mWD_MultilineTaskList;
		WDObjet vWD_nRow = new WDEntier4();

		// garTasks and the zone are emptied together, so row n of the zone always matches row n of
		// garTasks.
		WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.vWD_garTasks);
		zone.supprimerTout();
		// The whole taskheader scan runs inside the "DB_TASKS" section, so record reads are not
		// interleaved with other code that holds it.
		WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
		try
		{
			// The read starts at the first record for the user's ID on the userid key, and the
			// loop leaves at the first record of another user, so it relies on reading in that
			// key's order.
			WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("userid"), GWDPFreedom_Mobile.vWD_gsUserID);
			while (!WDAPIHF.hEnDehors().getBoolean())
			{
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").opDiff(GWDPFreedom_Mobile.vWD_gsUserID))
					break;
				// A task lands in exactly one view: status 250 or above only in history, e.g. 250
				// in history and 249 in the current list.
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").opSupEgal(250) == GWDPFreedom_Mobile.vWD_gbHistoryView.getBoolean())
				{
					// ajouterLigne returns the new row number, which indexes garTasks: column 1
					// holds the task header ID and column 2 the short text shown on the button.
					vWD_nRow.setValeur(zone.ajouterLigne());
					GWDPFreedom_Mobile.vWD_garTasks.get(vWD_nRow).get(1).setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader"));
					GWDPFreedom_Mobile.vWD_garTasks.get(vWD_nRow).get(2).setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort"));
					zone.getLigne(vWD_nRow.getInt()).getChamp("TaskButton").setValeur(GWDPFreedom_Mobile.vWD_garTasks.get(vWD_nRow).get(2));
				}
				WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
			}
		}
		finally
		{
			WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
		}
		// The rebuild flag is cleared only after the list has been refilled.
		GWDPFreedom_Mobile.vWD_gbTaskHeaderRebuild.setValeur(false);
	}	// fin de fWD_fillTaskList


	// The actions of the open task, one row per garTaskAction row
	public void fWD_fillActionList()
	{
		GWDFIActionListInternalWindow.GWDMultilineActionList zone = GWDPFreedom_Mobile.getInstance().getActionListInternalWindow().mWD_MultilineActionList;
		WDObjet vWD_nRow = new WDEntier4(1);

		// The open task's short text heads plane 5.
		mWD_stcTaskShort.setValeur(GWDPFreedom_Mobile.vWD_gsTaskShort);
		zone.supprimerTout();
		// Rows run from 1 to gnTaskActionLines, and row numbers restart at 1 after supprimerTout,
		// so getLigne(nRow) reaches the row just added; with 0 lines the list stays empty.
		while (vWD_nRow.opInfEgal(GWDPFreedom_Mobile.vWD_gnTaskActionLines))
		{
			zone.ajouterLigne();
			zone.getLigne(vWD_nRow.getInt()).getChamp("ActionButton").setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nRow).get(2));
			vWD_nRow.opInc();
		}
	}	// fin de fWD_fillActionList


	// A task row chosen: the task is loaded and its actions shown
	public void fWD_btn_tblTaskList_proc(WDObjet pnRow)
	{
		pnRow = WDParametre.traiterParametre(pnRow, 1, false, 8);
		// garTasks column 1 holds the task header ID that the task extraction works on.
		GWDPFreedom_Mobile.vWD_gnTaskHeaderID.setValeur(GWDPFreedom_Mobile.vWD_garTasks.get(pnRow).get(1));
		// The plane changes only when the extraction reports success; otherwise the task list
		// stays on screen.
		if (GWDCPTaskXMLprocessing.fWD_extractTaskXML_ALL().getBoolean())
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(5));
	}	// fin de fWD_btn_tblTaskList_proc


	// An action row chosen: its entry fields and reasons (plane 6), or completed at once when it
	// has neither; a picture field is the signature of plane 20, signed before completing
	public void fWD_btn_tblActionList_proc(WDObjet pnRow)
	{
		WDObjet vWD_nField = new WDEntier4(1);
		WDObjet vWD_nLine = new WDEntier4();
		WDChamp vWD_champ;

		pnRow = WDParametre.traiterParametre(pnRow, 1, false, 8);
		// Reason, signature line and field count are reset first, so nothing from the previous
		// action leaks into this one.
		vWD_gnActionRow.setValeur(pnRow);
		vWD_gsActionReason.setValeur("");
		vWD_gnSignatureField.setValeur(0);
		GWDPFreedom_Mobile.vWD_gnActionFldConfLines.setValeur(0);
		// Entry fields of an earlier action are hidden
		while (vWD_nField.opInfEgal(vWD_gnEntryClones))
		{
			((WDChamp) WDIndirection.get(new WDChaineA("edtEntry").opPlus(vWD_nField).getString(), 4)).setVisible(false);
			vWD_nField.opInc();
		}
		vWD_nField.setValeur(1);
		while (vWD_nField.opInfEgal(GWDPFreedom_Mobile.vWD_gnActionFieldsLine))
		{
			// A field belongs to the action when garActionFields column 1 equals column 6 of the
			// chosen garTaskAction row.
			if (GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(1).opEgal(GWDPFreedom_Mobile.vWD_garTaskAction.get(pnRow).get(6)))
			{
				vWD_nLine.setValeur(GWDPFreedom_Mobile.vWD_gnActionFldConfLines.opPlus(1));
				GWDPFreedom_Mobile.vWD_gnActionFldConfLines.setValeur(vWD_nLine);
				// Columns read by CompileTransaction: 1 name, 2 prompt, 3 calc, 5 type, 14 control
				GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(1).setValeur(GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(2));
				GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(2).setValeur(GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(3));
				GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(3).setValeur(GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(9));
				GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(5).setValeur(GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(6));
				GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(14).setValeur(new WDChaineA("edtEntry").opPlus(vWD_nLine));
				if (vWD_nLine.opSup(vWD_gnEntryClones))
				{
					mWD_edtEntry.cloner(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(14).getString());
					vWD_gnEntryClones.setValeur(vWD_nLine);
				}
				// A picture is signed on plane 20, in edtSignature
				if (GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(6).opEgal("picture"))
				{
					// A picture line keeps its clone, but column 14 now names edtSignature, so
					// reset and focus act on the signature pad; when an action has several picture
					// fields, the last one is remembered.
					GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(14).setValeur("edtSignature");
					vWD_gnSignatureField.setValeur(vWD_nLine);
				}
				else
				{
					// The control is found by the name in column 14 and gets the prompt from
					// column 2 as its caption.
					vWD_champ = (WDChamp) WDIndirection.get(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(14).getString(), 4);
					vWD_champ.setLibelle(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(2).getString());
					vWD_champ.setVisible(true);
					// The value stored when the action was done before, else the task's own value
					if (GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(16).opDiff(""))
						vWD_champ.setValeur(GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(16));
					else
						vWD_champ.setValeur(GWDPFreedom_Mobile.vWD_garActionFields.get(vWD_nField).get(14));
				}
			}
			vWD_nField.opInc();
		}
		// The action's reasons, one row each
		mWD_MultilineReasonList.supprimerTout();
		// Counter restarted to scan the reasons from row 1.
		vWD_nField.setValeur(1);
		while (vWD_nField.opInfEgal(GWDPFreedom_Mobile.vWD_gnActionReasonLine))
		{
			// Reasons use the same matching rule as the fields: column 1 against column 6 of the
			// action row.
			if (GWDPFreedom_Mobile.vWD_garActionReason.get(vWD_nField).get(1).opEgal(GWDPFreedom_Mobile.vWD_garTaskAction.get(pnRow).get(6)))
				mWD_MultilineReasonList.getLigne(mWD_MultilineReasonList.ajouterLigne()).getChamp("ReasonButton").setValeur(GWDPFreedom_Mobile.vWD_garActionReason.get(vWD_nField).get(2));
			vWD_nField.opInc();
		}
		// Plane 6 when there is something to enter or pick besides the signature
		if (GWDPFreedom_Mobile.vWD_gnActionFldConfLines.opSup(vWD_gnSignatureField.opSup(0) ? 1 : 0) | mWD_MultilineReasonList.getNombreLignes() > 0)
		{
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(6));
			// Focus is set after the switch, on the first configured field.
			fWD_gotoEntryField_First();
		}
		else
			fWD_completeAction();
	}	// fin de fWD_btn_tblActionList_proc


	// A reason picked: the action is completed with it
	public void fWD_btn_tblReasonList_proc(WDObjet pnRow)
	{
		pnRow = WDParametre.traiterParametre(pnRow, 1, false, 8);
		// The reason is the caption of the chosen row's button; the signature detour in
		// fWD_completeAction still applies.
		vWD_gsActionReason.setValeur(mWD_MultilineReasonList.getLigne(pnRow.getInt()).getChamp("ReasonButton"));
		fWD_completeAction();
	}	// fin de fWD_btn_tblReasonList_proc


	// Completes the action being entered, on the chosen task's record, with the reason picked; an
	// action with a signature goes to plane 20 first, with the field's prompt as the caption
	public void fWD_completeAction()
	{
		// The first call, from plane 6 or the action list, goes to the signature plane; after
		// Accept the window is on 20, so the same call goes on to complete the action.
		if (vWD_gnSignatureField.opSup(0) & getProp(EWDPropriete.PROP_PLAN).opDiff(20))
		{
			// The caption is the prompt in column 2 of the signature's line.
			mWD_edtSigCaption.setValeur(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_gnSignatureField).get(2));
			mWD_edtSignature.setValeur("");
			WDAPIDessin.dDebutDessin(mWD_edtSignature);
			WDAPIDessin.dStylo(0, GWDPFreedom_Mobile.vWD_gnPenSize.getInt(), GWDPFreedom_Mobile.vWD_gnBrushColor.getInt());
			// The pad, pen and counter are reset, so Accept refuses until something has been drawn
			// for this action.
			GWDPFreedom_Mobile.vWD_gnDrawnPixels.setValeur(0);
			fWD_quickPlaneChange(new WDEntier4(20));
			return;
		}
		// The task is looked up by gnTaskHeaderID first, then actionCompleted receives the action
		// row and the reason.
		GWDCPGlobal.fWD_findTask(GWDPFreedom_Mobile.vWD_gnTaskHeaderID);
		GWDCPGlobal.fWD_actionCompleted(vWD_gnActionRow, vWD_gsActionReason);
		// The reason is cleared, so a later completion without a picked reason sends none.
		vWD_gsActionReason.setValeur("");
	}	// fin de fWD_completeAction


	// Clears the entry fields of plane 6
	public void fWD_resetActionFields()
	{
		WDObjet vWD_nLine = new WDEntier4(1);

		// Each configured line's control is emptied, including edtSignature when a line is a
		// picture.
		while (vWD_nLine.opInfEgal(GWDPFreedom_Mobile.vWD_gnActionFldConfLines))
		{
			WDIndirection.get(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nLine).get(14).getString(), 4).setValeur("");
			vWD_nLine.opInc();
		}
	}	// fin de fWD_resetActionFields


	public void fWD_gotoEntryField_First()
	{
		// With no configured lines nothing gets focus; when the first field is a picture, the
		// signature pad gets it.
		if (GWDPFreedom_Mobile.vWD_gnActionFldConfLines.opSup(0))
			((WDChamp) WDIndirection.get(GWDPFreedom_Mobile.vWD_garActionFldConf.get(1).get(14).getString(), 4)).prendreFocus();
	}	// fin de fWD_gotoEntryField_First


	// One cell of the status bar ("Comms", "GPS", else the shift); the level would colour it
	public void fWD_redrawSingleStatus(WDObjet psTab, WDObjet psText, WDObjet pnLevel)
	{
		psTab = WDParametre.traiterParametre(psTab, 1, false, 19);
		psText = WDParametre.traiterParametre(psText, 2, false, 19);
		// Any tab other than "Comms" and "GPS" writes into the shift cell.
		if (psTab.opEgal("Comms"))
			mWD_stcComms.setValeur(psText);
		else if (psTab.opEgal("GPS"))
			mWD_stcGPS.setValeur(psText);
		else
			mWD_stcShift.setValeur(psText);
	}	// fin de fWD_redrawSingleStatus


	// Closes the app: the threads see the closing flags and stop, then the window closes
	public void fWD_runClose()
	{
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("wMainWindowAndroid: RunClose"), new WDEntier4(1));
		// The pending action and the closing flag are set before fermer, so both timer procedures
		// stop work on their next tick.
		GWDPFreedom_Mobile.vWD_gsPendingAction.setValeur("CLOSE");
		GWDPFreedom_Mobile.vWD_gbWindowClosing.setValeur(true);
		fermer();
	}	// fin de fWD_runClose


	class GWDstcComms extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("stcComms");
			super.setPlan(0);
			super.terminerInitialisation();
		}
	}

	class GWDstcGPS extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("stcGPS");
			super.setPlan(0);
			super.terminerInitialisation();
		}
	}

	class GWDstcShift extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("stcShift");
			super.setPlan(0);
			super.terminerInitialisation();
		}
	}

	/**
	 * Visibility is decided by fWD_quickPlaneChange each time plane 1 is shown.
	 */
	class GWDedtOwnerID extends WDChampSaisie {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("edtOwnerID");
			super.setLibelle("Owner ID");
			super.setPlan(1);
			super.terminerInitialisation();
		}
	}

	class GWDedtUserID extends WDChampSaisie {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("edtUserID");
			super.setLibelle("User ID");
			super.setPlan(1);
			super.terminerInitialisation();
		}
	}

	class GWDedtPassword extends WDChampSaisie {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("edtPassword");
			super.setLibelle("Password");
			super.setPlan(1);
			super.terminerInitialisation();
		}
	}

	class GWDstcLogonReason extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("stcLogonReason");
			super.setPlan(1);
			super.terminerInitialisation();
		}
	}

	class GWDbtnLogon extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnLogon");
			super.setLibelle("Log on");
			super.setPlan(1);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		// Saves the owner (when asked) and the user, logs on, purges the user's history and shows the task list
		@Override
		public void clic()
		{
			// The owner is saved only when its field was shown, that is, while the stored owner
			// was empty.
			if (mWD_edtOwnerID.isVisible())
			{
				GWDCPGlobal.fWD_saveParam(new WDChaineA("OwnerID"), mWD_edtOwnerID);
				GWDPFreedom_Mobile.vWD_gsOwnerID.setValeur(mWD_edtOwnerID);
			}
			// The last user is saved at each log-on; the password only goes into gsPassword and is
			// not passed to saveParam.
			GWDCPGlobal.fWD_saveParam(new WDChaineA("LastUser"), mWD_edtUserID);
			GWDPFreedom_Mobile.vWD_gsUserID.setValeur(mWD_edtUserID);
			GWDPFreedom_Mobile.vWD_gsPassword.setValeur(mWD_edtPassword);
			GWDPFreedom_Mobile.vWD_gbLoggedOn.setValeur(true);
			GWDCPGlobal.fWD_deleteFromHistory();
			// Entering with pnFrom 0 and target 3 rebuilds the current task list for the new user.
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(3));
		}
	}

	class GWDIWTaskList extends WDChampFenetreInterne {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("IWTaskList");
			super.setPlan(3);
			// The field shows the project's task list window, which is why fWD_fillTaskList
			// reaches its zone through the project.
			super.changerSource(GWDPFreedom_Mobile.getInstance().mWD_TaskListInternalWindow);
			super.terminerInitialisation();
		}
	}

	class GWDbtnHistory extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnHistory");
			super.setLibelle("History");
			super.setPlan(3);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		// Switches between the current tasks (3) and the history (19)
		@Override
		public void clic()
		{
			// The target follows the history flag that fWD_lpP00_PlaneOnChange set on the previous
			// switch.
			if (GWDPFreedom_Mobile.vWD_gbHistoryView.getBoolean())
				fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(3));
			else
				fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(19));
		}
	}

	class GWDstcTaskShort extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("stcTaskShort");
			super.setPlan(5);
			super.terminerInitialisation();
		}
	}

	class GWDIWActionList extends WDChampFenetreInterne {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("IWActionList");
			super.setPlan(5);
			// The action list window comes from the project, and fWD_fillActionList fills its zone
			// the same way.
			super.changerSource(GWDPFreedom_Mobile.getInstance().mWD_ActionListInternalWindow);
			super.terminerInitialisation();
		}
	}

	class GWDbtnTasks extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnTasks");
			super.setLibelle("Tasks");
			super.setPlan(5);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			// Always returns to the current tasks, never to history, and refills the list.
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(3));
		}
	}

	// Model of the entry fields, cloned once per field of the action
	class GWDedtEntry extends WDChampSaisie {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("edtEntry");
			super.setPlan(6);
			// The model stays hidden; only its clones edtEntry1, edtEntry2 and so on are shown.
			super.setVisibleInitial(false);
			super.terminerInitialisation();
		}
	}

	class GWDbtnConfirm extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnConfirm");
			super.setLibelle("Confirm");
			super.setPlan(6);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			// Confirm takes the same path as a completion without a reason, including the
			// signature detour.
			fWD_completeAction();
		}
	}

	class GWDChangeText extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("ChangeText");
			super.setPlan(14);
			super.terminerInitialisation();
		}
	}

	class GWDbtnChangeOK extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnChangeOK");
			super.setLibelle("OK");
			super.setPlan(14);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		// The change is seen: its update log entry loses its notification type, back to the saved plane
		@Override
		public void clic()
		{
			// The scan starts at the user's first updatelog entry on the destid key and ends at
			// another user's entry or past the end.
			WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("updatelog"), WDAPIHF.getRubriqueSansCasseNiAccent("destid"), GWDPFreedom_Mobile.vWD_gsUserID);
			while (!WDAPIHF.hEnDehors().getBoolean() && WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("destid").opEgal(GWDPFreedom_Mobile.vWD_gsUserID))
			{
				// Only the entry with the saved notification ID is changed, and the loop stops
				// after writing it.
				if (WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("updatelogid").opEgal(GWDPFreedom_Mobile.vWD_gnNotifyuserChanges_UpdateLogID))
				{
					WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype").setValeur("");
					WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
					break;
				}
				WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
			}
			// pnFrom 0 makes the return apply whatever plane is showing; if the saved plane is 3
			// or 19, the task list is rebuilt.
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), GWDPFreedom_Mobile.vWD_gnSavedPlane);
		}
	}

	class GWDNavDesc extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("NavDesc");
			super.setPlan(17);
			super.terminerInitialisation();
		}
	}

	class GWDNavLocation extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("NavLocation");
			super.setPlan(17);
			super.terminerInitialisation();
		}
	}

	class GWDbtnNavigate extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnNavigate");
			super.setLibelle("Navigate");
			super.setPlan(17);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		// The project's chooser: Waze 1, Google 2, Cancel 3; then back to the actions
		@Override
		public void clic()
		{
			// The project's dialog number 0 returns the button pressed.
			WDObjet vWD_nChoice = GWDPFreedom_Mobile.getInstance().afficherDialogue(0);
			if (vWD_nChoice.opEgal(1))
				GWDCPJava.NavWaze("ll", mWD_NavLocation.getString());
			else if (vWD_nChoice.opEgal(2))
				GWDCPJava.NavGoogle("q", mWD_NavLocation.getString());
			// Any choice, including cancel, returns to plane 5 without rebuilding the task.
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(5));
		}
	}

	// Logs off: the comms thread signs the user off, NotifyuserChanges shows the log-on plane
	class GWDbtnLogoff extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnLogoff");
			super.setLibelle("Log off");
			super.setPlan(3);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("wMainWindowAndroid: Log off ").opPlus(GWDPFreedom_Mobile.vWD_gsUserID), new WDEntier4(1));
			// Only the user and password are cleared here; the plane is left as it is.
			GWDPFreedom_Mobile.vWD_gsUserID.setValeur("");
			GWDPFreedom_Mobile.vWD_gsPassword.setValeur("");
		}
	}

	class GWDbtnAbout extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnAbout");
			super.setLibelle("About");
			super.setPlan(1);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			// The About plane is reached by a quick change, with no list to rebuild.
			fWD_quickPlaneChange(new WDEntier4(9));
		}
	}

	class GWDIWAbout extends WDChampFenetreInterne {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("IWAbout");
			super.setPlan(9);
			super.changerSource(GWDPFreedom_Mobile.getInstance().mWD_AboutInternalWindow);
			super.terminerInitialisation();
		}
	}

	class GWDbtnAboutBack extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnAboutBack");
			super.setLibelle("Back");
			super.setPlan(9);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			// Returning through fWD_quickPlaneChange re-applies the owner field's visibility and
			// the registration reason.
			fWD_quickPlaneChange(new WDEntier4(1));
		}
	}

	// The reasons of the action being completed, one button each
	class GWDMultilineReasonList extends WDZoneMultiligne {
		@Override
		protected LigneZMLDynamique creerLigneDynamique()
		{
			return new GWDMultilineReasonList_Ligne1();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("MultilineReasonList");
			// The reason list is on plane 6 with the entry fields; fWD_btn_tblActionList_proc
			// empties and fills it for each action.
			super.setPlan(6);
			activerEcoute();
			initialiserSousObjets();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurSelection();}

		// Row selection: completes the action with the row's reason
		@Override
		public void selectionLigne()
		{
			super.selectionLigne();
			// The zone's value is passed as the row whose reason is used.
			fWD_btn_tblReasonList_proc(WDContexte.getMoiMeme().getValeur());
		}

		class GWDMultilineReasonList_Ligne1 extends LigneZMLDynamique {

			/**
			 * Each row's button is created with the row, so every reason row has its own button.
			 */
			public GWDReasonButton mWD_ReasonButton = new GWDReasonButton();

			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
				mWD_ReasonButton.initialiserObjet();
				super.ajouterChamp(mWD_ReasonButton);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				initialiserSousObjets();
				super.terminerInitialisation();
			}

			class GWDReasonButton extends WDBouton {
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setNom("ReasonButton");
					super.setPlan(0);
					super.terminerInitialisation();
				}
			}
		}
	}

	// Back to the action list without completing the action
	class GWDbtnBack extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnBack");
			super.setLibelle("Back");
			super.setPlan(6);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			// The picked reason and entered values stay until the next action row resets them.
			fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(5));
		}
	}

	// The signature pad: the finger draws in the pen of gnPenSize, gnDrawnPixels counts what is drawn
	class GWDedtSignature extends WDImage {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("edtSignature");
			// The pad is 311 by 110 and is used as the drawing target opened by
			// fWD_completeAction.
			super.setTailleInitiale( 311, 110);
			super.setPlan(20);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurSouris();}

		@Override
		public void boutonGaucheBas()
		{
			// Stores the touch point as the start of the next segment.
			GWDPFreedom_Mobile.vWD_gnX.setValeur(WDAPISouris.sourisPosX());
			GWDPFreedom_Mobile.vWD_gnY.setValeur(WDAPISouris.sourisPosY());
		}

		@Override
		public void mouvementSouris()
		{
			// Each move draws a segment from the last point and adds its x and y distances, e.g.
			// (10,20) to (13,16) adds 3 + 4 = 7.
			WDAPIDessin.dLigne(GWDPFreedom_Mobile.vWD_gnX.getInt(), GWDPFreedom_Mobile.vWD_gnY.getInt(), WDAPISouris.sourisPosX().getInt(), WDAPISouris.sourisPosY().getInt());
			GWDPFreedom_Mobile.vWD_gnDrawnPixels.setValeur(GWDPFreedom_Mobile.vWD_gnDrawnPixels.opPlus(WDAPIMath.abs(WDAPISouris.sourisPosX().opMoins(GWDPFreedom_Mobile.vWD_gnX))).opPlus(WDAPIMath.abs(WDAPISouris.sourisPosY().opMoins(GWDPFreedom_Mobile.vWD_gnY))));
			// The current point becomes the start of the next segment.
			boutonGaucheBas();
		}
	}

	class GWDedtSigCaption extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("edtSigCaption");
			super.setPlan(20);
			super.terminerInitialisation();
		}
	}

	// The signature is saved where CompileTransaction packs it, then the action is completed
	class GWDbtnSigAccept extends WDBouton {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("btnSigAccept");
			super.setLibelle("Accept");
			super.setPlan(20);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			super.activerEcouteurClic();}

		@Override
		public void clic()
		{
			// A pad with no drawn length cannot be accepted.
			if (GWDPFreedom_Mobile.vWD_gnDrawnPixels.opEgal(0))
			{
				WDAPIDialogue.info("Please sign before accepting");
				return;
			}
			// The signature is always saved as "package.jpg" in the log directory; on the next
			// call the window is on plane 20, so fWD_completeAction completes the action.
			WDAPIDessin.dSauveImageJPEG(mWD_edtSignature, GWDPFreedom_Mobile.vWD_gsLogDirectory.opPlus("package.jpg").getString());
			fWD_completeAction();
		}
	}
}
