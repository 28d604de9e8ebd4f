/*
 * Stand-in for the runtime's frame factory (fr.pcsoft.wdjava.ui.cadre.WDCadreFactory): a frame
 * (border and background) kept as the generated code describes it. Nothing draws it.
 */
package fr.pcsoft.wdjava.ui.cadre;

public class WDCadreFactory
{
	public static final class Cadre
	{
		public final int type;
		public final Object[] parametres;

		Cadre(int type, Object... parametres)
		{
			this.type = type;
			this.parametres = parametres;
		}
	}

	public static Cadre creerCadre_GEN(int type, int couleur1, int couleur2, int couleur3, double taille1, double taille2, int option1, int option2)
	{
		return new Cadre(type, couleur1, couleur2, couleur3, taille1, taille2, option1, option2);
	}
}
