/*
 * Stand-in for the runtime's unallocated-variable placeholder (fr.pcsoft.wdjava.core.WDVarNonAllouee):
 * the value every global holds before project init gives it a real object.
 */
package fr.pcsoft.wdjava.core;

public class WDVarNonAllouee extends WDObjet
{
	public static final WDVarNonAllouee ref = new WDVarNonAllouee();

	@Override
	public boolean isNull()
	{
		return true;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		throw new IllegalStateException("variable not allocated");
	}
}
