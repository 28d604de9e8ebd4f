/*
 * Stand-in for the runtime's geoPosition type (fr.pcsoft.wdjava.geo.WDGeoPosition), written for
 * this project from the generated code's calls and the source language's documented behaviour: a
 * position with its speed, direction and measure time, assigned by copy.
 */
package fr.pcsoft.wdjava.geo;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import android.location.Location;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDReel;

public class WDGeoPosition extends WDObjet
{
	private double latitude, longitude, vitesse, direction;
	/** ..MeasureDate: the fix's local date and time; empty for no fix. */
	private final WDDateHeure dateMesure = new WDDateHeure();

	/** An empty position (no fix). */
	public WDGeoPosition()
	{
		dateMesure.setValeur("");
	}

	/** The position of an Android fix; speed in m/s, direction in degrees. */
	public WDGeoPosition(Location fix)
	{
		latitude = fix.getLatitude();
		longitude = fix.getLongitude();
		vitesse = fix.getSpeed();
		direction = fix.getBearing();
		dateMesure.setLocalDateTime(
				LocalDateTime.ofInstant(Instant.ofEpochMilli(fix.getTime()), ZoneId.systemDefault()));
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_LATITUDE: return new WDReel(latitude);
			case PROP_LONGITUDE: return new WDReel(longitude);
			case PROP_VITESSE: return new WDReel(vitesse);
			case PROP_DIRECTION: return new WDReel(direction);
			case PROP_DATEMESURE:
				WDDateHeure copie = new WDDateHeure();
				copie.setValeur(dateMesure);
				return copie;
			default: return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_LATITUDE: latitude = valeur.getDouble(); break;
			case PROP_LONGITUDE: longitude = valeur.getDouble(); break;
			case PROP_VITESSE: vitesse = valeur.getDouble(); break;
			case PROP_DIRECTION: direction = valeur.getDouble(); break;
			case PROP_DATEMESURE: dateMesure.setValeur(valeur); break;
			default: super.setProp(propriete, valeur);
		}
	}

	/** Assignment copies the other position. */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDGeoPosition p = valeur.checkType(WDGeoPosition.class);
		latitude = p.latitude;
		longitude = p.longitude;
		vitesse = p.vitesse;
		direction = p.direction;
		dateMesure.setValeur(p.dateMesure);
	}
}
