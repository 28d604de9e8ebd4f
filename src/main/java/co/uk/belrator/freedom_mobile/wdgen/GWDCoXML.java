/*
 * Keeps an XML document as a table of rows in caXMLarray, one row per start or end tag, and moves
 * a shared row cursor (cnCurrentLine) over it. Callers either build a table with oXMLnewdocument,
 * oXMLaddnode, oXMLaddattribute and oXMLclosenode and serialise it with oXMLcreatestring, or load
 * one with XMLparse and read it with XMLnavigate, XMLnavigatenextchild, XMLnext, XMLnodename,
 * XMLvalue and XMLattributeValue. The stack in caXMLnodehistory is shared by both sides. When
 * building, it remembers which open row oXMLclosenode must close. When reading,
 * XMLfixoncurrentnode pushes and pops "fixed" rows that restrict navigation to one node's subtree.
 * XMLparse resets the rows, the cursor, the stack and the counters, so it must run before any
 * read, and the debug-only timers it clears are filled by the startcounter/endcounter pairs inside
 * the read methods.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPITableau;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIXml;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.poo.WDPropriete;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauAssociatif;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

/**
 * Each caXMLarray row has four text columns. Column 1 holds the tag as "<name>" or "</name>".
 * Column 2 holds the nesting level; XMLparse fills it, while the building methods leave it empty.
 * Column 3 holds the text that follows the tag, and column 4 holds the raw attribute text of the
 * tag.
 */
class GWDCoXML extends WDClasse
{
	//VAR
	private WDObjet mWD_caXMLarray = new WDTableauSimple( 2, new int[]{1000,4},0, 19) ;
	/**
	 * Stack of caXMLarray row numbers. cnNodeHistoryLine indexes its top entry, and popped slots
	 * are reset to 0.
	 */
	private WDObjet mWD_caXMLnodehistory = new WDTableauSimple( 1, new int[]{100},0, 8) ;
	/**
	 * Cache of the parsed attributes of one row, keyed by attribute name. It is rebuilt only when
	 * XMLattributeValue is asked about a row other than cnLastAttributeLine.
	 */
	private WDObjet mWD_caXMLattributes = new WDTableauAssociatif( 0, new WDChaineA(""),  19 ,0, 19) ;
	/**
	 * Row whose attributes are currently in caXMLattributes; 0 means none. XMLparse resets it so
	 * that a cache from an earlier document is never reused.
	 */
	private WDObjet mWD_cnLastAttributeLine = new WDEntier4() ;
	/**
	 * Shared cursor. Builders treat it as the last row written; readers treat it as the selected
	 * row. Rows are numbered from 1, so 0 means nothing selected.
	 */
	private WDObjet mWD_cnCurrentLine = new WDEntier4() ;
	/**
	 * Row of the innermost fixed node, or 0 when no fix is active. Its level and closing tag bound
	 * XMLnavigate and XMLnavigatenextchild.
	 */
	private WDObjet mWD_cnFixedStartLine = new WDEntier4() ;
	/**
	 * Each of these three counters accumulates, through endcounter, the time spent in attribute
	 * reads, navigation and parsing while the project debug flag is on. XMLparse zeroes all three.
	 */
	private WDObjet mWD_cnAttributeMS = new WDEntier4() ;
	private WDObjet mWD_cnNavigateMS = new WDEntier4() ;
	private WDObjet mWD_cnParseMS = new WDEntier4() ;
	/**
	 * Counts XMLattributeValue calls that found the cache already filled for the current row.
	 */
	private WDObjet mWD_cnReusedAttributeArray = new WDEntier4() ;
	/**
	 * Incremented by XMLattributeValue and XMLvalue respectively, and only when the debug flag is
	 * on.
	 */
	private WDObjet mWD_cnCountCallsToAttribute = new WDEntier4() ;
	private WDObjet mWD_cnCountCallsToValue = new WDEntier4() ;
	/**
	 * Start time written by startcounter and read by endcounter. A timed section must therefore
	 * call startcounter first.
	 */
	private WDObjet mWD_cStartDateTime = new WDDateHeure() ;
	private WDObjet mWD_cnCounter = new WDEntier4() ;
	/**
	 * Index of the top entry in caXMLnodehistory. A value of 0 means the stack is empty, so the
	 * first push lands in slot 1.
	 */
	private WDObjet mWD_cnNodeHistoryLine = new WDEntier4(0) ;


	//CONSTRUCTEUR PAR DEFAUT
	public GWDCoXML()
	{
		super() ;
		initExecConstructeurClasse() ;
		finExecConstructeurClasse() ;
	}

	// Recupere le projet principal de la classe
	@Override
	public WDProjet getProjet()
	{
		// The project singleton is also where the read methods look up the debug flag vWD_gbDebug
		// and the vWD_csEmpty value.
		return GWDPFreedom_Mobile.getInstance();
	}

	// Recupere l'ensemble principal de la classe
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	protected WDObjet getMembreByName( String p_strNomMembre )
	{
		// Member names are matched in lower case. Any name not listed here falls through to the
		// base class.
		if( p_strNomMembre.equals( "caxmlarray" ) )
		{
			return mWD_caXMLarray;
		}
		if( p_strNomMembre.equals( "caxmlnodehistory" ) )
		{
			return mWD_caXMLnodehistory;
		}
		if( p_strNomMembre.equals( "caxmlattributes" ) )
		{
			return mWD_caXMLattributes;
		}
		if( p_strNomMembre.equals( "cnlastattributeline" ) )
		{
			return mWD_cnLastAttributeLine;
		}
		if( p_strNomMembre.equals( "cncurrentline" ) )
		{
			return mWD_cnCurrentLine;
		}
		if( p_strNomMembre.equals( "cnfixedstartline" ) )
		{
			return mWD_cnFixedStartLine;
		}
		if( p_strNomMembre.equals( "cnattributems" ) )
		{
			return mWD_cnAttributeMS;
		}
		if( p_strNomMembre.equals( "cnnavigatems" ) )
		{
			return mWD_cnNavigateMS;
		}
		if( p_strNomMembre.equals( "cnparsems" ) )
		{
			return mWD_cnParseMS;
		}
		if( p_strNomMembre.equals( "cnreusedattributearray" ) )
		{
			return mWD_cnReusedAttributeArray;
		}
		if( p_strNomMembre.equals( "cncountcallstoattribute" ) )
		{
			return mWD_cnCountCallsToAttribute;
		}
		if( p_strNomMembre.equals( "cncountcallstovalue" ) )
		{
			return mWD_cnCountCallsToValue;
		}
		if( p_strNomMembre.equals( "cstartdatetime" ) )
		{
			return mWD_cStartDateTime;
		}
		if( p_strNomMembre.equals( "cncounter" ) )
		{
			return mWD_cnCounter;
		}
		if( p_strNomMembre.equals( "cnnodehistoryline" ) )
		{
			return mWD_cnNodeHistoryLine;
		}
		return super.getMembreByName( p_strNomMembre );
	}

