/*
 * Starts the MIDlet with no ad server to answer it and checks the splash: a key pressed before the
 * hint appears is ignored, a key pressed after the hint opens the menu, and the CheckADD setting
 * is left empty.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void withNoAdServerTheSplashWaitsForAKeyThatOpensTheMenu() throws Exception
	{
		Emulator.start();
		SplashCanvas splash = (SplashCanvas) Emulator.current();
		splash.keyPressed(-5);
		assertSame("a key before the hint is ignored", splash, Emulator.current());
		// After 6.5 seconds the hint is expected to be on the screen.
		Thread.sleep(6500);
		assertTrue(Emulator.seen(splash::paint).contains("Press Any Key/Touch Screen"));
		splash.keyPressed(-5);
		Emulator.waitFor("the menu", () -> Emulator.current() == RunOnLineMidlet.midlet.menucanvas);
		assertEquals("", SettingsStore.getValue("CheckADD"));
	}
}
