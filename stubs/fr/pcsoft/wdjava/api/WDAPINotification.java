/*
 * Stand-in for the runtime's notification functions (fr.pcsoft.wdjava.api.WDAPINotification),
 * written for this project from the generated code's calls and the source language's documented
 * behaviour: NotifAdd and NotifDelete.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.notification.WDNotification;

public class WDAPINotification
{
	/** NotifAdd: shows the notification (a Notification instance) in the status bar. */
	public static void notifAjoute(WDObjet notification)
	{
		notification.checkType(WDNotification.class).afficher();
	}

	/** NotifDelete: removes it. */
	public static void notifSupprime(WDObjet notification)
	{
		notification.checkType(WDNotification.class).retirer();
	}
}
