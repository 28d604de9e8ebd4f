/*
 * Stand-in for the runtime's hardware functions (fr.pcsoft.wdjava.api.WDAPIHardware), written for
 * this project from the generated code's calls and the source language's documented behaviour:
 * stream volumes through Android's AudioManager, in percent of each stream's maximum.
 */
package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPIHardware
{
	/**
	 * The Android stream of a volume number, as the code names them: -1 music, 0 alarm, 1 voice,
	 * 2 system, 3 notifications, 5 ring.
	 */
	private static int flux(int volume)
	{
		switch (volume)
		{
			case -1: return AudioManager.STREAM_MUSIC;
			case 0: return AudioManager.STREAM_ALARM;
			case 1: return AudioManager.STREAM_VOICE_CALL;
			case 2: return AudioManager.STREAM_SYSTEM;
			case 3: return AudioManager.STREAM_NOTIFICATION;
			case 5: return AudioManager.STREAM_RING;
			default: throw new WDException("Unknown volume " + volume);
		}
	}

	private static AudioManager audio()
	{
		return (AudioManager) WDCollProcAndroid.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/** The volume's level in percent (the code always asks with 1). */
	public static WDObjet volumeRecupere(int volume, int mode)
	{
		AudioManager audio = audio();
		int flux = flux(volume);
		return new WDEntier4(Math.round(audio.getStreamVolume(flux) * 100f / audio.getStreamMaxVolume(flux)));
	}

	/** Sets the volume's level, in percent. */
	public static void volumeModifie(int niveau, int volume)
	{
		AudioManager audio = audio();
		int flux = flux(volume);
		audio.setStreamVolume(flux, Math.round(niveau * audio.getStreamMaxVolume(flux) / 100f), 0);
	}
}
