/*
 * Tests the score table, settings, multi-tap text entry, word-wrapping scroller and match
 * resolution directly, on one MIDlet started once for the whole class. These tests share the same
 * record store and game canvas.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, on a device with the MIDlet started. */
public class RulesTest
{
	@BeforeClass
	public static void startTheDevice() throws Exception
	{
		// One start serves every test in the class, so the record store is not emptied between
		// tests.
		Emulator.start();
	}

	@Test
	public void scoresComeHighestFirstAndOnceTheTableHoldsMoreThanFiveOnlyAScoreAboveOneOfThemGoesIn() throws Exception
	{
		MainCanvas menu = RunOnLineMidlet.midlet.menucanvas;
		ScoreStore table = new ScoreStore(menu);
		table.addScore(0, "first");
		table.addScore(0, "second");
		table.addScore(20, "third");
		table.addScore(10, "fourth");
		// After four added scores, the store is expected to hold eight records.
		assertEquals(8, RecordStore.openRecordStore("High12score", false).getNumRecords());
		table.loadScores();
		assertEquals("third", menu.playerNames[0]);
		assertEquals(20, menu.playerScores[0]);
		assertEquals("fourth", menu.playerNames[1]);
		assertEquals(10, menu.playerScores[1]);
		// With 20, 10, 0 and 0 in the table, 5 beats an entry and counts as a high score, while 0
		// beats none and does not.
		assertTrue(table.isHighScore(5));
		assertFalse(table.isHighScore(0));
	}

	@Test
	public void aSettingReadsBackAsItWasLastSetAndOneNeverSetReadsEmpty()
	{
		SettingsStore.setValue("level", "1");
		SettingsStore.setValue("level", "2");
		assertEquals("2", SettingsStore.getValue("level"));
		// A key that was never set reads as an empty string, not null.
		assertEquals("", SettingsStore.getValue("never set"));
	}

	@Test
	public void multiTapCyclesTheSameKeyAndAnotherKeyOrALaterPressAddsALetter() throws Exception
	{
		TextInput input = new TextInput("", 0, 0, 80, 25);
		for (int i = 0; i < 5; i++)
		{
			// Five presses of 2 cycle a, b, c, 2 and back to a.
			input.handleKey(50);
		}
		input.handleKey(51);
		// The pause of 1.1 seconds ends the tap, so the next 3 adds a second d instead of cycling
		// to e.
		Thread.sleep(1100);
		input.handleKey(51);
		input.handleKey(52);
		// Left deletes the last letter, g.
		input.handleKey(-3);
		input.handleKey(-5);
		assertTrue(input.confirmed);
		assertEquals("a, b, c, 2, a; d; d; g deleted", "add", input.text);
		TextInput empty = new TextInput();
		empty.handleKey(-3);
		empty.handleKey(-5);
		assertEquals("the clear key on an empty field", "", empty.text);
	}

	@Test
	public void aWordBeforeTheStopMarkEndsItsLineAndScrollingStopsAtBothEnds()
	{
		TextScroller scroller = new TextScroller();
		scroller.setWidth(230);
		scroller.setHeight(100);
		// The ! ends the line after "two" and is not drawn.
		scroller.setText("one two ! three");
		assertEquals("one two\nthree\n", Emulator.seen(scroller::paint));
		scroller.setText("one two ! hi");
		assertEquals("one two\nhi\n", Emulator.seen(scroller::paint));
		scroller.setText(" ");
		// Scrolling down a text with no words draws nothing.
		scroller.scrollDown();
		assertEquals("", Emulator.seen(scroller::paint));

		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The width fits the widest word, w10, plus the scroll bar and padding, so only one word
		// fits on a line; the height fits three lines of font height plus 2 each.
		scroller.setWidth(font.stringWidth("w10") + scroller.barWidth + 2 * scroller.padding);
		scroller.setHeight(3 * (font.getHeight() + 2) + 2 * scroller.padding);
		StringBuffer text = new StringBuffer("w0");
		for (int i = 1; i < 20; i++)
		{
			text.append(" w").append(i);
		}
		scroller.setText(text.toString());
		String top = Emulator.seen(scroller::paint);
		assertTrue(top, top.startsWith("w0\nw1\n"));
		// Scrolling up at the top changes nothing.
		scroller.scrollUp();
		assertEquals(top, Emulator.seen(scroller::paint));
		// Twenty scrolls are more than enough to reach the end of 20 one-word lines.
		for (int i = 0; i < 20; i++)
		{
			scroller.scrollDown();
		}
		String bottom = Emulator.seen(scroller::paint);
		assertTrue(bottom, bottom.endsWith("w18\nw19\n"));
		scroller.scrollDown();
		assertEquals(bottom, Emulator.seen(scroller::paint));
	}

	@Test
	public void linesThatReachTheLastRowAndTheLastColumnClear()
	{
		GameCanvas game = RunOnLineMidlet.midlet.gameCanvas;
		int[][] board = (int[][]) Emulator.get(game, "board");
		for (int col = 0; col < 10; col++)
		{
			for (int row = 0; row < 12; row++)
			{
				// The cell value 1 + (col + 2 * row) % 7 changes by 1 along a row and by 2 down a
				// column, so no two neighbours match; for example, (3, 4) holds 5.
				board[col][row] = 1 + (col + 2 * row) % 7;
			}
		}
		for (int i = 0; i < 3; i++)
		{
			board[0][9 + i] = 5;
			board[7 + i][0] = 5;
		}
		game.resolveMatches();
		for (int col = 0; col < 10; col++)
		{
			for (int row = 0; row < 12; row++)
			{
				// Only the two lines of 5s clear: column 0, rows 9 to 11, and row 0, columns 7 to
				// 9.
				boolean cleared = col == 0 && row >= 9 || row == 0 && col >= 7;
				assertEquals(col + "," + row, cleared ? 0 : 1 + (col + 2 * row) % 7, board[col][row]);
			}
		}
		// Two lines of three at 100 points each make 200.
		assertEquals(200, Emulator.get(game, "score"));
	}
}
