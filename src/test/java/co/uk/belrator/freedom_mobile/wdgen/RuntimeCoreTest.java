/*
 * Exercises the app's runtime procedures under Robolectric: a task is delivered through the task
 * transaction, stored, then unpacked into global arrays; an XML document is written and parsed
 * back; long payloads are compressed and restored; date strings are checked and durations
 * measured. Each test starts from a project with its database open and ends by stopping the app's
 * threads. The XML helpers all work on the one global goXML object, so a navigate call sets the
 * position that the value and attribute reads then use.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/** The runtime core under the app's own code: task XML, payload compression, dates. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeCoreTest
{
	/** A sample task, with a second action before the first. */
	private static final String TASK = "<Task><Info><SourceUserID>SRV</SourceUserID><TaskID>T1</TaskID><TaskDateTime>20240101120000</TaskDateTime>"
		+ "<TaskAction>N</TaskAction><Notif>I</Notif></Info><Header><TaskShort>Check pump</TaskShort><TaskSummary>Pump 3 leaking</TaskSummary>"
		+ "<Fields><Field Name=\"Site\" Prompt=\"Site\" Chars=\"20\">Depot A</Field></Fields><Actions>"
		+ "<Action><Name ActionID=\"2\" Order=\"2\">Report</Name><Reasons><Reason>No access</Reason></Reasons></Action>"
		+ "<Action><Name ActionID=\"1\" Order=\"1\">Done</Name>"
		+ "<ActFields><ActField Name=\"Notes\" Prompt=\"Notes\" Entry=\"1\">ok</ActField></ActFields></Action></Actions></Header></Task>";

	/**
	 * Every test needs the database and loaded parameters, since the task transaction stores rows
	 * and the checks read them back.
	 */
	@Before
	public void debut()
	{
		TestApp.projetAvecBase();
	}

	/**
	 * Raising the closing flag and stopping every runtime thread keeps loops started by one test
	 * from running on into the next.
	 */
	@After
	public void fin()
	{
		TestApp.arreter();
	}

	/**
	 * The shared XML object from the project's globals, checked as a GWDCoXML; parse, build and
	 * navigation state stay in it between calls.
	 */
	private static GWDCoXML xml()
	{
		return GWDPFreedom_Mobile.vWD_goXML.checkType(GWDCoXML.class);
	}

	private static boolean va(String noeud, boolean suivant)
	{
		return xml().fWD_xMLnavigate(new WDChaineA(noeud), new WDBooleen(suivant)).getBoolean();
	}

	private static String valeur()
	{
		return xml().fWD_xMLvalue().getString();
	}

	private static String attribut(String nom)
	{
		return xml().fWD_xMLattributeValue(new WDChaineA(nom)).getString();
	}

	/** Columns of a row of one of the app's arrays, joined with "|". */
	private static String ligne(WDObjet tableau, int ligne, int... colonnes)
	{
		StringBuilder sb = new StringBuilder();
		for (int c : colonnes)
			sb.append(sb.length() > 0 ? "|" : "").append(tableau.get(ligne).get(c).getString());
		return sb.toString();
	}

	/** The task received from the server, then opened by ExtractTaskXML_ALL. */
	private static boolean ouvrir(String tache)
	{
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		assertTrue(GWDCPSOAP_calls_and_main_threads.fWD_t_Transaction_TASK(new WDChaineA(), new WDChaineA("T"), new WDChaineA("11"),
				new WDChaineA("SRV"), new WDChaineA("U1"), new WDEntier4(0), new WDChaineA(tache)).getBoolean());
		// Extraction runs only after gnTaskHeaderID holds the id of the row the transaction stored
		// for T1.
		GWDPFreedom_Mobile.vWD_gnTaskHeaderID.setValeur(TestApp.sql("SELECT idtaskheader FROM taskheader WHERE taskid = ?", "T1"));
		return GWDCPTaskXMLprocessing.fWD_extractTaskXML_ALL().getBoolean();
	}

	/** A stored task opened by ExtractTaskXML_ALL: header fields, actions by order and their fields. */
	@Test
	public void openingATaskFillsItsArrays()
	{
		assertTrue(ouvrir(TASK));
		assertEquals("Check pump", GWDPFreedom_Mobile.vWD_gsTaskShort.getString());
		assertEquals(1, GWDPFreedom_Mobile.vWD_gnTaskHeaderLine.getInt());
		// One header field, Site, with its value, its prompt and its Chars width of 20 in columns
		// 1, 2, 3 and 5.
		assertEquals("Site|Depot A|Site|20", ligne(GWDPFreedom_Mobile.vWD_garTaskHeader, 1, 1, 2, 3, 5));
		assertEquals(2, GWDPFreedom_Mobile.vWD_gnTaskActionLines.getInt());
		// Actions come out sorted by their Order attribute, so Done (Order 1) is row 1 although
		// the XML lists Report first; the ActionID is padded to six digits, 1 becoming 000001.
		assertEquals("HDR|Done|000001|1|0", ligne(GWDPFreedom_Mobile.vWD_garTaskAction, 1, 1, 2, 3, 6, 10));
		assertEquals("HDR|Report|000002|2|0", ligne(GWDPFreedom_Mobile.vWD_garTaskAction, 2, 1, 2, 3, 6, 10));
		assertEquals(1, GWDPFreedom_Mobile.vWD_gnActionFieldsLine.getInt());
		// The ActField belongs to action 1 and carries its Entry flag and its text "ok"; the
		// Reason row is keyed to action 2.
		assertEquals("1|Notes|Notes|1|ok", ligne(GWDPFreedom_Mobile.vWD_garActionFields, 1, 1, 2, 3, 4, 14));
		assertEquals(1, GWDPFreedom_Mobile.vWD_gnActionReasonLine.getInt());
		assertEquals("2|No access", ligne(GWDPFreedom_Mobile.vWD_garActionReason, 1, 1, 2));
		// Opening the task counts as a read, taking taskreadcount to 1.
		assertEquals("1", TestApp.sql("SELECT taskreadcount FROM taskheader WHERE taskid = ?", "T1"));
	}

	/** Text before the first node fails the parse; the header's fields are only those inside its Fields node. */
	@Test
	public void theParserKeepsToTheNodes()
	{
		assertFalse(xml().fWD_xMLparse(new WDChaineA("x" + TASK)).getBoolean());
		// A Field placed in a Gate node after Fields is not taken as a header field, so the count
		// stays at the one Site field.
		assertTrue(ouvrir(TASK.replace("</Fields>", "</Fields><Gate><Field Name=\"Code\">12</Field></Gate>")));
		assertEquals(1, GWDPFreedom_Mobile.vWD_gnTaskHeaderLine.getInt());
	}

	/** Built with oXMLaddnode ... oXMLcreatestring, escaped, and read back by the parser. */
	@Test
	public void xmlDocumentIsBuiltAndReadBack()
	{
		GWDCoXML x = xml();
		// Nodes added without the true flag stay open until oXMLclosenode, as PostTransaction does
		// here.
		x.fWD_oXMLnewdocument();
		x.fWD_oXMLaddnode(new WDChaineA("PostTransaction"));
		x.fWD_oXMLaddattribute(new WDChaineA("TxID"), new WDChaineA("12"));
		// With true the node is written with its text and closed at once, as the expected string
		// shows.
		x.fWD_oXMLaddnode(new WDChaineA("TaskID"), new WDChaineA("T1"), new WDBooleen(true));
		x.fWD_oXMLaddnode(new WDChaineA("Note"), new WDChaineA("a<b & £5"), new WDBooleen(true));
		x.fWD_oXMLclosenode();
		String texte = x.fWD_oXMLcreatestring().getString();
		// The escaping turns < into &lt;, & into &amp; and the pound sign into its numeric
		// reference &#163;.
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
		// The loop stops only once the text is past 24000 characters, so the payload is sure to be
		// over the compression threshold; each line carries a pound sign as well.
		for (int i = 0; sb.length() <= 24000; i++)
			sb.append("<Line>").append(i).append(" pump £").append(i % 7).append("</Line>\r\n");
		String texte = sb.toString();
		WDObjet compresse = GWDCPGlobal.fWD_optionalCompress(new WDChaineA(texte));
		assertTrue(compresse.getString().startsWith("GZIP:"));
		assertEquals(texte, GWDCPGlobal.fWD_optionalUnCompress(new WDChaineA(compresse.getString())).getString());
		assertEquals("<Task/>", GWDCPGlobal.fWD_optionalCompress(new WDChaineA("<Task/>")).getString());
		// a damaged payload gives an empty value instead of an error
		assertEquals("", GWDCPGlobal.fWD_optionalUnCompress(new WDChaineA("GZIP:not base64!")).getString());
	}

	private static long duree(String de, String a)
	{
		// ReturnDuration writes its result, in milliseconds, into the fourth argument, so an
		// integer is passed to receive it.
		WDObjet ms = new WDEntier4();
		GWDCPGlobal.fWD_returnDuration(new WDChaineA("test"), new WDChaineA(de), new WDChaineA(a), ms);
		return ms.getLong();
	}

	/** nowString, dtIsEmpty, dtIsValid, ReturnDuration and CheckWithinRange (..Minute -= n). */
	@Test
	public void datesAndDurationsFollowTheCalendar()
	{
		// With true the result is a 16-digit string; without the argument it is a date-time whose
		// string begins with the same eight-digit date.
		String maintenant = GWDCPGlobal.fWD_nowString(new WDBooleen(true)).getString();
		assertTrue(maintenant, maintenant.matches("20\\d{14}"));
		WDObjet dateHeure = GWDCPGlobal.fWD_nowString();
		assertTrue(dateHeure instanceof WDDateHeure && dateHeure.getString().startsWith(maintenant.substring(0, 8)));

		assertTrue(GWDCPGlobal.fWD_dtIsEmpty(new WDChaineA("")).getBoolean());
		assertTrue(GWDCPGlobal.fWD_dtIsEmpty(new WDChaineA("0000010100000000")).getBoolean());
		assertFalse(GWDCPGlobal.fWD_dtIsEmpty(new WDChaineA(maintenant)).getBoolean());
		WDObjet raison = new WDChaineA();
		assertTrue(GWDCPGlobal.fWD_dtIsValid(new WDChaineA(maintenant), raison).getBoolean());
		// Hour 24 fails validation, and the reason is written into the second argument.
		assertFalse(GWDCPGlobal.fWD_dtIsValid(new WDChaineA("2024011324000000"), raison).getBoolean());
		assertEquals("Hour invalid", raison.getString());

		// across the leap day, in milliseconds
		assertEquals(86_402_500L, duree("2024022823595900", "2024030100000150"));
		// an empty start counts from now
		assertTrue(duree("", maintenant) <= 0 && duree("", maintenant) > -5000);

		WDObjet ilYa = new WDDateHeure();
		ilYa.opDecProp(EWDPropriete.PROP_MINUTE, new WDEntier4(10));
		// Ten minutes back lies inside a range of 15; taking off a further hour puts it seventy
		// minutes back and outside.
		assertTrue(GWDCPGPS.fWD_checkWithinRange(ilYa, new WDEntier4(15)).getBoolean());
		ilYa.opDecProp(EWDPropriete.PROP_HEURE, new WDEntier4(1));
		assertFalse(GWDCPGPS.fWD_checkWithinRange(ilYa, new WDEntier4(15)).getBoolean());
	}
}
