package sudoku.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with one font in one colour, and wraps it into lines.
 */
public final class TextRenderer {

	public int lineHeight;
	public int spacing = 1;

	private Font font;
	private int colour;

	public TextRenderer(Font font, int colour) {
		this.font = font;
		this.colour = colour;
		lineHeight = font.getHeight();
	}

	public int measureText(char[] text) {
		return font.charsWidth(text, 0, text.length);
	}

	public void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}

	public void drawChar(Graphics g, char c, int x, int y) {
		g.setFont(font);
		g.setColor(colour);
		g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Breaks the text into lines no wider than width, at '\n' and at the last space that fits; a
	 * word wider than the line is cut. Each line is {start, length}.
	 */
	public short[][] wrapText(char[] text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length) {
			int end = start, breakAt = -1;
			while (end < text.length && text[end] != '\n'
					&& font.charsWidth(text, start, end + 1 - start) <= width) {
				if (text[end] == ' ')
					breakAt = end;
				end++;
			}
			if (end < text.length && text[end] != '\n') {
				if (breakAt > start)
					end = breakAt;
				else if (end == start)
					end++;
			}
			lines.addElement(new short[] { (short) start, (short) (end - start) });
			start = end;
			if (start < text.length && (text[start] == '\n' || text[start] == ' '))
				start++;
		}
		short[][] result = new short[lines.size()][];
		lines.copyInto(result);
		return result;
	}

	// draws lineCount lines from firstLine on, the anchor placing each within x..x+width
	public void drawWrapped(Graphics g, char[] text, short[][] lines, int x, int y, int width,
			int anchor, int firstLine, int lineCount) {
		if ((anchor & Graphics.HCENTER) != 0)
			x += width >> 1;
		else if ((anchor & Graphics.RIGHT) != 0)
			x += width;
		g.setFont(font);
		g.setColor(colour);
		for (int i = firstLine; i < lines.length && i < firstLine + lineCount; i++)
			g.drawChars(text, lines[i][0], lines[i][1], x, y + (i - firstLine) * (lineHeight + spacing), anchor);
	}
}
