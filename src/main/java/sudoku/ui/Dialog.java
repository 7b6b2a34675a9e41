package sudoku.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A modal box of text over the current screen. show waits in its caller's thread and shows the
 * screen that was current before again when it returns.
 */
public final class Dialog extends BaseCanvas {

	private BaseCanvas under;
	char[] text;
	private short[][] lines;
	private TextRenderer font;
	private int colour;
	// 0 a message, 1 a question, -1 no keys: it waits for a thread
	private int type;
	private Image icons;
	private volatile int result = 0;

	private Dialog(String text, TextRenderer font, int colour, int type, Image icons) {
		under = canvas.screen;
		this.text = text.toCharArray();
		this.font = font;
		this.colour = colour;
		this.type = type;
		this.icons = icons;
		lines = font.wrapText(this.text, 100);
		show(this);
	}

	/**
	 * A message (type 0) closes with the left soft key or fire and returns 1; a question (type 1)
	 * returns 1 for the left soft key or fire, 2 for the right soft key.
	 */
	public static int show(String text, TextRenderer font, int colour, int type, Image softKeyIcons, Image unused) {
		Dialog dialog = new Dialog(text, font, colour, type, softKeyIcons);
		while (dialog.result == 0)
			dialog.pause();
		show(dialog.under);
		return dialog.result;
	}

	// shows the text until the thread ends
	public static void show(String text, TextRenderer font, int colour, Thread task) {
		Dialog dialog = new Dialog(text, font, colour, -1, null);
		while (task.isAlive())
			dialog.pause();
		show(dialog.under);
	}

	private void pause() {
		update();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	// draws the box over what the screen under it drew last
	public void render(Graphics g) {
		int height = lines.length * (font.lineHeight + font.spacing) + 10;
		int y = (160 - height) >> 1;
		Utils.drawBeveledRect(g, 8, y, 112, height, colour, 2);
		font.drawWrapped(g, text, lines, 14, y + 5, 100, Graphics.TOP | Graphics.HCENTER, 0, lines.length);
		if (type >= 0) {
			int half = icons.getWidth() >> 1, iconY = 160 - icons.getHeight() - 4;
			g.setClip(4, iconY, half, icons.getHeight());
			g.drawImage(icons, 4, iconY, Graphics.TOP | Graphics.LEFT);
			if (type == 1) {
				g.setClip(124 - half, iconY, half, icons.getHeight());
				g.drawImage(icons, 124 - icons.getWidth(), iconY, Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, 128, 160);
		}
	}

	public void keyPressed(int keyNum) {
		char key = KeyCharMapper.keyToChar(keyNum);
		if (type >= 0 && (key == '\0' || key == '\u0002'))
			result = 1;
		else if (type == 1 && key == '\u0001')
			result = 2;
	}
}
