/*
 * Stand-in for the runtime's key item reference (fr.pcsoft.wdjava.database.hf.h): the name of a
 * key (an item, or a composite key) given to the search and read functions.
 */
package fr.pcsoft.wdjava.database.hf;

public class h
{
	private final String nom;

	public h(String nom)
	{
		this.nom = nom;
	}

	public String getNom()
	{
		return nom;
	}
}
