/*
 * Gives the app's procedure code direct access to Android services: battery charge and charger
 * state, GPS and ringer state, runtime permission checks and requests, and hand-off to Google
 * Maps, Waze, the Play Store or the app's settings screen. The Android helpers are all static and
 * use the application context inherited from the collection base class, so callers need no
 * instance. The single eager instance serves the framework's init and term calls and the procedure
 * frame opened by fWD_navGoogleExists. Navigation and settings methods launch activities from that
 * application context, which is why each of their intents carries FLAG_ACTIVITY_NEW_TASK. Each
 * Set...Permission method calls its Check... partner first and prompts only when it returns false.
 */
package co.uk.belrator.freedom_mobile.wdgen;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

class GWDCPJava extends WDCollProcAndroid
{
	@Override
	public WDProjet getProjet()
	{
		return GWDPFreedom_Mobile.getInstance();
	}
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPFreedom_Mobile.getInstance();
	}
	/**
	 * Created eagerly when the class loads; init, term and fWD_navGoogleExists all go through this
	 * one instance.
	 */
	private static final GWDCPJava ms_instance = new GWDCPJava();
	public static final GWDCPJava getInstance()
	{
		return ms_instance;
	}
	/**
	 * Opens and then closes the declaration phase for this collection; the two calls stay paired
	 * and in this order, as term does for the termination phase.
	 */
	public static void init()
	{
		ms_instance.initDeclarationCollection();
		finDeclarationCollection();
	}
	public static void term()
	{
		ms_instance.initTerminaisonCollection();
		finTerminaisonCollection();
	}
	/**
	 * Reads the sticky battery broadcast, which registerReceiver returns directly when given a
	 * null receiver, so nothing stays registered. Returns the charge as a percentage string: level
	 * 45 with scale 100 gives "45.0". If either extra is missing or the scale is zero, the result
	 * stays "-1.0".
	 */
	public static  String BatteryLevel( ) {
		int scale = -1;
		int level = -1;
		double percentage = -1;
		Context context = getApplicationContext();
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level >= 0 && scale > 0) {
			// The cast to double keeps integer division from turning every partial charge into 0:
			// 45/200 becomes 0.225 and then 22.5.
			percentage = (level / (double) scale * 100.0);
		}
		return Double.toString(percentage);
	}
	/**
	 * Uses the same sticky battery intent as BatteryLevel. Only AC and USB count as plugged in;
	 * any other EXTRA_PLUGGED value, including -1 when the extra is absent, gives false.
	 */
	public static  boolean ACstatus( ) {
		int status = -1;
		Context context = getApplicationContext();
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		//0 = unplugged, 1 = power, 2 = usb
		return status == BatteryManager.BATTERY_PLUGGED_AC
				|| status == BatteryManager.BATTERY_PLUGGED_USB;
	
	}
	/**
	 * Starts turn-by-turn navigation in Google Maps and returns true on every path, so the result
	 * does not tell whether anything opened. With Param "q" and Dest "51.5,-0.12" it builds
	 * google.navigation:q=51.5,-0.12; an empty Param opens free-drive mode instead. If Maps is
	 * absent, the catch below sends the user to its Play Store page.
	 */
	public static  boolean NavGoogle(String Param, String Dest ) {
		Context context = getApplicationContext();
		String navprotocal;
		Uri uri;
		
		try {
			PackageManager pm = context.getPackageManager();
			// Serves only as an installed check: it throws NameNotFoundException when Maps is
			// missing, which jumps to the catch before any intent is built.
			pm.getApplicationInfo("com.google.android.apps.maps", 0);
			Intent nav = new Intent();
			if (!"".equals(Param)) {
				navprotocal = "google.navigation:" + Param + "=" + Dest;
				nav.setAction(Intent.ACTION_VIEW);
				// Needed because the activity is started from the application context rather than
				// from an activity.
				nav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				nav.setData(Uri.parse(navprotocal));
			}
			else
			{
				
				nav.setAction(Intent.ACTION_VIEW);
				nav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				uri = Uri.parse("google.navigation:///?fd=true");
	 			nav.setData(uri);
			}
			context.startActivity(nav);
		} catch (PackageManager.NameNotFoundException e ) {
			// Google Maps missing: offer it in the Play Store when available
			try{
			PackageManager pm = context.getPackageManager();
			// Throws when the Play Store is absent, in which case the inner catch drops the
			// request and nothing is shown.
			ApplicationInfo ai = pm.getApplicationInfo("com.android.vending", 0);
			if (ai != null) {
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
			market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(market);
			}
			}
			catch (PackageManager.NameNotFoundException x ){}
		}
		return true;
	}
	/**
	 * Runs inside the framework's procedure frame named NavGoogleExists; the finally closes that
	 * frame even if building the result throws. It returns true unconditionally and does not look
	 * for Maps.
	 */
	public static  WDObjet fWD_navGoogleExists( ) {
		ms_instance.initExecProcGlobale("NavGoogleExists");
		try {
			return new WDBooleen( true );
		} finally {
			finExecProcGlobale();
		}
	}
	
	/**
	 * Reports whether this app has a task, synchronized on the class. The release string is cut to
	 * its first major.minor pair before parsing: "4.4.2" becomes 4.4 and takes the getRunningTasks
	 * branch, while "5.1.1" becomes 5.1 and uses getAppTasks.
	 */
	public static synchronized  boolean isServiceWork( ) {
    	double version = Double.parseDouble(Build.VERSION.RELEASE.replaceAll("(\\d+[.]\\d+)(.*)", "$1"));
    	boolean resultat = false;
    	ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if(version >= 5)
        {
        	// From Android 5 on only this app's own tasks are listed
        	resultat = manager.getAppTasks().size() > 0;
        }
        else
        {
        	// Integer.MAX_VALUE asks for every running task; the loop stops at the first one whose
        	// base activity belongs to this app's package.
        	List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo info : taskInfo){
                if (info.baseActivity.getPackageName().equals("co.uk.belrator.freedom_mobile")){
                        resultat = true;
                        break;
                }
            }
        }
        return resultat;
    }                
	/**
	 * Reports only whether the GPS provider is switched on in system settings, not whether a
	 * location fix is available.
	 */
	public static  boolean CheckGPSon( ) {
		LocationManager locationManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
			
	}
	/**
	 * True when WRITE_EXTERNAL_STORAGE is granted at run time; LogToGeneralFile skips writing when
	 * this returns false.
	 */
	public static  boolean CheckStoragePermission( ) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		} else
			// Granted at install time before Android 6
			return true;
			
	}
	/**
	 * Prompts from the current activity only while the permission is still missing; request code 0
	 * is what that activity's permission-result callback receives. The call returns at once,
	 * before the user answers.
	 */
	public static  void SetStoragePermission( ) {
		if (!CheckStoragePermission()){
		ActivityCompat.requestPermissions(getActiviteEnCours(),                 
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
				0);}
			
	}	
	/**
	 * True from API level 26 (Android 8.0) upwards.
	 */
	public static  boolean CheckAndroidVersion8plus( ){
			return  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
	
		
	}
	/**
	 * Opens this app's details screen in system settings, where the user can change its
	 * permissions by hand.
	 */
	public static  void OpenUpAppPermissionSettings( ) {

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getApplicationContext().getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
			
	}
	/**
	 * Same pattern as CheckStoragePermission, applied to ACCESS_FINE_LOCATION.
	 */
	public static  boolean CheckLocationPermission( ) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		} else
			// Granted at install time before Android 6
			return true;
			
	}
	/**
	 * Mirrors SetStoragePermission for fine location and reuses request code 0, so a result
	 * callback cannot tell the two requests apart by code alone.
	 */
	public static  void SetLocationPermission( ) {
		if (!CheckLocationPermission()){
		ActivityCompat.requestPermissions(getActiviteEnCours(),                 
	               new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 
	                0);}
				
	}	
	/**
	 * True only for silent mode; vibrate mode counts as not muted.
	 */
	public static  boolean CheckPhoneMuted( ) {
		AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
				
	}
	public static  void NavWaze(String LatLongWord, String LatLong ) {
		Context context = getApplicationContext();
		String navprotocal;
		Uri uri;
		if (isAppInstalledOrNot("com.waze")){
		navprotocal = "https://waze.com/ul?" + LatLongWord + "=" + LatLong + "&navigate=yes";
		Intent nav = new Intent();
		   nav.setAction(Intent.ACTION_VIEW);
		   nav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   uri =  Uri.parse(navprotocal);
		   nav.setData(uri);
		   context.startActivity(nav);}
		else {
			Intent market = new Intent();
			market.setAction(Intent.ACTION_VIEW);
			market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    market.setData( Uri.parse("market://details?id=com.waze"));
		    context.startActivity(market);}
	}
	/**
	 * Takes a package name despite the parameter name; returns true when the package manager finds
	 * it and false when it throws NameNotFoundException.
	 */
	public static  boolean isAppInstalledOrNot(String uri) {
	      PackageManager pm = getApplicationContext().getPackageManager();
	      boolean app_installed = false;
	      try {
	         pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	         app_installed = true;
	      }
	      catch (PackageManager.NameNotFoundException e) {
	         app_installed = false;
	      }
	      return app_installed;
	   }
	/**
	 * Name under which the framework knows this collection.
	 */
	@Override
	protected String getNomCollection()
	{
		return "Java";
	}
}
