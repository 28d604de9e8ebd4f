/*
 * A broadcast receiver that, on either of two decoded actions, reapplies the keep-awake setting
 * that matches the current charging state through m.
 */
package fr.pcsoft.wdjava.k;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class e extends BroadcastReceiver {

  /**
   * Both action names are decoded once, when the class loads. Because z interns the result,
   * onReceive compares them by reference.
   */
  private static final String[] z = {z(z("")), z(z(""))};

  // Decodes an obfuscated string with a rolling XOR key
private static String z(char[] chars) {
    int len = chars.length;
    for(int i = 0 ; len > i ; ++i) {
      switch(i % 5) {
                          case 0: chars[i] ^= '\u001d';
                              break;
              case 1: chars[i] ^= '\n';
                              break;
                                                         case 2: chars[i] ^= 'E';
                              break;
                      case 3: chars[i] ^= 's';
                              break;
                              default: chars[i] ^= 'C';
      }
    }
    return new String(chars).intern();
  }

  private static char[] z(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'C';
    }
    return chars;
  }

@Override
public void onReceive(Context context, Intent intent) {
	// Any other action is ignored. On a match, m.f is applied when m.a(context) reports charging,
	// and m.a_2 otherwise.
	if(intent.getAction() == z[0] || intent.getAction() == z[1]) {
		m.a(m.a(context)?m.f:m.a_2);
	}
}

}
