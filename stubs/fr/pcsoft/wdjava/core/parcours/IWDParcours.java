/*
 * Stand-in for the runtime's FOR ALL loop (fr.pcsoft.wdjava.core.parcours.IWDParcours):
 * while (p.testParcours()) { ... p.getVariableParcours() ... } p.finParcours();
 */
package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

public interface IWDParcours
{
	/** Moves to the next element; false when there is none left. */
	boolean testParcours();

	/** The loop variable, holding the current element. */
	WDObjet getVariableParcours();

	void finParcours();
}
