/*
 * Stand-in for the runtime's internal window (fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne):
 * a window shown inside an internal-window control of another window.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public abstract class WDFenetreInterne extends WDFenetre
{
	/** The internal window itself, for the controls it holds. */
	public WDFenetreInterne getWDFenetreInterneThis()
	{
		return this;
	}
}
