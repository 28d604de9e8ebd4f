/*
 * Defines the project object for an Android app built on the wdjava framework: it registers nine
 * procedure collections, one main window and three internal windows, creates the program's global
 * variables and returns the fixed settings the framework reads at start-up. The constructor
 * records collections and windows by name, then initCollections, initClasses and trtInitProjet set
 * up the collections, the XML class and every global, and terminaisonCollections releases the
 * collections in reverse order. Globals are public static fields shared by all other code, and
 * each is also registered by name with the framework. Each field holds only a placeholder until
 * trtInitProjet has created it. Lifecycle hooks log background, foreground and closing events, and
 * an automatic procedure hook delegates to the global collection.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import co.uk.belrator.freedom_mobile.R;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIExe;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauAssociatif;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

/**
 * Extends WDProjet so the framework can drive the app through the overridden hooks below.
 * getInstance depends on the framework having stored the running project in the inherited
 * ms_instance.
 */
public class GWDPFreedom_Mobile extends WDProjet
{
	/**
	 * Casts the inherited ms_instance to this class. The result is this project only after the
	 * framework has created and stored it; before that, the method returns whatever ms_instance
	 * holds.
	 */
	static public GWDPFreedom_Mobile getInstance()
	{
		return (GWDPFreedom_Mobile) ms_instance;
	} //fin de getInstance

	/**
	 * Every global from here down starts as the shared WDVarNonAllouee.ref placeholder, and
	 * trtInitProjet replaces it with a typed value. Code that reads one before that method runs
	 * still gets the placeholder. So does code reading a global that comes after the failing step
	 * when initialisation stopped on an exception.
	 */
	static public WDObjet vWD_gbCommsThreadRunning = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbSocketThreadRunning = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbGPSProcessThreadRunning = WDVarNonAllouee.ref;
	/**
	 * Starts at 0 in trtInitProjet; it is a WDEntier4 counter, not a flag like the thread-running
	 * booleans above it.
	 */
	static public WDObjet vWD_gnCommsHeartbeatCount = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbInitialised = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbInitialised_PART1 = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbRestarting = WDVarNonAllouee.ref;
	/**
	 * trtInitProjet sets this to a one-character string whose character code is 0, not to a
	 * zero-length string.
	 */
	static public WDObjet vWD_csEmpty = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsGPSThread = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsCommsThread = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbDebug = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbUserBusy = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsPlatform = WDVarNonAllouee.ref;
	/**
	 * Most task and action tables are paired with a WDEntier4 line or count global beside them,
	 * and trtInitProjet starts each count at 0. garTasks and garClonedControls have no such
	 * partner.
	 */
	static public WDObjet vWD_garTaskHeader = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbTaskHeaderRebuild = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskHeaderLine = WDVarNonAllouee.ref;
	static public WDObjet vWD_garTaskDetail = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskDetailLine = WDVarNonAllouee.ref;
	static public WDObjet vWD_garTasks = WDVarNonAllouee.ref;
	static public WDObjet vWD_garTaskAction = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskActionLines = WDVarNonAllouee.ref;
	static public WDObjet vWD_garActionFields = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnActionFieldsLine = WDVarNonAllouee.ref;
	static public WDObjet vWD_garActionCompleteData = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnActionCompleteDataLines = WDVarNonAllouee.ref;
	static public WDObjet vWD_garActionReason = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnActionReasonLine = WDVarNonAllouee.ref;
	static public WDObjet vWD_garActionFldConf = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnActionFldConfLines = WDVarNonAllouee.ref;
	static public WDObjet vWD_garClonedControls = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnDatabaseUpgradeInProgress = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsDatabaseUpgradeStatus = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsNameSQLiteDatabase_OLD = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsLastProc = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsLastGPSProc = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbHistoryView = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsServerDomain = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsServerIP = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsServerPort = WDVarNonAllouee.ref;
	static public WDObjet vWD_garParams = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsRegReason = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsOwnerID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsUserID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsPassword = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbLoggedOn = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsPendingAction = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsCommsVersion = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskHeaderID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbLocked = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnSavedPlane = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsTaskShort = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsCurrentActionName = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskUpdateCount = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskUpdateCountAcceptedSound = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskUpdateCountAcceptedChanges = WDVarNonAllouee.ref;
	/**
	 * trtInitProjet moves this date-time back 999 seconds from its initial value rather than
	 * leaving it at the default.
	 */
	static public WDObjet vWD_gdtLastPlaySound = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbWindowClosing = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnMouseXPos = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnMouseYPos = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsExeVersion = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsDeviceAndroidID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnBrushColor = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnPenSize = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnX = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnY = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnDrawnPixels = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbHasActionFields = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsFreedomMobDirectory = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsOutboundFileDirectory = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsLogDirectory = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsResourcesDirectory = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbCommsSignedOn = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbConnectFailed = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbConnected = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbGPRSActive = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbInvalidLogonDetails = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbServerClosingSocket = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbDisconnectRequest = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnSatNavStatus = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnBackPlane = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnActionValuesFromPlane = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbOptionsActive = WDVarNonAllouee.ref;
	static public WDObjet vWD_CntSQLiteDatabaseCurrent = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnNotifyuserChanges_UpdateLogID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsStatus1 = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsStatus2 = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsStatus3 = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnLevel1 = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnLevel2 = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnLevel3 = WDVarNonAllouee.ref;
	/**
	 * Holds a WDInstance wrapping a WDGeoPosition once initialised, not a plain value like most
	 * globals here.
	 */
	static public WDObjet vWD_gMyPosition = WDVarNonAllouee.ref;
	static public WDObjet vWD_gMYPositionDT_UTC = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtOpenedGPS = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtGPSThreadLast = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtLastGetPosition = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtLastNotify = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtLastNotifyFullCheck = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnBatteryLevel = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnPowerAC = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsThreadAction = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsAwaitingAckRef = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsLastPacketID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsThreadName = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbThreadBroken = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsSocketRead = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsSocketName = WDVarNonAllouee.ref;
	/**
	 * Becomes a WDBuffer, the only buffer-typed global, while gsSocketRead beside it is a string.
	 */
	static public WDObjet vWD_gbufferSocketWrite = WDVarNonAllouee.ref;
	static public WDObjet vWD_goXML = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnGPSProcessStatus = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnGPSStatus = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtGPSFixLast = WDVarNonAllouee.ref;
	static public WDObjet vWD_gdtGPSThreadList = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsTaskShift_ID = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskHeaderID_shift = WDVarNonAllouee.ref;
	static public WDObjet vWD_gsTaskShift_short = WDVarNonAllouee.ref;
	static public WDObjet vWD_gnTaskShift_status = WDVarNonAllouee.ref;
	static public WDObjet vWD_gIsPhoneMuted = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbPermissions = WDVarNonAllouee.ref;
	static public WDObjet vWD_gbLocationAccess = WDVarNonAllouee.ref;

