package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate;
import fr.pcsoft.wdjava.api.WDAPIFichier;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.database.hf.g;
import fr.pcsoft.wdjava.database.hf.h;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

class GWDCPTaskXMLprocessing extends WDCollProcAndroid
{
	private static final GWDCPTaskXMLprocessing ms_instance = new GWDCPTaskXMLprocessing();

	@Override
	protected String getNomCollection()
	{
		return "TaskXMLprocessing";
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPFreedom_Mobile.getInstance();
	}

	public final static GWDCPTaskXMLprocessing getInstance()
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



	// ======================================================
	// ExtractTaskXML_ALL(): Ouvrir les fichiers d'une tache
	// ======================================================
	
	public static WDObjet fWD_extractTaskXML_ALL(WDObjet vWD_pbFields, WDObjet vWD_pbAction)
		{
		ms_instance.initExecProcGlobale("ExtractTaskXML_ALL");
		try{
		WDObjet vWD_bRetVal= new WDBooleen();
		WDObjet vWD_sPayload= new WDChaineA();
		WDObjet vWD_bPmFields= null;
		WDObjet vWD_bPmAction= null;
		vWD_bPmFields= WDParametre.traiterParametre(vWD_pbFields, 1, false, 1);
		vWD_bPmAction= WDParametre.traiterParametre(vWD_pbAction, 2, false, 1);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractTaskXML_ALL");
		GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
		try
			{
				/* ******************* Exception handling -- PROTECTED BLOCK START! ********************* */

//1: Initialise various tracking variables, TableaumSupprimeTout and Dimensionner if necessary, etc....
// Initialise temporary and main result tracking variables
				if (vWD_bPmFields.getBoolean())
					{
// Reset matrixes for the new data
					// Header
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.vWD_garTaskHeader);
					WDAPIVM.dimension(GWDPFreedom_Mobile.vWD_garTaskHeader, new int []{250, 9});
					GWDPFreedom_Mobile.vWD_gnTaskHeaderLine.setValeur(0);
					// Detail
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.vWD_garTaskDetail);
					WDAPIVM.dimension(GWDPFreedom_Mobile.vWD_garTaskDetail, new int []{500, 9});
					GWDPFreedom_Mobile.vWD_gnTaskDetailLine.setValeur(0);
					}
				// With pbAction set, the action (200x17), action-field (500x16) and reason (100x2)
				// matrices are cleared together with their counters. Both action-field counters
				// are reset.
				if (vWD_bPmAction.getBoolean())
					{
					// Actions
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.vWD_garTaskAction);
					WDAPIVM.dimension(GWDPFreedom_Mobile.vWD_garTaskAction, new int []{200, 17});
					GWDPFreedom_Mobile.vWD_gnTaskActionLines.setValeur(0);
					// Action Fields per Action
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.vWD_garActionFields);
					WDAPIVM.dimension(GWDPFreedom_Mobile.vWD_garActionFields, new int []{500, 16});
					GWDPFreedom_Mobile.vWD_gnActionFldConfLines.setValeur(0);
					GWDPFreedom_Mobile.vWD_gnActionFieldsLine.setValeur(0);
					// Action Reasons per Action
					WDAPITableau.tableauSupprimeTout(GWDPFreedom_Mobile.vWD_garActionReason);
					WDAPIVM.dimension(GWDPFreedom_Mobile.vWD_garActionReason, new int []{100, 2});
					GWDPFreedom_Mobile.vWD_gnActionReasonLine.setValeur(0);
					}
				
//2: Open task file, read TaskHeader and set labels
// Try and find the task
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("DB_TASKS").getString());
				vWD_bRetVal.setValeur(GWDCPGlobal.fWD_findTask(GWDPFreedom_Mobile.vWD_gnTaskHeaderID));
				if (vWD_bRetVal.getBoolean()==false)
					{
					WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
					return new WDBooleen(false);
					}
				// Make a note that the task has been read
				if (WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskreadcount").opEgal(0))
					{
					WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskreadcount").setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskreadcount").opPlus(1));
					// The header values are set after the counter is incremented and before
					// hModifie, so that both go into the same write.
					GWDCPGlobal.fWD_setTaskHeaderValues();
					WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
					}
				WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
				// taskshort is read after the section has been released. It relies on the
				// taskheader buffer still holding the record found above.
				GWDPFreedom_Mobile.vWD_gsTaskShort.setValeur(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort"));
				// The busy flag is set here and is cleared again on the early return for a missing
				// Task node, at the end and in the exception handler.
				GWDPFreedom_Mobile.vWD_gbUserBusy.setValeur(true);
				// The "XML" section guards the shared global parser goXML. It stays held through
				// the whole parse, until the early return, the end or the exception handler releases it.
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("XML").getString());
				vWD_sPayload.setValeur(GWDCPGlobal.fWD_optionalUnCompress(WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("payload")));
// Parse Task XML
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLparse(vWD_sPayload);
				// Go to Task top
				// Without a Task root node, the parser is reset, the "XML" section is released and
				// the busy flag is cleared. False is returned, and none of the matrices is filled.
				if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Task")).getBoolean()==false)
					{
					WDAPIVM.variableRAZ(GWDPFreedom_Mobile.vWD_goXML);
					WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
					GWDPFreedom_Mobile.vWD_gbUserBusy.setValeur(false);
					return new WDBooleen(false);
					}
				// Fix on it
				// Fixing on Task scopes the navigations that follow to its children. The Header
				// and Details lookups below depend on this.
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
				// Fix on header, then extract fields and actions
				if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Header")).getBoolean())
					{
					// Fix on header
					GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
					// Extract fields
					if (vWD_bPmFields.getBoolean())
						fWD_extractFields(new WDChaineA("HDR"), new WDChaineA(""));
					// Extract actions
					if (vWD_bPmAction.getBoolean())
						fWD_extractActions(new WDChaineA("HDR"));
					// Unfix
					// Unfixing after Header puts the scope back on Task, so that ExtractDetails
					// can find the Details node.
					GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
					}
