package co.uk.belrator.freedom_mobile.wdgen;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Environment;

import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;

/**
 * Test fixture: builds the project as the launcher does (without its automatic procedure and
 * without opening the main window), with the app's directories under fresh folders.
 */
final class TestApp
{
	private TestApp()
	{
	}

	/** The device the app runs on: its storage is mounted, the app has its task, the battery is 80 % on AC. */
	static void appareil()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(List.of(ShadowAppTask.newInstance()));
		// The battery broadcast is sticky, so a later registerReceiver with a null receiver
		// returns it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
	}

	static GWDPFreedom_Mobile projet()
	{
		appareil();
		GWDPFreedom_Mobile projet = new GWDPFreedom_Mobile();
		projet.declarerRessources();
		projet.initCollections();
		projet.initClasses();
		projet.trtInitProjet();
		File base = new File(WDCollProcAndroid.getApplicationContext().getFilesDir(), "FreedomMobile");
		// The directories are set after trtInitProjet, so these are the values the tests see. Each
		// one ends with a separator.
		GWDPFreedom_Mobile.vWD_gsFreedomMobDirectory.setValeur(dossier(base));
		GWDPFreedom_Mobile.vWD_gsLogDirectory.setValeur(dossier(new File(base, "logs")));
		GWDPFreedom_Mobile.vWD_gsOutboundFileDirectory.setValeur(dossier(new File(base, "outbound")));
		GWDPFreedom_Mobile.vWD_gsResourcesDirectory.setValeur(dossier(new File(base, "resources")));
		return projet;
	}

	static GWDPFreedom_Mobile projetAvecBase()
	{
		GWDPFreedom_Mobile projet = projet();
		GWDCPGlobal.fWD_openAndroidDatabase();
		GWDCPGlobal.fWD_loadParams();
		return projet;
	}

	/** Stops what the app started: its loops see gbWindowClosing, the runtime ends the rest. */
	static void arreter()
	{
		GWDPFreedom_Mobile.vWD_gbWindowClosing.setValeur(true);
		WDAPIThread.arreterTout();
	}

	/** One value read straight from the app's database file. */
	static String sql(String requete, String... valeurs)
	{
		// The database is opened separately and read-only from the app's current connection file.
		// Tests therefore check what the app has written.
		String source = GWDPFreedom_Mobile.vWD_CntSQLiteDatabaseCurrent.getProp(EWDPropriete.PROP_SOURCE).getString();
		try (SQLiteDatabase base = SQLiteDatabase.openDatabase(source, null, SQLiteDatabase.OPEN_READONLY))
		{
			// Only the first column of the first row is returned. A query with no rows throws
			// SQLiteDoneException.
			return DatabaseUtils.stringForQuery(base, requete, valeurs);
		}
	}

	private static String dossier(File f)
	{
		f.mkdirs();
		return f.getAbsolutePath() + File.separator;
	}
}
