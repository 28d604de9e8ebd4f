/*
 * Stand-in for the runtime's edit control: its value is the text the user types.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

public class WDChampSaisie extends WDChamp
{
}
