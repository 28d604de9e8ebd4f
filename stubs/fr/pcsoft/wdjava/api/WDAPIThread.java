/*
 * Stand-in for the runtime's thread functions (fr.pcsoft.wdjava.api.WDAPIThread): threads started
 * by name running a procedure given as "Collection.Procedure", ThreadPause in hundredths of a
 * second, named critical sections and signals. arreterTout() stops them all (program end, tests).
 */
package fr.pcsoft.wdjava.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.executor.WDProcExecutorTimer;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPIThread
{
	/** Ends a runtime thread stopped by arreterTout() (thrown from its pauses and waits). */
	private static final class ArretThread extends Error
	{
		ArretThread()
		{
			super("thread stopped", null, false, false);
		}
	}

	/** A signal: open lets its waiters through, closed holds them. */
	private static final class Signal
	{
		boolean ouvert;
	}

	private static final Map<String, Thread> threads = new ConcurrentHashMap<>();
	private static final Map<String, ReentrantLock> sections = new ConcurrentHashMap<>();
	private static final Map<String, Signal> signaux = new ConcurrentHashMap<>();

	/**
	 * ThreadExecute: starts a thread of that name running the procedure ("Collection.Procedure")
	 * with the parameters, passed by value (copies of their values, which the procedure's declared
	 * parameter types convert back). Mode 0 (normal) is the only one the project uses.
	 */
	public static void threadExecute(String nom, int mode, WDObjet procedure, WDObjet... parametres)
	{
		// The mode argument is never read in this stub, while the real ThreadExecute also has
		// thread modes other than normal.
		String proc = procedure.getString();
		WDObjet[] valeurs = new WDObjet[parametres.length];
		for (int i = 0; i < valeurs.length; i++)
			valeurs[i] = new WDChaineA(parametres[i].getString());
		Thread t = new Thread(() -> {
			try
			{
				WDCollProcAndroid.appelerProcedure(proc, valeurs);
			}
			catch (ArretThread | WDAbstractLanceur.FinProgramme e)
			{
				// stopped by arreterTout or EndProgram
			}
		}, nom);
		t.setDaemon(true);
		synchronized (threads)
		{
			Thread ancien = threads.get(nom);
			if (ancien != null && ancien.isAlive())
				throw new WDException("ThreadExecute: a thread named " + nom + " is already running");
			threads.put(nom, t);
		}
		t.start();
	}

	/** ThreadCurrent: the name of the thread running this code, "" for the main thread. */
	public static WDChaine threadCourant()
	{
		Thread t = Thread.currentThread();
		return new WDChaine(threads.get(t.getName()) == t ? t.getName() : "");
	}

	/** ThreadState: 0 running, 1 ended, -1 no thread of that name. */
	public static WDObjet threadEtat(String nom)
	{
		Thread t = threads.get(nom);
		return new WDEntier4(t == null ? -1 : t.isAlive() ? 0 : 1);
	}

	/** ThreadPause, in hundredths of a second. */
	public static void threadPause(WDObjet centiemes)
	{
		try
		{
			Thread.sleep(centiemes.getLong() * 10);
		}
		catch (InterruptedException e)
		{
			throw new ArretThread();
		}
	}

	/** ThreadPriority: -1 low, 0 normal, 1 high. */
	public static void threadPriorite(String nom, int priorite)
	{
		thread(nom).setPriority(priorite < 0 ? Thread.MIN_PRIORITY : priorite > 0 ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
	}

	/**
	 * ThreadPersistent: the thread keeps running while the app is in the background, with its
	 * notification shown. True once done.
	 */
	public static WDObjet threadPersistant(String nom, WDObjet notification)
	{
		// This stub only checks that the thread exists and shows the notification. Nothing here
		// keeps the thread running in the background, as the real function does.
		thread(nom);
		WDAPINotification.notifAjoute(notification);
		return new WDBooleen(true);
	}

	private static Thread thread(String nom)
	{
		Thread t = threads.get(nom);
		if (t == null)
			throw new WDException("No thread named " + nom);
		return t;
	}

	/** CriticalSectionStart: waits until no other thread is inside the section of that name. */
	public static void sectionCritiqueDebut(String nom)
	{
		try
		{
			sections.computeIfAbsent(nom, n -> new ReentrantLock()).lockInterruptibly();
		}
		catch (InterruptedException e)
		{
			throw new ArretThread();
		}
	}

	/** CriticalSectionEnd: leaves the section (nothing when this thread is not inside it). */
	public static void sectionCritiqueFin(String nom)
	{
		ReentrantLock verrou = sections.get(nom);
		if (verrou != null && verrou.isHeldByCurrentThread())
			verrou.unlock();
	}

	/** SignalCreate: (name, initial state, mode); state 0 is open and 1 closed, as the project uses them. */
	public static void signalCree(String nom, int etat, int mode)
	{
		Signal s = new Signal();
		s.ouvert = etat == 0;
		if (signaux.putIfAbsent(nom, s) != null)
			throw new WDException("SignalCreate: the signal " + nom + " already exists");
	}

	/** SignalModify: 0 opens the signal (releasing its waiters), 1 closes it. */
	public static void signalModifie(String nom, int etat)
	{
		Signal s = signal(nom);
		synchronized (s)
		{
			s.ouvert = etat == 0;
			s.notifyAll();
		}
	}

	/** SignalWait: waits up to the timeout (hundredths of a second) for the signal to open; true when it did. */
	public static WDObjet signalAttend(String nom, WDObjet centiemes)
	{
		Signal s = signal(nom);
		long fin = System.currentTimeMillis() + centiemes.getLong() * 10;
		synchronized (s)
		{
			try
			{
				for (long reste; !s.ouvert && (reste = fin - System.currentTimeMillis()) > 0;)
					s.wait(reste);
			}
			catch (InterruptedException e)
			{
				throw new ArretThread();
			}
			return new WDBooleen(s.ouvert);
		}
	}

	/** SignalDestroy (nothing when there is no such signal: the project destroys before it first creates). */
	public static void signalDetruit(String nom)
	{
		signaux.remove(nom);
	}

	private static Signal signal(String nom)
	{
		Signal s = signaux.get(nom);
		if (s == null)
			throw new WDException("No signal named " + nom);
		return s;
	}

	/**
	 * Stops the timers, interrupts the runtime's threads and waits for them to end. Critical
	 * sections and signals start afresh (a stopped thread may have left a section held).
	 */
	public static void arreterTout()
	{
		WDProcExecutorTimer.getInstance().arreter();
		for (Thread t : threads.values())
			t.interrupt();
		for (Thread t : threads.values())
			if (t != Thread.currentThread())
			{
				try
				{
					t.join(TimeUnit.SECONDS.toMillis(10));
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		threads.clear();
		sections.clear();
		signaux.clear();
	}
}
