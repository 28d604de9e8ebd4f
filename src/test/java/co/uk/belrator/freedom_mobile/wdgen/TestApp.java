package co.uk.belrator.freedom_mobile.wdgen;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import fr.pcsoft.wdjava.api.WDAPIThread;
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

	static GWDPFreedom_Mobile projet()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GWDPFreedom_Mobile projet = new GWDPFreedom_Mobile();
		projet.declarerRessources();
		projet.initCollections();
		projet.initClasses();
		projet.trtInitProjet();
		File base = new File(WDCollProcAndroid.getApplicationContext().getFilesDir(), "FreedomMobile");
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

	private static String dossier(File f)
	{
		f.mkdirs();
		return f.getAbsolutePath() + File.separator;
	}
}
