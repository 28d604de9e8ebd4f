/*
 * Stand-in for the runtime's registry/INI functions (fr.pcsoft.wdjava.api.WDAPIReg), written for
 * this project from the generated code's calls and the source language's documented behaviour:
 * INIRead.
 */
package fr.pcsoft.wdjava.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

public class WDAPIReg
{
	/** INIRead: the key's value in [section] of the file, or the default (file, section or key absent). */
	public static WDObjet iniLit(String section, String cle, String defaut, String fichier)
	{
		try
		{
			boolean dansSection = false;
			for (String ligne : Files.readAllLines(Paths.get(fichier), WDObjet.ANSI))
			{
				ligne = ligne.trim();
				int egal = ligne.indexOf('=');
				if (ligne.startsWith("["))
					dansSection = ligne.equalsIgnoreCase("[" + section + "]");
				else if (dansSection && egal > 0 && ligne.substring(0, egal).trim().equalsIgnoreCase(cle))
					return new WDChaineA(ligne.substring(egal + 1).trim());
			}
		}
		catch (IOException e)
		{
			// no file: the default
		}
		return new WDChaineA(defaut);
	}
}
