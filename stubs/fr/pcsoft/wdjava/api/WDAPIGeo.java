/*
 * Stand-in for the runtime's geolocation functions (fr.pcsoft.wdjava.api.WDAPIGeo), written for
 * this project from the generated code's calls and the source language's documented behaviour.
 */
package fr.pcsoft.wdjava.api;

import android.location.Location;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

public class WDAPIGeo
{
	/** GeoDistance: the distance between two positions in metres (the code passes 1). */
	public static WDObjet geoDistance(WDObjet position1, WDObjet position2, int unite)
	{
		float[] distance = new float[1];
		Location.distanceBetween(position1.getProp(EWDPropriete.PROP_LATITUDE).getDouble(),
				position1.getProp(EWDPropriete.PROP_LONGITUDE).getDouble(),
				position2.getProp(EWDPropriete.PROP_LATITUDE).getDouble(),
				position2.getProp(EWDPropriete.PROP_LONGITUDE).getDouble(), distance);
		return new WDReel(distance[0]);
	}
}
