package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.database.a;
import fr.pcsoft.wdjava.database.hf.g;
import fr.pcsoft.wdjava.database.hf.h;

class GWDCPGlobal extends WDCollProcAndroid
{
	private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

	/**
	 * Convenience overload that completes the task with an empty action ID.
	 */
	public static void fWD_actionCompleted(WDObjet nTaskIdp)
	{
		fWD_actionCompleted(nTaskIdp, new WDChaineA(""));
	}


	/**
	 * Records a completed action for a task: it queues the transaction, stores the ActionComplete
	 * record and its field rows, updates or removes the task header, and then moves the main
	 * window to the next screen.
	 */
	public static void fWD_actionCompleted(WDObjet nTaskIdp, WDObjet nActionIdp)
	{
		ms_instance.initExecProcGlobale("ActionCompleted");
		try
		{
			WDObjet bCompletedl = new WDBooleen();
			WDObjet nStatusCodel = new WDEntier4();
			WDObjet nActiveActionNo = new WDChaineA();
			WDObjet sTxIDl = new WDChaineA();
			WDObjet sTransactionCompleteXMLl = new WDChaineA();
			WDObjet bStoreFlagl = new WDBooleen();
			WDObjet bRecordTransl = new WDBooleen();
			WDObjet sToUserIDl = new WDChaineA();
			WDObjet nNavLocationl = new WDChaineA();
			WDVarNonAllouee sSourceIDl = WDVarNonAllouee.ref;
			WDObjet nActionCountl = new WDEntier4();
			WDObjet nLoopCountl = new WDEntier4();
			WDObjet nActivityIdl = new WDEntier4();
			WDObjet bExistl = new WDBooleen();
			WDObjet nTaskIdl = WDParametre.traiterParametre(nTaskIdp, 1, false, 8);
			nActionIdp = WDParametre.traiterParametre(nActionIdp,2,false,19);
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Proc"), new WDEntier4(3));

			try {
				GWDPFreedom_Mobile.getInstance();
				// Item 9 of the task action row holds the navigation target in the form
				// "description/location". It is read before any database work and later split on
				// "/".
				nNavLocationl.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(nTaskIdl).get(9));
				// Field name / value / prompt rows filled in by compileTransaction
				WDObjet arrFieldsl = new WDTableauSimple(2, new int[] {100,3},0,19);
				nActionCountl.setValeur(0);
				nLoopCountl.setValeur(0);
				nActivityIdl.setValeur(fWD_getNextActivityID());
				fWD_getNextTxID(sTxIDl);
				// compileTransaction fills arrFieldsl and nActionCountl as output parameters, and
				// the returned XML is queued to the outbound table with type "T" and the
				// transaction ID generated just before.
				sTransactionCompleteXMLl.setValeur(GWDCPTaskXMLprocessing.fWD_compileTransaction(nTaskIdl, nActionIdp, sTxIDl, arrFieldsl, nActionCountl));
				WDObjet ExpressionCaptive7 = new WDChaineA("T");
				GWDPFreedom_Mobile.getInstance();
				bRecordTransl.setValeur(fWD_addToOutbound(sToUserIDl, ExpressionCaptive7, sTxIDl, GWDPFreedom_Mobile.vWD_gsUserID, WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid"), new WDEntier4(0), sTransactionCompleteXMLl));
				GWDPFreedom_Mobile.getInstance();
				bCompletedl.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(nTaskIdl).get(5));
				GWDPFreedom_Mobile.getInstance();
				nStatusCodel.setValeur(WDAPIChaine.val(GWDPFreedom_Mobile.vWD_garTaskAction.get(nTaskIdl).get(10)));
				GWDPFreedom_Mobile.getInstance();
				nActiveActionNo.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(nTaskIdl).get(6));
				GWDPFreedom_Mobile.getInstance();
				bStoreFlagl.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(nTaskIdl).get(7));
				{
					WDObjet volatile1 = new WDChaineA("ActionCompleted: Storing values in ActionCompleteData:TaskID:");
					WDObjet volatile2 = volatile1.opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
					WDObjet volatile3 = volatile2.opPlus(", ActionID:");
					WDObjet ExpressionCaptive8 = volatile3.opPlus(nActiveActionNo);
					WDObjet ExpressionCaptive9 = ExpressionCaptive8.opPlus(" values count:");
					GWDCPLogging.fWD_logToGeneralFile(ExpressionCaptive9.opPlus(nActionCountl), new WDEntier4(3));
				}
				WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("taskid").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
				WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("actionid").setValeur(nActiveActionNo);
				if (WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete")).getBoolean())
				{//Added ActionComplete record successfully
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted:Added ActionComplete record successfully"), new WDEntier4(3));
					if (nActionCountl.opSup(0))
					{
						nLoopCountl.setValeur(1);
						// Rows are read from index 1 up to nActionCountl inclusive.
						// compileTransaction is expected to have filled that many rows, and the
						// array holds at most 100.
						while (nLoopCountl.opInfEgal(nActionCountl))
						{
							// The data record buffer is cleared before each row so that no field
							// from the previous iteration carries into the next insert.
							WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
							// Each data row is linked to the ActionComplete record just added,
							// through its generated idactioncomplete.
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("idactioncomplete").setValeur(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname").setValeur(arrFieldsl.get(nLoopCountl).get(1));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue").setValeur(arrFieldsl.get(nLoopCountl).get(2));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldprompt").setValeur(arrFieldsl.get(nLoopCountl).get(3));
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activitydatetime").setValeur(fWD_nowString());
							// Every data row of this completion shares one activity ID, fetched
							// once before the loop, while each row gets its own timestamp.
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activityid").setValeur(nActivityIdl);
							{
								WDObjet volatile4 = new WDChaineA("ActionCompleted: Assigning values in ActionCompleteData:idActionComplete:");
								WDObjet volatile5 = volatile4.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
								WDObjet ExpressionCaptive10 = volatile5.opPlus(", field:");
								WDObjet ExpressionCaptive11 = ExpressionCaptive10.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname"));
								WDObjet ExpressionCaptive12 = ExpressionCaptive11.opPlus(", value:");
								WDObjet ExpressionCaptive13 = ExpressionCaptive12.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue"));
								WDObjet ExpressionCaptive14 = ExpressionCaptive13.opPlus(",ActivityID:");
								WDObjet ExpressionCaptive15 = ExpressionCaptive14.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activityid"));
								WDObjet ExpressionCaptive16 = ExpressionCaptive15.opPlus(",ActivityDT:");
								GWDCPLogging.fWD_logToGeneralFile(ExpressionCaptive16.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("activitydatetime")), new WDEntier4(3));
							}
							// A row whose field name, value and prompt concatenate to an empty
							// string is skipped with a warning instead of being stored. For
							// example, name "", value "" and prompt "" give "", so no
							// ActionCompleteData row is added.
							if (!WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname").opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue")).opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldprompt")).opDiff(""))
							{
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Did not store values in ActionCompleteData:No prompt/field/value"), new WDEntier4(2));
							}
							else
							{
								// bRecordTransl is reused here and overwritten by each data row's
								// insert result. After the loop it reflects only the last stored
								// row, not the outbound queue result from earlier.
								bRecordTransl.setValeur(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"),new WDEntier4(8)));
								if (bRecordTransl.getBoolean())
								{
									{
										WDObjet volatile6 = new WDChaineA("ActionCompleted: Stored value in ActionCompleteData:ActionCompleteDataID:");
										WDObjet volatile7 = volatile6.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actioncompletedataid"));
										WDObjet volatile8 = volatile7.opPlus(",idActionComplete:");
										WDObjet volatile9 = volatile8.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
										WDObjet volatile10 = volatile9.opPlus(", field:");
										WDObjet volatile11 = volatile10.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname"));
										WDObjet ExpressionCaptive17 = volatile11.opPlus(" value:");
										GWDCPLogging.fWD_logToGeneralFile(ExpressionCaptive17.opPlus(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue")), new WDEntier4(3));
									}
								}
								else
								{
									{
										WDObjet volatile12 = new WDChaineA("ActionCompleted: ERROR: Failed to store values in ActionCompleteData");
										WDObjet volatile13 = volatile12.opPlus(WDAPIHF.hErreurInfo(19));
										WDObjet volatile14 = volatile13.opPlus("/integrity:");
										WDObjet volatile15 = volatile14.opPlus(WDAPIHF.hErreurIntegrite());
										WDObjet volatile16 = volatile15.opPlus("/Duplicates:");
										GWDCPLogging.fWD_logToGeneralFile(volatile16.opPlus(WDAPIHF.herreurDoublon()), new WDEntier4(1));
									}
								}
							}
							nLoopCountl.opInc();
						}
					}
					GWDPFreedom_Mobile.getInstance();
					// Item 7 of the task action row is the store flag read into bStoreFlagl above.
					// It is set to "1" only after the ActionComplete record was added, so a later
					// call for the same task skips the actioncount increment.
					GWDPFreedom_Mobile.vWD_garTaskAction.get(nTaskIdl).get(7).setValeur("1");
				}
				else
				{
					{
						WDObjet volatile17 = new WDChaineA("ActionCompleted:ERROR:Did not store values in ActionComplete:");
						GWDCPLogging.fWD_logToGeneralFile(volatile17.opPlus(WDAPIHF.hErreurInfo(1089)), new WDEntier4(1));
					}
				}
				// A shift task is recognised by a task ID starting with "S" and a header ID equal
				// to the current shift header. Completing any action on it marks the whole task
				// completed.
				boolean ExpressionCaptive18 = WDAPIChaine.gauche(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"), 1).opEgal("S");
				a ExpressionCaptive19 = WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader");
				GWDPFreedom_Mobile.getInstance();
				boolean ExpressionCaptive20 = ExpressionCaptive18 & ExpressionCaptive19.opEgal(GWDPFreedom_Mobile.vWD_gnTaskHeaderID_shift);
				if (ExpressionCaptive20)
				{
					bCompletedl.setValeur(true);
					//Completes shift task
				}
				// The task header is updated when the action was not already stored locally, when
				// the task is completed, or when the header has no actions counted yet. This
				// condition reads the current taskheader record, so it depends on the record that
				// compileTransaction and addToOutbound leave positioned.
				if (!bStoreFlagl.getBoolean() | bCompletedl.getBoolean() | WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opEgal(0))
				{
					//Task is completed and not locally completed OR action not yet stored
					WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
					GWDPFreedom_Mobile.getInstance();
					bExistl.setValeur(fWD_findTask(GWDPFreedom_Mobile.vWD_gnTaskHeaderID));
					if (bExistl.getBoolean())
					{//Found event
						// actioncount is only incremented once per unstored action, or on the
						// first action. A repeat call for an action whose store flag is already
						// set leaves the count unchanged.
						if (!bStoreFlagl.getBoolean() | WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opEgal(0))
						{
							WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("actioncount").opPlus(1));
						}
						if (bCompletedl.getBoolean())
						{
							WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").setValeur(fWD_nowString());
							//Set complete date time
						}
						fWD_setTaskHeaderValues();
						if (!WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader")).getBoolean())
						{
							WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
						}
					}
					// The shift test is evaluated again after findTask has repositioned
					// taskheader. It must use the freshly read record rather than the earlier
					// result held in bCompletedl.
					boolean ExpressionCaptive21 = WDAPIChaine.gauche(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"), 1).opEgal("S");
					a ExpressionCaptive22 = WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader");
					GWDPFreedom_Mobile.getInstance();
					boolean ExpressionCaptive23 = ExpressionCaptive21 & ExpressionCaptive22.opEgal(GWDPFreedom_Mobile.vWD_gnTaskHeaderID_shift);
					if (ExpressionCaptive23)
					{
						// The shift task header is deleted locally once its action completes. The
						// global shift variables are then reset to their empty state ("", 0,
						// "Pending...", 0) before setupShiftInfo redraws the shift display.
						WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
						WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
						GWDPFreedom_Mobile.getInstance();
						GWDPFreedom_Mobile.vWD_gsTaskShift_ID.setValeur("");
						GWDPFreedom_Mobile.getInstance();
						GWDPFreedom_Mobile.vWD_gnTaskHeaderID_shift.setValeur(0);
						GWDPFreedom_Mobile.getInstance();
						GWDPFreedom_Mobile.vWD_gsTaskShift_short.setValeur("Pending...");
						GWDPFreedom_Mobile.getInstance();
						GWDPFreedom_Mobile.vWD_gnTaskShift_status.setValeur(0);
						fWD_setupShiftInfo();
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted:Deleting shift task"), new WDEntier4(2));
					}
					//Reset shift task if necessary
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
				}
				//Action complete, send to next location
				if (nNavLocationl.opDiff("") & WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("navigation"))).opSup(0) & GWDCPJava.fWD_navGoogleExists().getBoolean())
				{
					GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().mWD_NavDesc.setValeur(WDAPIChaine.extraitChaine(nNavLocationl, 1, new WDChaineA("/")));
					GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().mWD_NavLocation.setValeur(WDAPIChaine.extraitChaine(nNavLocationl, 2, new WDChaineA("/")));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling lpP00_PlaneOnChange with cPlane_Navigate"), new WDEntier4(4));
					GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(17));
				}
				else
				{//Check if task is completed otherwise go to action list of programmed
					if (bCompletedl.getBoolean())
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ActionCompleted: Calling lpP00_PlaneOnChange with cPlane_TaskList"), new WDEntier4(4));
						GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_lpP00_PlaneOnChange(new WDEntier4(0), new WDEntier4(3));
					}
					else
					{
						// A status code of 1 means the task is programmed. The action fields are
						// reset and the action entry screen is shown again at the first field,
						// instead of the action list.
						if (nStatusCodel.opEgal(1))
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
				{
					WDObjet volatile18 = new WDChaineA("ActionCompleted: EXCEPTION:");
					GWDCPLogging.fWD_logToGeneralFile(volatile18.opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
				}
			} finally {
				WDException.reset();
			}
		} finally {
			finExecProcGlobale();
		}

	}

	/**
	 * Scans the current user's task headers and returns the notification value of the first one
	 * with outstandingstatus below 100 whose notification is not "S". Returns an empty string when
	 * no such header exists.
	 */
	public static WDObjet fWD_checkUnactionedTasks()
	{
		ms_instance.initExecProcGlobale("CheckUnactionedTasks");
		try
		{
			GWDPFreedom_Mobile.getInstance();
			GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("CheckUnactionedTasks: Seek first, userID:")).opPlus(GWDPFreedom_Mobile.vWD_gsUserID), new WDEntier4(3));
			g fichierTaskHeaderl = WDAPIHF.getFichierSansCasseNiAccent("taskheader");
			h rubriqueUserIdl = WDAPIHF.getRubriqueSansCasseNiAccent("userid");
			GWDPFreedom_Mobile.getInstance();
			WDAPIHF.hLitRecherche(fichierTaskHeaderl, rubriqueUserIdl, GWDPFreedom_Mobile.vWD_gsUserID, 8L);
			while (!WDAPIHF.hEnDehors().getBoolean())
			{
				boolean ExpressionCaptive24 = WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").opInf(100);
				a ExpressionCaptive25 = WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid");
				GWDPFreedom_Mobile.getInstance();
				// The userid is checked again on each record, because the scan keeps reading until
				// hEnDehors and may move past the records that match the searched key.
				boolean ExpressionCaptive26 = ExpressionCaptive24 & ExpressionCaptive25.opEgal(GWDPFreedom_Mobile.vWD_gsUserID) & WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification").opDiff("S");
				if (ExpressionCaptive26)
				{
					{
						WDObjet volatile19 = new WDChaineA("CheckUnactionedTasks: Found UserID:");
						WDObjet volatile20 = volatile19.opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid"));
						WDObjet volatile21 = volatile20.opPlus(",TaskID:");
						WDObjet volatile22 = volatile21.opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
						WDObjet volatile23 = volatile22.opPlus(",Notification:");
						WDObjet volatile24 = volatile23.opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("notification"));
						WDObjet volatile25 = volatile24.opPlus(",OutstandingStatus:");
						GWDCPLogging.fWD_logToGeneralFile(volatile25.opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus")), new WDEntier4(2));
					}
					// The search is cancelled before returning, so the pending search does not
					// remain active for other reads of taskheader.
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

}
