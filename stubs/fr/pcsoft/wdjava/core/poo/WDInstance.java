/*
 * Stand-in for the runtime's object holder (fr.pcsoft.wdjava.core.poo.WDInstance): a variable that
 * holds an object (a class instance, a geo-position, a notification). Properties, assignment and
 * checkType go to the object it holds.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

public class WDInstance extends WDObjet
{
	private WDObjet objet;

	public WDInstance(WDObjet objet)
	{
		this.objet = objet;
	}

	/** VariableReset: a new object of the same class in place of the old one. */
	public void reinitialiser()
	{
		try
		{
			java.lang.reflect.Constructor<? extends WDObjet> c = objet.getClass().getDeclaredConstructor();
			c.setAccessible(true);
			objet = c.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot reset " + objet.getClass().getName(), e);
		}
	}

	@Override
	public <T> T checkType(Class<T> classe)
	{
		return classe.cast(objet);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return objet.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		objet.setProp(propriete, valeur);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		objet.setValeur(valeur instanceof WDInstance ? ((WDInstance) valeur).objet : valeur);
	}

	@Override
	public String getString()
	{
		return objet.getString();
	}
}
