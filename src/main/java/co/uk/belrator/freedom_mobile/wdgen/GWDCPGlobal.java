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

class GWDCPGlobal extends WDCollProcAndroid
{
  private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

  // Déclaration
  public static WDObjet vWD_gnCommsHeartbeatCountLastChecked = WDVarNonAllouee.ref; // Entier
  public static WDObjet vWD_gbCommsPendingRestart = WDVarNonAllouee.ref; // Booléen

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
   * Creates the globals with their starting values, 0 and false, and registers them by name.
   * finDeclarationCollection runs even if a declaration throws.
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

  public static void term()
  {
    ms_instance.initTerminaisonCollection();
    finTerminaisonCollection();
  }

  /**
   * Reserves the next transaction number for the current user from the "transactionid" file and
   * returns it as a string. On an HFSQL exception it returns the integer 0, and AddToOutbound
   * tests for that value.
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
        // Lire la dernière id de  le fichier "TransactionID": 0
        WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("transactionid"),WDAPIHF.getRubriqueSansCasseNiAccent("userid"),GWDPFreedom_Mobile.vWD_gsUserID);
        // The first call for a user creates that user's counter record, so numbering continues
        // from the field's value in the freshly reset record.
        if (!WDAPIHF.hTrouve().getBoolean())
        {
          WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
          WDAPIHF.getFichierSansCasseNiAccent("transactionid").getRubriqueSansCasseNiAccent("userid").setValeur(GWDPFreedom_Mobile.vWD_gsUserID);
          WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
        }
        // Increments and writes back, so each successful call consumes one number even if the
        // caller later fails.
        vWD_nNextID.setValeur(((WDObjet)WDAPIHF.getFichierSansCasseNiAccent("transactionid").getRubriqueSansCasseNiAccent("lasttrnsid")).opPlus(1));
        WDAPIHF.getFichierSansCasseNiAccent("transactionid").getRubriqueSansCasseNiAccent("lasttrnsid").setValeur(vWD_nNextID);
        WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
        gsTxID_p.setValeur(WDAPINum.numeriqueVersChaine(vWD_nNextID));
      }
      // EXCEPTION
      catch (WDException exception_0)
      {
        GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("GetNextTxID:EXCEPTION:")).opPlus(WDAPIVM.exceptionInfo(19)),new WDEntier4(1));
        return new WDEntier4(0);
      }
      finally
      {
        // Clears the error state so a caught exception does not carry over to the caller.
        WDException.reset(); // FIN EXCEPTION
      }
      return gsTxID_p;
    }
    finally
    {
      finExecProcGlobale();
    }
  }

  /**
   * Overload for callers that only need the returned identifier.
   */
  public static WDObjet fWD_getNextTxID()
  {
    return fWD_getNextTxID(new WDChaineA(""));
  }

