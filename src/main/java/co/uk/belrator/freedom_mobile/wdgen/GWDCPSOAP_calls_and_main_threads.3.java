package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

class GWDCPSOAP_calls_and_main_threads extends fr.pcsoft.wdjava.core.application.WDCollProcAndroid
{
    private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

    public static WDObjet fWD_getSignonEnvelope(WDObjet pParam1, WDObjet pParam2)
    {
        ms_instance.initExecProcGlobale("GetSignonEnvelope");
        try
        {
            WDObjet prm_psUserID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam1, 1, false, 19);
            WDObjet prm_pbOutput = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam2, 2, false, 30);
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("GetSignonEnvelope");
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                    co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"),
                    new WDEntier4(4));
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            prm_psUserID.setValeur(new WDChaineA("S/").opPlus(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsUserID));
            // Sign-on payload: user|password|logged-on flag|comms version
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            WDObjet gsSignon = co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsUserID.opPlus("|");
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            gsSignon = gsSignon.opPlus(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsPassword).opPlus("|");
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            gsSignon = gsSignon.opPlus(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gbLoggedOn).opPlus("|");
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            prm_pbOutput.setValeur(fWD_formatPacket(
                    new WDChaineA("S"),
                    new WDChaineA(""),
                    gsSignon.opPlus(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsCommsVersion))
                            .getDonneeBinaire());
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                    new WDChaineA("Sign-on generated:UserID:").opPlus(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsUserID).opPlus(" (password), gave a buffer of:").opPlus(WDAPIChaine.taille(prm_pbOutput)),
                    new WDEntier4(2));
            return new WDBooleen(true);
        }
        finally
        {
             finExecProcGlobale();
        }
    }

    public static WDObjet fWD_getNextDatabaseEnvelope(WDObjet pParam1, WDObjet pParam2)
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
            WDObjet prm_psPacketID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam1, 1, false, 19);
            WDObjet prm_pbOutput = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam2, 2, false, 30);
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("GetNextDatabaseEnvelope");
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                    co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"),
                    new WDEntier4(4));
            gbFound.setValeur(false);
            prm_pbOutput.setValeur(new WDChaineA("").getDonneeBinaire());
            WDAPIThread.sectionCritiqueDebut(new WDChaineA("ModifyOutbound").getString());
            WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("outbound"), WDAPIHF.getRubriqueSansCasseNiAccent("idoutbound"));
            if (!WDAPIHF.hEnDehors().getBoolean())
            {
                gsPayload.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("payload"));
                gsTxType.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("txtype"));
                if (((WDObjet)gsTxType).opEgal("TASK"))
                {
                    gsTxType.setValeur("T");
                }
                else
                {
                    if (((WDObjet)gsTxType).opEgal("RECD"))
                    {
                        gsTxType.setValeur("T");
                    }
                }
                gsSourceID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("sourceid"));
                gsDestID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("destid"));
                co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
                if (((WDObjet)gsDestID).opEgal(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsUserID))
                {
                    gsSourceID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("destid"));
                    gsDestID.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("sourceid"));
                    co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GetNextDatabaseEnvelope:ERROR:Source and dest are the wrong way around, so swapped them"),
                            new WDEntier4(1));
                }
                if (((WDObjet)gsDestID).opEgal(""))
                {
                    WDAPIDialogue.info(new WDChaineA("Blank destination ID replaced with CSLSERVER").getString());
                    co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GetNextDatabaseEnvelope:ERROR:Blank destination ID replaced with CSLSERVER"),
                            new WDEntier4(1));
                    gsDestID.setValeur("CSLSERVER");
                }
                gsPacketHeader.setValeur(WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("idoutbound").opPlus("|").opPlus(gsSourceID).opPlus("|").opPlus(gsDestID));
                if (((WDObjet)WDAPIHF.getFichierSansCasseNiAccent("outbound").getRubriqueSansCasseNiAccent("origtransactionid")).opSup(0))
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
                co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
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

    public static WDObjet fWD_getNextFileEnvelope(WDObjet pParam1, WDObjet pParam2)
    {
        ms_instance.initExecProcGlobale("GetNextFileEnvelope");
        try
        {
            WDObjet gbFound = new WDBooleen();
            WDObjet gsFileName = new WDChaineA();
            WDObjet giFileH = new WDEntier4();
            WDObjet gbFileContents = new WDBuffer();
            WDObjet gsFileList = new WDChaineA();
            fr.pcsoft.wdjava.core.WDVarNonAllouee gsNotAllocated = fr.pcsoft.wdjava.core.WDVarNonAllouee.ref;
            WDObjet giOutstandingFiles = new WDEntier4();
            WDObjet prm_psPacketID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam1, 1, false, 19);
            WDObjet prm_pbOutput = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam2, 2, false, 30);
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("GetNextFileEnvelope");
            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                    new WDChaineA("GetNextFileEnvelope: Proc"),
                    new WDEntier4(4));
            gbFound.setValeur(false);
            WDObjet gsFiles = new WDTableauSimple(2, new int[]{1,4}, 0, 19);
            giOutstandingFiles.setValeur(0);
            prm_pbOutput.setValeur(new WDChaineA("").getDonneeBinaire());
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            gsFileList.setValeur(fr.pcsoft.wdjava.api.WDAPIFichier.fListeFichier(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus("*.txt").getString(), new WDEntier4(18)));
            if (((WDObjet)gsFileList).opEgal("") | ((WDObjet)gsFileList).opEgal("\u0004"))
            {
                return new WDBooleen(false);
            }
            WDAPITableau.chaineVersTableau(gsFileList, gsFiles, new WDChaineA("\r\n").getString(), new WDChaineA("\t").getString());
            WDAPITableau.tableauTrie(gsFiles, 1, new WDEntier4(3));
            gsFileName.setValeur(fr.pcsoft.wdjava.api.WDAPIFichier.fExtraitChemin(gsFiles.get(1).get(1).getString(), 12));
            if (((WDObjet)gsFileName).opEgal(""))
            {
                return new WDBooleen(false);
            }
            giOutstandingFiles.setValeur(((WDObjet)WDAPITableau.tableauOccurrence(gsFiles)).opMoins(1));
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            giFileH.setValeur(fr.pcsoft.wdjava.api.WDAPIFichier.fOuvre(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus(gsFileName).getString(), 1));
            if (((WDObjet)giFileH).opDiff(-1))
            {
                gbFileContents.setValeur(fr.pcsoft.wdjava.api.WDAPIFichier.fLit(giFileH.getInt(), 35).getDonneeBinaire());
                fr.pcsoft.wdjava.api.WDAPIFichier.fFerme(giFileH.getInt());
                if (((WDObjet)WDAPIChaine.taille(gbFileContents)).opSup(0) &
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
                    prm_pbOutput.setValeur(((WDObjet)gbFileContents).opPlus("\u0004").getDonneeBinaire());
                    co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GetNextFileEnvelope:File:").opPlus(gsFileName).opPlus(", contents:").opPlus(prm_pbOutput).opPlus(" gave a buffer of:").opPlus(WDAPIChaine.taille(prm_pbOutput)).opPlus(", outstanding files:").opPlus(giOutstandingFiles),
                            new WDEntier4(3));
                    co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("GPS position returned:").opPlus(gsFileName),
                            new WDEntier4(2));
                    gbFound.setValeur(true);
                }
                else
                {
                    if (((WDObjet)WDAPIChaine.taille(gbFileContents)).opEgal(0))
                    {
                        co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
                        fr.pcsoft.wdjava.api.WDAPIFichier.fSupprime(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus(gsFileName).getString(), 8);
                        co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                                new WDChaineA("GetNextFileEnvelope: Empty file deleted:").opPlus(gsFileName),
                                new WDEntier4(1));
                    }
                    else
                    {
                        co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
                        fr.pcsoft.wdjava.api.WDAPIFichier.fSupprime(co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.opPlus(gsFileName).getString(), 8);
                        co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                                new WDChaineA("GetNextFileEnvelope: File with unknown data deleted:").opPlus(gsFileName).opPlus(" (").opPlus(gbFileContents).opPlus(")"),
                                new WDEntier4(1));
                    }
                }
            }
            else
            {
                co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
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

    public static WDObjet fWD_extractNextPacket(WDObjet pParam1, WDObjet pParam2, WDObjet pParam3, WDObjet pParam4, WDObjet pParam5, WDObjet pParam6, WDObjet pParam7)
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
            WDObjet prm_pbPacket = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam1, 1, false, 30);
            WDObjet prm_psTxType = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam2, 2, false, 19);
            WDObjet prm_psTxID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam3, 3, false, 19);
            WDObjet prm_psSrcID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam4, 4, false, 19);
            WDObjet prm_psDstID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam5, 5, false, 19);
            WDObjet prm_piOTxID = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam6, 6, false, 8);
            WDObjet prm_pbPayload = fr.pcsoft.wdjava.core.application.WDParametre.traiterParametre(pParam7, 7, false, 19);
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractNextPacket");
            co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.getInstance();
            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                    co.uk.belrator.freedom_mobile.wdgen.GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"),
                    new WDEntier4(4));
            gbEndOfLength.setValeur(false);
            prm_psTxType.setValeur("");
            prm_psTxID.setValeur("0");
            prm_psSrcID.setValeur("");
            prm_psDstID.setValeur("");
            prm_piOTxID.setValeur(0);
            prm_pbPayload.setValeur("");
            if (((WDObjet)WDAPIChaine.taille(prm_pbPacket)).opEgal(0))
            {
                return new WDBooleen(false);
            }
            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                    new WDChaineA("ExtractNextPacket: Inbound buffer:").opPlus(prm_pbPacket),
                    new WDEntier4(3));
            prm_psTxType.setValeur(WDAPIChaine.caract(WDAPIChaine.asc(prm_pbPacket.extraireChaine(1)).getInt()));
            // These packet types are a single character; any "x" padding after them is skipped
            if (WDAPIChaine.position(new WDChaineA("0123456789AHB"), prm_psTxType).opSup(0))
            {
                giIndex.setValeur(1);
                giLength.setValeur(0);
                gbWholePacket.setValeur(WDAPIChaine.milieu(prm_pbPacket, 1, giIndex.getInt()).getDonneeBinaire());
                prm_pbPacket.setValeur(WDAPIChaine.milieu(prm_pbPacket, ((WDObjet)giIndex).opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                while (WDAPIChaine.caract(WDAPIChaine.asc(prm_pbPacket.extraireChaine(1)).getInt()).opEgal("x"))
                {
                    prm_pbPacket.setValeur(WDAPIChaine.milieu(prm_pbPacket, ((WDObjet)giIndex).opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                }
                return new WDBooleen(true);
            }
            if (((WDObjet)WDAPIChaine.taille(prm_psTxType)).opSup(0))
            {
                // Read the decimal length that follows the type character
                giStart.setValeur(2);
                while (((WDObjet)giStart).opInf(10) & !gbEndOfLength.getBoolean() )
                {
                    gsThisChar.setValeur(WDAPIChaine.caract(WDAPIChaine.asc(prm_pbPacket.extraireChaine(giStart.getInt())).getInt()));
                    if (WDAPIChaine.position(new WDChaineA("0123456789"), gsThisChar).getBoolean())
                    {
                        gsLenChar.setValeur(((WDObjet)gsLenChar).opPlus(gsThisChar));
                    }
                    else
                    {
                        if (((WDObjet)giStart).opEgal(2))
                        {
                            prm_pbPacket.setValeur(new WDChaineA("").getDonneeBinaire());
                            co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                                    new WDChaineA("ExtractNextPacket: Invalid format (char at position 2)"),
                                    new WDEntier4(2));
                            return new WDBooleen(false);
                        }
                        else
                        {
                            gbEndOfLength.setValeur(true);
                        }
                    }
                    giStart.setValeur(((WDObjet)giStart).opPlus(1));
                }
                giLenLen.setValeur(((WDObjet)new WDEntier4(1)).opPlus(WDAPIChaine.taille(gsLenChar)).opPlus(1));
                giLength.setValeur(gsLenChar);
                giIndex.setValeur(((WDObjet)giLenLen).opPlus(giLength));
                if (WDAPIChaine.taille(prm_pbPacket).opSupEgal(giIndex))
                {
                    gbWholePacket.setValeur(WDAPIChaine.milieu(prm_pbPacket,1,giIndex.getInt()).getDonneeBinaire());
                    prm_pbPacket.setValeur(WDAPIChaine.milieu(prm_pbPacket,((WDObjet)giIndex).opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                }
                else
                {
                    co.uk.belrator.freedom_mobile.wdgen.GWDCPLogging.fWD_logToGeneralFile(
                            new WDChaineA("ExtractNextPacket: Incomplete packet").opPlus(WDAPIChaine.taille(prm_pbPacket)).opPlus(" vs. ").opPlus(giIndex),
                            new WDEntier4(3));
                    return new WDBooleen(false);
                }
            }
            if (((WDObjet)WDAPIChaine.taille(gbWholePacket)).opSup(1))
            {
                gbHeader.setValeur(WDAPIChaine.milieu(gbWholePacket, 1, giLenLen.getInt()).getDonneeBinaire());
                gbPayload.setValeur(WDAPIChaine.milieu(gbWholePacket, ((WDObjet)giLenLen).opPlus(1).getInt(), new WDEntier8(1000000000L).getInt()).getDonneeBinaire());
                gsPayload.setValeur(gbPayload);
                // Transaction fields (id|source|dest|original id) come before the first ":"
                gsStuff.setValeur(WDAPIChaine.milieu(gsPayload, 1, ((WDObjet)WDAPIChaine.position(gsPayload, new WDChaineA(":"))).opMoins(1).getInt()));
                prm_psTxID.setValeur(WDAPIChaine.extraitChaine(gsStuff, 1, new WDChaineA("|")));
                prm_psTxID.setValeur(WDAPIChaine.remplace(prm_psTxID, new WDChaineA("\u0004"), new WDChaineA("")));
                if (((WDObjet)prm_psTxID).opEgal(""))
                {
                    prm_psTxID.setValeur("0");
                }
                prm_psSrcID.setValeur(WDAPIChaine.extraitChaine(gsStuff, 2, new WDChaineA("|")));
                prm_psSrcID.setValeur(WDAPIChaine.remplace(prm_psSrcID, new WDChaineA("\u0004"), new WDChaineA("")));
                prm_psDstID.setValeur(WDAPIChaine.extraitChaine(gsStuff, 3, new WDChaineA("|")));
                prm_psDstID.setValeur(WDAPIChaine.remplace(prm_psDstID, new WDChaineA("\u0004"), new WDChaineA("")));
                prm_piOTxID.setValeur(WDAPIChaine.val(WDAPIChaine.extraitChaine(gsStuff, 4, new WDChaineA("|"))));
                prm_pbPayload.setValeur(WDAPIChaine.milieu(gsPayload, ((WDObjet)WDAPIChaine.taille(gsStuff)).opPlus(2).getInt(), new WDEntier8(1000000000L).getInt()));
                if (((WDObjet)WDAPIChaine.taille(prm_pbPayload)).opSup(0))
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

}