	/**
	 * Created together with the project object. The constructor also registers this same object by
	 * name as the main window, and getwMainWindowAndroid returns it.
	 */
	public GWDFwMainWindowAndroid mWD_wMainWindowAndroid = new GWDFwMainWindowAndroid();

	public GWDFwMainWindowAndroid getwMainWindowAndroid()
	{
		// checkOuverture runs on every call before the window is returned, so each access passes
		// through that framework check instead of handing out the bare field.
		mWD_wMainWindowAndroid.checkOuverture();
		return mWD_wMainWindowAndroid;
	}	// fin de getwMainWindowAndroid

	/**
	 * Used only as a fallback. getTaskListInternalWindow returns the copy held by the current call
	 * context when one exists under the registered name.
	 */
	public GWDFITaskListInternalWindow mWD_TaskListInternalWindow = new GWDFITaskListInternalWindow();


	public GWDFITaskListInternalWindow getTaskListInternalWindow()
	{
		// Looks the window up by the same text passed to ajouterFenetreInterne in the constructor.
		// If either name changes without the other, the lookup misses and the method quietly
		// returns the field instead.
		WDContexte contexte = WDAppelContexte.getContexte();
		GWDFITaskListInternalWindow fenetre = (GWDFITaskListInternalWindow) contexte.getFenetreInterne("TaskListInternalWindow");
		// A null result means the current context has no internal window under that name. In that
		// case the field instance is returned, so the method never returns null.
		if (fenetre == null)
			fenetre = mWD_TaskListInternalWindow;
		return fenetre;

	}	// fin de getTaskListInternalWindow

	/**
	 * Fallback instance for getActionListInternalWindow, used only when the current context holds
	 * none under its registered name.
	 */
	public GWDFIActionListInternalWindow mWD_ActionListInternalWindow = new GWDFIActionListInternalWindow();


