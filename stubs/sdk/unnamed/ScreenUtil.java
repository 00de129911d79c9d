/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** ScaleUtil under the names that GameCanvas calls. */
public final class ScreenUtil
{
	public static int percent(int a, int b)
	{
		return ScaleUtil.percent(a, b);
	}

	public static Image resize(Image source, int width, int height)
	{
		return ScaleUtil.resizeImage(source, width, height);
	}
}
