/*
 * Stand-in for the runtime's multimedia functions (fr.pcsoft.wdjava.api.WDAPIMedia), written for
 * this project from the generated code's calls and the source language's documented behaviour:
 * Sound plays a sound file through Android's MediaPlayer without waiting for its end.
 */
package fr.pcsoft.wdjava.api;

import java.io.IOException;

import android.media.MediaPlayer;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

public class WDAPIMedia
{
	/** Sound: starts playing the file; false when it cannot be played. */
	public static WDObjet son(String fichier)
	{
		MediaPlayer lecteur = new MediaPlayer();
		try
		{
			lecteur.setDataSource(fichier);
			lecteur.prepare();
		}
		catch (IOException | RuntimeException e)
		{
			lecteur.release();
			return new WDBooleen(false);
		}
		lecteur.setOnCompletionListener(MediaPlayer::release);
		lecteur.start();
		return new WDBooleen(true);
	}
}
