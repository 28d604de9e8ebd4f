/*
 * Stand-in for the runtime's screen metrics names (fr.pcsoft.wdjava.core.application.EWDInfoPlateforme).
 */
package fr.pcsoft.wdjava.core.application;

public enum EWDInfoPlateforme
{
	HAUTEUR_ECRAN, LARGEUR_ECRAN, HAUTEUR_BARRE_SYSTEME, HAUTEUR_BARRE_TITRE, HAUTEUR_BARRE_BAS, DPI_ECRAN, HAUTEUR_ACTION_BAR
}
