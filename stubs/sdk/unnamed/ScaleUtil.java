/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** Sizes and images scaled to the screen. */
public final class ScaleUtil
{
	/** @return a * b / 100, so the percent and the value may come in either order */
	public static int percent(int a, int b)
	{
		return a * b / 100;
	}

	/** Nearest-neighbour scaling; alpha is kept. */
	public static Image resizeImage(Image source, int width, int height)
	{
		int sourceWidth = source.getWidth(), sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				pixels[y * width + x] = sourcePixels[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
