/*
 * Declares an empty procedure collection named "Scanner" for the project; besides the eager
 * singleton, only the init and term hooks act, opening and closing the declaration and termination
 * phases.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;

class GWDCPScanner extends WDCollProcAndroid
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
	private static final GWDCPScanner ms_instance = new GWDCPScanner();
	public static final GWDCPScanner getInstance()
	{
		return ms_instance;
	}
	/**
	 * Same paired start and end calls as the other collections, run on this class's own instance.
	 */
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
	@Override
	protected String getNomCollection()
	{
		return "Scanner";
	}
}
