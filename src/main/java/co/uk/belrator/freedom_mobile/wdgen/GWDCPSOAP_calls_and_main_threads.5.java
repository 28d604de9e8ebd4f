package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;

class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid
{
	private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

	/**
	 * Applies one task packet held in psXML to the taskheader table. It adds, updates, reinstates
	 * or withdraws tasks and may write an update log entry or ask for a task header rebuild. It
	 * returns true when the packet is handled or skipped, false on a parse or write failure, and
	 * sets psError with the reason.
	 */
	public static WDObjet fWD_t_Transaction_TASK(WDObjet psError, WDObjet psPacket,
			WDObjet psPacketID, WDObjet pExtra4, WDObjet pExtra5, WDObjet pExtra6,
			WDObjet psXML) {	ms_instance.initExecProcGlobale("T_Transaction_TASK");
	try
			{
		// Définition des paramètres
		psError = WDParametre.traiterParametre(psError,1,false,19);
		psPacket = WDParametre.traiterParametre(psPacket,2,false,19);
		psPacketID = WDParametre.traiterParametre(psPacketID,3,false,19);
		pExtra4 = WDParametre.traiterParametre(pExtra4,4,false,19);
		pExtra5 = WDParametre.traiterParametre(pExtra5,5,false,19);
		pExtra6 = WDParametre.traiterParametre(pExtra6,6,false,8);
		psXML = WDParametre.traiterParametre(psXML,7,false,19);
		// Variables privées
		WDObjet proc_vWD_b_ProcessOK = new WDBooleen();
		WDObjet proc_vWD_sz_Admin = new WDChaineA();
		WDObjet proc_vWD_sz_ChangeText = new WDChaineA();
		WDObjet proc_vWD_n_I = new WDEntier4();
		WDObjet proc_vWD_sz_SourceID = new WDChaineA();
		WDObjet proc_vWD_sz_StepMode = new WDChaineA();
		WDObjet proc_vWD_sz_TaskDateTime = new WDChaineA();
		WDObjet proc_vWD_sz_TaskID = new WDChaineA();
		WDObjet proc_vWD_sz_TaskShort = new WDChaineA();
		WDObjet proc_vWD_sz_TaskSummary = new WDChaineA();
		WDObjet proc_vWD_sz_TaskMaster = new WDChaineA();
		WDObjet proc_vWD_sz_TaskMasterID = new WDChaineA();
		WDObjet proc_vWD_sz_TaskAction = new WDChaineA();
		WDObjet proc_vWD_b_docOK = new WDBooleen();
		WDObjet proc_vWD_b_found = new WDBooleen();
		WDObjet proc_vWD_b_Matched = new WDBooleen();
		WDObjet proc_vWD_sz_XMLtext = new WDChaineA();
		WDObjet proc_vWD_sz_Notification = new WDChaineA();
		WDObjet proc_vWD_sz_ActionRequired = new WDChaineA();
		WDObjet proc_vWD_b_ActionCountRese = new WDBooleen();
		WDObjet proc_vWD_b_CompleteDateTimeR = new WDBooleen();
		WDObjet proc_vWD_sz_Message = new WDChaineA();
		WDObjet proc_vWD_n_TasksWithdrawn = new WDEntier4();
		// Code principal
		GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("T_Transaction_TASK");
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("T_Transaction_TASK: Proc"), new WDEntier4(4) ) ;

		// Every flag and counter starts from a known value, because later branches test them
		// whether or not they were set.
		proc_vWD_b_ProcessOK.setValeur(false);
		proc_vWD_n_I.setValeur(0);
		proc_vWD_b_docOK.setValeur(false);
		proc_vWD_b_found.setValeur(false);
		proc_vWD_b_Matched.setValeur(false);
		proc_vWD_sz_XMLtext.setValeur("");
		proc_vWD_b_ActionCountRese.setValeur(false);
		proc_vWD_b_CompleteDateTimeR.setValeur(false);
		proc_vWD_n_TasksWithdrawn.setValeur(0);
		try {
			//	--------------------------------------------------
			//	XML Parsing:
			//	--------------------------------------------------
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("XML").getString());
			// docOK holds the parse result. Any failure below, such as a missing Info node, clears
			// it, and the procedure then returns false at line 153.
			proc_vWD_b_docOK.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLparse(psXML));
			proc_vWD_sz_XMLtext.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLarraytostring());

			if (proc_vWD_b_docOK.getBoolean()) {
				if (GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA ("Info")).getBoolean()) {
					// Fixing on the Info node limits navigatenextchild to its direct children. It
					// is unfixed at line 113 so that "Header" can be navigated next.
					GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode();

					while (GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnavigatenextchild().getBoolean()) {
						{ WDObjet savedField = GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnodename();
						// Child names are compared exactly. Unknown children are skipped, and any
						// field not sent stays an empty string.
						if (savedField.opEgal( "SourceUserID")) {
							proc_vWD_sz_SourceID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "TaskID")) {
							proc_vWD_sz_TaskID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "TaskDateTime")) {
							proc_vWD_sz_TaskDateTime.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "TaskMasterID")) {
							proc_vWD_sz_TaskMasterID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "TaskAction")) {
							proc_vWD_sz_TaskAction.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "ChangeText")) {
							proc_vWD_sz_ChangeText.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "Admin")) {
							proc_vWD_sz_Admin.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "TaskMaster")) {
							proc_vWD_sz_TaskMaster.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "StepMode")) {
							proc_vWD_sz_StepMode.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "Notif")) {
							proc_vWD_sz_Notification.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "Act")) {
							proc_vWD_sz_ActionRequired.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} } ;
					}

					GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
				}
				else {
					psError.setValeur("XML: No <info> node");
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
					proc_vWD_b_docOK.setValeur(false);
				}

				// Header is still read when Info was missing, but the result is thrown away
				// because docOK is already false.
				if (GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA ("Header")).getBoolean()) {
					GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode();

					while (GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnavigatenextchild().getBoolean()) {
						{ WDObjet savedField = GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnodename();
						if (savedField.opEgal( "TaskShort")) {
							proc_vWD_sz_TaskShort.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} else if (savedField.opEgal( "TaskSummary")) {
							proc_vWD_sz_TaskSummary.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLvalue());
						} } ;
					}

					GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
				}
			}
			else {
				psError.setValeur("XML: Failed to parse");
				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
			}


			// A TaskID starting with "S" always gets notification "S", whatever Notif said.
			if ((WDAPIChaine.gauche(proc_vWD_sz_TaskID,1)).opEgal("S")) {
				proc_vWD_sz_Notification.setValeur("S");
			}

			// Resets the shared parser before the section ends, so the next caller starts with an
			// empty document.
			WDAPIVM.variableRAZ(GWDPFreedom_Mobile.getInstance().vWD_goXML);
			WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());

			GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Part1:")).opPlus(proc_vWD_b_docOK), new WDEntier4(4) ) ;


			if (! proc_vWD_b_docOK.getBoolean()) {
				return new WDBooleen(false);
			}

			// When no notification is given, "S" is used.
			if (proc_vWD_sz_Notification.opEgal("")) {
				proc_vWD_sz_Notification.setValeur("S");
			}


			//	--------------------------------------------------
			//	Database:
			//	--------------------------------------------------
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
			// findTask leaves the found record in the taskheader buffer. The branches below read
			// and modify that current record.
			proc_vWD_b_found.setValeur(GWDCPGlobal.fWD_findTask(new WDEntier4(0),proc_vWD_sz_SourceID,GWDPFreedom_Mobile.getInstance().vWD_gsUserID,proc_vWD_sz_TaskID));

			GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Part2:Found:")).opPlus(proc_vWD_b_found).opPlus(",taskID:").opPlus(proc_vWD_sz_TaskID).opPlus(",action:").opPlus(proc_vWD_sz_TaskAction), new WDEntier4(4) ) ;

			//	=======================================================================================================================================
			//	  Withdraw every open task whose TaskID starts with the one-character TaskID received
			//  ---------------------------------------------------------------------------------------------------------------------------------------
			if ((proc_vWD_sz_TaskAction.opEgal("W")) & (WDAPIChaine.taille(proc_vWD_sz_TaskID)).opEgal(1)) {

				// read many to find all tasks matching SourceUserID & TaskID
				proc_vWD_b_found.setValeur(WDAPIHF.hLitRecherche(WDAPIHF.getFichierSansCasseNiAccent("taskheader"),WDAPIHF.getRubriqueSansCasseNiAccent("taskid"),proc_vWD_sz_TaskID));
				// A failed search still returns true, so the packet counts as handled, and the
				// error text is left in psError.
				if (WDAPIHF.hErreur().opDiff(0)) {
					psError.setValeur((new WDChaineA ("T_Transaction_TASK: FindTask: Failed to find taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("ERROR:")).opPlus(psError), new WDEntier4(1) ) ;
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(true);
				}

				// The loop walks the taskheader records from the keyed read and stops at the first
				// one that is not found or whose taskid does not start with the received TaskID.
				// For example, TaskID "S" takes in "S12" and "S7" but stops at "T1".
				while ((WDAPIHF.hTrouve(WDAPIHF.getFichierSansCasseNiAccent("taskheader")).getBoolean()) & ((WDAPIChaine.position(proc_vWD_sz_TaskID,WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"))).opEgal(1))) {
					proc_vWD_b_Matched.setValeur(true);

					// Not required as already checked by the loop condition
					if ((WDAPIChaine.position(proc_vWD_sz_TaskID,WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"))).opDiff(1)) {
						proc_vWD_b_Matched.setValeur(false);
					}

					// Source only checked when one was given
					if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid").opDiff(proc_vWD_sz_SourceID)) & (proc_vWD_sz_SourceID.opDiff(""))) {
						proc_vWD_b_Matched.setValeur(false);
					}

					if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").opDiff(GWDPFreedom_Mobile.getInstance().vWD_gsUserID)) & (GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opDiff(""))) {
						proc_vWD_b_Matched.setValeur(false);
					}

					// Check that existing task has not completed
					if ((WDAPIDate.dateValide((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime")).getProp(EWDPropriete.PROP_PARTIEDATE))).getBoolean()) {
						proc_vWD_b_Matched.setValeur(false);
					}

					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Found:")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).opPlus(",matched:").opPlus(proc_vWD_b_Matched), new WDEntier4(2) ) ;

					if (proc_vWD_b_Matched.getBoolean()) {
						// count any withdraw action
						if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount")).opInf(10000)) {
							WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount")).opPlus(10000));
						}

						// Withdrawing sets the completed date to now. The date checks elsewhere
						// use this field to treat the task as closed.
						WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").setValeur(GWDCPGlobal.fWD_nowString());
						GWDCPGlobal.fWD_setTaskHeaderValues();
						// docOK is reused here for the modify result. Only successful modifies
						// count toward TasksWithdrawn.
						proc_vWD_b_docOK.setValeur(WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader")));

						if (proc_vWD_b_docOK.getBoolean()) {
							proc_vWD_n_TasksWithdrawn.setValeur((proc_vWD_n_TasksWithdrawn).opPlus(1));
							GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Withdrawn taskID:")).opPlus(proc_vWD_sz_TaskID), new WDEntier4(2) ) ;
						}
					}

					// read next task (that might match)
					proc_vWD_b_found.setValeur(WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("taskheader")));
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ReadNext:")).opPlus(proc_vWD_b_found), new WDEntier4(2) ) ;
				}

				// Clears the taskheader buffer so no field from the last record read stays in it
				// after the loop.
				WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));

				if (((((proc_vWD_sz_Notification.opEgal("I")) | (proc_vWD_sz_Notification.opEgal("D")))) & (proc_vWD_n_TasksWithdrawn).opSup(0)) & (proc_vWD_sz_Message.opDiff(""))) {
					// The packet ID is passed as the integer part of its numeric value. For
					// example, "123.7" gives 123.
					proc_vWD_b_docOK.setValeur(fWD_create_UpdateLogFromTask((WDAPIMath.partieEntiere(WDAPIChaine.val(psPacketID))),new WDChaineA ("W"),proc_vWD_sz_ChangeText,proc_vWD_sz_SourceID,proc_vWD_sz_Notification));
					GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount.setValeur((GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount).opPlus(1));
					// Moves the last sound time back by the "alertsecs" parameter in seconds. For
					// example, "30" moves it 30 seconds earlier, so the next alert check treats
					// the sound as due sooner.
					GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound.opDecProp(EWDPropriete.PROP_SECONDE,WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA ("alertsecs"))));
				}
				else if (proc_vWD_sz_Notification.opEgal("S")) {
					GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild.setValeur(true);
				}

				WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
				return new WDBooleen(true);
			}

			//  ========================================================================================================================================
			//	  TaskAction: W, N, U or R
			//   Use TaskID to locate the existing record
			//  ----------------------------------------------------------------------------------------------------------------------------------------
			if (proc_vWD_sz_TaskAction.opEgal("W")) {

				// Withdrawing a task that does not exist is not an error and returns true.
				if (! proc_vWD_b_found.getBoolean()) {
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(true);
				}

				// Already withdrawn: nothing to do
				if ((WDAPIDate.dateValide((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime")).getProp(EWDPropriete.PROP_PARTIEDATE))).getBoolean()) {
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(true);
				}

				if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount")).opInf(10000)) {
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount")).opPlus(10000));
				}

				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").setValeur(GWDCPGlobal.fWD_nowString());
				GWDCPGlobal.fWD_setTaskHeaderValues();
				proc_vWD_b_docOK.setValeur(WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader")));

				if (proc_vWD_b_docOK.getBoolean()) {
					// An empty ChangeText falls back to the stored task summary in the message
					// body.
					if (proc_vWD_sz_ChangeText.opEgal("")) {
						proc_vWD_sz_Message.setValeur((new WDChaineA ("Withdrawn task:\r\n\r\n")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort")).opPlus("\r\n").opPlus("\r\n").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasksummary")));
					}
					else {
						proc_vWD_sz_Message.setValeur((new WDChaineA ("Withdrawn task:\r\n\r\n")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort")).opPlus("\r\n").opPlus("\r\n").opPlus(proc_vWD_sz_ChangeText));
					}

					if (((proc_vWD_sz_Notification.opEgal("I")) | (proc_vWD_sz_Notification.opEgal("D")))) {
						// The message built above is logged as a "W" update. SourceID is passed
						// empty here, unlike the prefix withdraw path.
						proc_vWD_b_docOK.setValeur(fWD_create_UpdateLogFromTask((WDAPIMath.partieEntiere(WDAPIChaine.val(psPacketID))),new WDChaineA ("W"),proc_vWD_sz_Message,new WDChaineA (""),proc_vWD_sz_Notification));
						GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount.setValeur((GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount).opPlus(1));
						GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound.opDecProp(EWDPropriete.PROP_SECONDE,WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA ("alertsecs"))));
					}
					else if (proc_vWD_sz_Notification.opEgal("S")) {
						GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild.setValeur(true);
					}

					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Withdrawn taskID:")).opPlus(proc_vWD_sz_TaskID), new WDEntier4(2) ) ;
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(true);
				}
				else {
					psError.setValeur((new WDChaineA ("XML: Failed to modify taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(false);
				}
			}

			//	----------------------------------------------------------------------------------
			//  New, Update, Reinstate existing task
			//	----------------------------------------------------------------------------------
			if (proc_vWD_b_found.getBoolean()) {
				 // Existing task found: a withdrawn task is only reinstated by action R
				if ((WDAPIDate.dateValide((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime")).getProp(EWDPropriete.PROP_PARTIEDATE))).getBoolean() && (proc_vWD_sz_TaskAction.opDiff("R"))) {
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(true);
				}

				// Every received field replaces the stored value, including empty ones, because
				// fields not present in the XML stay "".
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid").setValeur(proc_vWD_sz_TaskID);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsUserID);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid").setValeur(proc_vWD_sz_SourceID);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskdatetime").setValeur(proc_vWD_sz_TaskDateTime);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort").setValeur(proc_vWD_sz_TaskShort);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasksummary").setValeur(proc_vWD_sz_TaskSummary);
				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction OptionalCompress payload:")).opPlus(psXML), new WDEntier4(3) ) ;
				// The payload keeps the whole XML, possibly compressed. The next check only logs
				// when the stored length differs from the input length.
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("payload").setValeur(GWDCPGlobal.fWD_optionalCompress(psXML));
				if ((WDAPIChaine.taille(psXML)).opDiff(WDAPIChaine.taille(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("payload")))) {
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction Compressed payload:")).opPlus(WDAPIChaine.taille(psXML)).opPlus("=").opPlus(WDAPIChaine.taille(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("payload"))), new WDEntier4(2) ) ;
				}
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("admin").setValeur(proc_vWD_sz_Admin);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("stepmode").setValeur(proc_vWD_sz_StepMode);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").setValeur(proc_vWD_sz_Notification);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").setValeur(proc_vWD_sz_ActionRequired);

				// A task with a TaskMasterID is stored as type 2
				if (proc_vWD_sz_TaskMasterID.opDiff("")) {
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasktype").setValeur(2);
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskmasterid").setValeur(proc_vWD_sz_TaskMasterID);
				}
				else {
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasktype").setValeur(proc_vWD_sz_TaskMaster);
				}

				// ActionCount >= 10,000 on update: remove the offset and treat the update as new
				if ((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount")).opSupEgal(10000)) {
					proc_vWD_b_ActionCountRese.setValeur(true);
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount")).opMoins(10000));
				}

				// Reinstated task: clear CompletedDateTime, ActionCount and TaskReadCount
				if ((WDAPIDate.dateValide((WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime")).getProp(EWDPropriete.PROP_PARTIEDATE))).getBoolean()) {
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").setValeur("");
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur(0);
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskreadcount").setValeur(0);
					proc_vWD_b_CompleteDateTimeR.setValeur(true);
				}

				// setTaskHeaderValues is called just before every write to taskheader, so derived
				// fields match the values just set.
				GWDCPGlobal.fWD_setTaskHeaderValues();
				proc_vWD_b_docOK.setValeur(WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader")));

				if (proc_vWD_b_docOK.getBoolean()) {
					// Shift tasks (TaskID starting with S) refresh the shift info
					if ((WDAPIChaine.gauche(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"),1)).opEgal("S")) {
						GWDCPGlobal.fWD_setupShiftInfo();
					}

					// A reinstated task, or one that carried the withdraw offset, is announced as
					// new rather than as updated.
					if ((proc_vWD_b_ActionCountRese.getBoolean()) | (proc_vWD_b_CompleteDateTimeR.getBoolean())) {
						proc_vWD_sz_Message.setValeur((new WDChaineA ("NEW:\r\n\r\n")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort")).opPlus("\r\n").opPlus("\r\n").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasksummary")));
					}
					else {
						if (proc_vWD_sz_ChangeText.opDiff("")) {
							proc_vWD_sz_Message.setValeur((new WDChaineA ("Updated task:\r\n\r\n")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort")).opPlus("\r\n").opPlus("\r\n").opPlus(proc_vWD_sz_ChangeText));
						}
						else {
							proc_vWD_sz_Message.setValeur((new WDChaineA ("Updated task:\r\n\r\n")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort")).opPlus("\r\n").opPlus("\r\n").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasksummary")));
						}
					}

					if (((proc_vWD_sz_Notification.opEgal("I")) | (proc_vWD_sz_Notification.opEgal("D")))) {
						// A failed log write returns false even though the task record was already
						// modified.
						proc_vWD_b_docOK.setValeur(fWD_create_UpdateLogFromTask((WDAPIMath.partieEntiere(WDAPIChaine.val(psPacketID))),new WDChaineA ("U"),proc_vWD_sz_Message,new WDChaineA (""),proc_vWD_sz_Notification));
						if (! proc_vWD_b_docOK.getBoolean()) {
							// The section is ended before the error text is built. hErreurInfo
							// still reports the last database error.
							WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
							psError.setValeur((new WDChaineA ("XML: Failed to Create_UpdateLogFromTask, update taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
							GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
							return new WDBooleen(false);
						}

						GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount.setValeur((GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount).opPlus(1));
						GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound.opDecProp(EWDPropriete.PROP_SECONDE,WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA ("alertsecs"))));
					}
					else if (proc_vWD_sz_Notification.opEgal("S")) {
						GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild.setValeur(true);
					}

					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Updated taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(", Notification:").opPlus(proc_vWD_sz_Notification).opPlus(", Rebuild:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild), new WDEntier4(2) ) ;

					// Reinstated task: delete its previous ActionComplete records and their data
					if (proc_vWD_b_CompleteDateTimeR.getBoolean()) {
						// Each pass searches again from the first actioncomplete row for this
						// taskid. This works because the row found is deleted at the end of the
						// pass, so the loop ends when none are left.
						while (WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"),WDAPIHF.getRubriqueSansCasseNiAccent("taskid"),WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).getBoolean()) {

							// Child actioncompletedata rows are deleted before their parent
							// actioncomplete row, using the same search-first-then-delete pattern.
							while (WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"),WDAPIHF.getRubriqueSansCasseNiAccent("idactioncomplete"),WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete")).getBoolean()) {
								WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
							}

							GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Deleted ActionComplete for taskID:")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("taskid")), new WDEntier4(2) ) ;
							WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
						}
					}

					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(true);
				}
				else {
					psError.setValeur((new WDChaineA ("XML: Failed to modify(2) taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(false);
				}
			}
			else {
				// Task not found: add it as a new task

				WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid").setValeur(proc_vWD_sz_TaskID);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsUserID);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid").setValeur(proc_vWD_sz_SourceID);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskdatetime").setValeur(proc_vWD_sz_TaskDateTime);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort").setValeur(proc_vWD_sz_TaskShort);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasksummary").setValeur(proc_vWD_sz_TaskSummary);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("payload").setValeur(GWDCPGlobal.fWD_optionalCompress(psXML));
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("admin").setValeur(proc_vWD_sz_Admin);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("stepmode").setValeur(proc_vWD_sz_StepMode);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").setValeur(proc_vWD_sz_Notification);
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actionrequired").setValeur(proc_vWD_sz_ActionRequired);

				// A task with a TaskMasterID is stored as type 2
				if (proc_vWD_sz_TaskMasterID.opDiff("")) {
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasktype").setValeur(2);
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskmasterid").setValeur(proc_vWD_sz_TaskMasterID);
				}
				else {
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("tasktype").setValeur(proc_vWD_sz_TaskMaster);
				}

				// New task
				WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur(0);
				GWDCPGlobal.fWD_setTaskHeaderValues();
				proc_vWD_b_docOK.setValeur(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("taskheader")));
				// Check added ok
				proc_vWD_b_found.setValeur(GWDCPGlobal.fWD_findTask(new WDEntier4(0),proc_vWD_sz_SourceID,GWDPFreedom_Mobile.getInstance().vWD_gsUserID,proc_vWD_sz_TaskID));
				if (! proc_vWD_b_found.getBoolean()) {
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					// The error info is requested for code 1089 rather than for the last error.
					psError.setValeur((new WDChaineA ("XML: Failed to find added taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo(1089)));
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
					return new WDBooleen(false);
				}
			}

			// The section ends before messaging, so the log write below runs outside "DB_TASKS".
			WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());

			// docOK here is the hAjoute result. It is only reached on the add path, because every
			// update and withdraw path has returned already.
			if (proc_vWD_b_docOK.getBoolean()) {
				// Shift tasks (TaskID starting with S) refresh the shift info
				if ((WDAPIChaine.gauche(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"),1)).opEgal("S")) {
					GWDCPGlobal.fWD_setupShiftInfo();
				}

				// The body uses the received summary rather than the stored field. For example,
				// TaskShort "Fix" and summary "Pump" give "NEW:", a blank line, "Fix", a blank
				// line, then "Pump".
				proc_vWD_sz_Message.setValeur((new WDChaineA ("NEW:\r\n\r\n")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort")).opPlus("\r\n").opPlus("\r\n").opPlus(proc_vWD_sz_TaskSummary));

				if (((proc_vWD_sz_Notification.opEgal("I")) | (proc_vWD_sz_Notification.opEgal("D")))) {
					// New tasks are logged with action "N", updates with "U" and withdraws with
					// "W".
					proc_vWD_b_docOK.setValeur(fWD_create_UpdateLogFromTask((WDAPIMath.partieEntiere(WDAPIChaine.val(psPacketID))),new WDChaineA ("N"),proc_vWD_sz_Message,new WDChaineA (""),proc_vWD_sz_Notification));
					if (! proc_vWD_b_docOK.getBoolean()) {
						psError.setValeur((new WDChaineA ("XML: Failed to Create_UpdateLogFromTask, taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
						GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
						return new WDBooleen(false);
					}

					GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount.setValeur((GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount).opPlus(1));
					GWDPFreedom_Mobile.getInstance().vWD_gdtLastPlaySound.opDecProp(EWDPropriete.PROP_SECONDE,WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA ("alertsecs"))));
				}
				else if (proc_vWD_sz_Notification.opEgal("S")) {
					GWDPFreedom_Mobile.getInstance().vWD_gbTaskHeaderRebuild.setValeur(true);
				}

				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: Added taskID:")).opPlus(proc_vWD_sz_TaskID), new WDEntier4(2) ) ;
				return new WDBooleen(true);
			}
			else {
				psError.setValeur((new WDChaineA ("XML: Failed to add taskID:")).opPlus(proc_vWD_sz_TaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacket).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
				return new WDBooleen(false);
			}
		}
		catch(WDException e) {
			GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK , EXCEPTION:  ")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1) ) ;
		}
		finally {
			// Nettoyages
			WDException.reset();
		}
		// Only reached after a WDException is caught and logged. Callers then get a void value
		// instead of a boolean.
		return new WDVoid("fWD_t_Transaction_TASK");
	}
	finally {
		finExecProcGlobale();
	}
}

}
