package sudoku.ui;

/**
 * Formats a time given in seconds.
 */
public final class TextFormat {

	// "m:ss", or "h:mm:ss" with hours
	public static String format(int seconds, boolean hours) {
		StringBuffer text = new StringBuffer();
		int minutes = seconds / 60;
		if (hours) {
			text.append(minutes / 60).append(':');
			minutes %= 60;
			if (minutes < 10)
				text.append('0');
		}
		text.append(minutes).append(':');
		if (seconds % 60 < 10)
			text.append('0');
		return text.append(seconds % 60).toString();
	}
}
