/*
 * Stores two keep-awake settings, f for while charging and a_2 for while not, and applies
 * whichever one fits the current battery state to each window that the application object's B()
 * yields. a(boolean, int) updates these settings. It keeps the receiver e registered only while
 * the two settings differ, so that a change in charging state can switch between them, and it
 * removes the receiver when they match. The battery helpers read the sticky intent returned by
 * registering a null receiver, and b() turns that intent's level and scale extras into a
 * percentage.
 */
package fr.pcsoft.wdjava.k;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import fr.pcsoft.wdjava.core.application.r;
import fr.pcsoft.wdjava.core.utils.mb;
import fr.pcsoft.wdjava.ui.activite.b;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.y;

import java.util.Iterator;

public class m {

  private static final String[] z = {z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z(""))};

  // Decodes an obfuscated string with a rolling XOR key
private static String z(char[] chars) {
    int len = chars.length;
    for(int i = 0 ; len > i ; ++i) {
      switch(i % 5) {
                          case 0: chars[i] ^= 'c';
                              break;
              case 1: chars[i] ^= 'Z';
                              break;
                                                         case 2: chars[i] ^= '\u0013';
                              break;
                      case 3: chars[i] ^= 'N';
                              break;
                              default: chars[i] ^= '>';
      }
    }
    return new String(chars).intern();
  }

  private static char[] z(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '>';
    }
    return chars;
  }
  private final static int b_2 = 1;
  private final static int g = 2;
  
  public final static int h = 1;
  
  public final static int i = 2;

  public final static int d = 3;

  public final static int e = 4;

  /**
   * The setting used while the device is not charging. a(boolean, int) and e both read it.
   */
  static boolean a_2 = true;
  /**
   * The setting used while the device is charging.
   */
  static boolean f = true;
  
  /**
   * Holds the registered e receiver, or null when none is registered. b and c check it so the
   * receiver is registered at most once and unregistered only when present.
   */
  private static BroadcastReceiver c;

  static final void a(boolean keepAwake) {
    r currentApplication = r.qb();
    // Does nothing when the value already equals the application object's mb(). Otherwise it goes
    // to every window from B() and then to c(...).
    if (keepAwake != currentApplication.mb()) {
      Iterator<y> iterator = currentApplication.B();
      while (iterator.hasNext()) {
        ((WDFenetre)iterator.next()).setVeilleActive(keepAwake);
      }
      currentApplication.c(keepAwake);
    }
  }

  public final static void a(boolean enabled, int flag) {
    // flag is a bit mask: bit 2 updates f, bit 1 updates a_2, and 3 updates both. Example: with
    // both settings true, a(false, 2) sets f to false, applies f if charging or a_2 if not, and
    // then registers the receiver because f != a_2.
    if ((flag & 2) > 0) {
      f = enabled;
    }
    if ((flag & 1) > 0) {
      a_2 = enabled;
    }
    Context context = b.a().getApplicationContext();
    a((a(context)?f:a_2));
    // A receiver is only needed while the two settings differ
    if (f != a_2) {
      b(context);
    } else {
      c(context);
    }
  }

  public final static boolean a() {
    // True only when the plugged extra equals BATTERY_PLUGGED_AC. Other sources, and an absent
    // extra (default -1), give false.
    return r.qb().R().registerReceiver(null, new IntentFilter(z[0]))
        .getIntExtra(z[1], -1) == BatteryManager.BATTERY_PLUGGED_AC;
  }

  @TargetApi(23)
  public static boolean a(Context context) {
    // From API 23 the answer is BatteryManager.isCharging, or false if the service is unavailable.
    // Older versions read the status extra instead.
    if (mb.a(fr.pcsoft.wdjava.core.a.a.MARSHMALLOW)){
      BatteryManager bm = context.getSystemService(BatteryManager.class);
      return bm != null ? bm.isCharging() : false;
    }
    boolean isChargeable = false;
    Intent battery = context.registerReceiver(null, new IntentFilter(z[0]));
    int status = battery.getIntExtra(z[1], -1);
    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
      status = battery.getIntExtra(z[1], 1);
      isChargeable = (!(status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING));
    } else {
      // When the status is not CHARGING, only the value 1 counts as true.
      isChargeable = (status == 1);
    }
    return isChargeable;
  }

  public final static int b() throws g
  {
      Intent batteryIntent = r.qb().R().registerReceiver(null, new IntentFilter(z[0]));
      int level = batteryIntent.getIntExtra(z[3], -1);
      int scale = batteryIntent.getIntExtra(z[2], -1);
      // Rejects a negative level or a scale of zero or less, which includes absent extras. This
      // also prevents division by zero.
      if(level<0 || scale<=0)
      {
          throw new g("");
      }
      // Rounds up. For example, level 1 of scale 3 is 33.3 and gives 34, and level 50 of scale 100
      // gives 50.
      return (int) Math.ceil( ((float)level / scale) * 100.0f);
  }

  private final static void b(Context context) {
    if (c == null) {
      c = new e();
      // One receiver instance is registered for both filters, so a single unregister in c removes
      // it from both.
      context.registerReceiver(c, new IntentFilter(z[5]));
      context.registerReceiver(c, new IntentFilter(z[4]));
    }
  }

  private final static void c(Context context) {
    if (c != null) {
      context.unregisterReceiver(c);
      // Clearing the field lets a later call to b register a new receiver.
      c = null;
    }
  }

}
