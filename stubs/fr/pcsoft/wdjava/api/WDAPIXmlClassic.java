/*
 * Stand-in for the runtime's XMLExtractString (fr.pcsoft.wdjava.api.WDAPIXmlClassic).
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

public class WDAPIXmlClassic
{
	/**
	 * XMLExtractString: the text between the occurrence-th <tag ...> and its </tag>, "" when there
	 * is none. The option (16 in the project) is not known and changes nothing here.
	 */
	public static WDObjet xmlExtraitChaine(String xml, String balise, int occurrence, int option)
	{
		int debut = -1;
		for (int n = 0, depuis = 0; n < occurrence; n++)
		{
			debut = chercherOuverture(xml, balise, depuis);
			if (debut < 0)
				return new WDChaineA("");
			depuis = debut;
		}
		int fin = xml.indexOf("</" + balise + ">", debut);
		return new WDChaineA(fin < 0 ? "" : xml.substring(debut, fin));
	}

	/** The index just after the next opening tag <balise> or <balise ...>, -1 when none. */
	private static int chercherOuverture(String xml, String balise, int depuis)
	{
		for (int i = xml.indexOf("<" + balise, depuis); i >= 0; i = xml.indexOf("<" + balise, i + 1))
		{
			int apres = i + balise.length() + 1;
			if (apres < xml.length() && (xml.charAt(apres) == '>' || xml.charAt(apres) == ' '))
			{
				int fin = xml.indexOf('>', apres);
				return fin < 0 ? -1 : fin + 1;
			}
		}
		return -1;
	}
}
