package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

public class GWDFIAboutInternalWindow extends WDFenetreInterne {

	@Override
	public void declarerGlobale(WDObjet[] pWDParams)
	{
		super.declarerGlobale(pWDParams, 0, 0);
	}


	@Override
	protected void creerChamps()
	{
	}


	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();

		super.setNom("AboutInternalWindow");
		super.setMenuContextuelSysteme();
		super.setNote("", "");
		super.setTailleInitiale( 320, 427);
		super.setTailleMin( 0, 0);
		super.setTailleMax( Integer.MAX_VALUE, Integer.MAX_VALUE);
		super.setCouleurFond(-1);
		activerEcoute();
		super.terminerInitialisation();
	}


	@Override
	public WDProjet getProjet() {
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	public void activerEcoute() {	}

	@Override
	public int getModeContexteHF() {
		return 1;
	}

	@Override
	public boolean isUniteAffichageLogique() {
		return false;
	}
}
