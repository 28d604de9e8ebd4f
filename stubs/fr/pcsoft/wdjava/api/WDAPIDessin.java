/*
 * Stand-in for the runtime's drawing functions (fr.pcsoft.wdjava.api.WDAPIDessin), written for
 * this project from the window's calls and the source language's documented behaviour:
 * dStartDrawing, dPen, dLine and dSaveImageJPEG on an image control's Android Bitmap.
 * Robolectric's legacy graphics, its only mode on Linux Arm, keeps the pixels a Bitmap is given
 * but draws nothing for Canvas calls, so a line is set pixel by pixel with Bitmap.setPixel.
 */
package fr.pcsoft.wdjava.api;

import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.champs.image.WDImage;

public class WDAPIDessin
{
	private static volatile WDImage cible;
	private static volatile int epaisseur = 1;
	private static volatile int couleur;

	/** dStartDrawing: the image control the next drawing functions draw on. */
	public static void dDebutDessin(WDObjet champ)
	{
		cible = (WDImage) champ;
	}

	/** dPen(style, thickness, colour): the colour is the source language's RGB (red in the low byte). */
	public static void dStylo(int style, int taille, int rgb)
	{
		// The style is ignored here, so every line is solid; dPen's style can also give dashed or
		// dotted lines.
		epaisseur = Math.max(1, taille);
		couleur = 0xFF000000 | (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF);
	}

	/** dLine(x1, y1, x2, y2) in the pen's thickness and colour. */
	public static void dLigne(int x1, int y1, int x2, int y2)
	{
		Bitmap image = cible.getImage();
		int pas = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
		for (int i = 0; i <= pas; i++)
		{
			int x = x1 + (pas == 0 ? 0 : (x2 - x1) * i / pas) - epaisseur / 2;
			int y = y1 + (pas == 0 ? 0 : (y2 - y1) * i / pas) - epaisseur / 2;
			for (int px = Math.max(0, x); px < Math.min(image.getWidth(), x + epaisseur); px++)
				for (int py = Math.max(0, y); py < Math.min(image.getHeight(), y + epaisseur); py++)
					image.setPixel(px, py, couleur);
		}
	}

	/** dSaveImageJPEG(image control, file) */
	public static WDObjet dSauveImageJPEG(WDObjet champ, String fichier)
	{
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			return new WDBooleen(((WDImage) champ).getImage().compress(Bitmap.CompressFormat.JPEG, 90, sortie));
		}
		catch (IOException e)
		{
			throw new WDException("dSaveImageJPEG: " + fichier, e);
		}
	}
}
