package co.uk.belrator.freedom_mobile.wdgen;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDChampFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.image.WDImage;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisie;
import fr.pcsoft.wdjava.ui.champs.zml.WDZoneMultiligne;

/**
 * The host's part: starts the app's launcher activity under Robolectric, keeps the main looper
 * running while the app's threads work, grants the permissions the app asks for, and reads the
 * user's hands from stdin (type "help"). Ends when the app closes or stdin ends. The device has
 * Google Maps and Waze, and keeps the app's files and the permissions granted between starts in
 * the folder of the system property device.dir (default target/device).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	private static final String FIN = "\u0000end";
	private static final String AIDE = "Commands:\n"
			+ "  show                  the current plane: its controls, values and rows (* = focus)\n"
			+ "  type <control> <text> types the text into an edit control\n"
			+ "  tap <control> [row]   taps a button, or a row of a multiline zone\n"
			+ "  sign                  the finger draws a stroke on the signature pad shown\n"
			+ "  messages              the Info and Error messages shown so far\n"
			+ "  wait <seconds>        lets the app work for a while\n"
			+ "  fix <lat> <long> [km/h] the device's GPS reports that position now\n"
			+ "  gps off | gps on      switches the device's location service off or on\n"
			+ "  background            the user leaves the app (paused and stopped)\n"
			+ "  foreground            the user comes back to it (restarted and resumed)\n"
			+ "  quit                  closes the app\n"
			+ "A dialog waits for the number of the button chosen.";

	private final BlockingQueue<String> lignes = new LinkedBlockingQueue<>();
	private int messagesVus;
	private ShadowActivity.PermissionsRequest demandeVue;
	private ActivityController<GWDPFreedom_Mobile.WDLanceur> controleur;
	private int toastsVus;
	private final Set<Notification> notificationsVues = new HashSet<>();
	private int planVu;
	/** The permissions the user has granted the app; the device keeps them, as it keeps the app's files. */
	private final Set<String> accordees = new HashSet<>();

	public static void main(String[] args)
	{
		Result resultat = JUnitCore.runClasses(Launcher.class);
		resultat.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(resultat.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void lancer() throws Exception
	{
		Thread lecteur = new Thread(() -> {
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String l = in.readLine(); l != null; l = in.readLine())
					lignes.add(l.trim());
			}
			catch (java.io.IOException e)
			{
				e.printStackTrace();
			}
			lignes.add(FIN);
		}, "stdin");
		lecteur.setDaemon(true);
		lecteur.start();
		WDAPIDialogue.setRepondeur(this::repondre);
		TestApp.appareil();
		for (String paquet : new String[] {"com.google.android.apps.maps", "com.waze"})
		{
			PackageInfo p = new PackageInfo();
			p.packageName = paquet;
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = paquet;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		}
		Path appareil = Paths.get(System.getProperty("device.dir", "target/device"));
		Path fichiers = RuntimeEnvironment.getApplication().getFilesDir().toPath();
		if (Files.isDirectory(appareil))
		{
			copier(appareil.resolve("files"), fichiers);
			accordees.addAll(Files.readAllLines(appareil.resolve("permissions")));
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(accordees.toArray(new String[0]));
		}
		System.out.println("Starting Field service. " + AIDE);
		controleur = Robolectric.buildActivity(GWDPFreedom_Mobile.WDLanceur.class).setup();
		afficherPlan();
		while (!WDAbstractLanceur.isTermine())
		{
			accorderPermissions();
			shadowOf(Looper.getMainLooper()).idle();
			afficherMessages();
			String ligne = lignes.poll(50, TimeUnit.MILLISECONDS);
			if (ligne == null)
				continue;
			if (ligne.equals(FIN) || ligne.equals("quit"))
				break;
			try
			{
				executer(ligne);
			}
			catch (RuntimeException e)
			{
				System.out.println("! " + e);
			}
		}
		if (!WDAbstractLanceur.isTermine())
			controleur.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		afficherMessages();
		if (Files.isDirectory(appareil))
			try (var anciens = Files.walk(appareil))
			{
				for (Path p : (Iterable<Path>) anciens.sorted(Comparator.reverseOrder())::iterator)
					Files.delete(p);
			}
		copier(fichiers, appareil.resolve("files"));
		Files.write(appareil.resolve("permissions"), accordees);
		System.out.println("Field service closed.");
	}

	/** Copies the folder de, with all it holds, into vers; each file keeps its last-modified date, as on a phone. */
	private static void copier(Path de, Path vers) throws IOException
	{
		try (var chemins = Files.walk(de))
		{
			for (Path p : (Iterable<Path>) chemins::iterator)
			{
				Path cible = vers.resolve(de.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(cible);
				else
					Files.copy(p, cible, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	private void executer(String ligne) throws InterruptedException
	{
		LocationManager localisation = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		String[] mots = ligne.split("\\s+", 3);
		switch (mots[0])
		{
			case "":
			case "show":
				afficherPlan();
				break;
			case "type":
				WDChamp saisie = champ(mots[1]);
				if (!(saisie instanceof WDChampSaisie))
					throw new IllegalArgumentException(mots[1] + " is not an edit control");
				saisie.setValeur(mots.length > 2 ? mots[2] : "");
				break;
			case "tap":
				WDChamp champ = champ(mots[1]);
				if (champ instanceof WDZoneMultiligne)
					((WDZoneMultiligne) champ).selectionner(Integer.parseInt(mots[2]));
				else if (champ instanceof WDBouton)
					((WDBouton) champ).cliquer();
				else
					throw new IllegalArgumentException(mots[1] + " cannot be tapped");
				shadowOf(Looper.getMainLooper()).idle();
				afficherPlan();
				break;
			case "sign":
				WDFenetre fenetre = GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid;
				int plan = fenetre.getProp(EWDPropriete.PROP_PLAN).getInt();
				WDImage pad = (WDImage) fenetre.getChamps().stream().filter(c -> c instanceof WDImage && c.isVisible() && c.isSurPlan(plan))
						.findFirst().orElseThrow(() -> new IllegalArgumentException("no signature pad on the screen"));
				int l = pad.getImage().getWidth(), h = pad.getImage().getHeight();
				pad.tracer(new int[] {l / 10, h * 3 / 4}, new int[] {l * 3 / 10, h / 4}, new int[] {l / 2, h * 3 / 4}, new int[] {l * 7 / 10, h / 4}, new int[] {l * 9 / 10, h * 3 / 4});
				afficherPlan();
				break;
			case "messages":
				WDAPIDialogue.getMessages().forEach(m -> System.out.println("[message] " + m));
				break;
			case "wait":
				long fin = System.currentTimeMillis() + (long) (Double.parseDouble(mots[1]) * 1000);
				while (System.currentTimeMillis() < fin && !WDAbstractLanceur.isTermine())
				{
					accorderPermissions();
					shadowOf(Looper.getMainLooper()).idle();
					afficherMessages();
					Thread.sleep(50);
				}
				break;
			case "fix":
				String[] v = ligne.split("\\s+");
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(Double.parseDouble(v[1]));
				fix.setLongitude(Double.parseDouble(v[2]));
				if (v.length > 3)
					fix.setSpeed((float) (Double.parseDouble(v[3]) / 3.6));
				fix.setTime(System.currentTimeMillis());
				shadowOf(localisation).simulateLocation(fix);
				break;
			case "gps":
				shadowOf(localisation).setLocationEnabled(mots[1].equals("on"));
				break;
			case "background":
				controleur.pause().stop();
				break;
			case "foreground":
				controleur.restart().resume();
				break;
			case "help":
				System.out.println(AIDE);
				break;
			default:
				System.out.println("? " + ligne + " (type help)");
		}
	}

	/** A control shown on the current plane, by name: the user can reach no other. */
	private static WDChamp champ(String nom)
	{
		WDChamp champ = (WDChamp) WDIndirection.get(nom, 4);
		WDFenetre fenetre = GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid;
		if (!affiche(fenetre, fenetre.getProp(EWDPropriete.PROP_PLAN).getInt(), champ))
			throw new IllegalArgumentException(nom + " is not on the screen");
		return champ;
	}

	private static boolean affiche(WDFenetre fenetre, int plan, WDChamp champ)
	{
		for (WDChamp c : fenetre.getChamps())
			if (c.isVisible() && c.isSurPlan(plan) && (c == champ || c instanceof WDChampFenetreInterne && affiche(((WDChampFenetreInterne) c).getSource(), 0, champ)))
				return true;
		return false;
	}

	private void afficherPlan()
	{
		WDFenetre fenetre = GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid;
		planVu = fenetre.getProp(EWDPropriete.PROP_PLAN).getInt();
		System.out.println("== Plane " + planVu);
		afficherChamps(fenetre, planVu, "  ");
	}

	private static void afficherChamps(WDFenetre fenetre, int plan, String marge)
	{
		for (WDChamp c : fenetre.getChamps())
		{
			if (!c.isVisible() || !c.isSurPlan(plan))
				continue;
			if (c instanceof WDChampFenetreInterne)
			{
				afficherChamps(((WDChampFenetreInterne) c).getSource(), 0, marge);
				continue;
			}
			System.out.println(marge + (fenetre.getChampFocus() == c ? "*" : "") + c.getNom()
					+ (c instanceof WDChampSaisie ? " [" + c.getLibelle() + "]" : "") + ": " + c.getString());
			if (c instanceof WDZoneMultiligne)
			{
				WDZoneMultiligne zone = (WDZoneMultiligne) c;
				for (int i = 1; i <= zone.getNombreLignes(); i++)
					for (WDChamp dans : zone.getLigne(i).getChamps())
						System.out.println(marge + "  row " + i + " " + dans.getNom() + ": " + dans.getString());
			}
		}
	}

	/** What the app has shown since: its messages, toasts, notifications, plane and the apps it started. */
	private void afficherMessages()
	{
		List<String> messages = WDAPIDialogue.getMessages();
		for (; messagesVus < messages.size(); messagesVus++)
			System.out.println("[message] " + messages.get(messagesVus));
		if (ShadowToast.shownToastCount() > toastsVus)
		{
			toastsVus = ShadowToast.shownToastCount();
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		for (Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications())
			if (notificationsVues.add(n))
				System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE, "") + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT, ""));
		if (GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.getProp(EWDPropriete.PROP_PLAN).getInt() != planVu)
			afficherPlan();
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null; i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
			if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()))
				System.out.println("[starts] " + i.getAction() + " " + i.getDataString());
	}

	/** The user allows what the app asks for. */
	private void accorderPermissions()
	{
		Activity a = WDAbstractLanceur.getActivite();
		if (a == null)
			return;
		ShadowActivity.PermissionsRequest demande = shadowOf(a).getLastRequestedPermission();
		if (demande == null || demande == demandeVue)
			return;
		demandeVue = demande;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(demande.requestedPermissions);
		accordees.addAll(Arrays.asList(demande.requestedPermissions));
		int[] resultats = new int[demande.requestedPermissions.length];
		Arrays.fill(resultats, PackageManager.PERMISSION_GRANTED);
		a.onRequestPermissionsResult(demande.requestCode, demande.requestedPermissions, resultats);
		System.out.println("(permission granted: " + String.join(", ", demande.requestedPermissions) + ")");
	}

	/**
	 * A dialog (the app asks them from the main thread, in a tap): the user answers with the
	 * number of a button; once stdin has ended, the last button.
	 */
	private Integer repondre(String question, String[] boutons)
	{
		afficherMessages();
		System.out.println("[dialog] " + question);
		for (int i = 0; i < boutons.length; i++)
			System.out.println("  " + (i + 1) + " " + boutons[i]);
		try
		{
			for (String ligne = lignes.take(); !ligne.equals(FIN); ligne = lignes.take())
			{
				if (ligne.matches("\\d+") && Integer.parseInt(ligne) >= 1 && Integer.parseInt(ligne) <= boutons.length)
					return Integer.parseInt(ligne);
				System.out.println("Answer with a button number, 1 to " + boutons.length);
			}
			lignes.add(FIN);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return boutons.length;
	}
}
