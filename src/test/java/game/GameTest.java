/*
 * Drives the game through its own key and touch handlers on the emulated device and reads its
 * private fields by reflection. Each test opens the menu and starts a game, and showing() then
 * picks up the game canvas and its board. Helpers move the cursor, swap tiles, and wait for the
 * game's thread to clear, refill, swap back or tick the clock.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class GameTest
{
	private GameCanvas game;
	private int[][] board;

	private void play(MainCanvas menu) throws Exception
	{
		// Select on the menu, where Play is highlighted when the menu opens, starts the game.
		menu.keyPressed(-5);
		showing();
	}

	private void showing() throws Exception
	{
		game = RunOnLineMidlet.midlet.gameCanvas;
		// The game canvas is shown by the MIDlet, not by this call, so the test polls for it for
		// up to 15 seconds.
		Emulator.waitFor("the board", () -> Emulator.current() == game);
		// The array is fetched once, so later checks see the game's changes only because the game
		// writes into this same array.
		board = (int[][]) Emulator.get(game, "board");
	}

	private int value(String name)
	{
		return ((Number) Emulator.get(game, name)).intValue();
	}

	/** Moves the cursor from the top left corner with the arrow keys and selects. */
	private void select(int col, int row)
	{
		// Twelve Left and Up presses, as many as the board has rows, bring the cursor back to the
		// top left corner before the column and row are counted out.
		for (int i = 0; i < 12; i++)
		{
			game.keyPressed(-3);
			game.keyPressed(-1);
		}
		for (int i = 0; i < col; i++)
		{
			game.keyPressed(-4);
		}
		for (int i = 0; i < row; i++)
		{
			game.keyPressed(-2);
		}
		game.keyPressed(-5);
	}

	/** Swaps the aqua tile at column 1, row 2 up between the two aqua tiles of row 1, and waits for the refill. */
	private void lineUpThree() throws Exception
	{
		int score = value("score");
		select(1, 1);
		select(1, 2);
		// A line of three scores 100, and its three cells in row 1, columns 0 to 2, read 0
		// straight after the swap, before any refill.
		assertEquals(score + 100, value("score"));
		assertEquals(0, board[0][1] + board[1][1] + board[2][1]);
		Emulator.waitFor("the refill", () -> !game.clearing && refilled());
	}

	private boolean refilled()
	{
		// The board is 10 columns by 12 rows; any cell still 0 means the refill has not finished.
		for (int col = 0; col < 10; col++)
		{
			for (int row = 0; row < 12; row++)
			{
				if (board[col][row] == 0)
				{
					return false;
				}
			}
		}
		return true;
	}

	/** @return the first name and score on the Scores screen, opened from the menu */
	private static String scores(MainCanvas menu) throws Exception
	{
		Emulator.waitFor("the menu", () -> Emulator.current() == menu);
		menu.keyPressed(-2);
		menu.keyPressed(-2);
		menu.keyPressed(-5);
		String[] lines = Emulator.seen(menu::paint).split("\n");
		return lines[2] + " " + lines[3];
	}

	/** Touches Play, highlighted already, lines up three, lets the clock run out and touches the game-over panel. */
	private Form touchTheGameOverPanel(MainCanvas menu) throws Exception
	{
		menu.pointerPressed(120, MenuTest.row(0));
		showing();
		// The keypad row is measured up from the bottom edge; with a font height of h it is 320 -
		// 73 - h.
		int keypadRow = 320 - (19 + Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 36 + 18);
		game.pointerPressed(156, keypadRow);
		assertEquals("the keypad's right button moves the cursor", 20, value("cursorX"));
		lineUpThree();
		// With one second left, the clock runs out on its next tick and the game-over panel
		// appears.
		Emulator.set(game, "secondsLeft", 1);
		Emulator.waitFor("the submit hint", () -> Emulator.seen(game::paint).contains("Touch Here To Submit Score"));
		game.pointerPressed(120, 160);
		Emulator.waitFor("the form", () -> Emulator.current() instanceof Form);
		return (Form) Emulator.current();
	}

	/** Picks two neighbours that line up nothing, sees them swapped, then swapped back. */
	private void swapBack(int col, int row, int col2, int row2) throws Exception
	{
		int first = board[col][row], second = board[col2][row2];
		select(col, row);
		select(col2, row2);
		// The swap shows at once; the swap back comes later, from the game's thread.
		assertEquals(first, board[col2][row2]);
		assertEquals(second, board[col][row]);
		Emulator.waitFor("the swap back", () -> board[col][row] == first && board[col2][row2] == second);
	}

	@Test
	public void aSwapThatLinesUpThreeClearsScoresAndRefillsOneThatLinesUpNothingIsSwappedBack() throws Exception
	{
		play(Emulator.openMenu());
		// A new game starts with 90 seconds on the clock.
		assertEquals(90, value("secondsLeft"));
		swapBack(5, 0, 6, 0);
		swapBack(0, 10, 0, 11);
		swapBack(8, 1, 8, 2);
		assertEquals(0, value("score"));
		lineUpThree();
		Emulator.waitFor("the clock", () -> value("secondsLeft") < 90);
	}

	@Test
	public void reachingTheTargetAddsTheTimeBonusAndStarStartsTheNextLevel() throws Exception
	{
		play(Emulator.openMenu());
		Emulator.set(game, "score", 1400);
		lineUpThree();
		Emulator.waitFor("the level-complete sequence", () -> value("level") == 2);
		// Reaching 1500 adds 10 points for each second left; 1500 + 10 * 85 = 2350 allows up to 5
		// seconds to pass before the target is reached.
		assertTrue("10 points a second left", value("score") >= 1500 + 10 * 85);
		assertEquals(90, value("secondsLeft"));
		// Key code 42 is the star key.
		game.keyPressed(42);
		Emulator.waitFor("the next level", () -> !(Boolean) Emulator.get(game, "levelDone"));
		Emulator.waitFor("the clock", () -> value("secondsLeft") < 90);
	}

	@Test
	public void theLeftSoftKeyStopsTheClockAndResumesIt() throws Exception
	{
		play(Emulator.openMenu());
		game.keyPressed(-6);
		int left = value("secondsLeft");
		Thread.sleep(1500);
		assertEquals(left, value("secondsLeft"));
		game.keyPressed(-6);
		Emulator.waitFor("the clock", () -> value("secondsLeft") < left);
	}

	@Test
	public void theRightSoftKeyReturnsToTheMenuAndTheNextGameStartsUnpaused() throws Exception
	{
		MainCanvas menu = Emulator.openMenu();
		play(menu);
		game.keyPressed(-7);
		Emulator.waitFor("the menu", () -> Emulator.current() == menu);
		// The game sets paused to 1 only once its canvas is hidden, so the test waits for it.
		Emulator.waitFor("the game hidden", () -> value("paused") == 1);
		play(menu);
		assertEquals(0, value("paused"));
		game.keyPressed(-6);
		assertEquals(1, value("paused"));
		int left = value("secondsLeft");
		Thread.sleep(1500);
		assertEquals(left, value("secondsLeft"));
	}

	@Test
	public void whenTheClockRunsOutANameTypedByMultiTapGoesIntoTheTopFive() throws Exception
	{
		MainCanvas menu = Emulator.openMenu();
		play(menu);
		lineUpThree();
		int score = value("score");
		Emulator.set(game, "secondsLeft", 1);
		Emulator.waitFor("the name entry", () -> value("enteringName") == 1);
		// Traced: 2 gives a and Left deletes it, 2 2 gives b, 6 adds m and Left deletes it, 6 and
		// Left again leave b, 8 adds t, and select confirms "bt".
		int[] keys = { 50, -3, 50, 50, 54, -3, 54, -3, 56, -5 };
		for (int i = 0; i < keys.length; i++)
		{
			game.keyPressed(keys[i]);
		}
		assertEquals("bt " + score, scores(menu));
	}

	@Test
	public void afterATouchOkOnTheEnterNameFormStoresTheScoreAnEmptyNameAsStars() throws Exception
	{
		MainCanvas menu = Emulator.openMenu();
		Form form = touchTheGameOverPanel(menu);
		int score = value("score");
		// The name field was never typed in, so the stored name is three stars.
		game.commandAction((Command) Emulator.get(game, "okCommand"), form);
		assertEquals("*** " + score, scores(menu));
	}

	@Test
	public void backOnTheEnterNameFormStoresNothingAndPlayThenStartsANewGame() throws Exception
	{
		MainCanvas menu = Emulator.openMenu();
		Form form = touchTheGameOverPanel(menu);
		game.commandAction((Command) Emulator.get(game, "backCommand"), form);
		Emulator.waitFor("the menu", () -> Emulator.current() == menu);
		play(menu);
		Emulator.waitFor("the new game's clock", () -> value("secondsLeft") < 90);
		game.keyPressed(-7);
		// The first row still shows an empty slot, so Back stored nothing and the second game,
		// left with the right soft key, stored nothing either.
		assertEquals("******* 0", scores(menu));
	}
}
