/*
 * Runs GPS tracking: a background loop polls a shared position, validates it, filters it by time
 * and distance, and writes each accepted fix as a one-line text record into the outbound
 * directory. GPSprocess loops on a thread that CheckGPSThread starts. Each pass calls QueueGPSfix,
 * which in turn calls GPSGetDeviceState, then CheckValidFix, then FilterFix, then StoreFix.
 * CheckValidFix copies the project's gMyPosition into gMyPositionNew, and a stored fix becomes
 * gMyPositionLastSent, the baseline for the next filter. The loop refreshes the project-level
 * gdtGPSThreadLast as a heartbeat, which CheckGPSThread reads to decide whether to restart the
 * thread. init must run before any procedure, since every global starts as WDVarNonAllouee.ref.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIGeo;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

/**
 * Singleton collection of GPS procedures. Each procedure opens with initExecProcGlobale and closes
 * with finExecProcGlobale in a finally block, so the runtime's procedure bookkeeping is balanced
 * on every return and exception path.
 */
class GWDCPGPS extends WDCollProcAndroid
{
	/**
	 * Both getProjet and getEnsemble return the same project singleton, so the collection is owned
	 * by and enumerated within that project.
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

	/**
	 * Created at class load. All static procedures route their runtime bookkeeping through this
	 * one instance.
	 */
	private static final GWDCPGPS ms_instance = new GWDCPGPS();

	public static final GWDCPGPS getInstance()
	{
		return ms_instance;
	}

	/**
	 * Set to the system date in init. Whenever StoreFix succeeds, QueueGPSfix copies dtFix into
	 * it.
	 */
	public static WDObjet vWD_dtFix_previous = WDVarNonAllouee.ref;
	/**
	 * Set to fWD_nowString when CheckValidFix accepts a fix. StoreFix builds its file name from
	 * this value's date and time, not from the fix's own UTC time.
	 */
	public static WDObjet vWD_dtFix = WDVarNonAllouee.ref;
	/**
	 * Stays 0 until GPSGetDeviceState runs on a device, which then sets it to -1 on a disabled or
	 * error status and 1 otherwise. QueueGPSfix deletes .tmp files while it is 0 and only checks
	 * fixes while it is above 0.
	 */
	public static WDObjet vWD_gnGPSDevice = WDVarNonAllouee.ref;
	/**
	 * Latest fix that CheckValidFix accepted. FilterFix and StoreFix read this, not the live
	 * project position.
	 */
	public static WDObjet vWD_gMyPositionNew = WDVarNonAllouee.ref;
	/**
	 * UTC date-time text of gMyPositionNew. FilterFix compares it as a string against
	 * gMyPositionLastSentDT.
	 */
	public static WDObjet vWD_gMyPositionNewDT = WDVarNonAllouee.ref;
	/**
	 * Position of the last stored fix. A latitude and longitude of zero tells QueueGPSfix this is
	 * the first fix.
	 */
	public static WDObjet vWD_gMyPositionLastSent = WDVarNonAllouee.ref;
	/**
	 * UTC text of the last stored fix. QueueGPSfix may overwrite its tail with zeros after
	 * storing.
	 */
	public static WDObjet vWD_gMyPositionLastSentDT = WDVarNonAllouee.ref;
	/**
	 * Holds QueueGPSfix's return code, which this file only sets to 0, 1 or 2. GPSprocess queues
	 * fixes only while this is below 3.
	 */
	public static WDObjet vWD_nGPSErrorLevel = WDVarNonAllouee.ref;
	/**
	 * Time QueueGPSfix was last called from GPSprocess. It is used only to log the interval
	 * between calls.
	 */
	public static WDObjet vWD_dtLastGPS = WDVarNonAllouee.ref;

	/**
	 * Registers each global under its text name so the runtime can find it.
	 * finDeclarationCollection runs in finally, so declaration is closed even if a constructor
	 * throws part-way.
	 */
	public static void init()
	{
		ms_instance.initDeclarationCollection();
		try
		{
			vWD_dtFix_previous = new WDDateHeure();
			vWD_dtFix_previous.setValeur(WDAPIDate.dateSys());
			ms_instance.declarerVariableGlobale("dtFix_previous", vWD_dtFix_previous);
			vWD_dtFix = new WDDateHeure();
			vWD_dtFix.setValeur("");
			ms_instance.declarerVariableGlobale("dtFix", vWD_dtFix);
			vWD_gnGPSDevice = new WDEntier8();
			vWD_gnGPSDevice.setValeur(0);
			ms_instance.declarerVariableGlobale("gnGPSDevice", vWD_gnGPSDevice);
			vWD_gMyPositionNew = new WDInstance(new WDGeoPosition());
			ms_instance.declarerVariableGlobale("gMyPositionNew", vWD_gMyPositionNew);
			vWD_gMyPositionNewDT = new WDChaineA();
			vWD_gMyPositionNewDT.setValeur("");
			ms_instance.declarerVariableGlobale("gMyPositionNewDT", vWD_gMyPositionNewDT);
			vWD_gMyPositionLastSent = new WDInstance(new WDGeoPosition());
			ms_instance.declarerVariableGlobale("gMyPositionLastSent", vWD_gMyPositionLastSent);
			vWD_gMyPositionLastSentDT = new WDChaineA();
			vWD_gMyPositionLastSentDT.setValeur("");
			ms_instance.declarerVariableGlobale("gMyPositionLastSentDT", vWD_gMyPositionLastSentDT);
			vWD_nGPSErrorLevel = new WDEntier4();
			vWD_nGPSErrorLevel.setValeur(0);
			ms_instance.declarerVariableGlobale("nGPSErrorLevel", vWD_nGPSErrorLevel);
			vWD_dtLastGPS = new WDDateHeure();
			ms_instance.declarerVariableGlobale("dtLastGPS", vWD_dtLastGPS);
		}
		finally
		{
			finDeclarationCollection();
		}
	}

	/**
	 * Only brackets termination. No global is released or reset here.
	 */
	public static void term()
	{
		ms_instance.initTerminaisonCollection();
		finTerminaisonCollection();
	}

