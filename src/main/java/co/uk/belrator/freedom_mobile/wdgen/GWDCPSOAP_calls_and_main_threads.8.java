package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Global procedures for the comms status line and for handing socket commands to a background
 * thread through shared gsThreadAction state.
 */
class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid 
{

	private final static GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();



	/**
	 * Overloads fill the omitted trailing parameters with empty strings and forward to the
	 * five-parameter form.
	 */
	public static WDObjet fWD_create_UpdateLogFromTask(final WDObjet p_$param1, final WDObjet p_$param2, final WDObjet p_$param3)
	{
			final WDObjet $param4 = new WDChaineA(""); 
			final WDObjet $param5 = new WDChaineA(""); 
	
	        return fWD_create_UpdateLogFromTask(p_$param1, p_$param2, p_$param3, $param4, $param5);
	}
	
	public static WDObjet fWD_create_UpdateLogFromTask(final WDObjet p_$param1, final WDObjet p_$param2, final WDObjet p_$param3, final WDObjet p_$param4)
	{
			final WDObjet $param5 = new WDChaineA(""); 
	
	
	        return fWD_create_UpdateLogFromTask(p_$param1, p_$param2, p_$param3, p_$param4, $param5);
	}
	
	/**
	 * Builds the "Comms" status text and a level from the GPRS, connection and sign-on flags, then
	 * shows it in the status bar.
	 */
	public static void fWD_setStatusComms(final WDObjet p_$pText)
	{
	
			ms_instance.initExecProcGlobale("SetStatusComms" ); 		
			try
			{
				final WDObjet $iConnectionLevel = new WDEntier4(); 
				final WDObjet $textToReport = new WDChaineA(); 
				final WDObjet $iRetryCount = new WDEntier4(); 
				final WDObjet $sText = WDParametre.traiterParametre(p_$pText, 1, false, 19 /* Chaine */);
			
				GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "SetStatusComms" ); 			
				GWDCPLogging.fWD_logToGeneralFile((GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus( ": Proc: " )).opPlus( $sText ), new WDEntier4( 4 )); 
				$iConnectionLevel.setValeur( 0 ); 
				$iRetryCount.setValeur( 0 ); 
				if ( GWDPFreedom_Mobile.getInstance().vWD_gbGPRSActive.getBoolean() )
				{
					if ( GWDPFreedom_Mobile.getInstance().vWD_gbConnected.getBoolean() )
					{
						$textToReport.setValeur( "Connected" ); 
						$iConnectionLevel.setValeur( 1 ); 
						if ( GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() )
						{
							$textToReport.setValeur( "Logged in" ); 
							// Once signed on the level drops back to 0, lower than the 1 shown
							// while only connected.
							$iConnectionLevel.setValeur( 0 ); 
							if ( GWDPFreedom_Mobile.getInstance().vWD_gsAwaitingAckRef.opDiff( "" ) )
							{
								$textToReport.setValeur( "Sending..." ); 
							}// if
						}// if
						else
						{
							if ( GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opDiff( "" ) )
							{
								$textToReport.setValeur( "Validating..." ); 
							}// if
						}// else
					}// if
					else
					{
						if ( GWDPFreedom_Mobile.getInstance().vWD_gbConnectFailed.getBoolean() )
						{
							// iRetryCount is a local reset to 0 at each call, so it never exceeds
							// 10 here and this branch always reports retrying.
							if ( $iRetryCount.opSup( 10 ) )
							{
								$iRetryCount.setValeur( 0 ); 
							}// if
							else
							{
								$textToReport.setValeur( "Failed, retrying..." ); 
								$iConnectionLevel.setValeur( 2 ); 
								$iRetryCount.opInc(); 
							}// else
						}// if
						else
						{
							$textToReport.setValeur( "Connecting..." ); 
							$iConnectionLevel.setValeur( 2 ); 
						}// else
					}// else
				}// if
				else
				{
					$textToReport.setValeur( "No network" ); 
					$iConnectionLevel.setValeur( 2 ); 
				}// else
				
				// A custom text replaces the status once signed on
				if ( $sText.opDiff( "" ) & GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() )
				{
					$iConnectionLevel.setValeur( 4 ); 
					$textToReport.setValeur( $sText ); 
				}// if
				
				GWDCPGlobal.fWD_setStatusBar(new WDChaineA ("Comms") , 
						$textToReport , 
						$iConnectionLevel 
						); } finally  {
												 finExecProcGlobale();
												 }
	}

	public static void fWD_setStatusComms()
	{
	
			final WDObjet $pText = new WDChaineA(""); 
	
	
	        fWD_setStatusComms($pText);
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
	public static WDObjet fWD_socketProcess(final WDObjet p_$pCommand, final WDObjet p_$pbufferToWrite)
	{
	
			ms_instance.initExecProcGlobale("SocketProcess" ); 		
			try
			{
				final WDObjet $sLast = new WDChaineA(); 
				final WDObjet $iTimeout = new WDEntier4(); 
				final WDObjet $sText = WDParametre.traiterParametre(p_$pCommand, 1, false, 19 /* Chaine */);
			
				final WDObjet $bufferToWrite = WDParametre.traiterParametre(p_$pbufferToWrite, 2, false, 30 /* Binaire */);
			
				try
				{
					// The caller's gsLastProc is saved here and put back on every normal return,
					// so nested calls leave the caller's name in place.
					$sLast.setValeur( GWDPFreedom_Mobile.getInstance().vWD_gsLastProc ); 
					GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "SocketProcess" ); 			
					GWDCPLogging.fWD_logToGeneralFile((((GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus( ": Proc: " )).opPlus( $sText )).opPlus( " (write buffer:" )).opPlus( $bufferToWrite ).opPlus( ")" ), new WDEntier4( 4 )); 
					$iTimeout.setValeur( 5000 ); 
					
				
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
						while ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "STARTING" ) & WDAPIChaine.val(WDAPIVM.chronoValeur(4)).opInf( $iTimeout ) )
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
							GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( $sLast ); 
							GWDPFreedom_Mobile.getInstance().vWD_gbThreadBroken.setValeur( true ); 
							return new WDBooleen(false); 
						}// if
						
					}// if
					
					GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP: Release sig:" )).opPlus( $sText ))), new WDEntier4( 4 )); 
					// The command text is the request itself; the socket thread reads
					// gsThreadAction and gbufferSocketWrite, so both are set before the signal is
					// raised.
					GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.setValeur( $sText ); 
					GWDPFreedom_Mobile.getInstance().vWD_gbufferSocketWrite.setValeur( $bufferToWrite.getDonneeBinaire() ); 
					// Signal state 0 is set before the wait and state 1 after it, so every path
					// past this point leaves the signal back at 1 before returning.
					WDAPIThread.signalModifie( GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString() , 0 ); 
					WDAPIVM.chronoDebut(4); 
					// READ and WRITE wait 5000 ms and CONNECT 15000 ms; any other command keeps
					// the 5000 ms set earlier.
					if ( $sText.opEgal( "READ" ) | $sText.opEgal( "WRITE" ) )
					{
						$iTimeout.setValeur( 5000 ); 
					}// if
					else
					{
						if ( $sText.opEgal( "CONNECT" ) )
						{
							$iTimeout.setValeur( 15000 ); 
						}// if
					}// else
					
					// Wait until the socket thread reports OK or ERROR, or the timeout expires
					while ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opDiff( "OK" ) & GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opDiff( "ERROR" ) & WDAPIChaine.val(WDAPIVM.chronoValeur(4)).opInf( $iTimeout ) )
					{
						WDAPIThread.threadPause( new WDEntier4(10) ); 
					}// while
					
					WDAPIThread.signalModifie( GWDPFreedom_Mobile.getInstance().vWD_gsCommsThread.getString() , 1 ); 
					GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP: Closed sig:" )).opPlus( $sText ))), new WDEntier4( 4 )); 
					GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( "SocketProcess(2)" ); 		
					WDAPIVM.chronoFin(4); 
					// Only "OK" counts as success; on READ the bytes in gsSocketRead are copied
					// into the buffer parameter so the caller gets them back through it.
					if ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "OK" ) )
					{
						if ( $sText.opEgal( "READ" ) )
						{
							$bufferToWrite.setValeur( GWDPFreedom_Mobile.getInstance().vWD_gsSocketRead.getDonneeBinaire() ); 
						}// if
						
						GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( $sLast ); 
						return new WDBooleen(true); 
					}// if
					else
					{
						if ( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction.opEgal( "ERROR" ) )
						{
							GWDCPLogging.fWD_logToGeneralFile((new WDChaineA("SP:Error" )), new WDEntier4( 2 )); 
							GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( $sLast ); 
							return new WDBooleen(false); 
						}// if
						else
						{
							// Neither OK nor ERROR means the wait hit its timeout; the action left
							// in gsThreadAction is logged to show how far the thread got.
							GWDCPLogging.fWD_logToGeneralFile((((new WDChaineA("SP:Timeout:" )).opPlus( GWDPFreedom_Mobile.getInstance().vWD_gsThreadAction ))), new WDEntier4( 2 )); 
							GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur( $sLast ); 
							return new WDBooleen(false); 
						}// else
					}// else
				}// try
				catch (final WDException e)	{
						GWDCPLogging.fWD_logToGeneralFile(((new WDChaineA("EXCEPTION:SocketProcess type:" )).opPlus( $sText ).opPlus( ":" ).opPlus( WDAPIVM.exceptionInfo(19) )), new WDEntier4( 1 )); 
				} // try
				finally {
						 WDException.reset();
						 }
					return new WDVoid("fWD_socketProcess");
			} finally  {
						finExecProcGlobale();
						}
	}

}
