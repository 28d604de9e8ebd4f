/*
 * Shows the app version and the device ID in an internal window. creerChamps builds the two
 * labels, and initialiserObjet sizes the window and initialises and registers each label under its
 * name. trtInit then copies the project globals gsExeVersion and gsDeviceAndroidID into the
 * labels.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

/** About: the app's version and the device's ID. */
public class GWDFIAboutInternalWindow extends WDFenetreInterne {

	/**
	 * Both labels stay null until creerChamps runs, so initialiserObjet must come after it or its
	 * first call on a label fails.
	 */
	public GWDstcVersion mWD_stcVersion;
	public GWDstcDeviceID mWD_stcDeviceID;

	@Override
	public void declarerGlobale(WDObjet[] pWDParams)
	{
		super.declarerGlobale(pWDParams, 0, 0);
	}


	@Override
	protected void creerChamps()
	{
		mWD_stcVersion = new GWDstcVersion();
		mWD_stcDeviceID = new GWDstcDeviceID();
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
		mWD_stcVersion.initialiserObjet();
		super.ajouter("stcVersion", mWD_stcVersion);
		mWD_stcDeviceID.initialiserObjet();
		super.ajouter("stcDeviceID", mWD_stcDeviceID);
		super.terminerInitialisation();
	}


	@Override
	protected void trtInit()
	{
		// The labels take the globals' values only when trtInit runs; nothing in this class
		// refreshes them afterwards.
		mWD_stcVersion.setValeur(GWDPFreedom_Mobile.vWD_gsExeVersion);
		mWD_stcDeviceID.setValeur(GWDPFreedom_Mobile.vWD_gsDeviceAndroidID);
	}	// fin de trtInit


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

	/**
	 * setFenetreInterne ties the label to the enclosing window instance, which is why these are
	 * inner classes and not static ones.
	 */
	class GWDstcVersion extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetreInterne(GWDFIAboutInternalWindow.this.getWDFenetreInterneThis());
			super.setNom("stcVersion");
			super.setLibelle("Version");
			super.setPlan(0);
			super.terminerInitialisation();
		}
	}

	class GWDstcDeviceID extends WDLibelle {
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetreInterne(GWDFIAboutInternalWindow.this.getWDFenetreInterneThis());
			super.setNom("stcDeviceID");
			super.setLibelle("Device ID");
			super.setPlan(0);
			super.terminerInitialisation();
		}
	}
}
