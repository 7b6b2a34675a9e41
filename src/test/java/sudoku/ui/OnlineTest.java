/*
 * Runs the menu's online features against a local score server, started on a free port before each
 * test and stopped after. The game's jad points Server-URL at that server. Helpers post in the
 * same wire form as ServerTask, so tests can register players and check names directly, then drive
 * the menu with keys and check dialogs, screen states and ranking fields.
 */
package sudoku.ui;

import static org.junit.Assert.*;
import static sudoku.ui.Emu.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import scores.ScoreServer;

public class OnlineTest {

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		server = ScoreServer.start(0);
		url = "http://localhost:" + server.getAddress().getPort() + "/score";
		start(jad("Server-URL: " + url), "memory");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// a request as the game sends it: the answer's result byte
	private int post(int type, String name, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		out.writeByte(type);
		out.writeUTF(name);
		out.write(body);
		out.close();
		return connection.getInputStream().read();
	}

	private void register(String name, int score) throws Exception {
		// Type 2 with the raw name as body answers 0 while the name is free; the first test
		// expects 3 once it is taken.
		assertEquals(0, post(2, "", name.getBytes()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 0, 1, 2 });
		out.writeInt(score);
		out.write(new byte[] { 0, 2, 2, 0, 0, 0, 0, 0, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0 });
		assertEquals(0, post(0, name, bytes.toByteArray()));
	}

	private void openNameEntry() throws Exception {
		keys(DOWN, DOWN, DOWN, FIRE);
		assertEquals("Online play needs a name. Register one?", dialog());
		keys(SOFT_LEFT);
		waitFor(() -> "No name yet. Enter one?".equals(dialog()), 5000);
		keys(SOFT_LEFT);
		assertEquals(12, menu.screenState);
	}

	@Test
	public void registersATypedNameAndOffersAFreeOneWhenTaken() throws Exception {
		register("BEG", 10);
		openNameEntry();
		// The six keypad presses type four letters and CLEAR removes the last, leaving BEG.
		keys('2', '2', '3', '3', '4', '5', CLEAR);
		assertEquals("BEG", GameScreen.textInput.textBuffer.toString());
		draw();
		keys(FIRE, FIRE);
		waitFor(() -> dialog() != null && dialog().startsWith("Name taken"), 5000);
		// BEG is registered already, so the server's free variant is offered; accepting it saves
		// the name, and the server then reports it as taken.
		assertEquals("Name taken. Use BEG1", dialog());
		keys(SOFT_LEFT);
		waitFor(() -> menu.screenState == 13, 5000);
		assertEquals("BEG1", midlet.savedName);
		assertEquals(3, post(2, "", "BEG1".getBytes()));
	}

	@Test
	public void aShortNameIsNotSent() throws Exception {
		openNameEntry();
		keys('2', '3', FIRE, FIRE);
		assertEquals("A name needs at least 3 letters.", dialog());
		keys(FIRE, SOFT_RIGHT);
		assertEquals(0, menu.screenState);
	}

	@Test
	public void sendsABetterScoreAndShowsTheRanking() throws Exception {
		register("ANN", 300);
		midlet.savedName = "ANN";
		midlet.score = 500;
		midlet.moves = 40;
		keys(DOWN, DOWN, DOWN, FIRE);
		// 500 beats the registered 300, so the game offers to send it. After sending, the best
		// values are kept and the player ranks first.
		assertEquals("New best score! Send it?", dialog());
		keys(FIRE);
		waitFor(() -> menu.screenState == 15, 5000);
		assertEquals(500, midlet.bestScore);
		assertEquals(40, midlet.bestMoves);
		assertEquals(1, menu.playerRank);
		assertEquals(500, menu.rankingPoints[0]);
		draw();
		keys(SOFT_RIGHT);
		assertEquals(13, menu.screenState);
		assertEquals(2, menu.menuEntries.length);
	}

