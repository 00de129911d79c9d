/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

public interface OverlayListener
{
	void handleOverlayAction(int action);
}
