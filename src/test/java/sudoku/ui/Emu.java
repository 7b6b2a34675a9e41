package sudoku.ui;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import z.playw.sudoku.GameMIDlet;

/**
 * Starts the MIDlet in the headless emulator from the built .jad, and puts keys in as the canvas
 * gets them.
 */
public final class Emu {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

	public static GameMIDlet midlet;
	public static GameScreen menu;
	// the kinds of screen shown while starting, in order
	public static Vector screens = new Vector();

	// the built .jad, each "Key: value" given in place of the line of that key, a "Key" alone dropped
	public static String jad(String... changes) throws Exception {
		File file = File.createTempFile("sudoku", ".jad");
		FileWriter out = new FileWriter(file);
		for (String line : Files.readAllLines(new File("target/sudoku.jad").toPath())) {
			boolean keep = true;
			for (String change : changes)
				keep &= !line.startsWith(change.split(":")[0] + ":");
			if (keep)
				out.write(line + "\n");
		}
		for (String change : changes)
			if (change.indexOf(':') > 0)
				out.write(change + "\n");
		out.close();
		return file.getPath();
	}

	// starts the game and waits for its main menu
	public static GameMIDlet start(String jad, String rms) throws Exception {
		// ends the game of the test before
		waitFor(() -> {
			if (menu != null) {
				midlet.nextScreen = 0;
				menu.running = false;
			}
			return !running();
		}, 10000);
		// a new phone would start with no keys and no text entry: the input is static
		GameScreen.textInput.setTextMode(false);
		while (GameScreen.textInput.hasPending)
			GameScreen.textInput.poll();
		BaseCanvas.canvas = null;
		Headless.main(new String[] { "--appclassloader", "system", "--rms", rms, "--propertiesjad", jad,
				"z.playw.sudoku.GameMIDlet" });
		screens.removeAllElements();
		waitFor(() -> {
			BaseCanvas screen = BaseCanvas.canvas == null ? null : BaseCanvas.canvas.screen;
			if (screen != null && !screens.contains(screen.getClass()))
				screens.addElement(screen.getClass());
			return screen instanceof GameScreen && ((GameScreen) screen).running;
		}, 20000);
		menu = (GameScreen) BaseCanvas.canvas.screen;
		midlet = menu.midlet;
		return midlet;
	}

	public static boolean running() {
		return midlet != null && MIDletBridge.getCurrentMIDlet() == midlet;
	}

	public static void keys(int... keys) throws Exception {
		for (int key : keys) {
			BaseCanvas.canvas.keyPressed(key);
			Thread.sleep(120);
		}
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	// the text of the dialog shown, or null
	public static String dialog() {
		BaseCanvas screen = BaseCanvas.canvas.screen;
		return screen instanceof Dialog ? new String(((Dialog) screen).text) : null;
	}

	// waits for the level's board to be handed over to, and for the menu to come back
	public static void backFromBoard() throws Exception {
		waitFor(() -> BaseCanvas.canvas.screen instanceof ProgressBar, 5000);
		waitFor(() -> BaseCanvas.canvas.screen == menu && menu.running, 10000);
	}

	// draws the current screen, as the canvas does, and gives the picture's pixels
	public static int[] draw() {
		Image image = Image.createImage(128, 160);
		BaseCanvas.canvas.screen.render(image.getGraphics());
		int[] pixels = new int[128 * 160];
		image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
		return pixels;
	}
}
