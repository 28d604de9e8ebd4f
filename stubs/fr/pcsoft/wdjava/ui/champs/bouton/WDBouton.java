/*
 * Stand-in for the runtime's button (fr.pcsoft.wdjava.ui.champs.bouton.WDBouton): its value is its
 * caption; a tap fires its click event.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

public class WDBouton extends WDChamp
{
	private boolean ecouteClic;

	protected void activerEcouteurClic()
	{
		ecouteClic = true;
	}

	/** The click event; the button's code fills it in. */
	public void clic()
	{
	}

	/** The user taps the button. */
	public void cliquer()
	{
		if (ecouteClic)
			declencher(this::clic);
	}

	@Override
	public String getString()
	{
		return getLibelle();
	}

	@Override
	public void setValeur(WDObjet v)
	{
		setLibelle(v.getString());
	}

	// appearance nothing here uses
	public void setImageEtat(int etat) {}
	public void setImageFondEtat(int etat) {}
	public void setLettreAppel(int lettre) {}
	public void setTypeBouton(int type) {}
	public void setTypeActionPredefinie(int type) {}
	public void setBoutonOnOff(boolean onOff) {}
	public void setLibelleVAlign(int align) {}
	public void setLibelleHAlign(int align) {}
	public void setImage(String image, int mode, int etats, int options, Object a, Object b, Object c) {}
	public void setImageFond(String image, int etats, int mode, int options, int bords) {}
	public void setStyleLibelleRepos(int couleur, Object police, int options, int couleurOmbre) {}
	public void setStyleLibelleSurvol(int couleur, Object police, int options, int couleurOmbre) {}
	public void setStyleLibelleEnfonce(int couleur, Object police, int options, int couleurOmbre) {}
	public void setCadreRepos(Object cadre) {}
	public void setCadreSurvol(Object cadre) {}
	public void setCadreEnfonce(Object cadre) {}
}
