/*
 * Sends task packets through the task transaction and checks the stored taskheader and updatelog
 * rows: a new task, an update, a withdraw, a reinstate, and withdraws that cover every task whose
 * ID begins with a given text. Each test builds its own project with a database and ends by
 * stopping the app's threads.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/** A task packet's action: update, withdraw (one task or by first character), reinstate, and the shift task. */
@RunWith(RobolectricTestRunner.class)
public class TaskTransactionsTest
{
	/**
	 * Filled in with TaskID, TaskAction and TaskShort in that order; the notification is fixed at
	 * I.
	 */
	private static final String TACHE = "<Task><Info><SourceUserID>SRV</SourceUserID><TaskID>%s</TaskID><TaskAction>%s</TaskAction>"
			+ "<Notif>I</Notif></Info><Header><TaskShort>%s</TaskShort><TaskSummary>Pump 3</TaskSummary></Header></Task>";

	@After
	public void fin()
	{
		TestApp.arreter();
	}

	/**
	 * Each call takes its own transaction ID, which the updatelog rows are later looked up by.
	 */
	private static boolean tache(String txID, String taskId, String action, String court)
	{
		return GWDCPSOAP_calls_and_main_threads.fWD_t_Transaction_TASK(new WDChaineA(), new WDChaineA("T"), new WDChaineA(txID),
				new WDChaineA("SRV"), new WDChaineA("U1"), new WDEntier4(0), new WDChaineA(String.format(TACHE, taskId, action, court))).getBoolean();
	}

	private static String enTete(String items)
	{
		// The column list is pasted into the query as given and read for task T1 only.
		return TestApp.sql("SELECT " + items + " FROM taskheader WHERE taskid = ?", "T1");
	}

	@Test
	public void updateWithdrawAndReinstateChangeTheStoredTask()
	{
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		assertTrue(tache("11", "T1", "N", "Check pump"));
		assertTrue(tache("12", "T1", "U", "Check pump now"));
		// The update reuses the row stored for T1 rather than adding a second one.
		assertEquals("1", TestApp.sql("SELECT count(*) FROM taskheader"));
		assertEquals("Check pump now|0|1", enTete("taskshort || '|' || actioncount || '|' || outstandingstatus"));

		// Withdrawn: completed now, actioncount offset, a "W" update logged; a later update is ignored
		assertTrue(tache("13", "T1", "W", ""));
		assertEquals("10000", enTete("actioncount"));
		assertTrue(enTete("completeddatetime").startsWith(GWDCPGlobal.fWD_nowString().getString().substring(0, 8)));
		assertEquals("W", TestApp.sql("SELECT new_update FROM updatelog WHERE origtransactionid = ?", "13"));
		// The ignored update still returns true; only the unchanged short text shows it had no
		// effect.
		assertTrue(tache("14", "T1", "U", "Ignored"));
		assertEquals("Check pump now", enTete("taskshort"));

		// Reinstated: open again, counters cleared
		assertTrue(tache("15", "T1", "R", "Check pump again"));
		// After reinstating, completeddatetime is empty again.
		assertEquals("Check pump again|0|", enTete("taskshort || '|' || actioncount || '|' || completeddatetime"));

		// A task whose ID starts with S is the shift task
		assertTrue(tache("16", "S1", "N", "Shift"));
		assertEquals("S1", GWDPFreedom_Mobile.vWD_gsTaskShift_ID.getString());
	}

	@Test
	public void withdrawByOneCharacterTakesEveryTaskStartingWithIt()
	{
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		assertTrue(tache("11", "S12", "N", "Shift 12"));
		assertTrue(tache("12", "S7", "N", "Shift 7"));
		assertTrue(tache("13", "T1", "N", "Check pump"));
		// A withdraw whose TaskID is the single character S takes S12 and S7 but leaves T1 at 0.
		assertTrue(tache("14", "S", "W", ""));
		assertEquals("S12:10000,S7:10000,T1:0", TestApp.sql("SELECT group_concat(taskid || ':' || actioncount) FROM taskheader ORDER BY idtaskheader"));

		// With notification I, the withdraw logs its change text once, as a general update
		assertTrue(GWDCPSOAP_calls_and_main_threads.fWD_t_Transaction_TASK(new WDChaineA(), new WDChaineA("T"), new WDChaineA("15"), new WDChaineA("SRV"), new WDChaineA("U1"), new WDEntier4(0),
				new WDChaineA("<Task><Info><SourceUserID>SRV</SourceUserID><TaskID>T</TaskID><TaskAction>W</TaskAction><Notif>I</Notif><ChangeText>Rota changed</ChangeText></Info></Task>")).getBoolean());
		assertEquals("10000", enTete("actioncount"));
		assertEquals("W|Rota changed", TestApp.sql("SELECT new_update || '|' || changetext FROM updatelog WHERE origtransactionid = ?", "15"));
	}
}
