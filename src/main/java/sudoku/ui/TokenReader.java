package sudoku.ui;

/**
 * Splits a text at one separator; empty tokens are kept, so "a\n\nb" gives three.
 */
public final class TokenReader {

	public int count;

	private String text;
	private char separator;
	private int position = 0;

	public TokenReader(String text, char separator) {
		this.text = text;
		this.separator = separator;
		count = 1;
		for (int i = text.indexOf(separator); i != -1; i = text.indexOf(separator, i + 1))
			count++;
	}

	public String next() {
		int end = text.indexOf(separator, position);
		if (end == -1)
			end = text.length();
		String token = text.substring(position, end);
		position = end + 1;
		return token;
	}
}
