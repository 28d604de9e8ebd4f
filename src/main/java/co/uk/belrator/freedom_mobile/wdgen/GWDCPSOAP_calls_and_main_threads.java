package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPISocket;
import fr.pcsoft.wdjava.api.WDAPISys;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.WDParcoursFactory;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;

class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid
{
private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

public WDProjet getProjet()
{
return GWDPFreedom_Mobile.getInstance();
}

public IWDEnsembleElement getEnsemble()
{
return GWDPFreedom_Mobile.getInstance();
}

public final static GWDCPSOAP_calls_and_main_threads getInstance()
{
return ms_instance;
}

public static void init()
{
ms_instance.initDeclarationCollection();
finDeclarationCollection();
}

public static void term()
{
ms_instance.initTerminaisonCollection();
finTerminaisonCollection();
}

public static void fWD_doSocketComms()
{
try
{
ms_instance.initExecProcGlobale("DoSocketComms");
try
{
WDObjet vWD_sOutEnvelope = new WDChaineA();
WDObjet vWD_bFlag = new WDBooleen();
WDObjet vWD_nTries = new WDEntier4();
WDObjet vWD_bTimeout = new WDBooleen();
WDObjet vWD_sSendBuffer = new WDBuffer();
WDObjet vWD_sTcpBuffer = new WDBuffer();
WDObjet vWD_sReadBuffer = new WDBuffer();
WDObjet vWD_sSaved = new WDBuffer();
WDObjet vWD_bNewEnvelope = new WDBooleen();
WDObjet vWD_bOK = new WDBooleen();
WDObjet vWD_nDur = new WDEntier4();
WDObjet vWD_sCmdParams = new WDChaineA();
WDObjet vWD_sCmdParams2 = new WDChaineA();
WDObjet vWD_sStartStatus = new WDChaineA();
WDObjet vWD_dtStart = new WDDateHeure();
WDObjet vWD_sCodeString = new WDChaineA();
WDObjet vWD_nSent = new WDEntier4();
WDObjet vWD_nRcvd = new WDEntier4();
WDObjet vWD_sStatus = new WDChaineA();
WDObjet vWD_nPlan = new WDEntier4();
WDObjet vWD_sReplyBuffer = new WDBuffer();
WDObjet vWD_nCounter = new WDEntier4();
WDObjet vWD_sError = new WDChaineA();
WDObjet vWD_sReadString = new WDChaineA();
WDObjet vWD_sResponseBuffer = new WDBuffer();
WDObjet vWD_sSource = new WDChaineA();
WDObjet vWD_sOwnerID = new WDChaineA();
WDObjet vWD_dtClose = new WDDateHeure();
WDObjet vWD_sNotification = new WDChaineA();
WDObjet vWD_sCmd = new WDChaineA();
WDChaineA vWD_sTxID = new WDChaineA();
WDChaineA vWD_sSrcID = new WDChaineA();
WDChaineA vWD_sDstID = new WDChaineA();
WDChaineA vWD_sPayload = new WDChaineA();
WDEntier4 vWD_nOrigTxID = new WDEntier4();
WDObjet vWD_nBeat = new WDEntier4();
WDObjet vWD_nAckSecs = new WDEntier4();
WDObjet vWD_nSockTimeout = new WDEntier4();
WDObjet vWD_nMaxBytes = new WDEntier4();
WDObjet vWD_nMaxRetries = new WDEntier4();
WDObjet vWD_nWaitTime = new WDEntier4();
WDObjet vWD_nShiftInterval = new WDEntier4();
WDObjet vWD_dtLastConnect = new WDDateHeure();
WDObjet vWD_dtGPRSStart = new WDDateHeure();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms");
GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
vWD_sOutEnvelope.setValeur("");
vWD_bFlag.setValeur(false);
vWD_nTries.setValeur(0);
vWD_bTimeout.setValeur(false);
vWD_bNewEnvelope.setValeur(false);
vWD_bOK.setValeur(false);
vWD_sCmdParams.setValeur("");
vWD_sCmdParams2.setValeur("");
vWD_sStartStatus.setValeur("Starting");
vWD_dtStart.setValeur(WDAPIDate.dateSys());
vWD_nSent.setValeur(0);
vWD_nRcvd.setValeur(0);
vWD_sStatus.setValeur("");
vWD_nPlan.setValeur(0);
vWD_sNotification.setValeur("");
vWD_nSockTimeout.setValeur(100);
vWD_nMaxBytes.setValeur(2048);
vWD_nMaxRetries.setValeur(3);
vWD_nWaitTime.setValeur(5000);
// Starting at -1 makes the first shift check below fire on the first pass, since any elapsed time
// exceeds it; after that the status bar is refreshed once per 1000 ms.
vWD_nShiftInterval.setValeur(-1);
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
WDAPIVM.chronoDebut(7);
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Initialise new comms thread"), new WDEntier4(1));
// Drop the signal of a previous comms thread, then create it again for this one
try
{
WDAPIThread.signalDetruit(GWDPFreedom_Mobile.vWD_gsCommsThread.getString());
}
catch(WDException vWD_ErreurThread)
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Initialise: EXCEPTION: ").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
}
finally
{
WDException.reset();
}
try
{
// Creating the signal fails the whole thread: it returns before setting the running flag, so the
// caller sees the comms thread as not running.
WDAPIThread.signalCree(GWDPFreedom_Mobile.vWD_gsCommsThread.getString(), 1, 1);
}
catch(WDException vWD_ErreurThread)
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Initialise: EXCEPTION: ").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
return;
}
finally
{
WDException.reset();
}
// Busy-waits in 10 ms steps until initialisation is flagged. Parameters read below are not valid
// before then, and nothing ends this wait other than that flag.
while (true)
{
if (GWDPFreedom_Mobile.vWD_gbInitialised.getBoolean())
{
break;
}
WDAPIThread.threadPause(new WDEntier4(10));
}
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo"))));
vWD_sOwnerID.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID")));
// Timer 3 measures the time since data was last received and drives the heartbeat; timer 5 paces
// the sound notification. Both start here so the first heartbeat and notification wait a full
// interval.
WDAPIVM.chronoDebut(3);
WDAPIVM.chronoDebut(5);
// Set only after setup succeeds and cleared only after the socket is closed at the end, so it
// covers exactly the life of the main loop.
GWDPFreedom_Mobile.vWD_gbCommsThreadRunning.setValeur(true);
try
{
// Each pass reads, processes and writes at most one step of each kind. The thread-identity check
// is repeated before each blocking or state-changing step, so a thread replaced by a newer one
// stops at the next check instead of completing a whole pass.
while (true)
{
if (GWDPFreedom_Mobile.vWD_gbWindowClosing.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Window closing, exiting thread"), new WDEntier4(1));
break;
}
WDChaine vWD_sCurrentThread = WDAPIThread.threadCourant();
// When another thread has been registered as the comms thread, this one must stop so two loops
// never share the same socket and buffers.
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: No longer current thread, terminating: ").opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
if (!GWDPFreedom_Mobile.vWD_gbInitialised.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Not initialised, terminating: ").opPlus(WDAPIThread.threadCourant()), new WDEntier4(1));
break;
}
// The heartbeat counter is bumped at many points in each pass so an observer can tell whether the
// thread is still moving, and roughly where it stopped.
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
vWD_nCounter.setValeur(vWD_nCounter.opPlus(1));
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: ThreadPause");
if (!GWDCPGlobal.fWD_appRunning().getBoolean())
{
break;
}
// Pause length depends on the current plane of the main window and on the user activity
vWD_nPlan.setValeur(GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN));
// On these planes of the main window, or while the user is busy, the loop sleeps 100 ms to leave
// more time to the interface. Otherwise it sleeps 10 ms on screens wider than 300 pixels and 50 ms
// on narrower ones.
if (vWD_nPlan.opEgal(6) | vWD_nPlan.opEgal(20) | vWD_nPlan.opEgal(12) | vWD_nPlan.opEgal(13))
{
WDAPIThread.threadPause(new WDEntier4(100));
}
else
{
if (GWDPFreedom_Mobile.vWD_gbUserBusy.getBoolean())
{
WDAPIThread.threadPause(new WDEntier4(100));
}
else
{
if (WDAPISys.sysXRes().opSup(300))
{
WDAPIThread.threadPause(new WDEntier4(10));
}
else
{
WDAPIThread.threadPause(new WDEntier4(50));
}
}
}
vWD_sOutEnvelope.setValeur("");
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDCPSOAP_calls_and_main_threads.fWD_setStatusComms(vWD_sStatus);
// Timer 7 paces the shift status refresh. Status 0 to 3 map to status bar levels 0, 3, 2 and 1 in
// that order; any other status leaves the bar unchanged.
if (GWDCPGlobal.fWD_returnDurationChronoMS(new WDEntier4(7)).opSup(vWD_nShiftInterval))
{
WDAPIVM.chronoDebut(7);
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(0))
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(0));
}
else
{
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(1))
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(3));
}
else
{
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(2))
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(2));
}
else
{
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(3))
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(1));
}
}
}
}
vWD_nShiftInterval.setValeur(1000);
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
// A close requested by the server resets the retry state and any pending ACK, then restarts the
// pass with continue. This lets the not-connected branch reconnect on the next pass instead of
// going on with a dead socket.
if (GWDPFreedom_Mobile.vWD_gbServerClosingSocket.getBoolean())
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Comms"), new WDChaineA("Closing..."), new WDEntier4(1));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closing socket in response to server request"), new WDEntier4(2));
vWD_nTries.setValeur(0);
vWD_bFlag.setValeur(false);
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketClose");
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
}
GWDPFreedom_Mobile.vWD_gbServerClosingSocket.setValeur(false);
continue;
}
// An application close leaves the loop. The socket is then closed after the loop, not here.
if (GWDPFreedom_Mobile.vWD_gsPendingAction.opEgal("CLOSE"))
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Comms"), new WDChaineA("Closing..."), new WDEntier4(1));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closing socket in response to application close"), new WDEntier4(2));
break;
}
if (GWDPFreedom_Mobile.vWD_gbLoggedOn.getBoolean())
{
if (WDAPIVM.chronoValeur(5).opSup(5000))
{
vWD_sStatus.setValeur("");
vWD_sNotification.setValeur("");
GWDCPGlobal.fWD_notifyUserSound(vWD_sNotification, vWD_sStatus);
WDAPIVM.chronoDebut(5);
}
if (vWD_sNotification.opEgal("TASK"))
{
vWD_sStatus.setValeur("New task(s)");
}
else
{
if (vWD_sNotification.opEgal("UPDATE"))
{
vWD_sStatus.setValeur("Updates");
}
}
}
// GPRS is dropped only when both limits are passed. For example, with no connect for 150 s and
// GPRS up for 400 s, 150 > 120 and 400 > 300, so it is dropped; with GPRS up for only 200 s it is
// kept.
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() & GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gsOwnerID.opDiff(""))
{
GWDCPGlobal.fWD_returnDuration(new WDChaineA("3"), vWD_dtLastConnect, GWDCPGlobal.fWD_nowString(), vWD_nDur);
if (vWD_nDur.opDiv(1000).opSup(120))
{
GWDCPGlobal.fWD_returnDuration(new WDChaineA("4"), vWD_dtGPRSStart, GWDCPGlobal.fWD_nowString(), vWD_nDur);
if (vWD_nDur.opDiv(1000).opSup(300))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("No connect for 2-minutes and GPRS connected for more than 5-minutes, dropping GPRS"), new WDEntier4(2));
GWDPFreedom_Mobile.vWD_gbGPRSActive.setValeur(false);
}
}
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
// The network link is closed before it is reopened, and any socket state is marked as gone,
// because a reopened link cannot carry the old socket.
if (!GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean())
{
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_closeNetworkConnection());
GWDPFreedom_Mobile.vWD_gbGPRSActive.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_openNetworkConnection());
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean())
{
vWD_dtGPRSStart.setValeur(GWDCPGlobal.fWD_nowString());
}
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
GWDPFreedom_Mobile.vWD_gbCommsSignedOn.setValeur(false);
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
if (GWDPFreedom_Mobile.vWD_gsOwnerID.opEgal(""))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms:Waiting for OwnerID"), new WDEntier4(2));
}
// Connecting needs all three: not connected, the link up, and a known OwnerID. Without an OwnerID
// the loop only logs and waits.
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() & GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gsOwnerID.opDiff(""))
{
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketExist");
// Any leftover socket under the same name is closed first so the new connection can reuse the
// name.
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketClose");
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
}
GWDPFreedom_Mobile.vWD_gbCommsSignedOn.setValeur(false);
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
vWD_nTries.setValeur(0);
vWD_bTimeout.setValeur(false);
vWD_sCodeString.setValeur("");
// The primary server is tried first. The second and third are tried only when their domain is
// non-empty and their port value is above zero, and the source string records whichever one
// succeeded.
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_connectServerSocket(new WDChaineA("DomainName"), new WDChaineA("PortNo"), vWD_sTcpBuffer));
// Fall back to the second, then the third server when they are configured
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
if (GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2")).opDiff("") & WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))).opSup(0))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Using opt2:").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))), new WDEntier4(2));
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_connectServerSocket(new WDChaineA("DomainName2"), new WDChaineA("PortNo2"), vWD_sTcpBuffer));
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))));
}
}
else
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("No opt2:").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))), new WDEntier4(2));
}
}
else
{
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo"))));
}
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
if (GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3")).opDiff("") & WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))).opSup(0))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Using opt3:").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))), new WDEntier4(2));
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_connectServerSocket(new WDChaineA("DomainName3"), new WDChaineA("PortNo3"), vWD_sTcpBuffer));
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))));
}
}
else
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("No opt3:").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))), new WDEntier4(2));
}
}
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
GWDPFreedom_Mobile.vWD_gbConnectFailed.setValeur(false);
vWD_dtLastConnect.setValeur(GWDCPGlobal.fWD_nowString());
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
// Drop a leading byte 4 from the buffer
if (WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1)).opEgal(4))
{
vWD_sTcpBuffer.setValeur(WDAPIChaine.milieu(vWD_sTcpBuffer, 2, 1000000).getDonneeBinaire());
}
}
else
{
GWDPFreedom_Mobile.vWD_gbConnectFailed.setValeur(true);
}
GWDCPSOAP_calls_and_main_threads.fWD_setStatusComms(vWD_sStatus);
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_bNewEnvelope.setValeur(false);
// Only one envelope is outstanding at a time: a new one is taken only when no ACK is awaited. Its
// reference is kept in the awaiting-ACK value, and timer 1 starts to measure the ACK wait.
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opEgal(""))
{
vWD_bNewEnvelope.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_getNextOutboundEnvelope(vWD_sOutEnvelope, vWD_sResponseBuffer));
if (vWD_bNewEnvelope.getBoolean())
{
vWD_nTries.setValeur(0);
vWD_sSendBuffer.setValeur(vWD_sSendBuffer.opPlus(vWD_sResponseBuffer).getDonneeBinaire());
vWD_sResponseBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur(vWD_sOutEnvelope);
WDAPIVM.chronoDebut(1);
}
else
{
// Nothing to send: send a heartbeat when the interval has passed or after a timeout
vWD_nBeat.setValeur(WDAPINum.max(new WDObjet[]{new WDEntier4(2000), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Beat_Secs"))).opMult(1000)}));
if (vWD_bTimeout.getBoolean() | WDAPIChaine.val(WDAPIVM.chronoValeur(3)).opSup(vWD_nBeat))
{
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: Creating heartbeat");
// When Beat_Size is above zero, the heartbeat is "H" padded with "x" to that length. Otherwise it
// is a plain "H", or a longer padded one after a failed try.
if (WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Beat_Size"))).opSup(0))
{
vWD_sResponseBuffer.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(WDAPIChaine.complete(new WDChaineA("H"), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Beat_Size"))).getInt(), new WDChaineA("x").getString())).getDonneeBinaire());
}
else
{
if (vWD_nTries.opSup(0))
{
vWD_sResponseBuffer.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(new WDChaineA("Hxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx")).getDonneeBinaire());
}
else
{
vWD_sResponseBuffer.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(new WDChaineA("H")).getDonneeBinaire());
}
}
vWD_sSendBuffer.setValeur(vWD_sSendBuffer.opPlus(vWD_sResponseBuffer).getDonneeBinaire());
vWD_bNewEnvelope.setValeur(true);
// "H" as the awaited reference lets a heartbeat reply clear it in the same way an ACK clears an
// envelope reference.
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("H");
WDAPIVM.chronoDebut(1);
}
}
}
}
vWD_sCurrentThread = WDAPIThread.threadCourant();
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: No longer current thread, terminating: ").opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sReadBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
vWD_sReadString.setValeur("");
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur(new WDChaineA("DoSocketComms: SocketRead START, timeout:").opPlus(vWD_nSockTimeout).opPlus(", max. bytes:").opPlus(vWD_nMaxBytes));
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("READ"), vWD_sReadBuffer));
// A failed read marks the connection as lost; whatever was read is still appended below.
if (!vWD_bOK.getBoolean())
{
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
}
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur(new WDChaineA("DoSocketComms: SocketRead DONE byte count:").opPlus(WDAPIChaine.taille(vWD_sReadBuffer)));
// Any received byte resets the retry count and the heartbeat timer, so an active link sends no
// heartbeats.
if (WDAPIChaine.taille(vWD_sReadBuffer).opSup(0))
{
vWD_nTries.setValeur(0);
WDAPIVM.chronoDebut(3);
vWD_sTcpBuffer.setValeur(vWD_sTcpBuffer.opPlus(vWD_sReadBuffer).getDonneeBinaire());
}
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
// A buffer must start with a known transaction type
boolean vWD_bHasData = WDAPIChaine.taille(vWD_sTcpBuffer).opSup(0);
// When the first byte is not one of the listed transaction types, the whole buffer is dropped,
// because packet boundaries can no longer be found in it.
if (vWD_bHasData & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() && WDAPIChaine.position(new WDChaineA("BATRMOoHxFsX0123456789"), WDAPIChaine.caract(WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1)).getInt())).opEgal(0))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: ERROR: Unknown transaction type at start of buffer, clearing buffer:").opPlus(WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1))), new WDEntier4(1));
vWD_sTcpBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
vWD_sSaved.setValeur(new WDChaineA("").getDonneeBinaire());
vWD_bOK.setValeur(false);
vWD_sCurrentThread = WDAPIThread.threadCourant();
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: No longer current thread, terminating: ").opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
vWD_bHasData = WDAPIChaine.taille(vWD_sTcpBuffer).opSup(0);
if (vWD_bHasData & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
// After extraction the buffer may again start with byte 4, which is removed as on connect.
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_extractNextPacket(vWD_sTcpBuffer, vWD_sCmd, vWD_sTxID, vWD_sSrcID, vWD_sDstID, vWD_nOrigTxID, vWD_sPayload));
if (WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1)).opEgal(4))
{
vWD_sTcpBuffer.setValeur(WDAPIChaine.milieu(vWD_sTcpBuffer, 2, 1000000).getDonneeBinaire());
}
if (vWD_bOK.getBoolean())
{
// Commands "A" and the digits are ACKs of outbound envelopes. The awaited reference is cleared
// whether the ACK succeeds or fails, so a failed ACK is never retried here.
if (WDAPIChaine.position(new WDChaineA("A0123456789"), vWD_sCmd).opSup(0))
{
vWD_sError.setValeur("");
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_processAckOfOutboundEnvelope(vWD_sError, vWD_sCmd, GWDPFreedom_Mobile.vWD_gsAwaitingAckRef));
if (vWD_bOK.getBoolean())
{
vWD_sOutEnvelope.setValeur("");
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
}
else
{
if (vWD_sError.opEgal(""))
{
vWD_sError.setValeur(new WDChaineA("Unknown error processing ACK:").opPlus(vWD_sCmd));
}
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ACK received, error:").opPlus(vWD_sError), new WDEntier4(2));
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
}
}
else
{
if (vWD_sCmd.opEgal("H"))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Received heartbeat response"), new WDEntier4(3));
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opEgal("H"))
{
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
}
}
else
{
vWD_sError.setValeur("");
vWD_sReplyBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_processInboundPacket(vWD_sError, vWD_sCmd, vWD_sTxID, vWD_sSrcID, vWD_sDstID, vWD_nOrigTxID, vWD_sPayload, vWD_sReplyBuffer));
// Errors from inbound processing are queued as an "M" message to the configured error destination,
// with at most the first 200 characters of the payload.
if (!vWD_bOK.getBoolean() && vWD_sError.opDiff(""))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Sending error message:").opPlus(vWD_sError), new WDEntier4(1));
GWDCPGlobal.fWD_addToOutbound(vWD_sError, new WDChaineA("M"), new WDChaineA("0"), GWDPFreedom_Mobile.vWD_gsUserID, GWDCPParams.fWD_paramValue(new WDChaineA("ErrorDestID")), vWD_nOrigTxID, new WDChaineA("ERROR:").opPlus(vWD_sError).opPlus("PAYLOAD:").opPlus(WDAPIChaine.gauche(vWD_sPayload, 200)));
}
if (WDAPIChaine.taille(vWD_sReplyBuffer).opSup(0))
{
vWD_sSendBuffer.setValeur(vWD_sSendBuffer.opPlus(vWD_sReplyBuffer).getDonneeBinaire());
vWD_sReplyBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
}
}
}
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
// Disconnect when the configured server/port or the owner changed
if (vWD_sSource.opDiff("") & vWD_sSource.opDiff(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo")))))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: My Test:").opPlus(vWD_sSource).opPlus(""), new WDEntier4(1));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Testing:  Server/port changed to:").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName"))).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo"))).opPlus(", BYE"), new WDEntier4(1));
GWDCPGlobal.fWD_saveParam(new WDChaineA("DomainName_IP"), new WDChaineA(""));
GWDPFreedom_Mobile.vWD_gbDisconnectRequest.setValeur(true);
}
if (vWD_sOwnerID.opDiff(GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID"))))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: OwnerID changed, calling ResetCommsConfig"), new WDEntier4(1));
GWDCPGlobal.fWD_resetCommsConfig();
vWD_sOwnerID.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID")));
GWDPFreedom_Mobile.vWD_gbDisconnectRequest.setValeur(true);
}
// A "B" packet is queued before the write below so the server is told of the disconnect. The
// connection is then dropped after a 150 ms pause, and the request stays pending until a connected
// pass handles it.
if (GWDPFreedom_Mobile.vWD_gbDisconnectRequest.getBoolean())
{
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sSendBuffer.setValeur(vWD_sSendBuffer.opPlus(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(new WDChaineA("B"))).getDonneeBinaire());
}
}
vWD_sCurrentThread = WDAPIThread.threadCourant();
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: No longer current thread, terminating: ").opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() & WDAPIChaine.taille(vWD_sSendBuffer).opSup(0))
{
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketWrite");
// The send buffer is emptied whether or not the write succeeds. A failed write also marks the
// connection as lost, so unsent data is not kept across reconnects.
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("WRITE"), vWD_sSendBuffer));
if (!vWD_bOK.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Failed send:").opPlus(vWD_sSendBuffer), new WDEntier4(2));
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
vWD_sSendBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
else
{
vWD_sSendBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
}
vWD_bTimeout.setValeur(false);
if (GWDPFreedom_Mobile.vWD_gbDisconnectRequest.getBoolean())
{
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
WDAPIThread.threadPause(new WDEntier4(150));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Disconnect request processed"), new WDEntier4(2));
GWDPFreedom_Mobile.vWD_gbDisconnectRequest.setValeur(false);
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
}
}
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opDiff(""))
{
// The ACK wait is at least 2000 ms. For example, Ack_Secs 10 gives 10000 ms. On timeout the try
// count rises and the timeout flag forces a heartbeat on the next pass.
vWD_nAckSecs.setValeur(WDAPINum.max(new WDObjet[]{new WDEntier4(2000), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Ack_Secs"))).opMult(1000)}));
if (WDAPIChaine.val(WDAPIVM.chronoValeur(1)).opSup(vWD_nAckSecs))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms:Timeout waiting for ACK:").opPlus(WDAPIChaine.val(WDAPIVM.chronoValeur(1))).opPlus(">").opPlus(vWD_nAckSecs).opPlus(", awaiting ACK of:").opPlus(GWDPFreedom_Mobile.vWD_gsAwaitingAckRef), new WDEntier4(4));
vWD_nTries.setValeur(vWD_nTries.opPlus(1));
vWD_bTimeout.setValeur(true);
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
WDAPIVM.chronoDebut(2);
}
}
}
boolean vWD_bConnected = GWDPFreedom_Mobile.vWD_gbConnected.getBoolean();
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opDiff("") & vWD_bConnected)
{
// MaxRetries is at least 1. When tries reach it, the connection is dropped and the next pass
// reconnects.
vWD_nMaxRetries.setValeur(WDAPINum.max(new WDObjet[]{new WDEntier4(1), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("MaxRetries")))}));
if (vWD_nTries.opSupEgal(vWD_nMaxRetries))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Too may retries (").opPlus(vWD_nTries).opPlus(">=").opPlus(vWD_nMaxRetries).opPlus("), restarting socket. Awaiting:").opPlus(GWDPFreedom_Mobile.vWD_gsAwaitingAckRef), new WDEntier4(2));
vWD_nTries.setValeur(0);
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
}
}
}
}
catch(WDException vWD_ErreurBoucle)
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: While , EXCEPTION:  ").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
}
finally
{
WDException.reset();
}
try
{
// The graceful close handshake is never run: the condition ends with "& false"
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean() & false)
{
vWD_sSendBuffer.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(new WDChaineA("B")).getDonneeBinaire());
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketWrite: Closing");
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("WRITE"), vWD_sSendBuffer));
if (vWD_bOK.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Closing socket with: buffer size: ").opPlus(WDAPIChaine.taille(vWD_sSendBuffer)).opPlus(" , SUCCESS"), new WDEntier4(2));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Waiting for socket close"), new WDEntier4(2));
vWD_dtClose.setValeur(GWDCPGlobal.fWD_nowString());
vWD_nDur.setValeur(0);
while (vWD_nDur.opInf(1000))
{
if (!WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean() || !GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("READ"), vWD_sReadBuffer).getBoolean())
{
break;
}
GWDCPGlobal.fWD_returnDuration(new WDChaineA("5"), vWD_dtClose, GWDCPGlobal.fWD_nowString(), vWD_nDur);
}
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketClose: Closing");
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closed socket"), new WDEntier4(2));
}
}
else
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Closing socket with: buffer size: ").opPlus(WDAPIChaine.taille(vWD_sSendBuffer)).opPlus(" , SOCKET DEAD"), new WDEntier4(2));
}
}
else
{
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Closed socket"), new WDEntier4(2));
}
}
}
catch(WDException vWD_ErreurFermeture)
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closing socket , EXCEPTION:  ").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
}
finally
{
WDException.reset();
}
// These are cleared after the socket close attempt, even when that attempt fails, so other code
// never sees a running thread with no loop behind it.
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
GWDPFreedom_Mobile.vWD_gbCommsThreadRunning.setValeur(false);
// When the application is no longer running, the main window is closed from here after comms have
// stopped.
if (!GWDCPGlobal.fWD_appRunning().getBoolean())
{
GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_runClose();
}
}
finally
{
finExecProcGlobale();
}
}
catch(Throwable undeclared$)
{
throw rethrow$(undeclared$);
}
}

  
  public static WDObjet fWD_getNextOutboundEnvelope(WDObjet vWD_pPacketID, WDObjet vWD_pReturnEnvelope)
  {
    ms_instance.initExecProcGlobale("GetNextOutboundEnvelope");
      try
      {
        WDObjet vWD_bSuccess = new WDBooleen();

        /* WLangage local vars for simulating pass by reference */
        vWD_pPacketID = WDParametre.traiterParametre(vWD_pPacketID, 1, false, 19);
        vWD_pReturnEnvelope = WDParametre.traiterParametre(vWD_pReturnEnvelope, 2, false, 30);
        /* end */

        // Set the last process called for debug purposes
        GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("GetNextOutboundEnvelope");
        // Log entry to allow confirmation of relative order of log entries
        GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
        // In case we return false...
        vWD_bSuccess.setValeur(false);
        
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:Connected:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gbConnected).opPlus(",SignedOn:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn).opPlus(",User:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsUserID), new WDEntier4(4));
        
        // If not connected exit with failure.
        if(!(GWDPFreedom_Mobile.getInstance().vWD_gbConnected.getBoolean()))
        {
          return(new WDBooleen(false));
        }
        
        // Nothing goes out until a configuration version is known
        if (WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("ConfigVersion"))).opEgal(0))
        {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("No outbound as no ConfigVersion"), new WDEntier4(1));
          return(new WDBooleen(false));
        }
        
        /*	Sign-on outbound packet needed	*/
        if(!GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() & GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opDiff(""))
        {
          // SignOn envelope 
          vWD_bSuccess.setValeur(fWD_getSignonEnvelope(vWD_pPacketID, vWD_pReturnEnvelope));
          if(vWD_bSuccess.getBoolean())
          {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:Generated GetSignonEnvelope envelope"), new WDEntier4(4));
          }
          return(vWD_bSuccess); /* true if successful */
        }
        
        if(GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() & GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opEgal(""))
        {
          // SignOff envelope 
          vWD_bSuccess.setValeur(fWD_getSignoffEnvelope(vWD_pPacketID, vWD_pReturnEnvelope));
          if(vWD_bSuccess.getBoolean())
          {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:Generated GetSignoffEnvelope envelope"), new WDEntier4(4));
          }
          // Mark as signed off 
          GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.setValeur(false);
          // Set flag indicating invalid logon details 
          GWDPFreedom_Mobile.getInstance().vWD_gbInvalidLogonDetails.setValeur(true);
          return(vWD_bSuccess); /* true if successful */
        }
        
        // If signed on then try to get next outbound packet 
        if(GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() && fWD_getNextDatabaseEnvelope(vWD_pPacketID , vWD_pReturnEnvelope).getBoolean())
        {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:GetNextDatabaseEnvelope:SUCCESS"), new WDEntier4(4));
          return new WDBooleen(true);
        }
        
        // Else try get next file envelope to send
        if(fWD_getNextFileEnvelope(vWD_pPacketID, vWD_pReturnEnvelope).getBoolean())
        {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:GetNextFileEnvelope:SUCCESS"), new WDEntier4(3));
          return new WDBooleen(true);
        }
        
        // Nothing to send 
        return new WDBooleen(false);
      }
      finally
      {
        finExecProcGlobale();
      }
    }

  public static WDObjet fWD_processInboundPacket(WDObjet vWD_pError, WDObjet vWD_pPacketType, WDObjet vWD_pTxID, WDObjet vWD_pSourceID, WDObjet vWD_pDestID, WDObjet vWD_pOrigTxID, WDObjet vWD_pPayload, WDObjet vWD_pAckOut)
  {
    ms_instance.initExecProcGlobale("ProcessInboundPacket");
      try
      {
        WDObjet vWD_bAction = new WDBooleen();

        /* WLangage local vars for simulating pass by reference */
        vWD_pError = WDParametre.traiterParametre(vWD_pError, 1, false, 19);
        vWD_pPacketType = WDParametre.traiterParametre(vWD_pPacketType, 2, false, 19);
        vWD_pTxID = WDParametre.traiterParametre(vWD_pTxID, 3, false, 19);
        vWD_pSourceID = WDParametre.traiterParametre(vWD_pSourceID, 4, false, 19);
        vWD_pDestID = WDParametre.traiterParametre(vWD_pDestID, 5, false, 19);
        vWD_pOrigTxID = WDParametre.traiterParametre(vWD_pOrigTxID, 6, false, 8);
        vWD_pPayload = WDParametre.traiterParametre(vWD_pPayload, 7, false, 19);
        vWD_pAckOut = WDParametre.traiterParametre(vWD_pAckOut, 8, false, 30);
        /* end */
        
        // Set the last process called for debug purposes
        GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("ProcessInboundPacket");
        // Log entry to allow confirmation of relative order of log entries
        GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
        
        // Process packets depending on type

        if(vWD_pPacketType.opEgal("s"))
        {
          // Sign-on response 
          if(vWD_pPayload.opEgal("Y"))
          {
            // Signed on
            if(GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opDiff(""))
            {
              GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.setValeur(true);
              GWDPFreedom_Mobile.getInstance().vWD_gbInvalidLogonDetails.setValeur(false);
              // Never synced before 
              GWDPFreedom_Mobile.getInstance().vWD_gnTaskUpdateCount.setValeur(0);
              GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessInboundPacket:Processed s/signon"), new WDEntier4(4));
            }
          }
          else
          {
            // Sign-on rejected 
            GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.setValeur(false);
            // Reason is the first '|' separated part of the payload 
            GWDPFreedom_Mobile.getInstance().vWD_gsRegReason.setValeur(WDAPIChaine.extraitChaine(vWD_pPayload, 1, new WDChaineA("|")));
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessInboundPacket:Failure reason:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsRegReason).opPlus(" (length ").opPlus(WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_gsRegReason)).opPlus(")"), new WDEntier4(4));
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessInboundPacket:Failure payload:").opPlus(vWD_pPayload), new WDEntier4(4));
            // Add some detail if none sent 
            if(WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_gsRegReason).opInfEgal(1))
            {
              GWDPFreedom_Mobile.getInstance().vWD_gsRegReason.setValeur("Logon details not valid");
            }
            else
            {
              GWDPFreedom_Mobile.getInstance().vWD_gsRegReason.setValeur(WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsRegReason, 3));
            }
            GWDPFreedom_Mobile.getInstance().vWD_gsUserID.setValeur("");
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessInboundPacket:Processed s/signon - REJECTED"), new WDEntier4(4));
            // Set flag indicating invalid logon details
            GWDPFreedom_Mobile.getInstance().vWD_gbInvalidLogonDetails.setValeur(true);
          }
          // Remove this "awaiting ack" as we've got the response to the signon now
          if(WDAPIChaine.position(GWDPFreedom_Mobile.getInstance().vWD_gsAwaitingAckRef, new WDChaineA("S/")).opEgal(1))
          {
            GWDPFreedom_Mobile.getInstance().vWD_gsAwaitingAckRef.setValeur("");
          }
        }
        else
         if(vWD_pPacketType.opEgal("o"))
         {
          // Ack of the signoff
          if(GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opEgal(""))
          {
            // Signed off 
            GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.setValeur(false);
            GWDPFreedom_Mobile.getInstance().vWD_gbInvalidLogonDetails.setValeur(true);
          }

          if(WDAPIChaine.position(GWDPFreedom_Mobile.getInstance().vWD_gsAwaitingAckRef, new WDChaineA("O/")).opEgal(1))
          {
            GWDPFreedom_Mobile.getInstance().vWD_gsAwaitingAckRef.setValeur("");
          }	
      }
      else
       if(vWD_pPacketType.opEgal("B"))
       {
        // Server is closing the socket
        GWDPFreedom_Mobile.getInstance().vWD_gbServerClosingSocket.setValeur(true);
        GWDPFreedom_Mobile.getInstance().vWD_gbConnected.setValeur(false);
      }
    else
     if(vWD_pPacketType.opEgal("T"))
     {
      // Process the transaction packet
      vWD_bAction.setValeur(fWD_processNewTransaction(vWD_pError, vWD_pPacketType, vWD_pTxID, vWD_pSourceID, vWD_pDestID, vWD_pOrigTxID, vWD_pPayload, vWD_pAckOut));
      return vWD_bAction;
    }
          else
           if(vWD_pPacketType.opEgal("F"))
           {
            // We process configuration details separately 
            vWD_bAction.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_f_Configuration(vWD_pError, vWD_pPacketType, vWD_pTxID, vWD_pSourceID, vWD_pDestID, vWD_pOrigTxID, vWD_pPayload, vWD_pAckOut));
            return vWD_bAction;
          }
        else
         if(vWD_pPacketType.opEgal("X"))
         {
          // Disconnect request
          GWDPFreedom_Mobile.getInstance().vWD_gbDisconnectRequest.setValeur(true);
          // Acknowledge the X packet
          vWD_pAckOut.setValeur(fWD_formatPacket(WDAPIChaine.droite(vWD_pTxID, 1)).getDonneeBinaire());
          return new WDBooleen(true);
        }
      else
      {
        // Unknown inbound packet type 
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ERROR:ProcessInboundPacket:Unknown packet type of:").opPlus(vWD_pPacketType).opPlus(", sourceID:").opPlus(vWD_pSourceID).opPlus(",DestID:").opPlus(vWD_pDestID).opPlus(",payload:").opPlus(vWD_pPayload), new WDEntier4(1));
      }
      
      return new WDBooleen(true);
      }
      finally
      {
        finExecProcGlobale();
      }
    }

  public static WDObjet fWD_processAckOfOutboundEnvelope(WDObjet vWD_pAckStatus, WDObjet vWD_pAckSourceID, WDObjet vWD_pThisID)
  {
    ms_instance.initExecProcGlobale("ProcessAckOfOutboundEnvelope");
      try
      {
        WDObjet vWD_bAction = new WDBooleen();
        WDObjet vWD_sType = new WDChaineA();
        WDObjet vWD_sID = new WDChaineA();
        WDObjet vWD_sExpectedID = new WDChaineA();

        /* WLangage local vars for simulating pass by reference */
        vWD_pAckStatus = WDParametre.traiterParametre(vWD_pAckStatus, 1, false, 19);
        vWD_pAckSourceID = WDParametre.traiterParametre(vWD_pAckSourceID, 2, false, 19);
        vWD_pThisID = WDParametre.traiterParametre(vWD_pThisID, 3, false, 19);
        /* end */
        
        // Set the last process called for debug purposes
        GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("ProcessAckOfOutboundEnvelope");
        // Log entry to allow confirmation of relative order of log entries
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessAckOfOutboundEnvelope: Proc"), new WDEntier4(4));
           
        vWD_bAction.setValeur(false);
        
        /* Process acknowledgement of our D (database) and F (file) envelopes.
        The awaiting ack reference has the form type/id/expected id */
      
        vWD_sType.setValeur(WDAPIChaine.extraitChaine(vWD_pThisID, 1,  new WDChaineA("/") ));
        vWD_sID.setValeur(WDAPIChaine.extraitChaine(vWD_pThisID, 2,  new WDChaineA("/") ));
        vWD_sExpectedID.setValeur(WDAPIChaine.extraitChaine(vWD_pThisID, 3,  new WDChaineA("/") ));

        // "\u0004" is what the extraction returns for a missing part
        boolean vWD_bMissingPart = vWD_sType.opEgal("") | vWD_sType.opEgal("\u0004") | vWD_sID.opEgal("") | vWD_sID.opEgal("\u0004")
                | vWD_sExpectedID.opEgal("") | vWD_sExpectedID.opEgal("\u0004");
        if (vWD_pAckSourceID.opDiff(vWD_sExpectedID) | vWD_bMissingPart)
        {
          vWD_pAckStatus.setValeur(new WDChaineA("ACK of:").opPlus(vWD_pAckSourceID).opPlus(" ignored as doesn't match awaiting ack:").opPlus(vWD_pThisID));
          return(new WDBooleen(false));
        }
      
        /* If we're here then it is a message we are expecting to be acked at this point so confirm the ACK */
      
        GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessAckOfOutboundEnvelope: Type:").opPlus(vWD_sType).opPlus(", ref:").opPlus(vWD_sID), new WDEntier4(2));
      
        if(vWD_sType.opEgal("D"))
        {
          // Delete the acknowledged record from the outbound file, inside a critical section guarding changes to it 
          WDAPIThread.sectionCritiqueDebut( new WDChaineA("ModifyOutbound").getString() );
          WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("outbound"));
          vWD_bAction.setValeur(WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("outbound"), WDAPIHF.getRubriqueSansCasseNiAccent("idoutbound"), vWD_sID));
          
          if(vWD_bAction.getBoolean())
          {
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessAckOfOutboundEnvelope: Deleting record:").opPlus(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("idoutbound")), new WDEntier4(2));
            vWD_bAction.setValeur(WDAPIHF.hSupprime(WDAPIHF.getFichierSansCasseNiAccent("outbound")));
            if(!(vWD_bAction.getBoolean()))
            {
            vWD_pAckStatus.setValeur(new WDChaineA("DB:Failed to delete outbound ack for:").opPlus(vWD_pThisID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
            }
          }   
          else
          {
          if((WDAPIHF.hErreur().opDiff(0)))
          {
            vWD_pAckStatus.setValeur(new WDChaineA("DB: Failed to find outbound for ack:").opPlus(vWD_pThisID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
              GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ERROR:").opPlus(vWD_pAckStatus), new WDEntier4(2));
              WDAPIThread.sectionCritiqueFin( new WDChaineA("ModifyOutbound").getString() );
              return new WDBooleen(false); // false on error
          }
          else
          {
              GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ProcessAckOfOutboundEnvelope: Unable to delete record, not found!"), new WDEntier4(2));
              vWD_bAction.setValeur(true);
          }
          }
          WDAPIThread.sectionCritiqueFin( new WDChaineA("ModifyOutbound").getString() );		
          return  vWD_bAction;
        }
        else
         if(vWD_sType.opEgal("F"))
         {
          // Try to delete the file
          if(!WDAPIFichier.fFichierExiste(GWDPFreedom_Mobile.getInstance().vWD_gsOutboundFileDirectory.opPlus( vWD_sID).getString()).getBoolean()) // No file 
          {
           vWD_bAction.setValeur(true);
           return(vWD_bAction);
             }
          vWD_bAction.setValeur(WDAPIFichier.fSupprime(GWDPFreedom_Mobile.getInstance().vWD_gsOutboundFileDirectory.opPlus( vWD_sID).getString(), 8));
          
          if(vWD_bAction.getBoolean())
          {
            return(vWD_bAction); // Deleted
          }
          else
          {
          vWD_pAckStatus.setValeur(new WDChaineA("FILE: Failed to delete outbound file:").opPlus(vWD_pThisID).opPlus(":").opPlus(WDAPIHF.hErreurInfo()));
              GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ERROR:").opPlus(vWD_pAckStatus), new WDEntier4(2));
              return new WDBooleen(false); // false 
          }
        }
        else
        {
            GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Processing ACK, unknown envelope type of:").opPlus(vWD_sType), new WDEntier4(1));
            vWD_pAckStatus.setValeur(new WDChaineA("Processing ACK, unknown envelope type of:").opPlus(vWD_sType));
            vWD_bAction.setValeur(false);
            return  vWD_bAction;
        }
          }
          finally
          {
          finExecProcGlobale();
          }
        }

  public static WDObjet fWD_processNewTransaction(WDObjet vWD_pError, WDObjet vWD_pPacketType, WDObjet vWD_pTxID, WDObjet vWD_pSourceID, WDObjet vWD_pDestID, WDObjet vWD_pOrigTxID, WDObjet vWD_pPayload, WDObjet vWD_pAckOut)
  {
    ms_instance.initExecProcGlobale("ProcessNewTransaction");
      try
      {
        WDObjet vWD_sMsg = new WDChaineA();
        WDObjet vWD_bAction = new WDBooleen();

        /* WLangage local vars for simulating pass by reference */
        vWD_pError = WDParametre.traiterParametre(vWD_pError, 1, false, 19);
        vWD_pPacketType = WDParametre.traiterParametre(vWD_pPacketType, 2, false, 19);
        vWD_pTxID = WDParametre.traiterParametre(vWD_pTxID, 3, false, 19);
        vWD_pSourceID = WDParametre.traiterParametre(vWD_pSourceID, 4, false, 19);
        vWD_pDestID = WDParametre.traiterParametre(vWD_pDestID, 5, false, 19);
        vWD_pOrigTxID = WDParametre.traiterParametre(vWD_pOrigTxID, 6, false, 8);
        vWD_pPayload = WDParametre.traiterParametre(vWD_pPayload, 7, false, 19);
        vWD_pAckOut = WDParametre.traiterParametre(vWD_pAckOut, 8, false, 30);
        /* end */
        
        // Set the last process called for debug purposes
        GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("ProcessNewTransaction");
        // Log entry to allow confirmation of relative order of log entries
        GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
          
        vWD_sMsg.setValeur("");
      
        // Process a new TASK packet. If it has the same packet reference as the last one received then just ack it again
        
        if(vWD_pPayload.opDiff(""))
        {
          WDObjet vWD_sPacketType = WDAPIChaine.majuscule(vWD_pPacketType);
          if(vWD_sPacketType.opEgal("TASK") || vWD_sPacketType.opEgal("T"))
          {
          if(vWD_pTxID.opEgal(GWDPFreedom_Mobile.getInstance().vWD_gsLastPacketID) & GWDPFreedom_Mobile.getInstance().vWD_gsLastPacketID.opDiff(""))
          {
            /* same as last time so only ack it */	
            vWD_pAckOut.setValeur(fWD_formatPacket(WDAPIChaine.droite(vWD_pTxID, 1)).getDonneeBinaire());
            return new WDBooleen(true);
          }
           	vWD_bAction.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_t_Transaction_TASK(vWD_pError, vWD_pPacketType, vWD_pTxID, vWD_pSourceID, vWD_pDestID, vWD_pOrigTxID, vWD_pPayload));
           	
              if(vWD_bAction.getBoolean())
              {
                vWD_pAckOut.setValeur(fWD_formatPacket(WDAPIChaine.droite(vWD_pTxID, 1)).getDonneeBinaire());
              GWDPFreedom_Mobile.getInstance().vWD_gsLastPacketID.setValeur(vWD_pTxID);
              return vWD_bAction;
              }
              vWD_pAckOut.setValeur(fWD_formatPacket(new WDChaineA("E"), new WDChaineA(""), vWD_pError).getDonneeBinaire()); // Send E format ack if processing failed
              return vWD_bAction;
        }
      }

        // No payload or not a TASK packet 
        vWD_pError.setValeur("Empty payload or unknown packet type");
        vWD_pAckOut.setValeur(fWD_formatPacket(new WDChaineA("E"), new WDChaineA(""), vWD_pError).getDonneeBinaire()); // Send E format ack
        return new WDBooleen(false);
      }
      finally
      {
        finExecProcGlobale();
      }
    }
  


    public static WDObjet fWD_getSignonEnvelope(WDObjet vWD_psPacketID, WDObjet vWD_pbOutput)
    {
        ms_instance.initExecProcGlobale("GetSignonEnvelope");
        try
        {
            WDObjet prm_psPacketID = WDParametre.traiterParametre(vWD_psPacketID, 1, false, 19);
            WDObjet prm_pbOutput = WDParametre.traiterParametre(vWD_pbOutput, 2, false, 30);
            GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("GetSignonEnvelope");
            GWDCPLogging.fWD_logToGeneralFile(
                    GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"),
                    new WDEntier4(4));
            prm_psPacketID.setValeur(new WDChaineA("S/").opPlus(GWDPFreedom_Mobile.vWD_gsUserID));
            // Sign-on payload: user|password|logged-on flag|comms version
            WDObjet gsSignon = GWDPFreedom_Mobile.vWD_gsUserID.opPlus("|");
            gsSignon = gsSignon.opPlus(GWDPFreedom_Mobile.vWD_gsPassword).opPlus("|");
            gsSignon = gsSignon.opPlus(GWDPFreedom_Mobile.vWD_gbLoggedOn).opPlus("|");
            prm_pbOutput.setValeur(fWD_formatPacket(
                    new WDChaineA("S"),
                    new WDChaineA(""),
                    gsSignon.opPlus(GWDPFreedom_Mobile.vWD_gsCommsVersion))
                            .getDonneeBinaire());
            GWDCPLogging.fWD_logToGeneralFile(
                    new WDChaineA("Sign-on generated:UserID:").opPlus(GWDPFreedom_Mobile.vWD_gsUserID).opPlus(" (password), gave a buffer of:").opPlus(WDAPIChaine.taille(prm_pbOutput)),
                    new WDEntier4(2));
            return new WDBooleen(true);
        }
        finally
        {
             finExecProcGlobale();
        }
    }

    public static WDObjet fWD_getNextDatabaseEnvelope(WDObjet vWD_psPacketID, WDObjet vWD_pbOutput)
    {
        ms_instance.initExecProcGlobale("GetNextDatabaseEnvelope");
        try
        {
            WDObjet gbFound = new WDBooleen();
            WDObjet gsPayload = new WDChaineA();
            WDObjet gsTxType = new WDChaineA();
            WDObjet gsSourceID = new WDChaineA();
            WDObjet gsDestID = new WDChaineA();
            WDObjet gsPacketHeader = new WDChaineA();
            WDObjet prm_psPacketID = WDParametre.traiterParametre(vWD_psPacketID, 1, false, 19);
            WDObjet prm_pbOutput = WDParametre.traiterParametre(vWD_pbOutput, 2, false, 30);
            GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("GetNextDatabaseEnvelope");
            GWDCPLogging.fWD_logToGeneralFile(
                    GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"),
                    new WDEntier4(4));
            gbFound.setValeur(false);
            prm_pbOutput.setValeur(new WDChaineA("").getDonneeBinaire());
            WDAPIThread.sectionCritiqueDebut(new WDChaineA("ModifyOutbound").getString());
            WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("outbound"), WDAPIHF.getRubriqueSansCasseNiAccent("idoutbound"));
            if (!WDAPIHF.hEnDehors().getBoolean())
            {
                gsPayload.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("payload"));
                gsTxType.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("txtype"));
                if (gsTxType.opEgal("TASK"))
                {
                    gsTxType.setValeur("T");
                }
                else
                {
                    if (gsTxType.opEgal("RECD"))
                    {
                        gsTxType.setValeur("T");
                    }
                }
                gsSourceID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("sourceid"));
                gsDestID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("destid"));
                if (gsDestID.opEgal(GWDPFreedom_Mobile.vWD_gsUserID))
                {
                    gsSourceID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("destid"));
                    gsDestID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("sourceid"));
                    GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GetNextDatabaseEnvelope:ERROR:Source and dest are the wrong way around, so swapped them"),
                            new WDEntier4(1));
                }
                if (gsDestID.opEgal(""))
                {
                    WDAPIDialogue.info(new WDChaineA("Blank destination ID replaced with CSLSERVER").getString());
                    GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GetNextDatabaseEnvelope:ERROR:Blank destination ID replaced with CSLSERVER"),
                            new WDEntier4(1));
                    gsDestID.setValeur("CSLSERVER");
                }
                gsPacketHeader.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("idoutbound").opPlus("|").opPlus(gsSourceID).opPlus("|").opPlus(gsDestID));
                if (WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("origtransactionid").opSup(0))
                {
                    gsPacketHeader.setValeur(gsPacketHeader.opPlus("|").opPlus(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("origtransactionid")));
                }
                prm_pbOutput.setValeur(
                        fWD_formatPacket(
                                gsTxType,
                                gsPacketHeader,
                                gsPayload)
                                .getDonneeBinaire());
                prm_psPacketID.setValeur(new WDChaineA("D/").opPlus(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("idoutbound")).opPlus("/").opPlus(WDAPIChaine.droite(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("idoutbound"),1)));
                GWDCPLogging.fWD_logToGeneralFile(
                        new WDChaineA("Database packet:").opPlus(prm_psPacketID).opPlus(", gave a buffer of:").opPlus(WDAPIChaine.taille(prm_pbOutput)),
                        new WDEntier4(3));
                gbFound.setValeur(true);
            }
            WDAPIThread.sectionCritiqueFin(new WDChaineA("ModifyOutbound").getString());
            return gbFound;
        }
        finally
        {
             finExecProcGlobale();
        }
    }

    public static WDObjet fWD_getNextFileEnvelope(WDObjet vWD_psPacketID, WDObjet vWD_pbOutput)
    {
        ms_instance.initExecProcGlobale("GetNextFileEnvelope");
        try
        {
            WDObjet gbFound = new WDBooleen();
            WDObjet gsFileName = new WDChaineA();
            WDObjet giFileH = new WDEntier4();
            WDObjet gbFileContents = new WDBuffer();
            WDObjet gsFileList = new WDChaineA();
            WDVarNonAllouee gsNotAllocated = WDVarNonAllouee.ref;
            WDObjet giOutstandingFiles = new WDEntier4();
            WDObjet prm_psPacketID = WDParametre.traiterParametre(vWD_psPacketID, 1, false, 19);
            WDObjet prm_pbOutput = WDParametre.traiterParametre(vWD_pbOutput, 2, false, 30);
            GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("GetNextFileEnvelope");
            GWDCPLogging.fWD_logToGeneralFile(
                    new WDChaineA("GetNextFileEnvelope: Proc"),
                    new WDEntier4(4));
            gbFound.setValeur(false);
            WDObjet gsFiles = new WDTableauSimple(2, new int[]{1,4}, 0, 19);
            giOutstandingFiles.setValeur(0);
            prm_pbOutput.setValeur(new WDChaineA("").getDonneeBinaire());
            gsFileList.setValeur(WDAPIFichier.fListeFichier(GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus("*.txt").getString(), new WDEntier4(18)));
            if (gsFileList.opEgal("") | gsFileList.opEgal("\u0004"))
            {
                return new WDBooleen(false);
            }
            WDAPITableau.chaineVersTableau(gsFileList, gsFiles, new WDChaineA("\r\n").getString(), new WDChaineA("\t").getString());
            WDAPITableau.tableauTrie(gsFiles, 1, new WDEntier4(3));
            gsFileName.setValeur(WDAPIFichier.fExtraitChemin(gsFiles.get(1).get(1).getString(), 12));
            if (gsFileName.opEgal(""))
            {
                return new WDBooleen(false);
            }
            giOutstandingFiles.setValeur(WDAPITableau.tableauOccurrence(gsFiles).opMoins(1));
            giFileH.setValeur(WDAPIFichier.fOuvre(GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus(gsFileName).getString(), 1));
            if (giFileH.opDiff(-1))
            {
                gbFileContents.setValeur(WDAPIFichier.fLit(giFileH.getInt(), 35).getDonneeBinaire());
                WDAPIFichier.fFerme(giFileH.getInt());
                if (WDAPIChaine.taille(gbFileContents).opSup(0) &
                    (WDAPIChaine.majuscule(WDAPIChaine.gauche(gbFileContents,1)).opEgal("G") | WDAPIChaine.majuscule(WDAPIChaine.gauche(gbFileContents,1)).opEgal("D")))
                {
                    // A lower-case type letter keeps 35 characters, an upper-case one 17
                    if (WDAPIChaine.minuscule(WDAPIChaine.gauche(gbFileContents,1)).opEgal(WDAPIChaine.gauche(gbFileContents,1)))
                    {
                        gbFileContents.setValeur(WDAPIChaine.gauche(gbFileContents,35).getDonneeBinaire());
                    }
                    else
                    {
                        gbFileContents.setValeur(WDAPIChaine.gauche(gbFileContents,17).getDonneeBinaire());
                    }
                    prm_psPacketID.setValeur(new WDChaineA("F/").opPlus(gsFileName).opPlus("/").opPlus("A"));
                    prm_pbOutput.setValeur(gbFileContents.opPlus("\u0004").getDonneeBinaire());
                    GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GetNextFileEnvelope:File:").opPlus(gsFileName).opPlus(", contents:").opPlus(prm_pbOutput).opPlus(" gave a buffer of:").opPlus(WDAPIChaine.taille(prm_pbOutput)).opPlus(", outstanding files:").opPlus(giOutstandingFiles),
                            new WDEntier4(3));
                    GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GPS position returned:").opPlus(gsFileName),
                            new WDEntier4(2));
                    gbFound.setValeur(true);
                }
                else
                {
                    if (WDAPIChaine.taille(gbFileContents).opEgal(0))
                    {
                        WDAPIFichier.fSupprime(GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus(gsFileName).getString(), 8);
                        GWDCPLogging.fWD_logToGeneralFile(
                                new WDChaineA("GetNextFileEnvelope: Empty file deleted:").opPlus(gsFileName),
                                new WDEntier4(1));
                    }
                    else
                    {
                        WDAPIFichier.fSupprime(GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus(gsFileName).getString(), 8);
                        GWDCPLogging.fWD_logToGeneralFile(
                                new WDChaineA("GetNextFileEnvelope: File with unknown data deleted:").opPlus(gsFileName).opPlus(" (").opPlus(gbFileContents).opPlus(")"),
                                new WDEntier4(1));
                    }
                }
            }
            else
            {
                GWDCPLogging.fWD_logToGeneralFile(
                        new WDChaineA("GetNextFileEnvelope: Error opening file:").opPlus(giFileH).opPlus(" (").opPlus(gsFileName).opPlus(")"),
                        new WDEntier4(1));
            }
            return gbFound;
        }
        finally
        {
             finExecProcGlobale();
        }
    }

    public static WDObjet fWD_extractNextPacket(WDObjet vWD_pbPacket, WDObjet vWD_psTxType, WDObjet vWD_psTxID, WDObjet vWD_psSrcID, WDObjet vWD_psDstID, WDObjet vWD_piOTxID, WDObjet vWD_pbPayload)
    {
        ms_instance.initExecProcGlobale("ExtractNextPacket");
        try
        {
            WDObjet gsLenChar = new WDChaineA();
            WDObjet giIndex = new WDEntier4();
            WDObjet giLenLen = new WDEntier4();
            WDObjet giLength = new WDEntier4();
            WDObjet gbWholePacket = new WDBuffer();
            WDObjet gbHeader = new WDBuffer();
            WDObjet gbPayload = new WDBuffer();
            WDObjet gsPayload = new WDChaineA();
            WDObjet giStart = new WDEntier4();
            WDObjet gbEndOfLength = new WDBooleen();
            WDObjet gsThisChar = new WDChaineA();
            WDObjet gsStuff = new WDChaineU();
            WDObjet prm_pbPacket = WDParametre.traiterParametre(vWD_pbPacket, 1, false, 30);
            WDObjet prm_psTxType = WDParametre.traiterParametre(vWD_psTxType, 2, false, 19);
            WDObjet prm_psTxID = WDParametre.traiterParametre(vWD_psTxID, 3, false, 19);
            WDObjet prm_psSrcID = WDParametre.traiterParametre(vWD_psSrcID, 4, false, 19);
            WDObjet prm_psDstID = WDParametre.traiterParametre(vWD_psDstID, 5, false, 19);
            WDObjet prm_piOTxID = WDParametre.traiterParametre(vWD_piOTxID, 6, false, 8);
            WDObjet prm_pbPayload = WDParametre.traiterParametre(vWD_pbPayload, 7, false, 19);
            GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractNextPacket");
            GWDCPLogging.fWD_logToGeneralFile(
                    GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"),
                    new WDEntier4(4));
            gbEndOfLength.setValeur(false);
            prm_psTxType.setValeur("");
            prm_psTxID.setValeur("0");
            prm_psSrcID.setValeur("");
            prm_psDstID.setValeur("");
            prm_piOTxID.setValeur(0);
            prm_pbPayload.setValeur("");
            if (WDAPIChaine.taille(prm_pbPacket).opEgal(0))
            {
                return new WDBooleen(false);
            }
            GWDCPLogging.fWD_logToGeneralFile(
                    new WDChaineA("ExtractNextPacket: Inbound buffer:").opPlus(prm_pbPacket),
                    new WDEntier4(3));
            prm_psTxType.setValeur(WDAPIChaine.caract(WDAPIChaine.asc(prm_pbPacket.extraireChaine(1)).getInt()));
            // These packet types are a single character; any "x" padding after them is skipped
            if (WDAPIChaine.position(new WDChaineA("0123456789AHB"), prm_psTxType).opSup(0))
            {
                giIndex.setValeur(1);
                giLength.setValeur(0);
                gbWholePacket.setValeur(WDAPIChaine.milieu(prm_pbPacket, 1, giIndex.getInt()).getDonneeBinaire());
                prm_pbPacket.setValeur(WDAPIChaine.milieu(prm_pbPacket, giIndex.opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                while (WDAPIChaine.caract(WDAPIChaine.asc(prm_pbPacket.extraireChaine(1)).getInt()).opEgal("x"))
                {
                    prm_pbPacket.setValeur(WDAPIChaine.milieu(prm_pbPacket, giIndex.opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                }
                return new WDBooleen(true);
            }
            if (WDAPIChaine.taille(prm_psTxType).opSup(0))
            {
                // Read the decimal length that follows the type character
                giStart.setValeur(2);
                while (giStart.opInf(10) & !gbEndOfLength.getBoolean() )
                {
                    gsThisChar.setValeur(WDAPIChaine.caract(WDAPIChaine.asc(prm_pbPacket.extraireChaine(giStart.getInt())).getInt()));
                    if (WDAPIChaine.position(new WDChaineA("0123456789"), gsThisChar).getBoolean())
                    {
                        gsLenChar.setValeur(gsLenChar.opPlus(gsThisChar));
                    }
                    else
                    {
                        if (giStart.opEgal(2))
                        {
                            prm_pbPacket.setValeur(new WDChaineA("").getDonneeBinaire());
                            GWDCPLogging.fWD_logToGeneralFile(
                                    new WDChaineA("ExtractNextPacket: Invalid format (char at position 2)"),
                                    new WDEntier4(2));
                            return new WDBooleen(false);
                        }
                        else
                        {
                            gbEndOfLength.setValeur(true);
                        }
                    }
                    giStart.setValeur(giStart.opPlus(1));
                }
                giLenLen.setValeur(new WDEntier4(1).opPlus(WDAPIChaine.taille(gsLenChar)).opPlus(1));
                giLength.setValeur(gsLenChar);
                giIndex.setValeur(giLenLen.opPlus(giLength));
                if (WDAPIChaine.taille(prm_pbPacket).opSupEgal(giIndex))
                {
                    gbWholePacket.setValeur(WDAPIChaine.milieu(prm_pbPacket,1,giIndex.getInt()).getDonneeBinaire());
                    prm_pbPacket.setValeur(WDAPIChaine.milieu(prm_pbPacket,giIndex.opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                }
                else
                {
                    GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("ExtractNextPacket: Incomplete packet").opPlus(WDAPIChaine.taille(prm_pbPacket)).opPlus(" vs. ").opPlus(giIndex),
                            new WDEntier4(3));
                    return new WDBooleen(false);
                }
            }
            if (WDAPIChaine.taille(gbWholePacket).opSup(1))
            {
                gbHeader.setValeur(WDAPIChaine.milieu(gbWholePacket, 1, giLenLen.getInt()).getDonneeBinaire());
                gbPayload.setValeur(WDAPIChaine.milieu(gbWholePacket, giLenLen.opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                gsPayload.setValeur(gbPayload);
                // Transaction fields (id|source|dest|original id) come before the first ":"
                gsStuff.setValeur(WDAPIChaine.milieu(gsPayload, 1, WDAPIChaine.position(gsPayload, new WDChaineA(":")).opMoins(1).getInt()));
                prm_psTxID.setValeur(WDAPIChaine.extraitChaine(gsStuff, 1, new WDChaineA("|")));
                prm_psTxID.setValeur(WDAPIChaine.remplace(prm_psTxID, new WDChaineA("\u0004"), new WDChaineA("")));
                if (prm_psTxID.opEgal(""))
                {
                    prm_psTxID.setValeur("0");
                }
                prm_psSrcID.setValeur(WDAPIChaine.extraitChaine(gsStuff, 2, new WDChaineA("|")));
                prm_psSrcID.setValeur(WDAPIChaine.remplace(prm_psSrcID, new WDChaineA("\u0004"), new WDChaineA("")));
                prm_psDstID.setValeur(WDAPIChaine.extraitChaine(gsStuff, 3, new WDChaineA("|")));
                prm_psDstID.setValeur(WDAPIChaine.remplace(prm_psDstID, new WDChaineA("\u0004"), new WDChaineA("")));
                prm_piOTxID.setValeur(WDAPIChaine.val(WDAPIChaine.extraitChaine(gsStuff, 4, new WDChaineA("|"))));
                prm_pbPayload.setValeur(WDAPIChaine.milieu(gsPayload, WDAPIChaine.taille(gsStuff).opPlus(2).getInt(), new WDEntier8(1000000000L).getInt()));
                if (WDAPIChaine.taille(prm_pbPayload).opSup(0))
                {
                    prm_pbPayload.setValeur(WDAPIChaine.sansCaractereDroite(prm_pbPayload.getString(), new WDChaineA("\u0004").getString()));
                    prm_pbPayload.setValeur(WDAPIChaine.sansCaractereDroite(prm_pbPayload.getString(), WDAPIChaine.caract(32).getString()));
                    prm_pbPayload.setValeur(WDAPIChaine.sansCaractereDroite(prm_pbPayload.getString(), WDAPIChaine.caract(10).getString()));
                    prm_pbPayload.setValeur(WDAPIChaine.sansCaractereDroite(prm_pbPayload.getString(), WDAPIChaine.caract(13).getString()));
                }
            }
            return new WDBooleen(true);
        }
        finally
        {
             finExecProcGlobale();
        }
    }



	// Packet layout: data, then "<header length>|" and "prefix:suffix" when a header is present, then EOT.
	public static WDObjet fWD_formatPacket(WDObjet data, WDObjet prefix, WDObjet suffix)
	{ ms_instance.initExecProcGlobale("FormatPacket");
	try { WDObjet packet = new WDBuffer();
	WDObjet dataBuffer = new WDBuffer();
	WDObjet headerBuffer = new WDBuffer();
	WDObjet headerCopy = new WDBuffer();
	WDObjet lengthBuffer = new WDBuffer();
	WDObjet lengthText = new WDChaineA();
	WDObjet suffixText = new WDChaineA();
	data = WDParametre.traiterParametre(data, 1, false, 19);
	prefix = WDParametre.traiterParametre(prefix, 2, false, 19);
	suffix = WDParametre.traiterParametre(suffix, 3, false, 19);
	WDObjet lastProc = GWDPFreedom_Mobile.vWD_gsLastProc;
	lastProc.setValeur("FormatPacket");
	GWDCPLogging.fWD_logToGeneralFile((lastProc.opPlus(": Proc")), new WDEntier4(4));
	onError:
	{ try { suffixText.setValeur(suffix);
	dataBuffer.setValeur((data).getDonneeBinaire());
	if (WDAPIVM.enModePocket().getBoolean() & !WDAPIVM.enModeSimulateur().getBoolean())
	{ dataBuffer.setValeur((WDAPIChaine.UnicodeVersAnsi (dataBuffer)).getDonneeBinaire());
	}
	if (WDAPIChaine.taille (prefix).opPlus(WDAPIChaine.taille (suffixText)).opSup(0))
	{ headerBuffer.setValeur(((prefix.opPlus(":")).opPlus(suffixText)).getDonneeBinaire());
	if (WDAPIVM.enModePocket().getBoolean() & !WDAPIVM.enModeSimulateur().getBoolean())
	{ headerBuffer.setValeur((WDAPIChaine.UnicodeVersAnsi (headerBuffer)).getDonneeBinaire());
	}
	headerCopy.setValeur((headerBuffer).getDonneeBinaire());
	lengthText.setValeur((WDAPIChaine.taille (headerCopy).opPlus("|")));
	lengthBuffer.setValeur((lengthText).getDonneeBinaire());
	if (WDAPIVM.enModePocket().getBoolean() & !WDAPIVM.enModeSimulateur().getBoolean())
	{ lengthBuffer.setValeur((WDAPIChaine.UnicodeVersAnsi (lengthBuffer)).getDonneeBinaire());
	}
	packet.setValeur(((dataBuffer.opPlus(lengthBuffer)).opPlus(headerCopy)).getDonneeBinaire());
	}
	else
	{ packet.setValeur((dataBuffer).getDonneeBinaire());
	}
	packet.setValeur(((packet.opPlus("\u0004"))).getDonneeBinaire());
	break onError;
	}
	catch (WDException e)
	{ GWDCPLogging.fWD_logToGeneralFile(((new WDChaineA("FormatPacket:EXCEPTION:")).opPlus(WDAPIVM.exceptionInfo(19))), new WDEntier4(1));
	return (new WDChaineA(""));
	}
	finally { WDException.reset(); }

	}
	return (packet);
	} finally { ms_instance.finExecProcGlobale(); } }
	public static WDObjet fWD_formatPacket(WDObjet data)
	{ return fWD_formatPacket(data, new WDChaineA(""), new WDChaineA("")); }
	public static WDObjet fWD_formatPacket(WDObjet data, WDObjet prefix)
	{ return fWD_formatPacket(data, prefix, new WDChaineA("")); }
	public static WDObjet fWD_getSignoffEnvelope(WDObjet command, WDObjet packet)
	{ ms_instance.initExecProcGlobale("GetSignoffEnvelope");
	try { command = WDParametre.traiterParametre(command, 1, false, 19);
	packet = WDParametre.traiterParametre(packet, 2, false, 30);
	WDObjet lastProc = GWDPFreedom_Mobile.vWD_gsLastProc;
	lastProc.setValeur("GetSignoffEnvelope");
	GWDCPLogging.fWD_logToGeneralFile((lastProc.opPlus(": Proc")), new WDEntier4(4));
	command.setValeur(new WDChaineA("O/").opPlus(GWDPFreedom_Mobile.vWD_gsUserID));
	packet.setValeur((fWD_formatPacket((new WDChaineA("O")), (new WDChaineA("")), (new WDChaineA(""))).getDonneeBinaire()));
	GWDCPLogging.fWD_logToGeneralFile((((((((new WDChaineA("Sign-off generated:")).opPlus(packet))).opPlus(" gave a buffer of:"))).opPlus((WDAPIChaine.taille (packet))))), new WDEntier4(2));
	return (new WDBooleen(true));
	} finally { ms_instance.finExecProcGlobale(); } }


	/**
	 * Applies one task packet held in psXML to the taskheader table. It adds, updates, reinstates
	 * or withdraws tasks and may write an update log entry or ask for a task header rebuild. It
	 * returns true when the packet is handled or skipped, false on a parse or write failure, and
	 * sets psError with the reason.
	 */
	public static WDObjet fWD_t_Transaction_TASK(WDObjet psError, WDObjet psPacketType,
			WDObjet psPacketID, WDObjet psSourceID, WDObjet psDestID, WDObjet piOrigTxID,
			WDObjet psXML) {	ms_instance.initExecProcGlobale("T_Transaction_TASK");
	try
			{
		// Définition des paramètres
		psError = WDParametre.traiterParametre(psError,1,false,19);
		psPacketType = WDParametre.traiterParametre(psPacketType,2,false,19);
		psPacketID = WDParametre.traiterParametre(psPacketID,3,false,19);
		psSourceID = WDParametre.traiterParametre(psSourceID,4,false,19);
		psDestID = WDParametre.traiterParametre(psDestID,5,false,19);
		piOrigTxID = WDParametre.traiterParametre(piOrigTxID,6,false,8);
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
			// it, and the procedure then returns false once the XML section has ended.
			proc_vWD_b_docOK.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLparse(psXML));
			proc_vWD_sz_XMLtext.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLarraytostring());

			if (proc_vWD_b_docOK.getBoolean()) {
				if (GWDPFreedom_Mobile.getInstance().vWD_goXML.<GWDCoXML>checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA ("Info")).getBoolean()) {
					// Fixing on the Info node limits navigatenextchild to its direct children. It
					// is unfixed after the loop so that "Header" can be navigated next.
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
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
				while ((WDAPIHF.hTrouve(WDAPIHF.getFichierSansCasseNiAccent("taskheader")).getBoolean()) & ((WDAPIChaine.position(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"),proc_vWD_sz_TaskID)).opEgal(1))) {
					proc_vWD_b_Matched.setValeur(true);

					// Not required as already checked by the loop condition
					if ((WDAPIChaine.position(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"),proc_vWD_sz_TaskID)).opDiff(1)) {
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

				if (((((proc_vWD_sz_Notification.opEgal("I")) | (proc_vWD_sz_Notification.opEgal("D")))) & (proc_vWD_n_TasksWithdrawn).opSup(0)) & (proc_vWD_sz_ChangeText.opDiff(""))) {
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
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
							GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
					GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
						GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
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
				GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK: ERROR:")).opPlus(psError).opPlus(": Packet:").opPlus(psPacketType).opPlus(",").opPlus(psPacketID), new WDEntier4(1) ) ;
				return new WDBooleen(false);
			}
		}
		catch(WDException e) {
			GWDCPLogging.fWD_logToGeneralFile((new WDChaineA ("T_Transaction_TASK , EXCEPTION:  ")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1) ) ;
			// A section still held when the exception was raised is ended, so later XML and task
			// work does not block.
			WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
			WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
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


	/**
	 * Global procedures for the configuration and response messages exchanged with the server, sharing
	 * one XML object.
	 */

	public static WDObjet fWD_f_Configuration( WDObjet vWD_psError, WDObjet vWD_psServerMsg, WDObjet vWD_psVerServer, WDObjet vWD_psSourceID, WDObjet vWD_psDestID, WDObjet vWD_pnAltReceipt, WDObjet vWD_psXML, WDObjet vWD_pbufAckOut )
	{
		ms_instance.initExecProcGlobale( "F_Configuration" );
		try
		{
			WDObjet wdVAR_vValue = new WDChaineA();
			WDObjet wdVAR_vName = new WDChaineA();
			WDObjet wdVAR_sProcessed = new WDBooleen();
			
			WDObjet wdVAR_sError = WDParametre.traiterParametre(vWD_psError, 1, false, 19);
			WDObjet wdVAR_sServerMsg = WDParametre.traiterParametre(vWD_psServerMsg, 2, false, 19);
			WDObjet wdVAR_sVerServer = WDParametre.traiterParametre(vWD_psVerServer, 3, false, 19);
			WDParametre.traiterParametre(vWD_psSourceID, 4, false, 19);
			WDParametre.traiterParametre(vWD_psDestID, 5, false, 19);
			WDParametre.traiterParametre(vWD_pnAltReceipt, 6, false, 8);
			final WDObjet wdVAR_sF_XML = WDParametre.traiterParametre(vWD_psXML, 7, false, 19);
			WDObjet wdVAR_bufAckOut = WDParametre.traiterParametre(vWD_pbufAckOut, 8, false, 30);
			
			
			GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("F_Configuration");
			GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Processing F-configuration from server: ").opPlus(wdVAR_sServerMsg), new WDEntier4(1));
			
			
			wdVAR_sProcessed.setValeur(false);
			
			// Serialises use of the shared global XML object; F_Response takes the same section
			// name before building its document.
			WDAPIThread.sectionCritiqueDebut(new WDChaineA("XML").getString());
			
			wdVAR_sProcessed.setValeur(GWDPFreedom_Mobile.getInstance().vWD_goXML.checkType(GWDCoXML.class).fWD_xMLparse(wdVAR_sF_XML));
			if (wdVAR_sProcessed.getBoolean() == false)
			{
				wdVAR_sError.setValeur("Failed to process F/config, failed parse");
				GWDCPLogging.fWD_logToGeneralFile(wdVAR_sError, new WDEntier4(1));
				// This early return, like the thread-change return below, resets the parser and
				// ends the "XML" critical section first.
				WDAPIVM.variableRAZ(GWDPFreedom_Mobile.getInstance().vWD_goXML);
				WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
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
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("F_Configuration: No longer current thread, terminating: ").opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread), new WDEntier4(1));
					// Returns true, not false, so a superseded thread ends quietly without
					// reporting an error.
					WDAPIVM.variableRAZ(GWDPFreedom_Mobile.getInstance().vWD_goXML);
					WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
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
			
			
			
			
			
			
			wdVAR_bufAckOut.setValeur(new WDChaineA("").getDonneeBinaire());
			// Parameters are reloaded from storage so the saved values take effect; on failure the
			// XML changes stay saved.
			wdVAR_sProcessed.setValeur(GWDCPGlobal.fWD_loadParams());
			if (wdVAR_sProcessed.getBoolean() == false)
			{
				// Prefixes the existing error text, which at this point is whatever the caller
				// passed in.
				wdVAR_sError.setValeur(new WDChaineA("Changes applied, but failed loading:").opPlus(wdVAR_sError));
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

	
	public static WDObjet fWD_f_Response( WDObjet vWD_psRequest )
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
			
			final WDObjet wdVAR_sRequest = WDParametre.traiterParametre(vWD_psRequest, 1, false, 19);
			
			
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
				// and reported as false; a section still held is ended first.
				WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("F_Response:EXCEPTION:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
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
				GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.setValeur(WDAPISocket.netAdresseIP(GWDPFreedom_Mobile.getInstance().vWD_gsServerDomain.getString()));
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

	/**
	 * Global procedures for the comms status line and for handing socket commands to a background
	 * thread through shared gsThreadAction state.
	 */




	/**
	 * Overloads fill the omitted trailing parameters with empty strings and forward to the
	 * five-parameter form.
	 */
	public static WDObjet fWD_create_UpdateLogFromTask(final WDObjet wdParamTaskIDSource, final WDObjet wdParamNewUpdateText, final WDObjet wdParamChangeText)
	{
			final WDObjet wdParamSourceID = new WDChaineA(""); 
			final WDObjet wdParamType = new WDChaineA(""); 
	
	        return fWD_create_UpdateLogFromTask(wdParamTaskIDSource, wdParamNewUpdateText, wdParamChangeText, wdParamSourceID, wdParamType);
	}
	
	public static WDObjet fWD_create_UpdateLogFromTask(final WDObjet wdParamTaskIDSource, final WDObjet wdParamNewUpdateText, final WDObjet wdParamChangeText, final WDObjet wdParamSourceID)
	{
			final WDObjet wdParamType = new WDChaineA(""); 
	
	
	        return fWD_create_UpdateLogFromTask(wdParamTaskIDSource, wdParamNewUpdateText, wdParamChangeText, wdParamSourceID, wdParamType);
	}
	
	/**
	 * Builds the "Comms" status text and a level from the GPRS, connection and sign-on flags, then
	 * shows it in the status bar.
	 */
	public static void fWD_setStatusComms(final WDObjet vWD_psText)
	{
	
			ms_instance.initExecProcGlobale("SetStatusComms" ); 		
			try
			{
				final WDObjet vWD_nConnectionLevel = new WDEntier4(); 
				final WDObjet vWD_sStatusText = new WDChaineA(); 
				final WDObjet vWD_nRetryCount = new WDEntier4(); 
				final WDObjet vWD_sText = WDParametre.traiterParametre(vWD_psText, 1, false, 19 /* Chaine */);
			
				GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "SetStatusComms" ); 			
				GWDCPLogging.fWD_logToGeneralFile((GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus( ": Proc: " )).opPlus( vWD_sText ), new WDEntier4( 4 )); 
				vWD_nConnectionLevel.setValeur( 0 ); 
				vWD_nRetryCount.setValeur( 0 ); 
				if ( GWDPFreedom_Mobile.getInstance().vWD_gbGPRSActive.getBoolean() )
				{
					if ( GWDPFreedom_Mobile.getInstance().vWD_gbConnected.getBoolean() )
					{
						vWD_sStatusText.setValeur( "Connected" ); 
						vWD_nConnectionLevel.setValeur( 1 ); 
						if ( GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() )
						{
							vWD_sStatusText.setValeur( "Logged in" ); 
							// Once signed on the level drops back to 0, lower than the 1 shown
							// while only connected.
							vWD_nConnectionLevel.setValeur( 0 ); 
							if ( GWDPFreedom_Mobile.getInstance().vWD_gsAwaitingAckRef.opDiff( "" ) )
							{
								vWD_sStatusText.setValeur( "Sending..." ); 
							}// if
						}// if
						else
						{
							if ( GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opDiff( "" ) )
							{
								vWD_sStatusText.setValeur( "Validating..." ); 
							}// if
						}// else
					}// if
					else
					{
						if ( GWDPFreedom_Mobile.getInstance().vWD_gbConnectFailed.getBoolean() )
						{
							// iRetryCount is a local reset to 0 at each call, so it never exceeds
							// 10 here and this branch always reports retrying.
							if ( vWD_nRetryCount.opSup( 10 ) )
							{
								vWD_nRetryCount.setValeur( 0 ); 
							}// if
							else
							{
								vWD_sStatusText.setValeur( "Failed, retrying..." ); 
								vWD_nConnectionLevel.setValeur( 2 ); 
								vWD_nRetryCount.opInc(); 
							}// else
						}// if
						else
						{
							vWD_sStatusText.setValeur( "Connecting..." ); 
							vWD_nConnectionLevel.setValeur( 2 ); 
						}// else
					}// else
				}// if
				else
				{
					vWD_sStatusText.setValeur( "No network" ); 
					vWD_nConnectionLevel.setValeur( 2 ); 
				}// else
				
				// A custom text replaces the status once signed on
				if ( vWD_sText.opDiff( "" ) & GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() )
				{
					vWD_nConnectionLevel.setValeur( 4 ); 
					vWD_sStatusText.setValeur( vWD_sText ); 
				}// if
				
				GWDCPGlobal.fWD_setStatusBar(new WDChaineA ("Comms") , 
						vWD_sStatusText , 
						vWD_nConnectionLevel 
						); } finally  {
												 finExecProcGlobale();
												 }
	}

	public static void fWD_setStatusComms()
	{
	
			final WDObjet vWD_psText = new WDChaineA(""); 
	
	
	        fWD_setStatusComms(vWD_psText);
	}
	
	/**
	 * Returns true whether or not it runs in the simulator; both branches are the same.
	 */
	public static WDObjet fWD_closeNetworkConnection()
	{
	
			ms_instance.initExecProcGlobale("CloseNetworkConnection" ); 		
			try
			{
			
				GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "CloseNetworkConnection" ); 		
				GWDCPLogging.fWD_logToGeneralFile((GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus( ": Proc" )), new WDEntier4( 4 )); 
				if ( WDAPIVM.enModeSimulateur().getBoolean() )
				{
					return new WDBooleen(true); 
				}// if
				else
				{
					return new WDBooleen(true); 
				}// else
				
			
			} finally  {
						finExecProcGlobale();
						}
	}

	/**
	 * Like CloseNetworkConnection, always returns true.
	 */
	public static WDObjet fWD_openNetworkConnection()
	{
	
			ms_instance.initExecProcGlobale("OpenNetworkConnection" ); 		
			try
			{
			
				GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "OpenNetworkConnection" ); 		
				GWDCPLogging.fWD_logToGeneralFile((GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus( ": Proc" )), new WDEntier4( 4 )); 
				if ( WDAPIVM.enModeSimulateur().getBoolean() )
				{
					return new WDBooleen(true); 
				}// if
				else
				{
					return new WDBooleen(true); 
				}// else
				
			
			} finally  {
						finExecProcGlobale();
						}
	}

	/**
	 * Sends a command such as CONNECT, READ or WRITE to the socket thread and waits for its reply;
	 * returns true on OK and false on ERROR, timeout or a thread that fails to start.
	 */
	public static WDObjet fWD_socketProcess(final WDObjet vWD_psCommand, final WDObjet vWD_pbufferToWrite)
	{
	
			ms_instance.initExecProcGlobale("SocketProcess" ); 		
			try
			{
				final WDObjet vWD_sLastProc = new WDChaineA(); 
				final WDObjet vWD_nTimeout = new WDEntier4(); 
				final WDObjet vWD_sCommand = WDParametre.traiterParametre(vWD_psCommand, 1, false, 19 /* Chaine */);
			
				final WDObjet vWD_bufferToWrite = WDParametre.traiterParametre(vWD_pbufferToWrite, 2, false, 30 /* Binaire */);
			
				try
				{
					// The caller's gsLastProc is saved here and put back on every return,
					// so nested calls leave the caller's name in place.
					vWD_sLastProc.setValeur( GWDPFreedom_Mobile.getInstance().vWD_gsLastProc ); 
					GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "SocketProcess" ); 			
					GWDCPLogging.fWD_logToGeneralFile((((GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus( ": Proc: " )).opPlus( vWD_sCommand )).opPlus( " (write buffer:" )).opPlus( vWD_bufferToWrite ).opPlus( ")" ), new WDEntier4( 4 )); 
					vWD_nTimeout.setValeur( 5000 ); 
					
				
					// An empty thread name falls back to the socket name, so the first call always
					// has a name to test.
					if ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.opEgal( "" ) )
					{
						GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.setValeur( GWDPFreedom_Mobile.getInstance().vWD_gsSocketName ); 
						GWDCPLogging.fWD_logToGeneralFile(((new WDChaineA("SocketProcess:Default thread name to:" )).opPlus( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName )), new WDEntier4( 4 )); 
					}// if
					
					// A thread state of 1 for the current name marks it broken so it is renamed
					// and started again below.
					if ( WDAPIThread.threadEtat( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.getString() ).opEgal( 1 ) )
					{
						GWDPFreedom_Mobile.getInstance().vWD_gbThreadBroken.setValeur( true ); 
					}// if
					
					// A broken thread is replaced by one with the next number in its name
					if ( GWDPFreedom_Mobile.getInstance().vWD_gbThreadBroken.getBoolean() )
					{
						// Keeps the first six characters and appends the trailing number plus one,
						// so a name whose characters 7 to 10 read "3" becomes prefix + "4". A name
						// shorter than seven characters gets its number from an empty substring.
						GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.setValeur(((WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsThreadName, 1, 6)).opPlus( WDAPIChaine.val(WDAPIChaine.val(WDAPIChaine.milieu(GWDPFreedom_Mobile.getInstance().vWD_gsThreadName, 7, 10)).opPlus( 1 ))))); 
						GWDCPLogging.fWD_logToGeneralFile(((new WDChaineA("SP:Started new thread:" )).opPlus( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName )), new WDEntier4( 2 )); 
						GWDPFreedom_Mobile.getInstance().vWD_gbThreadBroken.setValeur( false ); 
					}// if
					
					GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur( "STARTING" ); 
					// Any state other than 0 starts a thread under the current name, running the
					// ThreadSocket procedure with that name as its parameter.
					if ( WDAPIThread.threadEtat( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.getString() ).opDiff( 0 ) )
					{
						GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SocketProcess:Thread:" )).opPlus( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName )).opPlus( " not running, starting new thread" )), new WDEntier4( 2 )); 
						WDAPIThread.threadExecute( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.getString() , 
								0 , 
								new WDChaineA("SOAP calls and main threads.ThreadSocket") , 
								new WDObjet[] { GWDPFreedom_Mobile.getInstance().vWD_gsThreadName } 
								); 
						// Wait for the new thread to take the STARTING action
						WDAPIVM.chronoDebut(4); 
						// Busy-waits in 10 ms steps on chrono 4 until the started thread changes
						// the action away from "STARTING" or 5000 ms pass; the thread must
						// overwrite gsThreadAction for this loop to end early.
						while ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "STARTING" ) & WDAPIChaine.val(WDAPIVM.chronoValeur(4)).opInf( vWD_nTimeout ) )
						{
							WDAPIThread.threadPause( new WDEntier4(10) ); 
						}// while
						
						// Still "STARTING" means the new thread never answered: the action is
						// cleared, gsLastProc restored and the thread marked broken so the next
						// call starts one under a new name.
						if ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "STARTING" ) )
						{
							GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP:Timeout(1):" )).opPlus( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction ))), new WDEntier4( 2 )); 
							GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur( "" ); 
							GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( vWD_sLastProc ); 
							GWDPFreedom_Mobile.getInstance().vWD_gbThreadBroken.setValeur( true ); 
							return new WDBooleen(false); 
						}// if
						
					}// if
					
					GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP: Release sig:" )).opPlus( vWD_sCommand ))), new WDEntier4( 4 )); 
					// The command text is the request itself; the socket thread reads
					// gsThreadAction and gbufferSocketWrite, so both are set before the signal is
					// raised.
					GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur( vWD_sCommand ); 
					GWDPFreedom_Mobile.getInstance().vWD_gbufferSocketWrite.setValeur( vWD_bufferToWrite.getDonneeBinaire() ); 
					// Signal state 0 is set before the wait and state 1 after it, so every path
					// past this point leaves the signal back at 1 before returning.
					WDAPIThread.signalModifie( GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString() , 0 ); 
					WDAPIVM.chronoDebut(4); 
					// READ and WRITE wait 5000 ms and CONNECT 15000 ms; any other command keeps
					// the 5000 ms set earlier.
					if ( vWD_sCommand.opEgal( "READ" ) | vWD_sCommand.opEgal( "WRITE" ) )
					{
						vWD_nTimeout.setValeur( 5000 ); 
					}// if
					else
					{
						if ( vWD_sCommand.opEgal( "CONNECT" ) )
						{
							vWD_nTimeout.setValeur( 15000 ); 
						}// if
					}// else
					
					// Wait until the socket thread reports OK or ERROR, or the timeout expires
					while ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opDiff( "OK" ) & GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opDiff( "ERROR" ) & WDAPIChaine.val(WDAPIVM.chronoValeur(4)).opInf( vWD_nTimeout ) )
					{
						WDAPIThread.threadPause( new WDEntier4(10) ); 
					}// while
					
					WDAPIThread.signalModifie( GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString() , 1 ); 
					GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP: Closed sig:" )).opPlus( vWD_sCommand ))), new WDEntier4( 4 )); 
					GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "SocketProcess(2)" ); 		
					WDAPIVM.chronoFin(4); 
					// Only "OK" counts as success; on READ the bytes in gsSocketRead are copied
					// into the buffer parameter so the caller gets them back through it.
					if ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "OK" ) )
					{
						if ( vWD_sCommand.opEgal( "READ" ) )
						{
							vWD_bufferToWrite.setValeur( GWDPFreedom_Mobile.getInstance().vWD_gsSocketRead.getDonneeBinaire() ); 
						}// if
						
						GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( vWD_sLastProc ); 
						return new WDBooleen(true); 
					}// if
					else
					{
						if ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "ERROR" ) )
						{
							GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("SP:Error" )), new WDEntier4( 2 )); 
							GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( vWD_sLastProc ); 
							return new WDBooleen(false); 
						}// if
						else
						{
							// Neither OK nor ERROR means the wait hit its timeout; the action left
							// in gsThreadAction is logged to show how far the thread got.
							GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP:Timeout:" )).opPlus( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction ))), new WDEntier4( 2 )); 
							GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( vWD_sLastProc ); 
							return new WDBooleen(false); 
						}// else
					}// else
				}// try
				catch (final WDException e)	{
						GWDCPLogging.fWD_logToGeneralFile(((new WDChaineA("EXCEPTION:SocketProcess type:" )).opPlus( vWD_sCommand ).opPlus( ":" ).opPlus( WDAPIVM.exceptionInfo(19) )), new WDEntier4( 1 )); 
						GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( vWD_sLastProc ); 
				} // try
				finally {
						 WDException.reset();
						 }
					return new WDBooleen(false);
			} finally  {
						finExecProcGlobale();
						}
	}



    @Override
    protected String getNomCollection() {
        return "SOAP calls and main threads";
    }

    /**
     * Worker loop that performs socket READ, WRITE and CONNECT requests posted in gsThreadAction
     * by other threads, woken through the signal named by gsCommsThread. The result goes back
     * through the same variable as "OK" or "ERROR", with read data in gsSocketRead.
     */
    public static void fWD_threadSocket( fr.pcsoft.wdjava.core.WDObjet pW_psCallerThread ) {
        ms_instance.initExecProcGlobale("ThreadSocket");
        try {
            fr.pcsoft.wdjava.core.WDObjet vL_timeout = new fr.pcsoft.wdjava.core.types.WDEntier4();
            fr.pcsoft.wdjava.core.WDObjet vL_success = new fr.pcsoft.wdjava.core.types.WDBooleen();
            fr.pcsoft.wdjava.core.WDObjet vL_socketData = new fr.pcsoft.wdjava.core.types.WDChaineA();
            fr.pcsoft.wdjava.core.WDObjet vL_op = new fr.pcsoft.wdjava.core.types.WDChaineA();
            fr.pcsoft.wdjava.core.WDObjet vL_psCallerThread = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pW_psCallerThread, 1, false, 19);
            GWDCPLogging.fWD_logToGeneralFile((new fr.pcsoft.wdjava.core.types.WDChaineA("ThreadSocket: Proc")), (new WDEntier4(4)));
            vL_timeout.setValeur(15000);
            // vL_success and vL_socketData keep their values across iterations. OK and ERROR set
            // neither, and after a WRITE the data from an earlier read is published again on
            // success.
            vL_success.setValeur(false);
            vL_socketData.setValeur("");
            vL_op.setValeur("");
            // This flag is only set back to false when the loop exits through a break. An
            // exception escaping the loop would leave it set to true.
            GWDPFreedom_Mobile.getInstance().vWD_gbSocketThreadRunning.setValeur(true);
            while (true) {
                // "STARTING" is cleared here so it is never treated as a request. An unknown
                // action would otherwise fall through every branch and be answered with "ERROR".
                if ( ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal("STARTING")) ) {
                    GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur("");
                }
                // Exit requires both the window closing flag and the comms thread having stopped.
                // While the comms thread still runs, requests may still arrive and must be
                // answered.
                if ( ( (GWDPFreedom_Mobile.getInstance().vWD_gbWindowClosing.getBoolean()) & (GWDPFreedom_Mobile.getInstance().vWD_gbCommsThreadRunning.opEgal(false)) ) ) {
                    GWDCPLogging.fWD_logToGeneralFile((new fr.pcsoft.wdjava.core.types.WDChaineA("ThreadSocket: Window closing, exiting thread")), (new WDEntier4(1)));
                    break;
                }
                // The 100 ms wait keeps the loop polling the exit and STARTING checks above even
                // when no request is signalled.
                if ( ( fr.pcsoft.wdjava.api.WDAPIThread.signalAttend(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString(), (new WDEntier4(100))).getBoolean()) ) {
                    GWDCPLogging.fWD_logToGeneralFile(((new fr.pcsoft.wdjava.core.types.WDChaineA("ThreadSocket: Event released. Action:")).opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction)), (new WDEntier4(4)));
                    // Another caller has taken over as the current socket thread, so this one
                    // leaves without touching the shared action or read buffer.
                    if ( ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.opDiff(vL_psCallerThread)) ) {
                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket,thread:").opPlus(vL_psCallerThread).opPlus(",no longer the current thread (").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsThreadName).opPlus("), exiting(1)"), (new WDEntier4(1)));
                        break;
                    }
                    vL_op.setValeur(GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction);
                    // "OK" and "ERROR" are results this thread wrote itself, so a wake-up that
                    // still shows one of them is skipped. Without this check the thread would
                    // answer its own reply and overwrite it.
                    if ( ( (vL_op.opDiff("ERROR")) & (vL_op.opDiff("OK")) ) ) {
                        // The signal is changed before the request is handled, so a waiter cannot
                        // be released again for the same request. The request text itself is only
                        // replaced once the work below is finished.
                        fr.pcsoft.wdjava.api.WDAPIThread.signalModifie(GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString(), 1);
                        if ( ( vL_op.opEgal("READ")) ) {
                            if ( ( fr.pcsoft.wdjava.api.WDAPISocket.socketExiste(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString()).getBoolean()) ) {
                                // A non-blocking read with a 100 ms timeout and a 12288 limit. An
                                // empty result with no error still counts as success, so an empty
                                // string is published to gsSocketRead.
                                vL_socketData.setValeur(fr.pcsoft.wdjava.api.WDAPISocket.socketLit(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString(), false, (new WDEntier4(100)), 12288));
                                if ( ( fr.pcsoft.wdjava.core.WDObjet.ErreurDetectee.getBoolean()) ) {
                                    GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(read),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",ERROR:").opPlus(fr.pcsoft.wdjava.api.WDAPIVM.erreurInfo(1)), (new WDEntier4(1)));
                                    GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(read),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",ERROR:").opPlus(fr.pcsoft.wdjava.api.WDAPIVM.erreurInfo(17)), (new WDEntier4(2)));
                                    vL_success.setValeur(false);
                                }
                                else {
                                    // The payload is only logged when data arrived, so idle reads
                                    // do not fill the log.
                                    if ( ( fr.pcsoft.wdjava.api.WDAPIChaine.taille(vL_socketData).opSup(0)) ) {
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(read),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",SUCCESS, length=").opPlus(fr.pcsoft.wdjava.api.WDAPIChaine.taille(vL_socketData)).opPlus(" payload:").opPlus(vL_socketData), (new WDEntier4(2)));
                                    }
                                    vL_success.setValeur(true);
                                }
                            }
                            else {
                                GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(read),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(", socket does not exist"), (new WDEntier4(1)));
                                vL_success.setValeur(false);
                            }
                        }
                        else {
                            if ( ( vL_op.opEgal("WRITE")) ) {
                                if ( ( fr.pcsoft.wdjava.api.WDAPISocket.socketExiste(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString()).getBoolean()) ) {
                                    vL_success.setValeur(fr.pcsoft.wdjava.api.WDAPISocket.socketEcrit(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString(), GWDPFreedom_Mobile.getInstance().vWD_gbufferSocketWrite));
                                    if ( ( fr.pcsoft.wdjava.core.WDObjet.ErreurDetectee.getBoolean()) ) {
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(write),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",ERROR:").opPlus(fr.pcsoft.wdjava.api.WDAPIVM.erreurInfo(1)), (new WDEntier4(1)));
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(write),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",ERROR:").opPlus(fr.pcsoft.wdjava.api.WDAPIVM.erreurInfo(17)), (new WDEntier4(2)));
                                        vL_success.setValeur(false);
                                    }
                                    else {
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(write),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",SUCCESS, length=").opPlus(fr.pcsoft.wdjava.api.WDAPIChaine.taille(GWDPFreedom_Mobile.getInstance().vWD_gbufferSocketWrite)).opPlus(" payload:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gbufferSocketWrite), (new WDEntier4(2)));
                                    }
                                }
                                else {
                                    GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(write),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(", socket does not exist"), (new WDEntier4(1)));
                                    vL_success.setValeur(false);
                                }
                            }
                            else {
                                if ( ( vL_op.opEgal("CONNECT")) ) {
                                    // Any existing socket with this name is closed first, because
                                    // the connect below reuses the same name.
                                    if ( ( fr.pcsoft.wdjava.api.WDAPISocket.socketExiste(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString()).getBoolean()) ) {
                                        //Close the socket - we are reconnecting from scratch
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(connect):closing:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName), (new WDEntier4(3)));
                                        if ( ( fr.pcsoft.wdjava.api.WDAPISocket.socketExiste(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString()).getBoolean()) ) {
                                            fr.pcsoft.wdjava.api.WDAPISocket.socketFerme(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString());
                                        }
                                    }
                                    //Set the socket option before connecting
                                    fr.pcsoft.wdjava.api.WDAPISocket.Option.setValeur(1);
                                    GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(connect):attempt:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsServerIP).opPlus(":").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsServerPort).opPlus(" (logged on user:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsUserID).opPlus(", timeout:").opPlus(vL_timeout).opPlus(")"), (new WDEntier4(2)));
                                    try {
                                        // The port is taken from gsServerPort through val, so a
                                        // non-numeric value becomes whatever val returns rather
                                        // than raising an error. The timeout of 15000 is passed as
                                        // set above.
                                        vL_success.setValeur(fr.pcsoft.wdjava.api.WDAPISocket.socketConnecte(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName.getString(), fr.pcsoft.wdjava.api.WDAPIChaine.val(GWDPFreedom_Mobile.getInstance().vWD_gsServerPort).getInt(), GWDPFreedom_Mobile.getInstance().vWD_gsServerIP.getString(), vL_timeout));
                                    }
                                    catch (fr.pcsoft.wdjava.core.erreur.WDException e) {
                                        GWDCPLogging.fWD_logToGeneralFile((new fr.pcsoft.wdjava.core.types.WDChaineA("ThreadSocket:Exception:")).opPlus(fr.pcsoft.wdjava.api.WDAPIVM.exceptionInfo(19)), (new WDEntier4(1)));
                                        vL_success.setValeur(false);
                                    }
                                    finally {
                                        // The exception state is reset whatever the outcome, so a
                                        // failed connect does not carry over into later calls.
                                        fr.pcsoft.wdjava.core.erreur.WDException.reset();
                                    }
                                    // Some failures set ErreurDetectee instead of throwing, so
                                    // this second check can still turn an apparent success into
                                    // false.
                                    if ( ( fr.pcsoft.wdjava.core.WDObjet.ErreurDetectee.getBoolean()) ) {
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(connect),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",ERROR:").opPlus(fr.pcsoft.wdjava.api.WDAPIVM.erreurInfo(1)), (new WDEntier4(1)));
                                        GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(connect),socket:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsSocketName).opPlus(",ERROR:").opPlus(fr.pcsoft.wdjava.api.WDAPIVM.erreurInfo(17)), (new WDEntier4(2)));
                                        vL_success.setValeur(false);
                                    }
                                    GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket(connect):").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsServerIP).opPlus(":").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsServerPort).opPlus(" (logged on user:").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsUserID).opPlus("), result:").opPlus(vL_success), (new WDEntier4(2)));
                                }
                                else {
                                    // CLOSE leaves the loop without writing a reply or closing the
                                    // socket. Any waiter sees gsThreadAction still set to "CLOSE".
                                    if ( ( vL_op.opEgal("CLOSE")) ) {
                                        break;
                                    }
                                    if ( ( vL_op.opEgal("OK")) ) {
                                                                                //Do nothing
                                    }
                                    else {
                                        if ( ( vL_op.opEgal("ERROR")) ) {
                                                                                        //Do nothing
                                        }
                                    }
                                }
                            }
                        }
                        GWDCPLogging.fWD_logToGeneralFile(((new fr.pcsoft.wdjava.core.types.WDChaineA("ThreadSocket: Event completed. Action:")).opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction).opPlus(", success:").opPlus(vL_success)), (new WDEntier4(4)));
                        // The result is only published if this call still owns gsThreadName. A
                        // replaced thread must not overwrite the reply meant for its successor, so
                        // it exits instead.
                        if ( ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadName.opEgal(vL_psCallerThread)) ) {
                            if ( ( (vL_success.getBoolean()) ) ) {
                                GWDPFreedom_Mobile.getInstance().vWD_gsSocketRead.setValeur(vL_socketData);
                                GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur("OK");
                            }
                            else {
                                GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur("ERROR");
                            }
                        }
                        else {
                            GWDCPLogging.fWD_logToGeneralFile(vL_psCallerThread.opPlus(":ThreadSocket,thread:").opPlus(vL_psCallerThread).opPlus(",no longer the current thread (").opPlus(GWDPFreedom_Mobile.getInstance().vWD_gsThreadName).opPlus("), exiting(2)"), (new WDEntier4(1)));
                            break;
                        }
                    }
                }
            }
            GWDPFreedom_Mobile.getInstance().vWD_gbSocketThreadRunning.setValeur(false);
        }
        finally {
            finExecProcGlobale();
        }
    }

    /**
     * Overload with an empty caller name. It only keeps its replies while gsThreadName also equals
     * the empty string.
     */
    public static void fWD_threadSocket() {
        fWD_threadSocket(new WDChaineA(""));
    }
}
