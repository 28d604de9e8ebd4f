package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.WDParcoursFactory;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Global procedures for the configuration and response messages exchanged with the server, sharing
 * one XML object.
 */
class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid
{
	private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

	public static WDObjet fWD_f_Configuration( WDObjet p_wdParametre1, WDObjet p_wdParametre2, WDObjet p_wdParametre3, WDObjet p_wdParametre4, WDObjet p_wdParametre5, WDObjet p_wdParametre6, WDObjet p_wdParametre7, WDObjet p_wdParametre8 )
	{
		ms_instance.initExecProcGlobale( "F_Configuration" );
		try
		{
			WDObjet wdVAR_vValue = new WDChaineA();
			WDObjet wdVAR_vName = new WDChaineA();
			WDObjet wdVAR_sProcessed = new WDBooleen();
			
			WDObjet wdVAR_sError = WDParametre.traiterParametre(p_wdParametre1, 1, false, 19);
			WDObjet wdVAR_sServerMsg = WDParametre.traiterParametre(p_wdParametre2, 2, false, 19);
			WDObjet wdVAR_sVerServer = WDParametre.traiterParametre(p_wdParametre3, 3, false, 19);
			WDParametre.traiterParametre(p_wdParametre4, 4, false, 19);
			WDParametre.traiterParametre(p_wdParametre5, 5, false, 19);
			WDParametre.traiterParametre(p_wdParametre6, 6, false, 8);
			final WDObjet wdVAR_sF_XML = WDParametre.traiterParametre(p_wdParametre7, 7, false, 19);
			WDObjet wdVAR_sBinFounded = WDParametre.traiterParametre(p_wdParametre8, 8, false, 30);
			
			
			GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("F_Configuration");
			GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
			GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("Processing F-configuration from server: ")).opPlus(wdVAR_sServerMsg), new WDEntier4(1));
			
			
			wdVAR_sProcessed.setValeur(false);
			
