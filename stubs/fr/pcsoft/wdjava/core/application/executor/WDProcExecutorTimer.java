/*
 * Stand-in for the runtime's automatic-procedure timer (fr.pcsoft.wdjava.core.application.executor.WDProcExecutorTimer):
 * runs a procedure's generated "<name>_autoWX" method again and again. As timers of the source
 * language do, each run happens on the main thread, between the user's events; a timer thread
 * only keeps the time.
 */
package fr.pcsoft.wdjava.core.application.executor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;

public class WDProcExecutorTimer
{
	private static final WDProcExecutorTimer instance = new WDProcExecutorTimer();
	private ScheduledExecutorService executeur;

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
				Thread t = new Thread(r, "timer");
				t.setDaemon(true);
				return t;
			});
		executeur.scheduleWithFixedDelay(() -> {
			Handler principal = new Handler(Looper.getMainLooper());
			FutureTask<Void> passage = new FutureTask<>(() -> {
				try
				{
					WDCollProcAndroid.appelerProcedure(nom + "_autoWX");
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
				catch (WDAbstractLanceur.FinProgramme e)
				{
					// the program ended during the run
				}
				return null;
			});
			principal.post(passage);
			try
			{
				passage.get();
			}
			catch (InterruptedException e)
			{
				principal.removeCallbacks(passage);
				Thread.currentThread().interrupt();
			}
			catch (ExecutionException e)
			{
				throw new IllegalStateException(e.getCause());
			}
		}, intervalle, intervalle, TimeUnit.MILLISECONDS);
	}

	/** Stops every timer; a run not started yet is dropped. */
	public synchronized void arreter()
	{
		if (executeur == null)
			return;
		executeur.shutdownNow();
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
