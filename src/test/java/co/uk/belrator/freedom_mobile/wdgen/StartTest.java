package co.uk.belrator.freedom_mobile.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

/** The host starts the launcher activity: the project's init runs through its real classes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startRunsProjectInitAndOpensMainWindow()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<GWDPFreedom_Mobile.WDLanceur> lanceur = Robolectric.buildActivity(GWDPFreedom_Mobile.WDLanceur.class).setup();
		try
		{
			assertEquals("Android", GWDPFreedom_Mobile.vWD_gsPlatform.getString());
			assertTrue(GWDPFreedom_Mobile.vWD_gsDeviceAndroidID.getString().startsWith("AND"));
			assertEquals("edtSignature", GWDPFreedom_Mobile.vWD_garClonedControls.get(1).get(1).getString());
			assertEquals("1-0", GWDPFreedom_Mobile.vWD_gsCommsVersion.getString());
			assertTrue(GWDPFreedom_Mobile.getInstance().mWD_wMainWindowAndroid.isOuverte());
		}
		finally
		{
			lanceur.pause().stop().destroy();
		}
		assertTrue(GWDPFreedom_Mobile.vWD_gbWindowClosing.getBoolean());
		assertTrue(lanceur.get().isFinishing());
	}
}
