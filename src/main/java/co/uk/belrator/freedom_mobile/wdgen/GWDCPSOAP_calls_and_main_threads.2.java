package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid
{
  private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();
  
  public static WDObjet fWD_getNextOutboundEnvelope(WDObjet pWD_Connection, WDObjet pWD_ReturnEnvelope)
  {
    ms_instance.initExecProcGlobale("GetNextOutboundEnvelope");
      try
      {
        WDObjet ln_SQLErrorCode = new WDBooleen();

        /* WLangage local vars for simulating pass by reference */
        pWD_Connection = WDParametre.traiterParametre(pWD_Connection, 1, false, 19);
        pWD_ReturnEnvelope = WDParametre.traiterParametre(pWD_ReturnEnvelope, 2, false, 30);
        /* end */

        // Set the last process called for debug purposes
        GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.setValeur("GetNextOutboundEnvelope");
        // Log entry to allow confirmation of relative order of log entries
        GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.getInstance().vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
        // In case we return false...
        ln_SQLErrorCode.setValeur(false);
        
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
          ln_SQLErrorCode.setValeur(fWD_getSignonEnvelope(pWD_Connection, pWD_ReturnEnvelope));
          if(ln_SQLErrorCode.getBoolean())
          {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:Generated GetSignonEnvelope envelope"), new WDEntier4(4));
          }
          return(ln_SQLErrorCode); /* true if successful */
        }
        
        if(GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() & GWDPFreedom_Mobile.getInstance().vWD_gsUserID.opEgal(""))
        {
          // SignOff envelope 
          ln_SQLErrorCode.setValeur(fWD_getSignoffEnvelope(pWD_Connection, pWD_ReturnEnvelope));
          if(ln_SQLErrorCode.getBoolean())
          {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:Generated GetSignoffEnvelope envelope"), new WDEntier4(4));
          }
          // Mark as signed off 
          GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.setValeur(false);
          // Set flag indicating invalid logon details 
          GWDPFreedom_Mobile.getInstance().vWD_gbInvalidLogonDetails.setValeur(true);
          return(ln_SQLErrorCode); /* true if successful */
        }
        
        // If signed on then try to get next outbound packet 
        if(GWDPFreedom_Mobile.getInstance().vWD_gbCommsSignedOn.getBoolean() && fWD_getNextDatabaseEnvelope(pWD_Connection , pWD_ReturnEnvelope).getBoolean())
        {
          GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("GetNextOutboundEnvelope:GetNextDatabaseEnvelope:SUCCESS"), new WDEntier4(4));
          return new WDBooleen(true);
        }
        
        // Else try get next file envelope to send
        if(fWD_getNextFileEnvelope(pWD_Connection, pWD_ReturnEnvelope).getBoolean())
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

  public static WDObjet fWD_processInboundPacket(WDObjet vWD_pConnection, WDObjet vWD_pPacketType, WDObjet vWD_pPayloadData, WDObjet vWD_pSourceID, WDObjet vWD_pDestID, WDObjet vWD_pAltReceipt, WDObjet vWD_pPayload, WDObjet vWD_sAckOut)
  {
    ms_instance.initExecProcGlobale("ProcessInboundPacket");
      try
      {
        WDObjet vWD_bAction = new WDBooleen();

        /* WLangage local vars for simulating pass by reference */
        vWD_pConnection = WDParametre.traiterParametre(vWD_pConnection, 1, false, 19);
        vWD_pPacketType = WDParametre.traiterParametre(vWD_pPacketType, 2, false, 19);
        vWD_pPayloadData = WDParametre.traiterParametre(vWD_pPayloadData, 3, false, 19);
        vWD_pSourceID = WDParametre.traiterParametre(vWD_pSourceID, 4, false, 19);
        vWD_pDestID = WDParametre.traiterParametre(vWD_pDestID, 5, false, 19);
        vWD_pAltReceipt = WDParametre.traiterParametre(vWD_pAltReceipt, 6, false, 8);
        vWD_pPayload = WDParametre.traiterParametre(vWD_pPayload, 7, false, 19);
        vWD_sAckOut = WDParametre.traiterParametre(vWD_sAckOut, 8, false, 30);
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
      vWD_bAction.setValeur(fWD_processNewTransaction(vWD_pConnection, vWD_pPacketType, vWD_pPayloadData, vWD_pSourceID, vWD_pDestID, vWD_pAltReceipt, vWD_pPayload, vWD_sAckOut));
      return vWD_bAction;
    }
          else
           if(vWD_pPacketType.opEgal("F"))
           {
            // We process configuration details separately 
            vWD_bAction.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_f_Configuration(vWD_pConnection, vWD_pPacketType, vWD_pPayloadData, vWD_pSourceID, vWD_pDestID, vWD_pAltReceipt, vWD_pPayload, vWD_sAckOut));
            return new WDBooleen(true);
          }
        else
         if(vWD_pPacketType.opEgal("X"))
         {
          // Disconnect request
          GWDPFreedom_Mobile.getInstance().vWD_gbDisconnectRequest.setValeur(true);
          // Acknowledge the X packet
          vWD_sAckOut.setValeur(fWD_formatPacket(WDAPIChaine.droite(vWD_pPayloadData, 1)).getDonneeBinaire());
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

  public static WDObjet fWD_processNewTransaction(WDObjet vWD_pConnection, WDObjet vWD_pPacketType, WDObjet vWD_pPayloadData, WDObjet vWD_pSourceID, WDObjet vWD_pDestID, WDObjet vWD_pAltReceipt, WDObjet vWD_pPayload, WDObjet vWD_sAckOut)
  {
    ms_instance.initExecProcGlobale("ProcessNewTransaction");
      try
      {
        WDObjet vWD_sMsg = new WDChaineA();
        WDObjet vWD_bAction = new WDBooleen();

        /* WLangage local vars for simulating pass by reference */
        vWD_pConnection = WDParametre.traiterParametre(vWD_pConnection, 1, false, 19);
        vWD_pPacketType = WDParametre.traiterParametre(vWD_pPacketType, 2, false, 19);
        vWD_pPayloadData = WDParametre.traiterParametre(vWD_pPayloadData, 3, false, 19);
        vWD_pSourceID = WDParametre.traiterParametre(vWD_pSourceID, 4, false, 19);
        vWD_pDestID = WDParametre.traiterParametre(vWD_pDestID, 5, false, 19);
        vWD_pAltReceipt = WDParametre.traiterParametre(vWD_pAltReceipt, 6, false, 8);
        vWD_pPayload = WDParametre.traiterParametre(vWD_pPayload, 7, false, 19);
        vWD_sAckOut = WDParametre.traiterParametre(vWD_sAckOut, 8, false, 30);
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
          if(vWD_pPayloadData.opEgal(GWDPFreedom_Mobile.getInstance().vWD_gsLastPacketID) & GWDPFreedom_Mobile.getInstance().vWD_gsLastPacketID.opDiff(""))
          {
            /* same as last time so only ack it */	
            vWD_sAckOut.setValeur(fWD_formatPacket(WDAPIChaine.droite(vWD_pPayloadData, 1)).getDonneeBinaire());
            return new WDBooleen(true);
          }
           	vWD_bAction.setValeur(GWDCPSOAP_calls_and_main_threads.fWD_t_Transaction_TASK(vWD_pConnection, vWD_pPacketType, vWD_pPayloadData, vWD_pSourceID, vWD_pDestID, vWD_pAltReceipt, vWD_pPayload));
           	
              if(vWD_bAction.getBoolean())
              {
                vWD_sAckOut.setValeur(fWD_formatPacket(WDAPIChaine.droite(vWD_pPayloadData, 1)).getDonneeBinaire());
              GWDPFreedom_Mobile.getInstance().vWD_gsLastPacketID.setValeur(vWD_pPayloadData);
              return vWD_bAction;
              }
              vWD_sAckOut.setValeur(fWD_formatPacket(new WDChaineA("E"), new WDChaineA(""), vWD_pConnection).getDonneeBinaire()); // Send E format ack if processing failed
              return vWD_bAction;
        }
      }

        // No payload or not a TASK packet 
        vWD_pConnection.setValeur("Empty payload or unknown packet type");
        vWD_sAckOut.setValeur(fWD_formatPacket(new WDChaineA("E"), new WDChaineA(""), vWD_pConnection).getDonneeBinaire()); // Send E format ack
        return new WDBooleen(false);
      }
      finally
      {
        finExecProcGlobale();
      }
    }
  
}
