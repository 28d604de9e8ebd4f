/*
 * Builds a WinDev-style internal window of 320 by 427 that holds one multiline zone, whose rows
 * each carry a single button. Construction happens in two stages: creerChamps and the constructors
 * create the control objects, then each initialiserObjet sets the properties, initializes its
 * children, attaches them and ends with terminerInitialisation. Selecting a row passes the
 * selected value to a procedure on the project's main window, and a failure there is written to
 * the general log file.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.zml.WDZoneMultiligne;

public class GWDFIActionListInternalWindow extends WDFenetreInterne {

	/**
	 * The only child control. creerChamps creates it, and initialiserObjet must run after that,
	 * because initialiserObjet configures the zone and adds it under the name
	 * "MultilineActionList".
	 */
	public GWDMultilineActionList mWD_MultilineActionList;

	@Override
	public void declarerGlobale(WDObjet[] pWDParams)
	{
		// Passes 0 and 0 to the base declaration along with the parameter array. No parameter is
		// read here.
		super.declarerGlobale(pWDParams, 0, 0);
		int nIdxParams = pWDParams != null ? pWDParams.length : 0;
	}


	@Override
	protected void creerChamps()
	{
		mWD_MultilineActionList = new GWDMultilineActionList();
	}


	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();

		super.setQuid(3143799851774781736l);
		super.setChecksum("");
		super.setNom("ActionListInternalWindow");
		super.setMenuContextuelSysteme();
		super.setNote("", "");
		super.setTailleInitiale( 320, 427);
		super.setTailleMin( 0, 0);
		super.setTailleMax( Integer.MAX_VALUE, Integer.MAX_VALUE);
		super.setCouleurFond(-1);
		activerEcoute();
		// The zone is fully configured before it is added to the window, and
		// terminerInitialisation runs only after every child is in place.
		mWD_MultilineActionList.initialiserObjet();
		super.ajouter("MultilineActionList", mWD_MultilineActionList);
		super.terminerInitialisation();
	}


	/**
	 * getProjet and getEnsemble both return the same GWDPFreedom_Mobile singleton.
	 */
	@Override
	public WDProjet getProjet() {
		return GWDPFreedom_Mobile.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble() {
		return GWDPFreedom_Mobile.getInstance();
	}

	/**
	 * Empty at window level. Event listening is enabled only on the multiline zone.
	 */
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
	 * A multiline zone whose rows are all built from the GWDMultilineActionList_Ligne1 template.
	 * The constructor keeps one row instance in a field, and creerLigneDynamique makes a fresh row
	 * each time the base class asks for one.
	 */
	class GWDMultilineActionList extends WDZoneMultiligne {

		public GWDMultilineActionList_Ligne1 mWD_MultilineActionList_Ligne1;

		GWDMultilineActionList() {
			super();
			mWD_MultilineActionList_Ligne1 = new GWDMultilineActionList_Ligne1();
		}

		@Override
		public void initialiserSousObjets()
		{ 
			super.initialiserSousObjets();
		}


		@Override
		protected LigneZMLDynamique creerLigneDynamique()
		{
			return new GWDMultilineActionList_Ligne1();
		}


		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			// Links the zone to the enclosing window instance so it belongs to this internal
			// window, not to a top-level one.
			super.setFenetreInterne(GWDFIActionListInternalWindow.this.getWDFenetreInterneThis());

			super.setPresenceLibelle(false);

			super.setQuid(3143800096589743818l);
			super.setChecksum("");
			super.setNom("MultilineActionList");
			super.setType(97);
			super.setBulle("");
			super.setLibelle("MultilineTaskList");
			super.setMenuContextuelSysteme();
			super.setCurseurSouris(0);
			super.setNote("", "");
			super.setNavigable(true);
			super.setEtatInitial(0);
			super.setPositionInitiale( 0, 1);
			// The zone starts at one row high (34), which matches the row height set in the row
			// template.
			super.setTailleInitiale( 320, 34);
			super.setPlan(0);
			super.setTailleMin( 0, 0);
			super.setTailleMax( Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setNumTab(1);
			super.setAltitude(1);
			super.setAncrageInitial( 8, 1000, 1000, 1000, 0, 0);
			// Selects the row template the zone uses when it creates dynamic rows.
			super.setIndiceModeleLigneDynamique(1);
			super.setTauxParallaxe( 0, 0);
			super.setCouleurTexteAutomatique(-16777215);
			super.setStyleLibelle( 0, creerPolice_GEN("Droid Sans", -7d, 0), -1, 0, 8421504);
			super.setCouleurSeparateur(-1);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -251658240, -218103808, -1, 2d, 2d, 1, 1), 0, 0, 0, 0);
			super.setCadreInterne(WDCadreFactory.creerCadre_GEN(1, -218103808, -209715200, -1, 4.5d, 4.5d, 1, 1));
			super.setStyleSelection(WDCadreFactory.creerCadre_GEN(1, -251658240, -218103808, -159383552, 2d, 2d, 1, 1));
			activerEcoute();
			initialiserSousObjets();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			// The only activerEcoute override here that registers anything. It enables the base
			// class's selection listening, which selectionLigne below handles.
			super.activerEcouteurSelection();}

		@Override
		public void selectionLigne()
		{
			// The base selection logic runs first, so the value that is then read through
			// WDContexte.getMoiMeme() belongs to the row just selected.
			super.selectionLigne();
			try
			{
				// Passes the selected value to the main window's action-list procedure, reached
				// through the project singleton.
				GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_btn_tblActionList_proc(WDContexte.getMoiMeme().getValeur());
			}
			catch(WDException e)
			{
				// A WDException from the procedure is not rethrown. It is logged with the
				// "EXCEPTION:ActionButton:Click:" prefix, the text from exceptionInfo(19) and a
				// level of 1.
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("EXCEPTION:ActionButton:Click:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			}
			finally
			{
				// Runs on success and on failure alike, so no pending exception state is left
				// behind after a selection.
				WDException.reset();
			}

		}		

		/**
		 * The row template. Each row owns exactly one ActionButton, created in the constructor and
		 * configured and attached in initialiserSousObjets.
		 */
		class GWDMultilineActionList_Ligne1 extends LigneZMLDynamique {

			public GWDActionButton mWD_ActionButton;

			GWDMultilineActionList_Ligne1() {
				super();
				mWD_ActionButton = new GWDActionButton();
			}

			@Override
			public void initialiserSousObjets()
			{ 
				super.initialiserSousObjets();
				// The button is configured before ajouterChamp adds it to the row.
				mWD_ActionButton.initialiserObjet();
				super.ajouterChamp(mWD_ActionButton);
			}


			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setHauteurInitiale( 34);
				super.setVisibleInitial(true);
				super.setModeSelection(0xffffffff);
				// Children are attached only after the row's own height, visibility and selection
				// mode are set.
				initialiserSousObjets();
				super.terminerInitialisation();
			}

			/**
			 * The per-row button. It is not navigable and has tab number -1, and its activerEcoute
			 * is empty, so the zone's selectionLigne is the only event code in this file.
			 */
			class GWDActionButton extends WDBouton {

				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					// Like the zone, the button is bound to the enclosing internal window
					// instance.
					super.setFenetreInterne(GWDFIActionListInternalWindow.this.getWDFenetreInterneThis());

					super.setQuid(3143800788081212611l);
					super.setChecksum("");
					super.setNom("ActionButton");
					super.setType(4);
					super.setBulle("");
					super.setLibelle("Button");
					super.setMenuContextuelSysteme();
					super.setNote("", "");
					super.setCurseurSouris(0);
					super.setNavigable(false);
					super.setEtatInitial( 1);
					super.setPositionInitiale( 2, 2);
					super.setTailleInitiale( 315, 44);
					super.setPlan(0);
					super.setImageEtat(1);
					super.setImageFondEtat(1);
					super.setTailleMin( 0, 0);
					super.setTailleMax( Integer.MAX_VALUE, Integer.MAX_VALUE);
					super.setVisibleInitial(true);
					super.setAltitude( 1);
					super.setAncrageInitial( 10, 1000, 1000, 1000, 1000, 0);
					super.setNumTab(-1);
					super.setLettreAppel(65535);
					super.setTypeBouton(0);
					super.setTypeActionPredefinie(0);
					super.setBoutonOnOff(false);
					super.setTauxParallaxe( 0, 0);
					super.setLibelleVAlign(1);
					super.setLibelleHAlign(1);
					super.setPresenceLibelle(true);
					super.setImage("", 0, 2, 1, null, null, null);
					// The rest, hover and pressed states share the same Droid Sans font and differ
					// only in the first colour argument.
					super.setStyleLibelleRepos(0, creerPolice_GEN("Droid Sans", -11d, 0), 0, 8421504);
					super.setStyleLibelleSurvol(8421504, creerPolice_GEN("Droid Sans", -11d, 0), 0, 8421504);
					super.setStyleLibelleEnfonce(16777215, creerPolice_GEN("Droid Sans", -11d, 0), 0, 8421504);
					super.setCadreRepos(WDCadreFactory.creerCadre_GEN(29, -218103808, -209715200, -234881024, 2d, 2d, 1, 1));
					super.setCadreSurvol(WDCadreFactory.creerCadre_GEN(29, -218103808, -209715200, -234881024, 2d, 2d, 1, 1));
					super.setCadreEnfonce(WDCadreFactory.creerCadre_GEN(29, -218103808, -209715200, 0, 2d, 2d, 1, 1));
					super.setImageFond("", 1, 0, 2, 1);
					activerEcoute();
					super.terminerInitialisation();
				}


				@Override
				public void activerEcoute() {}
			}
		}
	}
}
