/*
 * Reads one named value from the project's shared parameter array. fWD_paramValue holds the
 * "PARAMS" critical section around the read, so it takes turns with other code using that section,
 * and it runs inside the framework's ParamValue procedure frame, which the finally closes.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

class GWDCPParams extends WDCollProcAndroid
{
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
	private static final GWDCPParams ms_instance = new GWDCPParams();
	public static final GWDCPParams getInstance()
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
	/**
	 * The result starts as an empty string and then takes the value stored under psName; the frame
	 * is closed before the value is returned.
	 */
	public static  WDObjet fWD_paramValue( WDObjet psName ) {
		ms_instance.initExecProcGlobale("ParamValue");
		WDObjet oResult;
		try{
		oResult = new WDChaineA( );
		psName = WDParametre.traiterParametre(psName,1,false,19);

		oResult.setValeur( "" );
		WDAPIThread.sectionCritiqueDebut( new WDChaineA("PARAMS").getString() );
		oResult.setValeur( GWDPFreedom_Mobile.vWD_garParams.get(psName) );
		WDAPIThread.sectionCritiqueFin( new WDChaineA("PARAMS").getString() );
		}
		finally{
		finExecProcGlobale();
		}
		return oResult;
	}
	@Override
	protected String getNomCollection()
	{
		return "Params";
	}
}
