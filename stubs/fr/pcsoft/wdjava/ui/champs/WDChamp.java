/*
 * Stand-in for the runtime's control base (the common base of windows, multiline zones, buttons,
 * edit and static fields). Nothing is drawn: a control holds its name, plane, caption,
 * visibility and value, and fires its events when the launcher or a test acts on it.
 * The appearance setters the generated code calls are accepted and dropped.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

public abstract class WDChamp extends WDObjet implements Cloneable
{
	/** A font as the generated code describes it. */
	public static final class Police
	{
		public final String nom;
		public final double taille;
		public final int style;

		Police(String nom, double taille, int style)
		{
			this.nom = nom;
			this.taille = taille;
			this.style = style;
		}
	}

	private volatile String nom = "";
	private volatile String libelle = "";
	private volatile String valeur = "";
	private volatile int plan;
	private volatile boolean visible = true;
	private volatile WDFenetre fenetre;

	// ---- what the generated code sets ------------------------------------------------------

	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public String getNom()
	{
		return nom;
	}

	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}

	public String getLibelle()
	{
		return libelle;
	}

	/** The plane the control shows on; 0 = every plane. */
	public void setPlan(int plan)
	{
		this.plan = plan;
	}

	public void setVisibleInitial(boolean visible)
	{
		this.visible = visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	/** The window (or internal window) holding the control. */
	public void setFenetreInterne(WDFenetreInterne fenetre)
	{
		this.fenetre = fenetre;
	}

	public void setFenetre(WDFenetre fenetre)
	{
		this.fenetre = fenetre;
	}

	public WDFenetre getFenetre()
	{
		return fenetre;
	}

	/** True when the control shows on that plane of its window. */
	public boolean isSurPlan(int planFenetre)
	{
		return plan == 0 || plan == planFenetre;
	}

	public Police creerPolice_GEN(String nom, double taille, int style)
	{
		return new Police(nom, taille, style);
	}

	public void initialiserObjet()
	{
	}

	public void terminerInitialisation()
	{
	}

	/** Switches on the listeners of the events the control's code handles. */
	public void activerEcoute()
	{
	}

	// appearance and behaviour nothing here uses
	public void setQuid(long quid) {}
	public void setChecksum(String checksum) {}
	public void setType(int type) {}
	public void setBulle(String bulle) {}
	public void setMenuContextuelSysteme() {}
	public void setCurseurSouris(int curseur) {}
	public void setNote(String note, String noteVocale) {}
	public void setNavigable(boolean navigable) {}
	public void setEtatInitial(int etat) {}
	public void setPositionInitiale(int x, int y) {}
	public void setTailleInitiale(int largeur, int hauteur) {}
	public void setTailleMin(int largeur, int hauteur) {}
	public void setTailleMax(int largeur, int hauteur) {}
	public void setNumTab(int numTab) {}
	public void setAltitude(int altitude) {}
	public void setAncrageInitial(int type, int x, int y, int largeur, int hauteur, int options) {}
	public void setTauxParallaxe(int x, int y) {}
	public void setPresenceLibelle(boolean presence) {}
	public void setCouleurFond(int couleur) {}

	// ---- value -------------------------------------------------------------------------------

	@Override
	public boolean isChaine()
	{
		return true;
	}

	@Override
	public String getString()
	{
		return valeur;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaineA(getString());
	}

	@Override
	public void setValeur(WDObjet v)
	{
		valeur = v.getString();
	}

	/** ..Plane of a control moves it to another plane. */
	@Override
	public void setProp(EWDPropriete propriete, WDObjet v)
	{
		if (propriete == EWDPropriete.PROP_PLAN)
			setPlan(v.getInt());
		else
			super.setProp(propriete, v);
	}

	/** ControlClone: a copy of the control under a new name, in the same window, empty. */
	public WDChamp cloner(String nouveauNom)
	{
		try
		{
			WDChamp copie = (WDChamp) clone();
			copie.nom = nouveauNom;
			copie.valeur = "";
			fenetre.ajouter(nouveauNom, copie);
			return copie;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Puts the input focus on the control. */
	public void prendreFocus()
	{
		fenetre.setChampFocus(this);
	}

	/** Runs an event of the control with the control as MySelf. */
	protected void declencher(Runnable evenement)
	{
		WDContexte.executer(this, evenement);
	}
}
