/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** ScaleUtil under the name that SplashCanvas calls. */
public final class ImageUtil
{
	public static Image scale(Image source, int width, int height)
	{
		return ScaleUtil.resizeImage(source, width, height);
	}
}
