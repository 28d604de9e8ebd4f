/*
 * Stand-in for the runtime's access to the calling context (fr.pcsoft.wdjava.core.context.WDAppelContexte).
 */
package fr.pcsoft.wdjava.core.context;

public class WDAppelContexte
{
	private static final WDContexte contexte = new WDContexte();

	public static WDContexte getContexte()
	{
		return contexte;
	}
}
