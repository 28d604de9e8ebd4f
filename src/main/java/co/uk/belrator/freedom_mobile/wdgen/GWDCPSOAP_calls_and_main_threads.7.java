package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPISocket;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;

class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid
{
	private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

	public static WDObjet fWD_connectServerSocket(WDObjet wdParamServerName, WDObjet wdParamServerPort, WDObjet wdParamReceiveBuffer)
	{
		ms_instance.initExecProcGlobale("ConnectServerSocket");
		try
		{
			WDObjet bConnected = new WDBooleen();
			WDObjet bzConnect = new WDBuffer();
			WDObjet bzDiagXML = new WDBuffer();
			WDObjet bSocketResult = new WDBooleen();
			WDObjet zRec = new WDChaineA();
			WDBuffer bzRec = new WDBuffer();
			WDBuffer bzConnectData = new WDBuffer();
			WDObjet szType = new WDChaineA();
			WDChaineA szId = new WDChaineA();
			WDChaineA szSource = new WDChaineA();
			WDChaineA szDest = new WDChaineA();
			WDEntier4 nTranId = new WDEntier4();
			WDChaineA szData = new WDChaineA();
			WDObjet bPacketFound = new WDBooleen();
			WDObjet dtVal = new WDDate();
			WDObjet tmVal = new WDHeure();
			WDObjet nVal = new WDEntier4();
			WDObjet nTimeoutMS = new WDEntier4();
			WDObjet szStoredIP = new WDChaineA();

			WDObjet szServerName = WDParametre.traiterParametre(wdParamServerName, 1, false, 19);
			WDObjet szServerPort = WDParametre.traiterParametre(wdParamServerPort, 2, false, 19);
			WDObjet bzReceiveBuffer = WDParametre.traiterParametre(wdParamReceiveBuffer, 3, false, 30);

			GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("ConnectServerSocket");
			GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
			bConnected.setValeur(false);
			nTimeoutMS.setValeur(WDAPINum.max(new WDObjet[] {new WDEntier4(2000),WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Ack_Secs"))).opMult(1000)}));
			GWDPFreedom_Mobile.getInstance().vWD_gbConnected.setValeur(false);
			if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString()).opEgal(true))
			{
				GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("ConnectServerSocket: SocketClose");
				WDAPISocket.socketFerme(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString());
				GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("ConnectServerSocket");
			}
			// Keep the 6-character prefix of the socket name and increment its numeric suffix
			GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.setValeur(WDAPIChaine.gauche(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName, 6).opPlus(WDAPIChaine.val(WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName, 7, 10)).opPlus(1)));
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SocketConnect:Socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName), new WDEntier4(2));
			GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain.setValeur(GWDCPParams.fWD_paramValue(szServerName));
			szStoredIP.setValeur(GWDCPParams.fWD_paramValue(szServerName.opPlus("_IP")));
			// A numeric first label means the domain is already an IP address
			if (WDAPIChaine.val(WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain, 1, WDAPIChaine.position(GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain, new WDChaineA(".")).opMoins(1).getInt())).opSup(0))
			{
				GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain);
			}
			else
			{
				GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain);
				if (GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.opEgal("") )
				{
					GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.setValeur(GWDCPParams.fWD_paramValue(szServerName.opPlus("_IP")));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SocketConnect:").opPlus(szServerName).opPlus(":Stored IP:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsServerIP), new WDEntier4(2));
				}
				else
				{
					if (GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.opDiff(szStoredIP))
					{
						GWDCPGlobal.fWD_saveParam(szServerName.opPlus("_IP"), GWDPFreedom_Mobile.getInstance().vWD_gsServerIP);
					}
				}
			}
			if (GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.opEgal("") |GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.opEgal("\u0004") )
			{
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("SocketConnect:").opPlus(szServerName).opPlus(":").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain).opPlus(",no IP"), new WDEntier4(2));
				return new WDBooleen(false);
			}
			GWDPFreedom_Mobile.getInstance().vWD_gsServerPort.setValeur(GWDCPParams.fWD_paramValue(szServerPort));
			bConnected.setValeur(fWD_socketProcess(new WDChaineA("CONNECT"), bzConnectData));
			if (bConnected.getBoolean()) 
			{
				fWD_setStatusComms();
				if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString()).getBoolean())
				{
					WDAPISocket.socketChangeModeTransmission(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString(), 3);
					bzConnect.setValeur(fWD_formatPacket(new WDChaineA("C"), new WDChaineA(""), 
						GWDPFreedom_Mobile.getInstance().vWD_gsOwnerID.opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("LastUser"))).opPlus("|").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsDeviceAndroidID).opPlus("|").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("ConfigVersion"))).opPlus("|").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsOwnerID).opPlus("|").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gbLoggedOn).opPlus("|").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsPlatform).opPlus("|").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsExeVersion).opPlus("|").opPlus(WDAPISys.sysVersionAndroid(1))).getDonneeBinaire());
					bzDiagXML.setValeur(fWD_formatPacket(new WDChaineA("D"), new WDChaineA(":").opPlus(GWDCPGlobal.fWD_diagnosticXMLBuilder())).getDonneeBinaire());
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DiagnosticXMLBuilder").opPlus(bzDiagXML), new WDEntier4(4));
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ConnectServerSocket:Sending connect string: ").opPlus(bzConnect), new WDEntier4(3));
					bSocketResult.setValeur(fWD_socketProcess(new WDChaineA("WRITE"), bzConnect));
					if (!bSocketResult.getBoolean())
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ConnectServerSocket:Failed socket write"), new WDEntier4(2));
						bConnected.setValeur(false);
					}
					bSocketResult.setValeur(fWD_socketProcess(new WDChaineA("WRITE"), bzDiagXML));
					if (!bSocketResult.getBoolean())
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ConnectServerSocket:Failed socket write"), new WDEntier4(2));
						bConnected.setValeur(false);
					}
				}
				else
				{
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ConnectServerSocket:Failed socket no longer exists"), new WDEntier4(2));
					bConnected.setValeur(false);
				}
				WDAPIVM.chronoDebut(1);
				// Read until the connect acknowledgement arrives or the timeout expires
				while (WDAPIChaine.val(WDAPIVM.chronoValeur(1)).opInf(nTimeoutMS) & bConnected.getBoolean() )
				{
					bSocketResult.setValeur(fWD_socketProcess(new WDChaineA("READ"), bzRec));
					zRec.setValeur(bzRec);
					if (WDAPIChaine.taille(zRec).opSup(0))
					{
						bzReceiveBuffer.setValeur(bzReceiveBuffer.opPlus(zRec).getDonneeBinaire());
						WDAPIVM.chronoDebut(3);
					}
					bPacketFound.setValeur(fWD_extractNextPacket(bzReceiveBuffer, szType, szId, szSource, szDest, nTranId, szData));
					
					if (bPacketFound.getBoolean()) 
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Connect response:").opPlus(szType).opPlus(", ID:").opPlus(szId).opPlus(", Source:").opPlus(szSource).opPlus(", Dest:").opPlus(szDest).opPlus(", TranID:").opPlus(nTranId).opPlus(", Payload:").opPlus(szData), new WDEntier4(3));
						if (szType.opEgal("c")  & WDAPIChaine.gauche(szData, 1).opEgal("Y") )
						{
							nVal.setValeur(WDAPIChaine.val(WDAPIChaine.extraitChaine(szData, 2, new WDChaineA(","))));
							dtVal.setValeur(nVal);
							nVal.setValeur(WDAPIChaine.val(WDAPIChaine.extraitChaine(szData, 3, new WDChaineA(","))));
							tmVal.setValeur(nVal);
							if (WDAPIVM.enModeAndroid().getBoolean())
							{
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Comms connected, date:").opPlus(dtVal).opPlus(", time:").opPlus(tmVal).opPlus(" (not updated as Android)"), new WDEntier4(2));
							}
							return new WDBooleen(true);
						}
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ConnectServerSocket:Unexpected response packet type:").opPlus(szType), new WDEntier4(1));
					}
				}
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Timeout (").opPlus(WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Ack_Secs")))).opPlus(" seconds) waiting for response, MS expired:").opPlus(WDAPIChaine.val(WDAPIVM.chronoValeur(1))).opPlus(", receive buffer:").opPlus(WDAPIChaine.taille(bzReceiveBuffer)), new WDEntier4(2));
				return new WDBooleen(false);
			}
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Socket connection failed"), new WDEntier4(2));
			return new WDBooleen(false);
		}
		finally
		{
			finExecProcGlobale();
		}
	}




	public static WDObjet fWD_create_UpdateLogFromTask(WDObjet wdParamTaskIDSource, WDObjet wdParamNewUpdateText, WDObjet wdParamChangeText, WDObjet wdParamSourceID, WDObjet wdParamType)
	{
		ms_instance.initExecProcGlobale("Create_UpdateLogFromTask");
		try
		{
			WDObjet wdResultat = new WDBooleen();
			WDObjet nTaskIDSource = WDParametre.traiterParametre(wdParamTaskIDSource, 1, false, 8);
			WDObjet szNewUpdateText = WDParametre.traiterParametre(wdParamNewUpdateText, 2, false, 19);
			WDObjet szChangeText = WDParametre.traiterParametre(wdParamChangeText, 3, false, 19);
			WDObjet szSourceID = WDParametre.traiterParametre(wdParamSourceID, 4, false, 19);
			WDObjet szType = WDParametre.traiterParametre(wdParamType, 5, false, 19);

			GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("Create_UpdateLogFromTask");
			GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
			// Skip creation when an update log entry already exists for this task, transaction and source
			if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader").opSup(0))
			{
				WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("updatelog"), WDAPIHF.getRubriqueSansCasseNiAccent("taskid"), WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
				while (!WDAPIHF.hEnDehors().getBoolean())
				{
					if (WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("taskid").opEgal(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")) & WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("origtransactionid").opEgal(nTaskIDSource) & WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("sourceid").opEgal(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid")))
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Create_UpdateLogFromTask: TaskID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid")).opPlus(",OrigTransactionID:").opPlus(nTaskIDSource).opPlus(",SourceID:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid")).opPlus(", found a match:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("taskid")).opPlus("/").opPlus(WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("origtransactionid")).opPlus("/").opPlus(WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("sourceid")).opPlus(" (UpdateLog:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent(
							"updatelogid")).opPlus(")"), new WDEntier4(2));
						return new WDBooleen(true);
					}
					WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
				}
			}
			WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
			if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader").opSup(0))
			{
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("new_update").setValeur(szNewUpdateText);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("taskid").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"));
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext").setValeur(szChangeText);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype").setValeur(szType);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("destid").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid"));
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("sourceid").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid"));
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("origtransactionid").setValeur(nTaskIDSource);
			}
			else
			{
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("new_update").setValeur(szNewUpdateText);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("taskid").setValeur("");
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext").setValeur(szChangeText);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype").setValeur("I");
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("destid").setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsUserID);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("sourceid").setValeur(szSourceID);
				WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("origtransactionid").setValeur(nTaskIDSource);
			}
			wdResultat.setValeur(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("updatelog")));
			return wdResultat;
		}
		finally
		{
			finExecProcGlobale();
		}
	}
}
