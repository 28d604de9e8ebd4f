/*
 * Stand-in for the runtime's parameter handling (fr.pcsoft.wdjava.core.application.WDParametre):
 * a procedure's parameter is the caller's variable when its type fits the declared one (so the
 * procedure can write back into it), a converted copy when it does not, and a new empty value
 * when it was left out.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

public final class WDParametre
{
	/** Type codes of the declared parameter types. */
	public static final int BOOLEEN = 1, ENTIER = 8, REEL = 12, CHAINE = 19, BUFFER = 30;

	private WDParametre()
	{
	}

	public static WDObjet traiterParametre(WDObjet parametre, int rang, boolean local, int type)
	{
		WDObjet valeur = creer(type);
		if (parametre == null || parametre.isNull())
			return valeur;
		if (valeur.getClass().isInstance(parametre) || (type == CHAINE && parametre instanceof WDChaine && !(parametre instanceof WDBuffer)))
			return parametre;
		valeur.setValeur(parametre);
		return valeur;
	}

	public static WDObjet traiterParametreTableau(WDObjet parametre, int rang, boolean local, int[] dimensions, int type, Object options)
	{
		if (parametre == null || parametre.isNull())
			return new WDTableauSimple(dimensions.length, dimensions, 0, type);
		return parametre;
	}

	private static WDObjet creer(int type)
	{
		switch (type)
		{
			case BOOLEEN: return new WDBooleen();
			case ENTIER: return new WDEntier4();
			case REEL: return new WDReel();
			case BUFFER: return new WDBuffer();
			case CHAINE: return new WDChaineA();
			default: throw new IllegalArgumentException("parameter type " + type);
		}
	}
}
