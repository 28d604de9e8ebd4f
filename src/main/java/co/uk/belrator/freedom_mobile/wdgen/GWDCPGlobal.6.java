package co.uk.belrator.freedom_mobile.wdgen;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorTimer;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class GWDCPGlobal
  extends WDCollProcAndroid
{
  private static final GWDCPGlobal ms_instance = new GWDCPGlobal();
  
  /**
   * Schedules the automatic procedure through the timer executor with a 200 ms argument; the
   * actual work is in the _autoWX method.
   */
  public static void fWD_notifyuserChanges()
  {
    WDProcExecutorTimer.getInstance().initExecAutoProcedure_GEN("NotifyuserChanges", 0, 200L, 300, 1);
  }
  

  public static void fWD_notifyuserChanges_autoWX()
  {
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
        // The app must be initialised and the window not closing; otherwise the procedure exits
        // before requesting permissions or touching the window.
        if (!GWDPFreedom_Mobile.getInstance().vWD_gbInitialised.getBoolean()) {
          return;
        }
        if (GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()) {
          return;
        }
        if (new WDBooleen(GWDCPJava.CheckStoragePermission()).opEgal(false)) {
          GWDCPJava.SetStoragePermission();
        }
        if (new WDBooleen(GWDCPJava.CheckLocationPermission()).opEgal(false)) {
          GWDCPJava.SetLocationPermission();
        }     
        // Only the GPS subtypes "L" (with a user ID), "S" (with task shift status 1) or "A" force
        // location on; any other subtype lets the procedure continue with GPS off.
        if (!GWDCPJava.CheckGPSon())
        {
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
            // The GPS state is checked again after the blocking dialog; if the user still has not
            // switched it on, the main window is closed and nothing further runs.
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
        
        // An empty last-full-check time only seeds the timestamp, so the first pass never forces a
        // notification; the forced check happens once more than 300000 ms (5 minutes) have passed.
        if (fWD_dtIsEmpty(GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck).getBoolean()) {
          GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck.setValeur(fWD_nowString());
        }
        else
        {
          fWD_returnDuration(new WDChaineA("NotifyUserChanges"), GWDPFreedom_Mobile.getInstance().vWD_gdtLastNotifyFullCheck, 
            fWD_nowString(), fp_difference);
          // The timestamp is reset only when the threshold is crossed, so the forced notification
          // fires at most once per 5-minute window rather than on every timer tick.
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
        // Location and timestamp handling above still run when logged out; only the notification
        // work below is skipped.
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
        // A user with no ID who is outside planes 1, 9, 10, 11, 12 and 13 is sent back to plane 1
        // and marked logged off.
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
        // Changes are shown only when forced by the 5-minute check or when the accepted count lags
        // the update count, and only when the user is not on a plane listed here and options are
        // not active, so an open notification or other screen is not interrupted.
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
          // The count is captured before the update log lookup so that the value accepted later is
          // the one seen at the start of this pass, even if the global count changes meanwhile.
          fp_updateCount
            .setValeur(GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount);
          

          GWDCPLogging.fWD_logToGeneralFile(
            new WDChaineA("NotifyuserChanges, logged in:").opPlus(
            GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn), 
            new WDEntier4(4));
          
          // On planes 3 and 19 the update log is queried with "ID", elsewhere with "I"; any
          // non-empty result means there is an entry to show.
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
          // The update log ID is read from the current record of the update log file, so it relies
          // on the lookup above having positioned that record.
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
            

            // The current plane is saved so the notification plane (14) can return the user to
            // where they were. If history view was active, plane 3 is saved instead and the flag
            // cleared.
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
            return;
          }
          

          // Recording the accepted count here, after no pending update log entry was found, stops
          // the count mismatch from re-triggering the notify block on every tick. The early return
          // above skips this, so the mismatch stays until the user has seen the change.
          GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCountAcceptedChanges.setValeur(fp_updateCount);
          
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges: Done"), new WDEntier4(4));
        }
        

        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("NotifyUserChanges Proc:TaskHeaderRebuild:").opPlus(
          GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild), new WDEntier4(4));
        // A header rebuild refreshes only the plane currently shown (3 or 19 as the list, 4 as
        // detail); on other planes the flag is left set and nothing is redrawn.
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
        // Exceptions are logged at level 1 and swallowed, so a failure in one timer pass does not
        // stop later passes; the finally block resets the exception state for the next run.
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
      // This always runs, including after the early returns, so every start of the global
      // procedure is paired with its end.
      finExecProcGlobale();
    }
  }
}
