package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIExe;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIReg;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.WDParcoursFactory;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Holds the global procedures; this part loads the parameter table into memory and fills in
 * missing defaults.
 */
class GWDCPGlobal extends WDCollProcAndroid
{
	/**
	 * Single shared instance used to register the start and end of each procedure call.
	 */
	private static final GWDCPGlobal ms_instance = new GWDCPGlobal();
	// Loads the stored parameters and writes default values for any that are missing.
	public static WDObjet fWD_loadParams()
	{
		try
		{
			ms_instance.initExecProcGlobale("LoadParams");
			try
			{
				WDObjet NomCle = new WDChaineA();
				WDObjet ValeurDefaut = new WDChaineA();
				 
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("LoadParams:Proc"), new WDEntier4(4));
				
				// PARAMS guards the whole load and DB_PARAM guards only the read of the param
				// file. Both are taken here in this order, and DB_PARAM is always released first.
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("PARAMS").getString());
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_PARAM").getString());
				
				try
				{					
					// The array is emptied first so that a code deleted from the param file does
					// not keep its old value after a reload.
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.getInstance().vWD_garParams);
					
					// Reload all params
					//0/hLitPremier
					WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("param"));
					// With an empty param file the loop never runs, and every parameter below
					// falls back to its default.
					while (!(WDAPIHF.hEnDehors().getBoolean())) {
					
						// Each record's paramvalue is stored under its paramcode. If a code
						// appears twice, the later record read wins.
						GWDPFreedom_Mobile.getInstance().vWD_garParams.get(WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramcode")).setValeur(WDAPIHF.getFichierSansCasseNiAccent("param").getRubriqueSansCasseNiAccent("paramvalue"));
					
					//1/hLitSuivant
					WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("param"));
					} //fin de hLitSuivant
					// DB_PARAM is released once the read loop ends, so the defaults below are
					// written while holding only PARAMS.
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());
					
				}
				catch (WDException localWDException1)
				{					
					// On a read failure both sections are released, inner first, and the method
					// returns false without applying any defaults.
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_PARAM").getString());				
					// FIN mutex
					WDAPIThread.sectionCritiqueFin(new WDChaineA("PARAMS").getString());
					// Failures are logged at level 1 with the exception details before returning
					// false.
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("LoadParams:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
					return new WDBooleen(false);
				}
				finally {
					// The framework's exception state is cleared after each phase so a handled
					// error does not carry into the next phase.
					WDException.reset();
				}
				// Each default is written only when the entry is empty, so values already stored
				// are never replaced here.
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
						ValeurDefaut.setValeur(WDAPIReg.iniLit(new WDChaineA("DefaultConfig").getString(), new WDChaineA("DomainName").getString(), (new WDChaineA("server.example").getString()), (((WDObjet) WDAPIExe.exeInfo(new WDChaineA("REPERTOIRE").getString())).opPlus("/setup.ini")).getString()));
						fWD_saveParam(new WDChaineA("DomainName"), ValeurDefaut);
						ValeurDefaut.setValeur(WDAPIReg.iniLit(new WDChaineA("DefaultConfig").getString(), new WDChaineA("PortNo").getString(), (new WDChaineA("5020").getString()), (((WDObjet) WDAPIExe.exeInfo(new WDChaineA("REPERTOIRE").getString())).opPlus("/setup.ini")).getString()));
						// PortNo is set from the same ini file only when DomainName was empty,
						// even if PortNo already had a value.
						fWD_saveParam(new WDChaineA("PortNo"), ValeurDefaut);
					}
					// This is a length test rather than the empty test used above, so it also
					// catches an empty DomainName that came back from the ini file.
					if (((WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("DomainName"))).opEgal(0))) {
						
						fWD_saveParam(new WDChaineA("DomainName"), new WDChaineA("server.example"));
					}
					// This covers the case where DomainName was present but PortNo was never
					// stored.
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
					// OwnerID is ensured to exist, but only with an empty string.
					if (((WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("OwnerID"))).opEgal(0))) {
						
						fWD_saveParam(new WDChaineA("OwnerID"), new WDChaineA(""));
					}
					// The global owner ID is copied only after OwnerID has been ensured, so it
					// reflects either the stored value or the empty default.
					GWDPFreedom_Mobile.getInstance().vWD_gsOwnerID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("OwnerID"));
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("RegACTimeout").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("RegACTimeout"), new WDChaineA("0"));
					}
					if ((GWDPFreedom_Mobile.getInstance().vWD_garParams.get("RegBatteryTimeout").getProp(EWDPropriete.PROP_VIDE)).getBoolean()) {
						
						fWD_saveParam(new WDChaineA("RegBatteryTimeout"), new WDChaineA("10"));
					}
					
					// The dump runs only at LogLevel 2 or above. LogLevel is text, so val converts
					// it; for example, the default "5" gives 5 and the dump runs.
					if (((WDAPIChaine.val(GWDPFreedom_Mobile.getInstance().vWD_garParams.get("LogLevel"))).opSupEgal(2))) {
						IWDParcours Parcours = null;
						try
						{
							WDObjet VariableParcours = WDParcoursFactory.creerVariableParcours(GWDPFreedom_Mobile.getInstance().vWD_garParams);
							// The iteration walks every entry of the params array, with the key
							// placed in NomCle and the value in the iteration variable.
							Parcours = WDParcoursFactory.pourTout(GWDPFreedom_Mobile.getInstance().vWD_garParams, VariableParcours, NomCle, null, null, 0, 2);
							while (Parcours.testParcours()) { 									
								
								// Any key containing "LastPassword" is left out of the log. A
								// position greater than 0 means the text was found.
								if ((WDAPIChaine.position(NomCle, new WDChaineA("LastPassword"), 1, 4)).opSup(0)) {
									//On ne veut pas afficher les mots de passe dans le Journal ...
								}
								else
								{
									// Each entry is logged as "key:value" at level 2.
									GWDCPLogging.fWD_logToGeneralFile(NomCle.opPlus(":").opPlus(((WDObjet)Parcours.getVariableParcours())), new WDEntier4(2));
								}
							}
						}
						finally
						{
							// The iteration is ended even if logging throws, so it is not left
							// open when the exception reaches the catch below.
							if (Parcours != null) {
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
					// A failure while writing defaults also returns false. Defaults already saved
					// before the failure stay in place.
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("LoadParams:Part2:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
					return new WDBooleen(false);
				}
				finally {
					WDException.reset();
				}
				// True is returned only when both the read phase and the defaults phase finished
				// without an exception.
				return new WDBooleen(true);
			}
			finally
			{
				// This pairs with initExecProcGlobale and runs on every exit path, including the
				// early returns of false.
				ms_instance.finExecProcGlobale();
			}
		}
		catch (Throwable undeclared$)
		{
			// Any other throwable is passed on through the framework's rethrow$ instead of being
			// swallowed here.
			throw rethrow$(undeclared$);
		}

	}

}
