/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/** Shows no ad before or after the game: hands straight on to the listener. */
public final class AdHandler
{
	private AppListener listener;

	public AdHandler(MIDlet midlet, int smid, String stats, AppListener listener)
	{
		this.listener = listener;
	}

	public void start()
	{
		listener.startMainApp();
	}

	public void stop()
	{
		listener.ExisMainApp();
	}
}
