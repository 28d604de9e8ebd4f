package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class GWDCPSOAP_calls_and_main_threads extends WDCollProcAndroid
{
	private static final GWDCPSOAP_calls_and_main_threads ms_instance = new GWDCPSOAP_calls_and_main_threads();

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
	GWDPFreedom_Mobile.getInstance();
	WDObjet lastProc = GWDPFreedom_Mobile.vWD_gsLastProc;
	lastProc.setValeur("FormatPacket");
	GWDPFreedom_Mobile.getInstance();
	GWDCPLogging.fWD_logToGeneralFile((lastProc.opPlus(": Proc")), new WDEntier4(4));
	onError:
	{ try { suffixText.setValeur(suffix);
	dataBuffer.setValeur((data).getDonneeBinaire());
	if (WDAPIVM.enModePocket().getBoolean() & !WDAPIVM.enModeSimulateur().getBoolean())
	{ dataBuffer.setValeur((WDAPIChaine.UnicodeVersAnsi (dataBuffer)).getDonneeBinaire());
	}
	if (((WDObjet) WDAPIChaine.taille (prefix)).opPlus(WDAPIChaine.taille (suffixText)).opSup(0))
	{ headerBuffer.setValeur(((prefix.opPlus(":")).opPlus(suffixText)).getDonneeBinaire());
	if (WDAPIVM.enModePocket().getBoolean() & !WDAPIVM.enModeSimulateur().getBoolean())
	{ headerBuffer.setValeur((WDAPIChaine.UnicodeVersAnsi (headerBuffer)).getDonneeBinaire());
	}
	headerCopy.setValeur((headerBuffer).getDonneeBinaire());
	lengthText.setValeur((((WDObjet) WDAPIChaine.taille (headerCopy)).opPlus("|")));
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
	GWDPFreedom_Mobile.getInstance();
	WDObjet lastProc = GWDPFreedom_Mobile.vWD_gsLastProc;
	lastProc.setValeur("GetSignoffEnvelope");
	GWDPFreedom_Mobile.getInstance();
	GWDCPLogging.fWD_logToGeneralFile((lastProc.opPlus(": Proc")), new WDEntier4(4));
	WDChaineA signoffPrefix = new WDChaineA("O/");
	GWDPFreedom_Mobile.getInstance();
	command.setValeur(((WDObjet) signoffPrefix).opPlus(GWDPFreedom_Mobile.vWD_gsUserID));
	packet.setValeur((fWD_formatPacket((new WDChaineA("O")), (new WDChaineA("")), (new WDChaineA(""))).getDonneeBinaire()));
	GWDCPLogging.fWD_logToGeneralFile((((((((new WDChaineA("Sign-off generated:")).opPlus(packet))).opPlus(" gave a buffer of:"))).opPlus((WDAPIChaine.taille (packet))))), new WDEntier4(2));
	return (new WDBooleen(true));
	} finally { ms_instance.finExecProcGlobale(); } }
}
