/*
 * Stand-in for the runtime's mouse-position functions (fr.pcsoft.wdjava.api.WDAPISouris), written
 * for this project from the window's calls and the source language's documented behaviour:
 * MouseXPos and MouseYPos give where the finger is in the control whose event runs, as that
 * control sets it.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPISouris
{
	private static volatile int x, y;

	/** Where the finger is now, in pixels from the control's top left corner. */
	public static void setPosition(int px, int py)
	{
		x = px;
		y = py;
	}

	/** MouseXPos */
	public static WDObjet sourisPosX()
	{
		return new WDEntier4(x);
	}

	/** MouseYPos */
	public static WDObjet sourisPosY()
	{
		return new WDEntier4(y);
	}
}