			// Serialises use of the shared global XML object; F_Response takes the same section
			// name before building its document.
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("XML").getString());
			
			wdVAR_sProcessed.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_xMLparse(wdVAR_sF_XML));
			if (wdVAR_sProcessed.getBoolean() == false)
			{
				wdVAR_sError.setValeur("Failed to process F/config, failed parse");
				GWDCPLogging.fWD_logToGeneralFile(wdVAR_sError, new WDEntier4(1));
				// This early return leaves the "XML" critical section open, as does the
				// thread-change return below.
				return new WDBooleen(false);
			}
			
			// Each XML node is saved as a parameter of the same name
			while(true)
			{
				// The parser is shared global state, so every node is read while holding the "XML"
				// critical section taken above.
				if (GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnext().getBoolean() == false)
					break;
				
				// Stop when another thread has taken over communications
				if ( WDAPIThread.threadCourant().opDiff(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread) )
				{
					GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("F_Configuration: No longer current thread, terminating: ")).opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread), new WDEntier4(1));
					// Returns true, not false, so a superseded thread ends quietly without
					// reporting an error.
					return new WDBooleen(true);
				}
				
				wdVAR_vName.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnodename());
				wdVAR_vValue.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
				// Domain name and port are only overwritten with non-empty values
				if (  ( wdVAR_vName.opEgal("DomainName") ||wdVAR_vName.opEgal("PortNo") ) )
				{
					if(wdVAR_vValue.opDiff(""))
						GWDCPGlobal.fWD_saveParam(wdVAR_vName, wdVAR_vValue);
				}
				else
					GWDCPGlobal.fWD_saveParam(wdVAR_vName, wdVAR_vValue);
				
				// Clear the cached IP of any domain name parameter
				if (  WDAPIChaine.position(wdVAR_vName, new WDChaineA("DomainName")).opSup(0) )
					GWDCPGlobal.fWD_saveParam(wdVAR_vName.opPlus("_IP"), new WDChaineA(""));
				
				// An empty node name ends the walk; it is checked after saving, so one empty-named
				// entry is still written first.
				if(wdVAR_vName.opEgal(""))
					break;
			}
			
			// Recorded only after every node is saved; a thread-change return skips this, so the
			// stored version is not advanced.
			GWDCPGlobal.fWD_saveParam(new WDChaineA("ConfigVersion"), wdVAR_sVerServer);
			
			// Resets the shared parser before the section is released, so the next holder starts
			// from an empty state.
			WDAPIVM.variableRAZ(GWDPFreedom_Mobile.getInstance().vWD_goXML);
			WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
			
			
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Processed F-configuration, no response required"), new WDEntier4(1));
			
			
			
			
			
			
			wdVAR_sBinFounded.setValeur(new WDChaineA("").getDonneeBinaire());
			// Parameters are reloaded from storage so the saved values take effect; on failure the
			// XML changes stay saved.
			wdVAR_sProcessed.setValeur(GWDCPGlobal.fWD_loadParams());
			if (wdVAR_sProcessed.getBoolean() == false)
			{
				// Prefixes the existing error text, which at this point is whatever the caller
				// passed in.
				wdVAR_sError.setValeur(((WDObjet)new WDChaineA("Changes applied, but failed loading:")).opPlus(wdVAR_sError));
				return new WDBooleen(false);
			}
			else
				{
				return new WDBooleen(true);
			}
		
		}
		finally
		{
			finExecProcGlobale();
		}
	}

	
	public static WDObjet fWD_f_Response( WDObjet p_wdParametre1 )
	{
		ms_instance.initExecProcGlobale( "F_Response" );
		try
		{
			WDObjet wdVAR_currServerData = new WDChaineA();
			WDObjet wdVAR_F_XML = new WDChaineA();
			WDObjet wdVAR_ok = new WDBooleen();
			WDObjet wdVAR_sForward = new WDChaineA();
			WDObjet wdVAR_sUserID = new WDChaineA();
			WDObjet wdVAR_m_Variant = new WDChaineA();
			WDObjet wdVAR_m_ind = new WDChaineA();
			WDObjet wdVAR_sIP = new WDChaineA();
			
			final WDObjet wdVAR_sRequest = WDParametre.traiterParametre(p_wdParametre1, 1, false, 19);
			
			
			GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("F_Response");
			GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
			
			
			wdVAR_currServerData.setValeur("");
			try
			{
				
				// Build the environment report sent back to the server
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("XML").getString());
				GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLnewdocument();
				GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Environment"));
				// The third argument is passed as true on every added node.
				GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("IMEA"), GWDPFreedom_Mobile.getInstance().vWD_gsDeviceAndroidID, new WDBooleen(true));
				
				// Storage sizes are reported only on a device, not when running in the simulator.
				if(WDAPIVM.enModeSimulateur().getBoolean() == false)
				{
					GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("StorageSpace"), WDAPINum.numeriqueVersChaine(WDAPISys.sysEspace(4)), new WDBooleen(true));
					GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("FreeStorageSpace"), WDAPINum.numeriqueVersChaine(WDAPISys.sysEspace(3)), new WDBooleen(true));
					
				}
				
				// The IP variable is never assigned in this method, so DeviceIP is always sent as
				// an empty string.
				GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("DeviceIP"), wdVAR_sIP, new WDBooleen(true));
				GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("ExeVersion"), GWDPFreedom_Mobile.getInstance().vWD_gsExeVersion, new WDBooleen(true));
				GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				
				
				// Append every parameter as a node named after its key
				IWDParcours parcours = null;
				// Walks the global parameter array; the index variable receives each key and is
				// used as the node name.
				parcours = WDParcoursFactory.pourTout(GWDPFreedom_Mobile.getInstance().vWD_garParams, wdVAR_m_Variant, wdVAR_m_ind, null, null, 0, 2);
				try
				{
					while(parcours.testParcours())
					{
						GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(wdVAR_m_ind, parcours.getVariableParcours(), new WDBooleen(true));
					}
				}
				finally
				{
					// Ends the enumeration even if adding a node throws, so the array is not left
					// mid-walk.
					if (parcours != null)
						parcours.finParcours();
				}
				
				wdVAR_F_XML.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_oXMLcreatestring());
				WDAPIVM.variableRAZ(GWDPFreedom_Mobile.getInstance().vWD_goXML);
				WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
				
				
				wdVAR_currServerData.setValeur(GWDCPGlobal.fWD_getNextTxID());
				// With no user logged in, the ID is the owner ID followed by the last saved user.
				if (GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opEgal("") )
					wdVAR_sUserID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsOwnerID.opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("LastUser"))));
				else
					wdVAR_sUserID.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsUserID);
				// Queues the report as an "f" message under a new transaction ID, answering the
				// given request; the forward value is always empty here.
				wdVAR_ok.setValeur(GWDCPGlobal.fWD_addToOutbound(wdVAR_sForward, new WDChaineA("f"), wdVAR_currServerData, wdVAR_sUserID, wdVAR_sRequest, new WDEntier4(0), wdVAR_F_XML));
				return wdVAR_ok;
			}
			catch(WDException __WD_globale)
			{
				// Any exception here, including one after the critical section began, is logged
				// and reported as false.
				GWDCPLogging.fWD_logToGeneralFile(((WDObjet)new WDChaineA("F_Response:EXCEPTION:")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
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
}
