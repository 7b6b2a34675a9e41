package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone's DirectGraphics, which no registry serves. fillPolygon fills the
 * polygon row by row with its ARGB colour; MIDP 2.0 drawRGB keeps the alpha.
 */
public final class DirectGraphics {

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void fillPolygon(int[] xs, int xOff, int[] ys, int yOff, int n, int argb) {
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			top = Math.min(top, ys[yOff + i]);
			bottom = Math.max(bottom, ys[yOff + i]);
		}
		int[] row = new int[0];
		for (int y = top; y < bottom; y++) {
			// the edges crossing the middle of this row, sorted, fill in pairs
			int[] cross = new int[n];
			int count = 0;
			for (int i = 0; i < n; i++) {
				int x1 = xs[xOff + i], y1 = ys[yOff + i];
				int x2 = xs[xOff + (i + 1) % n], y2 = ys[yOff + (i + 1) % n];
				if ((y1 <= y) != (y2 <= y)) {
					int x = x1 + (int) ((y + 0.5 - y1) * (x2 - x1) / (y2 - y1));
					int j = count++;
					for (; j > 0 && cross[j - 1] > x; j--)
						cross[j] = cross[j - 1];
					cross[j] = x;
				}
			}
			for (int i = 0; i + 1 < count; i += 2) {
				int w = cross[i + 1] - cross[i];
				if (w <= 0)
					continue;
				if (row.length < w)
					row = new int[w];
				for (int k = 0; k < w; k++)
					row[k] = argb;
				g.drawRGB(row, 0, w, cross[i], y, w, 1, true);
			}
		}
	}
}
