/*
 * Holds the app's shared global procedures as static methods of one procedure collection, and each
 * call is wrapped by initExecProcGlobale and finExecProcGlobale on the single instance. Most of
 * the work goes through the WDAPIHF record buffers of the local files taskheader, actioncomplete,
 * actioncompletedata, outbound, updatelog, param and transactionid. Several procedures therefore
 * depend on the record that another one left current: FindTask positions taskheader before
 * ActionCompleted writes it, and CheckUnactionedTasks leaves the task that NotifyUserSound reads
 * for its toast. Shared files are guarded by the named critical sections TransactionID,
 * ModifyOutbound, DB_TASKS, PARAMS and DB_PARAM. Timestamps come from nowString, are checked by
 * dtIsEmpty and dtIsValid, and are turned into differences by ReturnDuration, which drive alert
 * spacing, history clean-up and the notify timer.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.hf.g;
import fr.pcsoft.wdjava.database.hf.h;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIToast;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.api.WDAPIExe;
import fr.pcsoft.wdjava.api.WDAPIReg;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.WDParcoursFactory;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorTimer;
import fr.pcsoft.wdjava.api.WDAPIHardware;
import fr.pcsoft.wdjava.api.WDAPIMedia;
import fr.pcsoft.wdjava.api.WDAPINotification;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.notification.WDNotification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPISys;
import java.io.ByteArrayOutputStream;
import fr.pcsoft.wdjava.api.WDAPIBatterie;
import fr.pcsoft.wdjava.api.WDAPIDiversSTD;
import fr.pcsoft.wdjava.api.WDAPIEncode;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIXmlClassic;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

/**
 * Registered under the collection name "Global" returned by getNomCollection. Every procedure is
 * static and uses the single instance below only for call bookkeeping.
 */
class GWDCPGlobal extends WDCollProcAndroid
{
  /**
   * Created when the class loads. init, term and every procedure call go through it, so it exists
   * before any procedure can run.
   */
  private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

  // Déclaration
  public static WDObjet vWD_gnCommsHeartbeatCountLastChecked = WDVarNonAllouee.ref; // Entier
  /**
   * Watchdog state for CheckCommsThread, paired with the last-checked heartbeat count declared
   * above. It becomes true on the call that first sees a stalled heartbeat and is cleared once the
   * count moves again. Both fields are unallocated references until init allocates them.
   */
  public static WDObjet vWD_gbCommsPendingRestart = WDVarNonAllouee.ref; // Booléen

  /**
   * The project and the element set are both the GWDPFreedom_Mobile singleton, so this collection
   * resolves everything against the same project object.
   */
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

  public final static GWDCPGlobal getInstance()
  {
    return ms_instance;
  }

  /**
   * Must run before any code reads the two watchdog globals. It replaces their unallocated
   * references with an integer starting at 0 and a boolean starting at false, and registers each
   * one under its name. finDeclarationCollection sits in finally, so the declaration phase is
   * closed even when a declaration throws.
   */
  public static void init()
  {
    ms_instance.initDeclarationCollection();
    try
    {
      vWD_gnCommsHeartbeatCountLastChecked = new WDEntier4();
      vWD_gnCommsHeartbeatCountLastChecked.setValeur(0);
      ms_instance.declarerVariableGlobale("gnCommsHeartbeatCountLastChecked",vWD_gnCommsHeartbeatCountLastChecked);
      vWD_gbCommsPendingRestart = new WDBooleen();
      vWD_gbCommsPendingRestart.setValeur(false);
      ms_instance.declarerVariableGlobale("gbCommsPendingRestart",vWD_gbCommsPendingRestart);
    }
    finally
    {
      finDeclarationCollection();
    }
  }

  /**
   * Only opens and closes the termination phase of the collection. The two watchdog globals keep
   * their current values.
   */
  public static void term()
  {
    ms_instance.initTerminaisonCollection();
    finTerminaisonCollection();
  }

