/*
 * Checks the main menu and the screens it opens: highlighting by key and by touch, the score
 * table, help, disclaimer, about with its privacy-policy request, and exit. Which item is
 * highlighted is worked out from the painted pixels, not read from a field.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;

public class MenuTest
{
	static int row(int item)
	{
		// Item 0 gives y = 62 and item 4 gives y = 214.
		return 46 + 38 * item + 16;
	}

	private static int highlighted(MainCanvas menu)
	{
		for (int item = 0; item < 6; item++)
		{
			// An orange pixel at x = 30 on an item's row marks the highlight; -1 means no item is
			// highlighted.
			if (Emulator.pixel(menu::paint, 30, row(item)) == 0xFF8000)
			{
				return item;
			}
		}
		return -1;
	}

	@Test
	public void upAndDownMoveTheHighlightSelectOrASecondTouchOpensTheItem() throws Exception
	{
		MainCanvas menu = Emulator.openMenu();
		assertEquals(0, highlighted(menu));
		menu.keyPressed(-2);
		menu.keyPressed(-2);
		// Down, Down, Up leave item 1 highlighted, and select opens the help text.
		menu.keyPressed(-1);
		assertEquals(1, highlighted(menu));
		menu.keyPressed(-5);
		assertTrue(Emulator.seen(menu::paint).startsWith("Here you need"));
		menu.keyPressed(-7);
		// The first touch on an item only highlights it; a second touch on the same row opens it.
		menu.pointerPressed(120, row(4));
		assertEquals(4, highlighted(menu));
		menu.pointerPressed(120, row(4));
		assertTrue(Emulator.seen(menu::paint).contains("Developed By"));
	}

	@Test
	public void scoresShowTheTopFiveFromTheRecordStoreHighestFirst() throws Exception
	{
		MainCanvas menu = Emulator.openMenu();
		menu.scoreTable.addScore(300, "Ann");
		menu.scoreTable.addScore(500, "Bob");
		menu.keyPressed(-2);
		menu.keyPressed(-2);
		menu.keyPressed(-5);
		assertEquals("Name\nScore\nBob\n500\nAnn\n300\n*******\n0\n*******\n0\n*******\n0\n", Emulator.seen(menu::paint));
	}

	@Test
	public void helpShowsTheInstructionsWrappedToTheScreen() throws Exception
	{
		MainCanvas menu = Emulator.open(1);
		String shown = Emulator.seen(menu::paint);
		// The text is shown without its " !" marks, and every line fits inside 230 pixels.
		assertEquals(Messages.instructions.replace(" !", ""), shown.replace('\n', ' ').trim());
		for (String line : shown.split("\n"))
		{
			assertTrue(line, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(line) <= 230);
		}
		assertTrue(shown.contains("\nend this will result in game over.\nTap on"));
		menu.keyPressed(-2);
		// Down and four upward drags of 100 pixels leave the text where it was, because all of it
		// fits on one screen.
		menu.pointerPressed(100, 200);
		for (int i = 0; i < 4; i++)
		{
			menu.pointerDragged(100, 100);
		}
		assertEquals("the whole text fits: Up, Down and a drag keep it in place", shown, Emulator.seen(menu::paint));
	}

	@Test
	public void disclaimerShowsTheDevelopersDescription() throws Exception
	{
		MainCanvas menu = Emulator.open(3);
		assertEquals(Messages.developerDescription, Emulator.seen(menu::paint).replace('\n', ' ').trim());
	}

	@Test
	public void aboutShowsTheVendorAndTheButtonOpensThePrivacyPolicy() throws Exception
	{
		final Vector requests = new Vector();
		// The emulator reports the MIDlet's platform request as a message, so the listener
		// collects each message's text for the waits below.
		Message.addListener((level, title, text, throwable) -> requests.addElement(text));
		MainCanvas menu = Emulator.open(4);
		assertEquals("RunOnLine\nVersion 1.0.0\nDeveloped By\nBright Pixel Studio\n", Emulator.seen(menu::paint));
		menu.keyPressed(-1);
		menu.keyPressed(-5);
		Emulator.waitFor("the platform request", () -> requests.contains("MIDlet requests that the device handle the following URL: " + Messages.privacyPolicyUrl));
		requests.removeAllElements();
		// A touch 5 pixels below the privacy link's y, read from the menu, makes the same request
		// as the key.
		menu.pointerPressed(120, (Integer) Emulator.get(menu, "privacyY") + 5);
		Emulator.waitFor("the platform request", () -> requests.contains("MIDlet requests that the device handle the following URL: " + Messages.privacyPolicyUrl));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Emulator.open(5);
		// Exit hands control back to the emulator's launcher.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
