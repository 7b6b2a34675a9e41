package sudoku.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import z.playw.sudoku.GameMIDlet;

/**
 * One request to the score server at the MIDlet's Server-URL: an HTTP POST of the request type
 * (byte), the saved name (UTF) and the body. The answer's first byte is resultCode, the rest is
 * left in input.
 */
public final class ServerTask implements Runnable {

	// true when the MIDlet has a Server-URL
	public static boolean serverOn = false;

	public int requestType;
	public ByteArrayOutputStream requestBody;
	// -1 until an answer comes
	public int resultCode = -1;
	public InputStream input;
	public HttpConnection connection;

	private GameMIDlet midlet;

	public ServerTask(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	public void run() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(requestType);
			out.writeUTF(midlet.savedName);
			out.write(requestBody.toByteArray());
			byte[] request = bytes.toByteArray();
			toHex(GameScreen.noteBuffer, request);

			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Server-URL"));
			connection.setRequestMethod(HttpConnection.POST);
			OutputStream os = connection.openOutputStream();
			os.write(request);
			os.close();

			InputStream in = connection.openInputStream();
			bytes.reset();
			for (int b = in.read(); b != -1; b = in.read())
				bytes.write(b);
			in.close();
			connection.close();
			byte[] answer = bytes.toByteArray();
			toHex(GameScreen.answerBuffer, answer);
			input = new ByteArrayInputStream(answer, 1, answer.length - 1);
			resultCode = answer[0];
		} catch (Exception e) {
			GameScreen.answerBuffer.setLength(0);
			GameScreen.answerBuffer.append(e.toString());
		}
	}

	private static void toHex(StringBuffer text, byte[] data) {
		text.setLength(0);
		for (int i = 0; i < data.length; i++)
			text.append(Integer.toHexString((data[i] & 0xFF) | 0x100).substring(1)).append(' ');
	}

	// reads a string as the server writes it: a two-byte length, then the UTF-8 bytes
	public static String readString(InputStream in) throws Exception {
		return new DataInputStream(in).readUTF();
	}
}
