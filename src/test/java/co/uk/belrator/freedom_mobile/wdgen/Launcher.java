package co.uk.belrator.freedom_mobile.wdgen;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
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

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
 * user's hands from stdin (type "help"). Ends when the app closes or stdin ends.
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
			+ "  quit                  closes the app\n"
			+ "A dialog waits for the number of the button chosen.";

	private final BlockingQueue<String> lignes = new LinkedBlockingQueue<>();
	private int messagesVus;
	private ShadowActivity.PermissionsRequest demandeVue;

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
		System.out.println("Starting Freedom Mobile. " + AIDE);
		ActivityController<GWDPFreedom_Mobile.WDLanceur> controleur = Robolectric.buildActivity(GWDPFreedom_Mobile.WDLanceur.class).setup();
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
		System.out.println("Freedom Mobile closed.");
	}

	private void executer(String ligne) throws InterruptedException
	{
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

	private static void afficherPlan()
	{
		WDFenetre fenetre = GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid;
		int plan = fenetre.getProp(EWDPropriete.PROP_PLAN).getInt();
		System.out.println("== Plane " + plan);
		afficherChamps(fenetre, plan, "  ");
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

	/** What the app has shown since: its messages and the apps it started. */
	private void afficherMessages()
	{
		List<String> messages = WDAPIDialogue.getMessages();
		for (; messagesVus < messages.size(); messagesVus++)
			System.out.println("[message] " + messages.get(messagesVus));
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
		int[] resultats = new int[demande.requestedPermissions.length];
		java.util.Arrays.fill(resultats, PackageManager.PERMISSION_GRANTED);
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
