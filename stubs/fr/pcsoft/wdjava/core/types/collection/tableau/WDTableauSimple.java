/*
 * Stand-in for the runtime's array (fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple):
 * one or two dimensions, subscripts from 1. In two dimensions t[i] is row i and t[i][j] its cell.
 * Reading past the last row gives the empty element; assigning there grows the array.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

public class WDTableauSimple extends WDObjet
{
	private final int nbDimensions;
	private final int typeElement;
	private int nbColonnes;
	/** 1 dimension: one cell per row */
	private final List<WDObjet[]> lignes = new ArrayList<>();

	/** typeElement: 19 string, 8 integer, 1 boolean, 12 real, 30 buffer. */
	public WDTableauSimple(int nbDimensions, int[] dimensions, int option, int typeElement)
	{
		this.nbDimensions = nbDimensions;
		this.typeElement = typeElement;
		dimensionner(dimensions);
	}

	/** A new empty element of the array's type. */
	public static WDObjet creerElement(int type)
	{
		switch (type)
		{
			case 19: return new WDChaineA();
			case 8: return new WDEntier4();
			case 1: return new WDBooleen();
			case 12: return new WDReel();
			case 30: return new WDBuffer();
			default: throw new UnsupportedOperationException("array element type " + type);
		}
	}

	private WDObjet[] nouvelleLigne()
	{
		WDObjet[] ligne = new WDObjet[nbColonnes];
		for (int j = 0; j < nbColonnes; j++)
			ligne[j] = creerElement(typeElement);
		return ligne;
	}

	/** Dimension(): rows (and columns) as given; the rows kept keep their values. */
	public void dimensionner(int[] dimensions)
	{
		int colonnes = nbDimensions == 1 ? 1 : dimensions[1];
		if (colonnes != nbColonnes)
		{
			for (int i = 0; i < lignes.size(); i++)
				lignes.set(i, java.util.Arrays.copyOf(lignes.get(i), colonnes));
			int avant = nbColonnes;
			nbColonnes = colonnes;
			for (WDObjet[] ligne : lignes)
				for (int j = avant; j < colonnes; j++)
					ligne[j] = creerElement(typeElement);
		}
		while (lignes.size() > dimensions[0])
			lignes.remove(lignes.size() - 1);
		while (lignes.size() < dimensions[0])
			lignes.add(nouvelleLigne());
	}

	public int getNbLignes()
	{
		return lignes.size();
	}

	public int getNbColonnes()
	{
		return nbColonnes;
	}

	public void supprimerTout()
	{
		lignes.clear();
	}

	public void trier(boolean croissant, int colonne)
	{
		Comparator<WDObjet[]> c = (a, b) -> a[colonne - 1].comparer(b[colonne - 1]);
		lignes.sort(croissant ? c : c.reversed());
	}

	/** ArrayToString: columns separated by TAB, rows by CR+LF. */
	public String versChaine()
	{
		StringBuilder sb = new StringBuilder();
		for (WDObjet[] ligne : lignes)
		{
			if (sb.length() > 0)
				sb.append("\r\n");
			for (int j = 0; j < ligne.length; j++)
				sb.append(j > 0 ? "\t" : "").append(ligne[j].getString());
		}
		return sb.toString();
	}

	private WDObjet cellule(int i, int j)
	{
		if (j < 1 || j > nbColonnes || i < 1)
			throw new WDException("Array subscript out of range: [" + i + (nbDimensions == 2 ? ", " + j : "") + "]");
		if (i > lignes.size())
			return new HorsTableau(i, j);
		return lignes.get(i - 1)[j - 1];
	}

	@Override
	public WDObjet get(int indice)
	{
		return nbDimensions == 1 ? cellule(indice, 1) : new Ligne(indice);
	}

	@Override
	public WDObjet get(int indice1, int indice2)
	{
		return cellule(indice1, indice2);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		throw new UnsupportedOperationException("the project never assigns a whole array");
	}

	@Override
	public String getString()
	{
		return versChaine();
	}

	/** Row i of a two-dimension array. */
	private class Ligne extends WDObjet
	{
		private final int i;

		Ligne(int i)
		{
			this.i = i;
		}

		@Override
		public WDObjet get(int j)
		{
			return cellule(i, j);
		}

		@Override
		public void setValeur(WDObjet v)
		{
			throw new WDException("A row cannot be assigned as a whole");
		}
	}

	/** A cell past the last row: reads as the empty element, assigning grows the array. */
	private class HorsTableau extends WDObjet
	{
		private final int i, j;
		private final WDObjet vide = creerElement(typeElement);

		HorsTableau(int i, int j)
		{
			this.i = i;
			this.j = j;
		}

		@Override
		public void setValeur(WDObjet v)
		{
			while (lignes.size() < i)
				lignes.add(nouvelleLigne());
			lignes.get(i - 1)[j - 1].setValeur(v);
		}

		@Override
		public boolean isNumerique()
		{
			return vide.isNumerique();
		}

		@Override
		public boolean isChaine()
		{
			return vide.isChaine();
		}

		@Override
		public String getString()
		{
			return vide.getString();
		}

		@Override
		public double getDouble()
		{
			return vide.getDouble();
		}
	}
}
