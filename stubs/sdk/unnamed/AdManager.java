/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The banners above and below a screen: there are none. */
public final class AdManager
{
	public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas, AdCallback callback, String adsEnabled)
	{
		return new AdManager();
	}

	public void setBackgroundColor(int color)
	{
	}

	public int getTopHeight()
	{
		return 0;
	}

	public int getBottomHeight()
	{
		return 0;
	}

	/** No banner ever has the focus. */
	public int getFocusedBanner()
	{
		return -1;
	}

	public void setHidden(boolean hidden)
	{
	}

	public void paint(Graphics g, int x, int y)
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