	@Override
	protected boolean getMembreByIndex( int p_nPositionMembre, WDClasse.Membre p_oMembre )
	{
		Membre l_Membre = null;
		// Positions 0 to 14 follow the order in which the fields are declared. If a field is
		// added, a case must be added here and the offset passed to the base class below must grow
		// with it.
		switch( p_nPositionMembre )
		{
			case 0 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_caXMLarray;
				l_Membre.m_strNomMembre = "mWD_caXMLarray";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "caXMLarray";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 1 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_caXMLnodehistory;
				l_Membre.m_strNomMembre = "mWD_caXMLnodehistory";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "caXMLnodehistory";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 2 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_caXMLattributes;
				l_Membre.m_strNomMembre = "mWD_caXMLattributes";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "caXMLattributes";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 3 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnLastAttributeLine;
				l_Membre.m_strNomMembre = "mWD_cnLastAttributeLine";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnLastAttributeLine";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 4 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnCurrentLine;
				l_Membre.m_strNomMembre = "mWD_cnCurrentLine";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnCurrentLine";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 5 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnFixedStartLine;
				l_Membre.m_strNomMembre = "mWD_cnFixedStartLine";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnFixedStartLine";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 6 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnAttributeMS;
				l_Membre.m_strNomMembre = "mWD_cnAttributeMS";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnAttributeMS";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 7 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnNavigateMS;
				l_Membre.m_strNomMembre = "mWD_cnNavigateMS";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnNavigateMS";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 8 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnParseMS;
				l_Membre.m_strNomMembre = "mWD_cnParseMS";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnParseMS";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 9 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnReusedAttributeArray;
				l_Membre.m_strNomMembre = "mWD_cnReusedAttributeArray";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnReusedAttributeArray";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 10 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnCountCallsToAttribute;
				l_Membre.m_strNomMembre = "mWD_cnCountCallsToAttribute";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnCountCallsToAttribute";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 11 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnCountCallsToValue;
				l_Membre.m_strNomMembre = "mWD_cnCountCallsToValue";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnCountCallsToValue";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 12 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cStartDateTime;
				l_Membre.m_strNomMembre = "mWD_cStartDateTime";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cStartDateTime";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 13 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnCounter;
				l_Membre.m_strNomMembre = "mWD_cnCounter";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnCounter";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
			case 14 :
				l_Membre = p_oMembre;
				l_Membre.m_refMembre = mWD_cnNodeHistoryLine;
				l_Membre.m_strNomMembre = "mWD_cnNodeHistoryLine";
				l_Membre.m_bStatique = false;
				l_Membre.m_strNomMembreWL = "cnNodeHistoryLine";
				l_Membre.m_bSerialisable = true;
				l_Membre.m_strNomSerialisation = null;
				l_Membre.m_strMapping = null;
				return true;
		}

		// This class owns 15 members, so position 15 becomes the base class's position 0.
		return super.getMembreByIndex( p_nPositionMembre - 15, p_oMembre );
	}

	@Override
	protected WDPropriete getProprieteByName( String p_strNomPropriete )
	{
		return super.getProprieteByName( p_strNomPropriete ); 
	}

	@Override
	protected WDPropriete getProprieteByIndex( int p_nPositionPropriete )
	{
		// The class declares no properties of its own, so property positions go to the base class
		// unchanged.
		return super.getProprieteByIndex( p_nPositionPropriete + 0 ); 
	}

	public static void init()
	{
		 // The class registers under the runtime name "oXML", which is also the prefix used in the
		 // log messages of convertfromxml and XMLvalue.
		 initDeclarationClasse( "oXML" ) ;
		 
		 finDeclarationClasse() ;
	}
	
	
	//METHOD