	@Test
	public void rankingsListTheTopFiveAndTheOwnEntryAndScroll() throws Exception {
		for (int i = 1; i <= 6; i++)
			register("P" + i + "X", 100 * i);
		register("ZED", 50);
		midlet.savedName = "ZED";
		keys(DOWN, DOWN, DOWN, FIRE, FIRE);
		waitFor(() -> menu.screenState == 15, 5000);
		assertEquals(7, menu.playerRank);
		// Six rows are held: the top five plus ZED's own entry. That is more than fit, so the list
		// scrolls.
		assertEquals(6, menu.totalEntries);
		assertEquals("P6X", menu.playerNames[0]);
		assertEquals("ZED", menu.playerNames[5]);
		assertTrue(menu.scrollable);
		draw();
		keys(DOWN);
		assertEquals(4, menu.listScroll);
		draw();
		keys(SOFT_RIGHT);
		assertEquals(13, menu.screenState);
	}

	@Test
	public void statisticsCountFromTheLevels() throws Exception {
		midlet.savedName = "ANN";
		midlet.gamesStarted = 3;
		midlet.levels[0][2] = 100;
		midlet.levels[0][3] = 40;
		midlet.levels[5][3] = 60;
		keys(DOWN, DOWN, DOWN, FIRE, DOWN, FIRE);
		assertEquals(10, menu.screenState);
		// Levels 0 and 5 hold points, giving 2 completed levels and a score of 40 + 60 = 100; the
		// time is the sum of the level times, 100.
		assertEquals(2, midlet.completedLevels);
		assertEquals(100, midlet.score);
		assertEquals(100, midlet.elapsedTime);
		draw();
		keys(SOFT_RIGHT);
		assertEquals(13, menu.screenState);
	}

	@Test
	public void aServerThatIsDownGivesTheErrorAndRetryOrGiveUp() throws Exception {
		midlet.savedName = "ANN";
		// With the server stopped every request fails, and Retry brings the same error back.
		server.stop(0);
		keys(DOWN, DOWN, DOWN, FIRE, FIRE);
		waitFor(() -> "Error. Retry?".equals(dialog()), 5000);
		keys(SOFT_LEFT);
		waitFor(() -> "Error. Retry?".equals(dialog()), 5000);
		keys(SOFT_RIGHT);
		assertEquals(0, menu.screenState);
		assertEquals("New game", menu.menuEntries[0]);
	}

	@Test
	public void afterAGameTheRankingsTabAsksForANameThenSends() throws Exception {
		// changeTab blocks in its dialog, so it runs on its own thread while the test answers with
		// keys.
		Thread caller = new Thread() {
			public void run() {
				menu.changeTab(15);
			}
		};
		caller.start();
		waitFor(() -> "No name yet. Enter one?".equals(dialog()), 8000);
		keys(SOFT_LEFT);
		caller.join();
		assertEquals(12, menu.screenState);

		register("ANN", 10);
		midlet.savedName = "ANN";
		midlet.score = 70;
		// A finished thread cannot be restarted, so a new Thread wrapping the old one runs the
		// same run again.
		caller = new Thread(caller);
		caller.start();
		caller.join();
		assertEquals(15, menu.screenState);
		assertEquals(70, menu.rankingPoints[0]);
	}

	@Test
	public void debugScreenShowsTheLastRequestAndAnswer() throws Exception {
		register("ANN", 10);
		midlet.savedName = "ANN";
		midlet.cheatA = true;
		keys(DOWN, DOWN, DOWN, FIRE, FIRE);
		waitFor(() -> menu.screenState == 15, 5000);
		keys('0');
		assertEquals(16, menu.screenState);
		// Both sides are kept as hex. The request starts with type 01, then the name in UTF form:
		// length 00 03 and the letters of ANN.
		assertTrue(GameScreen.answerBuffer.toString().startsWith("00 00 00 00 01 01 00 00 "));
		assertTrue(GameScreen.noteBuffer.toString().startsWith("01 00 03 41 4e 4e 0d "));
		draw();
		keys('0');
		draw();
		keys(SOFT_RIGHT);
		assertEquals(0, menu.screenState);
	}
}
