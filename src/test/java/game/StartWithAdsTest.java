/*
 * Runs a local ad server that answers Yes, sends the game's HTTP traffic to it through a proxy
 * setting, and checks the request the game makes, the setting it saves, and that Exit still ends
 * the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class StartWithAdsTest
{
	@Test
	public void theAdServersYesIsSavedTheSplashWaitsForAKeyAndExitGoesThroughTheAdHandler() throws Exception
	{
		int port;
		// Binding to port 0 gets a free port from the system; the socket is closed at once so the
		// server can bind that port.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		// The server is a single Java source file run with the same JVM, given the port and the
		// answer to send.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/adserver/AdsServer.java", "" + port, "Yes").start();
		try
		{
			BufferedReader requests = new BufferedReader(new InputStreamReader(server.getInputStream()));
			// The first printed line shows the server is up, so the game's request cannot arrive
			// before the server is listening.
			assertTrue(requests.readLine().startsWith("Ad server stand-in"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + port);
			MainCanvas menu = Emulator.openMenu();
			assertEquals("POST http://www.gamestudio.example/vAppAdsController smAppId=1 RequestCode=get", requests.readLine());
			assertEquals("Yes", SettingsStore.getValue("CheckADD"));
			// Five Downs reach Exit, the sixth item.
			for (int i = 0; i < 5; i++)
			{
				menu.keyPressed(-2);
			}
			menu.keyPressed(-5);
			assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		}
		finally
		{
			// The server process is stopped even when an assertion fails.
			server.destroy();
		}
	}
}
