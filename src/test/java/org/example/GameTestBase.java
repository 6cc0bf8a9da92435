/*
 * Shared setup for the game tests. A static block starts a local HTTP server under /fm1 that
 * records each call and answers from the answers map or fixed defaults. It also starts a daemon
 * thread that keeps answering Swing dialogs, and installs a security manager that refuses
 * System.exit. startGame runs Main and finds the new window's parts for click, label, setField and
 * waitUntil to use, while clearRecords and finishGames reset the shared lists and games around
 * each test.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.example.game.screens.Board;
import org.example.game.screens.Content;
import org.example.utils.Utils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the game as Main does, against a local server that knows the key "key" (userOid 7).
 * Dialogs are answered and recorded, and System.exit is caught and recorded.
 */
abstract class GameTestBase {
	static final String URL;
	/** Each call the server received, as "path?query". */
	static final List<String> calls = new CopyOnWriteArrayList<>();
	/** Per path, a JSON body or an HTTP status that the server answers instead. */
	static final Map<String, String> answers = new ConcurrentHashMap<>();
	/** Keys typed into the key prompt; "key" once they run out. */
	static final Queue<String> keys = new ConcurrentLinkedQueue<>();
	/** Each dialog shown, as "title: message". */
	static final List<String> dialogs = new CopyOnWriteArrayList<>();
	static final List<Integer> exits = new CopyOnWriteArrayList<>();

	record Game(JFrame frame, Content content, Board board) {
	}

	static {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			server.createContext("/fm1/", exchange -> {
				String path = exchange.getRequestURI().getPath().substring("/fm1/".length());
				String query = exchange.getRequestURI().getQuery();
				calls.add(path + "?" + query);
				// Without an entry in answers, every path gets a success body except
				// verify-user-key, which gives value 7 only for the query userKey=key and error
				// 404 otherwise; for example userKey=wrong gets the 404 body.
				String body = answers.getOrDefault(path, !path.equals("verify-user-key") ? "{\"error\":false,\"code\":0}"
						: query.equals("userKey=key") ? "{\"error\":false,\"code\":0,\"value\":7}" : "{\"error\":true,\"code\":404}");
				byte[] bytes = body.getBytes();
				// A stored answer that isn't a JSON object is taken as the status to send, so
				// "500" yields HTTP 500.
				exchange.sendResponseHeaders(body.startsWith("{") ? 200 : Integer.parseInt(body), bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			});
			server.start();
			URL = "http://localhost:" + server.getAddress().getPort() + "/fm1";
			System.setProperty("server.url", URL);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Every 50 ms queues a dialog check on the event thread, where Swing components are
		// touched.
		Thread answerer = new Thread(() -> {
			while (true) {
				SwingUtilities.invokeLater(GameTestBase::answerDialogs);
				Utils.sleep(50);
			}
		});
		answerer.setDaemon(true);
		answerer.start();
		// An empty checkPermission allows everything else, so only exit checks change behavior.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// JFrame asks too, when told to exit on close.
				if (Arrays.stream(new Throwable().getStackTrace()).noneMatch(call -> call.getClassName().equals("java.lang.Runtime"))) {
					return;
				}
				// Exits that go through Runtime, as System.exit does, are recorded and then
				// refused by throwing, so the calling code sees a SecurityException instead of the
				// JVM stopping.
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
	}

	/** Dialogs seen showing; each is answered on the next look, as one closed at once may stay modal. */
	private static final Set<Window> seen = new HashSet<>();

	private static void answerDialogs() {
		for (Window window : Window.getWindows()) {
			// seen.add returns false only for a dialog already recorded there, which is what makes
			// the answer wait one pass; only dialogs holding a JOptionPane are handled.
			if (window instanceof JDialog dialog && dialog.isShowing() && !seen.add(dialog) && dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
				dialogs.add(dialog.getTitle() + ": " + pane.getMessage().toString().trim());
				if (pane.getWantsInput()) {
					pane.setInputValue(Objects.requireNonNullElse(keys.poll(), "key"));
				}
				// Setting the value closes the pane's dialog as if OK was pressed.
				pane.setValue(JOptionPane.OK_OPTION);
			}
		}
	}

	/**
	 * keys is left as is, so keys not used by one test stay queued for the next.
	 */
	@BeforeEach
	void clearRecords() {
		calls.clear();
		answers.clear();
		dialogs.clear();
		exits.clear();
	}

	/** Stops the countdown of each game started, so no game ends the JVM, and closes its window. */
	@AfterEach
	void finishGames() throws Exception {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JFrame && frame.isShowing()) {
				Board board = find(frame, Board.class);
				setField(board, "success", true);
				setField(board, "seconds", 0);
				frame.dispose();
			}
		}
	}

	@AfterAll
	static void allowExit() {
		System.setSecurityManager(null);
	}

	static Game startGame() {
		Main.main(new String[0]);
		// Main returns after showing the window; the last showing JFrame in Frame.getFrames order
		// is taken as the new game.
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof JFrame && f.isShowing()).reduce((first, last) -> last).orElseThrow();
		return new Game(frame, find(frame, Content.class), find(frame, Board.class));
	}

	static <T extends Component> T find(Container container, Class<T> type) {
		// Only direct children are searched, in the content pane for a JFrame, and the first match
		// wins.
		for (Component component : container instanceof JFrame frame ? frame.getContentPane().getComponents() : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static void click(Game game, String text) throws Exception {
		for (Component component : game.frame().getContentPane().getComponents()) {
			if (component instanceof AbstractButton button && button.getText().equals(text)) {
				// invokeAndWait runs the click on the event thread and returns only after its
				// listeners finish.
				SwingUtilities.invokeAndWait(button::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static String label(Board board, String prefix) {
		// Every Board child is cast to JLabel; when no text starts with the prefix the result is
		// an empty string.
		return Arrays.stream(board.getComponents()).map(label -> ((JLabel) label).getText()).filter(text -> text.startsWith(prefix)).findFirst().orElse("");
	}

	static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	static void waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Utils.sleep(10);
		}
		// Checks once more after the loop, so a timeout fails the test while the condition is
		// still false.
		assertTrue(condition.getAsBoolean());
	}
}
