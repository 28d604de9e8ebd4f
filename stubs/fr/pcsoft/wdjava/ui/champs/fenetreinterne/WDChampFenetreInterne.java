/*
 * Stand-in for the runtime's internal-window control: the place on a window's plane where an
 * internal window shows.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

public class WDChampFenetreInterne extends WDChamp
{
	private volatile WDFenetreInterne source;

	/** ChangeSourceInternalWindow: shows that internal window here, opening it first if needed. */
	public void changerSource(WDFenetreInterne fenetre)
	{
		if (!fenetre.isOuverte())
			fenetre.ouvrir();
		source = fenetre;
	}

	public WDFenetreInterne getSource()
	{
		return source;
	}
}
