/*
 * Declares an empty procedure collection named "Registry" for the project: it holds no procedures,
 * only the singleton instance and the init and term hooks that open and close its declaration and
 * termination phases.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;

class GWDCPRegistry extends WDCollProcAndroid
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
	private static final GWDCPRegistry ms_instance = new GWDCPRegistry();
	public static final GWDCPRegistry getInstance()
	{
		return ms_instance;
	}
	/**
	 * init and term each pair a start call with its matching end call on the shared instance, in
	 * that order.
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
		return "Registry";
	}
}
