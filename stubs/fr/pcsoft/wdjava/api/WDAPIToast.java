/*
 * Stand-in for the runtime's toast function (fr.pcsoft.wdjava.api.WDAPIToast), written for this
 * project from the generated code's calls and the source language's documented behaviour.
 */
package fr.pcsoft.wdjava.api;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;

public class WDAPIToast
{
	/**
	 * ToastDisplay(message, duration 0 short / 1 long, vertical position, horizontal position),
	 * shown from the main thread. The code asks for the top (0), centred (1); other positions keep
	 * Android's default.
	 */
	public static void toastAffiche(String message, int duree, int vertical, int horizontal)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			Toast toast = Toast.makeText(WDCollProcAndroid.getApplicationContext(), message,
					duree == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			if (vertical == 0 && horizontal == 1)
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		});
	}
}