	/**
	 * Reports the device GPS status through the output parameter psBuffer and the boolean result.
	 * A gpsEtat value of 2 gives "GPS disabled" and 0 gives "GPS error"; both set gnGPSDevice to
	 * -1 and return false. Any other value clears the buffer, sets gnGPSDevice to 1 and returns
	 * true. In the simulator it returns true at once, leaving gnGPSDevice and the buffer
	 * untouched.
	 */
	public static WDObjet fWD_gPSGetDeviceState(WDObjet psBuffer)
	{
		ms_instance.initExecProcGlobale("GPSGetDeviceState");
		try
		{
			WDObjet nGPSDeviceStatus = new WDEntier4();

			psBuffer = WDParametre.traiterParametre(psBuffer, 1, false, 19);

			GWDPFreedom_Mobile project = GWDPFreedom_Mobile.getInstance();
			// Each procedure records its name in gsLastGPSProc. CheckGPSThread logs that name when
			// the thread looks stalled, which points to where it stopped.
			project.vWD_gsLastGPSProc.setValeur("GPSGetDeviceState");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSGetDeviceState: Proc"), new WDEntier4(4));

			if (WDAPIVM.enModeSimulateur().getBoolean())
				return new WDBooleen(true);

			nGPSDeviceStatus.setValeur(0);
			nGPSDeviceStatus.setValeur(WDAPIGPS.gpsEtat());

			if (nGPSDeviceStatus.opEgal(2))
			{
				vWD_gnGPSDevice.setValeur(-1);
				psBuffer.setValeur("GPS disabled");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSGetDeviceState: GPSStatus:").opPlus(psBuffer), new WDEntier4(4));
				return new WDBooleen(false);
			}
			else if (nGPSDeviceStatus.opEgal(0))
			{
				vWD_gnGPSDevice.setValeur(-1);
				psBuffer.setValeur("GPS error");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSGetDeviceState: GPSStatus:").opPlus(psBuffer), new WDEntier4(4));
				return new WDBooleen(false);
			}
			else
			{
				psBuffer.setValeur("");
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSGetDeviceState: GPSStatus:OK"), new WDEntier4(4));
			}

			vWD_gnGPSDevice.setValeur(1);
			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Passes a throwaway empty string, so the caller gets only the boolean and the status text is
	 * discarded.
	 */
	public static WDObjet fWD_gPSGetDeviceState()
	{
		return fWD_gPSGetDeviceState(new WDChaineA(""));
	}

	/**
	 * Sums the absolute differences in latitude and longitude, then divides by 0.0015 and again by
	 * 10. For example, differences of 0.003 and -0.0015 become 0.003 + 0.0015 = 0.0045, then
	 * 0.0045 / 0.0015 = 3, then 3 / 10 = 0.3.
	 */
	public static WDObjet fWD_calculateDistance(WDObjet pnLat1, WDObjet pnLong1, WDObjet pnLat2, WDObjet pnLong2)
	{
		ms_instance.initExecProcGlobale("CalculateDistance");
		try
		{
			WDObjet nMetersLat = new WDReel();
			WDObjet nMetersLong = new WDReel();
			WDObjet nAverageMetres = new WDReel();
			WDObjet nReturn = new WDReel();

			pnLat1 = WDParametre.traiterParametre(pnLat1, 1, false, 12);
			pnLong1 = WDParametre.traiterParametre(pnLong1, 2, false, 12);
			pnLat2 = WDParametre.traiterParametre(pnLat2, 3, false, 12);
			pnLong2 = WDParametre.traiterParametre(pnLong2, 4, false, 12);

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("CalculateDistance");
			GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.opPlus(": Proc"), new WDEntier4(4));

			nMetersLat.setValeur(pnLat1.opMoins(pnLat2));
			nMetersLong.setValeur(pnLong1.opMoins(pnLong2));
			// Negating a negative difference makes the result independent of which point comes
			// first.
			if ((nMetersLat.opInf(0)))
				nMetersLat.setValeur(nMetersLat.opMult(-1));
			if ((nMetersLong.opInf(0)))
				nMetersLong.setValeur(nMetersLong.opMult(-1));

			nAverageMetres.setValeur(nMetersLat.opPlus(nMetersLong));

			nReturn.setValeur(nAverageMetres.opDiv(0.0015).opDiv(10));
			return nReturn;
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Decides whether the fix in gMyPositionNew should be stored. It returns "G" for a date
	 * change, for time elapsed, or for the first pass in the simulator. It returns "D" for enough
	 * distance moved, and "" to ignore the fix. The checks run in a fixed order, and the first
	 * that matches wins, so the date-change test always beats the time and distance tests.
	 */
	public static WDObjet fWD_filterFix()
	{
		ms_instance.initExecProcGlobale("FilterFix");
		try
		{
			WDObjet nDistanceMetres = new WDEntier4();
			WDObjet nElapsedMS = new WDEntier4();
			WDObjet bShouldGetFix = new WDBooleen();
			WDObjet dtMyPositionLastSentDT_temp = new WDDateHeure();
			WDObjet dtMyPositionNewDT_temp = new WDDateHeure();

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("FilterFix");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("FilterFix: Proc"), new WDEntier4(4));
			bShouldGetFix.setValeur(false);

			if (WDAPIVM.enModeSimulateur().getBoolean())
				return new WDChaineA("G");

			// Compares only the first eight characters of the two UTC strings, which the log calls
			// the date. Any difference sends the fix immediately, with no time or distance checks.
			if ((WDAPIChaine.gauche(vWD_gMyPositionNewDT, 8).opDiff(
					WDAPIChaine.gauche(vWD_gMyPositionLastSentDT, 8))))
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("FilterFix: Date changed"), new WDEntier4(3));
				return new WDChaineA("G");
			}
			else if ((vWD_gMyPositionLastSentDT.opEgal(vWD_gMyPositionNewDT)))
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
						"FilterFix: Same fix date/time(1), ignored"), new WDEntier4(4));
				return new WDChaineA("");
			}
			else
			{
				// Copies the strings into date-time variables so fWD_returnDuration receives
				// date-time values rather than text.
				dtMyPositionLastSentDT_temp.setValeur(vWD_gMyPositionLastSentDT);
				dtMyPositionNewDT_temp.setValeur(vWD_gMyPositionNewDT);
				// returnDuration writes the elapsed time in milliseconds into nElapsedMS.
				// That is why every comparison below divides it by 1000.
				GWDCPGlobal.fWD_returnDuration(new WDChaineA("11"), dtMyPositionLastSentDT_temp,
						dtMyPositionNewDT_temp, nElapsedMS);
				// Seconds are rounded to whole numbers. For example, 400 ms becomes 0.4 s and
				// rounds to 0, so the fix counts as a duplicate.
				if ((WDAPIMath.arrondi(nElapsedMS.opDiv(1000)).opEgal(0)))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
							"FilterFix: Same fix date/time(2), ignored"), new WDEntier4(4));
					return new WDChaineA("");
				}
				else if ((WDAPIMath.arrondi(nElapsedMS.opDiv(1000)).opInf(0)))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
							"FilterFix: Earlier fix date/time, ignored"), new WDEntier4(3));
					return new WDChaineA("");
				}
				else if ((WDAPIMath.arrondi(nElapsedMS.opDiv(1000)).opSup(3480) & WDAPIMath
						.arrondi(nElapsedMS.opDiv(1000)).opInf(3720)))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("FilterFix: Skipped forward"),
							new WDEntier4(3));
					return new WDChaineA("");
				}
				else
				{
					// A GPSFilterSecs value of 0 is replaced with "30" and saved. The parameter is
					// read again on each use below, so those reads get whatever fWD_paramValue
					// then returns.
					if ((WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("GPSFilterSecs")))
							.opEgal(0)))
					{
						GWDCPGlobal.fWD_saveParam(new WDChaineA("GPSFilterSecs"), new WDChaineA("30"));
						GWDCPLogging
								.fWD_logToGeneralFile(
										new WDChaineA(
												"FilterFix: Time filter set to zero, therefore defaulted to 30 seconds"),
										new WDEntier4(1));
					}

					// Sends the fix when elapsed seconds are strictly greater than a positive
					// GPSFilterSecs. With a limit of 30, 31000 ms gives 31 > 30 and returns "G".
					// Exactly 30000 ms falls through to the location checks.
					if (((nElapsedMS.opDiv(1000)).opSup(WDAPIChaine.val(GWDCPParams
							.fWD_paramValue(new WDChaineA("GPSFilterSecs")))) & WDAPIChaine.val(
							GWDCPParams.fWD_paramValue(new WDChaineA("GPSFilterSecs"))).opSup(0)))
					{
						GWDCPLogging
								.fWD_logToGeneralFile(
										new WDChaineA("FilterFix: Seconds elapsed: ")
												.opPlus(
														WDAPIMath
																.arrondi(nElapsedMS.opDiv(1000),
																		2))
												.opPlus(" (not ")
												.opPlus(
														WDAPIChaine.val(GWDCPParams
																.fWD_paramValue(new WDChaineA(
																		"GPSFilterSecs"))))
												.opPlus(") from: ")
												.opPlus(vWD_gMyPositionLastSentDT).opPlus(", to: ")
												.opPlus(vWD_gMyPositionNewDT), new WDEntier4(3));
						return new WDChaineA("G");
					}
					else
					{
						// Exact equality on both coordinates means the device has not moved, so
						// the fix is ignored whatever the time.
						if ((vWD_gMyPositionLastSent.getProp(EWDPropriete.PROP_LATITUDE).opEgal(
								vWD_gMyPositionNew.getProp(EWDPropriete.PROP_LATITUDE)) & vWD_gMyPositionLastSent
								.getProp(EWDPropriete.PROP_LONGITUDE).opEgal(
										vWD_gMyPositionNew.getProp(EWDPropriete.PROP_LONGITUDE))))
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"Same fix location, ignored"), new WDEntier4(3));
							return new WDChaineA("");
						}
						else
						{
							// Distance from the last sent position to the new one, stored in an
							// integer variable.
							nDistanceMetres.setValeur(WDAPIGeo.geoDistance(vWD_gMyPositionLastSent,
									vWD_gMyPositionNew, 1));
							// A GPSFilterMetres value of 0 is replaced with "150" and saved, in
							// the same way as the time filter above.
							if ((WDAPIChaine.val(
									GWDCPParams.fWD_paramValue(new WDChaineA("GPSFilterMetres")))
									.opEgal(0)))
							{
								GWDCPGlobal.fWD_saveParam(new WDChaineA("GPSFilterMetres"),
										new WDChaineA("150"));
								GWDCPLogging
										.fWD_logToGeneralFile(
												new WDChaineA(
														"FilterFix: Distance filter set to zero, therefore defaulted to 150 metres"),
												new WDEntier4(2));
							}

							// Strictly greater than the limit: with 150, 200 m returns "D" and 150
							// m returns "". QueueGPSfix then stores any non-empty outcome.
							if ((nDistanceMetres.opSup(WDAPIChaine.val(GWDCPParams
									.fWD_paramValue(new WDChaineA("GPSFilterMetres")))))
							)
							{
								GWDCPLogging.fWD_logToGeneralFile(
										new WDChaineA("FilterFix: Distance moved: ").opPlus(
												nDistanceMetres).opPlus(" (checking if valid)"),
										new WDEntier4(3));
								return new WDChaineA("D");
							}
							else
							{
								GWDCPLogging
										.fWD_logToGeneralFile(
												new WDChaineA(
														"FilterFix: Insufficient time/distance/direction changes identified"),
												new WDEntier4(3));
								return new WDChaineA("");
							}
						}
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
	 * Writes gMyPositionNew as one text line to a .tmp file in the outbound directory, then
	 * renames it to .txt. The line holds these fields in order: the lowercased outcome, subtype
	 * "a", a 3-digit day, a 5-digit time, sign and 8-digit latitude, sign and 8-digit longitude,
	 * 3-digit speed, 3-digit heading, and one battery character. With a one-letter outcome that
	 * makes 35 characters. It returns true once the file is created, false if the fix is rejected
	 * or creation fails.
	 */
	public static WDObjet fWD_storeFix(WDObjet psFilterOutcome)
	{
		ms_instance.initExecProcGlobale("StoreFix");
		try
		{
			WDObjet sFilename = new WDChaineA();
			WDObjet nBytesWritten = new WDEntier4();
			WDBuffer sRecord_binary = new WDBuffer();
			WDObjet sRecord_ascii = new WDChaineA();
			WDObjet nHandle = new WDEntier4();
			WDObjet nDay = new WDEntier4();
			WDObjet bSuccess = new WDBooleen();
			WDObjet dtFixUTC = new WDDateHeure();
			WDObjet dtFixLocal = new WDDateHeure();
			WDObjet sSubtype = new WDChaineA();
			WDObjet nSecs = new WDEntier4();
			WDObjet nLat = new WDEntier4();
			WDObjet nLong = new WDEntier4();
			WDObjet nSpeedKPH = new WDEntier4();
			WDObjet nHeading = new WDEntier4();
			WDObjet sBatt = new WDChaineA();
			WDObjet nBattery = new WDEntier4();

			psFilterOutcome = WDParametre.traiterParametre(psFilterOutcome, 1, false, 19);

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("StoreFix");
			GWDCPLogging.fWD_logToGeneralFile(
					new WDChaineA("StoreFix: Proc UTC:").opPlus(vWD_gMyPositionNewDT).opPlus(", ")
							.opPlus(vWD_gMyPositionNew.getProp(EWDPropriete.PROP_LATITUDE))
							.opPlus(", ")
							.opPlus(vWD_gMyPositionNew.getProp(EWDPropriete.PROP_LONGITUDE)),
					new WDEntier4(4));

			nBytesWritten.setValeur(0);
			nDay.setValeur(0);
			bSuccess.setValeur(false);
			sSubtype.setValeur("0");
			// The second assignment replaces the first, so every record carries subtype "a".
			sSubtype.setValeur("a");

			try
			{
				// The fix time is converted from UTC to local time before the range check, because
				// fWD_checkWithinRange compares against the local now. Fixes more than 15 minutes
				// from now are discarded, and no file is written.
				dtFixUTC.setValeur(vWD_gMyPositionNewDT);
				dtFixLocal.setValeur(dtFixUTC);
				dtFixLocal.setValeur(WDAPIDate.DateHeureUTCVersLocale(dtFixUTC));

				if (!(fWD_checkWithinRange(dtFixLocal, new WDEntier4(15))).getBoolean())
				{
					GWDCPLogging.fWD_logToGeneralFile(
							new WDChaineA("StoreFix: Fix discarded as date/time out of range:")
									.opPlus(dtFixUTC).opPlus(", ").opPlus(dtFixLocal),
							new WDEntier4(1));
					return new WDBooleen(false);
				}

				if ((WDAPIDate.dateValide(dtFixUTC).getBoolean()))
				{
					// Only the last three digits of the day number are kept, through droite. For
					// example, 12345 becomes "00012345", then "345".
					nDay.setValeur(WDAPIDate.dateVersEntier(dtFixUTC
							.getProp(EWDPropriete.PROP_PARTIEDATE), true));

					// Refreshes the project's battery and AC globals from GWDCPJava so the record
					// carries current values.
					GWDPFreedom_Mobile.getInstance().vWD_gnBatteryLevel.setValeur(GWDCPJava.BatteryLevel());
					GWDPFreedom_Mobile.getInstance().vWD_gnPowerAC.setValeur(GWDCPJava.ACstatus());

					// The time integer is divided by 100, and its integer part is padded to five
					// digits. For example, 4512345 gives 45123.
					nSecs.setValeur(WDAPIDate.heureVersEntier(dtFixUTC
							.getProp(EWDPropriete.PROP_PARTIEHEURE)));
					// Coordinates are scaled by 100000 into integers; the sign is written
					// separately and the absolute value padded to 8 digits. For example, 51.50735
					// becomes "+05150735" and -0.12776 becomes "-00012776".
					nLat.setValeur(vWD_gMyPositionNew.getProp(
							EWDPropriete.PROP_LATITUDE).opMult(100000));
					nLong.setValeur(vWD_gMyPositionNew.getProp(
							EWDPropriete.PROP_LONGITUDE).opMult(100000));
					// The speed property is multiplied by 3.6, a metres-per-second to km/h
					// conversion, and written as 3 digits.
					nSpeedKPH.setValeur(vWD_gMyPositionNew.getProp(
							EWDPropriete.PROP_VITESSE).opMult(3.6));
					nHeading.setValeur(vWD_gMyPositionNew.getProp(EWDPropriete.PROP_DIRECTION));

					// On AC power, 101 is added to the battery level. The level is then written as
					// the single character with code 33 plus its integer part. For example, 80 on
					// battery gives code 113, and 80 on AC gives 181 + 33 = 214.
					nBattery.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gnBatteryLevel);
					if ((GWDPFreedom_Mobile.getInstance().vWD_gnPowerAC.getBoolean()))
						nBattery.setValeur(nBattery.opPlus(101));

					sBatt.setValeur(WDAPIChaine.gauche(WDAPIChaine.caract(
							((new WDEntier4(33)).opPlus(WDAPIMath.partieEntiere(nBattery)))
									.getInt()), 1));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("StoreFix:Battery level:")
							.opPlus(nBattery).opPlus(", represented by:").opPlus(sBatt).opPlus(
									", ascii:").opPlus(WDAPIChaine.asc(sBatt)), new WDEntier4(2));
					// The outcome "G" or "D" from FilterFix, or "G" for a first fix, becomes "g"
					// or "d".
					sRecord_ascii.setValeur(WDAPIChaine.minuscule(psFilterOutcome));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(sSubtype));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(WDAPIChaine.droite(new WDChaineA(
							"000").opPlus(nDay), 3)));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(WDAPIChaine.droite(new WDChaineA(
							"00000").opPlus(WDAPIMath.partieEntiere(nSecs.opDiv(100))), 5)));

					if ((nLat.opInf(0)))
						sRecord_ascii.setValeur(sRecord_ascii.opPlus("-"));
					else
						sRecord_ascii.setValeur(sRecord_ascii.opPlus("+"));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(WDAPIChaine.droite(new WDChaineA(
							"00000000").opPlus(WDAPIMath.abs(nLat)), 8)));

					if ((nLong.opInf(0)))
						sRecord_ascii.setValeur(sRecord_ascii.opPlus("-"));
					else
						sRecord_ascii.setValeur(sRecord_ascii.opPlus("+"));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(WDAPIChaine.droite(new WDChaineA(
							"00000000").opPlus(WDAPIMath.abs(nLong)), 8)));

					sRecord_ascii.setValeur(sRecord_ascii.opPlus(WDAPIChaine.droite(new WDChaineA(
							"000").opPlus(nSpeedKPH), 3)));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(WDAPIChaine.droite(new WDChaineA(
							"000").opPlus(nHeading), 3)));
					sRecord_ascii.setValeur(sRecord_ascii.opPlus(sBatt));

					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("StoreFix:UTC:")
							.opPlus(dtFixUTC).opPlus(",day:").opPlus(nDay).opPlus(",secs:").opPlus(
									nSecs).opPlus(",lat:").opPlus(nLat).opPlus(",lon:").opPlus(
									nLong).opPlus(",spd:").opPlus(nSpeedKPH).opPlus(",head:")
							.opPlus(nHeading).opPlus(",char:").opPlus(sRecord_ascii),
							new WDEntier4(4));
					// The file name is the outbound directory with a trailing separator ensured by
					// completeRep, then dtFix's date as YYYYMMDD, "_", and its time as HHMMSSCC.
					// The extension is added separately, as .tmp or .txt.
					sFilename.setValeur((WDAPIChaine
							.completeRep(GWDPFreedom_Mobile.getInstance().vWD_gsOutboundFileDirectory
									.getString()))
							.opPlus((WDAPIDate.dateVersChaine(vWD_dtFix
									.getProp(EWDPropriete.PROP_PARTIEDATE), (new WDChaineA(
									"YYYYMMDD")).getString()))).opPlus("_")
							.opPlus((WDAPIDate.heureVersChaine(vWD_dtFix
									.getProp(EWDPropriete.PROP_PARTIEHEURE), (new WDChaineA(
									"HHMMSSCC")).getString()))));

					// A leftover .tmp file with the same name is removed first so fCree starts a
					// fresh file. fCree returns -1 on failure.
					if ((WDAPIFichier.fFichierExiste(sFilename.opPlus(".tmp").getString())
							.getBoolean()))
						bSuccess.setValeur(WDAPIFichier.fSupprime(sFilename.opPlus(".tmp")
								.getString(), 8));
					nHandle.setValeur(WDAPIFichier.fCree(sFilename.opPlus(".tmp").getString()));

					if ((nHandle.opDiff(-1)))
					{
						// On Android the text record is written. The other branch writes
						// sRecord_binary.
						if ((WDAPIVM.enModeAndroid().getBoolean()))
							nBytesWritten.setValeur(WDAPIFichier.fEcrit(nHandle.getInt(),
									sRecord_ascii, 35));
						else
							nBytesWritten.setValeur(WDAPIFichier.fEcrit(nHandle.getInt(),
									sRecord_binary, 17));
						// The handle is closed before the rename and whether or not the write
						// succeeded. A failed write is only logged and does not stop the rename.
						WDAPIFichier.fFerme(nHandle.getInt());

						if ((nBytesWritten.opInf(0)))
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"StoreFix: Error writing to file:").opPlus(sFilename).opPlus(
									", ").opPlus(WDAPIVM.erreurInfo(19)), new WDEntier4(1));
						else
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"StoreFix: Written to file:")
									.opPlus(nBytesWritten)
									.opPlus(": ").opPlus(sFilename), new WDEntier4(3));

						// Any existing .txt file of that name is removed so the rename can take
						// its place. The record appears under the .txt name only after it was
						// fully written and closed.
						if ((WDAPIFichier.fFichierExiste(sFilename.opPlus(".txt").getString())
								.getBoolean()))
							bSuccess.setValeur(WDAPIFichier.fSupprime(sFilename.opPlus(".txt")
									.getString(), 8));
						if ((WDAPIFichier.fRenomme(sFilename.opPlus(".tmp").getString(),
								sFilename.opPlus(".txt").getString()).getBoolean()))
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"StoreFix: Renamed to txt: ").opPlus(sFilename),
									new WDEntier4(4));
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"GPS position logged,Fix:").opPlus(dtFixUTC), new WDEntier4(2));
						}
						else
						{
							GWDCPLogging.fWD_logToGeneralFile(
									new WDChaineA("StoreFix: Rename failed:").opPlus(sFilename)
											.opPlus(", ").opPlus(WDAPIVM.erreurInfo(19)),
									new WDEntier4(1));
						}

						// Reached whenever the file was created, even if the write or rename
						// failed, since those failures are only logged.
						return new WDBooleen(true);
					}
					else
					{
						GWDCPLogging.fWD_logToGeneralFile(
								new WDChaineA("StoreFix: Create failed:").opPlus(sFilename)
										.opPlus(": ").opPlus(nHandle), new WDEntier4(1));
						return new WDBooleen(false);
					}
				}
				else
				{
					GWDCPLogging.fWD_logToGeneralFile(
							new WDChaineA("StoreFix: Fix discarded as invalid date:").opPlus(
									dtFixUTC), new WDEntier4(1));
					return new WDBooleen(false);
				}
			}
			catch (WDException e)
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("StoreFix: EXCEPTION: ").opPlus(
						WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
				return new WDBooleen(false);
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
	 * Lists the .tmp files in the outbound directory and has fListeFichier call the DeleteTMPfile
	 * procedure, named as text, for each one. The search pattern is the directory text followed
	 * directly by *.tmp. Exceptions are logged and swallowed, so a listing failure never reaches
	 * QueueGPSfix.
	 */
	public static void fWD_deleteTMPfiles()
	{
		ms_instance.initExecProcGlobale("DeleteTMPfiles");
		try
		{
			WDObjet sFileType = new WDChaineA();
			WDObjet nReturn = new WDEntier4();

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("DeleteTMPfiles");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DeleteTMPfiles: Proc"),
					new WDEntier4(4));

			sFileType.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsOutboundFileDirectory
					.opPlus("*.tmp"));

			try
			{
				nReturn.setValeur(WDAPIFichier.fListeFichier(sFileType.getString(), new WDChaineA(
						"DeleteTMPfile"), new WDEntier4(2)));
			}
			catch (WDException e)
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DeleteTMPfiles:EXCEPTION:")
						.opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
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
	 * Callback for DeleteTMPfiles, receiving the directory and the file name. A file is deleted
	 * only if its date, compared as an integer, is before today's date. Files from today are kept,
	 * and a file from yesterday is removed.
	 */
	public static void fWD_deleteTMPfile(WDObjet sDir, WDObjet sFile)
	{
		ms_instance.initExecProcGlobale("DeleteTMPfile");
		try
		{
			WDObjet dFileDate = new WDDate();

			sDir = WDParametre.traiterParametre(sDir, 1, false, 19);
			sFile = WDParametre.traiterParametre(sFile, 2, false, 19);

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("DeleteTMPfile");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DeleteTMPfile: Proc"),
					new WDEntier4(4));

			dFileDate.setValeur(WDAPIFichier.fDate(sDir.opPlus(sFile).getString(),
					new WDChaineA("").getString()));

			if ((WDAPIDate.dateVersEntier(dFileDate).opInf(WDAPIDate.dateVersEntier(WDAPIDate
					.dateSys()))))
				WDAPIFichier.fSupprime(sDir.opPlus(sFile).getString(), 8);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Returns true when dtCheck lies within nMinutesRange minutes either side of now, with both
	 * ends included. With 15 minutes and now at 12:00, the window is 11:45 to 12:15: 12:15 passes
	 * because its duration is 0, not below 0, while 12:20 gives a negative second duration and
	 * fails.
	 */
	public static WDObjet fWD_checkWithinRange(WDObjet dtCheck, WDObjet nMinutesRange)
	{
		ms_instance.initExecProcGlobale("CheckWithinRange");
		try
		{
			WDObjet dtRangeStart = new WDDateHeure();
			WDObjet dtRangeEnd = new WDDateHeure();
			WDObjet nDurationMS = new WDEntier4();

			dtRangeStart.setValeur("");
			dtRangeEnd.setValeur("");
			nDurationMS.setValeur(0);

			dtRangeStart.setValeur(GWDCPGlobal.fWD_nowString());
			dtRangeEnd.setValeur(dtRangeStart);
			dtRangeStart.opDecProp(EWDPropriete.PROP_MINUTE, nMinutesRange);
			dtRangeEnd.opIncProp(EWDPropriete.PROP_MINUTE, nMinutesRange);

			// A negative duration from the window start to dtCheck means dtCheck is before the
			// window.
			GWDCPGlobal.fWD_returnDuration(new WDChaineA("CheckWithinRange (from)"), dtRangeStart,
					dtCheck, nDurationMS);
			if ((nDurationMS.opInf(0)))
				return new WDBooleen(false);

			// A negative duration from dtCheck to the window end means dtCheck is after the
			// window.
			GWDCPGlobal
					.fWD_returnDuration(new WDChaineA("CheckWithinRange (to)"), dtCheck, dtRangeEnd,
							nDurationMS);
			if ((nDurationMS.opInf(0)))
				return new WDBooleen(false);

			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Watchdog for the GPSprocess thread, driven by the gdtGPSThreadLast heartbeat. It logs
	 * inactivity once 15 seconds have passed. When 120 seconds have passed, or when pbForce is
	 * true, it starts a new thread under a new name. The old thread sees the name change on its
	 * next pass and exits itself.
	 */
	public static void fWD_checkGPSThread(WDObjet pbForce)
	{
		ms_instance.initExecProcGlobale("CheckGPSThread");
		try
		{
			WDObjet nDuration = new WDEntier4();
			WDObjet dtLastThreadRunTemp = new WDDateHeure();
			WDObjet sLastProcRunTemp = new WDChaineA();

			pbForce = WDParametre.traiterParametre(pbForce, 1, false, 1);

			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckGPSThread: Proc"),
					new WDEntier4(4));

			// An invalid heartbeat date is set to now, so the first check measures about zero and
			// does not restart the thread.
			if ((!WDAPIDate.dateValide(
					GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast.getProp(
							EWDPropriete.PROP_PARTIEDATE)).getBoolean()))
				GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast
						.setValeur(GWDCPGlobal.fWD_nowString());

			dtLastThreadRunTemp.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast);
			sLastProcRunTemp.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc);
			// nDuration is in milliseconds, hence the divisions by 1000 below.
			GWDCPGlobal.fWD_returnDuration(new WDChaineA("18"), dtLastThreadRunTemp,
					GWDCPGlobal.fWD_nowString(), nDuration);
			if ((nDuration.opDiv(1000).opSupEgal(15)))
			{
				GWDCPLogging.fWD_logToGeneralFile(
						new WDChaineA(
								"CheckGPSThread: Detected GPS thread inactive. Last date/time:")
								.opPlus(
										(WDAPIDate.dateVersChaine(dtLastThreadRunTemp
												.getProp(EWDPropriete.PROP_PARTIEDATE),
												(new WDChaineA("DD/MM/YY")).getString())))
								.opPlus(" ")
								.opPlus(
										(WDAPIDate.heureVersChaine(dtLastThreadRunTemp
												.getProp(EWDPropriete.PROP_PARTIEHEURE),
												(new WDChaineA("HH:MM:SS")).getString())))
								.opPlus(" vs. ").opPlus(GWDCPGlobal.fWD_nowString()).opPlus(
										" (dur. ")
								.opPlus(nDuration).opPlus("), last proc:").opPlus(sLastProcRunTemp),
						new WDEntier4(2));
			}

			if ((pbForce.getBoolean() | nDuration.opDiv(1000).opSupEgal(120)))
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
						"CheckGPSThread:GPS thread broken: starting"), new WDEntier4(2));

				// While threadEtat reports 0 for the current name, the numeric suffix is
				// incremented. "GPSThread" has nine characters, so characters 10 to 13 hold the
				// suffix: "GPSThread3" becomes "GPSThread4". The new name is what the old thread
				// compares against in GPSprocess.
				while ((WDAPIThread.threadEtat(
						GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread.getString()).opEgal(0)))
					GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread.setValeur((new WDChaineA(
							"GPSThread").opPlus((WDAPIChaine.val((WDAPIChaine.val(WDAPIChaine
							.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread, 10, 4))
							.opPlus(1)))))));

				// The heartbeat is reset before starting, so the next watchdog call does not
				// restart the thread again before it runs.
				GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast
						.setValeur(GWDCPGlobal.fWD_nowString());
				// "GPS.GPSprocess" names this collection, whose name comes from getNomCollection,
				// and its GPSprocess procedure.
				WDAPIThread.threadExecute(GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread
						.getString(), 0, new WDChaineA("GPS.GPSprocess"));
				WDAPIThread.threadPriorite(GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread
						.getString(), 1);
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckGPSThread:GPS thread started: ").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread), new WDEntier4(2));
			}
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Ordinary watchdog check: restarts only on the 120-second timeout.
	 */
	public static void fWD_checkGPSThread()
	{
		fWD_checkGPSThread(new WDBooleen(false));
	}

	/**
	 * Thread body. It loops until gbWindowClosing is true, refreshing the heartbeat, checking it
	 * is still the current GPS thread, running one GPS pass, and pausing with threadPause(100).
	 * gbGPSProcessThreadRunning is true from the start until after the loop exits, whether by
	 * window closing or by a break.
	 */
	public static void fWD_gPSprocess()
	{
		ms_instance.initExecProcGlobale("GPSprocess");
		try
		{
			WDObjet nDuration = new WDEntier4();
			WDObjet sOutcomeText = new WDChaineA();
			WDObjet dtThreadRunTemp = new WDDateHeure();

			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSprocess: Proc"), new WDEntier4(4));

			nDuration.setValeur(0);
			sOutcomeText.setValeur("");
			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("GPSprocess");
			dtThreadRunTemp.setValeur("");
			GWDPFreedom_Mobile.getInstance().vWD_gbGPSProcessThreadRunning.setValeur(true);

			while ((!GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()))
			{
				GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast
						.setValeur(GWDCPGlobal.fWD_nowString());
				GWDCPLogging.fWD_logToGeneralFile(
						new WDChaineA("GPSprocess: Looping (").opPlus(
								GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast)
								.opPlus(")"), new WDEntier4(4));
				// After CheckGPSThread renames gsGPSThread, this older thread no longer matches
				// and leaves the loop, so only one thread queues fixes.
				if (((WDAPIThread.threadCourant()).opDiff(GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread)))
				{
					GWDCPLogging.fWD_logToGeneralFile(
							new WDChaineA("GPSprocess: No longer current thread, terminating: ")
									.opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(
											GWDPFreedom_Mobile.getInstance().vWD_gsGPSThread),
							new WDEntier4(1));
					break;
				}

				try
				{
					// The status bar reports why no fix was taken. "Disabled" means CheckGPSon is
					// false, and "Off" means GPSrequired is false. "Off: time" means GPStype is 0
					// or less, the app is in the simulator, or the error level is 3 or more.
					// "Closing" means the server is closing its socket. "No GPS" means subtype "L"
					// with no user ID or with task shift status 2. Only when every check passes is
					// a fix queued.
					if (GWDCPJava.CheckGPSon())
					{
						if ((fWD_gPSrequired()).getBoolean())
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSprocess: Type:")
									.opPlus(
											WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA(
													"GPStype"))))
									.opPlus(", Subtype:").opPlus(
											GWDCPParams.fWD_paramValue(new WDChaineA("GPSsubtype")))
									.opPlus(", error:").opPlus(vWD_nGPSErrorLevel).opPlus(
											", close:").opPlus(
											GWDPFreedom_Mobile.getInstance().vWD_gbServerClosingSocket),
									new WDEntier4(4));

							if ((WDAPIChaine.val(
									GWDCPParams.fWD_paramValue(new WDChaineA("GPStype"))).opSup(0) & !(WDAPIVM
									.enModeSimulateur()).getBoolean()))
							{
								if ((vWD_nGPSErrorLevel.opInf(3)))
								{
									if ((!GWDPFreedom_Mobile.getInstance().vWD_gbServerClosingSocket.getBoolean()))
									{
										if ((GWDCPParams.fWD_paramValue(
												new WDChaineA("GPSsubtype")).opEgal("L") & GWDPFreedom_Mobile
												.getInstance().vWD_gsUserID.opEgal("")))
											GWDCPGlobal.fWD_setStatusBar(new WDChaineA("GPS"),
													new WDChaineA("No GPS/Logged out"),
													new WDEntier4(4));
										else if ((GWDCPParams.fWD_paramValue(
												new WDChaineA("GPSsubtype")).opEgal("L") & GWDPFreedom_Mobile
												.getInstance().vWD_gnTaskShift_status.opEgal(2)))
										{
											GWDCPGlobal
													.fWD_setStatusBar(
															new WDChaineA("GPS"),
															(new WDChaineA("No GPS/").opPlus(GWDPFreedom_Mobile
																	.getInstance().vWD_gsTaskShift_short)),
															new WDEntier4(4));
										}
										else
										{
											// Measures from the previous call, then stores now, so
											// the logged duration is the gap between QueueGPSfix
											// calls.
											GWDCPGlobal.fWD_returnDuration(new WDChaineA("14"),
													vWD_dtLastGPS, GWDCPGlobal.fWD_nowString(),
													nDuration);
											vWD_dtLastGPS.setValeur(GWDCPGlobal.fWD_nowString());
											GWDCPLogging
													.fWD_logToGeneralFile(
															new WDChaineA(
																	"GPSprocess: Calling QueueGPSfix, duration was: ")
																	.opPlus(nDuration).opPlus(" MS"),
															new WDEntier4(4));
											// The heartbeat is refreshed before the call, and
											// QueueGPSfix refreshes it again, so a slow pass does
											// not look like a dead thread.
											GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast
													.setValeur(GWDCPGlobal.fWD_nowString());
											// The return code becomes the new error level and is
											// passed as the status bar's third argument along with
											// the outcome text.
											vWD_nGPSErrorLevel
													.setValeur(fWD_queueGPSfix(sOutcomeText));
											GWDCPGlobal.fWD_setStatusBar(new WDChaineA("GPS"),
													sOutcomeText, vWD_nGPSErrorLevel);
										}
									}
									else
										GWDCPGlobal
												.fWD_setStatusBar(new WDChaineA("GPS"),
														new WDChaineA("Closing"),
														vWD_nGPSErrorLevel);
								}
								else
								{
									// In this file only QueueGPSfix assigns the error level, and
									// it is not called on this branch. So the loop stays here
									// until something else lowers the level.
									GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
											"GPSprocess: nGPSErrorLevel= ").opPlus(
											vWD_nGPSErrorLevel), new WDEntier4(3));
									GWDCPGlobal.fWD_setStatusBar(new WDChaineA("GPS"),
											(new WDChaineA("Off: ").opPlus((WDAPIDate
													.heureVersChaine(WDAPIDate.heureSys(),
															(new WDChaineA("HH:MM:SS"))
																	.getString())))),
											new WDEntier4(0));
								}
							}
							else
							{
								GWDCPLogging
										.fWD_logToGeneralFile(
												new WDChaineA(
														"GPSprocess: GPStype switched off or in simulator"),
												new WDEntier4(3));
								GWDCPGlobal.fWD_setStatusBar(
										new WDChaineA("GPS"),
										(new WDChaineA("Off: ").opPlus((WDAPIDate
												.heureVersChaine(WDAPIDate.heureSys(),
														(new WDChaineA("HH:MM:SS"))
																.getString())))),
										new WDEntier4(0));
							}
						}
						else
							GWDCPGlobal.fWD_setStatusBar(new WDChaineA("GPS"), new WDChaineA(
									"Off"), new WDEntier4(0));
					}
					else
						GWDCPGlobal.fWD_setStatusBar(new WDChaineA("GPS"),
								new WDChaineA("Disabled"), new WDEntier4(0));
				}
				catch (WDException e)
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GPSprocess: EXCEPTION: ")
							.opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
					GWDCPGlobal.fWD_setStatusBar(new WDChaineA("GPS"), new WDChaineA("No fix"),
							new WDEntier4(0));
				}
				finally
				{
					WDException.reset();
				}

				// The heartbeat is refreshed after every pass, including ones that skipped the
				// fix.
				GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast
						.setValeur(GWDCPGlobal.fWD_nowString());
				WDAPIThread.threadPause(new WDEntier4(100));
			}
			
			if ((GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()))
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
						"GPSprocess: Window closing, exiting thread"), new WDEntier4(1));
			GWDPFreedom_Mobile.getInstance().vWD_gbGPSProcessThreadRunning.setValeur(false);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Runs one fix attempt and returns 0 with "Fix HH:MM:SS" in local time, 1 for a recent but
	 * unusable position, or 2 when GPS is off, there is no fix, or an exception occurs.
	 * psOutcomeText is the output text shown on the status bar. It is cleared at the start, so a
	 * stale message never carries over.
	 */
	public static WDObjet fWD_queueGPSfix(WDObjet psOutcomeText)
	{
		ms_instance.initExecProcGlobale("QueueGPSfix");
		try
		{
			WDObjet sOutcomeText = new WDChaineA();
			WDObjet sFilterOutcome = new WDChaineA();
			WDObjet bValidFix = new WDBooleen();
			WDObjet sDummy = new WDChaineA();
			WDObjet bSuccess = new WDBooleen();
			WDObjet dtTemp = new WDDateHeure();
			WDObjet nSecs = new WDEntier4();
			WDObjet sNow = new WDChaineA();

			psOutcomeText = WDParametre.traiterParametre(psOutcomeText, 1,
					false, 19);

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("QueueGPSfix");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("QueueGPSfix: Proc"), new WDEntier4(4));
			GWDPFreedom_Mobile.getInstance().vWD_gdtGPSThreadLast
					.setValeur(GWDCPGlobal.fWD_nowString());

			sOutcomeText.setValeur("");
			sFilterOutcome.setValeur("");
			bValidFix.setValeur(false);
			sDummy.setValeur("");

			psOutcomeText.setValeur("");
			bSuccess.setValeur(false);
			nSecs.setValeur(0);
			sNow.setValeur("");

			try
			{
				// Deletes old .tmp files only while gnGPSDevice is still 0, which is before
				// GPSGetDeviceState has set it on a device.
				if ((vWD_gnGPSDevice.opEgal(0)))
					fWD_deleteTMPfiles();

				if ((new WDBooleen(GWDCPJava.CheckGPSon()).opEgal(false)))
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("QueueGPSfix: GPS disabled: ")
							.opPlus(psOutcomeText), new WDEntier4(3));
					return new WDEntier4(2);
				}

				// On failure the status text from GPSGetDeviceState is kept. If it is empty, it is
				// replaced by the time, built from characters 9 to 14 of fWD_nowString(true) in
				// pairs joined by colons.
				bSuccess
						.setValeur(fWD_gPSGetDeviceState(psOutcomeText));
				if (!bSuccess.getBoolean())
				{
					GWDCPLogging.fWD_logToGeneralFile(
							new WDChaineA("QueueGPSfix:GPS device + service off: ").opPlus(
									psOutcomeText), new WDEntier4(3));

					if (psOutcomeText.opEgal(""))
					{
						sNow.setValeur(GWDCPGlobal.fWD_nowString(new WDBooleen(true)));
						psOutcomeText
								.setValeur(((WDAPIChaine.milieu(sNow, 9, 2)).opPlus(":"))
										.opPlus(
												(WDAPIChaine.milieu(sNow, 11, 2)).opPlus(":"))
										.opPlus(WDAPIChaine.milieu(sNow, 13, 2)));
					}

					return new WDEntier4(2);
				}

				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("QueueGPSfix: Device:").opPlus(
						vWD_gnGPSDevice), new WDEntier4(4));

				if ((vWD_gnGPSDevice.opSup(0)))
				{
					// psOutcomeText is passed straight through as the reason output of
					// CheckValidFix, so a rejection reason lands in it.
					bValidFix.setValeur(fWD_checkValidFix(psOutcomeText));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("QueueGPSfix: Valid: ").opPlus(
							bValidFix).opPlus(", reason: ").opPlus(
							psOutcomeText), new WDEntier4(4));
					if ((bValidFix.getBoolean()))
					{
						// A last sent position of zero latitude and longitude means nothing has
						// been stored yet. The new fix becomes the baseline and is marked "G",
						// skipping FilterFix, whose distance and time checks need a real previous
						// fix.
						if ((vWD_gMyPositionLastSent.getProp(EWDPropriete.PROP_LATITUDE)
								.opEgal(0) & vWD_gMyPositionLastSent.getProp(
								EWDPropriete.PROP_LONGITUDE).opEgal(0)))
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"First fix (zeros), so previous fixed defaulted to same values"),
									new WDEntier4(2));
							vWD_gMyPositionLastSent.setValeur(vWD_gMyPositionNew);
							vWD_gMyPositionLastSentDT.setValeur(vWD_gMyPositionNewDT);
							sFilterOutcome.setValeur("G");
						}
						else
							sFilterOutcome.setValeur(fWD_filterFix());

						// Clears any text CheckValidFix wrote, so an accepted fix reports its time
						// below.
						psOutcomeText.setValeur("");

						// Because && short-circuits, StoreFix is called only for a non-empty
						// outcome. The baseline moves to the new fix only when StoreFix returns
						// true, so a rejected or failed write is measured against the old baseline
						// next time.
						if ((sFilterOutcome.opDiff("") && fWD_storeFix(
								sFilterOutcome).opEgal(true)))
						{
							vWD_dtFix_previous.setValeur(vWD_dtFix);
							vWD_gMyPositionLastSent.setValeur(vWD_gMyPositionNew);
							vWD_gMyPositionLastSentDT.setValeur(vWD_gMyPositionNewDT);

							// When GPSFilterSecs is a whole number of minutes, the stored UTC text
							// keeps its first 12 characters and "00000" is appended. For example,
							// 120 / 60 = 2 equals its integer part, so the tail is replaced. With
							// 45, 0.75 differs from 0, so the text is left as is.
							if ((WDAPIChaine.val(
									GWDCPParams.fWD_paramValue(new WDChaineA("GPSFilterSecs")))
									.opDiv(60).opEgal(WDAPIMath.partieEntiere(WDAPIChaine.val(
											GWDCPParams.fWD_paramValue(new WDChaineA("GPSFilterSecs")))
											.opDiv(60)))))
								vWD_gMyPositionLastSentDT.setValeur(((WDAPIChaine
										.gauche(vWD_gMyPositionLastSentDT, 12)).opPlus("00000")));
						}

						GWDCPLogging.fWD_logToGeneralFile(
								new WDChaineA("QueueGPSfix: Outcome: ").opPlus(
										sFilterOutcome).opPlus("/").opPlus(
										psOutcomeText), new WDEntier4(4));

						// The fix time is converted from UTC to local, and hour, minute and second
						// are padded to two digits each. For example, 9:05:03 becomes "Fix
						// 09:05:03".
						if ((psOutcomeText.opEgal("")))
						{
							dtTemp.setValeur(vWD_gMyPositionNewDT);
							dtTemp.setValeur(WDAPIDate.DateHeureUTCVersLocale(vWD_gMyPositionNewDT));
							psOutcomeText.setValeur((((new WDChaineA("Fix ").opPlus(
									(WDAPIChaine.droite((new WDChaineA("00")).opPlus(dtTemp
											.getProp(EWDPropriete.PROP_HEURE)), 2)))).opPlus(":"))
									.opPlus(
											(WDAPIChaine.droite(
													(new WDChaineA("00")).opPlus(dtTemp
															.getProp(EWDPropriete.PROP_MINUTE)), 2)))
									.opPlus(":")).opPlus(
									WDAPIChaine.droite((new WDChaineA("00")).opPlus(dtTemp
											.getProp(EWDPropriete.PROP_SECONDE)), 2)));

							return new WDEntier4(0);
						}
						else
							return new WDEntier4(1);
					}
					else
					{
						// For a rejected fix, the result depends on when a position was last
						// fetched. If that was under 60000 ms ago and the position time is valid,
						// the text is "Low" with its local time, and the result is 1. Otherwise
						// the text is "No fix" with the current time, and the result is 2.
						if ((GWDCPGlobal.fWD_dtIsValid(
								GWDPFreedom_Mobile.getInstance().vWD_gdtLastGetPosition)
								.getBoolean()))
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("No position"),
									new WDEntier4(4));
							GWDCPGlobal.fWD_returnDuration(new WDChaineA("QueueGPSfix:No position"), GWDPFreedom_Mobile.getInstance().vWD_gdtLastGetPosition, GWDCPGlobal.fWD_nowString(), nSecs);
							if ((nSecs.opInf(60000) & GWDCPGlobal.fWD_dtIsValid(
									GWDPFreedom_Mobile.getInstance().vWD_gMYPositionDT_UTC)
									.getBoolean()))
							{
								dtTemp.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gMYPositionDT_UTC);
								dtTemp
										.setValeur(WDAPIDate
												.DateHeureUTCVersLocale(GWDPFreedom_Mobile
														.getInstance().vWD_gMYPositionDT_UTC));
								// These fields are not padded, unlike the "Fix" text: 9:05:03
								// shows as "Low 9:5:3".
								psOutcomeText.setValeur(((((new WDChaineA("Low ")
										.opPlus(dtTemp.getProp(EWDPropriete.PROP_HEURE))).opPlus(":"))
										.opPlus(dtTemp.getProp(EWDPropriete.PROP_MINUTE)).opPlus(":"))
										.opPlus(dtTemp.getProp(EWDPropriete.PROP_SECONDE))));
								return new WDEntier4(1);
							}
							else
							{
								sNow.setValeur(GWDCPGlobal.fWD_nowString(new WDBooleen(true)));
								psOutcomeText
										.setValeur((((new WDChaineA("No fix ").opPlus(WDAPIChaine
												.milieu(sNow, 9, 2))).opPlus(":")).opPlus(WDAPIChaine
												.milieu(sNow, 11, 2))).opPlus(":").opPlus(
												WDAPIChaine.milieu(sNow, 13, 2)));
								return new WDEntier4(2);
							}
						}
						else
						{
							sNow.setValeur(GWDCPGlobal.fWD_nowString(new WDBooleen(true)));
							psOutcomeText
									.setValeur((((new WDChaineA("No fix ").opPlus(WDAPIChaine
											.milieu(sNow, 9, 2))).opPlus(":")).opPlus(WDAPIChaine
											.milieu(sNow, 11, 2))).opPlus(":").opPlus(
											WDAPIChaine.milieu(sNow, 13, 2)));
							return new WDEntier4(2);
						}
					}
				}
				else
				{
					sNow.setValeur(GWDCPGlobal.fWD_nowString(new WDBooleen(true)));
					psOutcomeText.setValeur((((new WDChaineA("Off: ").opPlus(WDAPIChaine
							.milieu(sNow, 9, 2))).opPlus(":")).opPlus(
							WDAPIChaine.milieu(sNow, 11, 2))).opPlus(":").opPlus(
							WDAPIChaine.milieu(sNow, 13, 2)));
					return new WDEntier4(2);
				}
			}
			catch (WDException e)
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("QueueGPSfix: EXCEPTION: ")
						.opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
				psOutcomeText.setValeur("Error,wait...");
				return new WDEntier4(2);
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
	 * Returns true and publishes the shared position as gMyPositionNew when it passes every check.
	 * sCheck_Reason is used as the caller's own object, so the reason written here reaches
	 * QueueGPSfix's text. The reasons are "No fixes", "Old fix", "Zero lat/long" or "Out of
	 * range", or whatever fWD_dtIsValid writes. The speed rejection leaves the reason unchanged.
	 */
	public static WDObjet fWD_checkValidFix(WDObjet sCheck_Reason)
	{
		ms_instance.initExecProcGlobale("CheckValidFix");
		try
		{
			WDObjet nTemp = new WDEntier4();
			WDObjet dtTemp = new WDDateHeure();
			WDObjet nMetres = new WDEntier4();
			WDObjet nElapsedMS = new WDEntier4();
			WDObjet sPositionDT_UTC = new WDChaineA();
			WDObjet dtLastGetPosition = new WDDateHeure();
			WDObjet nKPH = new WDReel();

			GWDPFreedom_Mobile.getInstance().vWD_gsLastGPSProc.setValeur("CheckValidFix");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckValidFix: Proc"), new WDEntier4(4));

			nTemp.setValeur(0);
			dtTemp.setValeur("");
			nMetres.setValeur(0);
			nElapsedMS.setValeur(0);
			WDObjet gpsPosition = new WDInstance(new WDGeoPosition());
			sPositionDT_UTC.setValeur("");
			dtLastGetPosition.setValeur("");

			// Copy the shared position under the "GPS" critical section
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("GPS").getString());
			gpsPosition.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gMyPosition);
			sPositionDT_UTC.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gMYPositionDT_UTC);
			dtLastGetPosition.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gdtLastGetPosition);
			WDAPIThread.sectionCritiqueFin(new WDChaineA("GPS").getString());

			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CheckValidFix: ").opPlus(sPositionDT_UTC)
					.opPlus(", ").opPlus(gpsPosition.getProp(EWDPropriete.PROP_LATITUDE)).opPlus(", ")
					.opPlus(gpsPosition.getProp(EWDPropriete.PROP_LONGITUDE)), new WDEntier4(4));

			try
			{
				if ((GWDCPGlobal.fWD_dtIsEmpty(dtLastGetPosition)).getBoolean())
				{
					sCheck_Reason.setValeur("No fixes");
					return new WDBooleen(false);
				}
				
				GWDCPGlobal.fWD_returnDuration(new WDChaineA("CheckValidFix: Check of last activity"), dtLastGetPosition, GWDCPGlobal.fWD_nowString(), nTemp);
				// More than 60000 ms, one minute, since the last position fetch makes the fix
				// stale.
				if ( (nTemp.opSup(60000)) )
				{
					sCheck_Reason.setValeur(new WDChaineA("Old fix: ").opPlus(dtLastGetPosition));
					return new WDBooleen(false);
				}
				else if ((gpsPosition.getProp(EWDPropriete.PROP_LATITUDE).opEgal(0) & gpsPosition.getProp(
						EWDPropriete.PROP_LONGITUDE).opEgal(0)))
				{
					sCheck_Reason.setValeur("Zero lat/long");
					return new WDBooleen(false);
				}
				else if ((gpsPosition.getProp(EWDPropriete.PROP_LATITUDE).isNull() | gpsPosition.getProp(EWDPropriete.PROP_LONGITUDE).isNull()))
				{
					sCheck_Reason.setValeur("Zero lat/long");
					return new WDBooleen(false);
				}

				// fWD_dtIsValid receives sCheck_Reason as well. An invalid time returns false with
				// whatever reason it set.
				if((GWDCPGlobal.fWD_dtIsValid(sPositionDT_UTC, sCheck_Reason)).getBoolean())
				{
					dtTemp.setValeur(sPositionDT_UTC);
					dtTemp.setValeur(WDAPIDate.DateHeureUTCVersLocale(dtTemp));
					// The UTC text is converted to local time before the 15-minute window check,
					// matching the local now used by fWD_checkWithinRange.
					if ((fWD_checkWithinRange(dtTemp, new WDEntier4(15))).getBoolean())
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
								"CheckValidFix:In range:").opPlus(dtTemp).opPlus(" (UTC:")
								.opPlus(sPositionDT_UTC).opPlus(")"), new WDEntier4(4));
						dtTemp.setValeur(sPositionDT_UTC);
						dtTemp.setValeur(WDAPIDate.DateHeureUTCVersLocale(dtTemp));
						if ((fWD_checkWithinRange(dtTemp, new WDEntier4(15))).getBoolean())
						{
							// Distance and time are measured between the last sent fix and the
							// freshly copied gpsPosition, which becomes gMyPositionNew below.
							nMetres.setValeur(WDAPIGeo.geoDistance(vWD_gMyPositionLastSent,
									gpsPosition, 1));
							// Elapsed time is taken from the two positions' measurement-time
							// properties, not from the UTC text strings.
							GWDCPGlobal.fWD_returnDuration(new WDChaineA(
									"CheckValidFix: Time between fixes"),
									vWD_gMyPositionLastSent
											.getProp(EWDPropriete.PROP_DATEMESURE),
									gpsPosition.getProp(EWDPropriete.PROP_DATEMESURE),
									nElapsedMS);
							GWDCPLogging
									.fWD_logToGeneralFile(
											new WDChaineA(
													"CheckValidFix: Time between fixes MS:")
													.opPlus(nElapsedMS)
													.opPlus(" - ")
													.opPlus(
															vWD_gMyPositionLastSent
																	.getProp(EWDPropriete.PROP_DATEMESURE))
													.opPlus("/")
													.opPlus(
															gpsPosition
																	.getProp(EWDPropriete.PROP_DATEMESURE)),
											new WDEntier4(4));
							nKPH.setValeur(0);
							// The speed is only computed when the time is positive, which avoids
							// dividing by zero. It is metres per second times 3.6. For
							// example, 1000 m in 10 s gives 100 * 3.6 = 360.
							if ((nElapsedMS.opDiv(1000).opSup(0)))
								nKPH.setValeur((nMetres.opDiv(nElapsedMS.opDiv(1000)).opMult(3.6)));
							// More than 250 km/h is treated as a bad reading and the fix is
							// rejected. For example, 500 m in 10 s gives 50 * 3.6 = 180 and
							// passes, but 1000 m in 10 s does not.
							if ((nKPH.opSup(250)))
							{
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
										"FilterFix: Distance moved: ").opPlus(nMetres).opPlus(
										" in ").opPlus(
										WDAPIMath.arrondi(nElapsedMS.opDiv(1000), 2)).opPlus(
										" secs is INVALID (speed=").opPlus(nKPH).opPlus("kph)"),
										new WDEntier4(2));
								return new WDBooleen(false);
							}
							else
							{
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
										"FilterFix: Distance moved: ").opPlus(nMetres).opPlus(
										" in ").opPlus(
										WDAPIMath.arrondi(nElapsedMS.opDiv(1000), 2)).opPlus(
										" secs is valid (speed=").opPlus(nKPH).opPlus("kph)"),
										new WDEntier4(4));
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
										"CheckValidFix: New position obtained"), new WDEntier4(3));
								// Only here are the shared "new" globals written. dtFix takes the
								// current time, which later names StoreFix's file.
								vWD_gMyPositionNew.setValeur(gpsPosition);
								vWD_gMyPositionNewDT.setValeur(sPositionDT_UTC);
								vWD_dtFix.setValeur(GWDCPGlobal.fWD_nowString());

								return new WDBooleen(true);
							}
						}
						else
						{
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
									"CheckValidFix:Out of range:").opPlus(dtTemp).opPlus(" (UTC:")
									.opPlus(sPositionDT_UTC).opPlus(")"), new WDEntier4(4));
							sCheck_Reason.setValeur("Out of range");
							return new WDBooleen(false);
						}
					}
					else
					{
						sCheck_Reason.setValeur("Out of range");
						return new WDBooleen(false);
					}
				}
				else
					return new WDBooleen(false);
			}
			catch (WDException e)
			{
				GWDCPLogging.fWD_logToGeneralFile(
						new WDChaineA("CheckValidFix: EXCEPTION: ").opPlus(WDAPIVM
								.exceptionInfo(19)).opPlus("\r\n").opPlus(
								WDAPIVM.exceptionInfo(3)), new WDEntier4(1));
				return new WDBooleen(false);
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
	 * Decides from the GPSsubtype parameter whether tracking should run. "S" needs the user logged
	 * on and task shift status 1. "L" needs only the log-on. Any other subtype, including an empty
	 * one, always returns true. The single | evaluates both conditions.
	 */
	public static WDObjet fWD_gPSrequired()
	{
		ms_instance.initExecProcGlobale("GPSrequired");
		try
		{
			WDObjet sSubtype = new WDChaineA();

			sSubtype.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("GPSsubtype")));
			if ((sSubtype.opEgal("S")))
			{
				if (((!GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn.getBoolean()) | GWDPFreedom_Mobile
						.getInstance().vWD_gnTaskShift_status.opDiff(1)))
					return new WDBooleen(false);
			}
			else if ((sSubtype.opEgal("L")))
			{
				if ((!GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn.getBoolean()))
					return new WDBooleen(false);
			}
			return new WDBooleen(true);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * Records whether location access was granted in gbLocationAccess. When pbAdaptee is false, it
	 * also shows psErreur in an error dialog.
	 */
	public static void fWD_validateTrackingActivation(WDObjet pbAdaptee, WDObjet psErreur)
	{
		ms_instance.initExecProcGlobale("ValidateTrackingActivation");
		try
		{
			pbAdaptee = WDParametre.traiterParametre(pbAdaptee, 1, false, 1);
			psErreur = WDParametre.traiterParametre(psErreur, 2, false, 19);

			if (!pbAdaptee.getBoolean())
			{
				GWDPFreedom_Mobile.getInstance().vWD_gbLocationAccess.setValeur(false);
				WDAPIDialogue.erreur(psErreur.getString());
			}
			else
				GWDPFreedom_Mobile.getInstance().vWD_gbLocationAccess.setValeur(true);
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	/**
	 * This name is the collection prefix used in the "GPS.GPSprocess" thread target in
	 * CheckGPSThread.
	 */
	protected String getNomCollection()
	{
		return "GPS";
	}

}
