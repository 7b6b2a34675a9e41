/*
 * Checks start-up and persistence in the emulator: the order of the first screens, menu movement,
 * and that settings and progress made before Exit are read back by a new start on a file-backed
 * record store.
 */
package sudoku.ui;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import z.playw.sudoku.GameMIDlet;

public class StartTest {

	@Test
	public void startShowsSplashLoadingThenMainMenu() throws Exception {
		Emu.start(Emu.jad(), "memory");
		assertEquals(SplashScreen.class, Emu.screens.elementAt(0));
		assertEquals(ProgressBar.class, Emu.screens.elementAt(1));
		assertEquals(1, Emu.midlet.state);
		assertArrayEquals(new String[] { "New game", "Continue", "Options", "Online", "Exit" }, Emu.menu.menuEntries);
		Emu.draw();
	}

	@Test
	public void menuMovesWrapsAndBackReturns() throws Exception {
		Emu.start(Emu.jad(), "memory");
		Emu.keys(Emu.UP);
		// UP on the first entry wraps to the last of the five.
		assertEquals(4, Emu.menu.selectedMenuIndex);
		Emu.keys(Emu.DOWN, Emu.DOWN);
		assertEquals(1, Emu.menu.selectedMenuIndex);
		Emu.keys(Emu.DOWN, Emu.FIRE);
		assertEquals("Sound", Emu.menu.menuEntries[0]);
		Emu.keys(Emu.SOFT_RIGHT);
		assertEquals("New game", Emu.menu.menuEntries[0]);
		assertEquals(0, Emu.menu.screenState);
	}

	@Test
	public void exitSavesAndRestartReadsBack() throws Exception {
		File store = new File("target/home/.microemulator");
		// Deletes the files under each suite directory, so the file store starts with no saved
		// game.
		if (store.exists())
			for (File suite : store.listFiles()) {
				for (File file : suite.listFiles())
					file.delete();
			}
		Emu.start(Emu.jad(), "file");
		boolean sound = GameMIDlet.soundOn;
		Emu.midlet.savedName = "ANNA";
		Emu.midlet.levels[3][1] = 1;
		Emu.midlet.gamesStarted = 7;
		// Records are written here; the game fields must reach their store through the menu before
		// the MIDlet ends.
		Emu.midlet.saveRecords();
		// Options, Sound, close the message, Start with, Last level, back, Exit
		Emu.keys(Emu.DOWN, Emu.DOWN, Emu.FIRE, Emu.FIRE, Emu.FIRE, Emu.DOWN, Emu.FIRE, Emu.RIGHT, Emu.FIRE,
				Emu.SOFT_RIGHT, Emu.UP, Emu.FIRE);
		Emu.waitFor(() -> !Emu.running(), 5000);

		// These statics outlive the MIDlet in the same JVM, so they are reset by hand; only a read
		// from the store can restore them.
		GameMIDlet.soundOn = sound;
		GameMIDlet.lastLevel = 0;
		Emu.start(Emu.jad(), "file");
		assertEquals(!sound, GameMIDlet.soundOn);
		assertEquals(1, GameMIDlet.lastLevel);
		assertEquals("ANNA", Emu.midlet.savedName);
		assertEquals(1, Emu.midlet.levels[3][1]);
		assertEquals(7, Emu.midlet.gamesStarted);
	}
}
