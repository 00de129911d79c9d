/*
 * Holds music and effect Player fields, plus a static helper that stops a Player and prints any
 * exception instead of throwing it.
 */
package game;

import javax.microedition.media.Player;

final class SoundPlayer
{
	Player musicPlayer, effectPlayer;
	private int level = 1;

public SoundPlayer(RunOnLineMidlet midlet)
{
}

public static void stopPlayer(Player p)
{
	try
	{
		p.stop();
	}catch(Exception ex) {
		System.out.println("stop ex==> "+ex);
		
	}
}
}
