/*
 * Stand-in for the runtime's associative array
 * (fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauAssociatif): aa[key] is the element
 * stored under key (text keys, in the order added). A key not present reads as the default value;
 * assigning to it adds it.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.LinkedHashMap;
import java.util.Map;

import fr.pcsoft.wdjava.core.WDObjet;

public class WDTableauAssociatif extends WDObjet
{
	private final WDObjet valeurDefaut;
	private final int typeElement;
	private final Map<String, WDObjet> elements = new LinkedHashMap<>();

	public WDTableauAssociatif(int option, WDObjet valeurDefaut, int typeCle, int dimensions, int typeElement)
	{
		this.valeurDefaut = valeurDefaut;
		this.typeElement = typeElement;
	}

	public Map<String, WDObjet> getElements()
	{
		return elements;
	}

	public void supprimerTout()
	{
		elements.clear();
	}

	@Override
	public WDObjet get(String cle)
	{
		WDObjet e = elements.get(cle);
		return e != null ? e : new Absent(cle);
	}

	@Override
	public WDObjet get(WDObjet cle)
	{
		return get(cle.getString());
	}

	@Override
	public void setValeur(WDObjet v)
	{
		throw new UnsupportedOperationException("the project never assigns a whole array");
	}

	/** The element of a key not yet present. */
	private class Absent extends WDObjet
	{
		private final String cle;

		Absent(String cle)
		{
			this.cle = cle;
		}

		@Override
		public void setValeur(WDObjet v)
		{
			WDObjet e = WDTableauSimple.creerElement(typeElement);
			e.setValeur(v);
			elements.put(cle, e);
		}

		@Override
		public boolean isNumerique()
		{
			return valeurDefaut.isNumerique();
		}

		@Override
		public boolean isChaine()
		{
			return valeurDefaut.isChaine();
		}

		@Override
		public String getString()
		{
			return valeurDefaut.getString();
		}

		@Override
		public double getDouble()
		{
			return valeurDefaut.getDouble();
		}
	}
}
