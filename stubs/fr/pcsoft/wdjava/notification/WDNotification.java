/*
 * Stand-in for the runtime's Notification type (fr.pcsoft.wdjava.notification.WDNotification),
 * written for this project from the generated code's calls and the source language's documented
 * behaviour: the properties of a status-bar notification, shown through Android's
 * NotificationManager.
 */
package fr.pcsoft.wdjava.notification;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDProjet;

public class WDNotification extends WDObjet
{
	/** ..Sound value asking for the device's default notification sound. */
	private static final String SON_DEFAUT = "*SON_NOTIF_DEFAUT*";
	private static final String CANAL = "notifications";
	private static final AtomicInteger dernierId = new AtomicInteger();

	private String titre = "", message = "", son = "";
	private boolean activeApplication, vibration;
	/** The id Android shows it under once added, 0 before. */
	private int id;

	/**
	 * ..Title, ..Message, ..ActivateApplication (a tap opens the app), ..Vibration, ..Sound (a
	 * file, "" for none, or the default sound); ..ActionClick (a procedure run on a tap) is only
	 * ever cleared by the code.
	 */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_TITRE: titre = valeur.getString(); break;
			case PROP_MESSAGE: message = valeur.getString(); break;
			case PROP_ACTIVEAPPLICATION: activeApplication = valeur.getBoolean(); break;
			case PROP_VIBRATION: vibration = valeur.getBoolean(); break;
			case PROP_SON: son = valeur.getString(); break;
			case PROP_ACTIONCLIC: break;
			default: super.setProp(propriete, valeur);
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDNotification n = valeur.checkType(WDNotification.class);
		titre = n.titre;
		message = n.message;
		son = n.son;
		activeApplication = n.activeApplication;
		vibration = n.vibration;
		id = n.id;
	}

	/** Shows (or updates) the notification. */
	public void afficher()
	{
		Context contexte = WDCollProcAndroid.getApplicationContext();
		NotificationManager gestionnaire = contexte.getSystemService(NotificationManager.class);
		gestionnaire.createNotificationChannel(new NotificationChannel(CANAL, "Notifications",
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder notification = new Notification.Builder(contexte, CANAL)
				.setSmallIcon(WDProjet.getProjetCourant().getIdIconeApplication())
				.setContentTitle(titre).setContentText(message);
		if (vibration)
			notification.setDefaults(Notification.DEFAULT_VIBRATE);
		if (son.equals(SON_DEFAUT))
			notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		else if (!son.isEmpty())
			notification.setSound(Uri.fromFile(new File(son)));
		if (activeApplication)
			notification.setContentIntent(PendingIntent.getActivity(contexte, 0,
					contexte.getPackageManager().getLaunchIntentForPackage(contexte.getPackageName()),
					PendingIntent.FLAG_IMMUTABLE));
		if (id == 0)
			id = dernierId.incrementAndGet();
		gestionnaire.notify(id, notification.build());
	}

	/** Removes it from the status bar. */
	public void retirer()
	{
		if (id != 0)
			WDCollProcAndroid.getApplicationContext().getSystemService(NotificationManager.class).cancel(id);
	}
}
