/*
 * Stand-in for the runtime's "no value" result (fr.pcsoft.wdjava.core.types.WDVoid): what a
 * procedure returns when it returns nothing; it reads as an empty value.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDVoid extends WDObjet
{
	private final String procedure;

	/** procedure: the name of the procedure that returned no value. */
	public WDVoid(String procedure)
	{
		this.procedure = procedure;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		throw new UnsupportedOperationException("the result of " + procedure + " cannot be assigned");
	}
}
