package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIToast;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class GWDCPGlobal extends WDCollProcAndroid
{
	/**
	 * A single shared instance provides the init and finish context for these static procedures.
	 */
	private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

	/**
	 * Sound a "New message" alert (with possible toast) if there are 'new' or 'updated' messages that are 'unactioned'.
	 */
	public static WDObjet fWD_notifyUserSound(WDObjet par_bCriticalOnly, WDObjet par_sTaskID)
	{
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
			// The count is taken before any checks. The same value is stored as accepted at line
			// 80, even if the global count changes in the meantime.
			vWD_lnUpdateCount.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount);
			vWD_lsToastMsg.setValeur("");

			//If Window is closing no need to sound notification
			if(GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean())
				return new WDBooleen(false);

			vWD_lsUnactionedTasks.setValeur(fWD_checkUnactionedTasks());
			if(vWD_lsUnactionedTasks.opDiff(""))
			{
				vWD_lsToastMsg.setValeur(((WDObjet) new WDChaineA("Freedom.Mobile: New task ")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort"))));
				// The first parameter is reused to return the alert kind ("TASK" or "UPDATE") to
				// the caller by reference, in place of its boolean meaning.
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
					// Only "I" entries are looked up here. Deletions are checked only once nothing
					// else needs an alert.
					vWD_lsUnactionedTasks.setValeur(fWD_checkUpdateLog(new WDChaineA("I")));
					if(vWD_lsUnactionedTasks.opDiff(""))
					{
						vWD_lsToastMsg.setValeur(((WDObjet) new WDChaineA("Freedom.Mobile: ")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext"))));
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
				// The deleted-task result is copied back to the caller, even when it is empty.
				par_sTaskID.setValeur(vWD_lsUnactionedTasks);
				if(vWD_lsUnactionedTasks.opDiff(""))
				{
					vWD_lsToastMsg.setValeur(((WDObjet) new WDChaineA("Freedom.Mobile: ")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext"))));
					par_bCriticalOnly.setValeur("UPDATE");
				}

				// This returns false even when deleted tasks were found. The toast text is built,
				// but no sound or toast is produced on this path.
				return new WDBooleen(false);
			}
			else
			{
				// The caller receives the unactioned-task result before any decision to play.
				par_sTaskID.setValeur(vWD_lsUnactionedTasks);
				// The volume is restored first, so a stored level from an earlier alert does not
				// stay in effect.
				fWD_volumeRestore();
				// Java's & binds tighter than |, so this reads "I" OR ("D" AND the main window's
				// plan is 3 or 19). A result of "I" plays regardless of plan; "D" plays only on
				// those two plans.
				if(vWD_lsUnactionedTasks.opEgal("I") | vWD_lsUnactionedTasks.opEgal("D") & ((GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opEgal(3) | GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).opEgal(19))))
				{
					// The duration is divided by 1000 before the comparison, so it is treated as
					// milliseconds. For example, 45000 / 1000 = 45, which is under an alertsecs of
					// 60, so the alert is held back.
					fWD_returnDuration(new WDChaineA("16"), GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound, fWD_nowString(), vWD_lnSeconds);
					//  Wait at least "alertsecs" seconds between two alerts
					if(vWD_lnSeconds.opDiv(1000).opInf(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("alertsecs")))))
					{
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet)((WDObjet)((WDObjet)((WDObjet) new WDChaineA("NotifyUserSound: Unactioned tasks - waiting until ")).opPlus(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("alertsecs"))))).opPlus(" secs passed"))), new WDEntier4(3));
						// This returns true while the alert is held back inside the alertsecs
						// window, so callers see the same result as a played alert.
						return new WDBooleen(true);

					}
					else
					{
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet)((WDObjet) new WDChaineA("NotifyUserSound: Unactioned tasks - playing sound (then wait:")).opPlus(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("alertsecs"))))).opPlus(" secs)"), new WDEntier4(2));
					}
				}
				else
					return new WDBooleen(false);
			}

			// The device is woken before the toast and sound so that both are seen and heard.
			fWD_wakeUpDevice();
			WDAPIToast.toastAffiche(vWD_lsToastMsg.getString(), 1, 0, 1);

			// Store the current volume, then play the alert at maximum volume
			fWD_volumeStore();
			fWD_volumeMax();
			// The time is recorded just before playing. The next call measures its alertsecs gap
			// from this moment.
			GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound.setValeur(fWD_nowString()); // time of the latest alert.

			fWD_playSound();
			return new WDBooleen(true);
		}
		finally
		{
			// This pairs with initExecProcGlobale and runs on every return path, including the
			// early returns.
			finExecProcGlobale();
		}
	}

	/**
	 * With both parameters empty, the alert kind and task result written back are not seen by the
	 * caller.
	 */
	public static WDObjet fWD_notifyUserSound()
	{
		return fWD_notifyUserSound(new WDChaineA(""), new WDChaineA(""));
	}

	public static WDObjet fWD_notifyUserSound(WDObjet par_bCriticalOnly)
	{
		return fWD_notifyUserSound(par_bCriticalOnly, new WDChaineA(""));
	}

	public static void fWD_setStatusBar(WDObjet par_sTab, WDObjet par_sStatus, WDObjet par_iLevel)
	{
		ms_instance.initExecProcGlobale("SetStatusBar");
		try
		{
			// Define function's parameters
			par_sTab = WDParametre.traiterParametre(par_sTab, 1, false, 19);
			par_sStatus = WDParametre.traiterParametre(par_sStatus, 2, false, 19);
			par_iLevel = WDParametre.traiterParametre(par_iLevel, 3, false, 8);

			// Any tab other than "Comms" or "GPS" falls into the third status slot.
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

	public static void fWD_setTaskHeaderValues()
	{
		ms_instance.initExecProcGlobale("SetTaskHeaderValues");
		try
		{
			GWDCPLogging.fWD_logToGeneralFile(((WDObjet)((WDObjet)((WDObjet) new WDChaineA("SetTaskHeaderValues: ID:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")))).opPlus(": ")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(2));
			// A notification equal to the empty constant or to "" defaults to "I". It must be set
			// before the status choice at line 199 reads it.
			if((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opEgal(GWDPFreedom_Mobile.getInstance().vWD_csEmpty))|(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opEgal("")))
			{
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").setValeur("I");
			}
			// A missing actionrequired defaults to "A", so the "actioned" branch applies unless
			// the value is "R".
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
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt1:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
			}
			else
			{
				if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opEgal("I"))
				{
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(1);
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt2:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
				}
				else
				{
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(51);
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt3:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
				}
				// Only "R" tasks use taskreadcount. Other tasks use actioncount instead.
				if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("R"))
				{
					if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskreadcount").opSup(0))
					{
						//  Add 100 to the outstanding status: the task has been read.
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt4:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
						// Reading adds 100 to the base status, so 1 becomes 101 and 51 becomes
						// 151. A completed task stays at 250 and never reaches this branch.
						WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus")).opPlus(100));
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt5:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
					}
				}
				else
				{
					// | binds tighter than &&, so this reads (actionrequired is "A" or "") AND
					// actioncount > 0.
					if(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("A")  |  WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").opEgal("") && WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opSup(0))
					{
						//  Add 100 to the outstanding status: the task has been actioned.
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt6:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
						WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus")).opPlus(100));
						GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("SetTaskHeaderValues:Opt7:")).opPlus((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus"))), new WDEntier4(3));
					}
				}
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}
}
