/*
 * Robolectric tests that start the launcher activity and drive the main window as a user would, by
 * setting and tapping named controls. They check the plane shown, the project's global variables
 * and the database records. Before each test, permissions are granted and the activity is set up;
 * after it, the activity is closed unless the program has already ended, and the dialog responder
 * is cleared. The helpers chain together: tache stores a task record, logon fills in the log-on
 * controls and taps, ouvrirAction does both and then opens the first action. attendre runs the
 * main looper while the app's threads change the shared globals.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.image.WDImage;
import fr.pcsoft.wdjava.ui.champs.zml.WDZoneMultiligne;

/** The main window, from the launcher activity, through the controls a user touches. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest
{
	/**
	 * A task payload with one action named Done; the first %s adds attributes to the Name element
	 * (a Nav attribute below), and the second adds content after it inside the Action (fields or
	 * reasons).
	 */
	private static final String TACHE = "<Task><Header><TaskShort>Check pump</TaskShort><Actions><Action>"
			+ "<Name ActionID=\"1\" Order=\"1\"%s>Done</Name>%s</Action></Actions></Header></Task>";
	/**
	 * One entry field, Notes, with prompt Notes and value ok; the tests expect it as edtEntry1,
	 * labelled Notes and holding ok.
	 */
	private static final String NOTES = "<ActFields><ActField Name=\"Notes\" Prompt=\"Notes\" Entry=\"1\">ok</ActField></ActFields>";

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<GWDPFreedom_Mobile.WDLanceur> activite;
	/**
	 * Read once after setup; plan() reads the plane from this window.
	 */
	private GWDFwMainWindowAndroid fenetre;

	@Before
	public void demarrer()
	{
		TestApp.appareil();
		// Granted before setup, so the project's start already finds storage and fine location
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		activite = Robolectric.buildActivity(GWDPFreedom_Mobile.WDLanceur.class).setup();
		fenetre = GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid;
	}

	@After
	public void arreter()
	{
		// Skipped when the program has ended on its own, as after fWD_runClose, where the activity
		// is not destroyed again.
		if (!WDAbstractLanceur.isTermine())
			activite.pause().stop().destroy();
		TestApp.arreter();
		// A responder set by one test, as in the navigation test, would otherwise answer the next
		// test's dialogs.
		WDAPIDialogue.setRepondeur(null);
	}

	@Test
	public void startOpensTheDatabaseAndStartsTheThreads()
	{
		// the project's init ran through its real classes, and the main window is the open one
		assertEquals("Android", GWDPFreedom_Mobile.vWD_gsPlatform.getString());
		assertTrue(GWDPFreedom_Mobile.vWD_gsDeviceAndroidID.getString().startsWith("AND"));
		assertEquals("edtSignature", GWDPFreedom_Mobile.vWD_garClonedControls.get(1).get(1).getString());
		assertTrue(fenetre.isOuverte());
		assertTrue(GWDPFreedom_Mobile.vWD_gbInitialised.getBoolean());
		assertTrue(new File(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.getString() + "data/fm_sqlitedatabase20.db").isFile());
		assertEquals("5", GWDCPParams.fWD_paramValue(new WDChaineA("LogLevel")).getString());
		// The trailing "/" matters because file names are appended directly to these paths, as in
		// the havmail.wav check below.
		for (WDObjet rep : new WDObjet[] {GWDPFreedom_Mobile.vWD_gsLogDirectory, GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory, GWDPFreedom_Mobile.vWD_gsResourcesDirectory})
			assertTrue(rep.getString(), rep.getString().startsWith(GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.getString()) && rep.getString().endsWith("/") && new File(rep.getString()).isDirectory());
		assertTrue(new File(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.getString() + "havmail.wav").isFile());
		// Both threads report 0 here while running; runCloseEndsTheThreadsAndTheProgram waits for
		// this to change.
		assertEquals(0, WDAPIThread.threadEtat(GWDPFreedom_Mobile.vWD_gsCommsThread.getString()).getInt());
		assertEquals(0, WDAPIThread.threadEtat(GWDPFreedom_Mobile.vWD_gsGPSThread.getString()).getInt());
		// Plane 1 is the log-on plane.
		assertEquals(1, plan());
		assertTrue("the owner is asked while unknown", champ("edtOwnerID").isVisible());
	}

	@Test
	public void logOnShowsTheUsersTasks()
	{
		// Worked case: T1 is U1's outstanding task (status 1), T2 belongs to U2, and T3 (status
		// 350) and T4 (status 250) are U1's other tasks; only T1 shows on the task list and only
		// T3 in the history.
		tache("T1", "U1", 1, "");
		tache("T2", "U2", 1, "");
		tache("T3", "U1", 350, "");
		tache("T4", "U1", 250, "");
		// completed 100 hours ago: log-on purges it from the history (HistoryHours 72)
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("completeddatetime").setValeur(LocalDateTime.now().minusHours(100).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "00");
		WDAPIHF.hModifie(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
		logon("U1");
		assertEquals(3, plan());
		assertEquals("U1", GWDPFreedom_Mobile.vWD_gsUserID.getString());
		assertTrue(GWDPFreedom_Mobile.vWD_gbLoggedOn.getBoolean());
		assertEquals("OWN1", GWDCPParams.fWD_paramValue(new WDChaineA("OwnerID")).getString());
		assertEquals("U1", GWDCPParams.fWD_paramValue(new WDChaineA("LastUser")).getString());
		assertEquals(1, zone("MultilineTaskList").getNombreLignes());
		assertEquals("Check pump T1", zone("MultilineTaskList").getLigne(1).getChamp("TaskButton").getString());
		bouton("btnHistory").cliquer();
		// Plane 19 is the history: T4 was purged at log-on, T2 is another user's and T1 is still
		// outstanding, which leaves T3.
		assertEquals(19, plan());
		assertEquals(1, zone("MultilineTaskList").getNombreLignes());
		assertEquals("Check pump T3", zone("MultilineTaskList").getLigne(1).getChamp("TaskButton").getString());
	}

	@Test
	public void logOffBringsBackTheLogOnPlane()
	{
		logon("U1");
		bouton("btnLogoff").cliquer();
		// User and password are cleared as soon as the tap returns, but the plane and the
		// logged-on flag change later, so they are waited for.
		assertEquals("", GWDPFreedom_Mobile.vWD_gsUserID.getString());
		assertEquals("", GWDPFreedom_Mobile.vWD_gsPassword.getString());
		attendre(() -> plan() == 1 && !GWDPFreedom_Mobile.vWD_gbLoggedOn.getBoolean());
	}

	@Test
	public void aboutShowsTheVersionAndTheDevice()
	{
		bouton("btnAbout").cliquer();
		// Plane 9 is the About plane; btnAboutBack returns to the log-on plane.
		assertEquals(9, plan());
		assertEquals(GWDPFreedom_Mobile.vWD_gsExeVersion.getString(), champ("stcVersion").getString());
		assertEquals(GWDPFreedom_Mobile.vWD_gsDeviceAndroidID.getString(), champ("stcDeviceID").getString());
		bouton("btnAboutBack").cliquer();
		assertEquals(1, plan());
	}

	@Test
	public void aRefusedUserIsBackOnLogOnWithTheReason()
	{
		logon("U1");
		// what the comms thread does on a refused sign-on
		GWDPFreedom_Mobile.vWD_gsRegReason.setValeur("Bad password");
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("");
		// The window notices the emptied user ID asynchronously, so the test runs the looper until
		// the plane and flag follow.
		attendre(() -> plan() == 1 && !GWDPFreedom_Mobile.vWD_gbLoggedOn.getBoolean());
		assertEquals("Bad password", champ("stcLogonReason").getString());
		// The owner ID was saved at log-on (OwnerID param OWN1), so its edit control stays hidden.
		assertFalse("the owner is known now", champ("edtOwnerID").isVisible());
	}

	@Test
	public void aRebuildRequestRefreshesTheTaskListShown()
	{
		logon("U1");
		assertEquals(0, zone("MultilineTaskList").getNombreLignes());
		tache("T1", "U1", 1, "");
		// Raising the flag asks the window to rebuild the list; the window lowering it back to
		// false marks the rebuild done.
		GWDPFreedom_Mobile.vWD_gbTaskHeaderRebuild.setValeur(true);
		attendre(() -> !GWDPFreedom_Mobile.vWD_gbTaskHeaderRebuild.getBoolean());
		assertEquals(1, zone("MultilineTaskList").getNombreLignes());
		assertEquals(3, plan());
	}

	@Test
	public void openingATaskListsItsActions()
	{
		// No extra attributes and no content: the task has a single action, Done. tache returns
		// the new idtaskheader.
		long id = tache("T1", "U1", 1, String.format(TACHE, "", ""));
		logon("U1");
		// Selecting row 1 opens the task on plane 5 and stores its id in gnTaskHeaderID.
		zone("MultilineTaskList").selectionner(1);
		assertEquals(5, plan());
		assertEquals(id, GWDPFreedom_Mobile.vWD_gnTaskHeaderID.getLong());
		assertEquals("Check pump", champ("stcTaskShort").getString());
		assertEquals(1, zone("MultilineActionList").getNombreLignes());
		assertEquals("Done", zone("MultilineActionList").getLigne(1).getChamp("ActionButton").getString());
	}

	@Test
	public void confirmingAnActionQueuesItsFieldValues()
	{
		ouvrirAction(NOTES);
		// Plane 6 is the action's entry plane, with the focus on the first entry.
		assertEquals(6, plan());
		WDChamp saisie = champ("edtEntry1");
		assertEquals("Notes", saisie.getLibelle());
		assertEquals("ok", saisie.getString());
		assertTrue(fenetre.getChampFocus() == saisie);
		saisie.setValeur("fine");
		bouton("btnConfirm").cliquer();
		// hLitPremier loads the first queued outbound record into the buffer that rubrique reads.
		assertTrue(WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("outbound")).getBoolean());
		assertEquals("T", rubrique("outbound", "txtype"));
		assertTrue(rubrique("outbound", "payload"), rubrique("outbound", "payload").matches("(?s).*<ActField Name=\"Notes\">fine</ActField>.*"));
		assertEquals(5, plan());
	}

	/** Two tasks' actions done with a field of the same name: each shows its own value again. */
	@Test
	public void aDoneActionShowsTheValuesItWasDoneWith()
	{
		// T2 is stored before ouvrirAction stores T1, and both use a field named Notes; a value
		// kept by field name alone would show second again in row 1.
		tache("T2", "U1", 1, String.format(TACHE, "", NOTES));
		ouvrirAction(NOTES);
		champ("edtEntry1").setValeur("first");
		bouton("btnConfirm").cliquer();
		bouton("btnTasks").cliquer();
		zone("MultilineTaskList").selectionner(2);
		zone("MultilineActionList").selectionner(1);
		champ("edtEntry1").setValeur("second");
		bouton("btnConfirm").cliquer();
		bouton("btnTasks").cliquer();
		zone("MultilineTaskList").selectionner(1);
		zone("MultilineActionList").selectionner(1);
		assertEquals("first", champ("edtEntry1").getString());
	}

	@Test
	public void aReasonPickedCompletesTheActionWithIt()
	{
		ouvrirAction("<Reasons><Reason>No access</Reason><Reason>Wrong part</Reason></Reasons>");
		// The action waits on plane 6 for a reason to be picked; picking row 2 queues Wrong part
		// and returns to plane 5.
		assertEquals("an action with reasons is not completed at once", 6, plan());
		assertEquals(2, zone("MultilineReasonList").getNombreLignes());
		zone("MultilineReasonList").selectionner(2);
		assertTrue(WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("outbound")).getBoolean());
		assertTrue(rubrique("outbound", "payload"), rubrique("outbound", "payload").contains("<Reason>Wrong part</Reason>"));
		assertEquals(5, plan());
	}

	@Test
	public void backLeavesTheActionUndone()
	{
		ouvrirAction(NOTES);
		bouton("btnBack").cliquer();
		assertEquals(5, plan());
		// No first record means nothing was queued in outbound.
		assertFalse(WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("outbound")).getBoolean());
	}

	@Test
	public void aSignatureIsDrawnSavedAndSent()
	{
		ouvrirAction("<ActFields><ActField Name=\"Sig\" Prompt=\"Customer signature\" Entry=\"1\" Type=\"picture\"></ActField></ActFields>");
		// A picture field opens plane 20, the signature pad, with the prompt as its caption.
		assertEquals(20, plan());
		assertEquals("Customer signature", champ("edtSigCaption").getString());
		bouton("btnSigAccept").cliquer();
		// An empty pad is refused: the plane does not change and nothing is queued.
		assertEquals("nothing drawn, nothing accepted", 20, plan());
		((WDImage) champ("edtSignature")).tracer(new int[] {10, 80}, new int[] {150, 20}, new int[] {300, 90});
		assertTrue(GWDPFreedom_Mobile.vWD_gnDrawnPixels.getInt() > 0);
		bouton("btnSigAccept").cliquer();
		assertTrue(WDAPIHF.hLitPremier(WDAPIHF.getFichierSansCasseNiAccent("outbound")).getBoolean());
		assertTrue(rubrique("outbound", "payload"), rubrique("outbound", "payload").matches("(?s).*<ActField Name=\"Sig\">x/9j/.*"));
		// The database keeps this text for the field, while the signature itself goes out in the
		// payload.
		assertEquals("Signature provided", TestApp.sql("SELECT actfieldvalue FROM actioncompletedata WHERE actfieldname = ?", "Sig"));
		assertFalse(new File(GWDPFreedom_Mobile.vWD_gsLogDirectory.getString() + "package.jpg").exists());
		assertEquals(5, plan());
	}

	@Test
	public void navigationAsksTheChooserAndStartsTheChosenApp()
	{
		GWDCPGlobal.fWD_saveParam(new WDChaineA("navigation"), new WDChaineA("1"));
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		shadowOf(app.getPackageManager()).installPackage(maps);
		// In the Nav attribute, the text before "/" is shown in NavDesc, and the coordinates after
		// it go into the navigation URI.
		tache("T1", "U1", 1, String.format(TACHE, " Nav=\"Depot A/51.5,-0.1\"", ""));
		logon("U1");
		zone("MultilineTaskList").selectionner(1);
		zone("MultilineActionList").selectionner(1);
		assertEquals(17, plan());
		assertEquals("Depot A", champ("NavDesc").getString());
		String[][] choix = new String[1][];
		// The responder records the buttons offered and picks the second, Google, which starts
		// google.navigation with the coordinates.
		WDAPIDialogue.setRepondeur((question, boutons) -> {
			choix[0] = boutons;
			return 2;
		});
		bouton("btnNavigate").cliquer();
		assertEquals("Waze Google Cancel", String.join(" ", choix[0]));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("google.navigation:q=51.5,-0.1", intent.getDataString());
		assertEquals(5, plan());
	}

	@Test
	public void anUpdateShowsTheChangePlaneUntilSeen()
	{
		logon("U1");
		// hRaz clears the buffer so that no field of an earlier record is carried into this one.
		WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
		WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("destid").setValeur("U1");
		WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("notificationtype").setValeur("I");
		WDAPIHF.getFichierSansCasseNiAccent("updatelog").getRubriqueSansCasseNiAccent("changetext").setValeur("Pump moved");
		WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
		// The raised count makes the window show plane 14, the change plane, with the change text.
		GWDPFreedom_Mobile.vWD_gnTaskUpdateCount.opInc();
		attendre(() -> plan() == 14);
		assertEquals("Pump moved", champ("ChangeText").getString());
		bouton("btnChangeOK").cliquer();
		assertEquals(3, plan());
		// The accepted count catching up with the update count marks the change as seen; after
		// that the plane stays 3.
		attendre(() -> GWDPFreedom_Mobile.vWD_gnTaskUpdateCountAcceptedChanges.opEgal(GWDPFreedom_Mobile.vWD_gnTaskUpdateCount));
		assertEquals("a change seen is not shown again", 3, plan());
	}

	@Test
	public void runCloseEndsTheThreadsAndTheProgram()
	{
		String comms = GWDPFreedom_Mobile.vWD_gsCommsThread.getString(), gps = GWDPFreedom_Mobile.vWD_gsGPSThread.getString();
		fenetre.fWD_runClose();
		// The program ends at once, while the two threads stop later; the test waits for their
		// state to become non-zero.
		assertTrue(WDAbstractLanceur.isTermine());
		assertEquals("CLOSE", GWDPFreedom_Mobile.vWD_gsPendingAction.getString());
		attendre(() -> WDAPIThread.threadEtat(comms).getInt() != 0 && WDAPIThread.threadEtat(gps).getInt() != 0);
		assertFalse(fenetre.isOuverte());
	}

	// ---- the user's hands ---------------------------------------------------------------------

	private int plan()
	{
		return fenetre.getProp(EWDPropriete.PROP_PLAN).getInt();
	}

	private static WDChamp champ(String nom)
	{
		// Resolves a control by name only: unlike Launcher's check, it does not require the
		// control to be on the shown plane.
		return (WDChamp) WDIndirection.get(nom, 4);
	}

	private static WDBouton bouton(String nom)
	{
		return (WDBouton) champ(nom);
	}

	private static WDZoneMultiligne zone(String nom)
	{
		return (WDZoneMultiligne) champ(nom);
	}

	private void logon(String utilisateur)
	{
		// The owner, user and password are set before btnLogon is tapped; the password is always
		// pw.
		champ("edtOwnerID").setValeur("OWN1");
		champ("edtUserID").setValeur(utilisateur);
		champ("edtPassword").setValeur("pw");
		bouton("btnLogon").cliquer();
	}

	/** U1 logs on and opens the first action of a task whose action holds these fields or reasons. */
	private void ouvrirAction(String contenu)
	{
		tache("T1", "U1", 1, String.format(TACHE, "", contenu));
		logon("U1");
		zone("MultilineTaskList").selectionner(1);
		zone("MultilineActionList").selectionner(1);
	}

	private static String rubrique(String fichier, String nom)
	{
		return WDAPIHF.getFichierSansCasseNiAccent(fichier).getRubriqueSansCasseNiAccent(nom).getString();
	}

	/** A task in the database, as the comms thread stores it; returns its id. */
	private static long tache(String id, String utilisateur, int etat, String xml)
	{
		// hRaz clears the buffer first, so that fields of the task stored before do not leak into
		// this one.
		WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskid").setValeur(id);
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("userid").setValeur(utilisateur);
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("sourceid").setValeur("SRV");
		// Without a payload the id is added ("Check pump T1"), so list rows can be told apart;
		// with a payload the name matches TaskShort in TACHE.
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("taskshort").setValeur(xml.isEmpty() ? "Check pump " + id : "Check pump");
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(etat);
		WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("payload").setValeur(xml);
		// hAjoute fills idtaskheader in the buffer, which is read back below.
		assertTrue(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("taskheader")).getBoolean());
		return WDAPIHF.getFichierSansCasseNiAccent("taskheader").getRubriqueSansCasseNiAccent("idtaskheader").getLong();
	}

	/** Lets the app's threads work (the main looper runs) until the condition holds, 10 s at most. */
	private static void attendre(BooleanSupplier condition)
	{
		long fin = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("waited 10 s", System.currentTimeMillis() < fin);
			// Idling runs the work posted to the main thread; without it the plane would not
			// change while the test thread sleeps.
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
