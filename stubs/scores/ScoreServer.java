package scores;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's online score server, to try the online menus on this machine. It
 * listens on loopback and keeps, in memory, the names registered and the best score sent under
 * each. A request is the type (byte), the player's name (UTF) and a body; the answer is a result
 * byte and what the game reads after it.
 * Start: java -cp target/classes scores.ScoreServer [port]
 */
public final class ScoreServer implements HttpHandler {

	private Vector names = new Vector();
	// name -> {0, score, moves, time}
	private Hashtable scores = new Hashtable();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(null), port), 0);
		server.createContext("/", new ScoreServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		start(port);
		System.out.println("Score server on port " + port);
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			DataInputStream in = new DataInputStream(exchange.getRequestBody());
			int type = in.readByte();
			String name = in.readUTF();
			byte[] body = readAll(in);
			if (type == 3) {
				// check name: 4 + the name when it is known
				if (names.contains(name)) {
					out.writeByte(4);
					out.writeUTF(name);
				} else
					out.writeByte(0);
			} else if (type == 2) {
				String wanted = new String(body, "UTF-8").trim().toUpperCase();
				if (wanted.length() < 3 || wanted.length() > 8)
					out.writeByte(5);
				else if (names.contains(wanted)) {
					out.writeByte(3);
					out.writeUTF(freeName(wanted));
				} else {
					names.addElement(wanted);
					out.writeByte(0);
				}
			} else if (!names.contains(name))
				// scores and rankings need a registered name
				out.writeByte(7);
			else if (type == 0 || type == 1) {
				if (type == 0)
					keepScore(name, body);
				out.writeByte(0);
				writeRanking(out, name);
			} else {
				out.writeByte(6);
				out.writeByte(1);
			}
		} catch (Exception e) {
			bytes.reset();
			out.writeByte(6);
			out.writeByte(2);
		}
		byte[] answer = bytes.toByteArray();
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream os = exchange.getResponseBody();
		os.write(answer);
		os.close();
	}

	// the body holds tagged fields: 0, field (1 score, 2 moves, 3 time), kind (2 int, 3 long), value
	private void keepScore(String name, byte[] body) throws IOException {
		DataInputStream tags = new DataInputStream(new ByteArrayInputStream(body));
		long[] sent = new long[4];
		while (tags.available() > 0) {
			tags.readByte();
			int field = tags.readByte();
			sent[field] = tags.readByte() == 3 ? tags.readLong() : tags.readInt();
		}
		long[] best = (long[]) scores.get(name);
		if (best == null || sent[1] > best[1])
			scores.put(name, sent);
	}

	// own rank (0 = none), count, then the top five and the player's own entry when it is past them
	private void writeRanking(DataOutputStream out, String name) throws IOException {
		Vector order = new Vector();
		for (Enumeration e = scores.keys(); e.hasMoreElements();) {
			String player = (String) e.nextElement();
			int i = 0;
			while (i < order.size() && score(order.elementAt(i))[1] >= score(player)[1])
				i++;
			order.insertElementAt(player, i);
		}
		int rank = order.indexOf(name) + 1;
		int count = Math.min(5, order.size());
		out.writeInt(rank);
		out.writeByte(rank > 5 ? count + 1 : count);
		for (int i = 0; i < count; i++)
			writeEntry(out, (String) order.elementAt(i));
		if (rank > 5)
			writeEntry(out, name);
	}

	private void writeEntry(DataOutputStream out, String name) throws IOException {
		long[] best = score(name);
		out.writeUTF("");
		out.writeUTF(name);
		out.writeInt((int) best[1]);
		out.writeInt((int) best[2]);
		out.writeLong(best[3]);
	}

	private long[] score(Object name) {
		return (long[]) scores.get(name);
	}

	// the name with the lowest number after it that nobody has
	private String freeName(String name) {
		for (int i = 1;; i++) {
			String number = String.valueOf(i);
			String free = name.substring(0, Math.min(name.length(), 8 - number.length())) + number;
			if (!names.contains(free))
				return free;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1; b = in.read())
			bytes.write(b);
		return bytes.toByteArray();
	}
}
