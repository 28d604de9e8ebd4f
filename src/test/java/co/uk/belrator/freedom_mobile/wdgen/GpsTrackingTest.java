package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.core.types.WDBooleen;

/** The GPS thread: fixes from the location service, filtered, stored as record files for comms. */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager localisation = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private File sortie;

	@After
	public void fin()
	{
		// Runs after every test, pass or fail, so the app is stopped before the next test starts.
		TestApp.arreter();
	}

	/** A fix from the GPS, copied into gMyPosition as the window's GPS callback does. */
	private void fix(double latitude, double longitude, long temps)
	{
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(temps);
		shadowOf(localisation).simulateLocation(l);
		// the main window's GPS callback keeps it for the GPS thread
		GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.fWD_gPSPosition_autoWX();
	}

	private String[] enregistrements() throws Exception
	{
		// Only .txt files count as records. Sorting by path makes the index follow the file names.
		File[] fichiers = sortie.listFiles((d, n) -> n.endsWith(".txt"));
		Arrays.sort(fichiers);
		String[] r = new String[fichiers.length];
		for (int i = 0; i < r.length; i++)
			r[i] = new String(Files.readAllBytes(fichiers[i].toPath()), "ISO-8859-1");
		return r;
	}

	private static void attendre(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 50 ms and gives up after 15 s. The main looper is not run here, so the
		// condition must change on the app's own threads.
		for (long fin = System.currentTimeMillis() + 15_000; !condition.getAsBoolean(); Thread.sleep(50))
			assertTrue("timed out", System.currentTimeMillis() < fin);
	}

	private boolean statut(String debut)
	{
		return GWDPFreedom_Mobile.vWD_gsStatus2.getString().startsWith(debut);
	}

	@Test
	public void fixesAreFilteredAndStoredAsRecords() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		TestApp.projetAvecBase();
		// A sticky broadcast still reaches a receiver registered after it was sent: level 80 of
		// 100, unplugged.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		sortie = new File(GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.getString());
		// Starting 40 s back keeps all three fix times (t, t+10 s, t+20 s) at or before now.
		long t = System.currentTimeMillis() - 40_000;
		fix(51.5, -0.125, t);

		GWDCPGPS.fWD_checkGPSThread(new WDBooleen(true));

		// The first fix is sent as it is ("g"): day, time/100, lat and long x 1e5, speed, heading, battery 33+80
		attendre(() -> sortie.list((d, n) -> n.endsWith(".txt")).length == 1);
		// 51.5 × 1e5 = 5150000 gives +05150000, and -0.125 × 1e5 = -12500 gives -00012500.
		assertTrue(enregistrements()[0], enregistrements()[0].matches("ga\\d{3}\\d{5}\\+05150000-00012500000000q"));
		// 5 km in 10 s (1800 km/h) is no valid fix
		fix(51.545, -0.125, t + 10_000);
		attendre(() -> statut("Low"));
		// 400 m in 20 s is past the 250 m distance filter: sent as "d"
		fix(51.5036, -0.125, t + 20_000);
		attendre(() -> sortie.list((d, n) -> n.endsWith(".txt")).length == 2);
		String[] r = enregistrements();
		// 51.5036 × 1e5 = 5150360. The 0.0036° step is about 400 m at roughly 111 km per degree.
		assertTrue(r[1], r[1].matches("da\\d{8}\\+05150360-00012500000000q"));
		// The GPS switched off shows on the status bar
		shadowOf(localisation).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		attendre(() -> statut("Disabled"));
	}
}
