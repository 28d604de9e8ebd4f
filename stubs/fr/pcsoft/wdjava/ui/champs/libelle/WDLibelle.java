/*
 * Stand-in for the runtime's static control: text the program shows, the user cannot type in it.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

public class WDLibelle extends WDChamp
{
}
