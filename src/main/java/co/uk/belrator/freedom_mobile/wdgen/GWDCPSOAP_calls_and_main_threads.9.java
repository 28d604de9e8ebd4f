package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid {
    private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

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
