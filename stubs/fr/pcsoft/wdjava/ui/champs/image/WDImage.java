/*
 * Stand-in for the runtime's image control (fr.pcsoft.wdjava.ui.champs.image.WDImage): a drawing
 * held in an Android Bitmap of the control's size, white when empty (an empty value clears it).
 * The user's finger, through the launcher or a test, fires its left-button-down and mouse-move
 * events, with its position given by MouseXPos and MouseYPos.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import fr.pcsoft.wdjava.api.WDAPISouris;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

public class WDImage extends WDChamp
{
	private volatile int largeur = 1, hauteur = 1;
	private Bitmap image;
	private boolean ecouteSouris;

	@Override
	public void setTailleInitiale(int largeur, int hauteur)
	{
		this.largeur = largeur;
		this.hauteur = hauteur;
	}

	/** The drawing. */
	public synchronized Bitmap getImage()
	{
		if (image == null)
		{
			image = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888);
			image.eraseColor(Color.WHITE);
		}
		return image;
	}

	protected void activerEcouteurSouris()
	{
		ecouteSouris = true;
	}

	/** The left-button-down event: the finger touches the control. */
	public void boutonGaucheBas()
	{
	}

	/** The mouse-move event: the finger moves on the control. */
	public void mouvementSouris()
	{
	}

	/** The user's finger draws a stroke: it touches the first point {x, y}, then moves through the others. */
	public void tracer(int[]... points)
	{
		for (int i = 0; i < points.length; i++)
		{
			WDAPISouris.setPosition(points[i][0], points[i][1]);
			if (ecouteSouris)
				declencher(i == 0 ? this::boutonGaucheBas : this::mouvementSouris);
		}
	}

	/** What the drawing shows: its size and how many of its pixels are not white. */
	@Override
	public String getString()
	{
		Bitmap b = getImage();
		int traces = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) != Color.WHITE)
					traces++;
		return "(drawing " + largeur + "x" + hauteur + ", " + traces + " pixels drawn)";
	}

	@Override
	public void setValeur(WDObjet v)
	{
		if (v.getString().isEmpty())
			getImage().eraseColor(Color.WHITE);
	}
}
