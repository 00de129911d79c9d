/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

/** Touch for the ad banners: there are none to touch. */
public final class TouchInput
{
	public static void setEnabled(boolean enabled)
	{
	}
}
