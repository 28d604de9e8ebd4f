package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIExe;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import taskserver.TaskServer;

/** The comms thread against the task server stand-in, on 127.0.0.1 through setup.ini. */
@RunWith(RobolectricTestRunner.class)
public class CommsLinkTest
{
	/**
	 * One task packet: TaskID T1 from SRV with TaskAction N. The tests expect it stored with
	 * taskshort Check pump and one Done action.
	 */
	private static final String TASK = "<Task><Info><SourceUserID>SRV</SourceUserID><TaskID>T1</TaskID><TaskDateTime>20240101120000</TaskDateTime>"
		+ "<TaskAction>N</TaskAction><Notif>I</Notif></Info><Header><TaskShort>Check pump</TaskShort><TaskSummary>Pump 3 leaking</TaskSummary>"
		+ "<Actions><Action><Name ActionID=\"1\" Order=\"1\">Done</Name></Action></Actions></Header></Task>";

	private TaskServer serveur;

	/** The task server, the app's setup.ini pointing at it, the owner, and user U1 on a started project. */
	@Before
	public void debut() throws Exception
	{
		// The port is read back through port(), not fixed. Beat_Secs and Ack_Secs of 2 keep
		// heartbeats and acks well inside the 20 s waits. Only U1 with pw signs on.
		serveur = TaskServer.start(0, "U1:pw", "ConfigVersion=7", "Beat_Secs=2", "Ack_Secs=2");
		File ini = new File(WDAPIExe.exeInfo("REPERTOIRE").getString(), "setup.ini");
		ini.getParentFile().mkdirs();
		// DomainName and PortNo under [DefaultConfig], with CRLF line ends in ISO-8859-1, point
		// the app at the local server.
		Files.write(ini.toPath(), ("[DefaultConfig]\r\nDomainName=127.0.0.1\r\nPortNo=" + serveur.port() + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		TestApp.projetAvecBase();
		// Saved before fWD_loadParams so the loaded parameters carry OwnerID, which the C packet
		// must contain as :OWN1.
		GWDCPGlobal.fWD_saveParam(new WDChaineA("OwnerID"), new WDChaineA("OWN1"));
		GWDCPGlobal.fWD_loadParams();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		// Until gbInitialised is true the comms thread waits and sends nothing.
		GWDPFreedom_Mobile.vWD_gbInitialised.setValeur(true);
	}

	@After
	public void fin()
	{
		// Runs after every test, so each test starts with a fresh app and a fresh server.
		TestApp.arreter();
		serveur.stop();
	}

	/** Starts the comms thread with that password and waits for the server's configuration. */
	private void connecter(String motDePasse) throws InterruptedException
	{
		GWDPFreedom_Mobile.vWD_gsPassword.setValeur(motDePasse);
		// True forces a start, or a restart of a running comms thread.
		GWDCPGlobal.fWD_checkCommsThread(new WDBooleen(true));
		// ConfigVersion 7 comes only from the server's F packet, so seeing it shows the handshake
		// is over.
		attendre("configuration", () -> param("ConfigVersion").equals("7"));
	}

	private void signerOn() throws InterruptedException
	{
		connecter("pw");
		attendre("sign-on", () -> GWDPFreedom_Mobile.vWD_gbCommsSignedOn.getBoolean());
	}

	/** Handshake C, D, answered c + F: the configuration is saved with the packet's version. */
	@Test
	public void handshakeBringsTheConfiguration() throws Exception
	{
		connecter("pw");
		List<String> recus = serveur.received();
		// Packets are kept in arrival order: index 0 must be the C connect and index 1 the D
		// diagnostics.
		assertTrue(recus.get(0), recus.get(0).startsWith("C") && recus.get(0).contains(":OWN1"));
		assertTrue(recus.get(1), recus.get(1).startsWith("D") && recus.get(1).contains("<Diagnostics>"));
		// Beat_Secs is saved from the same packet as the version; 2 is the server's value.
		assertEquals("2", param("Beat_Secs"));
	}

	/** Sign-on refused: reason kept, user cleared; then accepted; then signed off. */
	@Test
	public void signOnRefusedThenAcceptedThenSignedOff() throws Exception
	{
		connecter("wrong");
		// A refused sign-on clears gsUserID, so the wait is on that; gbCommsSignedOn never turns
		// true here.
		attendre("refusal", () -> GWDPFreedom_Mobile.vWD_gsUserID.getString().isEmpty());
		assertEquals("Bad password", GWDPFreedom_Mobile.vWD_gsRegReason.getString());
		// With the user set again and the right password, the running comms thread signs on with
		// no further checkCommsThread call.
		GWDPFreedom_Mobile.vWD_gsPassword.setValeur("pw");
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		attendre("sign-on", () -> GWDPFreedom_Mobile.vWD_gbCommsSignedOn.getBoolean());
		// Clearing the user makes the thread send exactly one O packet and drop the signed-on
		// flag.
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("");
		attendre("sign-off", () -> paquets("O") == 1);
		assertFalse(GWDPFreedom_Mobile.vWD_gbCommsSignedOn.getBoolean());
	}

	/** A task is stored and acked, and the logged-on worker is told of it on the status bar; the same packet again is only acked. */
	@Test
	public void taskIsStoredAndAcked() throws Exception
	{
		// Only a logged-on worker gets the New task(s) status line.
		GWDPFreedom_Mobile.vWD_gbLoggedOn.setValeur(true);
		signerOn();
		serveur.sendTask("1001", TASK);
		attendre("task ack", () -> paquets("1") == 1);
		assertEquals(1, lignes("SELECT COUNT(*) FROM taskheader WHERE taskid = ? AND userid = ? AND sourceid = ? AND taskshort = ?", "T1", "U1", "SRV", "Check pump"));
		assertEquals(1, lignes("SELECT COUNT(*) FROM updatelog WHERE taskid = ? AND new_update = ? AND origtransactionid = ?", "T1", "N", "1001"));
		attendre("new task status", () -> GWDPFreedom_Mobile.vWD_gsStatus1.getString().equals("New task(s)"));
		// The same transaction 1001 again is acked, but the whole updatelog table still holds a
		// single row.
		serveur.sendTask("1001", TASK);
		attendre("second ack", () -> paquets("1") == 2);
		assertEquals(1, lignes("SELECT COUNT(*) FROM updatelog", new String[0]));
	}

	/** A task without its Info node gets an error ack E and an error message M. */
	@Test
	public void badTaskXmlGetsAnErrorMessage() throws Exception
	{
		signerOn();
		serveur.sendTask("1002", "<Task><Header><TaskShort>x</TaskShort></Header></Task>");
		attendre("error message", () -> paquets("M") == 1);
		assertEquals(1, paquets("E"));
		String m = dernier("M");
		// The error text and PAYLOAD: are joined with no separator, and the payload follows as it
		// was received.
		assertTrue(m, m.contains("|U1|CSLCOMMS:ERROR:XML: No <info> nodePAYLOAD:<Task><Header>"));
	}

	/** An outbound T record is sent, acked and deleted; then a GPS record file on A. */
	@Test
	public void outboundIsSentAckedAndDeleted() throws Exception
	{
		signerOn();
		// The txid is allocated on the way in; the sent packet carries it after T.
		GWDCPGlobal.fWD_addToOutbound(new WDChaineA(), new WDChaineA("T"), new WDChaineA("42"), new WDChaineA("U1"), new WDChaineA("SRV"), new WDEntier4(0), new WDChaineA("<PostTransaction></PostTransaction>"));
		// Both must hold: the T packet was sent and its outbound row was deleted after the ack.
		attendre("outbound deleted", () -> paquets("T") == 1 && lignes("SELECT COUNT(*) FROM outbound", new String[0]) == 0);
		// T and the txid, a second number, then U1|SRV, then the payload after a colon.
		assertTrue(dernier("T"), dernier("T").matches("T\\d+\\|\\d+\\|U1\\|SRV:<PostTransaction></PostTransaction>"));
		// A file placed in the outbound file directory is sent as its content and then deleted.
		File gps = new File(GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.getString(), "20240101_12000000.txt");
		String fix = "gA00112345+05150735-00012345000000S";
		Files.write(gps.toPath(), fix.getBytes(StandardCharsets.ISO_8859_1));
		attendre("GPS file deleted", () -> paquets(fix) == 1 && !gps.exists());
	}

	/** A configuration that fails to parse, or one met by a thread that is not the comms thread, leaves the XML section free. */
	@Test
	public void refusedConfigurationsLeaveTheXmlSectionFree() throws Exception
	{
		// Both packets are handled on the test thread before any connection. Both are refused, yet
		// the later handshake still saves its configuration.
		for (String xml : new String[] {"Beat_Secs=9", "<Beat_Secs>9</Beat_Secs>"})
			GWDCPSOAP_calls_and_main_threads.fWD_processInboundPacket(new WDChaineA(), new WDChaineA("F"), new WDChaineA("6"), new WDChaineA("SRV"),
					new WDChaineA("U1"), new WDEntier4(0), new WDChaineA(xml), new WDBuffer());
		connecter("pw");
		// 2 is the server's value; a 9 from either refused packet would fail here.
		assertEquals("2", param("Beat_Secs"));
	}

	/** A server host name that cannot be resolved is reached through its stored IP, which is kept. */
	@Test
	public void unresolvedHostNameUsesTheStoredIP() throws Exception
	{
		// Names under .invalid never resolve, so the link can only be made through DomainName_IP,
		// which must stay unchanged.
		GWDCPGlobal.fWD_saveParam(new WDChaineA("DomainName"), new WDChaineA("server.invalid"));
		GWDCPGlobal.fWD_saveParam(new WDChaineA("DomainName_IP"), new WDChaineA("127.0.0.1"));
		connecter("pw");
		assertEquals("127.0.0.1", param("DomainName_IP"));
	}

	/** Heartbeats keep the link; a broken socket worker is replaced; after a drop the app connects and signs on again. */
	@Test
	public void linkIsKeptAndReconnectedAfterADrop() throws Exception
	{
		signerOn();
		// Heartbeats are answered: no padded retry, no reconnect (Ack_Secs 2, MaxRetries 1)
		attendre("heartbeats", () -> paquets("H") >= 2);
		// Heartbeats answered within Ack_Secs: no Hx retry and still a single C connect.
		assertEquals(0, paquets("Hx"));
		assertEquals(1, paquets("C"));

		// A socket worker marked broken is replaced; the old one sees it is no longer current and ends
		String ancien = GWDPFreedom_Mobile.vWD_gsThreadName.getString();
		GWDPFreedom_Mobile.vWD_gbThreadBroken.setValeur(true);
		// The test takes state 1 as the old worker having ended.
		attendre("old socket worker ended", () -> WDAPIThread.threadEtat(ancien).getInt() == 1);

		serveur.drop();
		// After the drop the app connects again: a second S sign-on and a second C connect.
		attendre("reconnect", () -> paquets("S") == 2 && GWDPFreedom_Mobile.vWD_gbCommsSignedOn.getBoolean());
		assertEquals(2, paquets("C"));
	}

	/** A comms thread whose heartbeat has not moved is replaced when a restart is forced, and the new one connects. */
	@Test
	public void stalledCommsThreadIsRestartedWhenForced() throws Exception
	{
		// Until the window is initialised the comms thread waits without a heartbeat
		GWDPFreedom_Mobile.vWD_gbInitialised.setValeur(false);
		// Uninitialised, the thread this call starts never beats. An unforced second call is made
		// before the forced one, and the forced call gives a new thread name.
		GWDCPGlobal.fWD_checkCommsThread();
		String ancien = GWDPFreedom_Mobile.vWD_gsCommsThread.getString();
		GWDCPGlobal.fWD_checkCommsThread();
		GWDCPGlobal.fWD_checkCommsThread(new WDBooleen(true));
		assertNotEquals(ancien, GWDPFreedom_Mobile.vWD_gsCommsThread.getString());
		GWDPFreedom_Mobile.vWD_gbInitialised.setValeur(true);
		// Once initialised, the replacement thread connects and saves the configuration.
		attendre("configuration", () -> param("ConfigVersion").equals("7"));
	}

	private static String param(String nom)
	{
		return GWDCPParams.fWD_paramValue(new WDChaineA(nom)).getString();
	}

	private long paquets(String debut)
	{
		// Matches by prefix, so H also counts Hx packets and 1 counts any packet starting with 1.
		return serveur.received().stream().filter(p -> p.startsWith(debut)).count();
	}

	private String dernier(String debut)
	{
		List<String> recus = serveur.received();
		for (int i = recus.size() - 1; i >= 0; i--)
			if (recus.get(i).startsWith(debut))
				return recus.get(i);
		// Null when no packet has that prefix.
		return null;
	}

	private static long lignes(String sql, String... args)
	{
		// TestApp.sql gives the count as text; a non-numeric result throws.
		return Long.parseLong(TestApp.sql(sql, args));
	}

	/** Waits (up to 20 s) for what the comms thread does, keeping the main looper running. */
	private static void attendre(String quoi, BooleanSupplier fait) throws InterruptedException
	{
		// Polls every 20 ms and idles the main looper so posts to the UI thread, such as the
		// status line, can run. The assert ends the wait after 20 s.
		long fin = System.currentTimeMillis() + 20000;
		while (!fait.getAsBoolean())
		{
			assertTrue("timed out waiting for " + quoi, System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
