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
WDChaineA vWD_sPacket = new WDChaineA();
WDChaineA vWD_sBody = new WDChaineA();
WDChaineA vWD_sFlags = new WDChaineA();
WDChaineA vWD_sPayload = new WDChaineA();
WDEntier4 vWD_nSize = new WDEntier4();
WDObjet vWD_nBeat = new WDEntier4();
WDObjet vWD_nAckSecs = new WDEntier4();
WDObjet vWD_nSockTimeout = new WDEntier4();
WDObjet vWD_nMaxBytes = new WDEntier4();
WDObjet vWD_nMaxRetries = new WDEntier4();
WDObjet vWD_nWaitTime = new WDEntier4();
WDObjet vWD_nShiftInterval = new WDEntier4();
WDObjet vWD_dtLastConnect = new WDDateHeure();
WDObjet vWD_dtGPRSStart = new WDDateHeure();
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms");
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
WDAPIVM.chronoDebut(7);
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Initialise new comms thread"), new WDEntier4(1));
// Drop the signal of a previous comms thread, then create it again for this one
try
{
GWDPFreedom_Mobile.getInstance();
WDAPIThread.signalDetruit(GWDPFreedom_Mobile.vWD_gsCommsThread.getString());
}
catch(WDException vWD_ErreurThread)
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Initialise: EXCEPTION: ")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
}
finally
{
WDException.reset();
}
try
{
GWDPFreedom_Mobile.getInstance();
// Creating the signal fails the whole thread: it returns before setting the running flag, so the
// caller sees the comms thread as not running.
WDAPIThread.signalCree(GWDPFreedom_Mobile.vWD_gsCommsThread.getString(), 1, 1);
}
catch(WDException vWD_ErreurThread)
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Initialise: EXCEPTION: ")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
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
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbWindowClosing.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Window closing, exiting thread"), new WDEntier4(1));
break;
}
WDChaine vWD_sCurrentThread = WDAPIThread.threadCourant();
GWDPFreedom_Mobile.getInstance();
// When another thread has been registered as the comms thread, this one must stop so two loops
// never share the same socket and buffers.
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDPFreedom_Mobile.getInstance();
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: No longer current thread, terminating: ")).opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
GWDPFreedom_Mobile.getInstance();
if (!GWDPFreedom_Mobile.vWD_gbInitialised.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Not initialised, terminating: ")).opPlus(WDAPIThread.threadCourant()), new WDEntier4(1));
break;
}
GWDPFreedom_Mobile.getInstance();
// The heartbeat counter is bumped at many points in each pass so an observer can tell whether the
// thread is still moving, and roughly where it stopped.
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
vWD_nCounter.setValeur(vWD_nCounter.opPlus(1));
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDCPSOAP_calls_and_main_threads.fWD_setStatusComms(vWD_sStatus);
// Timer 7 paces the shift status refresh. Status 0 to 3 map to status bar levels 0, 3, 2 and 1 in
// that order; any other status leaves the bar unchanged.
if (GWDCPGlobal.fWD_returnDurationChronoMS(new WDEntier4(7)).opSup(vWD_nShiftInterval))
{
WDAPIVM.chronoDebut(7);
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(0))
{
GWDPFreedom_Mobile.getInstance();
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(0));
}
else
{
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(1))
{
GWDPFreedom_Mobile.getInstance();
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(3));
}
else
{
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(2))
{
GWDPFreedom_Mobile.getInstance();
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(2));
}
else
{
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gnTaskShift_status.opEgal(3))
{
GWDPFreedom_Mobile.getInstance();
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Shift"), GWDPFreedom_Mobile.vWD_gsTaskShift_short, new WDEntier4(1));
}
}
}
}
vWD_nShiftInterval.setValeur(1000);
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDPFreedom_Mobile.getInstance();
// A close requested by the server resets the retry state and any pending ACK, then restarts the
// pass with continue. This lets the not-connected branch reconnect on the next pass instead of
// going on with a dead socket.
if (GWDPFreedom_Mobile.vWD_gbServerClosingSocket.getBoolean())
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Comms"), new WDChaineA("Closing..."), new WDEntier4(1));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closing socket in response to server request"), new WDEntier4(2));
vWD_nTries.setValeur(0);
vWD_bFlag.setValeur(false);
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketClose");
GWDPFreedom_Mobile.getInstance();
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
GWDPFreedom_Mobile.getInstance();
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbServerClosingSocket.setValeur(false);
continue;
}
GWDPFreedom_Mobile.getInstance();
// An application close leaves the loop. The socket is then closed after the loop, not here.
if (GWDPFreedom_Mobile.vWD_gsPendingAction.opEgal("CLOSE"))
{
GWDCPGlobal.fWD_setStatusBar(new WDChaineA("Comms"), new WDChaineA("Closing..."), new WDEntier4(1));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closing socket in response to application close"), new WDEntier4(2));
break;
}
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbLoggedOn.getBoolean())
{
if (WDAPIVM.chronoValeur(5).opSup(5000))
{
GWDCPGlobal.fWD_notifyUserSound(vWD_sNotification, vWD_sStatus);
WDAPIVM.chronoDebut(5);
}
vWD_sStatus.setValeur("");
vWD_sNotification.setValeur("");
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
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbGPRSActive.setValeur(false);
}
}
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDPFreedom_Mobile.getInstance();
// The network link is closed before it is reopened, and any socket state is marked as gone,
// because a reopened link cannot carry the old socket.
if (!GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean())
{
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_closeNetworkConnection());
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbGPRSActive.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_openNetworkConnection());
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean())
{
vWD_dtGPRSStart.setValeur(GWDCPGlobal.fWD_nowString());
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbCommsSignedOn.setValeur(false);
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gsOwnerID.opEgal(""))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms:Waiting for OwnerID"), new WDEntier4(2));
}
GWDPFreedom_Mobile.getInstance();
// Connecting needs all three: not connected, the link up, and a known OwnerID. Without an OwnerID
// the loop only logs and waits.
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() & GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gsOwnerID.opDiff(""))
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketExist");
GWDPFreedom_Mobile.getInstance();
// Any leftover socket under the same name is closed first so the new connection can reuse the
// name.
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketClose");
GWDPFreedom_Mobile.getInstance();
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbCommsSignedOn.setValeur(false);
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
vWD_nTries.setValeur(0);
vWD_bTimeout.setValeur(false);
vWD_sCodeString.setValeur("");
GWDPFreedom_Mobile.getInstance();
// The primary server is tried first. The second and third are tried only when their domain is
// non-empty and their port value is above zero, and the source string records whichever one
// succeeded.
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_connectServerSocket(new WDChaineA("DomainName"), new WDChaineA("PortNo"), vWD_sTcpBuffer));
// Fall back to the second, then the third server when they are configured
GWDPFreedom_Mobile.getInstance();
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
if (GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2")).opDiff("") & WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))).opSup(0))
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("Using opt2:")).opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))), new WDEntier4(2));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_connectServerSocket(new WDChaineA("DomainName2"), new WDChaineA("PortNo2"), vWD_sTcpBuffer));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))));
}
}
else
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("No opt2:")).opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName2"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo2"))), new WDEntier4(2));
}
}
else
{
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo"))));
}
GWDPFreedom_Mobile.getInstance();
if (!GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
if (GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3")).opDiff("") & WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))).opSup(0))
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("Using opt3:")).opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))), new WDEntier4(2));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_connectServerSocket(new WDChaineA("DomainName3"), new WDChaineA("PortNo3"), vWD_sTcpBuffer));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sSource.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))));
}
}
else
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("No opt3:")).opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName3"))).opPlus("/").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo3"))), new WDEntier4(2));
}
}
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnectFailed.setValeur(false);
vWD_dtLastConnect.setValeur(GWDCPGlobal.fWD_nowString());
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
// Drop a leading byte 4 from the buffer
if (WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1)).opEgal(4))
{
vWD_sTcpBuffer.setValeur(WDAPIChaine.milieu(vWD_sTcpBuffer, 2, 1000000).getDonneeBinaire());
}
}
else
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnectFailed.setValeur(true);
}
GWDCPSOAP_calls_and_main_threads.fWD_setStatusComms(vWD_sStatus);
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_bNewEnvelope.setValeur(false);
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur(vWD_sOutEnvelope);
WDAPIVM.chronoDebut(1);
}
else
{
// Nothing to send: send a heartbeat when the interval has passed or after a timeout
vWD_nBeat.setValeur(WDAPINum.max(new WDObjet[]{new WDEntier4(2000), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Beat_Secs"))).opMult(1000)}));
if (vWD_bTimeout.getBoolean() | WDAPIChaine.val(WDAPIVM.chronoValeur(3)).opSup(vWD_nBeat))
{
GWDPFreedom_Mobile.getInstance();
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
GWDPFreedom_Mobile.getInstance();
// "H" as the awaited reference lets a heartbeat reply clear it in the same way an ACK clears an
// envelope reference.
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("H");
WDAPIVM.chronoDebut(1);
}
}
}
}
vWD_sCurrentThread = WDAPIThread.threadCourant();
GWDPFreedom_Mobile.getInstance();
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDPFreedom_Mobile.getInstance();
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: No longer current thread, terminating: ")).opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sReadBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
vWD_sReadString.setValeur("");
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur(((WDObjet) new WDChaineA("DoSocketComms: SocketRead START, timeout:")).opPlus(vWD_nSockTimeout).opPlus(", max. bytes:").opPlus(vWD_nMaxBytes));
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("READ"), vWD_sReadBuffer));
// A failed read marks the connection as lost; whatever was read is still appended below.
if (!vWD_bOK.getBoolean())
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur(((WDObjet) new WDChaineA("DoSocketComms: SocketRead DONE byte count:")).opPlus(WDAPIChaine.taille(vWD_sReadBuffer)));
// Any received byte resets the retry count and the heartbeat timer, so an active link sends no
// heartbeats.
if (WDAPIChaine.taille(vWD_sReadBuffer).opSup(0))
{
vWD_nTries.setValeur(0);
WDAPIVM.chronoDebut(3);
vWD_sTcpBuffer.setValeur(vWD_sTcpBuffer.opPlus(vWD_sReadBuffer).getDonneeBinaire());
}
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
// A buffer must start with a known transaction type
boolean vWD_bHasData = WDAPIChaine.taille(vWD_sTcpBuffer).opSup(0);
GWDPFreedom_Mobile.getInstance();
// When the first byte is not one of the listed transaction types, the whole buffer is dropped,
// because packet boundaries can no longer be found in it.
if (vWD_bHasData & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() && WDAPIChaine.position(new WDChaineA("BATRMOoHxFsX0123456789"), WDAPIChaine.caract(WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1)).getInt())).opEgal(0))
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: ERROR: Unknown transaction type at start of buffer, clearing buffer:")).opPlus(WDAPIChaine.asc(vWD_sTcpBuffer.extraireChaine(1))), new WDEntier4(1));
vWD_sTcpBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
vWD_sSaved.setValeur(new WDChaineA("").getDonneeBinaire());
vWD_bOK.setValeur(false);
vWD_sCurrentThread = WDAPIThread.threadCourant();
GWDPFreedom_Mobile.getInstance();
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDPFreedom_Mobile.getInstance();
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: No longer current thread, terminating: ")).opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
vWD_bHasData = WDAPIChaine.taille(vWD_sTcpBuffer).opSup(0);
GWDPFreedom_Mobile.getInstance();
if (vWD_bHasData & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
// After extraction the buffer may again start with byte 4, which is removed as on connect.
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_extractNextPacket(vWD_sTcpBuffer, vWD_sCmd, vWD_sPacket, vWD_sBody, vWD_sFlags, vWD_nSize, vWD_sPayload));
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
GWDPFreedom_Mobile.getInstance();
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_processAckOfOutboundEnvelope(vWD_sError, vWD_sCmd, GWDPFreedom_Mobile.vWD_gsAwaitingAckRef));
if (vWD_bOK.getBoolean())
{
vWD_sOutEnvelope.setValeur("");
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
}
else
{
if (vWD_sError.opEgal(""))
{
vWD_sError.setValeur(((WDObjet) new WDChaineA("Unknown error processing ACK:")).opPlus(vWD_sCmd));
}
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("ACK received, error:")).opPlus(vWD_sError), new WDEntier4(2));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
}
}
else
{
if (vWD_sCmd.opEgal("H"))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Received heartbeat response"), new WDEntier4(3));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opEgal("H"))
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
}
}
else
{
vWD_sError.setValeur("");
vWD_sReplyBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_processInboundPacket(vWD_sError, vWD_sCmd, vWD_sPacket, vWD_sBody, vWD_sFlags, vWD_nSize, vWD_sPayload, vWD_sReplyBuffer));
// Errors from inbound processing are queued as an "M" message to the configured error destination,
// with at most the first 200 characters of the payload.
if (!vWD_bOK.getBoolean() && vWD_sError.opDiff(""))
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Sending error message:")).opPlus(vWD_sError), new WDEntier4(1));
GWDPFreedom_Mobile.getInstance();
GWDCPGlobal.fWD_addToOutbound(vWD_sError, new WDChaineA("M"), new WDChaineA("0"), GWDPFreedom_Mobile.vWD_gsUserID, GWDCPParams.fWD_paramValue(new WDChaineA("ErrorDestID")), vWD_nSize, ((WDObjet) new WDChaineA("ERROR:")).opPlus(vWD_sError).opPlus("PAYLOAD:").opPlus(WDAPIChaine.gauche(vWD_sPayload, 200)));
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
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
// Disconnect when the configured server/port or the owner changed
if (vWD_sSource.opDiff("") & vWD_sSource.opDiff(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName")).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo")))))
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: My Test:")).opPlus(vWD_sSource).opPlus(""), new WDEntier4(1));
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Testing:  Server/port changed to:")).opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("DomainName"))).opPlus("_AND_").opPlus(GWDCPParams.fWD_paramValue(new WDChaineA("PortNo"))).opPlus(", BYE"), new WDEntier4(1));
GWDCPGlobal.fWD_saveParam(new WDChaineA("DomainName_IP"), new WDChaineA(""));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbDisconnectRequest.setValeur(true);
}
if (vWD_sOwnerID.opDiff(GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID"))))
{
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: OwnerID changed, calling ResetCommsConfig"), new WDEntier4(1));
GWDCPGlobal.fWD_resetCommsConfig();
vWD_sOwnerID.setValeur(GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID")));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbDisconnectRequest.setValeur(true);
}
GWDPFreedom_Mobile.getInstance();
// A "B" packet is queued before the write below so the server is told of the disconnect. The
// connection is then dropped after a 150 ms pause, and the request stays pending until a connected
// pass handles it.
if (GWDPFreedom_Mobile.vWD_gbDisconnectRequest.getBoolean())
{
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
vWD_sSendBuffer.setValeur(vWD_sSendBuffer.opPlus(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(new WDChaineA("B"))).getDonneeBinaire());
}
}
vWD_sCurrentThread = WDAPIThread.threadCourant();
GWDPFreedom_Mobile.getInstance();
if (vWD_sCurrentThread.opDiff(GWDPFreedom_Mobile.vWD_gsCommsThread))
{
GWDPFreedom_Mobile.getInstance();
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: No longer current thread, terminating: ")).opPlus(WDAPIThread.threadCourant()).opPlus("<>").opPlus(GWDPFreedom_Mobile.vWD_gsCommsThread), new WDEntier4(1));
break;
}
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean() & WDAPIChaine.taille(vWD_sSendBuffer).opSup(0))
{
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketWrite");
// The send buffer is emptied whether or not the write succeeds. A failed write also marks the
// connection as lost, so unsent data is not kept across reconnects.
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("WRITE"), vWD_sSendBuffer));
if (!vWD_bOK.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("Failed send:")).opPlus(vWD_sSendBuffer), new WDEntier4(2));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
vWD_sSendBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
else
{
vWD_sSendBuffer.setValeur(new WDChaineA("").getDonneeBinaire());
}
}
vWD_bTimeout.setValeur(false);
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbDisconnectRequest.getBoolean())
{
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
WDAPIThread.threadPause(new WDEntier4(150));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Disconnect request processed"), new WDEntier4(2));
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbDisconnectRequest.setValeur(false);
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
}
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.setValeur(GWDPFreedom_Mobile.vWD_gnCommsHeartbeatCount.opPlus(1));
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gbGPRSActive.getBoolean() & GWDPFreedom_Mobile.vWD_gbConnected.getBoolean())
{
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opDiff(""))
{
// The ACK wait is at least 2000 ms. For example, Ack_Secs 10 gives 10000 ms. On timeout the try
// count rises and the timeout flag forces a heartbeat on the next pass.
vWD_nAckSecs.setValeur(WDAPINum.max(new WDObjet[]{new WDEntier4(2000), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("Ack_Secs"))).opMult(1000)}));
if (WDAPIChaine.val(WDAPIVM.chronoValeur(1)).opSup(vWD_nAckSecs))
{
GWDPFreedom_Mobile.getInstance();
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms:Timeout waiting for ACK:")).opPlus(WDAPIChaine.val(WDAPIVM.chronoValeur(1))).opPlus(">").opPlus(vWD_nAckSecs).opPlus(", awaiting ACK of:").opPlus(GWDPFreedom_Mobile.vWD_gsAwaitingAckRef), new WDEntier4(4));
vWD_nTries.setValeur(vWD_nTries.opPlus(1));
vWD_bTimeout.setValeur(true);
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.setValeur("");
WDAPIVM.chronoDebut(2);
}
}
}
GWDPFreedom_Mobile.getInstance();
boolean vWD_bConnected = GWDPFreedom_Mobile.vWD_gbConnected.getBoolean();
GWDPFreedom_Mobile.getInstance();
if (GWDPFreedom_Mobile.vWD_gsAwaitingAckRef.opDiff("") & vWD_bConnected)
{
// MaxRetries is at least 1. When tries reach it, the connection is dropped and the next pass
// reconnects.
vWD_nMaxRetries.setValeur(WDAPINum.max(new WDObjet[]{new WDEntier4(1), WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("MaxRetries")))}));
if (vWD_nTries.opSupEgal(vWD_nMaxRetries))
{
GWDPFreedom_Mobile.getInstance();
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("Too may retries (")).opPlus(vWD_nTries).opPlus(">=").opPlus(vWD_nMaxRetries).opPlus("), restarting socket. Awaiting:").opPlus(GWDPFreedom_Mobile.vWD_gsAwaitingAckRef), new WDEntier4(2));
vWD_nTries.setValeur(0);
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
}
}
}
}
catch(WDException vWD_ErreurBoucle)
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: While , EXCEPTION:  ")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
}
finally
{
WDException.reset();
}
try
{
// The graceful close handshake is never run: the condition ends with "& false"
GWDPFreedom_Mobile.getInstance();
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean() & false)
{
vWD_sSendBuffer.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_formatPacket(new WDChaineA("B")).getDonneeBinaire());
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketWrite: Closing");
vWD_bOK.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("WRITE"), vWD_sSendBuffer));
if (vWD_bOK.getBoolean())
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Closing socket with: buffer size: ")).opPlus(WDAPIChaine.taille(vWD_sSendBuffer)).opPlus(" , SUCCESS"), new WDEntier4(2));
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Waiting for socket close"), new WDEntier4(2));
vWD_dtClose.setValeur(GWDCPGlobal.fWD_nowString());
vWD_nDur.setValeur(0);
while (vWD_nDur.opInf(1000))
{
GWDPFreedom_Mobile.getInstance();
if (!WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean() || !GWDCPSOAP_calls_and_main_threads.fWD_socketProcess(new WDChaineA("READ"), vWD_sReadBuffer).getBoolean())
{
break;
}
GWDCPGlobal.fWD_returnDuration(new WDChaineA("5"), vWD_dtClose, GWDCPGlobal.fWD_nowString(), vWD_nDur);
}
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("DoSocketComms: SocketClose: Closing");
GWDPFreedom_Mobile.getInstance();
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
GWDPFreedom_Mobile.getInstance();
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("Closed socket"), new WDEntier4(2));
}
}
else
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("DoSocketComms: Closing socket with: buffer size: ")).opPlus(WDAPIChaine.taille(vWD_sSendBuffer)).opPlus(" , SOCKET DEAD"), new WDEntier4(2));
}
}
else
{
GWDPFreedom_Mobile.getInstance();
if (WDAPISocket.socketExiste(GWDPFreedom_Mobile.vWD_gsSocketName.getString()).getBoolean())
{
GWDPFreedom_Mobile.getInstance();
WDAPISocket.socketFerme(GWDPFreedom_Mobile.vWD_gsSocketName.getString());
GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("DoSocketComms: Closed socket"), new WDEntier4(2));
}
}
}
catch(WDException vWD_ErreurFermeture)
{
GWDCPLogging.fWD_logToGeneralFile(((WDObjet) new WDChaineA("Closing socket , EXCEPTION:  ")).opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
}
finally
{
WDException.reset();
}
// These are cleared after the socket close attempt, even when that attempt fails, so other code
// never sees a running thread with no loop behind it.
GWDPFreedom_Mobile.getInstance();
GWDPFreedom_Mobile.vWD_gbConnected.setValeur(false);
GWDPFreedom_Mobile.getInstance();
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
}