  /**
   * Queues one record in "outbound". It returns false and sets gsError_p when the destination is
   * the current user or the insert fails. On an exception it only logs and returns false.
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
        // These checks run before the critical section is entered, so their early returns never
        // leave it held.
        if (psDestUserID_p.opEgal(GWDPFreedom_Mobile.vWD_gsUserID))
        {
          gsError_p.setValeur("AddToOutbound:Failed as destination is current user!");
          return new WDBooleen(false);
        }
        // A transaction ID of "0" means "allocate one". A value that converts to 0 means
        // allocation failed.
        if (gsTxID_p.opEgal("0"))
        {
          gsTxID_p.setValeur(fWD_getNextTxID());
          if (WDAPIChaine.val(gsTxID_p).opEgal(0))
            return new WDBooleen(false);
        }
        // Section critique ModifyOutbound
        WDAPIThread.sectionCritiqueDebut(new WDChaineA("ModifyOutbound").getString());
        // Ajout de l'enregistrement dans le fichier "outbound"
        WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("outbound"));
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("destid").setValeur(psDestUserID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("sourceid").setValeur(psSourceUserID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("txid").setValeur(gsTxID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("txtype").setValeur(gsTxType_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("origtransactionid").setValeur(psOrigTransactionID_p);
        WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("payload").setValeur(psPayload_p);
        // The insert result is the procedure's return value. A failed insert is reported through
        // gsError_p rather than an exception.
        vWD_bRtn.setValeur(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("outbound")));
        if (!vWD_bRtn.getBoolean())
        {
          gsError_p.setValeur(((WDObjet)new WDChaineA("AddToOutbound/HADD:")).opPlus(WDAPIVM.erreurInfo(19)));
        }
        // Fin section critique ModifyOutbound
        WDAPIThread.sectionCritiqueFin(new WDChaineA("ModifyOutbound").getString());

      }
      // EXCEPTION
      catch (WDException exception_0)
      {
        // Fin section critique ModifyOutbound
        WDAPIThread.sectionCritiqueFin(new WDChaineA("ModifyOutbound").getString());

        GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("AddToOutbound:EXCEPTION:")).opPlus(WDAPIVM.exceptionInfo(19)),new WDEntier4(1));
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
   * Reads the export file into Base64 and puts it into psPayload_p. The file is deleted only after
   * encoding succeeds.
   */
  public static void fWD_packagePayload(WDObjet psExportFileName_p0, WDObjet psPayload_p1)
  {
    ms_instance.initExecProcGlobale("PackagePayload");
    try
    {
      WDObjet psExportFileName_p = WDParametre.traiterParametre(psExportFileName_p0,1,false,19);
      WDObjet psPayload_p = WDParametre.traiterParametre(psPayload_p1,2,false,19);

      // Traitement
      GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("PackagePayload:Proc:")).opPlus(psExportFileName_p),new WDEntier4(4));
      // TRY
      try
      {
        psPayload_p.setValeur(Java_ToBase64(psExportFileName_p.getString()));
        GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("PackagePayload: Ending size:")).opPlus(WDAPIChaine.taille(psPayload_p)),new WDEntier4(3));
        WDAPIFichier.fSupprime(psExportFileName_p.getString(),8);
      }
      // EXCEPTION
      catch (WDException exception_0)
      {
        GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("PackagePayload: EXCEPTION:")).opPlus(WDAPIVM.exceptionInfo(19)),new WDEntier4(1));
      }
      finally
      {
        WDException.reset(); // FIN EXCEPTION
      }
      // Runs even after an exception, so the payload always starts with "x". Any code that reads
      // the payload back must strip this first character.
      psPayload_p.setValeur(((WDObjet)new WDChaineA("x")).opPlus(psPayload_p));
    }
    finally
    {
      finExecProcGlobale();
    }
  }

  /**
   * Reorders the text in groups of four characters, each group reversed: "ABCDEFGH" becomes
   * "DCBAHGFE". The result replaces the parameter's value.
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
      vWD_nLen.setValeur(((WDObjet)WDAPIChaine.taille(psPlainText_p)).opDiv(4));
      vWD_nCtr1.setValeur(0);
      while (vWD_nCtr1.opInfEgal(vWD_nLen))
      {
        vWD_nCtr2.setValeur(1);
        while (vWD_nCtr2.opInfEgal(4))
        {
          // Reads position 4*nCtr1 + 5 - nCtr2. For nCtr1 = 0 that gives 4, 3, 2, 1, and for nCtr1
          // = 1 it gives 8, 7, 6, 5.
          vWD_sTemp.setValeur(((WDObjet)vWD_sTemp).opPlus(WDAPIChaine.milieu(psPlainText_p,((WDObjet)new WDEntier4(4)).opMult(vWD_nCtr1).opPlus(5).opMoins(vWD_nCtr2).getInt(),1)));
          vWD_nCtr2.setValeur(vWD_nCtr2.opPlus(1));
        }
        vWD_nCtr1.setValeur(vWD_nCtr1.opPlus(1));
      }
      psPlainText_p.setValeur(vWD_sTemp);
    }
    finally
    {
      finExecProcGlobale();
    }
  }

}
