/*
 * Stand-in for the runtime's language functions (fr.pcsoft.wdjava.api.WDAPIVM): stopwatches
 * (ChronoStart ...), Dimension, VariableReset, InAndroidMode and the like, ErrorInfo and
 * ExceptionInfo, EndProgram.
 */
package fr.pcsoft.wdjava.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

public class WDAPIVM
{
	/** Stopwatch number -> start time (System.nanoTime) */
	private static final Map<Integer, Long> chronos = new ConcurrentHashMap<>();

	/** ChronoStart */
	public static void chronoDebut(int n)
	{
		chronos.put(n, System.nanoTime());
	}

	/** ChronoValue: the time since ChronoStart (0 when it was never started). */
	public static WDObjet chronoValeur(int n)
	{
		Long debut = chronos.get(n);
		return new WDDuree(debut == null ? 0 : (System.nanoTime() - debut) / 1_000_000);
	}

	/** ChronoEnd: stops the stopwatch and gives its time. */
	public static WDObjet chronoFin(int n)
	{
		WDObjet valeur = chronoValeur(n);
		chronos.remove(n);
		return valeur;
	}

	/** ChronoReset: counts again from 0. */
	public static void chronoRAZ(int n)
	{
		chronoDebut(n);
	}

	/** Dimension: the array's new size ({rows} or {rows, columns}). */
	public static void dimension(WDObjet tableau, int[] dimensions)
	{
		((WDTableauSimple) tableau).dimensionner(dimensions);
	}

	/** VariableReset of an object variable (the only kind the project resets): a new object. */
	public static void variableRAZ(WDObjet variable)
	{
		((WDInstance) variable).reinitialiser();
	}

	public static WDObjet enModeAndroid()
	{
		return new WDBooleen(true);
	}

	public static WDObjet enModePocket()
	{
		return new WDBooleen(false);
	}

	public static WDObjet enModeSimulateur()
	{
		// This stub always gives false, even under the simulator, where the real InSimulatorMode
		// gives true.
		return new WDBooleen(false);
	}

	/** ErrorInfo: about the last error of this thread. */
	public static WDObjet erreurInfo(int info)
	{
		return exceptionInfo(info);
	}

	/** ExceptionInfo() gives the message. */
	public static WDObjet exceptionInfo()
	{
		return exceptionInfo(1);
	}

	/**
	 * ExceptionInfo: 1 the message, 19 the full details (message, procedure, cause). The project
	 * also asks for 3 and 17, whose meaning is not known: they give "".
	 */
	public static WDObjet exceptionInfo(int info)
	{
		WDException e = WDException.getDerniere();
		if (e == null || (info != 1 && info != 19))
			return new WDChaineA("");
		if (info == 1)
			return new WDChaineA(e.getMessage());
		StringBuilder sb = new StringBuilder(e.getMessage());
		if (e.getProcedure() != null && !e.getProcedure().isEmpty())
			sb.append(" (in ").append(e.getProcedure()).append(")");
		for (Throwable c = e.getCause(); c != null; c = c.getCause())
			sb.append("\r\nCause: ").append(c);
		return new WDChaineA(sb.toString());
	}

	/** EndProgram: ends the program; the code after it does not run. */
	public static void finProgramme()
	{
		WDAbstractLanceur.terminer();
		throw new WDAbstractLanceur.FinProgramme();
	}
}
