/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

/** The callbacks that the MIDlet offers the ad handler. */
public interface AppListener
{
	void startMainApp();

	void ExisMainApp();
}
