/*
 * Writes tab-separated lines to a per-day general log file and removes old ones.
 * fWD_logToGeneralFile passes a chain of gates held on the project object (permissions flag, owner
 * ID, storage permission, LogLevel parameter). It then builds the file name from the current date
 * stamp and appends inside the "LOG" critical section, so callers on different threads take turns
 * for the size check and the append. fWD_deleteOldLogs reads LogAge through GWDCPParams, lists the
 * matching files, deletes those dated more than that many days back, and logs its start and its
 * deletion count at level 2.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.chaine.WDParcoursSousChaine;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class GWDCPLogging extends WDCollProcAndroid
{
	@Override
	public WDProjet getProjet()
	{
		return GWDPFreedom_Mobile.getInstance();
	}
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPFreedom_Mobile.getInstance();
	}
	private static final GWDCPLogging ms_instance = new GWDCPLogging();
	public static final GWDCPLogging getInstance()
	{
		return ms_instance;
	}
	public static void init()
	{
		ms_instance.initDeclarationCollection();
		finDeclarationCollection();
	}
	public static void term()
	{
		ms_instance.initTerminaisonCollection();
		finTerminaisonCollection();
	}
	/**
	 * A message is written only when its level is at most the LogLevel parameter: with LogLevel 2,
	 * levels 1 and 2 are written and 3 is dropped. Every gate returns before any file is touched.
	 */
	public static  void fWD_logToGeneralFile( WDObjet psMessage,WDObjet piLevel ) {
		ms_instance.initExecProcGlobale("LogToGeneralFile");
		try
		{
		WDObjet sLongFileName = new WDChaineA();
		WDObjet sNowDateTime = new WDDateHeure();
		WDObjet sDatestamp = new WDChaineA();
		WDObjet sTimestamp = new WDChaineA();
		WDObjet sNow = new WDChaineA();
		WDObjet sThreadID = new WDChaineA();
		WDObjet hFile = new WDEntier4();
		psMessage = WDParametre.traiterParametre(psMessage,1,false,19);
		piLevel = WDParametre.traiterParametre(piLevel,2,false,8);
		
		if ( GWDPFreedom_Mobile.vWD_gbPermissions.opEgal(false) ){
		return;
		}
		// Only the owner ID "CSL" gets logging; any other value ends the call here.
		if ( GWDPFreedom_Mobile.vWD_gsOwnerID.opDiff("CSL") ){
		return;
		}
		if ( new WDBooleen( GWDCPJava.CheckStoragePermission() ).opEgal(false) ){
		return;
		}
		if ( piLevel.opSup( WDAPIChaine.val( GWDPFreedom_Mobile.vWD_garParams.get("LogLevel") ) ) ){
		return;
		}
		sNowDateTime.setValeur( GWDCPGlobal.fWD_nowString() );
		sNow.setValeur( GWDCPGlobal.fWD_nowString( new WDBooleen( true ) ) );
		sThreadID.setValeur( WDAPIThread.threadCourant() );
		// An empty thread name is taken as the main thread and recorded as "UI".
		if ( sThreadID.opEgal("") ){
		sThreadID.setValeur("UI");
		}
		// Cuts the compact time string at 1-based positions: characters 1-8 become the date stamp
		// used in the file name, 9-14 the time, and 15-16 follow a dot. "AAAAAAAABBBBBBCC" gives
		// date stamp AAAAAAAA and timestamp BBBBBB.CC.
		sDatestamp.setValeur( WDAPIChaine.milieu( sNow, 1, 8) );
		sTimestamp.setValeur( WDAPIChaine.milieu( sNow, 9, 6).opPlus(".").opPlus( WDAPIChaine.milieu( sNow, 15, 2) ) );
		if ( piLevel.opInfEgal( WDAPIChaine.val( GWDPFreedom_Mobile.vWD_garParams.get("LogLevel") ) ) ){
		// One file per date stamp, so a new file starts whenever the date part changes.
		sLongFileName.setValeur( new WDChaineA("FdmMob_GENERAL_").opPlus(sDatestamp).opPlus(".txt") );
		// Every exit after this point must end the LOG section, as both the early return in the
		// size check and the final end call do.
		WDAPIThread.sectionCritiqueDebut( new WDChaineA("LOG").getString() );
		// Stop writing once today's file has reached LogSizeK kilobytes
		// A LogSizeK of 0 or less turns the size cap off. Example: 512 caps the file at 524288
		// bytes.
		if ( WDAPIChaine.val( GWDPFreedom_Mobile.vWD_garParams.get("LogSizeK") ).opSup(0) ){
		if ( WDAPIFichier.fFichierExiste( GWDPFreedom_Mobile.vWD_gsLogDirectory.opPlus(sLongFileName).getString() ).getBoolean() ){
		if ( WDAPIFichier.fTaille( GWDPFreedom_Mobile.vWD_gsLogDirectory.opPlus(sLongFileName).getString() ).opSupEgal( WDAPIChaine.val( GWDPFreedom_Mobile.vWD_garParams.get("LogSizeK") ).opMult(1024) ) ){
		WDAPIThread.sectionCritiqueFin( new WDChaineA("LOG").getString() );
		return;
		}
		}
		}
		hFile.setValeur( WDAPIFichier.fOuvre( GWDPFreedom_Mobile.vWD_gsLogDirectory.opPlus(sLongFileName).getString(),2304) );
		// -1 means the open failed; the message is then dropped silently, but the section is still
		// ended below.
		if ( hFile.opDiff(-1) ){
		// Each line holds the timestamp, thread ID and message separated by tabs; the file is
		// closed after every line, so no handle stays open between calls.
		WDAPIFichier.fEcritLigne( hFile.getInt(),sTimestamp.opPlus("\t").opPlus(sThreadID).opPlus("\t").opPlus(psMessage).getString() );
		WDAPIFichier.fFerme( hFile.getInt() );
		}
		WDAPIThread.sectionCritiqueFin( new WDChaineA("LOG").getString() );
		}
		return;
		}
		finally
		{
		finExecProcGlobale();
		}
	}
	/**
	 * Shorthand that logs at level 1, which is written under any LogLevel of 1 or more.
	 */
	public static  void fWD_logToGeneralFile( WDObjet psMessage ) {
		fWD_logToGeneralFile( psMessage, new WDEntier4( 1 ) );
	}
	public static  void fWD_deleteOldLogs( ) {
		ms_instance.initExecProcGlobale("DeleteOldLogs");
		try
		{
		WDObjet sfileName = new WDChaineA();
		WDChaineA sFile = new WDChaineA();
		WDObjet siDeleted = new WDEntier4();
		WDObjet daFileDate = new WDDate();
		WDObjet iMaxAge = new WDEntier4();
		WDObjet sLogPath = new WDChaineA();
		
		siDeleted.setValeur( 0 );
		// Goes through ParamValue, which locks PARAMS, whereas LogToGeneralFile reads the
		// parameter array directly.
		iMaxAge.setValeur( WDAPIChaine.val( GWDCPParams.fWD_paramValue( new WDChaineA("LogAge") ) ) );
		sLogPath.setValeur( GWDPFreedom_Mobile.vWD_gsLogDirectory.opPlus("FdmMob_GENERAL_*.txt") );
		// Both progress messages use level 2, so they appear only when LogLevel is 2 or higher.
		GWDCPLogging.fWD_logToGeneralFile( new WDChaineA("DeleteOldLogs:").opPlus(iMaxAge).opPlus(", ").opPlus(sLogPath), new WDEntier4( 2 ) );
		sfileName.setValeur( WDAPIFichier.fListeFichier( sLogPath.getString() ) );
		IWDParcours parcours = null;
		try
		{
		// One file per line; delete those older than LogAge days
		parcours = WDParcoursSousChaine.pourTout(sFile, null, null, sfileName, "\r\n", 2);
		while (parcours.testParcours())
		{
		daFileDate.setValeur( WDAPIFichier.fDate( parcours.getVariableParcours().getString(), new WDChaineA("").getString() ) );
		// Compares whole-day integers: with LogAge 7, a file dated eight days ago is deleted,
		// while one dated exactly seven days ago is kept.
		if ( WDAPIDate.dateVersEntier(daFileDate).opInf( WDAPIDate.dateVersEntier( WDAPIDate.dateSys() ).opMoins(iMaxAge) ) ){
		WDAPIFichier.fSupprime( parcours.getVariableParcours().getString(), 8 );
		siDeleted.setValeur(siDeleted.opPlus(1));
		}
		}
		}
		finally{
		// Ends the traversal even if reading a date or deleting a file throws.
		if (parcours != null) {
		parcours.finParcours();
		}
		}
		GWDCPLogging.fWD_logToGeneralFile( new WDChaineA("DeleteOldLogs: Done: ").opPlus(siDeleted), new WDEntier4( 2 ) );
		}
		finally
		{
		finExecProcGlobale();
		}
	}
	@Override
	protected String getNomCollection()
	{
		return "Logging";
	}
}
