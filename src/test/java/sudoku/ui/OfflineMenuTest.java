/*
 * Drives the main menu in the headless emulator with no server URL on a memory record store. Each
 * test presses keys and checks the menu's public state, the dialog text and the MIDlet's counters.
 */
package sudoku.ui;

import static org.junit.Assert.*;
import static sudoku.ui.Emu.*;

import org.junit.Test;

import z.playw.sudoku.GameMIDlet;

public class OfflineMenuTest {

	@Test
	public void levelListBrowsesAndStartsTheLevelOnScreen() throws Exception {
		start(jad(), "memory");
		midlet.levels[0][1] = 1;
		midlet.levels[0][2] = 125;
		keys(FIRE);
		assertEquals(1, menu.screenState);
		assertEquals(1, menu.listIndex);
		// Two LEFTs from index 1 wrap past 0 to 19, the last of the 20 levels; three RIGHTs then
		// go 0, 1, 2.
		keys(LEFT, LEFT);
		assertEquals(19, menu.listIndex);
		keys(RIGHT, RIGHT, RIGHT);
		assertEquals(2, menu.listIndex);
		draw();
		keys(FIRE);
		// Index 2 is called level 3: the question counts from one.
		assertEquals("Start the game (level 3) now?", dialog());
		draw();
		// The right soft key answers no, so the list stays and no game is counted.
		keys(SOFT_RIGHT);
		assertEquals(1, menu.screenState);
		assertEquals(0, midlet.gamesStarted);
		keys(LEFT, LEFT);
		draw();
		// At index 0 again, FIRE asks and the left soft key answers yes. That counts a started
		// game and hands over to the board; the menu then returns at tab 0.
		keys(FIRE, SOFT_LEFT);
		backFromBoard();
		assertEquals(1, midlet.gamesStarted);
		assertEquals(0, menu.screenState);
	}

	@Test
	public void levelInProgressAsksToContinueAndBackLeaves() throws Exception {
		start(jad(), "memory");
		midlet.levels[4][1] = 2;
		keys(FIRE);
		assertEquals(4, menu.listIndex);
		keys(FIRE);
		assertEquals("Continue the saved game?", dialog());
		// The first SOFT_RIGHT declines to continue; the second leaves the list for the main menu.
		keys(SOFT_RIGHT, SOFT_RIGHT);
		assertEquals(0, menu.screenState);
	}

	@Test
	public void withoutTheFeatureTheLevelStartsWithNoQuestion() throws Exception {
		// With the Features line dropped, the menu has no Continue entry, and FIRE, FIRE starts a
		// level with no dialog.
		start(jad("Features"), "memory");
		assertArrayEquals(new String[] { "New game", "Options", "Online", "Exit" }, menu.menuEntries);
		keys(FIRE, FIRE);
		assertNull(dialog());
		backFromBoard();
		assertEquals(1, midlet.gamesStarted);
	}

	@Test
	public void continueHandsOverToTheBoard() throws Exception {
		start(jad(), "memory");
		keys(DOWN, FIRE);
		backFromBoard();
		// Continuing is not a new game, so the count stays 0.
		assertEquals(0, midlet.gamesStarted);
	}

	@Test
	public void soundOptionTogglesAndSays() throws Exception {
		start(jad(), "memory");
		boolean sound = GameMIDlet.soundOn;
		keys(DOWN, DOWN, FIRE);
		assertEquals(2, menu.screenState);
		draw();
		keys(FIRE);
		assertEquals("Sound changed", dialog());
		assertEquals(!sound, GameMIDlet.soundOn);
		keys(FIRE);
		assertNull(dialog());
	}

	@Test
	public void startWithOptionPicksScrollsAndKeeps() throws Exception {
		start(jad(), "memory");
		GameMIDlet.lastLevel = 0;
		keys(DOWN, DOWN, FIRE, DOWN, FIRE);
		assertEquals(3, menu.screenState);
		keys(LEFT);
		assertEquals(1, menu.selectedMenuIndex);
		keys(DOWN);
		assertEquals(1, menu.scrollOffset);
		draw();
		keys(SOFT_RIGHT);
		assertEquals(2, menu.screenState);
		assertEquals(0, GameMIDlet.lastLevel);
		keys(FIRE, RIGHT, FIRE);
		assertEquals(1, GameMIDlet.lastLevel);
		keys(DOWN, FIRE);
		assertEquals(1, menu.selectedMenuIndex);
	}

	@Test
	public void aboutAndHelpScrollAndGoBack() throws Exception {
		start(jad(), "memory");
		keys(DOWN, DOWN, FIRE, DOWN, DOWN, FIRE);
		assertEquals(9, menu.screenState);
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
		// Scrolling stops once the last line is at the bottom: the offset tops out at lines + 1 -
		// visible lines.
		assertEquals(menu.wrappedText.length + 1 - menu.visibleLines, menu.scrollOffset);
		draw();
		keys(UP, SOFT_RIGHT);
		assertEquals(2, menu.screenState);
		keys(UP, FIRE);
		assertEquals(5, menu.screenState);
		keys(FIRE);
		assertEquals(7, menu.screenState);
		assertEquals(menu.font.wrapText(menu.localizedText[32].toCharArray(), 98).length, menu.wrappedText.length);
		draw();
		keys(SOFT_RIGHT, DOWN, FIRE);
		assertEquals(6, menu.screenState);
		assertEquals(menu.font.wrapText(menu.localizedText[31].toCharArray(), 98).length, menu.wrappedText.length);
		keys(SOFT_RIGHT);
		assertEquals(5, menu.screenState);
		keys(SOFT_RIGHT);
		assertEquals(2, menu.screenState);
	}

	@Test
	public void cheatCodesToggleAndOpenTheDebugScreen() throws Exception {
		start(jad(), "memory");
		keys(DOWN, DOWN, FIRE);
		// These eight digits set cheatB, and 0 then stays on screen 2. Once the other sequence
		// sets cheatA, 0 opens the debug screen 16.
		keys('1', '2', '3', '6', '9', '8', '7', '4');
		assertTrue(midlet.cheatB);
		keys('0');
		assertEquals(2, menu.screenState);
		keys('1', '4', '7', '8', '9', '6', '3', '2');
		assertTrue(midlet.cheatA);
		GameScreen.answerBuffer.setLength(0);
		GameScreen.answerBuffer.append("answer\nlines");
		GameScreen.noteBuffer.setLength(0);
		GameScreen.noteBuffer.append("note");
		keys('0');
		assertEquals(16, menu.screenState);
		// The two-line answer gives two wrapped lines; the next 0 shows the one-line note instead.
		assertEquals(2, menu.wrappedText.length);
		draw();
		keys('0');
		assertEquals(1, menu.wrappedText.length);
		draw();
		keys(SOFT_RIGHT);
		assertEquals(0, menu.screenState);
		assertEquals("New game", menu.menuEntries[0]);
	}
}
