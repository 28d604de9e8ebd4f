package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIExe;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIHardware;
import fr.pcsoft.wdjava.api.WDAPIMedia;
import fr.pcsoft.wdjava.api.WDAPINotification;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.notification.WDNotification;

class GWDCPGlobal extends WDCollProcAndroid {
  private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

  public static WDObjet vWD_gnCommsHeartbeatCountLastChecked = WDVarNonAllouee.ref;
  public static WDObjet vWD_gbCommsPendingRestart = WDVarNonAllouee.ref;

  /**
   * Decides whether the comms thread must be restarted and, if so, starts it under a new name and
   * makes it persistent with a notification. arg1 is the force-restart flag; a forced restart is
   * only honoured when the heartbeat has advanced since the last check, because a stalled
   * heartbeat returns at line 88 first.
   */
  public static void fWD_checkCommsThread(final WDObjet arg1) {
    ms_instance.initExecProcGlobale("CheckCommsThread");
    try {
      WDObjet vLJLocalLastKnownHost = new WDChaineA();
      WDObjet vLJLocalWasAlive = new WDBooleen();
      WDObjet vLJLocalIsAlive = new WDBooleen();
      WDObjet vLJLocalRestartThread = new WDBooleen();
      WDVarNonAllouee vLJLocalErrorMessage = WDVarNonAllouee.ref;
      WDObjet vLJLocalThreadName = new WDChaineA();
      WDObjet vLJLocalForceRestart = WDParametre.traiterParametre(arg1, 1, false, 1);

      GWDCPLogging.fWD_logToGeneralFile((WDObjet )new WDChaineA("CheckCommsThread: Proc"), (WDObjet )new WDEntier4(4));
      vLJLocalIsAlive.setValeur(false);
      vLJLocalRestartThread.setValeur(false);

      try {
        // No thread is checked or restarted while the upgrade value is below 3, or while the
        // window is closing.
        if (((WDObjet )(GWDPFreedom_Mobile.getInstance().vWD_gnDatabaseUpgradeInProgress)).opInf(3)) {
          return;
        }

        if (GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()) {
          return;
        }

        // A thread state of 1 or -1 forces a restart straight away, skipping the heartbeat timer.
        if (((WDObjet )((WDObjet )WDAPIThread.threadEtat(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString()))).opEgal(1) | ((WDObjet )((WDObjet )WDAPIThread.threadEtat(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString()))).opEgal(-1)) {
          vLJLocalRestartThread.setValeur(true);
        }

        if (!vLJLocalRestartThread.getBoolean()) {
          //Wait with a timeout of 60 seconds.
          //If within that time the heartbeat count does not increment, restart the thread.
          if (vWD_gbCommsPendingRestart.getBoolean()) {
              // The heartbeat counter moved past the value seen at the last check, so the pending
              // restart is cancelled and timer 6 is reset.
              if (((WDObjet )GWDPFreedom_Mobile.getInstance().vWD_gnCommsHeartbeatCount).opSup((WDObjet )vWD_gnCommsHeartbeatCountLastChecked)) {
                  vWD_gbCommsPendingRestart.setValeur(false);
                  WDAPIVM.chronoRAZ(6);
                  GWDCPLogging.fWD_logToGeneralFile((WDObjet )new WDChaineA("CheckCommsThread: Heartbeat recovered by timer"), (WDObjet )new WDEntier4(2));
              } else {
                // The restart only happens once timer 6 has run past 60000 ms, the 60 second grace
                // period described above.
                if (WDAPIVM.chronoValeur(6).opSup(60000)) {
                    GWDCPLogging.fWD_logToGeneralFile((WDObjet )new WDChaineA("CheckCommsThread: Timer expired, restarting"), (WDObjet )new WDEntier4(2));
                    vLJLocalRestartThread.setValeur(true);
                }
              }
          }

          if (vLJLocalForceRestart.getBoolean()) {
            GWDCPLogging.fWD_logToGeneralFile((WDObjet )new WDChaineA("CheckCommsThread: Force restart: starting"), (WDObjet )new WDEntier4(2));
            vLJLocalRestartThread.setValeur(true);
          }

          // The heartbeat has not moved since the last check, so this arms the pending flag and
          // starts timer 6, then returns without restarting. The restart is left to a later call
          // once the timer expires.
          if (((WDObjet )GWDPFreedom_Mobile.getInstance().vWD_gnCommsHeartbeatCount).opInfEgal((WDObjet )vWD_gnCommsHeartbeatCountLastChecked)) {
              GWDCPLogging.fWD_logToGeneralFile((WDObjet )new WDChaineA("CheckCommsThread: Lost heartbeat, starting restart timer"), (WDObjet )new WDEntier4(2));
              vLJLocalIsAlive.setValeur(true);
              vWD_gbCommsPendingRestart.setValeur(true);
              WDAPIVM.chronoDebut(6);
              return;
          }
        }

        if (vLJLocalRestartThread.getBoolean()) {
          // The old thread's signal is destroyed before a new name is chosen, so the replacement
          // never reuses it.
          WDAPIThread.signalDetruit(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString());

          vLJLocalLastKnownHost.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread);
          // Pick a new thread name (number in characters 12-15 plus one) until it is not in use
          while (((WDObjet )((WDObjet )WDAPIThread.threadEtat(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString()))).opEgal(0)) {
            // The name keeps the "CommsThread" prefix, which is 11 characters, so the number
            // starts at character 12. For example, "CommsThread7" becomes "CommsThread8", and the
            // loop repeats while a thread of that name still exists.
            GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.setValeur((new WDChaineA("CommsThread").opPlus(WDAPIChaine.val(WDAPIChaine.val(WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread, 12, 4)).opPlus(1)))));
          }

          // Timer 6 is restarted so the next heartbeat wait is measured from this start.
          WDAPIVM.chronoDebut(6);
          WDAPIThread.threadExecute(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString(), 0, new WDChaineA("SOAP calls and main threads.DoSocketComms"));
          WDAPIThread.threadPriorite(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString(), 0);
          GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("CheckCommsThread: Thread started:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread)), (WDObjet )new WDEntier4(1));

          WDObjet vLJLocalNotification = new WDInstance(new WDNotification());
          vLJLocalNotification.setProp(EWDPropriete.PROP_TITRE,  "Freedom.Mobile is running in the background");
          vLJLocalNotification.setProp(EWDPropriete.PROP_MESSAGE,  "Click here for Freedom.Mobile");
          vLJLocalNotification.setProp(EWDPropriete.PROP_ACTIVEAPPLICATION,  true);
          vLJLocalNotification.setProp(EWDPropriete.PROP_ACTIONCLIC,  new WDChaineA(""));
          vLJLocalThreadName.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread);

          GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("CheckCommsThread: ThreadCurrent:").opPlus(vLJLocalThreadName)), (WDObjet )new WDEntier4(1));
          // The thread is made persistent with this notification, which reopens the application on
          // click. The result is logged only and does not change the flow.
          vLJLocalWasAlive.setValeur(WDAPIThread.threadPersistant(vLJLocalThreadName.getString(), vLJLocalNotification));
          GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("CheckCommsThread: ThreadPersistent:").opPlus(vLJLocalThreadName)).opPlus(", result:").opPlus(vLJLocalWasAlive), (WDObjet )new WDEntier4(1));
        }
      } catch (WDException dyn_ex) {
        // Any framework exception is logged with its error text and swallowed. The finally block
        // clears the error state so the caller carries on.
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("EXCEPTION: CheckCommsThread:").opPlus((WDObjet )WDAPIVM.erreurInfo(19))), (WDObjet )new WDEntier4(1));
      } finally {
        WDException.reset();
      }

    } finally {
      finExecProcGlobale();
    }
  }

  /**
   * This overload behaves as a normal check with no forced restart.
   */
  public static void fWD_checkCommsThread() {
    fWD_checkCommsThread(new WDBooleen(false));
  }

  /**
   * This deletes the logged-on user's completed tasks older than the HistoryHours parameter,
   * together with their actioncomplete and actioncompletedata rows. Nothing happens when no user
   * is logged on.
   */
  public static void fWD_deleteFromHistory() {
    ms_instance.initExecProcGlobale("DeleteFromHistory");
    try {
      WDObjet vLJLocalRetVal = new WDEntier4();
      WDObjet vLJLocalTaskHeaderDeleteCount = new WDEntier4();
      WDObjet vLJLocalActionCompleteDeleteCount = new WDEntier4();
      WDObjet vLJLocalCompletedDateTime = new WDDateHeure();

      if (GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn.getBoolean()) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Starting critical section:DB_TASKS")), (WDObjet )new WDEntier4(2));
        // The DB_TASKS critical section is held for the whole scan so other threads using that
        // name do not touch the task files mid-delete.
        WDAPIThread.sectionCritiqueDebut((new WDChaineA("DB_TASKS").getString()));
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Deleting tasks from history where older than:").opPlus(GWDCPParams.fWD_paramValue((new WDChaineA("HistoryHours")))).opPlus(" hours")), (WDObjet )new WDEntier4(1));
        // The search starts at the key made of this user and status 250. Reading then continues
        // through the rest of the file, so each record is checked again below.
        WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("userunactioned"), WDAPIHF.hConstruitValCle(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("userunactioned"),
            new String[] {(GWDPFreedom_Mobile.getInstance().vWD_gsUserID).getString(), new WDEntier4(250).getString()}), 8L);
        while (!((WDObjet) WDAPIHF.hEnDehors()).getBoolean()) {
            // The user, the status of at least 250 and a valid completed date are all re-tested,
            // because later records in the scan need not match the starting key. Records with an
            // invalid completed date are never deleted.
            if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").opSupEgal(250)) & ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").opEgal(GWDPFreedom_Mobile.getInstance().vWD_gsUserID)) & ((WDObjet) WDAPIDate.dateValide(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEDATE))).getBoolean())) {
                vLJLocalCompletedDateTime.setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime"));
                fWD_returnDuration(new WDChaineA("19"), vLJLocalCompletedDateTime, fWD_nowString(), vLJLocalRetVal);
                // Duration is in milliseconds; compare in hours
                if ((vLJLocalRetVal.opDiv(1000).opDiv(60).opDiv(60)).opSupEgal(WDAPIChaine.val(GWDCPParams.fWD_paramValue((new WDChaineA("HistoryHours")))))) {
                    GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Deleting task:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).opPlus(",").opPlus(WDAPIChaine.remplace(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort"), (new WDChaineA("\r\n")), (new WDChaineA("")))).opPlus(" Task completed:").opPlus(WDAPIDate.dateVersChaine(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEDATE), (new WDChaineA("DD/MM/YY")).getString())).opPlus(WDAPIChaine.caract(32)).opPlus(WDAPIDate.heureVersChaine(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").getProp(EWDPropriete.PROP_PARTIEHEURE), (new WDChaineA("HH:MM")).getString()))), (WDObjet )new WDEntier4(1));
                    // Child rows are removed first: actioncompletedata, then actioncomplete, and
                    // only then the task header. This way no data row is left pointing at a
                    // deleted parent.
                    WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"), WDAPIHF.getRubriqueSansCasseNiAccent("taskid"), WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
                    while (!WDAPIHF.hEnDehors().getBoolean()) {
                        // The scan runs on past the matching task id, so each row is re-checked
                        // before it is deleted.
                        if ((WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("taskid").opEgal(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")))) {
                            WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"), WDAPIHF.getRubriqueSansCasseNiAccent("idactioncomplete"), WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
                            while (!WDAPIHF.hEnDehors().getBoolean()) {
                                if ((WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("idactioncomplete").opEgal(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete")))) {
                                    WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
                                }
                                WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
                            }
                            WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
                            vLJLocalActionCompleteDeleteCount.setValeur(vLJLocalActionCompleteDeleteCount.opPlus(1));
                        }
                        WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
                    }
                    WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
                    vLJLocalTaskHeaderDeleteCount.setValeur(vLJLocalTaskHeaderDeleteCount.opPlus(1));
                }
            }
            WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
        }
        WDAPIThread.sectionCritiqueFin((new WDChaineA("DB_TASKS").getString()));
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Ended critical section:DB_TASKS")), (WDObjet )new WDEntier4(2));
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("Deleting tasks finished. TaskHeader:").opPlus(vLJLocalTaskHeaderDeleteCount).opPlus(", ActionComplete:").opPlus(vLJLocalActionCompleteDeleteCount)), (WDObjet )new WDEntier4(1));
      }
    } finally {
      finExecProcGlobale();
    }
  }

  /**
   * These three volume procedures currently have no body beyond entering and leaving the
   * procedure.
   */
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

  /**
   * This plays the new-message alert. It saves the current stream volumes, raises them to 80 when
   * the phone is not muted, shows a short notification, and then restores the saved levels.
   */
  public static void fWD_playSound() {
    ms_instance.initExecProcGlobale("PlaySound");
  try {

    WDObjet vLJLocalVolumeAlarm = new WDEntier8();
    WDObjet vLJLocalNewMessageSound = new WDChaineA();
    WDObjet vLJLocalSTREAM_ALARM_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_RING_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalMaxVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_MUSIC_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_SYSTEM_SystemStoreVolume = new WDEntier4();
    WDObjet vLJLocalSTREAM_VOICE_SystemStoreVolume = new WDEntier4();
    WDVarNonAllouee vLJLocalNotificationRef = WDVarNonAllouee.ref;

    vLJLocalVolumeAlarm.setValeur(0);
    // The levels are read before any are changed, so the restore at the end puts back the user's
    // own settings.
    vLJLocalSTREAM_ALARM_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(0, 1));
    vLJLocalSTREAM_RING_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(5, 1));
    vLJLocalMaxVolume.setValeur(WDAPIHardware.volumeRecupere(3, 1));
    vLJLocalSTREAM_MUSIC_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(-1, 1));
    vLJLocalSTREAM_SYSTEM_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(2, 1));
    vLJLocalSTREAM_VOICE_SystemStoreVolume.setValeur(WDAPIHardware.volumeRecupere(1, 1));

    // The muted state is stored globally and is re-read three times below. Every volume change and
    // the sound choice depend on it.
    if (new WDBooleen(GWDCPJava.CheckPhoneMuted()).opEgal(false)) {
      GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted.setValeur(false);
    } else {
      GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted.setValeur(true);
    }

    if (((WDObjet )GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted).opEgal(false)) {
      WDAPIHardware.volumeModifie(80, 3);
      WDAPIHardware.volumeModifie(80, 2);

      WDAPIHardware.volumeModifie(80, 5);
      WDAPIHardware.volumeModifie(80, 1);
    }
    if ((WDAPIVM.enModeAndroid()).getBoolean()) {
      // On Android the sound file lives under the resources folder of the app directory. Elsewhere
      // it sits next to the executable.
      vLJLocalNewMessageSound.setValeur(((WDObjet )WDAPIChaine.completeRep(((WDObjet )WDAPIChaine.completeRep(GWDPFreedom_Mobile.getInstance().vWD_gsFreedomMobDirectory.getString())).opPlus("resources").getString())).opPlus("havmail.wav"));
    } else {
      vLJLocalNewMessageSound.setValeur(((WDObjet )WDAPIChaine.completeRep(WDAPIExe.exeInfo((new WDChaineA("REPERTOIRE").getString())).getString())).opPlus("havmail.wav"));
    }

    WDObjet vLJLocalNotification = new WDInstance(new WDNotification());
    vLJLocalNotification.setProp(EWDPropriete.PROP_TITRE,  "");
    vLJLocalNotification.setProp(EWDPropriete.PROP_VIBRATION,  true);
    if ((GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted).opEgal(false)) {
      // On Android 8 or later, the notification's own sound is cleared and the file is played
      // directly through the media API instead.
      if (((WDObjet )(new WDBooleen(GWDCPJava.CheckAndroidVersion8plus()))).opEgal(true)) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("PlaySound: File exists and is android 8 or higher: ").opPlus(WDAPIFichier.fFichierExiste(vLJLocalNewMessageSound.getString()))), (WDObjet )new WDEntier4(2));
        WDAPIHardware.volumeModifie(0, 5);
        vLJLocalNotification.setProp(EWDPropriete.PROP_SON,  "");
        WDAPIMedia.son(vLJLocalNewMessageSound.getString());
      } else if (WDAPIFichier.fFichierExiste(vLJLocalNewMessageSound.getString()).getBoolean()) {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("PlaySound: File exists: ").opPlus(WDAPIFichier.fFichierExiste(vLJLocalNewMessageSound.getString()))), (WDObjet )new WDEntier4(2));
        vLJLocalNotification.setProp(EWDPropriete.PROP_SON,  vLJLocalNewMessageSound);
      } else {
        GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("PlaySound: Using default sound")), (WDObjet )new WDEntier4(2));
        // If the file is missing, the platform's default notification sound is used. When the
        // phone is muted, no sound property is set and the notification only vibrates.
        vLJLocalNotification.setProp(EWDPropriete.PROP_SON,  "*SON_NOTIF_DEFAUT*");
      }
    }

    WDAPINotification.notifAjoute(vLJLocalNotification);

    // The notification stays up for 200 ms before it is removed, and only then are the volumes
    // restored.
    WDAPIThread.threadPause(new WDEntier4(200));
    WDAPINotification.notifSupprime(vLJLocalNotification);
    if (((WDObjet )GWDPFreedom_Mobile.getInstance().vWD_gIsPhoneMuted).opEgal(false)) {
      WDAPIHardware.volumeModifie(vLJLocalMaxVolume.getInt(), 3);
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_SYSTEM_SystemStoreVolume.getInt(), 2);
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_RING_SystemStoreVolume.getInt(), 5);
      WDAPIHardware.volumeModifie(vLJLocalSTREAM_VOICE_SystemStoreVolume.getInt(), 1);
    }
} finally {
    finExecProcGlobale();
  }
  }
}
