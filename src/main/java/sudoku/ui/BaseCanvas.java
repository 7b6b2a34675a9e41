package sudoku.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn on the one GameCanvas; the canvas forwards its paint and key callbacks to the
 * screen it shows.
 */
public abstract class BaseCanvas {

	/**
	 * The canvas every screen draws on; the MIDlet sets it before the first screen shows.
	 */
	public static GameCanvas canvas;

	// makes the screen the canvas's current one and repaints it
	public static void show(BaseCanvas screen) {
		canvas.screen = screen;
		screen.update();
	}

	public final void update() {
		canvas.repaint();
	}

	public void render(Graphics graphics) {
	}

	public void keyPressed(int keyNum) {
	}

	public void keyReleased(int keyNum) {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public static void clearScreen(Graphics graphics, int colour) {
		graphics.setColor(colour);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}
}
