package fr.pcsoft.wdjava.k;

/**
 * Thrown by m.b() when the power state cannot be read.
 */
public class g extends Exception
{
	/**
	 * Only the message is kept; no cause is chained to it.
	 */
	public g(String message)
	{
		super(message);
	}
}
