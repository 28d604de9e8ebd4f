/*
 * Runs the app's log file, resource extraction, new-task alerts, diagnostics XML and navigation
 * chooser against the Android services Robolectric shadows. Each test sets up through TestApp
 * (projet, projetAvecBase or appareil) and drives the app's procedures or window controls, then
 * checks files on disk, shadow state or the started intents. The after-hook ends the app and
 * removes any scripted dialog responder so one test's answers cannot reach the next. Permissions,
 * settings, battery broadcasts and location fixes are set on the shadow application to give each
 * check known inputs.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.g;

/** The log file, resources, alerts, diagnostics and navigation, on the Android services Robolectric serves. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest
{
	/**
	 * The Robolectric application whose shadow grants or denies permissions, serves system
	 * services and records started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void fin()
	{
		TestApp.arreter();
		// Removes the responder the navigation test installs.
		WDAPIDialogue.setRepondeur(null);
	}

	/**
	 * Today's general log, named FdmMob_GENERAL_ plus today's yyyyMMdd; the name is rebuilt on
	 * each call, so a run over midnight would point at another file.
	 */
	private static File journalDuJour()
	{
		return new File(GWDPFreedom_Mobile.vWD_gsLogDirectory.getString(),
				"FdmMob_GENERAL_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
	}

	@Test
	public void logLineIsWrittenOnlyWhenItsConditionsHold() throws Exception
	{
		TestApp.projet();
		GWDPFreedom_Mobile.vWD_gbPermissions.setValeur(true);
		GWDPFreedom_Mobile.vWD_gsOwnerID.setValeur("CSL");
		GWDPFreedom_Mobile.vWD_garParams.get("LogLevel").setValeur(2);
		GWDPFreedom_Mobile.vWD_garParams.get("LogSizeK").setValeur(1);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Written: owner CSL, storage allowed, level 2 within LogLevel 2.
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("kept"), new WDEntier4(2));
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("too detailed"), new WDEntier4(3));
		GWDPFreedom_Mobile.vWD_gsOwnerID.setValeur("OWN1");
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("other owner"), new WDEntier4(1));
		GWDPFreedom_Mobile.vWD_gsOwnerID.setValeur("CSL");
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("no storage"), new WDEntier4(1));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// LogSizeK 1: the line that takes the file past 1024 bytes is the last one written
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA(new String(new char[1100]).replace('\0', 'x')), new WDEntier4(1));
		GWDCPLogging.fWD_logToGeneralFile(new WDChaineA("over the cap"), new WDEntier4(1));

		List<String> lignes = Files.readAllLines(journalDuJour().toPath());
		assertEquals(2, lignes.size());
		// Each line is a six-digit, dot, two-digit stamp, then a tab, "UI", a tab and the text.
		assertTrue(lignes.toString(), lignes.get(0).matches("\\d{6}\\.\\d{2}\tUI\tkept"));
		assertTrue(lignes.get(1).endsWith("\tUI\t" + new String(new char[1100]).replace('\0', 'x')));
	}

	@Test
	public void oldLogsAreDeleted() throws Exception
	{
		TestApp.projet();
		GWDPFreedom_Mobile.vWD_garParams.get("LogAge").setValeur(3);
		File dossier = new File(GWDPFreedom_Mobile.vWD_gsLogDirectory.getString());
		File ancien = new File(dossier, "FdmMob_GENERAL_20200101.txt");
		File autre = new File(dossier, "package.jpg");
		for (File f : new File[]{ancien, autre, journalDuJour()})
		{
			Files.write(f.toPath(), new byte[]{1});
			// Backdates every file but today's log by 10 days (10 × 86,400,000 ms), well past
			// LogAge 3.
			f.setLastModified(System.currentTimeMillis() - (f.equals(journalDuJour()) ? 0 : 10 * 86_400_000L));
		}

		GWDCPLogging.fWD_deleteOldLogs();

		// The old log goes, while package.jpg, equally old but not a log name, stays, as does
		// today's log.
		assertFalse(ancien.exists());
		assertTrue(autre.exists());
		assertTrue(journalDuJour().exists());
	}

	@Test
	public void resourcesAreExtracted() throws Exception
	{
		TestApp.projet();
		File dossier = new File(GWDPFreedom_Mobile.vWD_gsResourcesDirectory.getString());
		File gif = new File(dossier, "csl_logo.gif");
		Files.write(gif.toPath(), new byte[]{1});

		GWDCPGlobal.fWD_extractResources();

		// The extracted havmail.wav must match the raw resource havmail_3.wav byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/havmail_3.wav")),
				Files.readAllBytes(new File(dossier, "havmail.wav").toPath()));
		byte[] png = Files.readAllBytes(new File(dossier, "csl_logo.png").toPath());
		// Bytes 1 to 3 of a PNG file read "PNG", which shows csl_logo.png was written as a PNG.
		assertEquals("PNG", new String(png, 1, 3, WDObjet.ANSI));
		assertFalse(gif.exists());
	}

	@Test
	public void newTaskGivesToastSoundAndNotification() throws Exception
	{
		TestApp.projetAvecBase();
		GWDPFreedom_Mobile.vWD_gsUserID.setValeur("U1");
		g taches = WDAPIHF.getFichierSansCasseNiAccent("taskheader");
		WDAPIHF.hRaz(taches);
		taches.getRubriqueSansCasseNiAccent("userid").setValeur("U1");
		taches.getRubriqueSansCasseNiAccent("taskid").setValeur("T1");
		taches.getRubriqueSansCasseNiAccent("taskshort").setValeur("Check pump");
		taches.getRubriqueSansCasseNiAccent("outstandingstatus").setValeur(0);
		taches.getRubriqueSansCasseNiAccent("notification").setValeur("I");
		WDAPIHF.hAjoute(taches);
		String son = GWDPFreedom_Mobile.vWD_gsResourcesDirectory.getString() + "havmail.wav";
		// Registers the sound as a 500 ms clip with no preparation delay, so the shadow player can
		// prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(son), new ShadowMediaPlayer.MediaInfo(500, 0));
		AtomicReference<MediaPlayer> lecteur = new AtomicReference<>();
		// Captures the player the app creates, to check its data source and state afterwards.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lecteur.set(player));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Ring volume before the alert, compared at the end to show it is put back.
		int sonnerie = audio.getStreamVolume(AudioManager.STREAM_RING);
		// The notification is removed 2 s after it is shown: watch for it meanwhile
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		AtomicReference<Notification> vue = new AtomicReference<>();
		Thread guet = new Thread(() -> {
			for (long fin = System.currentTimeMillis() + 10_000; vue.get() == null && System.currentTimeMillis() < fin;)
				if (notifications.getActiveNotifications().length > 0)
					vue.set(notifications.getActiveNotifications()[0].getNotification());
		});
		guet.start();

		WDObjet sorte = new WDChaineA("");
		// Returns true and sets its first argument to "TASK" for the unnotified task T1 of U1.
		assertTrue(GWDCPGlobal.fWD_notifyUserSound(sorte, new WDChaineA("")).getBoolean());
		guet.join();

		assertEquals("TASK", sorte.getString());
		// Runs the main looper so a toast posted there is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Freedom.Mobile: New task Check pump", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lecteur.get()).getState());
		assertEquals(DataSource.toDataSource(son), shadowOf(lecteur.get()).getDataSource());
		assertNotNull(vue.get());
		assertEquals(Notification.DEFAULT_VIBRATE, vue.get().defaults & Notification.DEFAULT_VIBRATE);
		// By now the notification has been removed again.
		assertEquals(0, notifications.getActiveNotifications().length);
		assertEquals(sonnerie, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void diagnosticsReportTheDevice()
	{
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.125);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestApp.projet();
		// Level 45 on a scale of 50 is reported as PowerStatus 90, that is 45 × 100 / 50.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50));

		String xml = GWDCPGlobal.fWD_diagnosticXMLBuilder().getString();

		// DeviceIMEI is "AND" followed by the ANDROID_ID set above, and LastPosition is the
		// simulated fix.
		for (String noeud : new String[]{"<DeviceIMEI>ANDa1b2c3</DeviceIMEI>", "<AppVersion>2.5.4.0</AppVersion>",
				"<DeviceSoftwareVersion>15</DeviceSoftwareVersion>", "<PowerStatus>90</PowerStatus>",
				"<LastPosition>51.5,-0.125</LastPosition>", "<StorageSpace>"})
			assertTrue(xml, xml.contains(noeud));
	}

	@Test
	public void navigationChooserFallsBackToTheStores()
	{
		TestApp.appareil();
		ActivityController<GWDPFreedom_Mobile.WDLanceur> activite = Robolectric.buildActivity(GWDPFreedom_Mobile.WDLanceur.class).setup();
		try
		{
			GWDFwMainWindowAndroid fenetre = GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid;
			fenetre.mWD_NavLocation.setValeur("51.5,-0.1");
			PackageInfo store = new PackageInfo();
			store.packageName = "com.android.vending";
			store.applicationInfo = new ApplicationInfo();
			store.applicationInfo.packageName = store.packageName;
			// Only the Play Store is installed, so neither Maps nor Waze is found and both choices
			// fall back to store pages.
			shadowOf(app.getPackageManager()).installPackage(store);
			int[] reponse = {2};
			// The responder returns reponse[0] on each dialog, so changing it scripts the next
			// click's choice: 2 gives Google, 1 gives Waze.
			WDAPIDialogue.setRepondeur((question, boutons) -> reponse[0]);

			// Google chosen without Maps: its Play Store page, from the application context
			fenetre.mWD_btnNavigate.cliquer();
			Intent google = shadowOf(app).getNextStartedActivity();
			assertEquals("market://details?id=com.google.android.apps.maps", google.getDataString());
			// Starting an activity from the application context, which is not an activity, needs
			// FLAG_ACTIVITY_NEW_TASK.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, google.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
			// Waze chosen, not installed: its Play Store page
			reponse[0] = 1;
			fenetre.mWD_btnNavigate.cliquer();
			assertEquals("market://details?id=com.waze", shadowOf(app).getNextStartedActivity().getDataString());
		}
		finally
		{
			// Tears the activity down even when an assertion has failed.
			activite.pause().stop().destroy();
		}
	}
}
