/*
 * Tests the game's text helpers: multi-tap key entry, the feature list, line loading, word
 * wrapping, PNG palette patching and time formatting. An emulator started once before all tests
 * supplies the feature list and the menu font.
 */
package sudoku.ui;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import z.playw.sudoku.GameMIDlet;

public class TextRulesTest {

	@BeforeClass
	public static void startGame() throws Exception {
		// The features "demo, sudoku" are what featuresAreAList checks, where "sud" must not match
		// as a prefix of "sudoku".
		Emu.start(Emu.jad("Features: demo, sudoku"), "memory");
	}

	@Test
	public void multiTapCyclesWrapsAndStopsAtEightLetters() {
		MultiTapInput input = new MultiTapInput("0^1^ABC2^DEF3^GHI4^JKL5^MNO6^PQRS7^TUV8^WXYZ9");
		input.setTextMode(true);
		// Key 2 cycles A, B, C, 2, so the fifth press wraps back to A.
		for (int i = 0; i < 5; i++)
			input.press('2');
		assertEquals("A", input.textBuffer.toString());
		for (char key = '3'; key <= '9'; key++)
			input.press(key);
		// With eight letters, a new key adds nothing, and the next press of 9 still cycles the
		// last letter from W to X.
		input.press('3');
		assertEquals("ADGJMPTW", input.textBuffer.toString());
		input.press('9');
		assertEquals("ADGJMPTX", input.textBuffer.toString());
		input.press(Emu.CLEAR);
		assertEquals('\t', input.poll());
		assertFalse(input.hasPending);
	}

	@Test
	public void featuresAreAList() {
		assertTrue(GameMIDlet.hasFeature("sudoku"));
		assertTrue(GameMIDlet.hasFeature("demo"));
		assertFalse(GameMIDlet.hasFeature("sud"));
	}

	@Test
	public void linesKeepEmptyOnesAndLoseTheirCarriageReturns() {
		Utils.loadLines("crlf.data");
		assertArrayEquals(new String[] { "a", "b", "", "c" }, Utils.lines);
	}

	@Test
	public void wrapBreaksAtNewLinesAndSpacesAndCutsLongWords() {
		TextRenderer font = Emu.menu.font;
		assertEquals("[one two||three]", lines(font, "one two\n\nthree", 1000));
		// The width fits "aaaa b" but not "aaaa bbbb", so the line breaks at the space.
		assertEquals("[aaaa|bbbb]", lines(font, "aaaa bbbb", font.measureText("aaaa b".toCharArray())));
		// With no space, the word is cut every three letters.
		assertEquals("[abc|def|gh]", lines(font, "abcdefgh", font.measureText("abc".toCharArray())));
		// A width narrower than one letter still puts one letter on each line.
		assertEquals("[a|b]", lines(font, "ab", 1));
	}

	private static String lines(TextRenderer font, String text, int width) {
		StringBuffer result = new StringBuffer();
		// Each wrapped line is a start and length into the text.
		short[][] lines = font.wrapText(text.toCharArray(), width);
		for (int i = 0; i < lines.length; i++)
			result.append(i == 0 ? "[" : "|").append(text.substring(lines[i][0], lines[i][0] + lines[i][1]));
		return result.append(']').toString();
	}

	@Test
	public void paletteIsFoundPastAChunkOf32KBytes() {
		// The 8-byte signature, one chunk with 0x8000 data bytes and a 12-byte frame, then a PLTE
		// chunk with 6 data bytes; png[10] sets the first chunk's big-endian length to 0x8000.
		byte[] png = new byte[8 + 12 + 0x8000 + 12 + 6];
		png[10] = (byte) 0x80;
		int plte = 8 + 12 + 0x8000;
		png[plte + 3] = 6;
		System.arraycopy("PLTE".getBytes(), 0, png, plte + 4, 4);
		// The entry {1, 9, 8, 7} sets palette index 1, which is bytes 3 to 5 of the PLTE data.
		assertTrue(Utils.patchPalette(png, new short[][] { { 1, 9, 8, 7 } }));
		assertArrayEquals(new byte[] { 0, 0, 0, 9, 8, 7 }, Arrays.copyOfRange(png, plte + 8, plte + 14));
	}

	@Test
	public void timesShowMinutesAndSeconds() {
		assertEquals("2:05", TextFormat.format(125, false));
		// Without the flag, hours fold into minutes: 3725 seconds is 62 minutes and 5 seconds.
		assertEquals("62:05", TextFormat.format(3725, false));
		assertEquals("1:02:05", TextFormat.format(3725, true));
	}
}
