/*
 * Runs the app's data procedures against its SQLite database under Robolectric, with every test
 * starting from TestApp.projet or TestApp.projetAvecBase and the after-hook ending it. Rows are
 * built through WDAPIHF: hRaz on the file, items set through the item helper, then hAjoute, after
 * which the same items give back the stored auto-ids. Results are read with TestApp.sql, which
 * returns one string, so several rows are folded into one value with group_concat. Timestamps come
 * from ilYA so the age-based deletions can be checked against rows whose age is known.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/** The data files on the app's SQLite database, through the app's procedures. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest
{
	/**
	 * Runs after each test, passed or failed, so TestApp.arreter's teardown happens for every
	 * test.
	 */
	@After
	public void fin()
	{
		TestApp.arreter();
	}

	/**
	 * Returns the named item of the named data file, which belongs to that file's current record:
	 * setting it fills the row hAjoute will write, and reading it after hAjoute or a find gives
	 * the stored values.
	 */
	private static WDObjet item(String fichier, String item)
	{
		return WDAPIHF.getFichierSansCasseNiAccent(fichier).getRubriqueSansCasseNiAccent(item);
	}

	/**
	 * Gives the time that many hours before now in yyyyMMddHHmmss with "00" appended, so ilYA(100)
	 * is a 16-digit string for 100 hours ago.
	 */
	private static String ilYA(int heures)
	{
		return LocalDateTime.now().minusHours(heures).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "00";
	}

	/** A task header as the comms thread stores it; returns its auto-id. */
	private static int tache(String taskId, String user, int statut, String notification, String termine)
	{
		// Clears the record first so nothing set for an earlier row goes into this one.
		WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("taskheader"));
		item("taskheader", "taskid").setValeur(taskId);
		item("taskheader", "userid").setValeur(user);
		item("taskheader", "outstandingstatus").setValeur(statut);
		item("taskheader", "notification").setValeur(notification);
		item("taskheader", "completeddatetime").setValeur(termine);
		// The insert has to succeed, or the auto-id read next would not be this row's.
		assertTrue(WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("taskheader")).getBoolean());
		return item("taskheader", "idtaskheader").getInt();
	}

	/** An action done on a task, with one entry field; returns the action's auto-id. */
	private static int action(String taskId, String quand)
	{
		WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
		item("actioncomplete", "taskid").setValeur(taskId);
		// The add's result is not checked here; the next steps only need the new idactioncomplete
		// read back from the record.
		WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("actioncomplete"));
		WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
		// Links the data row to the action row just added by copying its auto-id.
		item("actioncompletedata", "idactioncomplete").setValeur(item("actioncomplete", "idactioncomplete"));
		item("actioncompletedata", "activitydatetime").setValeur(quand);
		WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("actioncompletedata"));
		return item("actioncomplete", "idactioncomplete").getInt();
	}

	@Test
	public void openAndroidDatabaseOpensTheFileAndFlagsAnOldOne() throws Exception
	{
		TestApp.projet();
		String data = GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.getString() + "data" + File.separator;
		GWDCPGlobal.fWD_openAndroidDatabase();
		assertEquals(3, GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.getInt());
		GWDCPGlobal.fWD_saveParam(new WDChaineA("OwnerID"), new WDChaineA("OWN1"));
		// Opens the database file read-only with Android's own SQLite, so the check shows the
		// value reached fm_sqlitedatabase20.db itself.
		try (SQLiteDatabase base = SQLiteDatabase.openDatabase(data + "fm_sqlitedatabase20.db", null, SQLiteDatabase.OPEN_READONLY))
		{
			assertEquals("OWN1", DatabaseUtils.stringForQuery(base, "SELECT paramvalue FROM param WHERE paramcode = ?", new String[] {"OwnerID"}));
		}
		// createNewFile returns true only if the file was not there, so the second open meets a
		// freshly made old-name file.
		assertTrue(new File(data + "fm_sqlitedatabase.db").createNewFile());
		// Resets the flag so the value checked next comes from the second open alone.
		GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.setValeur(0);
		GWDCPGlobal.fWD_openAndroidDatabase();
		assertEquals(1, GWDPFreedom_Mobile.vWD_gnDatabaseUpgradeInProgress.getInt());
		assertEquals("fm_sqlitedatabase", GWDPFreedom_Mobile.vWD_gsNameSQLiteDatabase_OLD.getString());
	}

	@Test
	public void loadParamsWritesDefaultsAndSaveParamRoundTrips()
	{
		TestApp.projetAvecBase();
		// projetAvecBase has already loaded the parameters, and 72 is the default written for
		// HistoryHours.
		assertEquals("72", TestApp.sql("SELECT paramvalue FROM param WHERE paramcode = ?", "HistoryHours"));
		GWDCPGlobal.fWD_saveParam(new WDChaineA("HistoryHours"), new WDChaineA("24"));
		GWDCPGlobal.fWD_loadParams();
		assertEquals("24", GWDCPParams.fWD_paramValue(new WDChaineA("HistoryHours")).getString());
		// One row after the save shows it updated the existing row instead of adding a second one.
		assertEquals("1", TestApp.sql("SELECT count(*) FROM param WHERE paramcode = ?", "HistoryHours"));
	}

	@Test
	public void transactionAndActivityIdsCountUpPerUser()
	{
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U10");
		assertEquals("1", GWDCPGlobal.fWD_getNextTxID().getString());
		assertEquals("2", GWDCPGlobal.fWD_getNextTxID().getString());
		// "U1" is a beginning of "U10", yet has its own counter
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		assertEquals("1", GWDCPGlobal.fWD_getNextTxID().getString());
		assertEquals(1, GWDCPGlobal.fWD_getNextActivityID().getInt());
		assertEquals(2, GWDCPGlobal.fWD_getNextActivityID().getInt());
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U10");
		assertEquals("3", GWDCPGlobal.fWD_getNextTxID().getString());
	}

	/**
	 * The second call, with destination equal to source, returns false and stores nothing; the
	 * stored row shows txid 1 allocated although "0" was passed, and 7 kept as origtransactionid.
	 */
	@Test
	public void addToOutboundStoresARecord()
	{
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		WDObjet erreur = new WDChaineA();
		assertTrue(GWDCPGlobal.fWD_addToOutbound(erreur, new WDChaineA("T"), new WDChaineA("0"), new WDChaineA("U1"), new WDChaineA("SRV"), new WDEntier4(7), new WDChaineA("<x/>")).getBoolean());
		assertFalse(GWDCPGlobal.fWD_addToOutbound(erreur, new WDChaineA("T"), new WDChaineA("0"), new WDChaineA("U1"), new WDChaineA("U1"), new WDEntier4(7), new WDChaineA("<y/>")).getBoolean());
		assertEquals("1|U1|SRV|1|T|7|<x/>", TestApp.sql("SELECT group_concat(idoutbound || '|' || sourceid || '|' || destid || '|' || txid || '|' || txtype || '|' || origtransactionid || '|' || payload) FROM outbound"));
	}

	/** Two threads queuing records at once, each with a transaction ID to allocate, get distinct IDs. */
	@Test
	public void recordsQueuedFromTwoThreadsGetDistinctTransactionIds() throws Exception
	{
		// Forty records from two threads must carry forty distinct txid values, so no ID is handed
		// out twice when allocations overlap.
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		Runnable envoi = () -> {
			for (int i = 0; i < 20; i++)
				GWDCPGlobal.fWD_addToOutbound(new WDChaineA(), new WDChaineA("M"), new WDChaineA("0"), new WDChaineA("U1"), new WDChaineA("SRV"), new WDEntier4(0), new WDChaineA("<x/>"));
		};
		Thread autre = new Thread(envoi);
		autre.start();
		envoi.run();
		autre.join();
		assertEquals("40|40", TestApp.sql("SELECT count(*) || '|' || count(DISTINCT txid) FROM outbound"));
	}

	/**
	 * U1's T1 is added first, yet the find for U2 and T1 must leave U2's row, t1u2, as the current
	 * taskheader record.
	 */
	@Test
	public void findTaskByTaskIdTakesTheUsersTask()
	{
		TestApp.projetAvecBase();
		tache("T1", "U1", 1, "I", "");
		int t1u2 = tache("T1", "U2", 1, "I", "");
		assertTrue(GWDCPGlobal.fWD_findTask(new WDEntier4(0), new WDChaineA(""), new WDChaineA("U2"), new WDChaineA("T1")).getBoolean());
		assertEquals(t1u2, item("taskheader", "idtaskheader").getInt());
	}

	@Test
	public void unactionedTasksAndUpdateLogOfTheUser()
	{
		// T1 (status 101), T2 (notification S) and T3 (user U10, which only begins with U1) must
		// all be passed over; T4 (status 51, notification D) yields "D".
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		tache("T1", "U1", 101, "I", "");
		tache("T2", "U1", 1, "S", "");
		tache("T3", "U10", 1, "I", "");
		assertEquals("", GWDCPGlobal.fWD_checkUnactionedTasks().getString());
		tache("T4", "U1", 51, "D", "");
		assertEquals("D", GWDCPGlobal.fWD_checkUnactionedTasks().getString());

		for (String[] u : new String[][] {{"U10", "I"}, {"U1", "D"}})
		{
			WDAPIHF.hRaz(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
			item("updatelog", "destid").setValeur(u[0]);
			item("updatelog", "notificationtype").setValeur(u[1]);
			WDAPIHF.hAjoute(WDAPIHF.getFichierSansCasseNiAccent("updatelog"));
		}
		assertEquals("D", GWDCPGlobal.fWD_checkUpdateLog(new WDChaineA("ID")).getString());
		assertEquals("", GWDCPGlobal.fWD_checkUpdateLog(new WDChaineA("I")).getString());
		assertEquals("X", GWDCPGlobal.fWD_checkUpdateLog().getString());
	}

	@Test
	public void deleteFromHistoryRemovesTheUsersOldCompletedTasks()
	{
		// HistoryHours keeps its default of 72, which lies between the 1-hour and 100-hour
		// completions, so only the 100-hour task of U1 is old enough.
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		GWDPFreedom_Mobile.vWD_gbLoggedOn.setValeur(true);
		tache("T1", "U1", 250, "I", ilYA(100));
		action("T1", ilYA(100));
		int recente = tache("T2", "U1", 250, "I", ilYA(1));
		action("T2", ilYA(1));
		int ouverte = tache("T3", "U1", 1, "I", "");
		int autre = tache("T4", "U2", 250, "I", ilYA(100));
		GWDCPGlobal.fWD_deleteFromHistory();
		// Only T1 is gone: T2 is recent, T3 has status 1 and no completion time, and T4 belongs to
		// U2.
		assertEquals(recente + "," + ouverte + "," + autre, TestApp.sql("SELECT group_concat(idtaskheader) FROM taskheader ORDER BY idtaskheader"));
		// T1's actioncomplete and actioncompletedata rows go with it, leaving one of each for T2.
		assertEquals("T2", TestApp.sql("SELECT group_concat(taskid) FROM actioncomplete"));
		assertEquals("1", TestApp.sql("SELECT count(*) FROM actioncompletedata"));
	}

	@Test
	public void deleteOldActionCompleteDataKeepsTheRecentRows()
	{
		// Rows 200 and 100 hours old are removed and the 1-hour row kept, so the cut-off lies
		// between 1 and 100 hours.
		TestApp.projetAvecBase();
		action("T1", ilYA(200));
		int a2 = action("T1", ilYA(1));
		action("T2", ilYA(100));
		GWDCPGlobal.fWD_deleteOldActionCompleteData();
		assertEquals(String.valueOf(a2), TestApp.sql("SELECT group_concat(idactioncomplete) FROM actioncompletedata"));
	}
}
