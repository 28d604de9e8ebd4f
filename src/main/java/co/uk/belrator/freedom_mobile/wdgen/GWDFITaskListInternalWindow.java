/*
 * Lists tasks as buttons, one row each, in an internal window that the main window shows on its
 * task list planes. The main window's fWD_fillTaskList empties and refills the zone through the
 * project instance. Each new row comes from creerLigneDynamique with its own TaskButton. Selecting
 * a row hands the row number to the main window's fWD_btn_tblTaskList_proc, and any WDException
 * from that call is logged and then cleared.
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
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.zml.WDZoneMultiligne;

/**
 * The main window reaches this window through the project and its mWD_MultilineTaskList field, so
 * that field has to stay public and keep its name.
 */
public class GWDFITaskListInternalWindow extends WDFenetreInterne {

	public GWDMultilineTaskList mWD_MultilineTaskList;

	@Override
	public void declarerGlobale(WDObjet[] pWDParams)
	{
		super.declarerGlobale(pWDParams, 0, 0);
	}


	@Override
	protected void creerChamps()
	{
		mWD_MultilineTaskList = new GWDMultilineTaskList();
	}


	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();

		super.setNom("TaskListInternalWindow");
		super.setMenuContextuelSysteme();
		super.setNote("", "");
		super.setTailleInitiale( 320, 427);
		super.setTailleMin( 0, 0);
		super.setTailleMax( Integer.MAX_VALUE, Integer.MAX_VALUE);
		super.setCouleurFond(-1);
		activerEcoute();
		mWD_MultilineTaskList.initialiserObjet();
		super.ajouter("MultilineTaskList", mWD_MultilineTaskList);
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

	class GWDMultilineTaskList extends WDZoneMultiligne {

		/**
		 * Rows are not built here: the zone calls creerLigneDynamique for each row that
		 * ajouterLigne adds.
		 */
		GWDMultilineTaskList() {
			super();
		}

		@Override
		protected LigneZMLDynamique creerLigneDynamique()
		{
			// Each row gets a fresh line object and so its own TaskButton, whose caption
			// fWD_fillTaskList sets from column 2 of garTasks.
			return new GWDMultilineTaskList_Ligne1();
		}


		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetreInterne(GWDFITaskListInternalWindow.this.getWDFenetreInterneThis());

			super.setPresenceLibelle(false);

			super.setNom("MultilineTaskList");
			super.setType(97);
			super.setLibelle("MultilineTaskList");
			super.setPlan(0);
			super.setVisibleInitial(true);
			activerEcoute();
			initialiserSousObjets();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute() {
			// Turning on the selection listener is what makes selectionLigne below fire when a row
			// is tapped.
			super.activerEcouteurSelection();}

		// Row selection: opens the task of the row
		@Override
		public void selectionLigne()
		{
			super.selectionLigne();
			try
			{
				// The value of the zone itself is passed on as the row number, which the main
				// window uses to index garTasks.
				GWDPFreedom_Mobile.getInstance().getwMainWindowAndroid().fWD_btn_tblTaskList_proc(WDContexte.getMoiMeme().getValeur());
			}
			catch(WDException e)
			{
				// The log line starts with a fixed prefix and adds the exception details, so a
				// failed task load leaves a trace and the zone keeps working.
				GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("EXCEPTION:MultilineTaskList:Selection:").opPlus(WDAPIVM.exceptionInfo(19)), new WDEntier4(1));
			}
			finally
			{
				// The error state is reset on every path, so a failure on one selection is not
				// carried into the next one.
				WDException.reset();
			}

		}		

		class GWDMultilineTaskList_Ligne1 extends LigneZMLDynamique {

			public GWDTaskButton mWD_TaskButton;

			GWDMultilineTaskList_Ligne1() {
				super();
				// The button is created with the row so that initialiserSousObjets can initialise
				// it and add it to the row.
				mWD_TaskButton = new GWDTaskButton();
			}

			@Override
			public void initialiserSousObjets()
			{ 
				super.initialiserSousObjets();
				mWD_TaskButton.initialiserObjet();
				super.ajouterChamp(mWD_TaskButton);
			}


			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setHauteurInitiale( 34);
				super.setVisibleInitial(true);
				super.setModeSelection(0xffffffff);
				initialiserSousObjets();
				super.terminerInitialisation();
			}

			class GWDTaskButton extends WDBouton {

				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setFenetreInterne(GWDFITaskListInternalWindow.this.getWDFenetreInterneThis());

					super.setNom("TaskButton");
					super.setType(4);
					super.setLibelle("Button");
					super.setPlan(0);
					super.setVisibleInitial(true);
					activerEcoute();
					super.terminerInitialisation();
				}


				@Override
				public void activerEcoute() {}
			}
		}
	}
}
