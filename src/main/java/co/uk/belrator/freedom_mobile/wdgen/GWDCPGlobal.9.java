package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIBatterie;
import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIDiversSTD;
import fr.pcsoft.wdjava.api.WDAPIEncode;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIXmlClassic;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

class GWDCPGlobal extends WDCollProcAndroid {
	/**
	 * This single instance carries the enter and exit bookkeeping for every procedure in the
	 * collection. Each initExecProcGlobale is paired with finExecProcGlobale in a finally block.
	 */
	private static final GWDCPGlobal ms_instance = new GWDCPGlobal();

	public static void fWD_deleteOldActionCompleteData() {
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
			// HistoryHours is read as text and converted with val, so a missing or non-numeric
			// value gives 0 hours. The limit is then the current time.
			historyHours.setValeur(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("HistoryHours"))));
			text.setValeur("");
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Starting critical section:DB_TASKS"), new WDEntier4(2));
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
			try {
				// A fixed early date-time is used as the seek key, so the scan starts at the
				// oldest record by activitydatetime and works forward.
				startDateTime.setValeur("2000010100000000");
				limitDateTime.setValeur(fWD_nowString());
				// Records older than the configured number of hours are deleted
				limitDateTime.opDecProp(EWDPropriete.PROP_HEURE, historyHours);
				WDObjet message = ((WDObjet) new WDChaineA("DeleteOldActionCompleteData:Scanning ActionCompleteData, deleting actions before:"));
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
								((WDObjet) new WDChaineA(
										"DeleteOldActionCompleteData:HReadSeekFirst:")).opPlus(WDAPIHF
										.getFichierSansCasseNiAccent("actioncompletedata")
										.getRubriqueSansCasseNiAccent("activitydatetime")),
								new WDEntier4(3));
				// Records are visited in activitydatetime order, so the loop can stop at the first
				// record that is not older than the limit. Every older record is deleted on the
				// way.
				while (WDAPIHF.hEnDehors().getBoolean() == false) {
					differenceText.setValeur(WDAPIDate.dateHeureDifference(
							WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata")
									.getRubriqueSansCasseNiAccent("activitydatetime"), limitDateTime));
					difference
							.setValeur(WDAPIDate.chaineVersDuree(differenceText.getString(), new WDEntier4(
									1)));
					// The difference is the limit minus the record's time. For example, with a
					// limit of 10:00, a record at 08:00 gives +2 hours and is deleted, while a
					// record at 10:00 gives 0 and ends the scan. Records exactly at the limit are
					// kept.
					if (difference.getProp(EWDPropriete.PROP_ENHEURES).opInfEgal(
							0)) {
						GWDCPLogging
								.fWD_logToGeneralFile(
										((WDObjet) new WDChaineA(
												"DeleteOldActionCompleteData:Gone past the end at:")).opPlus(WDAPIHF
												.getFichierSansCasseNiAccent("actioncompletedata")
												.getRubriqueSansCasseNiAccent("activitydatetime")).opPlus(", limit was:").opPlus(limitDateTime),
										new WDEntier4(3));
						break;
					}
					GWDCPLogging
							.fWD_logToGeneralFile(
									((WDObjet) new WDChaineA(
											"DeleteOldActionCompleteData:Deleted:")).opPlus(WDAPIHF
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
					// The current record is deleted before the read moves on. The next read then
					// continues from that position in the activitydatetime order.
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
						((WDObjet) new WDChaineA(
								"EXCEPTION: DeleteOldActionCompleteData:"))
								.opPlus(WDAPIVM.exceptionInfo(19)),
						new WDEntier4(1));
			} finally {
				// The error state is cleared so a failure here does not carry over into the
				// caller's later error checks.
				WDException.reset();
			}

			// The section is ended after the try/catch, so a WDException raised during the scan
			// still releases DB_TASKS for other tasks.
			WDAPIThread.sectionCritiqueFin(new WDChaineA(
					"DB_TASKS").getString());
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(
					"Ended critical section:DB_TASKS"), new WDEntier4(2));
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_getNextActivityID(WDObjet activityIdParam) {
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
				// The next id is the stored last id plus one; for example, a stored 41 gives 42.
				// The new value is written back with hModifie before it is returned.
				nextId
						.setValeur(WDAPIHF.getFichierSansCasseNiAccent("transactionid")
								.getRubriqueSansCasseNiAccent("lasttrnsid").opPlus(1));
				WDAPIHF.getFichierSansCasseNiAccent("transactionid")
						.getRubriqueSansCasseNiAccent("lasttrnsid")
						.setValeur(nextId);
				WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("transactionid"));
				// The caller's parameter also receives the id as text. The return value is that
				// same text converted back to a number.
				activityId.setValeur(WDAPINum.numeriqueVersChaine(nextId));
				return (WDAPIChaine.val(activityId));
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA(
						"GetNextActivityID:EXCEPTION:")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
				// 0 is returned when the read or write fails, so callers can treat 0 as "no id
				// issued".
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
		ms_instance.initExecProcGlobale("ReturnDurationChronoMS");
		try {
			WDObjet duration = new WDDuree();
			WDObjet chronoNumber = WDParametre.traiterParametre(chronoParam, 1, false, 8);
			WDObjet elapsedMs = WDParametre.traiterParametre(elapsedParam, 2, false, 8);
			duration.setValeur(WDAPIVM.chronoValeur(chronoNumber.getInt()));
			// The elapsed milliseconds are also written into the second parameter, so a caller
			// passing a variable gets the value there as well as in the return value.
			elapsedMs.setValeur(duration.getProp(EWDPropriete.PROP_ENMILLISECONDES));
			return (duration.getProp(EWDPropriete.PROP_ENMILLISECONDES));
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_returnDurationChronoMS(WDObjet chronoParam) {
		// The default second argument is a throwaway integer, so only the return value reaches the
		// caller.
		return fWD_returnDurationChronoMS(chronoParam, new WDEntier4(0));
	}

	public static void fWD_setupShiftInfo() {
		ms_instance.initExecProcGlobale("SetupShiftInfo");
		try {
			WDObjet status = new WDChaineA();
			WDObjet payload = new WDChaineA();
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SetupShiftInfo"),
					new WDEntier4(3));
			// A positive idtaskheader means a taskheader record is currently loaded. Its fields
			// then define the active shift.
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
				// The payload may be stored with the "GZIP:" prefix, so it is expanded before the
				// Status element is read.
				payload
						.setValeur(fWD_optionalUnCompress(WDAPIHF
								.getFichierSansCasseNiAccent("taskheader")
								.getRubriqueSansCasseNiAccent("payload")));
				status.setValeur(WDAPIXmlClassic.xmlExtraitChaine(
						payload.getString(),
						new WDChaineA("Status").getString(), 1, 16));
				// A missing or empty Status element leaves the shift status at 0.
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
				// "Pending..." is kept as it is, so a shift still waiting to start is not shown as
				// Disabled.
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
		ms_instance.initExecProcGlobale("OptionalCompress");
		try {
			WDObjet compressedText = new WDChaineA();
			WDObjet buffer = new WDBuffer();
			WDObjet text = WDParametre.traiterParametre(textParam, 1, false, 19);
			try {
				// Only long texts are compressed
				if (WDAPIChaine.taille(text).opSup(24000)) {
					buffer.setValeur(WDAPIDiversSTD.compresse(text, -2).getDonneeBinaire());
					// The "GZIP:" prefix marks the text as compressed; fWD_optionalUnCompress
					// checks for exactly these five characters.
					compressedText
							.setValeur((((WDObjet) new WDChaineA("GZIP:"))
									.opPlus(WDAPIEncode.encode(buffer, 2))));
				} else {
					return (text);
				}
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA(
						"EXCEPTION:OptionalCompress:"))
						.opPlus(WDAPIVM.erreurInfo(19)),
						new WDEntier4(1));
				// On failure an empty value is returned rather than the original text.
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
		ms_instance.initExecProcGlobale("OptionalUnCompress");
		try {
			WDObjet buffer = new WDBuffer();
			WDObjet text = WDParametre.traiterParametre(textParam, 1, false, 19);
			try {
				// Text without the prefix is passed through as it is, so both plain and compressed
				// stored values can go through this procedure.
				if (WDAPIChaine.gauche(text, 5).opEgal("GZIP:")) {
					// Everything from character 6 onwards is kept, which drops the five-character
					// "GZIP:" prefix. At most 1000000 characters are taken.
					text.setValeur(WDAPIChaine.milieu(text, 6, 1000000));
					buffer.setValeur(WDAPIEncode.decode(text).getDonneeBinaire());
					return (WDAPIDiversSTD.decompresse(buffer));
				}
				return (text);
			} catch (WDException e) {
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA(
						"EXCEPTION:OptionalUnCompress:")).opPlus(WDAPIVM.erreurInfo(19)), new WDEntier4(1));
			} finally {
				WDException.reset();
			}
			// This point is reached only after an exception, so a failed decode yields an empty
			// value.
			return (new WDVoid("fWD_optionalUnCompress"));
		} finally {
			finExecProcGlobale();
		}
	}

	public static WDObjet fWD_diagnosticXMLBuilder() {
		ms_instance.initExecProcGlobale("DiagnosticXMLBuilder");
		try {
			WDVarNonAllouee unallocated = WDVarNonAllouee.ref;
			WDObjet diagnosticXml = new WDChaineA();
			{
				WDVarNonAllouee otherUnallocated = WDVarNonAllouee.ref;
				WDObjet lastPositionText = new WDChaineA();
				WDObjet xmlBuilder = new WDInstance(new GWDCoXML());
				WDObjet position = new WDInstance(new WDGeoPosition());
				// The last known GPS position is used, so no new fix is requested. The text is
				// latitude and longitude joined by a comma.
				position.setValeur(WDAPIGPS.gpsDernierePosition());
				lastPositionText.setValeur(((WDObjet) WDAPINum.numeriqueVersChaine(position.getProp(EWDPropriete.PROP_LATITUDE)))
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
				// DeviceIMSI and DeviceICCID are always sent as the literal text "NULL", so the
				// XML keeps the same set of nodes on every device.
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
				// This closes the Diagnostics node opened above. All the device nodes are children
				// of it.
				xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				diagnosticXml.setValeur(xmlBuilder.checkType(GWDCoXML.class).fWD_oXMLcreatestring());
				GWDCPLogging.fWD_logToGeneralFile((((WDObjet) new WDChaineA(
						"diagnostic xml: ")).opPlus(diagnosticXml)), new WDEntier4(2));
			}
			return (diagnosticXml);
		} finally {
			finExecProcGlobale();
		}
	}

	@Override
	protected String getNomCollection() {
		// Name under which these global procedures are registered.
		return "Global";
	}
}
