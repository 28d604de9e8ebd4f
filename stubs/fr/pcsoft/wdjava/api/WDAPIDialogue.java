/*
 * Stand-in for the runtime's dialog functions (fr.pcsoft.wdjava.api.WDAPIDialogue), written for
 * this project from the generated code's calls and the source language's documented behaviour.
 * There is no screen: Info and Error messages are recorded for the launcher to show, and a
 * Dialog/Input asks the answerer that the launcher (or a test) sets for the button chosen.
 */
package fr.pcsoft.wdjava.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPIDialogue
{
	private static final List<String> messages = new ArrayList<>();
	private static volatile BiFunction<String, String[], Integer> repondeur;

	/** Info: the message, each extra text on its own line. */
	public static void info(String message, String... suite)
	{
		noter(message, suite);
	}

	/** Error: recorded like Info. */
	public static void erreur(String message, String... suite)
	{
		noter(message, suite);
	}

	private static void noter(String message, String[] suite)
	{
		StringBuilder texte = new StringBuilder(message);
		for (String ligne : suite)
			texte.append('\n').append(ligne);
		synchronized (messages)
		{
			messages.add(texte.toString());
		}
	}

	/** The Info and Error messages recorded so far, in order. */
	public static List<String> getMessages()
	{
		synchronized (messages)
		{
			return new ArrayList<>(messages);
		}
	}

	/** Sets who answers dialogs: (question, button labels) gives the 1-based button chosen. */
	public static void setRepondeur(BiFunction<String, String[], Integer> r)
	{
		repondeur = r;
	}

	/**
	 * Dialog: the question (%1, %2... replaced by the parameters) and its buttons; the value of
	 * the button chosen. The generator's layout codes and the icon change nothing here. Without
	 * an answerer the last button (the cancel one) is chosen.
	 */
	public static WDObjet dialogue(String question, String[] boutons, int[] valeurs, int code1, int code2,
			int code3, String code4, int code5, int idIcone, String... parametres)
	{
		for (int i = parametres.length; i > 0; i--)
			question = question.replace("%" + i, parametres[i - 1]);
		BiFunction<String, String[], Integer> r = repondeur;
		int choix = r == null ? boutons.length : r.apply(question, boutons);
		return new WDEntier4(valeurs[choix - 1]);
	}

	/** Input: a Dialog whose answer also leaves the value typed in the variable (kept as is here). */
	public static WDObjet saisie(String question, String[] boutons, int[] valeurs, int code1, int code2,
			int code3, String code4, int code5, int idIcone, WDObjet valeur, String... parametres)
	{
		return dialogue(question, boutons, valeurs, code1, code2, code3, code4, code5, idIcone,
				parametres);
	}
}
