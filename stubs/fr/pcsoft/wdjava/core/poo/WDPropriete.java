/*
 * Stand-in for the runtime's class property descriptor (fr.pcsoft.wdjava.core.poo.WDPropriete):
 * the project's class declares no property, so none is ever made.
 */
package fr.pcsoft.wdjava.core.poo;

public class WDPropriete
{
}