  /**
   * Returns the next transaction number for the current user as text and also writes it into
   * gsTxID_p0. ActionCompleted ignores the return value and reads the variable it passed in. The
   * counter is the lasttrnsid item of the transactionid record keyed by the user ID. On a
   * WDException the call returns the integer 0 instead, which AddToOutbound detects through Val.
   * Example: a stored lasttrnsid of 41 gives nNextID 42, the record is saved with 42, and "42" is
   * returned.
   */
  public static WDObjet fWD_getNextTxID(WDObjet gsTxID_p0)
  {
    ms_instance.initExecProcGlobale("GetNextTxID");
    try
    {
      // Déclaration de variables
      WDObjet vWD_nNextID = new WDEntier4();
      WDObjet gsTxID_p = WDParametre.traiterParametre(gsTxID_p0,1,false,19);

      // Traitement
      GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextTxID: Proc"),new WDEntier4(3));
      // TRY
      try
      {
        // Section critique TransactionID: the comms thread and the window both take numbers, so
        // the read, increment and write back are done by one thread at a time.
        WDAPIThread.sectionCritiqueDebut(new WDChaineA("TransactionID").getString());
        // Lire la dernière id de  le fichier "TransactionID": 0
        WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("transactionid"),WDAPIHF.getRubriqueSansCasseNiAccent("userid"),GWDPFreedom_Mobile.vWD_gsUserID);
        // The user has no counter record yet. A cleared buffer with only userid set is added, so
        // the increment below starts from the reset default of lasttrnsid.
        if (!WDAPIHF.hTrouve().getBoolean())
        {
          WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
          WDAPIHF.getFichierSansCasseNiAccent("transactionid").getRubriqueSansCasseNiAccent("userid").setValeur(GWDPFreedom_Mobile.vWD_gsUserID);
          WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
        }
        // Reads the counter from whichever record the seek or the add left current, so this line
        // must come after both of them.
        vWD_nNextID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("transactionid").getRubriqueSansCasseNiAccent("lasttrnsid").opPlus(1));
        WDAPIHF.getFichierSansCasseNiAccent("transactionid").getRubriqueSansCasseNiAccent("lasttrnsid").setValeur(vWD_nNextID);
        WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
        gsTxID_p.setValeur(WDAPINum.numeriqueVersChaine(vWD_nNextID));
      }
      // EXCEPTION
      catch (WDException exception_0)
      {
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextTxID:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)),new WDEntier4(1));
        return new WDEntier4(0);
      }
      finally
      {
        // Fin section critique TransactionID, on the exception path too
        WDAPIThread.sectionCritiqueFin(new WDChaineA("TransactionID").getString());
        WDException.reset(); // FIN EXCEPTION
      }
      // The processed parameter object holds the new number as text. The overload without
      // arguments passes a fresh empty string, so for that overload only the return value carries
      // the number.
      return gsTxID_p;
    }
    finally
    {
      finExecProcGlobale();
    }
  }

  public static WDObjet fWD_getNextTxID()
  {
    // The empty string only gives GetNextTxID somewhere to write; callers of this overload use the
    // returned value.
    return fWD_getNextTxID(new WDChaineA(""));
  }

  /**
   * Queues one message in the outbound file and returns the result of the add as a boolean.
   * gsError_p0 receives a reason text when the destination is the current user or when the add
   * fails. A gsTxID_p2 of "0" asks GetNextTxID for a fresh number, and that number is written back
   * into gsTxID_p2 before the record is built. A WDException is logged, ModifyOutbound is
   * released, and false is returned.
   */
  public static WDObjet fWD_addToOutbound(WDObjet gsError_p0, WDObjet gsTxType_p1, WDObjet gsTxID_p2, WDObjet psSourceUserID_p3, WDObjet psDestUserID_p4, WDObjet psOrigTransactionID_p5, WDObjet psPayload_p6)
  {
    ms_instance.initExecProcGlobale("AddToOutbound");
    try
    {
      // Déclaration de variables
      WDObjet vWD_bRtn = new WDBooleen();
      WDObjet gsError_p = WDParametre.traiterParametre(gsError_p0,1,false,19);
      WDObjet gsTxType_p = WDParametre.traiterParametre(gsTxType_p1,2,false,19);
      WDObjet gsTxID_p = WDParametre.traiterParametre(gsTxID_p2,3,false,19);
      WDObjet psSourceUserID_p = WDParametre.traiterParametre(psSourceUserID_p3,4,false,19);
      WDObjet psDestUserID_p = WDParametre.traiterParametre(psDestUserID_p4,5,false,19);
      WDObjet psOrigTransactionID_p = WDParametre.traiterParametre(psOrigTransactionID_p5,6,false,8);
      WDObjet psPayload_p = WDParametre.traiterParametre(psPayload_p6,7,false,19);

      // Traitement
      GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("AddToOutbound: Proc"),new WDEntier4(3));
      // TRY
      try
      {
        // A message addressed to the current user is refused before any transaction number is used
        // up or any record is touched.
        if (psDestUserID_p.opEgal(GWDPFreedom_Mobile.vWD_gsUserID))
        {
          gsError_p.setValeur("AddToOutbound:Failed as destination is current user!");
          return new WDBooleen(false);
        }
        // Only the exact text "0" triggers numbering. Any other ID, including an empty string, is
        // stored as given.
        if (gsTxID_p.opEgal("0"))
        {
          gsTxID_p.setValeur(fWD_getNextTxID());
          // GetNextTxID returns the integer 0 after logging its own exception. Val of that is 0,
          // so nothing is queued and the call returns false.
          if (WDAPIChaine.val(gsTxID_p).opEgal(0))
            return new WDBooleen(false);
        }
        // Section critique ModifyOutbound
        WDAPIThread.sectionCritiqueDebut(new WDChaineA("ModifyOutbound").getString());
        // Ajout de l'enregistrement dans le fichier "outbound"
        WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("outbound"));
        // The buffer was cleared just before this, so any outbound item not assigned in these
        // lines takes its default value in the new record.
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("destid").setValeur(psDestUserID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("sourceid").setValeur(psSourceUserID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("txid").setValeur(gsTxID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("txtype").setValeur(gsTxType_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("origtransactionid").setValeur(psOrigTransactionID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("payload").setValeur(psPayload_p);
        // The buffer assignments and the add all happen while ModifyOutbound is held, so other
        // code that takes the same section cannot interleave its own outbound assignments.
        vWD_bRtn.setValeur(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("outbound")));
        if (!vWD_bRtn.getBoolean())
        {
          // The return value stays false and the HF error text goes into gsError_p. The section is
          // still released on the next line.
          gsError_p.setValeur(new WDChaineA("AddToOutbound/HADD:").opPlus(WDAPIVM.erreurInfo(19)));
        }
        // Fin section critique ModifyOutbound
        WDAPIThread.sectionCritiqueFin(new WDChaineA("ModifyOutbound").getString());

      }
      // EXCEPTION
      catch (WDException exception_0)
      {
        // Fin section critique ModifyOutbound
        WDAPIThread.sectionCritiqueFin(new WDChaineA("ModifyOutbound").getString());

        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("AddToOutbound:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)),new WDEntier4(1));
        return new WDBooleen(false);
      }
      finally
      {
        WDException.reset(); // FIN EXCEPTION
      }
      return vWD_bRtn;
    }
    finally
    {
      finExecProcGlobale();
    }
  }

  /**
   * Turns an image file into payload text. Java_ToBase64 scales the file and encodes it as JPEG in
   * Base64, the result goes into psPayload_p1, the file is deleted, and the payload is prefixed
   * with "x". The prefix is added after the try block, so it is applied even after a WDException;
   * in that case psPayload keeps whatever text it had before. Example: encoded text "QUJD" becomes
   * "xQUJD".
   */
  public static void fWD_packagePayload(WDObjet psExportFileName_p0, WDObjet psPayload_p1)
  {
    ms_instance.initExecProcGlobale("PackagePayload");
    try
    {
      WDObjet psExportFileName_p = WDParametre.traiterParametre(psExportFileName_p0,1,false,19);
      WDObjet psPayload_p = WDParametre.traiterParametre(psPayload_p1,2,false,19);

      // Traitement
      GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("PackagePayload:Proc:").opPlus(psExportFileName_p),new WDEntier4(4));
      // TRY
      try
      {
        psPayload_p.setValeur(Java_ToBase64(psExportFileName_p.getString()));
        // Logs the length of the encoded text before the "x" marker is added.
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("PackagePayload: Ending size:").opPlus(WDAPIChaine.taille(psPayload_p)),new WDEntier4(3));
        // The file is deleted only after its payload has been captured. If the encoding step
        // throws first, the file stays on disk.
        WDAPIFichier.fSupprime(psExportFileName_p.getString(),8);
      }
      // EXCEPTION
      catch (WDException exception_0)
      {
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("PackagePayload: EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)),new WDEntier4(1));
      }
      finally
      {
        WDException.reset(); // FIN EXCEPTION
      }
      psPayload_p.setValeur(new WDChaineA("x").opPlus(psPayload_p));
    }
    finally
    {
      finExecProcGlobale();
    }
  }

  /**
   * Rewrites psPlainText_p0 in place by reversing each group of four characters, taking the groups
   * in order. The outer counter runs from 0 to nLen inclusive, so it makes one more pass than
   * there are whole groups. Example: "ABCDEFGH" gives nLen 2. Group 0 reads positions 4, 3, 2, 1
   * for "DCBA", group 1 reads 8, 7, 6, 5 for "HGFE", and group 2 asks for positions 12 down to 9.
   */
  public static void fWD_obscuration(WDObjet psPlainText_p0)
  {
    ms_instance.initExecProcGlobale("Obscuration");
    try
    {
      // Déclaration de variables
      WDObjet vWD_nCtr1 = new WDEntier4();
      WDObjet vWD_nCtr2 = new WDEntier4();
      WDObjet vWD_nLen = new WDEntier4();
      WDObjet vWD_sTemp = new WDChaineA();
      WDObjet psPlainText_p = WDParametre.traiterParametre(psPlainText_p0,1,false,19);

      // Traitement
      vWD_nLen.setValeur(WDAPIChaine.taille(psPlainText_p).opDiv(4));
      vWD_nCtr1.setValeur(0);
      while (vWD_nCtr1.opInfEgal(vWD_nLen))
      {
        vWD_nCtr2.setValeur(1);
        while (vWD_nCtr2.opInfEgal(4))
        {
          // The position is 4*nCtr1 + 5 - nCtr2. For nCtr1 = 1, inner counters 1 to 4 give
          // positions 8, 7, 6, 5.
          vWD_sTemp.setValeur(vWD_sTemp.opPlus(WDAPIChaine.milieu(psPlainText_p,new WDEntier4(4).opMult(vWD_nCtr1).opPlus(5).opMoins(vWD_nCtr2).getInt(),1)));
          vWD_nCtr2.setValeur(vWD_nCtr2.opPlus(1));
        }
        vWD_nCtr1.setValeur(vWD_nCtr1.opPlus(1));
      }
      // The parameter is replaced only after the whole result has been built, so every read in the
      // loop sees the unchanged text.
      psPlainText_p.setValeur(vWD_sTemp);
    }
    finally
    {
      finExecProcGlobale();
    }
  }



	/**
	 * Overload for callers that have no action ID; it passes an empty string.
	 */
	public static void fWD_actionCompleted(WDObjet vWD_pnTaskID)
	{
		fWD_actionCompleted(vWD_pnTaskID, new WDChaineA(""));
	}


	/**
	 * Finishes the current action of task vWD_pnTaskID. It builds the completion XML and queues it
	 * to outbound, stores the action and its field values locally, and updates the task header's
	 * action count, completion time and status. It then handles the shift task and moves the main
	 * window to the next plane. Task data comes from the row in garTaskAction (items 5, 6, 7, 9
	 * and 10). taskheader is read for sourceid and taskid before FindTask repositions it, so that
	 * buffer must already hold the task. Any WDException is logged and DB_TASKS is released in the
	 * catch.
	 */
	public static void fWD_actionCompleted(WDObjet vWD_pnTaskID, WDObjet vWD_psActionID)
	{
		ms_instance.initExecProcGlobale("ActionCompleted");
		try
		{
			WDObjet vWD_bCompleted = new WDBooleen();
			WDObjet vWD_nStatusCode = new WDEntier4();
			WDObjet vWD_sActiveActionNo = new WDChaineA();
			WDObjet vWD_sTxID = new WDChaineA();
			WDObjet vWD_sTransactionCompleteXML = new WDChaineA();
			WDObjet vWD_bStoreFlag = new WDBooleen();
			WDObjet vWD_bRecordTrans = new WDBooleen();
			WDObjet vWD_sToUserID = new WDChaineA();
			WDObjet vWD_sNavLocation = new WDChaineA();
			WDVarNonAllouee vWD_sSourceID = WDVarNonAllouee.ref;
			WDObjet vWD_nActionCount = new WDEntier4();
			WDObjet vWD_nLoopCount = new WDEntier4();
			WDObjet vWD_nActivityID = new WDEntier4();
			WDObjet vWD_bExist = new WDBooleen();
			WDObjet vWD_nTaskID = WDParametre.traiterParametre(vWD_pnTaskID, 1, false, 8);
			vWD_psActionID = WDParametre.traiterParametre(vWD_psActionID,2,false,19);
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Proc"), new WDEntier4(3));

			try {
				// Item 9 of the task row is a navigation target of the form description/location.
				// It decides at the end whether the window switches to navigation.
				vWD_sNavLocation.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nTaskID).get(9));
				// Field name / value / prompt rows filled in by compileTransaction
				WDObjet vWD_arrFields = new WDTableauSimple(2, new int[] {100,3},0,19);
				vWD_nActionCount.setValeur(0);
				vWD_nLoopCount.setValeur(0);
				// One activity ID is taken per call and shared by every ActionCompleteData row
				// written below, so all fields of this completion carry the same activityid.
				vWD_nActivityID.setValeur(fWD_getNextActivityID());
				// The return value is ignored and the number is read from vWD_sTxID, which
				// GetNextTxID fills through its parameter. If numbering throws, vWD_sTxID keeps
				// its empty initial text.
				fWD_getNextTxID(vWD_sTxID);
				// compileTransaction fills vWD_arrFields and vWD_nActionCount as output parameters, and
				// the returned XML is queued to the outbound table with type "T" and the
				// transaction ID generated just before.
				vWD_sTransactionCompleteXML.setValeur(GWDCPTaskXMLprocessing.fWD_compileTransaction(vWD_nTaskID, vWD_psActionID, vWD_sTxID, vWD_arrFields, vWD_nActionCount));
				// The destination is the sourceid of the task header currently in the buffer.
				// vWD_sToUserID receives AddToOutbound's error text, and the add result is kept in
				// vWD_bRecordTrans.
				vWD_bRecordTrans.setValeur(fWD_addToOutbound(vWD_sToUserID, new WDChaineA("T"), vWD_sTxID, GWDPFreedom_Mobile.vWD_gsUserID, WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid"), new WDEntier4(0), vWD_sTransactionCompleteXML));
				// These four task-row values are read after compileTransaction has run, so any
				// change it made to the row is seen here.
				vWD_bCompleted.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nTaskID).get(5));
				vWD_nStatusCode.setValeur(WDAPIChaine.val(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nTaskID).get(10)));
				vWD_sActiveActionNo.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nTaskID).get(6));
				vWD_bStoreFlag.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nTaskID).get(7));
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Storing values in ActionCompleteData:TaskID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).opPlus(", ActionID:").opPlus(vWD_sActiveActionNo).opPlus(" values count:").opPlus(vWD_nActionCount), new WDEntier4(3));
				WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("taskid").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
				WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("actionid").setValeur(vWD_sActiveActionNo);
				// After a successful add, the new record's idactioncomplete is read back and
				// copied into every ActionCompleteData row below as the link to its parent.
				if (WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete")).getBoolean())
				{//Added ActionComplete record successfully
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted:Added ActionComplete record successfully"), new WDEntier4(3));
					if (vWD_nActionCount.opSup(0))
					{
						vWD_nLoopCount.setValeur(1);
						// Rows are read from index 1 up to vWD_nActionCount inclusive.
						// compileTransaction is expected to have filled that many rows, and the
						// array holds at most 100.
						while (vWD_nLoopCount.opInfEgal(vWD_nActionCount))
						{
							// Each row starts from a cleared buffer, so no value from the previous
							// field carries over.
							WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("idactioncomplete").setValeur(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname").setValeur(vWD_arrFields.get(vWD_nLoopCount).get(1));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue").setValeur(vWD_arrFields.get(vWD_nLoopCount).get(2));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldprompt").setValeur(vWD_arrFields.get(vWD_nLoopCount).get(3));
							// Each row gets its own nowString timestamp at the moment it is
							// written, while activityid stays the same for the whole loop.
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activitydatetime").setValeur(fWD_nowString());
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activityid").setValeur(vWD_nActivityID);
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Assigning values in ActionCompleteData:idActionComplete:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete")).opPlus(", field:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname")).opPlus(", value:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue")).opPlus(",ActivityID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activityid")).opPlus(",ActivityDT:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activitydatetime")), new WDEntier4(3));
							// The three texts are joined, and the row is skipped only when all
							// three are empty. Example: an empty name and prompt with value "5"
							// joins to "5", so the row is stored.
							if (!WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldprompt")).opDiff(""))
							{
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Did not store values in ActionCompleteData:No prompt/field/value"), new WDEntier4(2));
							}
							else
							{
								// vWD_bRecordTrans is reused here and overwritten by each data row's
								// insert result. After the loop it reflects only the last stored
								// row, not the outbound queue result from earlier.
								vWD_bRecordTrans.setValeur(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"),new WDEntier4(8)));
								if (vWD_bRecordTrans.getBoolean())
								{
									GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Stored value in ActionCompleteData:ActionCompleteDataID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actioncompletedataid")).opPlus(",idActionComplete:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete")).opPlus(", field:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname")).opPlus(" value:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue")), new WDEntier4(3));
								}
								else
								{
									GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: ERROR: Failed to store values in ActionCompleteData").opPlus(WDAPIHF.hErreurInfo(19)).opPlus("/integrity:").opPlus(WDAPIHF.hErreurIntegrite()).opPlus("/Duplicates:").opPlus(WDAPIHF.herreurDoublon()), new WDEntier4(1));
								}
							}
							// The counter advances whether the row was stored, skipped or failed.
							vWD_nLoopCount.opInc();
						}
					}
					// Item 7 of the task action row is the store flag read into vWD_bStoreFlag above.
					// It is set to "1" only after the ActionComplete record was added, so a later
					// call for the same task skips the actioncount increment.
					GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_nTaskID).get(7).setValeur("1");
				}
				else
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted:ERROR:Did not store values in ActionComplete:").opPlus(WDAPIHF.hErreurInfo(1089)), new WDEntier4(1));
				}
				// A shift task has a taskid that starts with "S" and a header ID equal to the
				// global shift header ID; completing its action completes the whole task. The
				// non-short-circuit & evaluates both sides.
				if (WDAPIChaine.gauche(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"), 1).opEgal("S") & WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader").opEgal(GWDPFreedom_Mobile.vWD_gnTaskHeaderID_shift))
				{
					vWD_bCompleted.setValeur(true);
					//Completes shift task
				}
				// The header is updated when the action had not been stored before, when the task
				// is now complete, or when the header still shows zero actions. vWD_bStoreFlag
				// holds the value read before item 7 was set to "1" above, so the first completion
				// of an action still counts here.
				if (!vWD_bStoreFlag.getBoolean() | vWD_bCompleted.getBoolean() | WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opEgal(0))
				{
					//Task is completed and not locally completed OR action not yet stored
					WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
					// Repositions taskheader on the global current task header ID while DB_TASKS
					// is held. If no record matches, FindTask clears the buffer and no header
					// change is written.
					vWD_bExist.setValeur(fWD_findTask(GWDPFreedom_Mobile.vWD_gnTaskHeaderID));
					if (vWD_bExist.getBoolean())
					{//Found event
						if (!vWD_bStoreFlag.getBoolean() | WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opEgal(0))
						{
							// Example: an actioncount of 0 with the store flag false becomes 1. A
							// repeat call for the same action reads a store flag of "1" and a
							// count above 0, so the count stays as it is.
							WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opPlus(1));
						}
						if (vWD_bCompleted.getBoolean())
						{
							WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").setValeur(fWD_nowString());
							//Set complete date time
						}
						// Recomputes outstandingstatus from the values just set, so a completion
						// time written above moves the status to 250 before the record is saved.
						fWD_setTaskHeaderValues();
						// A failed update is attempted once more, and the result of the second
						// attempt is not checked.
						if (!WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader")).getBoolean())
						{
							WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
						}
					}
					// The shift test is evaluated again after findTask has repositioned
					// taskheader. It must use the freshly read record rather than the earlier
					// result held in vWD_bCompleted.
					if (WDAPIChaine.gauche(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"), 1).opEgal("S") & WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader").opEgal(GWDPFreedom_Mobile.vWD_gnTaskHeaderID_shift))
					{
						// The shift task header is deleted rather than kept as history. The
						// cleared buffer leaves idtaskheader at its reset value, so SetupShiftInfo
						// takes its clearing branch and keeps the "Pending..." text set just
						// before the call.
						WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
						WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
						GWDPFreedom_Mobile.vWD_gsTaskShift_ID.setValeur("");
						GWDPFreedom_Mobile.vWD_gnTaskHeaderID_shift.setValeur(0);
						GWDPFreedom_Mobile.vWD_gsTaskShift_short.setValeur("Pending...");
						GWDPFreedom_Mobile.vWD_gnTaskShift_status.setValeur(0);
						fWD_setupShiftInfo();
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted:Deleting shift task"), new WDEntier4(2));
					}
					//Reset shift task if necessary
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
				}
				//Action complete, send to next location
				if (vWD_sNavLocation.opDiff("") & WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("navigation"))).opSup(0) & GWDCPJava.fWD_navGoogleExists().getBoolean())
				{
					// Navigation is used only when the task row has a target, the navigation
					// parameter is above 0, and the navigation availability check in GWDCPJava
					// returns true. Example: "Depot/Gate 2" puts "Depot" in NavDesc and "Gate 2"
					// in NavLocation, then plane 17 is shown.
					GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().mWD_NavDesc.setValeur(WDAPIChaine.extraitChaine(vWD_sNavLocation, 1, new WDChaineA("/")));
					GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().mWD_NavLocation.setValeur(WDAPIChaine.extraitChaine(vWD_sNavLocation, 2, new WDChaineA("/")));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling lpP00_PlaneOnChange with cPlane_Navigate"), new WDEntier4(4));
					GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(17));
				}
				else
				{//Check if task is completed otherwise go to action list of programmed
					// Without navigation, a completed task returns to the task-list plane. Status
					// code 1 stays on the action-complete plane with the fields reset and focus on
					// the first entry field. Any other status goes to the action list.
					if (vWD_bCompleted.getBoolean())
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling lpP00_PlaneOnChange with cPlane_TaskList"), new WDEntier4(4));
						GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(3));
					}
					else
					{
						if (vWD_nStatusCode.opEgal(1))
						{//Programmed
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling ResetActionFields"), new WDEntier4(4));
							GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_resetActionFields();
							GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_resetActionFields();
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling lpP00_PlaneOnChange with cPlane_ActionComplete"), new WDEntier4(4));
							GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(6));
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling GotoEntryField_First"), new WDEntier4(4));
							GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_gotoEntryField_First();
						}
						else
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling lpP00_PlaneOnChange with cPlane_Actions"), new WDEntier4(4));
							//Goes to action list
							GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(5), new WDChaineA(""), new WDBooleen(true));
						}
					}
				}
			} catch (WDException exc) {
				// Fin section critique DB_TASKS, when the exception was raised inside it
				WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			} finally {
				WDException.reset();
			}
		} finally {
			finExecProcGlobale();
		}

	}

	/**
	 * Returns the notification code of the first task header for the current user whose
	 * outstandingstatus is below 100 and whose notification is not "S", or an empty string if none
	 * matches. A status below 100 means SetTaskHeaderValues has not added 100 for read or
	 * actioned, and the task is not completed (250). The matching record stays current, and
	 * NotifyUserSound reads its taskshort from the taskheader buffer after this returns.
	 */
	public static WDObjet fWD_checkUnactionedTasks()
	{
		ms_instance.initExecProcGlobale("CheckUnactionedTasks");
		try
		{
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckUnactionedTasks: Seek first, userID:").opPlus(GWDPFreedom_Mobile.vWD_gsUserID), new WDEntier4(3));
			g fichierTaskHeader = WDAPIHF.getFichierSansCasseNiAccent("taskheader");
			h rubriqueUserId = WDAPIHF.getRubriqueSansCasseNiAccent("userid");
			WDAPIHF.hLitRecherche(fichierTaskHeader, rubriqueUserId, GWDPFreedom_Mobile.vWD_gsUserID, 8L);
			while (!WDAPIHF.hEnDehors().getBoolean())
			{
				// All three conditions are tested on every record read. The non-short-circuit &
				// evaluates each of them even when an earlier one is false.
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").opInf(100) & WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").opEgal(GWDPFreedom_Mobile.vWD_gsUserID) & WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opDiff("S"))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckUnactionedTasks: Found UserID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid")).opPlus(",TaskID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).opPlus(",Notification:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification")).opPlus(",OutstandingStatus:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus")), new WDEntier4(2));
					// The search is cancelled before the return. The caller then reads items of
					// the matched task from the buffer.
					WDAPIHF.hAnnuleRecherche();
				    return WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification");
				}
				WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
			}
			WDAPIHF.hAnnuleRecherche();
		    return new WDChaineA("");
		} finally {
			finExecProcGlobale();
		}
	}



	/**
	 * Sound a "New message" alert (with possible toast) if there are 'new' or 'updated' messages that are 'unactioned'.
	 */
	public static WDObjet fWD_notifyUserSound(WDObjet par_bCriticalOnly, WDObjet par_sTaskID)
	{
		// Returns true when a sound was played, or when an alert is due but held back by the
		// alertsecs gap, and false otherwise. par_bCriticalOnly receives "TASK" or "UPDATE" to say
		// which source was found, and par_sTaskID receives the code that was found. The checks run
		// in this order: unactioned tasks, then "I" update-log entries when the update count has
		// not been accepted, then "D" entries.
		ms_instance.initExecProcGlobale("NotifyUserSound");
		try
		{
			// Define function's local variables
			WDObjet vWD_lnSeconds = new WDEntier4();
			WDObjet vWD_lsUnactionedTasks = new WDChaineA();
			WDObjet vWD_lnUpdateCount = new WDEntier4();
			WDObjet vWD_lsToastMsg = new WDChaineA();

			// Define function's parameters
			par_bCriticalOnly = WDParametre.traiterParametre(par_bCriticalOnly, 1, false, 19);
			par_sTaskID = WDParametre.traiterParametre(par_sTaskID, 2, false, 19);


			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserSound: Proc"), new WDEntier4(4));

			vWD_lsUnactionedTasks.setValeur("");
			// The count is taken before any checks. The same value is stored as accepted when
			// nothing needs an alert, even if the global count changes in the meantime.
			vWD_lnUpdateCount.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount);
			vWD_lsToastMsg.setValeur("");

			//If Window is closing no need to sound notification
			if(GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean())
				return new WDBooleen(false);

			// Leaves the matching task in the taskheader buffer, so the toast text on the next
			// lines can read its taskshort.
			vWD_lsUnactionedTasks.setValeur(fWD_checkUnactionedTasks());
			if(vWD_lsUnactionedTasks.opDiff(""))
			{
				vWD_lsToastMsg.setValeur(new WDChaineA("Freedom.Mobile: New task ").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort"))));
				par_bCriticalOnly.setValeur("TASK");
			}


			if(vWD_lsUnactionedTasks.opEgal(""))
			{
				//If the current count has already accepted then do not sound the notification
				if(GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCountAcceptedSound.opEgal(GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount))
				{
					fWD_volumeRestore();
					return new WDBooleen(false);
				}
				else
				{
					// Reached only when the current update count differs from the one last
					// accepted for sound. It looks for this user's update-log entries of type "I"
					// and leaves the match in the updatelog buffer for the toast text.
					vWD_lsUnactionedTasks.setValeur(fWD_checkUpdateLog(new WDChaineA("I")));
					if(vWD_lsUnactionedTasks.opDiff(""))
					{
						vWD_lsToastMsg.setValeur(new WDChaineA("Freedom.Mobile: ").opPlus((WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext"))));
						par_bCriticalOnly.setValeur("UPDATE");
					}

				}
			}

			if(vWD_lsUnactionedTasks.opEgal(""))
			{
				// Nothing to alert: mark the current update count as accepted
				GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCountAcceptedSound.setValeur(vWD_lnUpdateCount);
				fWD_volumeRestore();

				vWD_lsUnactionedTasks.setValeur(fWD_checkUpdateLog(new WDChaineA("D")));  // Any deleted tasks.
				// The "D" result is handed back through par_sTaskID, but this branch returns false
				// without playing a sound.
				par_sTaskID.setValeur(vWD_lsUnactionedTasks);
				if(vWD_lsUnactionedTasks.opDiff(""))
				{
					vWD_lsToastMsg.setValeur(new WDChaineA("Freedom.Mobile: ").opPlus((WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext"))));
					par_bCriticalOnly.setValeur("UPDATE");
				}

				return new WDBooleen(false);
			}
			else
			{
				par_sTaskID.setValeur(vWD_lsUnactionedTasks);
				fWD_volumeRestore();
				// Java's & binds tighter than |. A code of "I" therefore always reaches the timing
				// check, while "D" reaches it only when the main window shows plane 3 or 19. Every
				// other code returns false without sound.
				if(vWD_lsUnactionedTasks.opEgal("I") | vWD_lsUnactionedTasks.opEgal("D") & ((GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opEgal(3) | GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opEgal(19))))
				{
					// The time since the last alert goes into vWD_lnSeconds, and the test below
					// divides it by 1000 before comparing with alertsecs. Example: alertsecs 5 and
					// a difference of 3000 give 3, which is below 5, so the call returns true
					// without playing.
					fWD_returnDuration(new WDChaineA("16"), GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound, fWD_nowString(), vWD_lnSeconds);
					//  Wait at least "alertsecs" seconds between two alerts
					if(vWD_lnSeconds.opDiv(1000).opInf(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("alertsecs")))))
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserSound: Unactioned tasks - waiting until ").opPlus(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("alertsecs")))).opPlus(" secs passed"), new WDEntier4(3));
						return new WDBooleen(true);

					}
					else
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserSound: Unactioned tasks - playing sound (then wait:").opPlus(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("alertsecs")))).opPlus(" secs)"), new WDEntier4(2));
					}
				}
				else
					return new WDBooleen(false);
			}

			// From here the alert is delivered: the device is woken, the toast is shown, the
			// volume is stored and raised, the alert time is stamped, and the sound is played.
			fWD_wakeUpDevice();
			WDAPIToast.toastAffiche(vWD_lsToastMsg.getString(), 1, 0, 1);

			// Store the current volume, then play the alert at maximum volume
			fWD_volumeStore();
			fWD_volumeMax();
			GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound.setValeur(fWD_nowString()); // time of the latest alert.

			fWD_playSound();
			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_notifyUserSound()
	{
		// Both overloads pass empty strings for the output parameters they do not take.
		return fWD_notifyUserSound(new WDChaineA(""), new WDChaineA(""));
	}

	public static WDObjet fWD_notifyUserSound(WDObjet par_bCriticalOnly)
	{
		return fWD_notifyUserSound(par_bCriticalOnly, new WDChaineA(""));
	}

	/**
	 * Stores a status text and level in one of three status slots. "Comms" uses slot 1, "GPS" uses
	 * slot 2, and any other tab name, including an empty one, uses slot 3. Only the globals change
	 * here; NotifyuserChanges later passes slot 1 to redrawSingleStatus.
	 */
	public static void fWD_setStatusBar(WDObjet par_sTab, WDObjet par_sStatus, WDObjet par_iLevel)
	{
		ms_instance.initExecProcGlobale("SetStatusBar");
		try
		{
			// Define function's parameters
			par_sTab = WDParametre.traiterParametre(par_sTab, 1, false, 19);
			par_sStatus = WDParametre.traiterParametre(par_sStatus, 2, false, 19);
			par_iLevel = WDParametre.traiterParametre(par_iLevel, 3, false, 8);

			if(par_sTab.opEgal("Comms"))
			{
				GWDPFreedom_Mobile.getInstance().vWD_gsStatus1.setValeur(par_sStatus); // = status
				GWDPFreedom_Mobile.getInstance().vWD_gnLevel1.setValeur(par_iLevel);
			}
			else if(par_sTab.opEgal("GPS"))
			{
				GWDPFreedom_Mobile.getInstance().vWD_gsStatus2.setValeur(par_sStatus); // = status
				GWDPFreedom_Mobile.getInstance().vWD_gnLevel2.setValeur(par_iLevel);
			}
			else
			{
				GWDPFreedom_Mobile.getInstance().vWD_gsStatus3.setValeur(par_sStatus); // = status
				GWDPFreedom_Mobile.getInstance().vWD_gnLevel3.setValeur(par_iLevel);
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Normalises the current taskheader buffer and recomputes outstandingstatus in place; the
	 * caller writes the record afterwards, as ActionCompleted does with hModifie. Example: not
	 * completed, notification "I", actionrequired "R" and taskreadcount 2 give 1 + 100 = 101.
	 * Notification "N", actionrequired "A" and actioncount 1 give 51 + 100 = 151. A valid
	 * completion date gives 250 whatever the other items hold.
	 */
	public static void fWD_setTaskHeaderValues()
	{
		ms_instance.initExecProcGlobale("SetTaskHeaderValues");
		try
		{
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues: ID:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"))).opPlus(": ").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(2));
			// A notification equal to the empty constant or to "" defaults to "I". It must be set
			// before the status choice below reads it.
			if((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opEgal(GWDPFreedom_Mobile.getInstance().vWD_csEmpty))|(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opEgal("")))
			{
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").setValeur("I");
			}
			// The defaults are applied before the status rules, so an empty actionrequired is
			// handled as "A" below.
			if((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal(GWDPFreedom_Mobile.getInstance().vWD_csEmpty))|(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("")))
			{
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").setValeur("A");
			}
			//  outstandingstatus: 250 completed task, 1 instruction, 51 other notification,
			//  plus 100 once the task has been read or actioned.
			if(WDAPIDate.dateValide(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEDATE)).getBoolean())
			{
				//  Task completed.
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(250);
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt1:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
			}
			else
			{
				if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opEgal("I"))
				{
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(1);
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt2:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
				}
				else
				{
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(51);
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt3:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
				}
				if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("R"))
				{
					if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskreadcount").opSup(0))
					{
						//  Add 100 to the outstanding status: the task has been read.
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt4:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
						WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus")).opPlus(100));
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt5:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
					}
				}
				else
				{
					// Java's | binds tighter than &&, so this reads as ("A" or empty) and
					// actioncount above 0. A task that requires action but was never actioned
					// keeps its base status.
					if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("A")  |  WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("") && WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opSup(0))
					{
						//  Add 100 to the outstanding status: the task has been actioned.
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt6:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
						WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus")).opPlus(100));
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetTaskHeaderValues:Opt7:").opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
					}
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Single shared instance used to register the start and end of each procedure call.
	 */
	// Loads the stored parameters and writes default values for any that are missing.
	public static WDObjet fWD_loadParams()
	{
		// Rebuilds garParams from the param file, then writes defaults for absent entries through
		// SaveParam, which updates both the file and the array. PARAMS is held for the whole call
		// and DB_PARAM only while the file is read, because each SaveParam call takes DB_PARAM
		// itself. Returns true, or false after a logged WDException in either phase, and each path
		// releases the sections it still holds.
		try
		{
			ms_instance.initExecProcGlobale("LoadParams");
			try
			{
				WDObjet NomCle = new WDChaineA();
				WDObjet ValeurDefaut = new WDChaineA();
				 
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("LoadParams:Proc"), new WDEntier4(4));
				
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("PARAMS").getString());
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_PARAM").getString());
				
				try
				{					
					// The array is emptied first, so a parameter removed from the file does not
					// survive from an earlier load.
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.getInstance().vWD_garParams);
					
					// Reload all params
					//0/hLitPremier
					WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("param"));
					while (!(WDAPIHF.hEnDehors().getBoolean())) {
					
						// Each record becomes an entry keyed by paramcode. If a code appears
						// twice, the value of the last record read is kept.
						GWDPFreedom_Mobile.getInstance().vWD_garParams.get(WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramcode")).setValeur(WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramvalue"));
					
					//1/hLitSuivant
					WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("param"));
					} //fin de hLitSuivant
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());
					
				}
				catch (WDException localWDException1)
				{					
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());				
					// FIN mutex
					WDAPIThread.sectionCritiqueFin(new WDChaineA("PARAMS").getString());
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("LoadParams:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
					return new WDBooleen(false);
				}
				finally {
					WDException.reset();
				}
				try
				{
					//2/ Now set default values for missing parameters
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("LogLevel").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("LogLevel"), new WDChaineA("5"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("LogSizeK").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("LogSizeK"), new WDChaineA("5120"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("StepMode").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("StepMode"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("volume").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("volume"), new WDChaineA("5"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("alertsecs").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("alertsecs"), new WDChaineA("5"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("HistoryHours").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("HistoryHours"), new WDChaineA("72"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("ErrorDestID").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("ErrorDestID"), new WDChaineA("CSLCOMMS"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPStype").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPStype"), new WDChaineA("1"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPSsubtype").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPSsubtype"), new WDChaineA("A"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPSprecision").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPSprecision"), new WDChaineA("H"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPSenergy").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPSenergy"), new WDChaineA("H"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("scanner").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("scanner"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("keyboard").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("keyboard"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("navigation").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("navigation"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("NavBackground").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("NavBackground"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("LogAge").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("LogAge"), new WDChaineA("3"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("Beat_Secs").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("Beat_Secs"), new WDChaineA("30"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("Ack_Secs").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("Ack_Secs"), new WDChaineA("10"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("ConfigVersion").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("ConfigVersion"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("MemoryMin").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("MemoryMin"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("DomainName").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						// Defaults come from the setup.ini next to the executable
						ValeurDefaut.setValeur(WDAPIReg.iniLit(new WDChaineA("DefaultConfig").getString(), new WDChaineA("DomainName").getString(), (new WDChaineA("server.example").getString()), (WDAPIExe.exeInfo(new WDChaineA("REPERTOIRE").getString()).opPlus("/setup.ini")).getString()));
						fWD_saveParam(new WDChaineA("DomainName"), ValeurDefaut);
						ValeurDefaut.setValeur(WDAPIReg.iniLit(new WDChaineA("DefaultConfig").getString(), new WDChaineA("PortNo").getString(), (new WDChaineA("5020").getString()), (WDAPIExe.exeInfo(new WDChaineA("REPERTOIRE").getString()).opPlus("/setup.ini")).getString()));
						fWD_saveParam(new WDChaineA("PortNo"), ValeurDefaut);
					}
					// These use a length test instead of the empty property, so a host or port
					// stored as an empty string is also replaced.
					if (((WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("DomainName"))).opEgal(0))) {
						
						fWD_saveParam(new WDChaineA("DomainName"), new WDChaineA("server.example"));
					}
					if (((WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("PortNo"))).opEgal(0))) {
						
						fWD_saveParam(new WDChaineA("PortNo"), new WDChaineA("5020"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPSFilterMetres").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPSFilterMetres"), new WDChaineA("250"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPSFilterDegs").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPSFilterDegs"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPSFilterSecs").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPSFilterSecs"), new WDChaineA("120"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPS_PDOP").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPS_PDOP"), new WDChaineA("6"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPS_HDOP").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPS_HDOP"), new WDChaineA("6"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPS_DGPSonly").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPS_DGPSonly"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPS_PPSonly").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPS_PPSonly"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("GPRStype").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("GPRStype"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("MaxRetries").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("MaxRetries"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("Beat_Size").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("Beat_Size"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("DomainName2").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("DomainName2"), new WDChaineA(""));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("DomainName3").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("DomainName3"), new WDChaineA(""));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("PortNo2").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("PortNo2"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("PortNo3").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("PortNo3"), new WDChaineA("0"));
					}
					// OwnerID gets an empty string when it has no length. The next line copies
					// whatever the array holds into the global owner ID.
					if (((WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("OwnerID"))).opEgal(0))) {
						
						fWD_saveParam(new WDChaineA("OwnerID"), new WDChaineA(""));
					}
					GWDPFreedom_Mobile.getInstance().vWD_gsOwnerID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("OwnerID"));
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("RegACTimeout").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("RegACTimeout"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("RegBatteryTimeout").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("RegBatteryTimeout"), new WDChaineA("10"));
					}
					
					// At LogLevel 2 or above, every parameter is logged as key:value, except keys
					// whose name contains "LastPassword".
					if (((WDAPIChaine.val(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("LogLevel"))).opSupEgal(2))) {
						IWDParcours Parcours = null;
						try
						{
							WDObjet VariableParcours = WDParcoursFactory.creerVariableParcours(GWDPFreedom_Mobile.getInstance().vWD_garParams);
							Parcours = WDParcoursFactory.pourTout(GWDPFreedom_Mobile.getInstance().vWD_garParams, VariableParcours, NomCle, null, null, 0, 2);
							while (Parcours.testParcours()) { 									
								
								if ((WDAPIChaine.position(NomCle, new WDChaineA("LastPassword"), 1, 4)).opSup(0)) {
									//On ne veut pas afficher les mots de passe dans le Journal ...
								}
								else
								{
									GWDCPLogging.fWD_logToGeneralFile(NomCle.opPlus(":").opPlus(Parcours.getVariableParcours()), new WDEntier4(2));
								}
							}
						}
						finally
						{
							if (Parcours != null) {
								// The iterator is closed in finally, so an exception while logging
								// does not leave the traversal open.
								Parcours.finParcours();
							}
						}
					}
					// FIN mutex
					WDAPIThread.sectionCritiqueFin(new WDChaineA("PARAMS").getString());						
				}
				catch (WDException localWDException2)
				{	
					// FIN mutex
					WDAPIThread.sectionCritiqueFin(new WDChaineA("PARAMS").getString());						
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("LoadParams:Part2:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
					return new WDBooleen(false);
				}
				finally {
					WDException.reset();
				}
				return new WDBooleen(true);
			}
			finally
			{
				ms_instance.finExecProcGlobale();
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}

	}



	/**
	 * <p>
	 * Nom de l'opération Windev: 'FindTask'
	 * 
	 * @param _nTaskNumID
	 *        Paramètre de méthode
	 * @param _sSourceID
	 *        Paramètre de méthode
	 *        [Optionnel]
	 * @param _sUserID
	 *        Paramètre de méthode
	 *        [Optionnel]
	 * @param _sTaskID
	 *        Paramètre de méthode
	 *        [Optionnel]
	 * @return
	 *        (de type équivalent à Booléen)
	 * <br>
	 */
	public static WDObjet				fWD_findTask(
		WDObjet _nTaskNumID,
		WDObjet _sSourceID,
		WDObjet _sUserID,
		WDObjet _sTaskID
	)
	{
		// Positions the taskheader buffer on one task and returns whether it was found. When
		// _nTaskNumID is above 0, only the header ID is used and the other filters are ignored.
		// Otherwise it seeks by _sTaskID and takes the first record that also matches every
		// non-empty source and user filter. Example: (0, "SRC1", "", "T100") seeks taskid "T100"
		// and passes over records whose sourceid is not "SRC1".
		ms_instance.initExecProcGlobale("FindTask");
		try
		{
			WDObjet _bFound = new WDBooleen();
			WDObjet _sDetails = new WDChaineA();
			WDObjet _bTaskFound = new WDBooleen();
			// Paramètre 1
			_nTaskNumID = WDParametre.traiterParametre(_nTaskNumID, 1, false, 8);
			// Paramètre 2
			_sSourceID = WDParametre.traiterParametre(_sSourceID, 2, false, 19);
			// Paramètre 3
			_sUserID = WDParametre.traiterParametre(_sUserID, 3, false, 19);
			// Paramètre 4
			_sTaskID = WDParametre.traiterParametre(_sTaskID, 4, false, 19);
			// Si _nTaskNumID > 0 : recherche par numéro
			if (_nTaskNumID.opSup(0))
			{
				_bFound.setValeur(WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("idtaskheader"), _nTaskNumID));
				// An HF error is logged and reported to the caller as not found.
				if (WDAPIHF.hErreur().opDiff(0))
				{
					_sDetails.setValeur(new WDChaineA("FindTask: Failed to find taskID:").opPlus(_sTaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ERROR:").opPlus(_sDetails), new WDEntier4(1));
					return new WDBooleen(false);
				}
				// The key is compared again, so the result depends on the record the seek actually
				// landed on, not on the seek's return value.
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader").opEgal(_nTaskNumID))
				{
					return new WDBooleen(true);
				}
				return new WDBooleen(false);
			}
			// Sinon recherche par identifiant de tâche
			_bFound.setValeur(WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("taskid"), _sTaskID));
			if (WDAPIHF.hErreur().opDiff(0))
			{
				_sDetails.setValeur(new WDChaineA("FindTask: Failed to find taskID:").opPlus(_sTaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ERROR:").opPlus(_sDetails), new WDEntier4(1));
				return new WDBooleen(false);
			}
			// Tant que trouvé et pas _bTaskFound
			while (WDAPIHF.hTrouve().getBoolean() & !_bTaskFound.getBoolean())
			{
				// A match is assumed first, then each non-empty filter that disagrees with the
				// record clears it.
				_bTaskFound.setValeur(true);
				// A non-empty filter that differs from the record rejects it
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid").opDiff(_sTaskID) & _sTaskID.opDiff(""))
				{
					_bTaskFound.setValeur(false);
				}
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid").opDiff(_sSourceID) & _sSourceID.opDiff(""))
				{
					_bTaskFound.setValeur(false);
				}
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").opDiff(_sUserID) & _sUserID.opDiff(""))
				{
					_bTaskFound.setValeur(false);
				}
				if (_bTaskFound.getBoolean())
				{
					break;
				}
				// Lire les prochains éléments : Taskheader
				_bFound.setValeur(WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("taskheader")));
			}
			// Si non _bTaskFound
			if (!_bTaskFound.getBoolean())
			{
				// When nothing matches, the buffer is cleared so callers do not go on to modify
				// the last record examined.
				WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
			}
			return _bTaskFound;
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * The shorter overloads fill the omitted filters with empty strings, which FindTask treats as
	 * no filter.
	 */
	public static WDObjet				fWD_findTask(WDObjet _nTaskNumID)
	{
		return fWD_findTask(_nTaskNumID, new WDChaineA(""), new WDChaineA(""), new WDChaineA(""));
	}

	public static WDObjet				fWD_findTask(WDObjet _nTaskNumID, WDObjet _sSourceID)
	{
		return fWD_findTask(_nTaskNumID, _sSourceID, new WDChaineA(""), new WDChaineA(""));
	}

	public static WDObjet				fWD_findTask(
		WDObjet _nTaskNumID,
		WDObjet _sSourceID,
		WDObjet _sUserID
	)
	{
		return fWD_findTask(_nTaskNumID, _sSourceID, _sUserID, new WDChaineA(""));
	}

	/**
	 * <p>
	 * Nom de l'opération Windev: 'CheckUpdateLog'
	 * 
	 * @param _sAction
	 *        Paramètre de méthode
	 *        [Optionnel]
	 * @return
	 *        (de type équivalent à Chaîne)
	 * <br>
	 */
	public static WDObjet				fWD_checkUpdateLog(WDObjet _sAction)
	{
		// Scans the current user's updatelog entries in key order and leaves the buffer on the
		// entry it reports. With an empty _sAction, the user's first entry gives "X". Otherwise
		// the first entry whose non-empty notificationtype occurs inside _sAction is returned.
		// Example: _sAction "ID" with a type "D" gives Position 2, so "D" is returned, while a
		// type "U" is passed over. An empty result means no such entry.
		ms_instance.initExecProcGlobale("CheckUpdateLog");
		try
		{
			// Paramètre 1
			_sAction = WDParametre.traiterParametre(_sAction, 1, false, 19);
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckUpdateLog: Seek first, userID:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsUserID), new WDEntier4(3));
			// Chercher les premiers éléments avec la clé : updatelog.destid = userID
			WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("updatelog"), WDAPIHF.getRubriqueSansCasseNiAccent("destid"), GWDPFreedom_Mobile.getInstance().vWD_gsUserID, 8L);
			// Tant que pas enDehors
			while (!WDAPIHF.hEnDehors().getBoolean())
			{
				// Si updatelog."Destid" <> userID Alors
				if (!WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("destid").opEgal(GWDPFreedom_Mobile.getInstance().vWD_gsUserID))
				{
					// Reaching a record with another destid ends the scan with no match.
					return new WDChaineA("");
				}
				// Si _sAction <> "" Alors
				if (_sAction.opDiff(""))
				{
					// Si (Updatelog."notificationtype" <> "") 
					// ET 
					// (Position(_sAction,Updatelog."notificationtype")>0) Alors
					if (WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype").opDiff("") & WDAPIChaine.position(_sAction, WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype")).opSup(0))
					{
						return WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype");
					}
				}
				else
				{
					return new WDChaineA("X");
				}
				// Lire les prochains éléments : updatelog
				WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
			}
			return new WDChaineA("");
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	public static WDObjet				fWD_checkUpdateLog()
	{
		return fWD_checkUpdateLog(new WDChaineA(""));
	}

	/**
	 * <p>
	 * Nom de l'opération Windev: 'SaveParam'
	 * 
	 * @param _sParam
	 *        Paramètre de méthode
	 * @param _sParamVal
	 *        Paramètre de méthode
	 *        [Optionnel]
	 * <br>
	 */
	public static void				fWD_saveParam(
		WDObjet _sParam,
		WDObjet _sParamVal
	)
	{
		// Writes one parameter to the param file and to garParams while DB_PARAM is held. An
		// existing record is modified only when its value differs, and a new code is added as a
		// new record. The value of LastPassword is masked in both log lines. A WDException is
		// logged with the array value, and the section is released.
		ms_instance.initExecProcGlobale("SaveParam");
		try
		{
			// Paramètre 1
			_sParam = WDParametre.traiterParametre(_sParam, 1, false, 19);
			// Paramètre 2
			_sParamVal = WDParametre.traiterParametre(_sParamVal, 2, false, 19);
			try
			{
				// Si _sParam <> "LastPassword"
				if (_sParam.opDiff("LastPassword"))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Saving param:").opPlus(_sParam).opPlus(", value:").opPlus(_sParamVal), new WDEntier4(2));
				}
				else
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Saving param:").opPlus(_sParam).opPlus(", value:XXXX (password)"), new WDEntier4(2));
				}
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_PARAM").getString());
				WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("param"), WDAPIHF.getRubriqueSansCasseNiAccent("paramcode"), _sParam);
				// Si trouvé alors
				if (WDAPIHF.hTrouve().getBoolean())
				{
					// Si param."paramvalue" ≠ _sParamVal Alors
					if (WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramvalue").opDiff(_sParamVal))
					{
						WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramvalue").setValeur(_sParamVal);
						WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("param"));
					}
				}
				else
				{
					// Réinitialiser les rubriques de : param
					WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("param"));
					WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramcode").setValeur(_sParam);
					WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramvalue").setValeur(_sParamVal);
					WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("param"));
				}
				// _GarParams[_sParam] = _sParamVal
				GWDPFreedom_Mobile.getInstance().vWD_garParams.get(_sParam).setValeur(_sParamVal);
				WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());
				// The logged value is read back from garParams rather than taken from the
				// argument.
				WDObjet _sSavedValue = _sParam.opDiff("LastPassword") ? GWDPFreedom_Mobile.getInstance().vWD_garParams.get(_sParam) : new WDChaineA("XXXX (password)");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SaveParam:").opPlus(_sParam).opPlus(", saved value:").opPlus(_sSavedValue), new WDEntier4(2));
			}
			catch (WDException dException1)
			{
				WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());
				WDObjet _sSavedValue = _sParam.opDiff("LastPassword") ? GWDPFreedom_Mobile.getInstance().vWD_garParams.get(_sParam) : new WDChaineA("XXXX (password)");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Saving param:EXCEPTION:").opPlus(_sParam).opPlus(", saved value:").opPlus(_sSavedValue).opPlus(":").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			}
			finally
			{
				WDException.reset();
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	public static void				fWD_saveParam(WDObjet _sParam)
	{
		// Without a value, the parameter is saved as an empty string.
		fWD_saveParam(_sParam, new WDChaineA(""));
	}

	/**
	 * <p>
	 * Nom de l'opération Windev: 'ReturnDuration'
	 * 
	 * @param _sCaller
	 *        Paramètre de méthode
	 * @param _dt_from
	 *        Paramètre de méthode
	 * @param _dt_to
	 *        Paramètre de méthode
	 * @param _nDiff
	 *        Paramètre de méthode
	 *        [Optionnel]
	 * <br>
	 */
	public static void				fWD_returnDuration(
		WDObjet _sCaller,
		WDObjet _dt_from,
		WDObjet _dt_to,
		WDObjet _nDiff
	)
	{
		// Puts the difference between two date-time values into _nDiff. Callers divide it by 1000
		// or compare it with 300000 and 3600000, treating it as milliseconds. An empty or invalid
		// bound is replaced by the current time, so a bad start gives roughly the time from now to
		// the end. If the computation throws, _nDiff is set to 60000, and _sCaller only labels the
		// log lines.
		ms_instance.initExecProcGlobale("ReturnDuration");
		try
		{
			WDObjet _dt_from_used = new WDChaineA();
			WDObjet _dt_to_used = new WDChaineA();
			WDObjet _sParam = new WDChaineA();
			WDObjet _dt_diff = new WDDuree();
			// Paramètre 1
			_sCaller = WDParametre.traiterParametre(_sCaller, 1, false, 19);
			// Paramètre 4
			_nDiff = WDParametre.traiterParametre(_nDiff, 4, false, 8);
			// The bounds are copied into local strings, so the substitutions below never change
			// the caller's timestamps.
			_dt_from_used.setValeur(_dt_from);
			_dt_to_used.setValeur(_dt_to);
			try
			{
				// Si dtIsEmpty(_dt_from_used)
				if (fWD_dtIsEmpty(_dt_from_used).getBoolean())
				{
					// nowString(true) returns the compact text form that dtIsValid checks position
					// by position.
					_dt_from_used.setValeur(fWD_nowString(new WDBooleen(true)));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ReturnDuration: EXCEPTION: Call from ").opPlus(_sCaller).opPlus(" with empty dtFrom (used now)"), new WDEntier4(2));
				}
				// Si non dtIsValid(_dt_from_used)
				if (!fWD_dtIsValid(_dt_from_used).getBoolean())
				{
					_dt_from_used.setValeur(fWD_nowString(new WDBooleen(true)));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ReturnDuration: EXCEPTION: Call from ").opPlus(_sCaller).opPlus(" with invalid dtFrom (used now) ").opPlus(_dt_from), new WDEntier4(2));
				}
				// Si dtIsEmpty(_dt_to_used)
				if (fWD_dtIsEmpty(_dt_to_used).getBoolean())
				{
					_dt_to_used.setValeur(fWD_nowString(new WDBooleen(true)));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ReturnDuration: EXCEPTION: Call from ").opPlus(_sCaller).opPlus(" with empty dtTo (used now)"), new WDEntier4(2));
				}
				// Si non dtIsValid(_dt_to_used)
				if (!fWD_dtIsValid(_dt_to_used).getBoolean())
				{
					_dt_to_used.setValeur(fWD_nowString(new WDBooleen(true)));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ReturnDuration: EXCEPTION: Call from ").opPlus(_sCaller).opPlus(" with invalid dtTo (used now) ").opPlus(_dt_to), new WDEntier4(2));
				}
				// _nDiff = 0
				_nDiff.setValeur(0);
				// The difference text is converted to a duration and then to a number with Val.
				_sParam.setValeur(WDAPIDate.dateHeureDifference(_dt_from_used, _dt_to_used));
				_dt_diff.setValeur(WDAPIDate.chaineVersDuree(_sParam.getString(), new WDEntier4(1)));
				_nDiff.setValeur(WDAPIChaine.val(_dt_diff));
			}
			catch (WDException dException2)
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ReturnDuration: EXCEPTION: source: ").opPlus(_sCaller).opPlus(", from: ").opPlus(_dt_from).opPlus(", to: ").opPlus(_dt_to).opPlus(", ").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
				// _nDiff = 60000
				_nDiff.setValeur(60000);
			}
			finally
			{
				WDException.reset();
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	public static void				fWD_returnDuration(
		WDObjet _sCaller,
		WDObjet _dt_from,
		WDObjet _dt_to
	)
	{
		fWD_returnDuration(_sCaller, _dt_from, _dt_to, new WDEntier4(0));
	}

	/**
	 * <p>
	 * Nom de l'opération Windev: 'WakeUpDevice'
	 * <br>
	 */
	public static void				fWD_wakeUpDevice()
	{
		ms_instance.initExecProcGlobale("WakeUpDevice");
		try
		{
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("WakeUpDevice"), new WDEntier4(3));
			// Si enModeSimulateur() Alors
			if (WDAPIVM.enModeSimulateur().getBoolean())
			{
				// nothing is done in the simulator
			}
			// Sinon si enModeAndroid() Alors
			else if (WDAPIVM.enModeAndroid().getBoolean())
			{
				// nothing is done on Android either
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}


  
  /**
   * Does not run the checks itself. It asks WDProcExecutorTimer to run the procedure named
   * NotifyuserChanges.
   */
  public static void fWD_notifyuserChanges()
  {
    WDProcExecutorTimer.getInstance().initExecAutoProcedure_GEN("NotifyuserChanges", 0, 200L, 300, 1);
  }
  

  public static void fWD_notifyuserChanges_autoWX()
  {
    // Periodic NotifyuserChanges run. It makes sure storage and location permissions are granted,
    // and closes the app when location is off but the GPS mode requires it. For a logged-on user
    // with the service running, it then shows the relevant update-log entry on plane 14, or marks
    // the task update count as accepted. Finally it refreshes the task list or task detail when a
    // header rebuild is flagged. Every early return leaves the accepted count unchanged.
    ms_instance.initExecProcGlobale("NotifyuserChanges");
    try
    {
      WDObjet fp_NotifyChanges = new WDBooleen();
      WDObjet fp_difference = new WDEntier4();
      WDObjet fp_serviceswitchon = new WDBooleen();
      WDObjet fp_updateCount = new WDEntier4();
      WDObjet fp_updateID = new WDChaineA();
      

      fp_NotifyChanges.setValeur(false);
      fp_difference.setValeur(0);
      fp_serviceswitchon.setValeur(false);
      
      try
      {
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges Proc"), new WDEntier4(4));
        if (!GWDPFreedom_Mobile.getInstance().vWD_gbInitialised.getBoolean()) {
          return;
        }
        if (GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()) {
          return;
        }
        // A missing permission is requested again on every run.
        if (new WDBooleen(GWDCPJava.CheckStoragePermission()).opEgal(false)) {
          GWDCPJava.SetStoragePermission();
        }
        if (new WDBooleen(GWDCPJava.CheckLocationPermission()).opEgal(false)) {
          GWDCPJava.SetLocationPermission();
        }     
        if (!GWDCPJava.CheckGPSon())
        {
          // Location must be on in GPS mode "L" once a user ID is set, in mode "S" when the shift
          // status is 1, and always in mode "A". Any other mode lets the run continue with GPS
          // off.
          if ((GWDCPParams.fWD_paramValue(new WDChaineA("GPSsubtype")).opEgal("L")) & 
            (GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opDiff("")))
          {
            fp_serviceswitchon.setValeur(true);
          }
          else if ((GWDCPParams.fWD_paramValue(new WDChaineA("GPSsubtype")).opEgal("S")) & 
            (GWDPFreedom_Mobile.getInstance().vWD_gnTaskShift_status.opEgal(1)))
          {
            fp_serviceswitchon.setValeur(true);
          }
          else if (GWDCPParams.fWD_paramValue(new WDChaineA("GPSsubtype")).opEgal("A"))
          {
            fp_serviceswitchon.setValeur(true);
          }
          
          if (fp_serviceswitchon.getBoolean())
          {
            WDAPIDialogue.info(
              new WDChaineA("Location services").getString(), 
              new String[] {
              new WDChaineA("Location services are required to use this app, switch on now, or app will close")
              .getString() });
            // The state is checked once more after the message. If location is still off, the main
            // window is closed and the run ends.
            if (!GWDCPJava.CheckGPSon())
            {
              GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_runClose();
              return;
            }
          }
        }
        else if ((GWDPFreedom_Mobile.getInstance().vWD_gnGPSStatus.opEgal(1)) || 
          (GWDPFreedom_Mobile.getInstance().vWD_gnGPSStatus.opEgal(5)) || 
          (GWDPFreedom_Mobile.getInstance().vWD_gnGPSStatus.opEgal(3)) || 
          (GWDPFreedom_Mobile.getInstance().vWD_gnGPSStatus.opEgal(4))) {}
        
        // The first run only records the time. Later runs set fp_NotifyChanges once the difference
        // exceeds 300000, and then restart that interval from now.
        if (fWD_dtIsEmpty(GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck).getBoolean()) {
          GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck.setValeur(fWD_nowString());
        }
        else
        {
          fWD_returnDuration(new WDChaineA("NotifyUserChanges"), GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck, 
            fWD_nowString(), fp_difference);
          if (fp_difference.opSup(300000))
          {
            fp_NotifyChanges.setValeur(true);
            GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck.setValeur(fWD_nowString());
          }
        }
        if (fWD_dtIsEmpty(GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotify).getBoolean()) {
          GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotify.setValeur(fWD_nowString());
        }
        else
        {
          fWD_returnDuration(new WDChaineA("NotifyUserChanges"), GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotify, 
            fWD_nowString(), fp_difference);
          if ((fp_difference.opInf(0)) | (fp_difference.opSupEgal(3600000))) {}
        }
        if (!GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn.getBoolean())
        {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges: Not logged in"), new WDEntier4(4));
          return;
        }
        if ((GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()) | 
          (!fWD_appRunning().getBoolean()))
        {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
            "NotifyUserChanges: Closing/no window"), new WDEntier4(
            4));
          return;
        }
        // With no user ID and a plane other than 10, 1, 9, 11, 13 or 12, the window is sent to
        // plane 1 and the logged-on flag is cleared. The run still continues below.
        if ((GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opEgal("")) && 
          ((GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opDiff(
          10)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opDiff(
          1)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          9)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          11)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          13)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          12))))
        {
          GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_quickPlaneChange(new WDEntier4(1));
          GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn.setValeur(false);
        }
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges Proc:2"), new WDEntier4(4));   
        // The update log is checked when the interval flag is set or the task update count has
        // changed since it was last accepted. It is skipped when the window shows plane 12, 6, 7,
        // 13, 1, 14, 15 or 20, or when options are active.
        if ((((fp_NotifyChanges.getBoolean()) | 
          (GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCountAcceptedChanges.opDiff(
          GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount))) && 
          ((GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          12)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          6)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          7)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          13)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          1)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          14)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(
          15)) & 
          (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
          EWDPropriete.PROP_PLAN).opDiff(20)
          ))) && 
          (!GWDPFreedom_Mobile.getInstance().vWD_gbOptionsActive.getBoolean()))
        {
          // The count is captured before the log is read. An update that arrives during this run
          // is therefore not marked accepted, and the next run still sees a changed count.
          fp_updateCount
            .setValeur(GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount);
          

          GWDCPLogging.fWD_logToGeneralFile(
            new WDChaineA("NotifyuserChanges, logged in:").opPlus(
            GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn), 
            new WDEntier4(4));
          
          // On planes 3 and 19, entries of type "I" or "D" are reported; on any other plane, only
          // "I".
          if ((GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
            EWDPropriete.PROP_PLAN).opEgal(3)) | 
            (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
            EWDPropriete.PROP_PLAN).opEgal(19)))
          {
            fp_updateID.setValeur(fWD_checkUpdateLog(new WDChaineA("ID")));
          }
          else {
            fp_updateID.setValeur(fWD_checkUpdateLog(new WDChaineA("I")));
          }
          // Stored whether or not an entry matched, so the global holds the updatelogid of
          // whatever record CheckUpdateLog left in the buffer.
          GWDPFreedom_Mobile.getInstance().vWD_gnNotifyuserChanges_UpdateLogID.setValeur(WDAPIHF.getFichierSansCasseNiAccent(
            "updatelog").getRubriqueSansCasseNiAccent("updatelogid"));
          if (fp_updateID.opDiff(""))
          {
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Notifying user of changes: UpdateLog:").opPlus(
              WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("updatelogid"))
              .opPlus(", taskID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("taskid"))
              .opPlus(", type:").opPlus(
              WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype"))
              .opPlus(", text:").opPlus(
              WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext")), 
              new WDEntier4(1));
            
            fWD_wakeUpDevice();
            GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid()
              .fWD_redrawSingleStatus(new WDChaineA("Comms"), GWDPFreedom_Mobile.getInstance().vWD_gsStatus1, 
              GWDPFreedom_Mobile.getInstance().vWD_gnLevel1);
            GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().mWD_ChangeText.setValeur(WDAPIHF
              .getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext"));
            

            // The plane to return to is saved before switching. When the history view was active,
            // plane 3 is saved instead and the history flag is cleared.
            GWDPFreedom_Mobile.getInstance().vWD_gnSavedPlane.setValeur(
              GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
              EWDPropriete.PROP_PLAN));
            if (GWDPFreedom_Mobile.getInstance().vWD_gbHistoryView.getBoolean())
            {
              GWDPFreedom_Mobile.getInstance().vWD_gnSavedPlane.setValeur(3);
              GWDPFreedom_Mobile.getInstance().vWD_gbHistoryView.setValeur(false);
            }
            GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid()
              .fWD_quickPlaneChange(new WDEntier4(14), new WDChaineA("NONE"));
            // Returning here skips accepting the count, so the next run checks the update log
            // again.
            return;
          }
          

          // Accepting the captured count keeps the changed-count condition false until the global
          // count moves again.
          GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCountAcceptedChanges.setValeur(fp_updateCount);
          
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges: Done"), new WDEntier4(4));
        }
        

        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges Proc:TaskHeaderRebuild:").opPlus(
          GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild), new WDEntier4(4));
        // On plane 3 or 19 the refresh re-enters plane 3, and on plane 4 it re-enters plane 4.
        // Other planes ignore the flag here, and this procedure does not clear it.
        if (GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild.getBoolean())
        {
          if ((GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opEgal(3)) | 
            (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(
            EWDPropriete.PROP_PLAN).opEgal(19)))
          {
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges: Refreshing task list"), 
              new WDEntier4(4));
            GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid()
              .fWD_lpP00_PlaneOnChange(new WDEntier4(3), new WDEntier4(3));
          }
          else if (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opEgal(4))
          {
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges: Refreshing task detail"), 
              new WDEntier4(4));
            GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid()
              .fWD_lpP00_PlaneOnChange(new WDEntier4(4), new WDEntier4(4));
          }
        }
      }
      catch (WDException e)
      {
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyuserChanges:EXCEPTION:").opPlus(
          WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
      }
      finally
      {
        WDException.reset();
      }
    }
    finally
    {
      finExecProcGlobale();
    }
  }



  /**
   * Decides whether the comms thread must be restarted and, if so, starts it under a new name and
   * makes it persistent with a notification. vWD_pbForceRestart is the force-restart flag. A heartbeat that has
   * not moved since the last check starts timer 6; the thread is restarted once it has stayed
   * stalled past 60 seconds.
   */
  public static void fWD_checkCommsThread(final WDObjet vWD_pbForceRestart) {
    // Trace with a stored count of 10. A call that sees 10 with nothing pending arms the flag and
    // starts chrono 6. A later call that sees 12 clears the flag, resets chrono 6 and stores 12. A
    // later call that still sees 10 after more than 60000 on chrono 6 restarts the thread.
    ms_instance.initExecProcGlobale("CheckCommsThread");
    try {
      WDObjet vLJLocalLastThreadName = new WDChaineA();
      WDObjet vLJLocalMadePersistent = new WDBooleen();
      WDObjet vLJLocalIsAlive = new WDBooleen();
      WDObjet vLJLocalRestartThread = new WDBooleen();
      WDVarNonAllouee vLJLocalErrorMessage = WDVarNonAllouee.ref;
      WDObjet vLJLocalThreadName = new WDChaineA();
      WDObjet vLJLocalForceRestart = WDParametre.traiterParametre(vWD_pbForceRestart, 1, false, 1);

      GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckCommsThread: Proc"), new WDEntier4(4));
      vLJLocalIsAlive.setValeur(false);
      vLJLocalRestartThread.setValeur(false);

      try {
        // Nothing is checked while gnDatabaseUpgradeInProgress is below 3. That includes the value
        // 1, which OpenAndroidDatabase sets when an old database file exists.
        if (GWDPFreedom_Mobile.getInstance().vWD_gnDatabaseUpgradeInProgress.opInf(3)) {
          return;
        }

        if (GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()) {
          return;
        }

        // A state of 1 or -1 for the current thread name forces a restart and skips the heartbeat
        // checks below.
        if (WDAPIThread.threadEtat(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString()).opEgal(1) | WDAPIThread.threadEtat(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString()).opEgal(-1)) {
          vLJLocalRestartThread.setValeur(true);
        }

        if (!vLJLocalRestartThread.getBoolean()) {
          //Wait with a timeout of 60 seconds.
          //If within that time the heartbeat count does not increment, restart the thread.
          if (vWD_gbCommsPendingRestart.getBoolean()) {
              // A heartbeat that moved while the timer was running cancels the pending restart.
              if (GWDPFreedom_Mobile.getInstance().vWD_gnCommsHeartbeatCount.opSup(vWD_gnCommsHeartbeatCountLastChecked)) {
                  vWD_gbCommsPendingRestart.setValeur(false);
                  WDAPIVM.chronoRAZ(6);
                  GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckCommsThread: Heartbeat recovered by timer"), new WDEntier4(2));
              } else {
                if (WDAPIVM.chronoValeur(6).opSup(60000)) {
                    GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckCommsThread: Timer expired, restarting"), new WDEntier4(2));
                    vLJLocalRestartThread.setValeur(true);
                }
              }
          }

          if (vLJLocalForceRestart.getBoolean()) {
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckCommsThread: Force restart: starting"), new WDEntier4(2));
            vLJLocalRestartThread.setValeur(true);
          }

          // The heartbeat has not moved since the last check and no restart is pending or due, so
          // this arms the pending flag and starts timer 6, then returns without restarting. The
          // restart is left to a later call once the timer expires.
          if (!vLJLocalRestartThread.getBoolean() & !vWD_gbCommsPendingRestart.getBoolean() & GWDPFreedom_Mobile.getInstance().vWD_gnCommsHeartbeatCount.opInfEgal(vWD_gnCommsHeartbeatCountLastChecked)) {
              GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckCommsThread: Lost heartbeat, starting restart timer"), new WDEntier4(2));
              vLJLocalIsAlive.setValeur(true);
              vWD_gbCommsPendingRestart.setValeur(true);
              WDAPIVM.chronoDebut(6);
              return;
          }
          // The next check compares the heartbeat with the value seen now.
          vWD_gnCommsHeartbeatCountLastChecked.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gnCommsHeartbeatCount);
        }

        if (vLJLocalRestartThread.getBoolean()) {
          // The old thread is signalled before a new name is chosen.
          WDAPIThread.signalDetruit(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString());

          vLJLocalLastThreadName.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread);
          // Pick a new thread name (number in characters 12-15 plus one) until it is not in use
          while (WDAPIThread.threadEtat(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString()).opEgal(0)) {
            // Example: "CommsThread7" gives Middle "7", then Val 7 plus 1, so the name becomes
            // "CommsThread8". A name with no number at that position gives "CommsThread1".
            GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.setValeur((new WDChaineA("CommsThread").opPlus(WDAPIChaine.val(WDAPIChaine.val(WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread, 12, 4)).opPlus(1)))));
          }

          // Chrono 6 is restarted along with the new thread, so a later timeout is measured from
          // this start.
          WDAPIVM.chronoDebut(6);
          WDAPIThread.threadExecute(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString(), 0, new WDChaineA("SOAP calls and main threads.DoSocketComms"));
          WDAPIThread.threadPriorite(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString(), 0);
          GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("CheckCommsThread: Thread started:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread)), new WDEntier4(1));

          WDObjet vLJLocalNotification = new WDInstance(new WDNotification());
          vLJLocalNotification.setProp(EWDPropriete.PROP_TITRE,  "Freedom.Mobile is running in the background");
          vLJLocalNotification.setProp(EWDPropriete.PROP_MESSAGE,  "Click here for Freedom.Mobile");
          vLJLocalNotification.setProp(EWDPropriete.PROP_ACTIVEAPPLICATION,  true);
          vLJLocalNotification.setProp(EWDPropriete.PROP_ACTIONCLIC,  new WDChaineA(""));
          vLJLocalThreadName.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread);

          GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("CheckCommsThread: ThreadCurrent:").opPlus(vLJLocalThreadName)), new WDEntier4(1));
          // The thread is made persistent with the notification built above, and the result is
          // only logged.
          vLJLocalMadePersistent.setValeur(WDAPIThread.threadPersistant(vLJLocalThreadName.getString(), vLJLocalNotification));
          GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("CheckCommsThread: ThreadPersistent:").opPlus(vLJLocalThreadName)).opPlus(", result:").opPlus(vLJLocalMadePersistent), new WDEntier4(1));
        }
      } catch (WDException dyn_ex) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("EXCEPTION: CheckCommsThread:").opPlus(WDAPIVM.erreurInfo(19))), new WDEntier4(1));
      } finally {
        WDException.reset();
      }

    } finally {
      finExecProcGlobale();
    }
  }

  /**
   * A regular check that does not force a restart.
   */
  public static void fWD_checkCommsThread() {
    fWD_checkCommsThread(new WDBooleen(false));
  }

  public static void fWD_deleteFromHistory() {
    // Removes the logged-on user's completed tasks whose completion is at least HistoryHours old,
    // together with their ActionComplete rows and each row's ActionCompleteData, while DB_TASKS is
    // held. The taskheader scan starts at the composite key (user ID, 250) and counts deletions
    // for the final log line. Nothing is scanned when no user is logged on.
    ms_instance.initExecProcGlobale("DeleteFromHistory");
    try {
      WDObjet vWD_nDurationMS = new WDEntier4();
      WDObjet vWD_nTaskHeaderDeleteCount = new WDEntier4();
      WDObjet vWD_nActionCompleteDeleteCount = new WDEntier4();
      WDObjet vWD_dtCompleted = new WDDateHeure();

      if (GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn.getBoolean()) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Starting critical section:DB_TASKS")), new WDEntier4(2));
        WDAPIThread.sectionCritiqueDebut((new WDChaineA("DB_TASKS").getString()));
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Deleting tasks from history where older than:").opPlus(GWDCPParams.fWD_paramValue((new WDChaineA("HistoryHours")))).opPlus(" hours")), new WDEntier4(1));
        WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("userunactioned"), WDAPIHF.hConstruitValCle(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("userunactioned"),
            new String[] {(GWDPFreedom_Mobile.getInstance().vWD_gsUserID).getString(), new WDEntier4(250).getString()}), 8L);
        while (!WDAPIHF.hEnDehors().getBoolean()) {
            // Only records with outstandingstatus of 250 or more, the current user, and a valid
            // completion date are candidates. Other records are passed over without ending the
            // scan.
            if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").opSupEgal(250)) & ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").opEgal(GWDPFreedom_Mobile.getInstance().vWD_gsUserID)) & WDAPIDate.dateValide(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEDATE)).getBoolean())) {
                vWD_dtCompleted.setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime"));
                fWD_returnDuration(new WDChaineA("19"), vWD_dtCompleted, fWD_nowString(), vWD_nDurationMS);
                // Duration is in milliseconds; compare in hours
                if ((vWD_nDurationMS.opDiv(1000).opDiv(60).opDiv(60)).opSupEgal(WDAPIChaine.val(GWDCPParams.fWD_paramValue((new WDChaineA("HistoryHours")))))) {
                    GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Deleting task:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).opPlus(",").opPlus(WDAPIChaine.remplace(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort"), (new WDChaineA("\r\n")), (new WDChaineA("")))).opPlus(" Task completed:").opPlus(WDAPIDate.dateVersChaine(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEDATE), (new WDChaineA("DD/MM/YY")).getString())).opPlus(WDAPIChaine.caract(32)).opPlus(WDAPIDate.heureVersChaine(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEHEURE), (new WDChaineA("HH:MM")).getString()))), new WDEntier4(1));
                    // Children are deleted before their parent: first each ActionComplete row's
                    // data rows, then that ActionComplete row, then the task header.
                    WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"), WDAPIHF.getRubriqueSansCasseNiAccent("taskid"), WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
                    while (!WDAPIHF.hEnDehors().getBoolean()) {
                        if ((WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("taskid").opEgal(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")))) {
                            WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"), WDAPIHF.getRubriqueSansCasseNiAccent("idactioncomplete"), WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
                            while (!WDAPIHF.hEnDehors().getBoolean()) {
                                if ((WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("idactioncomplete").opEgal(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete")))) {
                                    WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
                                }
                                WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
                            }
                            WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
                            vWD_nActionCompleteDeleteCount.setValeur(vWD_nActionCompleteDeleteCount.opPlus(1));
                        }
                        WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
                    }
                    // The header is deleted only after its children, and the outer loop then reads
                    // on from it.
                    WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
                    vWD_nTaskHeaderDeleteCount.setValeur(vWD_nTaskHeaderDeleteCount.opPlus(1));
                }
            }
            WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
        }
        WDAPIThread.sectionCritiqueFin((new WDChaineA("DB_TASKS").getString()));
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Ended critical section:DB_TASKS")), new WDEntier4(2));
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Deleting tasks finished. TaskHeader:").opPlus(vWD_nTaskHeaderDeleteCount).opPlus(", ActionComplete:").opPlus(vWD_nActionCompleteDeleteCount)), new WDEntier4(1));
      }
    } finally {
      // An exception raised during the scan must not leave DB_TASKS held.
      WDAPIThread.sectionCritiqueFin((new WDChaineA("DB_TASKS").getString()));
      finExecProcGlobale();
    }
  }

  public static void fWD_volumeMax() {
    ms_instance.initExecProcGlobale("VolumeMax");
    finExecProcGlobale();
  }

  public static void fWD_volumeRestore() {
    ms_instance.initExecProcGlobale("VolumeRestore");
    finExecProcGlobale();
  }

  public static void fWD_volumeStore() {
    ms_instance.initExecProcGlobale("VolumeStore");
    finExecProcGlobale();
  }

  public static void fWD_playSound() {
    // Sounds one alert by posting a notification for a moment. Volumes are read first, and four
    // streams are raised to 80 unless the phone is muted. The notification is added, the thread
    // pauses, the notification is removed, and the four streams are set back. On a muted phone no
    // sound is assigned to the notification, which keeps vibration set.
    ms_instance.initExecProcGlobale("PlaySound");
  try {

    WDObjet vLJLocalVolumeAlarm = new WDEntier8();
    WDObjet vLJLocalNewMessageSound = new WDChaineA();
    WDObjet vLJLocalSTREAM_ALARM_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_RING_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_NOTIFICATION_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_MUSIC_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_SYSTEM_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_VOICE_SystemStoreVolume = new WDEntier4();
    WDVarNonAllouee vLJLocalNotificationRef = WDVarNonAllouee.ref;

    vLJLocalVolumeAlarm.setValeur(0);
    // The stream volumes are read before anything changes, so they can be restored after the
    // alert.
    vLJLocalSTREAM_ALARM_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(0, 1));
    vLJLocalSTREAM_RING_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(5, 1));
    vLJLocalSTREAM_NOTIFICATION_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(3, 1));
    vLJLocalSTREAM_MUSIC_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(-1, 1));
    vLJLocalSTREAM_SYSTEM_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(2, 1));
    vLJLocalSTREAM_VOICE_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(1, 1));

    if (new WDBooleen(GWDCPJava.CheckPhoneMuted()).opEgal(false)) {
      GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted.setValeur(false);
    } else {
      GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted.setValeur(true);
    }

    if (GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted.opEgal(false)) {
      WDAPIHardware.volumeModifie(80, 3);
      WDAPIHardware.volumeModifie(80, 2);

      WDAPIHardware.volumeModifie(80, 5);
      WDAPIHardware.volumeModifie(80, 1);
    }
    if ((WDAPIVM.enModeAndroid()).getBoolean()) {
      // On Android the sound file is resources/havmail.wav under the app directory; otherwise it
      // is havmail.wav in the executable directory.
      vLJLocalNewMessageSound.setValeur(WDAPIChaine.completeRep(WDAPIChaine.completeRep(GWDPFreedom_Mobile.getInstance().vWD_gsFreedomMobDirectory.getString()).opPlus("resources").getString()).opPlus("havmail.wav"));
    } else {
      vLJLocalNewMessageSound.setValeur(WDAPIChaine.completeRep(WDAPIExe.exeInfo((new WDChaineA("REPERTOIRE").getString())).getString()).opPlus("havmail.wav"));
    }

    WDObjet vLJLocalNotification = new WDInstance(new WDNotification());
    vLJLocalNotification.setProp(EWDPropriete.PROP_TITRE,  "");
    vLJLocalNotification.setProp(EWDPropriete.PROP_VIBRATION,  true);
    if ((GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted).opEgal(false)) {
      // On Android 8 or later, stream 5 is set to 0, the notification gets an empty sound, and the
      // file is played directly with son(). On earlier versions the file becomes the notification
      // sound when it exists; otherwise the default notification sound is used.
      if (new WDBooleen(GWDCPJava.CheckAndroidVersion8plus()).opEgal(true)) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("PlaySound: File exists and is android 8 or higher: ").opPlus(WDAPIFichier.fFichierExiste(vLJLocalNewMessageSound.getString()))), new WDEntier4(2));
        WDAPIHardware.volumeModifie(0, 5);
        vLJLocalNotification.setProp(EWDPropriete.PROP_SON,  "");
        WDAPIMedia.son(vLJLocalNewMessageSound.getString());
      } else if (WDAPIFichier.fFichierExiste(vLJLocalNewMessageSound.getString()).getBoolean()) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("PlaySound: File exists: ").opPlus(WDAPIFichier.fFichierExiste(vLJLocalNewMessageSound.getString()))), new WDEntier4(2));
        vLJLocalNotification.setProp(EWDPropriete.PROP_SON,  vLJLocalNewMessageSound);
      } else {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("PlaySound: Using default sound")), new WDEntier4(2));
        vLJLocalNotification.setProp(EWDPropriete.PROP_SON,  "*SON_NOTIF_DEFAUT*");
      }
    }

    WDAPINotification.notifAjoute(vLJLocalNotification);

    // The notification stays posted only for this pause before it is removed.
    WDAPIThread.threadPause(new WDEntier4(200));
    WDAPINotification.notifSupprime(vLJLocalNotification);
    if (GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted.opEgal(false)) {
      // Only when not muted, the four streams raised above are set back to the values read at the
      // start.
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_NOTIFICATION_SystemStoreVolume.getInt(), 3);
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_SYSTEM_SystemStoreVolume.getInt(), 2);
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_RING_SystemStoreVolume.getInt(), 5);
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_VOICE_SystemStoreVolume.getInt(), 1);
    }
} finally {
    finExecProcGlobale();
  }
  }

	
	public static void fWD_shutdownDevice()		
	{
		ms_instance.initExecProcGlobale("ShutdownDevice");

		try
		{	
			if (WDAPIVM.enModeSimulateur().getBoolean()) {
				/* Simulator mode - nothing to do */
			}
		}
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
	public static void fWD_openAndroidDatabase()		
	{
		// Points the SQLite connection at fm_sqlitedatabase20.db in the data folder of the app
		// directory, opens it, and switches every file to it. If storage is unavailable, or the
		// open or switch fails, an error is shown and the program ends. It also sets
		// gnDatabaseUpgradeInProgress: 1 when the old-named database file still exists, or 3 when
		// the flag is still 0, which lets CheckCommsThread proceed.
		ms_instance.initExecProcGlobale("OpenAndroidDatabase");

		try
		{	
			
			WDObjet vWD_sPath = new WDChaineA();
			WDObjet vWD_sExtensionDotDB = new WDChaineA();
			WDObjet vWD_sOldName = new WDChaineA();
			WDObjet vWD_sNewName = new WDChaineA();

						vWD_sPath.setValeur("data");
						vWD_sExtensionDotDB.setValeur(".db");
												vWD_sOldName.setValeur("fm_sqlitedatabase");
						
												vWD_sNewName.setValeur("fm_sqlitedatabase20");					
			
			try			
			{				
				/* Recreate Android database connection */
				// The provider must be set before the source and before the connection is opened.
				GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent.setProp(EWDPropriete.PROP_PROVIDER, "WinDevSQLite");

				// Storage state 1 is required to build the source path; any other state ends the
				// program.
				if (WDAPISys.sysEtatCarteStockage().opEgal(1)) 
				{
					GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent.setProp(EWDPropriete.PROP_SOURCE, WDAPIChaine.completeRep(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus(vWD_sPath).getString()).opPlus(vWD_sNewName).opPlus(vWD_sExtensionDotDB));
				}
				else
				{
					WDAPIDialogue.erreur(new WDChaineA("No storage card is available in write mode on this device").getString());
					WDAPIVM.finProgramme();
				}

				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("OpenAndroidDatabase:Source:").opPlus(GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent.getProp(EWDPropriete.PROP_SOURCE)),												
						     new WDEntier4(1));
				
				if (WDAPIHF.hOuvreConnexion(GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent).opEgal(false)) {
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("OpenAndroidDatabase:OpenConnection:Error:").opPlus(WDAPIHF.hErreurInfo(1089)),												
						     new WDEntier4(1));
					WDAPIDialogue.erreur(new WDChaineA("Failure connecting to the SQLite Android database").getString(), new String[]{WDAPIHF.hErreurInfo(1089).getString()});
					WDAPIVM.finProgramme();
				}
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("OpenAndroidDatabase:Opened"),
					     new WDEntier4(1));
				
				/* Check if older database exists so we can create new and refresh all data */
				// If the old-named database file still exists, the upgrade flag is set to 1 and
				// the old name is kept for the data refresh.
				if (WDAPIFichier.fFichierExiste(WDAPIChaine.completeRep(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.opPlus(vWD_sPath).getString()).opPlus(vWD_sOldName).opPlus(vWD_sExtensionDotDB).getString()).getBoolean())
				{
					GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.setValeur(1); // Upgrade in progress
					GWDPFreedom_Mobile.vWD_gsNameSQLiteDatabase_OLD.setValeur(vWD_sOldName);
				}

				// A value other than 0 set earlier is left unchanged.
				if (GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.opEgal(0))
				{
					GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.setValeur(3); // No upgrade in progress
				}
				
				if (WDAPIHF.hChangeConnexion(new WDChaineA("*"), GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent).opEgal(false))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("OpenAndroidDatabase:ChangeConnection:Error:").opPlus(WDAPIHF.hErreurInfo(1089)),												
							     new WDEntier4(1));								
					WDAPIDialogue.erreur(new WDChaineA("Failure switching to the SQLite Android database").getString(), new String[]{WDAPIHF.hErreurInfo(1089).getString()});
					WDAPIVM.finProgramme();
				}				
				
			} 

			catch (WDException expWD) {
			
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("EXCEPTION:OpenAndroidDatabase:").opPlus(WDAPIVM.exceptionInfo(19)),												
			     new WDEntier4(1));						
		
			} 
			finally 
			
			{WDException.reset();}			
			
		} 
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
	public static WDObjet fWD_nowString(WDObjet pSansSeparateur)		
	{
		// Builds the current date-time from dateSys and heureSys, reading each again until the
		// month and day are not "00" and the hour, minute and second are in range. With a false
		// parameter it returns a WDDateHeure built from the joined text; with true it returns the
		// joined text itself, which is what ReturnDuration asks for. The retry loops read the
		// clock again with no pause.
		ms_instance.initExecProcGlobale("nowString");

		WDObjet sResult;
		try
		{	
			WDObjet sDate = new WDChaineA();
			WDObjet sTime = new WDChaineA();						
			
			sResult = new WDChaineA();

			WDObjet wdvardatetime = new WDDateHeure();			
			
			WDObjet vWD_bSansSeparateur = WDParametre.traiterParametre(pSansSeparateur,1,false,1);
			
			// *******************************************************************************************
			// Function returns the current date/time, as a string when the parameter is true
			// *******************************************************************************************	
			sDate.setValeur(WDAPIDate.dateSys());
			
			while (WDAPIChaine.milieu(sDate, 5, 2).opEgal("00") | WDAPIChaine.milieu(sDate, 7, 2).opEgal("00"))
			{
				/* If system month or day returned from OS is 00 then we need to request the date again */ 
				sDate.setValeur(WDAPIDate.dateSys());
			}
			
			if (WDAPIChaine.taille(sDate).opEgal(10)) 
			{				
				// A 10-character date keeps its first six characters, then characters 9 and 10,
				// then "00". A 9-character date keeps its first six, then characters 8 and 9, then
				// "0". Other lengths pass through unchanged.
				sDate.setValeur(WDAPIChaine.gauche(sDate, 6).opPlus(WDAPIChaine.milieu(sDate, 9, 2)).opPlus("00"));
			}
			else if (WDAPIChaine.taille(sDate).opEgal(9))
			{
				sDate.setValeur(WDAPIChaine.gauche(sDate, 6).opPlus(WDAPIChaine.milieu(sDate, 8, 2)).opPlus("0"));
			} // end if
			
			// Get the system time
			sTime.setValeur(WDAPIDate.heureSys());
			
			while (
					WDAPIChaine.val(WDAPIChaine.milieu(sTime, 1, 2)).opSup(23) | 
					WDAPIChaine.val(WDAPIChaine.milieu(sTime, 3, 2)).opSup(59) |
					WDAPIChaine.val(WDAPIChaine.milieu(sTime, 5, 2)).opSup(59)
			)
			{
				/* If hours, minutes or seconds returned from OS are out of range then we need to request the time again */ 
				sTime.setValeur(WDAPIDate.heureSys());
			}
			
			// Date and time are joined with no separator, which is the layout dtIsValid checks
			// position by position.
			wdvardatetime.setValeur(sDate.opPlus(sTime));			

				if(!vWD_bSansSeparateur.getBoolean()){							
					return (wdvardatetime);
				}					
				sResult.setValeur(sDate.opPlus(sTime));			
			
		}
		finally
		{
			finExecProcGlobale();
		}	
			
		return sResult;
	}
	
    public static WDObjet fWD_nowString()
    {
    	return fWD_nowString(new WDBooleen(false));
    }

	
	public static WDObjet fWD_hex_to(WDObjet psChars)		
	{
		// Returns the upper-case hexadecimal text of a string, two digits per character, from each
		// character's code divided by 16 and then by 1. Example: "A" has code 65; 65 / 16 gives
		// digit 4 with remainder 1, and 1 / 1 gives digit 1, so the output is "41". Only positions
		// 1 to 4 are logged in detail.
		ms_instance.initExecProcGlobale("hex_to");

		WDObjet sHex_to;
		try
		{	
			WDObjet nPosn = new WDEntier4();
			WDObjet nLen = new WDEntier4();
			WDObjet nAscii = new WDEntier4();
			WDObjet sChar = new WDChaineA();
			WDObjet nNum = new WDEntier4();
			WDObjet sHex = new WDChaineA();
			
			sHex_to = new WDChaineA();
			
			WDObjet nBit = new WDEntier4();
			WDObjet nMult = new WDEntier4();
			WDObjet vWD_sChars = WDParametre.traiterParametre(psChars,1,false,19);
			
			// *******************************************************************************************
			// Function returns the HEX representation of a string (input parameter)			
			// *******************************************************************************************
				
			nPosn.setValeur(0);
			
			// Get the length of the string we're converting
			nLen.setValeur(WDAPIChaine.taille(vWD_sChars));
			
			// Initialise our output string
			sHex_to.setValeur("");
			
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("hex_to: Chars:").opPlus(nLen),
					     new WDEntier4(4));				
					
			nPosn.setValeur(1);
			while(nPosn.opInfEgal(nLen))
			{
							
				nAscii.setValeur(WDAPIChaine.asc(WDAPIChaine.milieu(vWD_sChars, nPosn.getInt(), 1)));

				if(nPosn.opInf(5)){
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("hex_to: Posn:").opPlus(nPosn).opPlus(", ascii:").opPlus(nAscii),
						     new WDEntier4(4));
				}
				
				sHex.setValeur("");
				nBit.setValeur(2);
				while(nBit.opSupEgal(1))
				{
					
					if (nBit.opEgal(2)){
						nMult.setValeur(16);
					}
					else if (nBit.opEgal(1)){
						nMult.setValeur(1);
					}
					
					// The integer part of the quotient is the digit. Subtracting digit times
					// multiplier leaves the remainder for the next, lower digit.
					nNum.setValeur(WDAPIMath.partieEntiere(nAscii.opDiv(nMult)));
					
					nAscii.setValeur(nAscii.opMoins(nNum.opMult(nMult)));
					
					if (nNum.opEgal(0) | nNum.opEgal(1) | nNum.opEgal(2) | nNum.opEgal(3) | nNum.opEgal(4) | nNum.opEgal(5) | nNum.opEgal(6) | nNum.opEgal(7) | nNum.opEgal(8) | nNum.opEgal(9))						
					{
						// Values 0 to 9 are written as their number, and 10 to 15 as the letters A
						// to F.
						sChar.setValeur(nNum);
					}
					else if (nNum.opEgal(10))
					{
						sChar.setValeur("A");
					}
					else if (nNum.opEgal(11))
					{
						sChar.setValeur("B");						
					}
					else if (nNum.opEgal(12))
					{
						sChar.setValeur("C");
					}
					else if (nNum.opEgal(13))
					{
						sChar.setValeur("D");						
					}
					else if (nNum.opEgal(14))
					{
						sChar.setValeur("E");						
					}
					else if (nNum.opEgal(15))
					{
						sChar.setValeur("F");
					}
					
					if(nPosn.opInf(5)){
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("hex_to: Posn:").opPlus(nPosn).opPlus(", ascii:").opPlus(nAscii)
									 .opPlus(", bit:").opPlus(nBit)
									 .opPlus(", multiplier:").opPlus(nMult)
									 .opPlus(", hex_num:").opPlus(nNum)
									 .opPlus(", hex_char:").opPlus(sChar),
									 new WDEntier4(4));
					}
					
					sHex.setValeur(sHex.opPlus(sChar));
					
					nBit.setValeur(nBit.opPlus(-1));					
				}
				if(nPosn.opInf(5)){
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("hex_to: Posn:").opPlus(nPosn).opPlus(", hex:").opPlus(sHex),
						     new WDEntier4(4));
				}
				
				sHex_to.setValeur(sHex_to.opPlus(sHex));			
			
				nPosn.opInc();				
			}
			
		}
		finally
		{
			finExecProcGlobale();
		}	
			
		return sHex_to;
	}
	
	/**
	 * Decodes the file at path s, scales it to 311 by 110 pixels without filtering, and compresses
	 * it as JPEG at quality 20. The result is encoded with flag 0, which is Base64.DEFAULT and
	 * wraps the output into lines. The aspect ratio is not kept, so every image is stretched to
	 * this fixed size.
	 */
	public static String Java_ToBase64(String s)
	{
		// Scale the image file, compress it as JPEG and return it Base64-encoded
		Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(s), 311, 110, false);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
		return Base64.encodeToString(stream.toByteArray(), 0);
	}
	
	public static WDObjet fWD_arrayEmpty(WDObjet psArray,WDObjet psProc)		
	{
		// psArray must have an entry 1 with at least three elements, since they are read directly.
		// The log line is written only when a caller name is passed.
		ms_instance.initExecProcGlobale("ArrayEmpty");

		try
		{	
			WDObjet vWD_sProc = WDParametre.traiterParametre(psProc,2,false,19);
			
			// *******************************************************************************************
			// Function tests whether the first three elements of the first entry are empty
			// returns Boolean
			// *******************************************************************************************
			
			// Only elements 1 to 3 of entry 1 are checked; any later elements or entries are
			// ignored.
			//sArrayEmpty is true if all sub-elements are empty
			boolean sArrayEmpty = psArray.get(1).get(1).opEgal("") & psArray.get(1).get(2).opEgal("") & psArray.get(1).get(3).opEgal("");

			if (sArrayEmpty)
			{
				if (vWD_sProc.opDiff("")){
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ArrayEmpty: from: ").opPlus(vWD_sProc).opPlus(", empty"),
							     new WDEntier4(4));
				}		
				return new WDBooleen(true);
			}
			else
			{
				
				if (vWD_sProc.opDiff("")){
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ArrayEmpty: from: ").opPlus(vWD_sProc).opPlus(", NOT empty"),
							     new WDEntier4(4));
				}				
				
				return new WDBooleen(false);	
			}				
			
		}
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
    public static WDObjet fWD_arrayEmpty(WDObjet psArray)
    {
    	return fWD_arrayEmpty(psArray,new WDChaineA(""));
    }
	
	
	
	public static WDObjet fWD_extractResources()		
	{
		// Copies havmail.wav and csl_logo.png from the app resources into the resources directory
		// only when they are absent, so files already there are kept. It also deletes an old
		// csl_logo.gif. Returns true whatever the copy and delete calls reported.
		ms_instance.initExecProcGlobale("ExtractResources");

		try
		{	
						
			WDObjet sError = new WDBooleen();	

			// Copy any missing resource files to the resources directory
			
            if (!WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("havmail.wav").getString()).getBoolean())
            {
                    String sResource = new WDChaineA("havmail.wav").getString();
                    sError.setValeur(WDAPIFichier.fExtraitRessource(sResource, GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("havmail.wav").getString()));
            }

			// Copy company logo to device
            if (!WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.png").getString()).getBoolean())
            {
                    String sResource = new WDChaineA("csl_logo.png").getString();
                    sError.setValeur(WDAPIFichier.fExtraitRessource(sResource, GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.png").getString()));
            }
	            
			// Remove the old GIF logo if present
            if (WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.gif").getString()).getBoolean())
            {
                    sError.setValeur(WDAPIFichier.fSupprime(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.opPlus("csl_logo.gif").getString()));
            }
	            
			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}	
		
	}
	
	

	
	public static WDObjet fWD_dtIsEmpty(WDObjet pszDt)		
	{
		// Treats a value as empty when it is "", when it starts with "0000", or when Val gives 0.
		// Example: "00000000000000" is caught by the "0000" test; a text whose leading number is 0
		// but which starts differently reaches the Val test.
		ms_instance.initExecProcGlobale("dtIsEmpty");

		try
		{	
		
			/* Blank or zeros*/
			if(pszDt.opEgal(""))
			{	
				return new WDBooleen(true);
			} else if(WDAPIChaine.gauche(pszDt, 4).opEgal("0000"))	/* default date check */ 
			{	
				return new WDBooleen(true);
			} else if(WDAPIChaine.val(pszDt).opEgal(0))	/* blank date check */ 
			{	
				return new WDBooleen(true);
			} else 
			{
				return new WDBooleen(false);
			}
		}
		finally
		{
			finExecProcGlobale();
		}			
	}
	
	public static void fWD_resetCommsConfig()		
	{
		// Writes fixed comms settings through SaveParam, so both the param file and garParams
		// change. The first host name is set with port 5020; the second and third hosts, all three
		// IP entries, and the second and third ports become empty; ConfigVersion becomes 0.
		ms_instance.initExecProcGlobale("ResetCommsConfig");
						
		try
		{	
			
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ResetCommsConfig: proc"),									
						new WDEntier4(1));							
			
			fWD_saveParam(new WDChaineA("DomainName"),new WDChaineA("pda.example"));
			fWD_saveParam(new WDChaineA("DomainName_IP"),new WDChaineA(""));				
			fWD_saveParam(new WDChaineA("PortNo"),new WDChaineA("5020"));
			
			fWD_saveParam(new WDChaineA("DomainName2"),new WDChaineA(""));	
			fWD_saveParam(new WDChaineA("DomainName2_IP"),new WDChaineA(""));	
			fWD_saveParam(new WDChaineA("PortNo2"),new WDChaineA(""));
			
			fWD_saveParam(new WDChaineA("DomainName3"),new WDChaineA(""));			
			fWD_saveParam(new WDChaineA("DomainName3_IP"),new WDChaineA(""));	
			fWD_saveParam(new WDChaineA("PortNo3"),new WDChaineA(""));
			
			fWD_saveParam(new WDChaineA("ConfigVersion"),new WDChaineA("0"));
			
						
		}
		finally
		{
			finExecProcGlobale();
		}	
	}
	
	public static WDObjet fWD_dtIsValid(WDObjet pszDt,WDObjet psError)		
	{
		// Checks a compact date-time text by position. The year in characters 1-4 must be between
		// 1980 and 2100, month 5-6 and day 7-8 must not be zero, hour 9-10 must be at most 23, and
		// minute 11-12 and second 13-14 at most 59. The first failed rule sets psError and returns
		// false. Example: a text starting "1979" fails with "Year invalid" before any other check.
		ms_instance.initExecProcGlobale("dtIsValid");

		try
		{	
			WDObjet vWD_sError = WDParametre.traiterParametre(psError,2,false,19);
		
			/* Year checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 1, 4)).opInf(1980) || WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 1, 4)).opSup(2100)) 
			{
				vWD_sError.setValeur("Year invalid");	
				return new WDBooleen(false);
			}else 
			
			/* Month checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 5, 2)).opEgal(0)){					
				vWD_sError.setValeur("Month: 00");
				return new WDBooleen(false);
			}else  
			
			/* Day checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 7, 2)).opEgal(0)){					
				vWD_sError.setValeur("Day: 00");
				return new WDBooleen(false);
			}else                                          

			/* Hours checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 9, 2)).opSup(23)){					
				vWD_sError.setValeur("Hour invalid");
				return new WDBooleen(false);
			}else

			/* minutes checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 11, 2)).opSup(59)){					
				vWD_sError.setValeur("Mins invalid");
				return new WDBooleen(false);
			}else

			/* Seconds checks */
			if(WDAPIChaine.val(WDAPIChaine.milieu(pszDt, 13, 2)).opSup(59)){						
				vWD_sError.setValeur("Seconds invalid");
				return new WDBooleen(false);
								
			}

			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}				
	}
	
    public static WDObjet fWD_dtIsValid(WDObjet pszDt)
    {
    	return fWD_dtIsValid(pszDt,new WDChaineA(""));
    }	
	
	public static WDObjet fWD_appRunning()		
	{
		// Returns GWDCPJava.isServiceWork as a boolean. On a WDException the result keeps its
		// initial value and the exception is logged. NotifyuserChanges ends its run when this is
		// false.
		ms_instance.initExecProcGlobale("AppRunning");

		try
		{	
			WDObjet bResult = new WDBooleen();
			
			// *******************************************************************************************
			// Determines whether the background service is currently running.
			//***************************************************************************************************************************

			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("AppRunning:Proc"),									
								     new WDEntier4(5));
		
			try
			{
													
				bResult.setValeur(GWDCPJava.isServiceWork());
				
			}
			catch (WDException expWD)
			{			
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("AppRunning: EXCEPTION: ").opPlus(WDAPIVM.exceptionInfo(19)),												
									 new WDEntier4(1));			
			}
			finally
			{
				WDException.reset();
			}
			
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("AppRunning:Service running:").opPlus(bResult),									
					    new WDEntier4(4));		
			
			return bResult;
		}
		finally
		{
			finExecProcGlobale();
		}			
	}	
	


	public static void fWD_deleteOldActionCompleteData() {
		// Deletes ActionCompleteData rows whose activitydatetime is older than now minus
		// HistoryHours, while DB_TASKS is held. It scans the activitydatetime key upwards from a
		// fixed early start and stops at the first row at or after the limit, so it depends on
		// that key order. Example: with HistoryHours 72, a row 80 hours old lies 8 hours before
		// the limit and is deleted, while a row 70 hours old gives -2 and ends the scan.
		ms_instance.initExecProcGlobale("DeleteOldActionCompleteData");
		try {
			WDObjet firstCounter = new WDEntier4();
			WDObjet secondCounter = new WDEntier4();
			WDObjet historyHours = new WDEntier4();
			WDObjet limitDateTime = new WDDateHeure();
			WDObjet startDateTime = new WDDateHeure();
			WDObjet differenceText = new WDChaineA();
			WDObjet difference = new WDDuree();
			WDObjet text = new WDChaineA();
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DeleteOldActionCompleteData:Proc"), new WDEntier4(4));
			firstCounter.setValeur(0);
			secondCounter.setValeur(0);
			historyHours.setValeur(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("HistoryHours"))));
			text.setValeur("");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Starting critical section:DB_TASKS"), new WDEntier4(2));
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
			try {
				startDateTime.setValeur("2000010100000000");
				limitDateTime.setValeur(fWD_nowString());
				// Records older than the configured number of hours are deleted
				limitDateTime.opDecProp(EWDPropriete.PROP_HEURE, historyHours);
				WDObjet message = new WDChaineA("DeleteOldActionCompleteData:Scanning ActionCompleteData, deleting actions before:");
						message = message.opPlus(limitDateTime.getProp(EWDPropriete.PROP_HEURE));
						message = message.opPlus(":");
						message = message.opPlus(limitDateTime.getProp(EWDPropriete.PROP_MINUTE));
						message = message.opPlus(" ");
						message = message.opPlus(limitDateTime.getProp(EWDPropriete.PROP_JOUR));
						message = message.opPlus("/");
						message = message.opPlus(limitDateTime.getProp(EWDPropriete.PROP_MOIS));
						message = message.opPlus("/");
						message = message.opPlus(limitDateTime.getProp(EWDPropriete.PROP_ANNEE));
						message = message.opPlus(", for user:");
						message = message.opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsUserID);
				GWDCPLogging.fWD_logToGeneralFile(message, new WDEntier4(
						1));
				WDAPIHF.hLitRecherchePremier(
						WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"),
						WDAPIHF.getRubriqueSansCasseNiAccent("activitydatetime"), startDateTime,
						8L);
				GWDCPLogging
						.fWD_logToGeneralFile(
								new WDChaineA(
										"DeleteOldActionCompleteData:HReadSeekFirst:").opPlus(WDAPIHF
										.getFichierSansCasseNiAccent("actioncompletedata")
										.getRubriqueSansCasseNiAccent("activitydatetime")),
								new WDEntier4(3));
				while (WDAPIHF.hEnDehors().getBoolean() == false) {
					differenceText.setValeur(WDAPIDate.dateHeureDifference(
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata")
									.getRubriqueSansCasseNiAccent("activitydatetime"), limitDateTime));
					difference
							.setValeur(WDAPIDate.chaineVersDuree(differenceText.getString(), new WDEntier4(
									1)));
					// A difference of 0 hours or less means the row is at or after the limit. In
					// ascending key order every later row is too, so the scan ends here.
					if (difference.getProp(EWDPropriete.PROP_ENHEURES).opInfEgal(
							0)) {
						GWDCPLogging
								.fWD_logToGeneralFile(
										new WDChaineA(
												"DeleteOldActionCompleteData:Gone past the end at:").opPlus(WDAPIHF
												.getFichierSansCasseNiAccent("actioncompletedata")
												.getRubriqueSansCasseNiAccent("activitydatetime")).opPlus(", limit was:").opPlus(limitDateTime),
										new WDEntier4(3));
						break;
					}
					GWDCPLogging
							.fWD_logToGeneralFile(
									new WDChaineA(
											"DeleteOldActionCompleteData:Deleted:").opPlus(WDAPIHF
											.getFichierSansCasseNiAccent("actioncompletedata")
											.getRubriqueSansCasseNiAccent("actfieldname")).opPlus(",").opPlus(WDAPIHF
											.getFichierSansCasseNiAccent("actioncompletedata")
											.getRubriqueSansCasseNiAccent("actfieldprompt")).opPlus(",").opPlus(WDAPIHF
											.getFichierSansCasseNiAccent("actioncompletedata")
											.getRubriqueSansCasseNiAccent("actfieldvalue")).opPlus(",").opPlus(WDAPIHF
											.getFichierSansCasseNiAccent("actioncompletedata")
											.getRubriqueSansCasseNiAccent("activityid")).opPlus(",").opPlus(WDAPIHF
											.getFichierSansCasseNiAccent("actioncompletedata")
											.getRubriqueSansCasseNiAccent("activitydatetime")),
									new WDEntier4(3));
					WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
					WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
				}
				GWDCPLogging
						.fWD_logToGeneralFile(
								new WDChaineA(
										"DeleteOldActionCompleteData:Scanning ActionCompleteData finished"),
								new WDEntier4(1));
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(
						new WDChaineA(
								"EXCEPTION: DeleteOldActionCompleteData:")
								.opPlus(WDAPIVM.exceptionInfo(19)),
						new WDEntier4(1));
			} finally {
				WDException.reset();
			}

			// Released after the try block, so an exception during the scan still frees DB_TASKS.
			WDAPIThread.sectionCritiqueFin(new WDChaineA(
					"DB_TASKS").getString());
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
					"Ended critical section:DB_TASKS"), new WDEntier4(2));
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_getNextActivityID(WDObjet activityIdParam) {
		// Keeps a second counter in the transactionid file, in a record whose userid holds
		// "int_ACTIV", and increments it the same way GetNextTxID does. Returns the new value as a
		// number and also writes its text into activityIdParam. Returns 0 after a logged
		// WDException. Example: a stored 6 becomes 7, and 7 is returned.
		ms_instance.initExecProcGlobale("GetNextActivityID");
		try {
			WDObjet nextId = new WDEntier4();
			WDObjet counterKey = new WDChaineA();
			WDObjet activityId = WDParametre.traiterParametre(activityIdParam, 1, false, 19);
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
					"GetNextActivityID: Proc"), new WDEntier4(3));
			counterKey.setValeur("int_ACTIV");
			try {
				WDAPIHF.hLitRecherchePremier(
						WDAPIHF.getFichierSansCasseNiAccent("transactionid"),
						WDAPIHF.getRubriqueSansCasseNiAccent("userid"), counterKey);
				// Create the counter record on first use
				if (WDAPIHF.hTrouve().getBoolean() == false) {
					WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
					WDAPIHF.getFichierSansCasseNiAccent("transactionid")
							.getRubriqueSansCasseNiAccent("userid").setValeur(counterKey);
					WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
				}
				nextId
						.setValeur(WDAPIHF.getFichierSansCasseNiAccent("transactionid")
								.getRubriqueSansCasseNiAccent("lasttrnsid").opPlus(1));
				WDAPIHF.getFichierSansCasseNiAccent("transactionid")
						.getRubriqueSansCasseNiAccent("lasttrnsid")
						.setValeur(nextId);
				WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
				activityId.setValeur(WDAPINum.numeriqueVersChaine(nextId));
				return (WDAPIChaine.val(activityId));
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
						"GetNextActivityID:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
				return (new WDEntier4(0));
			} finally {
				WDException.reset();
			}
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_getNextActivityID() {
		return fWD_getNextActivityID(new WDChaineA(""));
	}

	public static WDObjet fWD_returnDurationChronoMS(WDObjet chronoParam, WDObjet elapsedParam) {
		// Reads chrono chronoParam as a duration and returns its length in milliseconds, also
		// writing it into elapsedParam. The one-argument overload passes a throwaway 0 for the
		// output.
		ms_instance.initExecProcGlobale("ReturnDurationChronoMS");
		try {
			WDObjet duration = new WDDuree();
			WDObjet chronoNumber = WDParametre.traiterParametre(chronoParam, 1, false, 8);
			WDObjet elapsedMs = WDParametre.traiterParametre(elapsedParam, 2, false, 8);
			duration.setValeur(WDAPIVM.chronoValeur(chronoNumber.getInt()));
			elapsedMs.setValeur(duration.getProp(EWDPropriete.PROP_ENMILLISECONDES));
			return (duration.getProp(EWDPropriete.PROP_ENMILLISECONDES));
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_returnDurationChronoMS(WDObjet chronoParam) {
		return fWD_returnDurationChronoMS(chronoParam, new WDEntier4(0));
	}

	public static void fWD_setupShiftInfo() {
		// Copies the shift task from the current taskheader buffer into the shift globals, or
		// clears them when the buffer has no header ID above 0. The shift status is the Status
		// element of the payload, after uncompressing it when it carries the "GZIP:" prefix, or 0
		// when that element is empty. When clearing, the short text becomes "Disabled" unless it
		// is "Pending...", which ActionCompleted sets just before calling this after deleting a
		// shift task.
		ms_instance.initExecProcGlobale("SetupShiftInfo");
		try {
			WDObjet status = new WDChaineA();
			WDObjet payload = new WDChaineA();
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetupShiftInfo"),
					new WDEntier4(3));
			if (WDAPIHF.getFichierSansCasseNiAccent("taskheader")
					.getRubriqueSansCasseNiAccent("idtaskheader").opSup(0)) {
				GWDPFreedom_Mobile.getInstance().vWD_gsTaskShift_ID.setValeur(WDAPIHF
						.getFichierSansCasseNiAccent("taskheader")
						.getRubriqueSansCasseNiAccent("taskid"));
				GWDPFreedom_Mobile.getInstance().vWD_gnTaskHeaderID_shift
						.setValeur(WDAPIHF
								.getFichierSansCasseNiAccent("taskheader")
								.getRubriqueSansCasseNiAccent("idtaskheader"));
				GWDPFreedom_Mobile.getInstance().vWD_gsTaskShift_short.setValeur(WDAPIHF
						.getFichierSansCasseNiAccent("taskheader")
						.getRubriqueSansCasseNiAccent("taskshort"));
				payload
						.setValeur(fWD_optionalUnCompress(WDAPIHF
								.getFichierSansCasseNiAccent("taskheader")
								.getRubriqueSansCasseNiAccent("payload")));
				status.setValeur(WDAPIXmlClassic.xmlExtraitChaine(
						payload.getString(),
						new WDChaineA("Status").getString(), 1, 16));
				if (status.opDiff("")) {
					GWDPFreedom_Mobile.getInstance().vWD_gnTaskShift_status
							.setValeur(status);
				} else {
					GWDPFreedom_Mobile.getInstance().vWD_gnTaskShift_status
							.setValeur(0);
				}
			} else {
				GWDPFreedom_Mobile.getInstance().vWD_gsTaskShift_ID
						.setValeur("");
				GWDPFreedom_Mobile.getInstance().vWD_gnTaskHeaderID_shift
						.setValeur(0);
				GWDPFreedom_Mobile.getInstance().vWD_gnTaskShift_status
						.setValeur(0);
				if (GWDPFreedom_Mobile.getInstance().vWD_gsTaskShift_short
						.opDiff("Pending...")) {
					GWDPFreedom_Mobile.getInstance().vWD_gsTaskShift_short
							.setValeur("Disabled");
				}
			}
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_optionalCompress(WDObjet textParam) {
		// Text longer than 24000 characters is returned as "GZIP:" followed by the encoded
		// compressed bytes; text of 24000 characters or fewer is returned unchanged.
		// OptionalUnCompress recognises the prefix and reverses both steps. A WDException is
		// logged and gives a WDVoid result.
		ms_instance.initExecProcGlobale("OptionalCompress");
		try {
			WDObjet compressedText = new WDChaineA();
			WDObjet buffer = new WDBuffer();
			WDObjet text = WDParametre.traiterParametre(textParam, 1, false, 19);
			try {
				// Only long texts are compressed
				if (WDAPIChaine.taille(text).opSup(24000)) {
					buffer.setValeur(WDAPIDiversSTD.compresse(text, -2).getDonneeBinaire());
					compressedText
							.setValeur((new WDChaineA("GZIP:")
									.opPlus(WDAPIEncode.encode(buffer, 2))));
				} else {
					return (text);
				}
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
						"EXCEPTION:OptionalCompress:")
						.opPlus(WDAPIVM.erreurInfo(19)),
						new WDEntier4(1));
				return (new WDVoid("fWD_optionalCompress"));
			} finally {
				WDException.reset();
			}
			return (compressedText);
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_optionalUnCompress(WDObjet textParam) {
		// Only text starting with "GZIP:" is decoded and decompressed; any other text is returned
		// as is. The decoded part is characters 6 to 1000005, so at most 1000000 encoded
		// characters after the prefix. A WDException is logged and gives a WDVoid result.
		ms_instance.initExecProcGlobale("OptionalUnCompress");
		try {
			WDObjet buffer = new WDBuffer();
			WDObjet text = WDParametre.traiterParametre(textParam, 1, false, 19);
			try {
				if (WDAPIChaine.gauche(text, 5).opEgal("GZIP:")) {
					text.setValeur(WDAPIChaine.milieu(text, 6, 1000000));
					buffer.setValeur(WDAPIEncode.decode(text).getDonneeBinaire());
					return (WDAPIDiversSTD.decompresse(buffer));
				}
				return (text);
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
						"EXCEPTION:OptionalUnCompress:").opPlus(WDAPIVM.erreurInfo(19)), new WDEntier4(1));
			} finally {
				WDException.reset();
			}
			return (new WDVoid("fWD_optionalUnCompress"));
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_diagnosticXMLBuilder() {
		// Builds a Diagnostics XML document with GWDCoXML in this order: new document, open the
		// Diagnostics node, add one child per value, close the node, then render the text, which
		// is logged and returned. LastPosition is the latitude and longitude of the last known GPS
		// fix joined by a comma. IMSI and ICCID are sent as the text "NULL".
		ms_instance.initExecProcGlobale("DiagnosticXMLBuilder");
		try {
			WDVarNonAllouee unallocated = WDVarNonAllouee.ref;
			WDObjet diagnosticXml = new WDChaineA();
			{
				WDVarNonAllouee otherUnallocated = WDVarNonAllouee.ref;
				WDObjet lastPositionText = new WDChaineA();
				WDObjet xmlBuilder = new WDInstance(new GWDCoXML());
				WDObjet position = new WDInstance(new WDGeoPosition());
				position.setValeur(WDAPIGPS.gpsDernierePosition());
				lastPositionText.setValeur(WDAPINum.numeriqueVersChaine(position.getProp(EWDPropriete.PROP_LATITUDE))
						.opPlus(",").opPlus(WDAPINum.numeriqueVersChaine(position.getProp(EWDPropriete.PROP_LONGITUDE))));
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLnewdocument();
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Diagnostics"));
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("DeviceIMEI"),
						GWDPFreedom_Mobile.getInstance().vWD_gsDeviceAndroidID, new WDBooleen(
								true));
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("AppVersion"),
						GWDPFreedom_Mobile.getInstance().vWD_gsExeVersion, new WDBooleen(
								true));
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Platform"),
						GWDPFreedom_Mobile.getInstance().vWD_gsPlatform, new WDBooleen(
								true));
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA(
						"DeviceSoftwareVersion"), WDAPISys.sysVersionAndroid(1), new WDBooleen(true));
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("PowerStatus"),
						WDAPINum.numeriqueVersChaine(WDAPIBatterie.etatAlimentation(4)), new WDBooleen(
								true));
				xmlBuilder.checkType(GWDCoXML.class)
						.fWD_oXMLaddnode(new WDChaineA("DeviceIMSI"), new WDChaineA("NULL"), new WDBooleen(true));
				xmlBuilder.checkType(GWDCoXML.class)
						.fWD_oXMLaddnode(new WDChaineA("DeviceICCID"), new WDChaineA("NULL"), new WDBooleen(true));
				xmlBuilder
						.checkType(GWDCoXML.class)
						.fWD_oXMLaddnode(new WDChaineA("LastPosition"), lastPositionText, new WDBooleen(true));
				// Storage figures are only reported on a real device
				if (WDAPIVM.enModeSimulateur().getBoolean() == false) {
					xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA(
							"StorageSpace"), WDAPINum.numeriqueVersChaine(WDAPISys.sysEspace(4)), new WDBooleen(true));
					xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA(
							"FreeStorageSpace"), WDAPINum.numeriqueVersChaine(WDAPISys.sysEspace(3)), new WDBooleen(
							true));
				}
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				diagnosticXml.setValeur(xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLcreatestring());
				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA(
						"diagnostic xml: ").opPlus(diagnosticXml)), new WDEntier4(2));
			}
			return (diagnosticXml);
		} finally {
			finExecProcGlobale();
		}
	}

	/**
	 * Name under which the runtime registers this procedure collection.
	 */
	@Override
	protected String getNomCollection() {
		return "Global";
	}
}
