/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The in-game and full-screen ads: there are none. */
public final class Overlay
{
	public static final int ACTION_CLOSE = 1;

	public static Overlay create(MIDlet midlet, int width, int height, Canvas canvas, OverlayListener listener, String adsEnabled)
	{
		return new Overlay();
	}

	public void setEnabled(boolean enabled)
	{
	}

	public void setFullScreen(boolean fullScreen)
	{
	}

	/** @return false: no full-screen ad is showing, the caller closes the overlay */
	public boolean paintScreen(Graphics g)
	{
		return false;
	}

	public void paintAt(Graphics g, int x, int y)
	{
	}

	public void setFocus(boolean top, boolean bottom)
	{
	}

	public void keyPressed(int keyCode)
	{
	}

	public void pointerPressed(int x, int y)
	{
	}
}
