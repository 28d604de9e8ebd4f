/*
 * Stand-in for the runtime's Android API level names (fr.pcsoft.wdjava.core.a.a).
 */
package fr.pcsoft.wdjava.core.a;

public class a
{
	public static final int MARSHMALLOW = 23;
}
