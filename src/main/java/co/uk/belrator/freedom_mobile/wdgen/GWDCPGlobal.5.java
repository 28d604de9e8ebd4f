package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Holds the global procedures; every public entry point brackets its body with initExecProcGlobale
 * and finExecProcGlobale on the shared ms_instance.
 */
class GWDCPGlobal extends WDCollProcAndroid
{
	private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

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
				// A task number above 0 takes priority: source, user and task ID filters are
				// ignored on this path.
				_bFound.setValeur(WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("taskheader"), WDAPIHF.getRubriqueSansCasseNiAccent("idtaskheader"), _nTaskNumID));
				if (WDAPIHF.hErreur().opDiff(0))
				{
					// The message reports _sTaskID even though this branch searched by
					// _nTaskNumID, so on this path the logged ID may be empty.
					_sDetails.setValeur(new WDChaineA("FindTask: Failed to find taskID:").opPlus(_sTaskID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ERROR:").opPlus(_sDetails), new WDEntier4(1));
					return new WDBooleen(false);
				}
				// hLitRecherchePremier can land on a record without an exact match, so the loaded
				// key is compared with the requested number before returning true.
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
				// On no match the taskheader buffer is cleared so callers do not read fields left
				// over from the last record scanned.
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
	 * The short overloads pass "" for omitted filters, which the filter checks treat as
	 * match-anything.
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
		ms_instance.initExecProcGlobale("CheckUpdateLog");
		try
		{
			// Paramètre 1
			_sAction = WDParametre.traiterParametre(_sAction, 1, false, 19);
			// Log level 3 is used for this trace; errors elsewhere in the file use level 1 and
			// parameter saves level 2.
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckUpdateLog: Seek first, userID:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsUserID), new WDEntier4(3));
			// Chercher les premiers éléments avec la clé : updatelog.destid = userID
			WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("updatelog"), WDAPIHF.getRubriqueSansCasseNiAccent("destid"), GWDPFreedom_Mobile.getInstance().vWD_gsUserID, 8L);
			// Tant que pas enDehors
			while (!WDAPIHF.hEnDehors().getBoolean())
			{
				// Si updatelog."Destid" <> userID Alors
				if (!WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("destid").opEgal(GWDPFreedom_Mobile.getInstance().vWD_gsUserID))
				{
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
					// With no action filter, any pending record for the user yields "X", so
					// callers only need to test for a non-empty result.
					return new WDChaineA("X");
				}
				// Lire les prochains éléments : updatelog
				WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
			}
			// "" means no pending update matched, whether none existed or the scan ran out.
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
				// DB_PARAM serialises the seek, update and in-memory copy so two callers cannot
				// both add the same paramcode; both the normal path and the exception handler must
				// end the section.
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
				WDObjet _sSavedValue = _sParam.opDiff("LastPassword") ? GWDPFreedom_Mobile.getInstance().vWD_garParams.get(_sParam) : new WDChaineA("XXXX (password)");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SaveParam:").opPlus(_sParam).opPlus(", saved value:").opPlus(_sSavedValue), new WDEntier4(2));
			}
			catch (WDException dException1)
			{
				// Ending the critical section here covers failures in the file access above, which
				// would otherwise leave DB_PARAM held.
				WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());
				WDObjet _sSavedValue = _sParam.opDiff("LastPassword") ? GWDPFreedom_Mobile.getInstance().vWD_garParams.get(_sParam) : new WDChaineA("XXXX (password)");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Saving param:EXCEPTION:").opPlus(_sParam).opPlus(", saved value:").opPlus(_sSavedValue).opPlus(":").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			}
			finally
			{
				// Clears the pending error state so a failed save does not propagate to the
				// caller.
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
			// Working copies are used so the fallback to now does not alter the caller's dates,
			// and the original values stay available for the log lines.
			_dt_from_used.setValeur(_dt_from);
			_dt_to_used.setValeur(_dt_to);
			try
			{
				// Si dtIsEmpty(_dt_from_used)
				if (fWD_dtIsEmpty(_dt_from_used).getBoolean())
				{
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
				_sParam.setValeur(WDAPIDate.dateHeureDifference(_dt_from_used, _dt_to_used));
				// The difference string is turned into a duration and then a number, which the
				// caller reads back through _nDiff.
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

}
