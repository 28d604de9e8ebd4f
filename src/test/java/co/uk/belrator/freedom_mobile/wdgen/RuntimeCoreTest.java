package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.Manifest;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/** The runtime core under the app's own code: XML, payload compression, dates, threads. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeCoreTest
{
	/** The sample task of the protocol notes (§8). */
	private static final String TASK = "<Task><Info><SourceUserID>SRV</SourceUserID><TaskID>T1</TaskID><TaskDateTime>20240101120000</TaskDateTime>"
		+ "<TaskAction>N</TaskAction><Notif>I</Notif></Info><Header><TaskShort>Check pump</TaskShort><TaskSummary>Pump 3 leaking</TaskSummary>"
		+ "<Fields><Field Name=\"Site\" Prompt=\"Site\">Depot A</Field></Fields><Actions><Action><Name ActionID=\"1\" Order=\"1\">Done</Name>"
		+ "<ActFields><ActField Name=\"Notes\" Prompt=\"Notes\" Entry=\"1\">ok</ActField></ActFields></Action></Actions></Header></Task>";

	@Before
	public void debut()
	{
		TestApp.projet();
	}

	@After
	public void fin()
	{
		TestApp.arreter();
	}

	private static GWDCoXML xml()
	{
		return GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class);
	}

	private static boolean va(String noeud, boolean suivant)
	{
		return xml().fWD_xMLnavigate(new WDChaineA(noeud), new WDBooleen(suivant)).getBoolean();
	}

	private static void fixe(boolean fixe)
	{
		xml().fWD_xMLfixoncurrentnode(new WDBooleen(fixe));
	}

	private static String valeur()
	{
		return xml().fWD_xMLvalue().getString();
	}

	private static String attribut(String nom)
	{
		return xml().fWD_xMLattributeValue(new WDChaineA(nom)).getString();
	}

	/** Parsed and walked the way ExtractTaskXML_ALL and its helpers walk a task. */
	@Test
	public void taskXmlIsWalkedAsTheAppWalksIt()
	{
		assertTrue(xml().fWD_xMLparse(new WDChaineA(TASK)).getBoolean());
		assertTrue(va("Task", false));
		fixe(true);
		assertTrue(va("Info", false));
		fixe(true);
		assertTrue(va("TaskID", false));
		assertEquals("T1", valeur());
		fixe(false);
		assertTrue(va("Header", false));
		fixe(true);
		assertTrue(va("Fields", false));
		fixe(true);
		assertTrue(va("Field", true));
		assertEquals("Depot A", valeur());
		assertEquals("Site", attribut("Name"));
		assertFalse(va("Field", true));
		fixe(false);
		assertTrue(va("Actions", false));
		fixe(true);
		assertTrue(va("Action", true));
		fixe(true);
		assertTrue(va("Name", false));
		assertEquals("Done", valeur());
		assertEquals("1", attribut("ActionID"));
		assertEquals("", attribut("Missing"));
		assertTrue(va("ActFields", false));
		fixe(true);
		assertTrue(va("ActField", true));
		assertEquals("ok", valeur());
		assertEquals("Notes", attribut("Prompt"));
		// a node outside the fixed one is not found
		assertFalse(va("TaskShort", false));
	}

	/** Built with oXMLaddnode ... oXMLcreatestring, escaped, and read back by the parser. */
	@Test
	public void xmlDocumentIsBuiltAndReadBack()
	{
		GWDCoXML x = xml();
		x.fWD_oXMLnewdocument();
		x.fWD_oXMLaddnode(new WDChaineA("PostTransaction"));
		x.fWD_oXMLaddattribute(new WDChaineA("TxID"), new WDChaineA("12"));
		x.fWD_oXMLaddnode(new WDChaineA("TaskID"), new WDChaineA("T1"), new WDBooleen(true));
		x.fWD_oXMLaddnode(new WDChaineA("Note"), new WDChaineA("a<b & £5"), new WDBooleen(true));
		x.fWD_oXMLclosenode();
		String texte = x.fWD_oXMLcreatestring().getString();
		assertEquals("<PostTransaction TxID=\"12\"><TaskID>T1</TaskID><Note>a&lt;b &amp; &#163;5</Note></PostTransaction>", texte);
		assertTrue(x.fWD_xMLparse(new WDChaineA(texte)).getBoolean());
		assertTrue(va("PostTransaction", false));
		assertEquals("12", attribut("TxID"));
		assertTrue(va("Note", false));
		assertEquals("a<b & £5", valeur());
	}

	/** Payloads over 24000 characters are stored as "GZIP:" + Base64 and come back intact. */
	@Test
	public void longTextIsCompressedAndRestored()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; sb.length() <= 24000; i++)
			sb.append("<Line>").append(i).append(" pump £").append(i % 7).append("</Line>\r\n");
		String texte = sb.toString();
		WDObjet compresse = GWDCPGlobal.fWD_optionalCompress(new WDChaineA(texte));
		assertTrue(compresse.getString().startsWith("GZIP:"));
		assertTrue(compresse.getString().length() < texte.length() / 4);
		assertEquals(texte, GWDCPGlobal.fWD_optionalUnCompress(new WDChaineA(compresse.getString())).getString());
		assertEquals("<Task/>", GWDCPGlobal.fWD_optionalCompress(new WDChaineA("<Task/>")).getString());
		// a damaged payload gives an empty value instead of an error
		assertEquals("", GWDCPGlobal.fWD_optionalUnCompress(new WDChaineA("GZIP:not base64!")).getString());
	}

	private static long duree(String de, String a)
	{
		WDObjet ms = new WDEntier4();
		GWDCPGlobal.fWD_returnDuration(new WDChaineA("test"), new WDChaineA(de), new WDChaineA(a), ms);
		return ms.getLong();
	}

	/** nowString, dtIsEmpty, dtIsValid, ReturnDuration and CheckWithinRange (..Minute -= n). */
	@Test
	public void datesAndDurationsFollowTheCalendar()
	{
		String maintenant = GWDCPGlobal.fWD_nowString(new WDBooleen(true)).getString();
		assertTrue(maintenant, maintenant.matches("20\\d{14}"));
		WDObjet dateHeure = GWDCPGlobal.fWD_nowString();
		assertTrue(dateHeure instanceof WDDateHeure && dateHeure.getString().startsWith(maintenant.substring(0, 8)));

		assertTrue(GWDCPGlobal.fWD_dtIsEmpty(new WDChaineA("")).getBoolean());
		assertTrue(GWDCPGlobal.fWD_dtIsEmpty(new WDChaineA("0000010100000000")).getBoolean());
		assertFalse(GWDCPGlobal.fWD_dtIsEmpty(new WDChaineA(maintenant)).getBoolean());
		WDObjet raison = new WDChaineA();
		assertTrue(GWDCPGlobal.fWD_dtIsValid(new WDChaineA(maintenant), raison).getBoolean());
		assertFalse(GWDCPGlobal.fWD_dtIsValid(new WDChaineA("2024011324000000"), raison).getBoolean());
		assertEquals("Hour invalid", raison.getString());

		// across the leap day, in milliseconds, signed
		assertEquals(86_402_500L, duree("2024022823595900", "2024030100000150"));
		assertEquals(-86_402_500L, duree("2024030100000150", "2024022823595900"));
		// an empty start counts from now
		assertTrue(duree("", maintenant) <= 0 && duree("", maintenant) > -5000);

		WDObjet ilYa = new WDDateHeure();
		ilYa.opDecProp(EWDPropriete.PROP_MINUTE, new WDEntier4(10));
		assertTrue(GWDCPGPS.fWD_checkWithinRange(ilYa, new WDEntier4(15)).getBoolean());
		ilYa.opDecProp(EWDPropriete.PROP_HEURE, new WDEntier4(1));
		assertFalse(GWDCPGPS.fWD_checkWithinRange(ilYa, new WDEntier4(15)).getBoolean());
	}

	/** Turns the general log on (as a signed-on CSL device with storage granted) and gives its text. */
	private static String journal()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GWDPFreedom_Mobile.vWD_gbPermissions.setValeur(true);
		GWDPFreedom_Mobile.vWD_gsOwnerID.setValeur("CSL");
		GWDPFreedom_Mobile.vWD_garParams.get("LogLevel").setValeur("5");
		StringBuilder sb = new StringBuilder();
		for (File f : new File(GWDPFreedom_Mobile.vWD_gsLogDirectory.getString()).listFiles())
			try
			{
				sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		return sb.toString();
	}

	/** A procedure started by name runs on its own thread; the critical section LOG holds it out. */
	@Test
	public void threadStartedByNameWaitsForTheCriticalSection() throws InterruptedException
	{
		journal();
		WDAPIThread.sectionCritiqueDebut("LOG");
		WDAPIThread.threadExecute("Worker7", 0, new WDChaineA("Logging.LogToGeneralFile"), new WDChaineA("hello"), new WDEntier4(1));
		Thread.sleep(300);
		assertEquals(0, WDAPIThread.threadEtat("Worker7").getInt());
		assertEquals("", journal());
		WDAPIThread.sectionCritiqueFin("LOG");
		for (int i = 0; i < 100 && WDAPIThread.threadEtat("Worker7").getInt() == 0; i++)
			Thread.sleep(20);
		assertEquals(1, WDAPIThread.threadEtat("Worker7").getInt());
		assertTrue(journal(), journal().contains("\tWorker7\thello"));
		assertEquals(-1, WDAPIThread.threadEtat("Other").getInt());
	}

	/** runAutoProc keeps NotifyuserChanges running on its timer until the runtime stops. */
	@Test
	public void automaticProcedureRunsUntilTheRuntimeStops() throws InterruptedException
	{
		journal();
		GWDPFreedom_Mobile.getInstance().runAutoProc();
		laisserTourner(1000);
		WDAPIThread.arreterTout();
		int passages = journal().split("\tUI\tNotifyUserChanges Proc").length - 1;
		assertTrue("passes: " + passages, passages >= 3);
		laisserTourner(500);
		assertEquals(passages, journal().split("\tUI\tNotifyUserChanges Proc").length - 1);
	}

	/** Keeps the main thread's looper running, as the host does, for that many ms. */
	private static void laisserTourner(long ms) throws InterruptedException
	{
		for (long fin = System.currentTimeMillis() + ms; System.currentTimeMillis() < fin; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}
}
