/*
 * Stand-in for the runtime's error exception (fr.pcsoft.wdjava.core.erreur.WDException): what a
 * runtime function throws when it fails, caught by the generated code's try/catch blocks.
 * ExceptionInfo reads the last one of the current thread.
 */
package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;

public class WDException extends RuntimeException
{
	private static final ThreadLocal<WDException> derniere = new ThreadLocal<>();
	/** The procedure that was running when it was raised. */
	private final String procedure = WDCollProcAndroid.getProcedureCourante();

	public WDException(String message)
	{
		super(message);
		derniere.set(this);
	}

	public WDException(String message, Throwable cause)
	{
		super(message, cause);
		derniere.set(this);
	}

	public String getProcedure()
	{
		return procedure;
	}

	/** The last exception raised on this thread, or null. */
	public static WDException getDerniere()
	{
		return derniere.get();
	}

	/** Ends the handling of the current exception. */
	public static void reset()
	{
		derniere.remove();
	}
}