	public GWDFIActionListInternalWindow getActionListInternalWindow()
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		// Uses the same name the constructor registers. A mismatch would always fall through to
		// the field instance.
		GWDFIActionListInternalWindow fenetre = (GWDFIActionListInternalWindow) contexte.getFenetreInterne("ActionListInternalWindow");
		if (fenetre == null)
			fenetre = mWD_ActionListInternalWindow;
		return fenetre;

	}	// fin de getActionListInternalWindow

	/**
	 * Fallback instance for getAboutInternalWindow, returned when the context lookup finds
	 * nothing.
	 */
	public GWDFIAboutInternalWindow mWD_AboutInternalWindow = new GWDFIAboutInternalWindow();


	public GWDFIAboutInternalWindow getAboutInternalWindow()
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		// Same lookup-then-fallback pattern as the other two internal-window getters. The name
		// must match the one given to ajouterFenetreInterne.
		GWDFIAboutInternalWindow fenetre = (GWDFIAboutInternalWindow) contexte.getFenetreInterne("AboutInternalWindow");
		if (fenetre == null)
			fenetre = mWD_AboutInternalWindow;
		return fenetre;

	}	// fin de getAboutInternalWindow

	public GWDPFreedom_Mobile()
	{
		setLangueProjet(new int[] {2},new int[] {1}, 2, false);
		// Collections are added in the index order noted at the end of each line, 0 to 8.
		// initCollections initialises them in this same order, and terminaisonCollections releases
		// them in exactly the reverse order.
		ajouterCollectionProcedures(GWDCPSOAP_calls_and_main_threads.getInstance()); //0
		ajouterCollectionProcedures(GWDCPRegistry.getInstance()); //1
		ajouterCollectionProcedures(GWDCPParams.getInstance()); //2
		ajouterCollectionProcedures(GWDCPLogging.getInstance()); //3
		ajouterCollectionProcedures(GWDCPScanner.getInstance()); //4
		ajouterCollectionProcedures(GWDCPJava.getInstance()); //5
		ajouterCollectionProcedures(GWDCPGPS.getInstance()); //6
		ajouterCollectionProcedures(GWDCPTaskXMLprocessing.getInstance()); //7
		ajouterCollectionProcedures(GWDCPGlobal.getInstance()); //8
		// The main window is registered together with its object, while the three internal windows
		// are registered by name only. The get…InternalWindow methods later find them through the
		// call context by these same names.
		ajouterFenetre("wMainWindowAndroid", mWD_wMainWindowAndroid);
		ajouterFenetreInterne("TaskListInternalWindow");
		ajouterFenetreInterne("ActionListInternalWindow");
		ajouterFenetreInterne("AboutInternalWindow");
	}	// fin de GWDPFreedom_Mobile

	/**
	 * Calls each collection's static init in the order the constructor registered them,
	 * SOAP_calls_and_main_threads first and Global last.
	 */
	@Override
	public void initCollections()
	{
		GWDCPSOAP_calls_and_main_threads.init();
		GWDCPRegistry.init();
		GWDCPParams.init();
		GWDCPLogging.init();
		GWDCPScanner.init();
		GWDCPJava.init();
		GWDCPGPS.init();
		GWDCPTaskXMLprocessing.init();
		GWDCPGlobal.init();
	}	// fin de initCollections

	@Override
	public void initClasses()
	{
		// GWDCoXML is the only class initialised here, and trtInitProjet creates an instance of it
		// for the goXML global.
		GWDCoXML.init();
	}	// fin de initClasses

	@Override
	public void trtInitProjet()
	{
		// Automatic non-fatal error handling is switched on before the try block, so it covers
		// every initialisation step below.
		WDAppelContexte.getContexte().activerGestionAutoErreurNonFatale(2, null);
		// Each global follows the same steps: create a typed value, optionally give it a start
		// value, then register it with ajouterVariableGlobale under its name without the vWD_
		// prefix. The framework can then resolve it by that name. A global must be created before
		// it is registered, or the placeholder object would be registered instead.
		try{
			vWD_gbCommsThreadRunning = new WDBooleen();
			vWD_gbCommsThreadRunning.setValeur(false);
			super.ajouterVariableGlobale("gbCommsThreadRunning", vWD_gbCommsThreadRunning);
			vWD_gbSocketThreadRunning = new WDBooleen();
			vWD_gbSocketThreadRunning.setValeur(false);
			super.ajouterVariableGlobale("gbSocketThreadRunning", vWD_gbSocketThreadRunning);
			vWD_gbGPSProcessThreadRunning = new WDBooleen();
			vWD_gbGPSProcessThreadRunning.setValeur(false);
			super.ajouterVariableGlobale("gbGPSProcessThreadRunning", vWD_gbGPSProcessThreadRunning);
			vWD_gnCommsHeartbeatCount = new WDEntier4();
			vWD_gnCommsHeartbeatCount.setValeur(0);
			super.ajouterVariableGlobale("gnCommsHeartbeatCount", vWD_gnCommsHeartbeatCount);
			vWD_gbInitialised = new WDBooleen();
			vWD_gbInitialised.setValeur(false);
			super.ajouterVariableGlobale("gbInitialised", vWD_gbInitialised);
			vWD_gbInitialised_PART1 = new WDBooleen();
			vWD_gbInitialised_PART1.setValeur(false);
			super.ajouterVariableGlobale("gbInitialised_PART1", vWD_gbInitialised_PART1);
			vWD_gbRestarting = new WDBooleen();
			vWD_gbRestarting.setValeur(false);
			super.ajouterVariableGlobale("gbRestarting", vWD_gbRestarting);
			vWD_csEmpty = new WDChaineA();
			// caract(0) returns the character with code 0, so csEmpty ends up one character long.
			vWD_csEmpty.setValeur(WDAPIChaine.caract(0));
			super.ajouterVariableGlobale("csEmpty", vWD_csEmpty);
			vWD_gsGPSThread = new WDChaineA();
			// Fixed thread names are held in globals, so other code can read them instead of
			// repeating the literals.
			vWD_gsGPSThread.setValeur("GPSThread");
			super.ajouterVariableGlobale("gsGPSThread", vWD_gsGPSThread);
			vWD_gsCommsThread = new WDChaineA();
			vWD_gsCommsThread.setValeur("CommsThread");
			super.ajouterVariableGlobale("gsCommsThread", vWD_gsCommsThread);
			vWD_gbDebug = new WDBooleen();
			vWD_gbDebug.setValeur(false);
			super.ajouterVariableGlobale("gbDebug", vWD_gbDebug);
			vWD_gbUserBusy = new WDBooleen();
			vWD_gbUserBusy.setValeur(false);
			super.ajouterVariableGlobale("gbUserBusy", vWD_gbUserBusy);
			vWD_gsPlatform = new WDChaineA();
			vWD_gsPlatform.setValeur("Android");
			super.ajouterVariableGlobale("gsPlatform", vWD_gsPlatform);
			// Two dimensions with sizes 0 and 9, so the header table starts with no rows and nine
			// columns. The last two constructor arguments are passed through unchanged.
			vWD_garTaskHeader = new WDTableauSimple(2,new int[] {0,9},0, 19);
			super.ajouterVariableGlobale("garTaskHeader", vWD_garTaskHeader);
			vWD_gbTaskHeaderRebuild = new WDBooleen();
			vWD_gbTaskHeaderRebuild.setValeur(false);
			super.ajouterVariableGlobale("gbTaskHeaderRebuild", vWD_gbTaskHeaderRebuild);
			vWD_gnTaskHeaderLine = new WDEntier4();
			vWD_gnTaskHeaderLine.setValeur(0);
			super.ajouterVariableGlobale("gnTaskHeaderLine", vWD_gnTaskHeaderLine);
			// Pre-sized to 500 rows by 9 columns, 4,500 cells, unlike the header table, which
			// starts with 0 rows.
			vWD_garTaskDetail = new WDTableauSimple(2,new int[] {500,9},0, 19);
			super.ajouterVariableGlobale("garTaskDetail", vWD_garTaskDetail);
			vWD_gnTaskDetailLine = new WDEntier4();
			vWD_gnTaskDetailLine.setValeur(0);
			super.ajouterVariableGlobale("gnTaskDetailLine", vWD_gnTaskDetailLine);
			// Zero rows by 10 columns at start. It has one more column than the header and detail
			// tables and no line-count global.
			vWD_garTasks = new WDTableauSimple(2,new int[] {0,10},0, 19);
			super.ajouterVariableGlobale("garTasks", vWD_garTasks);
			// 1,000 rows by 17 columns, 17,000 cells allocated at start-up. gnTaskActionLines
			// beside it starts at 0.
			vWD_garTaskAction = new WDTableauSimple(2,new int[] {1000,17},0, 19);
			super.ajouterVariableGlobale("garTaskAction", vWD_garTaskAction);
			vWD_gnTaskActionLines = new WDEntier4();
			vWD_gnTaskActionLines.setValeur(0);
			super.ajouterVariableGlobale("gnTaskActionLines", vWD_gnTaskActionLines);
			// 1,000 rows by 16 columns, 16,000 cells. gnActionFieldsLine tracks it from 0.
			vWD_garActionFields = new WDTableauSimple(2,new int[] {1000,16},0, 19);
			super.ajouterVariableGlobale("garActionFields", vWD_garActionFields);
			vWD_gnActionFieldsLine = new WDEntier4();
			vWD_gnActionFieldsLine.setValeur(0);
			super.ajouterVariableGlobale("gnActionFieldsLine", vWD_gnActionFieldsLine);
			// 1,000 rows by 4 columns, 4,000 cells, counted by gnActionCompleteDataLines.
			vWD_garActionCompleteData = new WDTableauSimple(2,new int[] {1000,4},0, 19);
			super.ajouterVariableGlobale("garActionCompleteData", vWD_garActionCompleteData);
			vWD_gnActionCompleteDataLines = new WDEntier4();
			vWD_gnActionCompleteDataLines.setValeur(0);
			super.ajouterVariableGlobale("gnActionCompleteDataLines", vWD_gnActionCompleteDataLines);
			// 50 rows by 2 columns, 100 cells, the smallest table created here.
			vWD_garActionReason = new WDTableauSimple(2,new int[] {50,2},0, 19);
			super.ajouterVariableGlobale("garActionReason", vWD_garActionReason);
			vWD_gnActionReasonLine = new WDEntier4();
			vWD_gnActionReasonLine.setValeur(0);
			super.ajouterVariableGlobale("gnActionReasonLine", vWD_gnActionReasonLine);
			// 50 rows by 14 columns, 700 cells.
			vWD_garActionFldConf = new WDTableauSimple(2,new int[] {50,14},0, 19);
			super.ajouterVariableGlobale("garActionFldConf", vWD_garActionFldConf);
			vWD_gnActionFldConfLines = new WDEntier4();
			vWD_gnActionFldConfLines.setValeur(0);
			super.ajouterVariableGlobale("gnActionFldConfLines", vWD_gnActionFldConfLines);
			// 200 rows by 3 columns, 600 cells. It is the only table given contents during
			// initialisation.
			vWD_garClonedControls = new WDTableauSimple(2,new int[] {200,3},0, 19);
			super.ajouterVariableGlobale("garClonedControls", vWD_garClonedControls);
			// Rows 1 and 2 are filled with a control name in columns 1 and 2 and the text "0" in
			// column 3. Row 1 becomes edtSignature, edtSignature, 0, and row 2 becomes
			// edtSigCaption, edtSigCaption, 0. These writes must follow the array creation above,
			// since before it the field still holds the placeholder.
			vWD_garClonedControls.get(1).get(1).setValeur("edtSignature");
			vWD_garClonedControls.get(1).get(2).setValeur("edtSignature");
			vWD_garClonedControls.get(1).get(3).setValeur("0");
			vWD_garClonedControls.get(2).get(1).setValeur("edtSigCaption");
			vWD_garClonedControls.get(2).get(2).setValeur("edtSigCaption");
			vWD_garClonedControls.get(2).get(3).setValeur("0");
			// An integer that starts at 0 rather than a boolean. gsDatabaseUpgradeStatus just
			// below is a separate string that gets no start value.
			vWD_gnDatabaseUpgradeInProgress = new WDEntier4();
			vWD_gnDatabaseUpgradeInProgress.setValeur(0);
			super.ajouterVariableGlobale("gnDatabaseUpgradeInProgress", vWD_gnDatabaseUpgradeInProgress);
			vWD_gsDatabaseUpgradeStatus = new WDChaineA();
			super.ajouterVariableGlobale("gsDatabaseUpgradeStatus", vWD_gsDatabaseUpgradeStatus);
			vWD_gsNameSQLiteDatabase_OLD = new WDChaineA();
			super.ajouterVariableGlobale("gsNameSQLiteDatabase_OLD", vWD_gsNameSQLiteDatabase_OLD);
			vWD_gsLastProc = new WDChaineA();
			super.ajouterVariableGlobale("gsLastProc", vWD_gsLastProc);
			vWD_gsLastGPSProc = new WDChaineA();
			super.ajouterVariableGlobale("gsLastGPSProc", vWD_gsLastGPSProc);
			vWD_gbHistoryView = new WDBooleen();
			vWD_gbHistoryView.setValeur(false);
			super.ajouterVariableGlobale("gbHistoryView", vWD_gbHistoryView);
			vWD_gsServerDomain = new WDChaineA();
			super.ajouterVariableGlobale("gsServerDomain", vWD_gsServerDomain);
			vWD_gsServerIP = new WDChaineA();
			super.ajouterVariableGlobale("gsServerIP", vWD_gsServerIP);
			vWD_gsServerPort = new WDChaineA();
			super.ajouterVariableGlobale("gsServerPort", vWD_gsServerPort);
			// An associative array, so entries are reached by key rather than by row number. Its
			// default element is built from a WDChaineA.
			vWD_garParams = new WDTableauAssociatif(16,new WDChaineA(""),19,0,19);
			super.ajouterVariableGlobale("garParams", vWD_garParams);
			vWD_gsRegReason = new WDChaineA();
			vWD_gsRegReason.setValeur("");
			super.ajouterVariableGlobale("gsRegReason", vWD_gsRegReason);
			// The owner, user, password and logged-on globals are created and registered only
			// inside this gbRestarting check. When the check is skipped, those four fields keep
			// whatever objects they held before.
			if (!vWD_gbRestarting.getBoolean()) {
			vWD_gsOwnerID = new WDChaineA();
			super.ajouterVariableGlobale("gsOwnerID", vWD_gsOwnerID);
			vWD_gsUserID = new WDChaineA();
			vWD_gsUserID.setValeur("");
			super.ajouterVariableGlobale("gsUserID", vWD_gsUserID);
			vWD_gsPassword = new WDChaineA();
			vWD_gsPassword.setValeur("");
			super.ajouterVariableGlobale("gsPassword", vWD_gsPassword);
			vWD_gbLoggedOn = new WDBooleen();
			vWD_gbLoggedOn.setValeur(false);
			super.ajouterVariableGlobale("gbLoggedOn", vWD_gbLoggedOn);
			}
			vWD_gsPendingAction = new WDChaineA();
			vWD_gsPendingAction.setValeur("");
			super.ajouterVariableGlobale("gsPendingAction", vWD_gsPendingAction);
			vWD_gsCommsVersion = new WDChaineA();
			vWD_gsCommsVersion.setValeur("1-0");
			super.ajouterVariableGlobale("gsCommsVersion", vWD_gsCommsVersion);
			vWD_gnTaskHeaderID = new WDEntier4();
			super.ajouterVariableGlobale("gnTaskHeaderID", vWD_gnTaskHeaderID);
			vWD_gbLocked = new WDBooleen();
			vWD_gbLocked.setValeur(false);
			super.ajouterVariableGlobale("gbLocked", vWD_gbLocked);
			vWD_gnSavedPlane = new WDEntier4();
			super.ajouterVariableGlobale("gnSavedPlane", vWD_gnSavedPlane);
			vWD_gsTaskShort = new WDChaineA();
			super.ajouterVariableGlobale("gsTaskShort", vWD_gsTaskShort);
			vWD_gsCurrentActionName = new WDChaineA();
			vWD_gsCurrentActionName.setValeur("");
			super.ajouterVariableGlobale("gsCurrentActionName", vWD_gsCurrentActionName);
			vWD_gnTaskUpdateCount = new WDEntier4();
			super.ajouterVariableGlobale("gnTaskUpdateCount", vWD_gnTaskUpdateCount);
			vWD_gnTaskUpdateCountAcceptedSound = new WDEntier4();
			super.ajouterVariableGlobale("gnTaskUpdateCountAcceptedSound", vWD_gnTaskUpdateCountAcceptedSound);
			vWD_gnTaskUpdateCountAcceptedChanges = new WDEntier4();
			super.ajouterVariableGlobale("gnTaskUpdateCountAcceptedChanges", vWD_gnTaskUpdateCountAcceptedChanges);
			// Registered first and then adjusted. That order works because the registered object
			// and the one being changed are the same instance.
			vWD_gdtLastPlaySound = new WDDateHeure();
			super.ajouterVariableGlobale("gdtLastPlaySound", vWD_gdtLastPlaySound);
			// Subtracting 999 from the seconds property moves the value back 999 seconds, which is
			// 16 minutes 39 seconds, from what a new WDDateHeure holds.
			vWD_gdtLastPlaySound.opDecProp(EWDPropriete.PROP_SECONDE, new WDEntier4(999));
			vWD_gbWindowClosing = new WDBooleen();
			vWD_gbWindowClosing.setValeur(false);
			super.ajouterVariableGlobale("gbWindowClosing", vWD_gbWindowClosing);
			vWD_gnMouseXPos = new WDEntier4();
			super.ajouterVariableGlobale("gnMouseXPos", vWD_gnMouseXPos);
			vWD_gnMouseYPos = new WDEntier4();
			super.ajouterVariableGlobale("gnMouseYPos", vWD_gnMouseYPos);
			vWD_gsExeVersion = new WDChaineA();
			// exeInfo with the VERSION key reads the version from the running executable at
			// start-up. This is separate from the fixed string that getVersionApplication returns.
			vWD_gsExeVersion.setValeur(WDAPIExe.exeInfo(new WDChaineA("VERSION").getString()));
			super.ajouterVariableGlobale("gsExeVersion", vWD_gsExeVersion);
			vWD_gsDeviceAndroidID = new WDChaineA();
			// Builds the device ID by putting AND in front of the system identifier. For a system
			// identifier of 1234, the stored value would be AND1234.
			vWD_gsDeviceAndroidID.setValeur(new WDChaineA("AND").opPlus(WDAPISys.sysIdentifiant()));
			super.ajouterVariableGlobale("gsDeviceAndroidID", vWD_gsDeviceAndroidID);
			vWD_gnBrushColor = new WDEntier4();
			vWD_gnBrushColor.setValeur(0);
			super.ajouterVariableGlobale("gnBrushColor", vWD_gnBrushColor);
			vWD_gnPenSize = new WDEntier4();
			// Pen size starts at 2, while brush colour and drawn-pixel count start at 0 and gnX
			// and gnY get no start value.
			vWD_gnPenSize.setValeur(2);
			super.ajouterVariableGlobale("gnPenSize", vWD_gnPenSize);
			vWD_gnX = new WDEntier4();
			super.ajouterVariableGlobale("gnX", vWD_gnX);
			vWD_gnY = new WDEntier4();
			super.ajouterVariableGlobale("gnY", vWD_gnY);
			vWD_gnDrawnPixels = new WDEntier4();
			vWD_gnDrawnPixels.setValeur(0);
			super.ajouterVariableGlobale("gnDrawnPixels", vWD_gnDrawnPixels);
			vWD_gbHasActionFields = new WDBooleen();
			vWD_gbHasActionFields.setValeur(false);
			super.ajouterVariableGlobale("gbHasActionFields", vWD_gbHasActionFields);
			vWD_gsFreedomMobDirectory = new WDChaineA();
			super.ajouterVariableGlobale("gsFreedomMobDirectory", vWD_gsFreedomMobDirectory);
			vWD_gsOutboundFileDirectory = new WDChaineA();
			super.ajouterVariableGlobale("gsOutboundFileDirectory", vWD_gsOutboundFileDirectory);
			vWD_gsLogDirectory = new WDChaineA();
			super.ajouterVariableGlobale("gsLogDirectory", vWD_gsLogDirectory);
			vWD_gsResourcesDirectory = new WDChaineA();
			super.ajouterVariableGlobale("gsResourcesDirectory", vWD_gsResourcesDirectory);
			vWD_gbCommsSignedOn = new WDBooleen();
			vWD_gbCommsSignedOn.setValeur(false);
			super.ajouterVariableGlobale("gbCommsSignedOn", vWD_gbCommsSignedOn);
			vWD_gbConnectFailed = new WDBooleen();
			vWD_gbConnectFailed.setValeur(false);
			super.ajouterVariableGlobale("gbConnectFailed", vWD_gbConnectFailed);
			vWD_gbConnected = new WDBooleen();
			vWD_gbConnected.setValeur(false);
			super.ajouterVariableGlobale("gbConnected", vWD_gbConnected);
			vWD_gbGPRSActive = new WDBooleen();
			vWD_gbGPRSActive.setValeur(false);
			super.ajouterVariableGlobale("gbGPRSActive", vWD_gbGPRSActive);
			vWD_gbInvalidLogonDetails = new WDBooleen();
			// This is the only boolean that this method starts as true. Logon details therefore
			// count as invalid until other code clears the flag.
			vWD_gbInvalidLogonDetails.setValeur(true);
			super.ajouterVariableGlobale("gbInvalidLogonDetails", vWD_gbInvalidLogonDetails);
			vWD_gbServerClosingSocket = new WDBooleen();
			vWD_gbServerClosingSocket.setValeur(false);
			super.ajouterVariableGlobale("gbServerClosingSocket", vWD_gbServerClosingSocket);
			vWD_gbDisconnectRequest = new WDBooleen();
			vWD_gbDisconnectRequest.setValeur(false);
			super.ajouterVariableGlobale("gbDisconnectRequest", vWD_gbDisconnectRequest);
			vWD_gnSatNavStatus = new WDEntier4();
			vWD_gnSatNavStatus.setValeur(0);
			super.ajouterVariableGlobale("gnSatNavStatus", vWD_gnSatNavStatus);
			vWD_gnBackPlane = new WDEntier4();
			vWD_gnBackPlane.setValeur(0);
			super.ajouterVariableGlobale("gnBackPlane", vWD_gnBackPlane);
			vWD_gnActionValuesFromPlane = new WDEntier4();
			vWD_gnActionValuesFromPlane.setValeur(0);
			super.ajouterVariableGlobale("gnActionValuesFromPlane", vWD_gnActionValuesFromPlane);
			vWD_gbOptionsActive = new WDBooleen();
			vWD_gbOptionsActive.setValeur(false);
			super.ajouterVariableGlobale("gbOptionsActive", vWD_gbOptionsActive);
			// Creates a connection object named CntSQLiteDatabaseCurrent, the same text under
			// which the global is registered on the next line.
			vWD_CntSQLiteDatabaseCurrent = new WDHF_Connexion("CntSQLiteDatabaseCurrent");
			super.ajouterVariableGlobale("CntSQLiteDatabaseCurrent", vWD_CntSQLiteDatabaseCurrent);
			vWD_gnNotifyuserChanges_UpdateLogID = new WDEntier4();
			vWD_gnNotifyuserChanges_UpdateLogID.setValeur(0);
			super.ajouterVariableGlobale("gnNotifyuserChanges_UpdateLogID", vWD_gnNotifyuserChanges_UpdateLogID);
			vWD_gsStatus1 = new WDChaineA();
			super.ajouterVariableGlobale("gsStatus1", vWD_gsStatus1);
			vWD_gsStatus2 = new WDChaineA();
			super.ajouterVariableGlobale("gsStatus2", vWD_gsStatus2);
			vWD_gsStatus3 = new WDChaineA();
			super.ajouterVariableGlobale("gsStatus3", vWD_gsStatus3);
			vWD_gnLevel1 = new WDEntier4();
			super.ajouterVariableGlobale("gnLevel1", vWD_gnLevel1);
			vWD_gnLevel2 = new WDEntier4();
			super.ajouterVariableGlobale("gnLevel2", vWD_gnLevel2);
			vWD_gnLevel3 = new WDEntier4();
			super.ajouterVariableGlobale("gnLevel3", vWD_gnLevel3);
			// Wraps a new WDGeoPosition in a WDInstance, so the global holds an object. goXML
			// below uses the same pattern with GWDCoXML.
			vWD_gMyPosition = new WDInstance(new WDGeoPosition());
			super.ajouterVariableGlobale("gMyPosition", vWD_gMyPosition);
			vWD_gMYPositionDT_UTC = new WDChaineA();
			vWD_gMYPositionDT_UTC.setValeur("");
			super.ajouterVariableGlobale("gMYPositionDT_UTC", vWD_gMYPositionDT_UTC);
			vWD_gdtOpenedGPS = new WDDateHeure();
			// gdtOpenedGPS and gdtGPSThreadLast both start at the system date from dateSys at
			// initialisation time. gdtGPSFixLast and gdtGPSThreadList get no start value.
			vWD_gdtOpenedGPS.setValeur(WDAPIDate.dateSys());
			super.ajouterVariableGlobale("gdtOpenedGPS", vWD_gdtOpenedGPS);
			vWD_gdtGPSThreadLast = new WDDateHeure();
			vWD_gdtGPSThreadLast.setValeur(WDAPIDate.dateSys());
			super.ajouterVariableGlobale("gdtGPSThreadLast", vWD_gdtGPSThreadLast);
			vWD_gdtLastGetPosition = new WDDateHeure();
			vWD_gdtLastGetPosition.setValeur("");
			super.ajouterVariableGlobale("gdtLastGetPosition", vWD_gdtLastGetPosition);
			vWD_gdtLastNotify = new WDDateHeure();
			vWD_gdtLastNotify.setValeur("");
			super.ajouterVariableGlobale("gdtLastNotify", vWD_gdtLastNotify);
			vWD_gdtLastNotifyFullCheck = new WDDateHeure();
			vWD_gdtLastNotifyFullCheck.setValeur("");
			super.ajouterVariableGlobale("gdtLastNotifyFullCheck", vWD_gdtLastNotifyFullCheck);
			vWD_gnBatteryLevel = new WDEntier4();
			vWD_gnBatteryLevel.setValeur(0);
			super.ajouterVariableGlobale("gnBatteryLevel", vWD_gnBatteryLevel);
			vWD_gnPowerAC = new WDEntier4();
			vWD_gnPowerAC.setValeur(0);
			super.ajouterVariableGlobale("gnPowerAC", vWD_gnPowerAC);
			vWD_gsThreadAction = new WDChaineA();
			vWD_gsThreadAction.setValeur("");
			super.ajouterVariableGlobale("gsThreadAction", vWD_gsThreadAction);
			vWD_gsAwaitingAckRef = new WDChaineA();
			vWD_gsAwaitingAckRef.setValeur("");
			super.ajouterVariableGlobale("gsAwaitingAckRef", vWD_gsAwaitingAckRef);
			vWD_gsLastPacketID = new WDChaineA();
			vWD_gsLastPacketID.setValeur("");
			super.ajouterVariableGlobale("gsLastPacketID", vWD_gsLastPacketID);
			vWD_gsThreadName = new WDChaineA();
			vWD_gsThreadName.setValeur("");
			super.ajouterVariableGlobale("gsThreadName", vWD_gsThreadName);
			vWD_gbThreadBroken = new WDBooleen();
			vWD_gbThreadBroken.setValeur(false);
			super.ajouterVariableGlobale("gbThreadBroken", vWD_gbThreadBroken);
			vWD_gsSocketRead = new WDChaineA();
			vWD_gsSocketRead.setValeur("");
			super.ajouterVariableGlobale("gsSocketRead", vWD_gsSocketRead);
			vWD_gsSocketName = new WDChaineA();
			// The socket name is a fixed text held in a global, so other code can refer to the
			// socket through gsSocketName.
			vWD_gsSocketName.setValeur("SOCKET1");
			super.ajouterVariableGlobale("gsSocketName", vWD_gsSocketName);
			vWD_gbufferSocketWrite = new WDBuffer();
			super.ajouterVariableGlobale("gbufferSocketWrite", vWD_gbufferSocketWrite);
			// Depends on GWDCoXML having been initialised, which initClasses does.
			vWD_goXML = new WDInstance(new GWDCoXML());
			super.ajouterVariableGlobale("goXML", vWD_goXML);
			vWD_gnGPSProcessStatus = new WDEntier4();
			vWD_gnGPSProcessStatus.setValeur(0);
			super.ajouterVariableGlobale("gnGPSProcessStatus", vWD_gnGPSProcessStatus);
			vWD_gnGPSStatus = new WDEntier4();
			// gnGPSStatus starts at -1, while gnGPSProcessStatus and gnSatNavStatus start at 0, so
			// the three do not share a start value.
			vWD_gnGPSStatus.setValeur(-1);
			super.ajouterVariableGlobale("gnGPSStatus", vWD_gnGPSStatus);
			vWD_gdtGPSFixLast = new WDDateHeure();
			super.ajouterVariableGlobale("gdtGPSFixLast", vWD_gdtGPSFixLast);
			vWD_gdtGPSThreadList = new WDDateHeure();
			super.ajouterVariableGlobale("gdtGPSThreadList", vWD_gdtGPSThreadList);
			vWD_gsTaskShift_ID = new WDChaineA();
			super.ajouterVariableGlobale("gsTaskShift_ID", vWD_gsTaskShift_ID);
			vWD_gnTaskHeaderID_shift = new WDEntier4();
			vWD_gnTaskHeaderID_shift.setValeur(0);
			super.ajouterVariableGlobale("gnTaskHeaderID_shift", vWD_gnTaskHeaderID_shift);
			vWD_gsTaskShift_short = new WDChaineA();
			// The shift's short text starts as Disabled, while its ID string gets no start value
			// and its numeric status and header ID start at 0.
			vWD_gsTaskShift_short.setValeur("Disabled");
			super.ajouterVariableGlobale("gsTaskShift_short", vWD_gsTaskShift_short);
			vWD_gnTaskShift_status = new WDEntier4();
			vWD_gnTaskShift_status.setValeur(0);
			super.ajouterVariableGlobale("gnTaskShift_status", vWD_gnTaskShift_status);
			vWD_gIsPhoneMuted = new WDBooleen();
			vWD_gIsPhoneMuted.setValeur(false);
			super.ajouterVariableGlobale("gIsPhoneMuted", vWD_gIsPhoneMuted);
			vWD_gbPermissions = new WDBooleen();
			vWD_gbPermissions.setValeur(false);
			super.ajouterVariableGlobale("gbPermissions", vWD_gbPermissions);
			vWD_gbLocationAccess = new WDBooleen();
			vWD_gbLocationAccess.setValeur(false);
			super.ajouterVariableGlobale("gbLocationAccess", vWD_gbLocationAccess);
		} catch (WDException e) {
			// Any WDException from a step above lands here, and the error dialog shows the
			// exception details from exceptionInfo. Initialisation does not resume afterwards, so
			// every global after the failing step keeps the placeholder.
			WDAPIDialogue.erreur(new WDChaineA("A fatal error was detected.").getString(), new String[] {WDAPIVM.exceptionInfo().getString(), new WDChaineA("").getString(),new WDChaineA("Stop the procedure.").getString()});
		}
	}	//fin de trtInitProjet

	@Override
	public void trtTerminaisonProjet()
	{
		// Logs the close at level 1, then raises gbWindowClosing. Nothing in this class resets the
		// flag afterwards.
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Freedom_Mobile:Closing app"), new WDEntier4(1));
		vWD_gbWindowClosing.setValeur(true);
	} //fin de trtTerminaisonProjet


	@Override
	public void runAutoProc()
	{
		// Each time the framework runs the automatic procedure, this delegates to
		// fWD_notifyuserChanges in the global collection. Any timing comes from the framework, not
		// from this method.
		GWDCPGlobal.fWD_notifyuserChanges();
	} //fin de runAutoProc


	@Override
	public void trtDesactivationApplication()
	{
		// The base handler runs first, then the move to the background is logged at level 1.
		super.trtDesactivationApplication();
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Freedom_Mobile:Moved to background"), new WDEntier4(1));
	} //fin de trtDesactivationApplication


	@Override
	public void trtActivationApplication()
	{
		// Calls the base handler before logging, the same order as the deactivation hook.
		super.trtActivationApplication();
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Freedom_Mobile:Moved to foreground"), new WDEntier4(1));
	} //fin de trtActivationApplication


	@Override
	public String getNomConfiguration()
	{
		return "Android application";
	} //fin de getNomConfiguration


	@Override
	public String getNomProjet()
	{
		return "Freedom_Mobile";
	} //fin de getNomProjet


	@Override
	public String getNomAnalyse()
	{
		return "freedom_mobile";
	} //fin de getNomAnalyse


	@Override
	public String getVersionApplication()
	{
		// A fixed version string that does not change at run time, unlike gsExeVersion, which
		// trtInitProjet reads from the executable.
		return "2.5.4.0";
	} //fin de getVersionApplication


	@Override
	public String getNomAPK()
	{
		return "Freedom Mobile";
	} //fin de getNomAPK


	@Override
	public int getIdNomApplication()
	{
		// Returns the Android string resource ID for the app name, not the name itself. The text
		// is resolved from the app's resources.
		return R.string.app_name;
	} //fin de getIdNomApplication


	@Override
	public String getFichierWDM()
	{
		return null;
	} //fin de getFichierWDM


	@Override
	public String getMotDePasseAnalyse()
	{
		return "";
	} //fin de getMotDePasseAnalyse


	@Override
	public String getNomSociete()
	{
		return "Acme Works Company";
	} //fin de getNomSociete


	@Override
	public String getAdresseEmail()
	{
		return "support@acme-works.example";
	} //fin de getAdresseEmail


	@Override
	public boolean isModeAnsi()
	{
		// Returns true. Every string global created in trtInitProjet uses the WDChaineA type.
		return true;
	} //fin de isModeAnsi


	@Override
	public boolean isModeGestionFichierMultiUtilisateur()
	{
		return false;
	} //fin de isModeGestionFichierMultiUtilisateur


	@Override
	public boolean isIgnoreErreurCertificatHTTPS()
	{
		// Returns false, so the framework is not told to ignore HTTPS certificate errors.
		return false;
	} //fin de isIgnoreErreurCertificatHTTPS


	@Override
	public boolean isAssistanceAutoHFActive()
	{
		return true;
	} //fin de isAssistanceAutoHFActive


	@Override
	public boolean isAffectationTableauParCopie()
	{
		return false;
	} //fin de isAffectationTableauParCopie


	@Override
	public boolean isCreationAutoFichierDonnees()
	{
		return true;
	} //fin de isCreationAutoFichierDonnees


	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	} //fin de isUniteAffichageLogique


	@Override
	public String getSymboleMonetaire()
	{
		// The escape is the pound sign. Together with the comma thousands separator, the dot
		// decimal separator and two decimal places below, it defines the money format.
		return "\u00a3";
	} //fin de getSymboleMonetaire


	@Override
	public String getSeparateurMillierMonetaire()
	{
		return ",";
	} //fin de getSeparateurMillierMonetaire


	@Override
	public String getSeparateurDecimaleMonetaire()
	{
		return ".";
	} //fin de getSeparateurDecimaleMonetaire


	@Override
	public int getNombreDecimaleMonetaire()
	{
		return 2;
	} //fin de getNombreDecimaleMonetaire


	@Override
	public String getSeparateurMillier()
	{
		// The plain number separators match the money ones: a comma for thousands and a dot for
		// decimals.
		return ",";
	} //fin de getSeparateurMillier


	@Override
	public String getSeparateurDecimale()
	{
		return ".";
	} //fin de getSeparateurDecimale


	@Override
	public String getUniteTailleFichier()
	{
		// Five semicolon-separated units in ascending order, with B first and TB last.
		return "B;KB;MB;GB;TB";
	} //fin de getUniteTailleFichier


	@Override
	public String getJourSemaine()
	{
		// Seven semicolon-separated day names, starting with Monday.
		return "Monday;Tuesday;Wednesday;Thursday;Friday;Saturday;Sunday";
	} //fin de getJourSemaine


	@Override
	public String getMoisAnnee()
	{
		// Twelve semicolon-separated month names, starting with January.
		return "January;February;March;April;May;June;July;August;September;October;November;December";
	} //fin de getMoisAnnee


	@Override
	public String getFormatMasqueDate()
	{
		// Day first, then month, then a four-letter year field, separated by slashes.
		return "DD/MM/YYYY";
	} //fin de getFormatMasqueDate


	@Override
	public String getFormatMasqueHeure()
	{
		// Hours and minutes only, with no seconds field.
		return "HH:MM";
	} //fin de getFormatMasqueHeure


	@Override
	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	} //fin de isActiveThemeMaterialDesign


	@Override
	protected void declarerRessources()
	{
		// Each call maps a design-time file name to the Android resource ID that provides the file
		// at run time. Lookups by file name then reach packaged resources.
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\SHIFT-ON-WD.PNG",R.drawable.shift_on_wd_14,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\SHIFT-OFF-WD.PNG",R.drawable.shift_off_wd_13,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\SHIFT-DISABLED-WD.PNG",R.drawable.shift_disabled_wd_12,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\SHIFT-BREAK-WD.PNG",R.drawable.shift_break_wd_11,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\LOCK.PNG",R.drawable.lock_10,"");
		// Names carrying a ?E5 suffix map to the _selector drawables, while names without it map
		// to single drawables.
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\DELETE.PNG?E5",R.drawable.delete_9_selector,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\COG.PNG",R.drawable.cog_8,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\CALL.GIF?E5",R.drawable.call_7_selector,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\ARROWDOWN.GIF?E5",R.drawable.arrowdown_6_selector,"");
		super.ajouterFichierAssocie("C:\\MY MOBILE PROJECTS\\FREEDOM_MOBILE_ANDROID24 - MAIN DEV\\CURRENT\\ARROW.GIF?E5",R.drawable.arrow_5_selector,"");
		super.ajouterFichierAssocie("C:\\My Mobile Projects\\Freedom_Mobile_Android24 - MAIN DEV\\Current\\IOS_ZR_ARROW.PNG",R.drawable.ios_zr_arrow_4,"");
		// havmail.wav is the only entry mapped into R.raw. Every other entry maps into R.drawable.
		super.ajouterFichierAssocie("havmail.wav",R.raw.havmail_3,"");
		super.ajouterFichierAssocie("csl_logo.png",R.drawable.csl_logo_2,"");
		// csl_logo.png is registered twice, once by bare name and once by full path. Both entries
		// point at R.drawable.csl_logo_2, so a lookup by either name reaches the same image.
		super.ajouterFichierAssocie("C:\\My Mobile Projects\\Freedom_Mobile_Android24 - MAIN DEV\\Current\\csl_logo.png",R.drawable.csl_logo_2,"");
	} //fin de declarerRessources


	@Override
	public int getInfoPlateforme(EWDInfoPlateforme eInfoPlateforme)
	{
		// Returns fixed screen metrics: 320 wide by 427 high at 120 DPI, 25 each for the system
		// and title bars, 0 for the bottom bar and 56 for the action bar. Any other enum value
		// falls out of the switch and returns 0.
		switch(eInfoPlateforme)
		{
			case HAUTEUR_ECRAN: return 427;
			case LARGEUR_ECRAN: return 320;
			case HAUTEUR_BARRE_SYSTEME: return 25;
			case HAUTEUR_BARRE_TITRE: return 25;
			case HAUTEUR_BARRE_BAS: return 0;
			case DPI_ECRAN: return 120;
			case HAUTEUR_ACTION_BAR: return 56;
		}
		return 0;
	} //fin de getInfoPlateforme


	@Override
	public String getPackageRacine()
	{
		// Matches the package of the imported R class and is the root of this class's own package.
		return "co.uk.belrator.freedom_mobile";
	} //fin de getPackageRacine


	@Override
	public int getIdIconeApplication()
	{
		// Returns a drawable resource ID rather than a file name.
		return R.drawable.catalina_freedom_app_icon_1;
	} //fin de getIdIconeApplication

	/*
	 * Classe facilitant le lancement d'une application
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{
		/**
		 * Tells the launcher base class which project class to start. Returning the class object
		 * leaves creation of GWDPFreedom_Mobile to the framework.
		 */
		@Override
		public Class<? extends WDProjet> getClasseProjet()
		{
			return GWDPFreedom_Mobile.class;
		}	// fin de getClasseProjet
	}	// classe WDLanceur

	@Override
	public WDObjet afficherDialogue(int iTypeDialogue, String... tsParams)
	{
		// Only dialogue type 0 is defined here. Every other type number goes to the base class.
		switch(iTypeDialogue)
		{
			case 0:
				// The three button captions are paired with the values 1, 2 and 3 in the order
				// listed, along with a raw resource. The other numeric arguments pass straight
				// through to the framework.
				return WDAPIDialogue.dialogue("Choose A Navigation App", new String[] {"Waze","Google","Cancel"}, new int[]{1,2,3}, 0, 2, 1, "", 1, R.raw.question_2125989866529403165_2_15,tsParams);
			default:
				return super.afficherDialogue(iTypeDialogue, tsParams);
		}	// fin de switch
	}	// fin de afficherDialogue

	/**
	 * Input type 0 shows the same navigation-app choice as afficherDialogue type 0, with wdValeurSaisie
	 * also passed to it. Every other type is passed to the base class.
	 */
	@Override
	public WDObjet afficherSaisie(int iTypeSaisie,
			WDObjet wdValeurSaisie, String... tsParams)
	{
		switch(iTypeSaisie)
		{
			case 0:
				return WDAPIDialogue.saisie("Choose A Navigation App", new String[] {"Waze","Google","Cancel"}, new int[]{1,2,3}, 0, 2, 1, "", 1, R.raw.question_2125989866529403165_2_15,wdValeurSaisie, tsParams);
			default:
				return super.afficherSaisie(iTypeSaisie, wdValeurSaisie, tsParams);
		}	// fin de switch
	}	// fin de afficherSaisie

	/**
	 * Releases the collections in exactly the reverse of initCollections, Global first and
	 * SOAP_calls_and_main_threads last, so each collection is released before every collection
	 * initialised ahead of it.
	 */
	@Override
	public void terminaisonCollections()
	{
		GWDCPGlobal.term();
		GWDCPTaskXMLprocessing.term();
		GWDCPGPS.term();
		GWDCPJava.term();
		GWDCPScanner.term();
		GWDCPLogging.term();
		GWDCPParams.term();
		GWDCPRegistry.term();
		GWDCPSOAP_calls_and_main_threads.term();
	}	// fin de terminaisonCollections
} //fin de classe GWDPFreedom_Mobile
