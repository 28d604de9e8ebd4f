/*
 * Stand-in for the runtime's open-window handle type (fr.pcsoft.wdjava.ui.champs.fenetre.y).
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

public interface y
{
}
