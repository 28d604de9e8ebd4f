/*
 * Stand-in for the runtime's automatic-procedure timer (fr.pcsoft.wdjava.core.application.executor.WDProcExecutorTimer):
 * runs a procedure's generated "<name>_autoWX" method again and again on a timer thread.
 */
package fr.pcsoft.wdjava.core.application.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;

public class WDProcExecutorTimer
{
	private static final WDProcExecutorTimer instance = new WDProcExecutorTimer();
	private ScheduledExecutorService executeur;
	private volatile Thread thread;

	public static WDProcExecutorTimer getInstance()
	{
		return instance;
	}

	/**
	 * Runs nom + "_autoWX" every intervalle ms (the project passes 200L, which its comment calls
	 * 200 ms), each run after the previous one ends. The other numbers are generator settings not
	 * known here.
	 */
	public synchronized void initExecAutoProcedure_GEN(String nom, int mode, long intervalle, int delai, int option)
	{
		if (executeur == null)
			executeur = Executors.newSingleThreadScheduledExecutor(r -> {
				thread = new Thread(r, "timer");
				thread.setDaemon(true);
				return thread;
			});
		executeur.scheduleWithFixedDelay(() -> {
			try
			{
				WDCollProcAndroid.appelerProcedure(nom + "_autoWX");
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}, intervalle, intervalle, TimeUnit.MILLISECONDS);
	}

	/** Stops every timer and waits for a run in progress to end. */
	public synchronized void arreter()
	{
		if (executeur == null)
			return;
		executeur.shutdownNow();
		if (Thread.currentThread() != thread)
			try
			{
				executeur.awaitTermination(10, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		executeur = null;
	}
}
