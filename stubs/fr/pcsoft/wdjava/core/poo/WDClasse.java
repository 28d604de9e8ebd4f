/*
 * Stand-in for the runtime's class base (fr.pcsoft.wdjava.core.poo.WDClasse): a generated class
 * (GWDCoXML) extends it and lists its members by name and by position.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;

public abstract class WDClasse extends WDObjet
{
	/** One member, as getMembreByIndex describes it. */
	public static class Membre
	{
		public WDObjet m_refMembre;
		public String m_strNomMembre;
		public boolean m_bStatique;
		public String m_strNomMembreWL;
		public boolean m_bSerialisable;
		public String m_strNomSerialisation;
		public String m_strMapping;
	}

	public abstract WDProjet getProjet();

	public abstract IWDEnsembleElement getEnsemble();

	public abstract int getModeContexteHF();

	protected static void initDeclarationClasse(String nom)
	{
	}

	protected static void finDeclarationClasse()
	{
	}

	protected void initExecConstructeurClasse()
	{
	}

	protected void finExecConstructeurClasse()
	{
	}

	protected void initExecMethodeClasse(String nom)
	{
	}

	protected void finExecMethodeClasse()
	{
	}

	protected void destructeur()
	{
	}

	/** The member of that (lower-case) name; the base class has none. */
	protected WDObjet getMembreByName(String nom)
	{
		return null;
	}

	/** Describes the member at that position; false past the last. */
	protected boolean getMembreByIndex(int position, Membre membre)
	{
		return false;
	}

	protected WDPropriete getProprieteByName(String nom)
	{
		return null;
	}

	protected WDPropriete getProprieteByIndex(int position)
	{
		return null;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		throw new UnsupportedOperationException("the project never assigns one object to another");
	}
}
