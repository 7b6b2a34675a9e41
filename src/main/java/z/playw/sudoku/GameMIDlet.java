/*
 * Runs the game's life cycle. startApp reads the jad properties and the saved game and records,
 * loads the font and images, sets up the shared canvas, and hands over to a thread whose run shows
 * the splash. That thread then repeats the menu loop while the menu asks for screen 2, and finally
 * ends the MIDlet. Progress lives in public fields that the screens read and change. saveGame,
 * saveRecords and load move those fields to and from two record stores, each holding one record in
 * DataOutputStream form.
 */
package z.playw.sudoku;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import sudoku.ui.BaseCanvas;
import sudoku.ui.GameCanvas;
import sudoku.ui.GameScreen;
import sudoku.ui.ResourceLoader;
import sudoku.ui.ServerTask;
import sudoku.ui.SoundManager;
import sudoku.ui.SplashScreen;
import sudoku.ui.TextRenderer;
import sudoku.ui.TokenReader;
import sudoku.ui.Utils;

/**
 * Starts the game: the splash, then the menu until Exit. The level's board (screen 2) is not in
 * this code, so a level started from the menu brings the menu back.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

	public static String version;
	public static int lastLevel = 0;
	public static boolean soundOn = true;
	public static String[] texts;
	private static String features;

	public int state = 0;
	public int nextScreen = 0;
	public String savedName = "";
	public String[] messages;
	// per level: difficulty 0-4, status 0 new / 1 solved / 2 in progress, time in seconds, points
	public int[][] levels = new int[20][4];
	public int score, bestScore, moves, bestMoves, gamesStarted, completedLevels;
	public long elapsedTime, bestTime;
	public boolean cheatA, cheatB, hintOn;

	public TextRenderer font;
	public Image[] splashImages;
	public Image arrowTile, arrowCap;

	private SplashScreen splash;

	public GameMIDlet() {
		// Difficulty comes from the index: levels 0-3 get 0, 4-7 get 1, up to 16-19 with 4. load
		// overwrites all four fields when a saved game exists.
		for (int i = 0; i < levels.length; i++)
			levels[i][0] = i / 4;
	}

	protected void startApp() {
		// startApp runs again after a pause: the game is already going
		if (splash != null || state != 0)
			return;
		version = getAppProperty("MIDlet-Version");
		features = getAppProperty("Features");
		ServerTask.serverOn = getAppProperty("Server-URL") != null;
		load();
		Utils.loadLines("messages.data");
		messages = Utils.lines;
		font = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 0x000000);
		ResourceLoader loader = ResourceLoader.getInstance();
		splashImages = new Image[] { loader.loadImage("splash.png") };
		arrowTile = loader.loadImage("hlTile.png");
		arrowCap = loader.loadImage("hlCap.png");

		// Set before the display shows it and before run starts, since screens reach the canvas
		// only through this static field.
		BaseCanvas.canvas = new GameCanvas();
		splash = new SplashScreen(this);
		Display.getDisplay(this).setCurrent(BaseCanvas.canvas);
		new Thread(this).start();
	}

	public void run() {
		splash.runLoop();
		splash.releaseImages();
		splash = null;
		GameScreen menu = new GameScreen(this);
		// nextScreen is cleared before each pass. A menu loop that leaves it at 2 goes round
		// again, reloading the menu's assets and showing tab 0; any other value ends the game.
		do {
			nextScreen = 0;
			menu.loadAssets();
			menu.changeTab(0);
			menu.runLoop();
			menu.releaseAssets();
		} while (nextScreen == 2);
		SoundManager.getInstance().releaseAll();
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void setTexts(String[] menuTexts) {
		texts = menuTexts;
	}

	// true when the Features property lists the name
	public static boolean hasFeature(String name) {
		if (features == null)
			return false;
		// With Features "a, b" the tokens are "a" and " b"; the trim lets hasFeature("b") match.
		TokenReader list = new TokenReader(features, ',');
		for (int i = 0; i < list.count; i++)
			if (list.next().trim().equals(name))
				return true;
		return false;
	}

	public void drawFrame(Graphics g, int x, int y, int width, int height, boolean thick) {
		g.setColor(0x663300);
		// drawRect covers width + 1 pixels, so width - 1 keeps the frame inside the box; the
		// second ring is inset one pixel on every side.
		g.drawRect(x, y, width - 1, height - 1);
		if (thick)
			g.drawRect(x + 1, y + 1, width - 3, height - 3);
	}

	// the time of the game is the sum of the levels' times
	public void resetProgress() {
		elapsedTime = 0;
		for (int i = 0; i < levels.length; i++)
			elapsedTime += levels[i][2];
	}

	public void saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(soundOn);
			out.writeInt(lastLevel);
			out.writeUTF(savedName);
			out.writeInt(score);
			out.writeInt(moves);
			out.writeLong(elapsedTime);
			// The 20 by 4 table follows the scalar fields row by row; load reads back in exactly
			// this order, so a change must be made in both.
			for (int i = 0; i < levels.length; i++)
				for (int j = 0; j < levels[i].length; j++)
					out.writeInt(levels[i][j]);
			write("game", bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveRecords() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(gamesStarted);
			out.writeInt(bestScore);
			out.writeInt(bestMoves);
			out.writeLong(bestTime);
			write("records", bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void load() {
		try {
			DataInputStream in = read("game");
			// A store with no record gives null and leaves the defaults. A record cut short
			// throws, which keeps the fields read so far and skips the records store.
			if (in != null) {
				soundOn = in.readBoolean();
				lastLevel = in.readInt();
				savedName = in.readUTF();
				score = in.readInt();
				moves = in.readInt();
				elapsedTime = in.readLong();
				for (int i = 0; i < levels.length; i++)
					for (int j = 0; j < levels[i].length; j++)
						levels[i][j] = in.readInt();
			}
			in = read("records");
			if (in != null) {
				gamesStarted = in.readInt();
				bestScore = in.readInt();
				bestMoves = in.readInt();
				bestTime = in.readLong();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void write(String name, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		// Each store keeps a single record: the first save adds it as record 1, and later saves
		// overwrite record 1.
		if (store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
		store.closeRecordStore();
	}

	private static DataInputStream read(String name) throws Exception {
		// Opening with create set makes an empty store on the first run, which read then reports
		// as null.
		RecordStore store = RecordStore.openRecordStore(name, true);
		byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
		store.closeRecordStore();
		return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
	}
}