//3: Move to Details section and call ExtractDetails
// Extract details and lines
				fWD_extractDetails(vWD_bPmFields, vWD_bPmAction);
				
//4: Exit
// On refixe juste pour enlever le flag
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
				WDAPIVM.variableRAZ(GWDPFreedom_Mobile.vWD_goXML);
				WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
				// This log reads row 1 of garTaskAction before the sort. When no action was
				// extracted, the row holds whatever the reset or the previous run left in it.
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ExtractTaskXML_ALL: Finished, first action: ").opPlus(GWDPFreedom_Mobile.vWD_garTaskAction.get(1).get(1)).opPlus(" / ").opPlus(GWDPFreedom_Mobile.vWD_garTaskAction.get(1).get(2)), new WDEntier4(3));
				// Sort actions
				if (vWD_bPmAction.getBoolean())
					{
					// The sort uses column 11, the inverted order key built in ExtractActions. It
					// runs only when actions were extracted, so the action rows end up with the
					// highest Order first.
					WDAPITableau.tableauTrie(GWDPFreedom_Mobile.vWD_garTaskAction, 2, new WDEntier4(11));
					}
				// Don't flag as busy anymore
				GWDPFreedom_Mobile.vWD_gbUserBusy.setValeur(false);
				
				/* **************************** Protected block ends ***************************** */
			}
		catch(WDException e1){
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("EXCEPTION:ExtractTaskXML_ALL:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			// The sections and the busy flag are released as on the early returns, and the
			// caller is told that the task was not read.
			WDAPIThread.sectionCritiqueFin(new WDChaineA("DB_TASKS").getString());
			WDAPIThread.sectionCritiqueFin(new WDChaineA("XML").getString());
			GWDPFreedom_Mobile.vWD_gbUserBusy.setValeur(false);
			return new WDBooleen(false);
		}
		finally{
			WDException.reset();
		}
		// True is returned on normal completion. The two early returns and a caught exception
		// give false.
		return new WDBooleen(true);
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	// Overloads that fill in the optional parameters
	public static WDObjet fWD_extractTaskXML_ALL()
		{
		// The defaults extract both fields and actions.
		return fWD_extractTaskXML_ALL(new WDBooleen(true), new WDBooleen(true));
		}
	public static WDObjet fWD_extractTaskXML_ALL(WDObjet vWD_pbFields)
		{
		return fWD_extractTaskXML_ALL(vWD_pbFields, new WDBooleen(true));
		}
	
	// ==========================================================================================================================
	// ExtractFields(): Get field config (and values if available) of a task/detail/line.
	//      Called from ExtractTaskXML_ALL/ExtractDetails/ExtractLines when navigated to appropriate parts of the XML.
	// ==========================================================================================================================
	
	
	public static WDObjet fWD_extractFields(WDObjet vWD_pProc, WDObjet vWD_pDetailID, WDObjet vWD_pLineSerial)
		{
		ms_instance.initExecProcGlobale("ExtractFields");
		try{
		WDObjet vWD_sVal= new WDChaineA();
		WDObjet vWD_sFmt= new WDChaineA();
		WDObjet vWD_sChr= new WDChaineA();
		WDObjet vWD_sName= new WDChaineA();
		WDObjet vWD_sPmt= new WDChaineA();
		WDObjet vWD_sSty= new WDChaineA();
		WDObjet vWD_nCbl= new WDEntier4();
		vWD_pProc= WDParametre.traiterParametre(vWD_pProc, 1, false, 19);
		vWD_pDetailID= WDParametre.traiterParametre(vWD_pDetailID, 2, false, 19);
		vWD_pLineSerial= WDParametre.traiterParametre(vWD_pLineSerial, 3, false, 19);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractFields");
		GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc: ").opPlus(vWD_pProc), new WDEntier4(4));
		// Reset callable flag so that if nothing found its safe anyway
		vWD_nCbl.setValeur(0);
		// Fix on Fields
		if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Fields")).getBoolean())
			{
			// Fix on fields
			GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
			// Loop round and fill up fields matrix
			while (true)
				{
				// The second argument steps to the next Field sibling on each pass. The loop ends
				// when there is none left, and with no Field children nothing is stored.
				if (!GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Field"), new WDBooleen(true)).getBoolean())
					break;
				// Get value
				vWD_sVal.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
				// Get prompt
				vWD_sPmt.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Prompt")));
				// Get attributes Name, Chars and Format and style
				vWD_sName.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Name")));
				vWD_sChr.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Chars")));
				vWD_sFmt.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Format")));
				vWD_sSty.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Style")));
				// Callable is read into an integer, so an absent or non-numeric attribute ends up
				// as a number rather than as text.
				vWD_nCbl.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Callable")));
				// pProc selects the target matrix and its column layout. Any value other than
				// "HDR", "DET" or "LNE" walks the fields without storing them.
				if (vWD_pProc.opEgal("HDR"))
					{
					// The counter is advanced before the row is written, so rows start at index 1.
					// The header matrix holds 250 rows.
					GWDPFreedom_Mobile.vWD_gnTaskHeaderLine.setValeur(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine.opPlus(1));
					// Save the name
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(1).setValeur(vWD_sName);
					// Value for display on screen
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(2).setValeur(vWD_sVal);
					// Save the prompt
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(3).setValeur(vWD_sPmt);
					// Save the style, chars and format
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(4).setValeur(vWD_sSty);
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(5).setValeur(vWD_sChr);
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(6).setValeur(vWD_sFmt);
					// Save callable flag
					// Columns 7 and 8 of the header row are not written here. The callable flag
					// goes in column 9 in all three layouts.
					GWDPFreedom_Mobile.vWD_garTaskHeader.get(GWDPFreedom_Mobile.vWD_gnTaskHeaderLine).get(9).setValeur(vWD_nCbl);
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ExtractFields:HDR:Name:").opPlus(vWD_sName).opPlus(",prompt:").opPlus(vWD_sPmt).opPlus(",chrs:").opPlus(vWD_sChr).opPlus(",Format:").opPlus(vWD_sFmt).opPlus(",Style:").opPlus(vWD_sSty).opPlus(",val:").opPlus(vWD_sVal).opPlus(",call:").opPlus(vWD_nCbl), new WDEntier4(4));
					}
				else if (vWD_pProc.opEgal("DET"))
					{
					// Detail rows and line rows share garTaskDetail and its counter. "DET" rows
					// leave column 8 empty, and "LNE" rows fill it with the line serial.
					GWDPFreedom_Mobile.vWD_gnTaskDetailLine.setValeur(GWDPFreedom_Mobile.vWD_gnTaskDetailLine.opPlus(1));
					// Save the DetailID
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(1).setValeur(vWD_pDetailID);
					// Save the name
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(2).setValeur(vWD_sName);
					// Value
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(3).setValeur(vWD_sVal);
					// Prompt
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(4).setValeur(vWD_sPmt);
					// Style, chars and format
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(5).setValeur(vWD_sSty);
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(6).setValeur(vWD_sChr);
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(7).setValeur(vWD_sFmt);
					// Callable Flag
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(9).setValeur(vWD_nCbl);
					GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(":DET:Name:").opPlus(vWD_sName).opPlus(",prompt:").opPlus(vWD_sPmt).opPlus(",chrs:").opPlus(vWD_sChr).opPlus(",Format:").opPlus(vWD_sFmt).opPlus(",Style:").opPlus(vWD_sSty).opPlus(",val:").opPlus(vWD_sVal).opPlus(",call:").opPlus(vWD_nCbl), new WDEntier4(4));
					}
				else if (vWD_pProc.opEgal("LNE"))
					{
					GWDPFreedom_Mobile.vWD_gnTaskDetailLine.setValeur(GWDPFreedom_Mobile.vWD_gnTaskDetailLine.opPlus(1));
					// Save the DetailID
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(1).setValeur(vWD_pDetailID);
					// Save the name
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(2).setValeur(vWD_sName);
					// Value
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(3).setValeur(vWD_sVal);
					// Prompt
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(4).setValeur(vWD_sPmt);
					// Style, chars and format
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(5).setValeur(vWD_sSty);
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(6).setValeur(vWD_sChr);
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(7).setValeur(vWD_sFmt);
					// LineSerial
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(8).setValeur(vWD_pLineSerial);
					// Callable Flag
					GWDPFreedom_Mobile.vWD_garTaskDetail.get(GWDPFreedom_Mobile.vWD_gnTaskDetailLine).get(9).setValeur(vWD_nCbl);
					GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(":LNE:Name:").opPlus(vWD_sName).opPlus(",prompt:").opPlus(vWD_sPmt).opPlus(",chrs:").opPlus(vWD_sChr).opPlus(",Format:").opPlus(vWD_sFmt).opPlus(",Style:").opPlus(vWD_sSty).opPlus(",val:").opPlus(vWD_sVal).opPlus(",call:").opPlus(vWD_nCbl), new WDEntier4(4));
					}
				}
			// Fix off
			GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
			}
		return new WDBooleen(true);
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	// Overloads that fill in the optional parameters
	public static WDObjet fWD_extractFields(WDObjet vWD_pProc)
		{
		// The defaults give an empty detail ID and an empty line serial.
		return fWD_extractFields(vWD_pProc, new WDChaineA(""), new WDChaineA(""));
		}
	public static WDObjet fWD_extractFields(WDObjet vWD_pProc, WDObjet vWD_pDetailID)
		{
		return fWD_extractFields(vWD_pProc, vWD_pDetailID, new WDChaineA(""));
		}
	
	// =====================================================================
	// ExtractActions()
	// =====================================================================
	
	
	public static void fWD_extractActions(WDObjet vWD_pProc)
		{
		ms_instance.initExecProcGlobale("ExtractActions");
		try{
		WDObjet vWD_sVal= new WDChaineA();
		WDObjet vWD_sOrd= new WDChaineA();
		WDObjet vWD_sComp= new WDChaineA();
		WDObjet vWD_sProg= new WDChaineA();
		WDObjet vWD_nACmp= new WDEntier4();
		WDObjet vWD_sBC= new WDChaineA();
		WDObjet vWD_sNav= new WDChaineA();
		WDObjet vWD_sRepeat= new WDChaineA();
		WDObjet vWD_sTmp= new WDEntier4();
		WDObjet vWD_sName= new WDChaineA();
		WDObjet vWD_sKey= new WDChaineA();
		WDObjet vWD_sHdc= new WDChaineA();
		WDObjet vWD_sGFloc= new WDChaineA();
		WDObjet vWD_sGFrad= new WDEntier4();
		WDObjet vWD_sGFcek= new WDChaineA();
		WDObjet vWD_dGFdt= new WDDateHeure();
		vWD_pProc= WDParametre.traiterParametre(vWD_pProc, 1, false, 19);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractActions");
		GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
		try
			{
				/* ******************* Exception handling -- PROTECTED BLOCK START! ********************* */
				// Fix on Actions
				// The Actions node is searched under the node that is currently fixed: Header, a
				// Detail or a Line.
				if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Actions")).getBoolean())
					{
					// Fix on it
					GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
					// Move through all actions filling our table
					while (true)
						{
						if (!GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Action"), new WDBooleen(true)).getBoolean())
							break;
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ExtractActions:Fixing on Action"), new WDEntier4(2));
						// Each Action is fixed on so that Name and Reasons are found inside it. It
						// is unfixed at the end of the loop body.
						GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
						// Actions have a name
						if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Name")).getBoolean())
							{
							// Get value
							vWD_sName.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
							// Get attributes ActionID, Order, Complete and Progress
							vWD_sVal.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("ActionID")));
							vWD_sOrd.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Order")));
							vWD_sComp.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Complete")));
							vWD_sProg.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Progress")));
							// Barcode and Nav attributes if enabled in the params
							if (GWDCPParams.fWD_paramValue(new WDChaineA("scanner")).opEgal("1"))
								{
								vWD_sBC.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Barcode")));
								}
							if (WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("navigation"))).opSup(0))
								{
								vWD_sNav.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Nav")));
								}
							// Get the repeat flag if present
							vWD_sRepeat.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Repeat")));
							// A missing Repeat attribute is stored as "0" so that column 10 always
							// holds a number.
							if (WDAPIChaine.taille(vWD_sRepeat).opEgal(0))
								vWD_sRepeat.setValeur("0");
							// Geofence attributes if present
							vWD_sGFloc.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("GFloc")));
							vWD_sGFrad.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("GFradius")));
							vWD_sGFcek.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("GFcheck")));
							vWD_dGFdt.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("GFdatetime")));
							
							// Check how far complete the action was on last read
							g fichierActionComplete = WDAPIHF.getFichierSansCasseNiAccent("actioncomplete");
							h rubriqueTaskIdActionId = WDAPIHF.getRubriqueSansCasseNiAccent("taskidactionid");
							String[] keyParts = new String[2];
							keyParts[0] = WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid").getString();
							keyParts[1] = vWD_sVal.getString();
							vWD_sKey.setValeur(WDAPIHF.hConstruitValCle(fichierActionComplete, rubriqueTaskIdActionId, keyParts));
							WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"), WDAPIHF.getRubriqueSansCasseNiAccent("taskidactionid"), vWD_sKey);
							if (WDAPIHF.hTrouve().getBoolean())
								vWD_nACmp.setValeur("1");
							else
								{
								// When no record is found, hRaz clears the buffer. Column 17
								// therefore takes the field's reset value instead of an ID from a
								// different record.
								WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
								vWD_nACmp.setValeur("0");
								}
							// Make the order key (Complex to make sure a good alphabetic sorted order)
							vWD_sHdc.setValeur(WDAPIChaine.val(new WDEntier4(10000000).opMoins(WDAPIChaine.val(vWD_sOrd))));
							// Zero-padding to 15 digits keeps the text comparison in line with the
							// numeric one. Without it, "9999700" and "99999" would compare
							// character by character and come out in the wrong order.
							vWD_sHdc.setValeur(WDAPINum.numeriqueVersChaine(WDAPIChaine.val(vWD_sHdc), new WDChaineA("015d").getString()));
							// On converti l'ordre en numérique et pour le retourner en texte avec 6 zéro's devant
							vWD_sTmp.setValeur(WDAPIChaine.val(vWD_sOrd));
							// Example: Order "25" is stored in column 3 as "000025". An Order that
							// is not numeric becomes 0 through val, so it is stored as "000000".
							vWD_sOrd.setValeur(WDAPINum.numeriqueVersChaine(vWD_sTmp, new WDChaineA("06d").getString()));
							// Reflect the information in garTaskAction
							GWDPFreedom_Mobile.vWD_gnTaskActionLines.setValeur(GWDPFreedom_Mobile.vWD_gnTaskActionLines.opPlus(1));
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(1).setValeur(vWD_pProc);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(2).setValeur(vWD_sName);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(3).setValeur(vWD_sOrd);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(4).setValeur(vWD_sProg);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(5).setValeur(vWD_sComp);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(6).setValeur(vWD_sVal);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(7).setValeur(vWD_nACmp);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(8).setValeur(vWD_sBC);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(9).setValeur(vWD_sNav);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(10).setValeur(vWD_sRepeat);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(11).setValeur(vWD_sHdc);
							// Geofence attributes
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(12).setValeur(vWD_sGFloc);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(13).setValeur(vWD_sGFrad);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(14).setValeur(vWD_sGFcek);
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(15).setValeur(vWD_dGFdt);
							// Geofence warned flag
							// The geofence warned flag starts at 0. CompileTransaction adds
							// GFwarned only when it is above 0.
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(16).setValeur(0);
							// Save the ActionCompleteID
							// Column 17 holds the ID that ExtractActFields uses to find the stored
							// values of a completed action.
							GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(17).setValeur(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete").getRubriqueSansCasseNiAccent("idactioncomplete"));
							// Now extract the action fields within an action (if any) and associated values if present
							fWD_extractActFields(vWD_sVal, vWD_sRepeat);
							}
						// ActionReasons
						// The Reasons node is searched after the Name block and inside the fixed
						// Action. Reasons are keyed by sVal, which still holds the previous
						// action's ID when this Action has no Name node.
						if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Reasons")).getBoolean())
							{
							// Reasons are present: fixed on, as ActFields are, so that each Reason inside is found
							GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
							// Loop around and extract them into the ActionReasons table
							while (true)
								{
								if (!GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Reason"), new WDBooleen(true)).getBoolean())
									break;
								// The reason counter is not bounded here. The matrix holds 100
								// rows.
								GWDPFreedom_Mobile.vWD_gnActionReasonLine.setValeur(GWDPFreedom_Mobile.vWD_gnActionReasonLine.opPlus(1));
								GWDPFreedom_Mobile.vWD_garActionReason.get(GWDPFreedom_Mobile.vWD_gnActionReasonLine).get(1).setValeur(vWD_sVal);
								GWDPFreedom_Mobile.vWD_garActionReason.get(GWDPFreedom_Mobile.vWD_gnActionReasonLine).get(2).setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
								}
							GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
							}
						// Unfix current
						GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
						}
					// Unfix from action level
					GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
					}
				
				/* **************************** Protected block ends ***************************** */
			}
		catch(WDException e1){
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("EXCEPTION:ExtractActions:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
		}
		finally{
			WDException.reset();
		}
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	// Overloads that fill in the optional parameters
	public static void fWD_extractActions()
		{
		// With the default, column 1 is left empty.
		fWD_extractActions(new WDChaineA(""));
		}
	
	
	// ==============================================================
	// ExtractDetails(): Additionally extracts detail lines.
	// ==============================================================
	
	
	public static void fWD_extractDetails(WDObjet vWD_pbFields, WDObjet vWD_pbAction)
		{
		ms_instance.initExecProcGlobale("ExtractDetails");
		try{
		WDObjet vWD_sDetailID= new WDChaineA();
		WDObjet vWD_bPmFields= null;
		WDObjet vWD_bPmAction= null;
		vWD_bPmFields= WDParametre.traiterParametre(vWD_pbFields, 1, false, 1);
		vWD_bPmAction= WDParametre.traiterParametre(vWD_pbAction, 2, false, 1);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractDetails");
		GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
		// Navigate to details part of structure
		if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Details")).getBoolean())
			{
			// Fix on details
			GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
			while (true)
				{
				if (!GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Detail"), new WDBooleen(true)).getBoolean())
					break;
				// Fix on the detail and navigate to its DetailID
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
				// A Detail without a DetailID node is skipped entirely, including its lines.
				if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("DetailID")).getBoolean())
					{
					// Extract key
					vWD_sDetailID.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
					// Fields
					if (vWD_bPmFields.getBoolean())
						fWD_extractFields(new WDChaineA("DET"), vWD_sDetailID);
					// Actions
					if (vWD_bPmAction.getBoolean())
						fWD_extractActions(new WDChaineA("DET"));
					// Now get lines
					fWD_extractLines(vWD_bPmFields, vWD_bPmAction, vWD_sDetailID);
					}
				// unfix current detail info
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
				}
			// unfix from Detail section
			GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
			}
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("ExtractDetails: Finished, first action: ").opPlus(GWDPFreedom_Mobile.vWD_garTaskAction.get(1).get(1)).opPlus(" / ").opPlus(GWDPFreedom_Mobile.vWD_garTaskAction.get(1).get(2)), new WDEntier4(3));
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	// Overloads that fill in the optional parameters
	public static void fWD_extractDetails()
		{
		fWD_extractDetails(new WDBooleen(true), new WDBooleen(true));
		}
	public static void fWD_extractDetails(WDObjet vWD_pbFields)
		{
		fWD_extractDetails(vWD_pbFields, new WDBooleen(true));
		}
	
	// =========================================================================
	// ExtractLines(): Extracts fields and actions of each line of a detail.
	// =========================================================================
	
	
	public static void fWD_extractLines(WDObjet vWD_pbFields, WDObjet vWD_pbAction, WDObjet vWD_pDetailID)
		{
		ms_instance.initExecProcGlobale("ExtractLines");
		try{
		WDObjet vWD_sLineSerial= new WDChaineA();
		WDObjet vWD_bPmFields= null;
		WDObjet vWD_bPmAction= null;
		vWD_bPmFields= WDParametre.traiterParametre(vWD_pbFields, 1, false, 1);
		vWD_bPmAction= WDParametre.traiterParametre(vWD_pbAction, 2, false, 1);
		vWD_pDetailID= WDParametre.traiterParametre(vWD_pDetailID, 3, false, 19);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractLines");
		GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
		// Navigate to lines
		if ((GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Lines"))).getBoolean())
			{
			// Fix on lines
			GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
			// Loop through all lines of our detail
			while (true)
				{
				if (!GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("Line"), new WDBooleen(true)).getBoolean())
					break;
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
				if (GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("LineID")).getBoolean())
					{
					vWD_sLineSerial.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
					}
				else
					vWD_sLineSerial.setValeur("");
				// Extract fields if required
				if (vWD_bPmFields.getBoolean())
					fWD_extractFields(new WDChaineA("LNE"), vWD_pDetailID, vWD_sLineSerial);
				// Extract the actions per line if required
				if (vWD_bPmAction.getBoolean())
					fWD_extractActions(new WDChaineA("LNE"));
				// Unfix line level
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
				}
			// Unfix
			GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
			}
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	// Overloads that fill in the optional parameters
	public static void fWD_extractLines()
		{
		// The defaults give an empty detail ID.
		fWD_extractLines(new WDBooleen(true), new WDBooleen(true), new WDChaineA(""));
		}
	public static void fWD_extractLines(WDObjet vWD_pbFields)
		{
		fWD_extractLines(vWD_pbFields, new WDBooleen(true), new WDChaineA(""));
		}
	public static void fWD_extractLines(WDObjet vWD_pbFields, WDObjet vWD_pbAction)
		{
		fWD_extractLines(vWD_pbFields, vWD_pbAction, new WDChaineA(""));
		}
	
	
	// =======================================================
	// ExtractActFields(): Parse the actionfields per action
	// =======================================================
	
	
	public static WDObjet fWD_extractActFields(WDObjet vWD_pActionName, WDObjet vWD_pbExtract)
		{
		ms_instance.initExecProcGlobale("ExtractActFields");
		try{
		WDObjet vWD_sFieldName= new WDChaineA();
		WDObjet vWD_sPrompt= new WDChaineA();
		WDObjet vWD_sEntry= new WDChaineA();
		WDObjet vWD_sComp= new WDChaineA();
		WDObjet vWD_sType= new WDChaineA();
		WDObjet vWD_sMin= new WDChaineA();
		WDObjet vWD_sMax= new WDChaineA();
		WDObjet vWD_sCalc= new WDChaineA();
		WDObjet vWD_sChars= new WDChaineA();
		WDObjet vWD_sFormat= new WDChaineA();
		WDObjet vWD_sValue= new WDChaineA();
		WDObjet vWD_sRetain= new WDChaineA();
		WDObjet vWD_sCompChk= new WDChaineA();
		vWD_pActionName= WDParametre.traiterParametre(vWD_pActionName, 1, false, 19);
		vWD_pbExtract= WDParametre.traiterParametre(vWD_pbExtract, 2, false, 19);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("ExtractActFields");
		GWDCPLogging.fWD_logToGeneralFile(GWDPFreedom_Mobile.vWD_gsLastProc.opPlus(": Proc"), new WDEntier4(4));
		try
			{
				/* ******************* Exception handling -- PROTECTED BLOCK START! ********************* */
				// Act fields
				// The result of this navigate is ignored, so the fix that follows applies to
				// whatever node is current when there is no ActFields node.
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("ActFields"));
				// Fix on Act Fields
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(true));
				while (true)
					{
					if (!GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLnavigate(new WDChaineA("ActField"), new WDBooleen(true)).getBoolean())
						break;
					vWD_sValue.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLvalue());
					// Read attributes and values
					vWD_sFieldName.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Name")));
					vWD_sPrompt.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Prompt")));
					vWD_sEntry.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Entry")));
					vWD_sComp.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Comp")));
					vWD_sType.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Type")));
					vWD_sMin.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Min")));
					vWD_sMax.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Max")));
					vWD_sCalc.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Calc")));
					vWD_sChars.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Chars")));
					vWD_sFormat.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Format")));
					// Get retain attribute if requested
					vWD_sRetain.setValeur("");
					// Only when pbExtract evaluates to 1 is the Retain attribute read. In every
					// other case column 13 is set to empty.
					if ((WDAPIChaine.val(vWD_pbExtract)).opEgal(1))
						{
						vWD_sRetain.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("Retain")));
						}
					// Get comp chk attribute if requested
					vWD_sCompChk.setValeur("");
					// The CompChk attribute is read only for fields whose Comp evaluates to 1.
					if ((WDAPIChaine.val(vWD_sComp)).opEgal(1))
						{
						vWD_sCompChk.setValeur(GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLattributeValue(new WDChaineA("CompChk")));
						}
					// Insert the data - Input data
					GWDPFreedom_Mobile.vWD_gnActionFieldsLine.setValeur(GWDPFreedom_Mobile.vWD_gnActionFieldsLine.opPlus(1));
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(1).setValeur(vWD_pActionName);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(2).setValeur(vWD_sFieldName);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(3).setValeur(vWD_sPrompt);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(4).setValeur(vWD_sEntry);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(5).setValeur(vWD_sComp);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(6).setValeur(vWD_sType);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(7).setValeur(vWD_sMin);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(8).setValeur(vWD_sMax);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(9).setValeur(vWD_sCalc);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(10).setValeur(vWD_sChars);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(11).setValeur(vWD_sFormat);
					// Column 12 is not written here. Column 16 is filled below with the stored
					// value when one exists.
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(13).setValeur(vWD_sRetain);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(14).setValeur(vWD_sValue);
					GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(15).setValeur(vWD_sCompChk);
					// Load up the stored value of the field if the action was completed
					// The completion flag is taken from the last action row written, which is the
					// action ExtractActions has just appended. Calling this procedure on its own
					// would read an unrelated row.
					if (WDAPIChaine.val(GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(7)).opEgal(1))
						{
						// Read till we find the field
						// All actioncompletedata records with the action's complete ID are read.
						// When several records carry the same field name, the last one read wins.
						WDAPIHF.hLitRecherchePremier(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"), WDAPIHF.getRubriqueSansCasseNiAccent("idactioncomplete"), WDAPIChaine.val(GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(17)), 8L);
						// Scan the results of this key until we get the field
						while (!(WDAPIHF.hEnDehors()).getBoolean() && WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("idactioncomplete").opEgal(WDAPIChaine.val(GWDPFreedom_Mobile.vWD_garTaskAction.get(GWDPFreedom_Mobile.vWD_gnTaskActionLines).get(17))))
							{
							// Check if we have the field yet
							if (WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldname").opEgal(vWD_sFieldName))
								{
								// found the results
								GWDPFreedom_Mobile.vWD_garActionFields.get(GWDPFreedom_Mobile.vWD_gnActionFieldsLine).get(16).setValeur(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata").getRubriqueSansCasseNiAccent("actfieldvalue"));
								}
							WDAPIHF.hLitSuivant(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
							}
						}
					}
				// Go up one level from actfields
				GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class).fWD_xMLfixoncurrentnode(new WDBooleen(false));
				return new WDBooleen(true);
				
				/* **************************** Protected block ends ***************************** */
			}
		catch(WDException e1){
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("EXCEPTION:ExtractActFields:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
		}
		finally{
			WDException.reset();
		}
		// This value is reached only after a caught exception. The normal path returns true at
		// the end of the protected block.
		return new WDVoid("fWD_extractActFields");
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	
	// =========================================================================
	// COMPILE TRANSACTION
	// =========================================================================
	
	
	public static WDObjet fWD_compileTransaction(WDObjet vWD_pnTLine, WDObjet vWD_pReason, WDObjet vWD_pTID, WDObjet vWD_paActFields, WDObjet vWD_pFldCnt)
		{
		ms_instance.initExecProcGlobale("CompileTransaction");
		try{
		WDObjet vWD_bComplete= new WDBooleen();
		WDObjet vWD_sActionID= new WDChaineA();
		WDObjet vWD_sPayloadField= new WDChaineA();
		WDObjet vWD_sXML= new WDChaineA();
		WDVarNonAllouee vWD_sPackage= WDVarNonAllouee.ref;
		WDObjet vWD_sPackageFile= new WDChaineA();
		WDVarNonAllouee vWD_sPayloadFieldType= WDVarNonAllouee.ref;
		WDObjet vWD_dPostDT= new WDDateHeure();
		WDObjet vWD_sFieldType= new WDChaineA();
		WDObjet vWD_sFieldCalc= new WDChaineA();
		vWD_pnTLine= WDParametre.traiterParametre(vWD_pnTLine, 1, false, 8);
		vWD_pReason= WDParametre.traiterParametre(vWD_pReason, 2, false, 19);
		vWD_pTID= WDParametre.traiterParametre(vWD_pTID, 3, false, 19);
		// The caller's array is treated as 100x3: name, value and column 2 of the config row.
		// pFldCnt is reset below and returns the number of rows filled.
		vWD_paActFields= WDParametre.traiterParametreTableau(vWD_paActFields, 4, false, new int[]{100,3}, 19, null);
		vWD_pFldCnt= WDParametre.traiterParametre(vWD_pFldCnt, 5, false, 8);
		GWDPFreedom_Mobile.vWD_gsLastProc.setValeur("CompileTransaction");
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CompileTransaction: Proc"), new WDEntier4(4));
		WDObjet vWD_oXML= new WDInstance(new GWDCoXML());
		vWD_sPackageFile.setValeur("");
		vWD_pFldCnt.setValeur(0);
		try
			{
				/* ******************* Exception handling -- PROTECTED BLOCK START! ********************* */
				vWD_sActionID.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_pnTLine, 6));
				vWD_bComplete.setValeur(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_pnTLine, 5));
				// Get DT/GPS info as fast as possible
				WDAPIThread.sectionCritiqueDebut(new WDChaineA("GPS").getString());
				WDObjet vWD_oPosition= new WDInstance(new WDGeoPosition());
				vWD_oPosition.setValeur(GWDPFreedom_Mobile.vWD_gMyPosition);
				vWD_dPostDT.setValeur(GWDPFreedom_Mobile.vWD_gMYPositionDT_UTC);
				WDAPIThread.sectionCritiqueFin(new WDChaineA("GPS").getString());
				// When the timestamp is not valid, latitude and longitude are set to 0 and the
				// date/time is emptied. The GPS check below then drops the GPS and DT
				// attributes.
				if ((GWDCPGlobal.fWD_dtIsValid(vWD_dPostDT)).getBoolean())
					{
					// Convert UTC to local date/time
					vWD_dPostDT.setValeur(WDAPIDate.DateHeureUTCVersLocale(vWD_dPostDT));
					}
				else
					{
					// No position available or position old: lat/long go to 0, no date/time
					vWD_oPosition.setProp(EWDPropriete.PROP_LATITUDE, 0);
					vWD_oPosition.setProp(EWDPropriete.PROP_LONGITUDE, 0);
					vWD_dPostDT.setValeur("");
					}
				// Create new XML document
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLnewdocument();
				// Add node for TransactionCompile
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("PostTransaction"));
				// Add single item nodes
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("SourceUserID"), GWDPFreedom_Mobile.vWD_gsUserID, new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("DestUserID"), WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid"), new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("TransactionID"), vWD_pTID, new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("TransactionType"), new WDChaineA("TASK"), new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("DelivReceiptReqd"), new WDChaineA("0"), new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Payload"), new WDChaineA(""), new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Action"), new WDChaineA(""), new WDBooleen(false));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("TaskID"), WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid"), new WDBooleen(true));
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("ActionID"), vWD_sActionID, new WDBooleen(false));
				// GPS position and date/time if enabled and valid
				if (WDAPIChaine.val(GWDCPParams.fWD_paramValue(new WDChaineA("GPStype"))).opSup(0) && GWDCPGlobal.fWD_dtIsValid(vWD_dPostDT).getBoolean())
					{
					vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddattribute(new WDChaineA("GPS"), vWD_oPosition.getProp(EWDPropriete.PROP_LATITUDE).opPlus(",").opPlus(vWD_oPosition.getProp(EWDPropriete.PROP_LONGITUDE)));
					// The DT attribute is written as date, then a space (character 32), then time.
					// Example: "05/03/24 14:07:09".
					vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddattribute(new WDChaineA("DT"), WDAPIDate.dateVersChaine(vWD_dPostDT.getProp(EWDPropriete.PROP_PARTIEDATE), new WDChaineA("DD/MM/YY").getString()).opPlus(WDAPIChaine.caract(32)).opPlus(WDAPIDate.heureVersChaine(vWD_dPostDT.getProp(EWDPropriete.PROP_PARTIEHEURE), new WDChaineA("HH:MM:SS").getString())));
					}
				// Flag the action if a geofence warning was given
				if ((WDAPIChaine.val(GWDPFreedom_Mobile.vWD_garTaskAction.get(vWD_pnTLine).get(16))).opSup(0))
					vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddattribute(new WDChaineA("GFwarned"), new WDChaineA("1"));
				// end of the Action
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Complete"), WDAPINum.numeriqueVersChaine(vWD_bComplete), new WDBooleen(true));
				if (vWD_pReason.opDiff(""))
					vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("Reason"), vWD_pReason, new WDBooleen(true));
				// Now loop through action fields for this action
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("ActFields"), new WDChaineA(""));
				WDObjet vWD_nField= new WDEntier4(1);
				while (true)
					{
					// Rows from 1 to gnActionFldConfLines are visited.
					if (!vWD_nField.opInfEgal(GWDPFreedom_Mobile.vWD_gnActionFldConfLines))
						break;
					// Reached end of actionfield table
					// An empty name stops the loop only after row 15. Earlier empty rows still go
					// through the checks below.
					if (GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(1).opEgal("") & vWD_nField.opSup(15))
						{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CompileTransaction: End of array at:").opPlus(vWD_nField), new WDEntier4(3));
						break;
						}
					// Fields of type 2 are not sent
					vWD_sFieldCalc.setValeur(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(3));
					// Rows whose calc value is 2 are neither sent nor counted.
					if (WDAPIChaine.val(vWD_sFieldCalc).opDiff(2))
						{
						vWD_sFieldType.setValeur(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(5));
						// Column 14 holds the name of a control, which is resolved by indirection.
						// When it is empty, the row is logged as an error and skipped.
						if (GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(14).opDiff(""))
							{
							// Check if we have a picture, or if its a list
							if (vWD_sFieldType.opEgal("picture"))
								{
								vWD_sPackageFile.setValeur(GWDPFreedom_Mobile.vWD_gsLogDirectory.opPlus("package.jpg"));
								// For a picture, the file at this path is packed into
								// sPayloadField, and the temporary file is deleted afterwards.
								GWDCPGlobal.fWD_packagePayload(vWD_sPackageFile, vWD_sPayloadField);
								GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CompileTransaction: Size of package: ").opPlus(WDAPIChaine.taille(vWD_sPayloadField)), new WDEntier4(3));
								// Remove the temp file
								if (WDAPIFichier.fFichierExiste(vWD_sPackageFile.getString()).getBoolean())
									WDAPIFichier.fSupprime(vWD_sPackageFile.getString());
								}
							// we have a list item
							else if (vWD_sFieldType.opEgal("list"))
								{
								vWD_sPayloadField.setValeur(WDIndirection.get(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(14).getString(), 4).getProp(EWDPropriete.PROP_VALEURAFFICHEE));
								}
							// We have a simple editbox, pull in the value
							else
								{
								vWD_sPayloadField.setValeur(WDIndirection.get(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(14).getString(), 4).getProp(EWDPropriete.PROP_VALEUR));
								}
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CompileTransaction:").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(1)).opPlus(", Value: ").opPlus(vWD_sPayloadField), new WDEntier4(3));
							// Attach to actionfields node
							vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddnode(new WDChaineA("ActField"), vWD_sPayloadField, new WDBooleen(false));
							vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLaddattribute(new WDChaineA("Name"), GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(1));
							vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLclosenode();
							// Add to data table
							vWD_pFldCnt.setValeur(vWD_pFldCnt.opPlus(1));
							vWD_paActFields.get(vWD_pFldCnt).get(1).setValeur(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(1));
							// A picture's table entry records a fixed text instead of the packed
							// data.
							if (vWD_sFieldType.opEgal("picture"))
								vWD_paActFields.get(vWD_pFldCnt).get(2).setValeur("Signature provided");
							else
								vWD_paActFields.get(vWD_pFldCnt).get(2).setValeur(vWD_sPayloadField);
							vWD_paActFields.get(vWD_pFldCnt).get(3).setValeur(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(2));
							}
						else
							{
							// ERROR: We have a problem with our array
							GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CompileTransaction: ERROR:Empty object name:").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(1)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(2)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(3)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(4)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(5)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(6)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(7)).opPlus(",").opPlus(GWDPFreedom_Mobile.vWD_garActionFldConf.get(vWD_nField).get(8)), new WDEntier4(1));
							}
						}
					vWD_nField.opInc();
					}
				// Close the action fields nodes
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLclosenode();
				vWD_sXML.setValeur(vWD_oXML.checkType(GWDCoXML.class).fWD_oXMLcreatestring());
				return vWD_sXML;
				
				/* **************************** Protected block ends ***************************** */
			}
		catch(WDException e1){
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("CompileTransaction: EXCEPTION: ").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			// On an exception, the literal "<error>" is returned instead of XML.
			return new WDChaineA("<error>");
		}
		finally{
			WDException.reset();
		}
		}
	finally
	{
		finExecProcGlobale();
	}
	}
	
	
}