	public WDObjet fWD_convertfromxml(WDObjet p_wd_strxml)
	{
		// Every method opens with initExecMethodeClasse and closes with finExecMethodeClasse in a
		// finally block, so the pair stays matched on early returns and exceptions.
		initExecMethodeClasse( "convertfromxml" );
		WDObjet ret_value = null;
		try
		{
			WDObjet l_WD_strxmloriginal = new WDChaineA() ;
			p_wd_strxml = WDParametre.traiterParametre( p_wd_strxml, 1 , false, 19 );

			// The input before any decoding is kept so the method can tell whether decoding
			// changed anything.
			l_WD_strxmloriginal.setValeur(p_wd_strxml) ;
			
			// The XML entities are decoded first. The later replacements then act on the decoded
			// text, and "&#13;" and "&#163;" are turned back into a carriage return and "£".
			p_wd_strxml.setValeur(WDAPIXml.xmlVersTexte(p_wd_strxml));
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml, new WDChaineA("&#13;"),   WDAPIChaine.caract(   13 ))) ;
			// One further character code, converted from ANSI to Unicode first, is also mapped to
			// "£".
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml,  WDAPIChaine.ansiVersUnicode (  WDAPIChaine.caract(   238 )), new WDChaineA("£"))) ;
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml, new WDChaineA("&#163;"), new WDChaineA("£"))) ;
			
			// A level-3 log entry with the "before > after" pair is written only when decoding
			// changed the text. Plain strings therefore add nothing to the log.
			if ((  p_wd_strxml.opDiff(l_WD_strxmloriginal)   ))
			{
				GWDCPLogging.fWD_logToGeneralFile(  new WDChaineA("oXML.convertfromxml:").opPlus( l_WD_strxmloriginal   ).opPlus(" > " ).opPlus( p_wd_strxml   ), new WDEntier4(3) );
			}

			ret_value = p_wd_strxml ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	/**
	 * Escapes text for XML, then encodes CR as &#13; and every form of the pound sign as &#163;.
	 * These are the forms that convertfromxml and XMLvalue decode.
	 */
	public WDObjet fWD_converttoxml(WDObjet p_wd_strxml)
	{
		initExecMethodeClasse( "converttoxml" );
		WDObjet ret_value = null;
		try
		{
			p_wd_strxml = WDParametre.traiterParametre( p_wd_strxml, 1 , false, 19 );

			// Escaping has to come before the replacements below. Otherwise the "&" of the
			// inserted "&#13;" and "&#163;" would itself be escaped.
			p_wd_strxml.setValeur(WDAPIXml.texteVersXML(p_wd_strxml));
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml,  WDAPIChaine.caract(   13 ), new WDChaineA("&#13;"))) ;
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml, new WDChaineA("£"), new WDChaineA("&#163;"))) ;
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml,  WDAPIChaine.caract(   163 ), new WDChaineA("&#163;"))) ;
			p_wd_strxml.setValeur(  WDAPIChaine.remplace(  p_wd_strxml,  WDAPIChaine.caract(   156 ), new WDChaineA("&#163;"))) ;

			ret_value = p_wd_strxml ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_endcounter(WDObjet p_wd_cnBucket)
	{
		initExecMethodeClasse( "endcounter" );
		WDObjet l_WD_cnMSReturned = new WDEntier4() ;
		try
		{
			p_wd_cnBucket = WDParametre.traiterParametre( p_wd_cnBucket, 1 , false, 8 );

			// The time elapsed since cStartDateTime is measured in milliseconds and written into
			// the local variable. The method therefore depends on startcounter having set the
			// start time earlier in the same call.
			GWDCPGlobal.fWD_returnDuration(   new WDChaineA("15"),  mWD_cStartDateTime,  GWDCPGlobal.fWD_nowString (),  l_WD_cnMSReturned) ;
			// The elapsed time is added to the bucket the caller passed in, which in this class is
			// always one of the three *MS fields.
			p_wd_cnBucket.setValeur(  p_wd_cnBucket.opPlus(  l_WD_cnMSReturned)) ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_oXMLaddattribute(WDObjet p_wd_strItemName, WDObjet p_wd_strItemValue)
	{
		initExecMethodeClasse( "oXMLaddattribute" );
		WDObjet l_WD_strXMLValue = new WDChaineA() ;
		WDObjet l_WD_celementline = new WDChaineA() ;
		try
		{
			p_wd_strItemName = WDParametre.traiterParametre( p_wd_strItemName, 1 , false, 19 );
			p_wd_strItemValue = WDParametre.traiterParametre( p_wd_strItemValue, 2 , false, 19 );

			l_WD_strXMLValue.setValeur(p_wd_strItemValue) ;
			// An empty value skips converttoxml and is written as name="".
			if ((  l_WD_strXMLValue.opDiff("")   ))
			{
				fWD_converttoxml(l_WD_strXMLValue) ;
			}
	
	
			// The attribute attaches to the row at the cursor, which is the node most recently
			// added. It must be called after that node's oXMLaddnode and before the next
			// oXMLaddnode or oXMLclosenode.
			l_WD_celementline.setValeur(  mWD_caXMLarray.get( mWD_cnCurrentLine , 4)) ;
			// The pair is appended with a leading space and double quotes. For example, calling
			// this with ("id","7") and then ("type","a") on an empty column 4 gives ` id="7"
			// type="a"`. oXMLcreatestring later inserts that text in front of the tag's ">".
			l_WD_celementline.setValeur(  l_WD_celementline.opPlus(  WDAPIChaine.caract(   32 )).opPlus( p_wd_strItemName   ).opPlus( "=" ).opPlus(  WDAPIChaine.caract(   34 )).opPlus( l_WD_strXMLValue   ).opPlus(  WDAPIChaine.caract(   34 ))) ;
			mWD_caXMLarray.get( mWD_cnCurrentLine , 4).setValeur( l_WD_celementline) ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_oXMLaddattribute( WDObjet p_wd_strItemName )
	{
		// Adds the attribute with an empty value, which produces name="".
		fWD_oXMLaddattribute( p_wd_strItemName, new WDChaineA("") );
	}
	
	
	public void fWD_oXMLaddnode(WDObjet p_wd_strItemname, WDObjet p_wd_strItemValue, WDObjet p_wd_bCloseNode)
	{
		initExecMethodeClasse( "oXMLaddnode" );
		WDObjet l_WD_strXMLValue = new WDChaineA() ;
		try
		{
			p_wd_strItemname = WDParametre.traiterParametre( p_wd_strItemname, 1 , false, 19 );
			p_wd_strItemValue = WDParametre.traiterParametre( p_wd_strItemValue, 2 , false, 19 );
			p_wd_bCloseNode = WDParametre.traiterParametre( p_wd_bCloseNode, 3 , false, 1 );

			l_WD_strXMLValue.setValeur(p_wd_strItemValue) ;
			// Every new node takes the next row after the cursor. The cursor then stays on that
			// row, so oXMLaddattribute and a nested oXMLaddnode continue from it.
			mWD_cnCurrentLine.setValeur(  mWD_cnCurrentLine.opPlus(1)) ;
			if ((  l_WD_strXMLValue.opDiff("")   ))
			{
				fWD_converttoxml(l_WD_strXMLValue) ;
			}
	
			// Column 2 (level) stays empty because the building side never reads it.
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 1).setValeur(  new WDChaineA("<" ).opPlus( p_wd_strItemname).opPlus(">")) ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 2).setValeur("") ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 3).setValeur(l_WD_strXMLValue) ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 4).setValeur("") ;
	
			// The open row is pushed so that oXMLclosenode can later write the matching end tag,
			// whatever number of child rows come between.
			mWD_cnNodeHistoryLine.setValeur(  mWD_cnNodeHistoryLine.opPlus(1)) ;
			mWD_caXMLnodehistory.get( mWD_cnNodeHistoryLine).setValeur( mWD_cnCurrentLine) ;
			// When the close flag is set, the end tag goes on the very next row. The node then has
			// no children, and it is popped at once, so attributes can no longer be attached to
			// it.
			if ((  p_wd_bCloseNode.getBoolean()   ))
			{
				fWD_oXMLclosenode() ;
			}
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_oXMLaddnode( WDObjet p_wd_strItemname )
	{
		// Shorthand for an open node with no text that stays open for children.
		fWD_oXMLaddnode( p_wd_strItemname, new WDChaineA(""), new WDBooleen(false) );
	}
	
	public void fWD_oXMLaddnode( WDObjet p_wd_strItemname, WDObjet p_wd_strItemValue )
	{
		// Shorthand for an open node with text that stays open for children.
		fWD_oXMLaddnode( p_wd_strItemname, p_wd_strItemValue, new WDBooleen(false) );
	}
	
	
	public void fWD_oXMLclosenode()
	{
		initExecMethodeClasse( "oXMLclosenode" );
		WDObjet l_WD_strNodename = new WDChaineA() ;
		WDObjet l_WD_cnNodeHistoryLine = new WDEntier4() ;
		try
		{
			// The row to close is read from the top of the stack. At least one node must therefore
			// have been added and not yet closed.
			l_WD_cnNodeHistoryLine.setValeur(  mWD_caXMLnodehistory.get( mWD_cnNodeHistoryLine ) ) ;
			l_WD_strNodename.setValeur(  mWD_caXMLarray.get( l_WD_cnNodeHistoryLine  , 1 )) ;
			// The name is taken by dropping the first and last character of column 1. For example,
			// "<item>" has length 6, and characters 2 to 5 give "item".
			l_WD_strNodename.setValeur(  WDAPIChaine.milieu(  l_WD_strNodename, 2, (WDAPIChaine.taille(  l_WD_strNodename ).opMoins(2)).getInt())) ;
			
			// The slot is cleared before the top index drops, so the stack holds no stale row
			// number above its top.
			mWD_caXMLnodehistory.get( mWD_cnNodeHistoryLine).setValeur(  0) ;
			mWD_cnNodeHistoryLine.setValeur(  mWD_cnNodeHistoryLine.opMoins(1)) ;
			
			// The end tag is written after the last row used so far. For that reason every child
			// row appears before it.
			mWD_cnCurrentLine.setValeur(  mWD_cnCurrentLine.opPlus(1)) ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 1).setValeur(  new WDChaineA("</" ).opPlus( l_WD_strNodename   ).opPlus(">")) ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 2).setValeur("") ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 3).setValeur("") ;
			mWD_caXMLarray.get( mWD_cnCurrentLine) .get( 4).setValeur("") ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_oXMLcreatestring()
	{
		initExecMethodeClasse( "oXMLcreatestring" );
		WDObjet ret_value = null;
		WDObjet l_WD_cnCountLines = new WDEntier4() ;
		WDObjet l_WD_strXMLOut = new WDChaineA() ;
		WDObjet l_WD_celementline = new WDChaineA() ;
		try
		{
			// Only rows 1 up to the cursor are emitted, so anything left in higher rows from
			// earlier use is ignored.
			l_WD_cnCountLines.setValeur( mWD_cnCurrentLine) ;
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("oXMLcreatestring"), new WDEntier4(4) );


			l_WD_strXMLOut.setValeur("") ;
			l_WD_celementline.setValeur("") ;
			{
				WDObjet i = new WDEntier4(1);
				while ( i.opInfEgal( l_WD_cnCountLines ))
				{
					// Rows with attributes drop the ">" from column 1, then append the attributes,
					// ">" and the text. For example, "<a>" with attributes ` x="1"` and text "hi"
					// becomes `<a x="1">hi`.
					if ((  mWD_caXMLarray.get( i  , 4).opDiff("")   ))
					{
						l_WD_celementline.setValeur(  WDAPIChaine.milieu(  mWD_caXMLarray.get( i  , 1 ), 1, (WDAPIChaine.taille(  mWD_caXMLarray.get( i  , 1 )).opMoins(1)).getInt()).opPlus( mWD_caXMLarray.get( i  , 4)   ).opPlus(">").opPlus( mWD_caXMLarray.get( i  , 3)   )) ;
					}
					else
					{
						// End-tag rows have empty text, so they are emitted as just "</name>". For
						// example, after addnode("a"), addattribute("x","1"),
						// addnode("b","hi",true) and closenode, the result is `<a
						// x="1"><b>hi</b></a>`.
						l_WD_celementline.setValeur(  mWD_caXMLarray.get( i  , 1).opPlus( mWD_caXMLarray.get( i  , 3)   )) ;
					}
					l_WD_strXMLOut.setValeur(  l_WD_strXMLOut.opPlus( l_WD_celementline   )) ;
					i.opInc() ;
				}
			}

			ret_value = l_WD_strXMLOut ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_oXMLnewdocument()
	{
		initExecMethodeClasse( "oXMLnewdocument" );
		try
		{
			// Only the rows and the cursor are reset. The node stack, the fixes and the attribute
			// cache keep their state until XMLparse or XMLclearallfixes.
			WDAPITableau.tableauSupprimeTout(mWD_caXMLarray) ;
			WDAPIVM.dimension(mWD_caXMLarray, new int[] {1000, 4});
			mWD_cnCurrentLine.setValeur(  0) ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_startcounter()
	{
		initExecMethodeClasse( "startcounter" );
		try
		{
			// The start time is kept as the "now" string from GWDCPGlobal, and endcounter compares
			// it with a later one.
			mWD_cStartDateTime.setValeur(GWDCPGlobal.fWD_nowString()) ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLarraytostring()
	{
		initExecMethodeClasse( "XMLarraytostring" );
		try
		{
			// Returns the whole row table flattened by the runtime's array-to-string routine,
			// including unused rows.
			return WDAPITableau.tableauVersChaine(mWD_caXMLarray);
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLattributeValue(WDObjet p_wd_strattribute)
	{
		initExecMethodeClasse( "XMLattributeValue" );
		WDObjet ret_value = null;
		WDObjet l_WD_cnarraysize = new WDEntier4() ;
		WDObjet l_WD_strattributeline = new WDChaineA() ;
		WDObjet l_WD_strcurrentkey = new WDChaineA() ;
		WDObjet l_WD_strReturn = new WDChaineA() ;
		WDObjet l_WD_cEmpty = new WDChaineA("") ;
		try
		{
			p_wd_strattribute = WDParametre.traiterParametre( p_wd_strattribute, 1 , false, 19 );

			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				// The timer starts before any early return, and each exit path below ends it into
				// cnAttributeMS.
				fWD_startcounter() ;
			}
			// The row count bounds the cursor check below.
			l_WD_cnarraysize.setValeur(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)) ;
	
			l_WD_cEmpty.setValeur("") ;
			
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				mWD_cnCountCallsToAttribute.setValeur(  mWD_cnCountCallsToAttribute.opPlus(1)) ;
			}
			// When no row is selected, or the cursor is past the array, the result is "" and the
			// cache is left untouched.
			if ((  mWD_cnCurrentLine.opInfEgal(0) | mWD_cnCurrentLine.opSup(  l_WD_cnarraysize   )   ))
			{
				if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
				{
					fWD_endcounter( mWD_cnAttributeMS ) ;
				}
				ret_value = new WDChaineA("") ;
				return ret_value ;
			}
	
			// The cache is rebuilt only when the cursor has moved since the last call. Repeated
			// lookups on one row parse its attribute text once.
			if ((  mWD_cnCurrentLine.opDiff(  mWD_cnLastAttributeLine)   ))
			{
	//		fill array with attributes
				l_WD_strattributeline.setValeur(  mWD_caXMLarray.get( mWD_cnCurrentLine , 4)) ;
				// This is a plain substring test, so it only rules out rows that cannot contain
				// the name. A name found inside another name, such as "id" inside "userid", still
				// goes on to the full parse. This early return also leaves cnLastAttributeLine
				// unchanged, so the cache of the previous row is kept.
				if ((  (  WDAPIChaine.position(  l_WD_strattributeline, p_wd_strattribute   )).opEgal(0)   ))
				{
					if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
					{
						fWD_endcounter( mWD_cnAttributeMS ) ;
					}
					ret_value = new WDChaineA("") ;
					return ret_value ;
				}
				
				// The old entries are cleared first so that keys from the previous row cannot
				// answer for this one.
				WDAPITableau.tableauSupprimeTout(mWD_caXMLattributes) ;
				while ((  l_WD_strattributeline.opDiff("")   ))
				{
					// Leading spaces are stripped one at a time, which handles both the leading
					// space added by oXMLaddattribute and the bare text stored by XMLparse.
					while ((  (  WDAPIChaine.position(  l_WD_strattributeline,  WDAPIChaine.caract(   32 ))).opEgal(1)   ))
					{
						l_WD_strattributeline.setValeur(  WDAPIChaine.droite(  l_WD_strattributeline, (WDAPIChaine.taille(  l_WD_strattributeline ).opMoins(1)).getInt())) ;
					}
					// The key is the text before the first "=", with any spaces removed. The text
					// after "=" becomes the new remainder.
					l_WD_strcurrentkey.setValeur(  WDAPIChaine.gauche(  l_WD_strattributeline, WDAPIChaine.position(  l_WD_strattributeline, new WDChaineA("=")).opMoins(1).getInt())) ;
					l_WD_strcurrentkey.setValeur(  WDAPIChaine.remplace(  l_WD_strcurrentkey,  WDAPIChaine.caract(   32 ), new WDChaineA(""))) ;
					l_WD_strattributeline.setValeur(  WDAPIChaine.milieu(  l_WD_strattributeline, WDAPIChaine.position(  l_WD_strattributeline, new WDChaineA("=")).opPlus(1).getInt(), (WDAPIChaine.taille(  l_WD_strattributeline   )).getInt())) ;
	
					while ((  (  WDAPIChaine.position(  l_WD_strattributeline,  WDAPIChaine.caract(   32 ))).opEgal(1)   ))
					{
						l_WD_strattributeline.setValeur(  WDAPIChaine.droite(  l_WD_strattributeline, (WDAPIChaine.taille(  l_WD_strattributeline ).opMoins(1)).getInt())) ;
					}
				
					// For a quoted value, the opening quote is dropped and the value runs to the
					// next quote. The temporary trailing quote makes the search succeed even when
					// the closing quote is missing. For example, `"7" name="J"` gives the value
					// "7" and leaves the remainder ` name="J"`.
					if ((  (  WDAPIChaine.gauche(  l_WD_strattributeline,1)   ).opEgal(  WDAPIChaine.caract(   34 ))   ))
					{
						l_WD_strattributeline.setValeur(  WDAPIChaine.droite(  l_WD_strattributeline, (WDAPIChaine.taille(  l_WD_strattributeline ).opMoins(1)).getInt())) ;
						l_WD_strReturn.setValeur(  WDAPIChaine.milieu(  l_WD_strattributeline, 1, WDAPIChaine.position(  (  l_WD_strattributeline   ).opPlus(  WDAPIChaine.caract(   34 )), WDAPIChaine.caract(   34 )).opMoins(1).getInt())) ;
	
						l_WD_strattributeline.setValeur(  WDAPIChaine.milieu(  l_WD_strattributeline, WDAPIChaine.position(  (  l_WD_strattributeline   ).opPlus(  WDAPIChaine.caract(   34 )), WDAPIChaine.caract(   34 )).opPlus(1).getInt(), (WDAPIChaine.taille(  l_WD_strattributeline   )).getInt())) ;
					}
					else
					{
						// For an unquoted value, the value runs up to the next space, or to the
						// end thanks to the appended space. The remainder then starts after that
						// space.
						l_WD_strReturn.setValeur(  WDAPIChaine.milieu(  l_WD_strattributeline, 1, WDAPIChaine.position(  (  l_WD_strattributeline   ).opPlus(  WDAPIChaine.caract(   32 )), WDAPIChaine.caract(   32 )).opMoins(1).getInt())) ;
						l_WD_strattributeline.setValeur(  WDAPIChaine.milieu(  l_WD_strattributeline, WDAPIChaine.position(  (  l_WD_strattributeline   ).opPlus(  WDAPIChaine.caract(   32 )), WDAPIChaine.caract(   32 )).opPlus(1).getInt(), (WDAPIChaine.taille(  l_WD_strattributeline   )).getInt())) ;
					}
					// Storing into the associative array by key means that a repeated attribute
					// name keeps the value of its last occurrence.
					mWD_caXMLattributes.get( l_WD_strcurrentkey).setValeur( l_WD_strReturn) ;
				}
			}
			else
			{
	
				// This branch is a cache hit and is counted for XMLcheckstatus.
				mWD_cnReusedAttributeArray.setValeur(  mWD_cnReusedAttributeArray.opPlus(1)) ;
			}
	
	
			// The cache is marked as belonging to this row only after a successful rebuild or a
			// hit.
			mWD_cnLastAttributeLine.setValeur( mWD_cnCurrentLine) ;
	
			// The value is decoded the same way as in XMLvalue, turning entities back into text,
			// "&#13;" into a carriage return and "&#163;" into "£".
			l_WD_strReturn.setValeur(  mWD_caXMLattributes.get( p_wd_strattribute) ) ;
			l_WD_strReturn.setValeur(WDAPIXml.xmlVersTexte(l_WD_strReturn));
			l_WD_strReturn.setValeur(  WDAPIChaine.remplace(  l_WD_strReturn, new WDChaineA("&#13;")   ,   WDAPIChaine.caract(   13 ))) ;
			l_WD_strReturn.setValeur(  WDAPIChaine.remplace(  l_WD_strReturn, new WDChaineA("&#163;")   , new WDChaineA("£"))) ;
			
			// A value equal to the project's vWD_csEmpty, or a null result for an absent key, is
			// returned as "".
			if ( (  l_WD_strReturn.opEgal(  GWDPFreedom_Mobile.getInstance().vWD_csEmpty  ) | l_WD_strReturn.isNull()   ))
			{
				l_WD_strReturn.setValeur("") ;
			}
			
	
	
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				fWD_endcounter( mWD_cnAttributeMS ) ;
			}

			ret_value = l_WD_strReturn ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLcheckstatus()
	{
		initExecMethodeClasse( "XMLcheckstatus" );
		WDObjet ret_value = null;
		WDObjet l_WD_strRet = new WDChaineA() ;
		WDObjet l_WD_cnarraysize = new WDEntier4() ;
		try
		{
			// The string reports the three timers, the call counts and the cache hits. These are
			// only non-zero when the debug flag was on.
			l_WD_strRet.setValeur(  new WDChaineA("Parse: " ).opPlus( mWD_cnParseMS   ).opPlus( ", navigate: " ).opPlus( mWD_cnNavigateMS   ).opPlus( ", attribute: Calls:" ).opPlus( mWD_cnCountCallsToAttribute   ).opPlus( " MSec:" ).opPlus( mWD_cnAttributeMS   ).opPlus( ", reused: " ).opPlus( mWD_cnReusedAttributeArray   )) ;
			l_WD_strRet.setValeur(  l_WD_strRet.opPlus( ", calls to value=" ).opPlus( mWD_cnCountCallsToValue   )) ;
			l_WD_cnarraysize.setValeur(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)) ;
			// The array size is the allocated row count, not the number of rows in use. The
			// current line shows how far the cursor is.
			l_WD_strRet.setValeur(  l_WD_strRet.opPlus( ", lines in array=" ).opPlus( l_WD_cnarraysize).opPlus(  ", current line=" ).opPlus(  mWD_cnCurrentLine)) ;
			l_WD_strRet.setValeur(  (  (  l_WD_strRet   ).opPlus( ", fixed start line=" ).opPlus( mWD_cnFixedStartLine   ))) ;
			// Only when a fix is active are the fixed row's level and tag included.
			if ((  mWD_cnFixedStartLine.opSup(0)   ))
			{
				l_WD_strRet.setValeur(  (  (  l_WD_strRet   ).opPlus(", start level=").opPlus( mWD_caXMLarray.get( mWD_cnFixedStartLine, 2 )))) ;
				l_WD_strRet.setValeur(  (  (  l_WD_strRet   ).opPlus(", start node=").opPlus( mWD_caXMLarray.get( mWD_cnFixedStartLine, 1 )))) ;
			}
			// This reports the size of the history stack, not the number of entries pushed.
			l_WD_cnarraysize.setValeur(  WDAPITableau.tableauOccurrence(mWD_caXMLnodehistory )) ;
			l_WD_strRet.setValeur(  (  (  l_WD_strRet   ).opPlus(", lines in fix history=").opPlus( l_WD_cnarraysize   ))) ;

			ret_value = l_WD_strRet ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_xMLclearallfixes()
	{
		initExecMethodeClasse( "XMLclearallfixes" );
		try
		{
			// Clears the whole stack and drops any fix. The rows and the cursor are kept, so
			// navigation afterwards searches the whole document again.
			WDAPITableau.tableauSupprimeTout(mWD_caXMLnodehistory) ;
			WDAPIVM.dimension(mWD_caXMLnodehistory, new int[] {100});
			mWD_cnNodeHistoryLine.setValeur( 0) ;
			mWD_cnFixedStartLine.setValeur( 0) ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_xMLfixoncurrentnode(WDObjet p_wd_bfix)
	{
		initExecMethodeClasse( "XMLfixoncurrentnode" );
		try
		{
			p_wd_bfix = WDParametre.traiterParametre( p_wd_bfix, 1 , false, 1 );

			if ((  p_wd_bfix.opEgal(true)   ))
			{
	//			add current node to array
				mWD_cnNodeHistoryLine.setValeur(  mWD_cnNodeHistoryLine.opPlus(1)) ;
				// The stack and cnFixedStartLine move together, so the newest fix is always on
				// top.
				mWD_caXMLnodehistory.get( mWD_cnNodeHistoryLine).setValeur( mWD_cnCurrentLine) ;
				mWD_cnFixedStartLine.setValeur( mWD_cnCurrentLine) ;
			}
			else
			{
	//			get previous line from array and stop if it's the first one
				if ((  mWD_cnNodeHistoryLine.opSupEgal(1)   ))
				{
					// Popping restores the fix below. For example, fixing on row 3 and then row 8
					// gives a stack of [3,8] and a fix of 8. Unfixing once gives [3] and 3,
					// unfixing again gives [] and 0, and a further unfix leaves 0.
					mWD_caXMLnodehistory.get( mWD_cnNodeHistoryLine).setValeur(  0) ;
					mWD_cnNodeHistoryLine.setValeur( mWD_cnNodeHistoryLine.opMoins(1)) ;
					if ((  mWD_cnNodeHistoryLine.opSup(0)   ))
					{
						mWD_cnFixedStartLine.setValeur(  mWD_caXMLnodehistory.get( mWD_cnNodeHistoryLine )) ;
					}
					else
					{
						mWD_cnFixedStartLine.setValeur( 0) ;
					}
				}
				else
				{
					// Unfixing with an empty stack only makes sure no fix remains.
					mWD_cnFixedStartLine.setValeur( 0) ;
				}
			}
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_xMLfixoncurrentnode()
	{
		// Called without arguments, it fixes on the current row.
		fWD_xMLfixoncurrentnode( new WDBooleen(true) );
	}
	
	
	public WDObjet fWD_xMLnavigate(WDObjet p_wd_strnodename, WDObjet p_wd_bnewtag)
	{
		initExecMethodeClasse( "XMLnavigate" );
		WDObjet ret_value = null;
		WDObjet l_WD_cnarraysize = new WDEntier4() ;
		WDObjet l_WD_cnCurrentLine = new WDEntier4() ;
		WDObjet l_WD_cnLoopStartLine = new WDEntier4() ;
		WDObjet l_WD_cnLoopStartLevel = new WDEntier4() ;
		WDObjet l_WD_cnMaxLevel = new WDEntier4() ;
		WDObjet l_WD_strCloseNodeName = new WDChaineA() ;
		try
		{
			p_wd_strnodename = WDParametre.traiterParametre( p_wd_strnodename, 1 , false, 19 );
			p_wd_bnewtag = WDParametre.traiterParametre( p_wd_bnewtag, 2 , false, 1 );

			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				// The timer starts before anything else, and each return path ends it into
				// cnNavigateMS.
				fWD_startcounter() ;
			}
	
			l_WD_cnarraysize.setValeur(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)) ;
			l_WD_cnCurrentLine.setValeur(0) ;
			l_WD_cnLoopStartLine.setValeur(1) ;
			l_WD_cnLoopStartLevel.setValeur(0) ;
			// The default limits of level 0 to 999 mean that, with no fix, any row at any depth
			// can match.
			l_WD_cnMaxLevel.setValeur(999) ;
			
			// Matching compares the whole of column 1, so only plain "<name>" rows match. XMLparse
			// stores tags that have attributes in that form because it moves the attributes to
			// column 4.
			p_wd_strnodename.setValeur(  new WDChaineA("<" ).opPlus( p_wd_strnodename   ).opPlus(">")) ;
			
			// With the new-tag flag, the search continues after the current row, which allows
			// stepping through repeated siblings. Without it, the search restarts after the fixed
			// row, or at row 1 when no fix is active.
			if ((  p_wd_bnewtag.getBoolean()   ))
			{
				l_WD_cnLoopStartLine.setValeur( mWD_cnCurrentLine) ;
			}
			else
			{
				if ((  mWD_cnFixedStartLine.opSup(0)   ))
				{
					l_WD_cnLoopStartLine.setValeur( mWD_cnFixedStartLine) ;
				}
				else
				{
					l_WD_cnLoopStartLine.setValeur( 0) ;
				}
			}
				
			// With a fix, matches are limited to direct children of the fixed node, at its level
			// plus 1. The search stops at the fixed node's own end tag.
			if ((  mWD_cnFixedStartLine.opSup(0)   ))
			{
				l_WD_cnLoopStartLevel.setValeur(  mWD_caXMLarray.get( mWD_cnFixedStartLine, 2 )) ;
				l_WD_cnMaxLevel.setValeur(  l_WD_cnLoopStartLevel.opPlus(1)) ;
				l_WD_strCloseNodeName.setValeur(  new WDChaineA("</" ).opPlus(  WDAPIChaine.milieu(  mWD_caXMLarray.get( mWD_cnFixedStartLine, 1 ), 2, (WDAPIChaine.taille(  mWD_caXMLarray.get( mWD_cnFixedStartLine, 1 )).opMoins(2)).getInt())).opPlus(">")) ;
			}
	
			// The search always starts one row after the chosen row, so the row itself is never
			// matched.
			l_WD_cnLoopStartLine.setValeur(  l_WD_cnLoopStartLine.opPlus(1)) ;
			l_WD_cnCurrentLine.setValeur( l_WD_cnLoopStartLine) ;
	
			// The array is allocated ahead, so the first row with an empty column 1 marks the end
			// of the parsed data.
			while (  l_WD_cnCurrentLine.opInfEgal(  l_WD_cnarraysize   ) && mWD_caXMLarray.get( l_WD_cnCurrentLine ).get( 1).opEgal("")==false )
			{
	//			index of the node must not be lower than the starting node
	
				if ((  mWD_caXMLarray.get( l_WD_cnCurrentLine, 2 ).opInf(  l_WD_cnLoopStartLevel   )   ))
				{
					// Reaching a row shallower than the fixed node means the search has left its
					// subtree.
					if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
					{
						fWD_endcounter( mWD_cnNavigateMS ) ;
					}
					ret_value = new WDBooleen(false) ;
					return ret_value ;
				}
				else
				{
					// stop at the closing tag of the fixed start node
					if ((  mWD_cnFixedStartLine.opSup(0) & mWD_caXMLarray.get( l_WD_cnCurrentLine, 2 ).opEgal(  l_WD_cnLoopStartLevel   ) & mWD_caXMLarray.get( l_WD_cnCurrentLine, 1 ).opEgal(  l_WD_strCloseNodeName   )   ))
					{
						// For example, in `<r><a><b>1</b></a><b>2</b></r>` with the fix on "<a>"
						// (row 2, level 1), navigate("b") matches row 3. Calling it again with the
						// new-tag flag stops here at "</a>" on row 5, so the "<b>" on row 6 is
						// never reached.
						if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
						{
							fWD_endcounter( mWD_cnNavigateMS ) ;
						}
						ret_value = new WDBooleen(false) ;
						return ret_value ;
					}
				}
				
				if ((  mWD_caXMLarray.get( l_WD_cnCurrentLine, 1 ).opEgal(  p_wd_strnodename   ) & mWD_caXMLarray.get( l_WD_cnCurrentLine , 2 ).opInfEgal(  l_WD_cnMaxLevel   )   ))
				{
					// Only a match moves the shared cursor. A failed search leaves it where it
					// was.
					mWD_cnCurrentLine.setValeur( l_WD_cnCurrentLine) ;
					if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
					{
						fWD_endcounter( mWD_cnNavigateMS ) ;
					}
					ret_value = new WDBooleen(true) ;
					return ret_value ;
				}
				l_WD_cnCurrentLine.opInc() ;
			}
	
	
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				fWD_endcounter( mWD_cnNavigateMS ) ;
			}
			ret_value = new WDBooleen(false) ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLnavigate( WDObjet p_wd_strnodename )
	{
		// The default is to search from the fixed node, or from the document start when no fix is
		// active.
		return fWD_xMLnavigate( p_wd_strnodename, new WDBooleen(false) );
	}
	
	
	public WDObjet fWD_xMLnavigatenextchild()
	{
		initExecMethodeClasse( "XMLnavigatenextchild" );
		WDObjet ret_value = null;
		WDObjet l_WD_cnarraysize = new WDEntier4() ;
		WDObjet l_WD_cnCurrentLine = new WDEntier4() ;
		WDObjet l_WD_cnLoopStartLine = new WDEntier4() ;
		WDObjet l_WD_cnLoopStartLevel = new WDEntier4() ;
		try
		{
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				fWD_startcounter() ;
			}
	
			l_WD_cnarraysize.setValeur(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)) ;
	
			l_WD_cnCurrentLine.setValeur(0) ;
			l_WD_cnLoopStartLine.setValeur(1) ;
			l_WD_cnLoopStartLevel.setValeur(0) ;
			
			// The search starts after the current row whether or not a fix is active. The fix
			// supplies only the level bound, which is 0 when there is no fix.
			l_WD_cnLoopStartLine.setValeur( mWD_cnCurrentLine) ;
			if ((  mWD_cnFixedStartLine.opSup(0)   ))
			{
				l_WD_cnLoopStartLevel.setValeur(  mWD_caXMLarray.get( mWD_cnFixedStartLine, 2 )) ;
			}
	
			l_WD_cnLoopStartLine.setValeur(  l_WD_cnLoopStartLine.opPlus(1)) ;
			l_WD_cnCurrentLine.setValeur( l_WD_cnLoopStartLine) ;
	
			while (  l_WD_cnCurrentLine.opInfEgal(  l_WD_cnarraysize   ) && mWD_caXMLarray.get( l_WD_cnCurrentLine ).get( 1).opEgal("")==false )
			{
				// Any row at or above the fixed node's level ends the walk. Without a fix, that
				// means any row at level 0.
				if ((  mWD_caXMLarray.get( l_WD_cnCurrentLine, 2 ).opInfEgal(  l_WD_cnLoopStartLevel   )   ))
				{
					if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
					{
						fWD_endcounter( mWD_cnNavigateMS ) ;
					}
					ret_value = new WDBooleen(false) ;
					return ret_value ;
				}
				
				if ((  mWD_caXMLarray.get( l_WD_cnCurrentLine, 1 ).opDiff("")   ))
				{
					// Rows deeper than the bound are accepted, end tags included. For example,
					// with a fix on "<a>" at level 1 and the cursor on row 3 "<b>", the next call
					// lands on row 4 "</b>", and the call after that returns false at "</a>".
					mWD_cnCurrentLine.setValeur( l_WD_cnCurrentLine) ;
					if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
					{
						fWD_endcounter( mWD_cnNavigateMS ) ;
					}
					ret_value = new WDBooleen(true) ;
					return ret_value ;
				}
				l_WD_cnCurrentLine.opInc() ;
			}
	
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				fWD_endcounter( mWD_cnNavigateMS ) ;
			}
			ret_value = new WDBooleen(false) ;

			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLnext()
	{
		initExecMethodeClasse( "XMLnext" );
		WDObjet ret_value = null;
		try
		{
			// The cursor must not pass the allocated size of the array.
			if ((  mWD_cnCurrentLine.opSupEgal(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)   )   ))
			{
				ret_value = new WDBooleen(false) ;
				return ret_value ;
			}
	
			mWD_cnCurrentLine.setValeur( mWD_cnCurrentLine.opPlus(1)) ;
			
	//		skip through close nodes
			do {
			
				// End-tag rows are skipped, so the cursor stops only on the next row that is not
				// an end tag, at any depth.
				if ((  WDAPIChaine.gauche(  mWD_caXMLarray.get( mWD_cnCurrentLine, 1 ), 2).opEgal("</")   ))
				{
					mWD_cnCurrentLine.setValeur( mWD_cnCurrentLine.opPlus(1)) ;
				}
				else
				{
					ret_value = new WDBooleen(true) ;
					return ret_value ;
				}
			}
			while (!( mWD_cnCurrentLine.opSup(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)   )));
			
			ret_value = new WDBooleen(false) ;

			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLnodename()
	{
		initExecMethodeClasse( "XMLnodename" );
		WDObjet ret_value = null;
		WDObjet l_WD_strReturn = new WDChaineA() ;
		try
		{
			l_WD_strReturn.setValeur(  mWD_caXMLarray.get( mWD_cnCurrentLine , 1 )) ;
			// Removing the last and then the first character gives "name" for "<name>" and "/name"
			// for "</name>".
			l_WD_strReturn.setValeur(  WDAPIChaine.gauche(  l_WD_strReturn, (WDAPIChaine.taille(  l_WD_strReturn ).opMoins(1)).getInt())) ;
			l_WD_strReturn.setValeur(  WDAPIChaine.droite(  l_WD_strReturn, (WDAPIChaine.taille(  l_WD_strReturn ).opMoins(1)).getInt())) ;

			ret_value = l_WD_strReturn ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public WDObjet fWD_xMLparse(WDObjet p_wd_strxml)
	{
		initExecMethodeClasse( "XMLparse" );
		WDObjet ret_value = null;
		WDObjet l_WD_sXMLString = new WDChaineA() ;
		WDObjet l_WD_bCloseTag = new WDBooleen() ;
		WDObjet l_WD_cThisTag = new WDChaineA() ;
		WDObjet l_WD_cThisElement = new WDChaineA() ;
		WDObjet l_WD_cnLevel = new WDEntier4() ;
		WDObjet l_WD_bSingleTag = new WDBooleen() ;
		WDObjet l_WD_cElementString = new WDChaineA() ;
		WDObjet l_WD_cnCurrentLine = new WDEntier4() ;
		WDObjet l_WD_cnCount = new WDEntier4() ;
		WDObjet l_WD_cEmpty = new WDChaineA("") ;
		try
		{
			p_wd_strxml = WDParametre.traiterParametre( p_wd_strxml, 1 , false, 19 );

			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("XMLParse: Proc"), new WDEntier4(4) );
			
			// Timers are zeroed on every parse, so XMLcheckstatus reports figures for the latest
			// document only.
			mWD_cnAttributeMS.setValeur( 0) ;
			mWD_cnNavigateMS.setValeur( 0) ;
			mWD_cnParseMS.setValeur( 0) ;
	
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				fWD_startcounter();
			}
	
	
			
			l_WD_sXMLString.setValeur( p_wd_strxml) ;
			l_WD_cnLevel.setValeur( 0) ;
			l_WD_cnCurrentLine.setValeur( 1) ;
			l_WD_cEmpty.setValeur("") ;
	
	
			// strip line breaks unless the response contains a message
			if ((  (  WDAPIChaine.contient(  l_WD_sXMLString, new WDChaineA("Message")  )   ).opEgal(false)   ))
			{
				// Carriage returns and line feeds are removed only when the text does not contain
				// "Message" anywhere. Otherwise they survive into the stored values.
				l_WD_sXMLString.setValeur(  WDAPIChaine.remplace( l_WD_sXMLString,  WDAPIChaine.caract(   13 ), new WDChaineA(""))) ;
				l_WD_sXMLString.setValeur(  WDAPIChaine.remplace( l_WD_sXMLString,  WDAPIChaine.caract(   10 ), new WDChaineA(""))) ;
			}
			
	
	
			// The row table is allocated at 10000 rows, ten times what oXMLnewdocument allocates.
			// The cache, the node stack, the fixes, the cursor and every counter start again from
			// zero.
			WDAPITableau.tableauSupprimeTout(mWD_caXMLarray) ;
			WDAPIVM.dimension(mWD_caXMLarray, new int[] {10000, 4});
			WDAPITableau.tableauSupprimeTout(mWD_caXMLattributes) ;
			WDAPITableau.tableauSupprimeTout(mWD_caXMLnodehistory) ;
			WDAPIVM.dimension(mWD_caXMLnodehistory, new int[] {100});
			mWD_cnNodeHistoryLine.setValeur( 0) ;
			mWD_cnFixedStartLine.setValeur( 0) ;
			mWD_cnCurrentLine.setValeur( 0) ;
			mWD_cnReusedAttributeArray.setValeur( 0) ;
			mWD_cnLastAttributeLine.setValeur( 0) ;
			mWD_cnCountCallsToAttribute.setValeur( 0) ;
			mWD_cnCountCallsToValue.setValeur( 0) ;
	
	
			if ((  WDAPIChaine.taille(  l_WD_sXMLString ).opInf(5)   ))
			{
				//	string cannot be smaller than 5 bytes
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("XMLParse: String is below 5-bytes"), new WDEntier4(1) );
				// This check runs after the reset, so a failed parse still leaves an empty
				// document and no selected row.
				ret_value = new WDBooleen(false) ;
	
				return ret_value ;
			}
	
			// Each pass consumes one element up to its ">" from the front of the string. The loop
			// is capped at 20001 passes. Text with no ">" left makes no progress, because the
			// element comes out empty and the remainder is the whole string, and it ends at that
			// cap with false.
			do
			{
				// The only successful exit is when the string has been fully consumed.
				if ((  ! l_WD_sXMLString.opDiff("")   ))
				{
					if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
					{
						fWD_endcounter( mWD_cnParseMS ) ;
					}
					GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("XMLParse: Done"), new WDEntier4(4) );
					ret_value = new WDBooleen(true) ;
					return ret_value ;
				}
				//	skip to the first node
				if ((  WDAPIChaine.gauche(  l_WD_sXMLString, 1).opEgal(  WDAPIChaine.caract(   32 ))   ))
				{
					// Both ends are trimmed, which also removes whitespace after the last tag.
					l_WD_sXMLString.setValeur(  WDAPIChaine.sansEspace( l_WD_sXMLString)) ;
				}
	
				// The element is everything up to and including the first ">". For example, `<a
				// x="1">hi</a>` gives `<a x="1">` first and leaves `hi</a>`.
				l_WD_cThisElement.setValeur(  WDAPIChaine.milieu(  l_WD_sXMLString, 1, (WDAPIChaine.position(  l_WD_sXMLString, new WDChaineA(">"))).getInt())) ;
				l_WD_sXMLString.setValeur(  WDAPIChaine.milieu(  l_WD_sXMLString, WDAPIChaine.taille(  l_WD_cThisElement   ).opPlus(1).getInt(), (WDAPIChaine.taille(  l_WD_sXMLString ).getInt())));
	
				l_WD_cElementString.setValeur("") ;
	
				//	text before the tag belongs to the previous node
				if ((  (  WDAPIChaine.gauche(  l_WD_cThisElement, 1)   ).opDiff(  "<" )   ))
				{
					// For `hi</a>`, the text "hi" is split off and the element becomes "</a>".
					l_WD_cElementString.setValeur(  WDAPIChaine.milieu(  l_WD_cThisElement, 1, WDAPIChaine.position(  l_WD_cThisElement, new WDChaineA("<")).opMoins(1).getInt())) ;
					l_WD_cThisElement.setValeur(  WDAPIChaine.milieu(  l_WD_cThisElement, (WDAPIChaine.taille(  l_WD_cElementString ).opPlus(1)).getInt(), (WDAPIChaine.taille(  l_WD_cThisElement   )).getInt())) ;
				}
				else
				{
					// When the element begins with "<", it is trimmed at both ends.
					l_WD_cThisElement.setValeur(  WDAPIChaine.sansEspace( l_WD_cThisElement)) ;
				}
	
				//	if this a closed tag
				if ((  (  WDAPIChaine.position(  l_WD_cThisElement, new WDChaineA("/>") )   ).opSup(0)   ))
				{
					// A self-closing element does not change the level.
					l_WD_bSingleTag.setValeur(true) ;
				}
				else
				{
					l_WD_bSingleTag.setValeur(false) ;
				}
				
				//	extract the attributes
				if ((  (  WDAPIChaine.position(  l_WD_cThisElement,  WDAPIChaine.caract(   32 ))   ).opSup(0)   ))
				{
					// The attribute text runs from after the first space up to before ">", and the
					// element is rebuilt as "<name>". For example, `<a x="1">` gives the
					// attributes `x="1"` and the element "<a>", which is the form XMLnavigate
					// matches.
					l_WD_cThisTag.setValeur(  WDAPIChaine.milieu(  l_WD_cThisElement, WDAPIChaine.position(  l_WD_cThisElement,  WDAPIChaine.caract(   32 )   ).opPlus(1).getInt(), WDAPIChaine.position(  l_WD_cThisElement, new WDChaineA(">")).opMoins(  WDAPIChaine.position(  l_WD_cThisElement,  WDAPIChaine.caract(   32 )   )).opMoins(1).getInt())) ;
					l_WD_cThisElement.setValeur(  WDAPIChaine.gauche(  l_WD_cThisElement, WDAPIChaine.position(  l_WD_cThisElement,  WDAPIChaine.caract(   32 )   ).opMoins(1).getInt()).opPlus( ">")) ;
				}
				else
				{
					l_WD_cThisTag.setValeur("") ;
				}
	
				//	add what lies before this to previous line
				if ((  l_WD_cElementString.opDiff(  "" )  )   )
				{
					// Line 1 has no previous row, so text found before the first tag fails the
					// parse.
					if ((  l_WD_cnCurrentLine.opInfEgal(1) )   )
					{
						GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("XMLParse: Unable to find first node"), new WDEntier4(1) );

						ret_value = new WDBooleen(false) ;
						return ret_value ;
					}
					// The text goes into column 3 of the last row written. For `<a>hi</a>`, "hi"
					// lands on the "<a>" row, which is the row XMLvalue reads after navigating to
					// "a".
					mWD_caXMLarray.get( l_WD_cnCurrentLine.opMoins(1), 3).setValeur( l_WD_cElementString) ;
				}
	
				// An element counts as an end tag only when it starts with "</". "/>" in the
				// middle marks a self-closing tag instead.
				if ((  WDAPIChaine.position(  l_WD_cThisElement, new WDChaineA("</")    ).opEgal(1)   ))
				{
					l_WD_bCloseTag.setValeur(true) ;
				}
				else
				{
					l_WD_bCloseTag.setValeur(false) ;
				}
			
				if ((  l_WD_cThisElement.opDiff("")   ))
				{
					//	add / account for close tags
					if ((  l_WD_bCloseTag.getBoolean()   ))
					{
						//	add the element
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 1).setValeur( l_WD_cThisElement) ;
						// close tag, at level- 
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 2).setValeur(  (  l_WD_cnLevel   ).opMoins(1)) ;
						// An end tag is stored one level below the running depth, which is the
						// level of its start tag. For example, in `<r><a></a></r>` the rows "<a>"
						// and "</a>" both get level 1, and "<r>" and "</r>" both get level 0.
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 3).setValeur( l_WD_cEmpty) ;
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 4).setValeur( l_WD_cThisTag) ;
						l_WD_cnCurrentLine.setValeur(  (  l_WD_cnCurrentLine   ).opPlus(1)) ;
					}
						else
					{
		//			add the element to the array
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 1).setValeur( l_WD_cThisElement) ;
						// open tag, at level
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 2).setValeur( l_WD_cnLevel) ;
						// Start tags and self-closing tags are stored at the current depth. The
						// depth is adjusted below, after the row is written.
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 3).setValeur( l_WD_cEmpty) ;
						mWD_caXMLarray.get( l_WD_cnCurrentLine).get( 4).setValeur( l_WD_cThisTag) ;
						l_WD_cnCurrentLine.setValeur(  (  l_WD_cnCurrentLine   ).opPlus(1)) ;
					}
					//	add/account for level depth
				}
				// End tags lower the depth and start tags raise it. Self-closing tags leave it
				// unchanged, so their siblings stay at the same level.
				if ((  ! l_WD_bSingleTag.getBoolean()   ))
				{
					if ((  l_WD_bCloseTag.getBoolean()   ))
					{
						l_WD_cnLevel.setValeur( l_WD_cnLevel.opMoins(1)) ;
					}
					else
					{
						l_WD_cnLevel.setValeur( l_WD_cnLevel.opPlus(1)) ;
					}
				}
				l_WD_cnCount.setValeur(  l_WD_cnCount.opPlus(1)) ;
			}
			while (!( l_WD_cnCount.opSup(20000) ));

			//	exit loop, something broke
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				fWD_endcounter( mWD_cnParseMS ) ;
			}
			// The pass cap has been exceeded, so the parse fails. The rows written so far remain
			// in the array.
			GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("XMLParse: Got stuck in a loop"), new WDEntier4(1) );
			ret_value = new WDBooleen(false) ;

			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	/**
	 * Returns the text in column 3 of the current line, decoded from XML entities with &#13;
	 * turned into CR and &#163; into £. Returns "" when no line is selected or the line is out of
	 * range.
	 */
	public WDObjet fWD_xMLvalue()
	{
		initExecMethodeClasse( "XMLvalue" );
		WDObjet ret_value = null;
		WDObjet l_WD_cnarraysize = new WDEntier4() ;
		WDObjet l_WD_cWorkingString = new WDChaineA() ;
		WDObjet l_WD_cOrig = new WDChaineA() ;
		try
		{
			l_WD_cnarraysize.setValeur(  WDAPITableau.tableauOccurrence(mWD_caXMLarray)) ;
			// The call counter only moves in debug mode.
			if ((  GWDPFreedom_Mobile.getInstance().vWD_gbDebug.getBoolean()   ))
			{
				mWD_cnCountCallsToValue.setValeur(  mWD_cnCountCallsToValue.opPlus(1)) ;
			}
			// The check uses the allocated row count, so any row within the array is read, even an
			// empty one.
			if ((  mWD_cnCurrentLine.opInfEgal(0) | mWD_cnCurrentLine.opSup(  l_WD_cnarraysize   )   ))
			{
				ret_value = new WDChaineA("") ;
				return ret_value ;
			}
	
			l_WD_cWorkingString.setValeur( mWD_caXMLarray.get( mWD_cnCurrentLine , 3)) ;
			
			// The raw text is kept so that a change made by decoding can be logged as a "before >
			// after" pair.
			l_WD_cOrig.setValeur(l_WD_cWorkingString) ;
			l_WD_cWorkingString.setValeur(WDAPIXml.xmlVersTexte(l_WD_cWorkingString));
			l_WD_cWorkingString.setValeur(  WDAPIChaine.remplace(  l_WD_cWorkingString, new WDChaineA("&#13;")   ,  WDAPIChaine.caract(   13 ))) ;
			l_WD_cWorkingString.setValeur( WDAPIChaine.remplace ( l_WD_cWorkingString, new WDChaineA("&#163;"),   new WDChaineA("£"))) ;
			if ((  l_WD_cWorkingString.opDiff(  l_WD_cOrig   )   ))
			{
				GWDCPLogging.fWD_logToGeneralFile(  new WDChaineA("oXML.XMLvalue:").opPlus( l_WD_cOrig   ).opPlus(" > " ).opPlus( l_WD_cWorkingString   ), new WDEntier4(3) );
			}
			
			
			
			
			// As in XMLattributeValue, the project's vWD_csEmpty value and a null result both come
			// back as "".
			if ((  l_WD_cWorkingString.opEgal(  GWDPFreedom_Mobile.getInstance().vWD_csEmpty  ) | l_WD_cWorkingString.isNull()   ))
			{
				l_WD_cWorkingString.setValeur("") ;
			}

			ret_value = l_WD_cWorkingString ;
			return ret_value ;
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	public void fWD_reset()
	{
		initExecMethodeClasse( "reset" );
		try
		{
		}
		finally
		{
			finExecMethodeClasse() ;
		}
	}
	
	
	
	@Override
	protected void destructeur()
	{
	}
	
	@Override
	public int getModeContexteHF()
	{
		return 1;
	}
	
}
