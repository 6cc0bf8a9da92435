/*
 * Tests sign-in and server failures: the key prompt loop with its error and success dialogs, the
 * layout of a fresh game, a failed crash-solved report, and sendRequest on an HTTP error status.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.example.models.BaseResponseModel;
import org.example.utils.HttpClientUtil;
import org.example.utils.LocalStorage;
import org.junit.jupiter.api.Test;

class SignInAndServerErrorsTest extends GameTestBase {

	@Test
	void emptyAndUnknownKeysAreRefusedAndAKnownKeyOpensTheGame() throws Exception {
		// A blank key counts as empty, "wrong" gets the default 404 answer, and "key" passes with
		// userOid 7.
		keys.addAll(List.of(" ", "wrong", "key"));
		Game game = startGame();

		String prompt = "Input: Enter your user key:";
		assertEquals(List.of(prompt, "Error: User key cannot be empty. Please try again.", prompt, "Error: Invalid user key. Please try again.",
				prompt, "Success: User key verified successfully!"), dialogs);
		assertEquals(0, game.board().getY());
		assertEquals(game.board().getHeight(), game.content().getY());
		assertTrue(label(game.board(), "HP").matches("HP: \\d+"));
		assertEquals("Restoration Area: " + game.content().getRestorationAreaPosition(), label(game.board(), "Restoration Area"));
		// The first ticks may already have run, so any timer from 110 to 129 is accepted.
		assertTrue(label(game.board(), "Timer").matches("Timer: 1[12]\\d seconds"));
		assertEquals(Color.BLUE, game.content().getPlayer().getColor());
		assertEquals(10, game.content().getBallList().size());
		// Each button only has to run without throwing.
		for (String button : List.of("Freeze", "Hide a ball", "Accelerate")) {
			click(game, button);
		}
	}

	@Test
	void aFailedCrashSolvedReportShowsItsCodeAndIsRetriedOnTheNextStart() throws Exception {
		new File("config.properties").delete();
		// Only crash-solved fails, with code 5, which the error dialog shows and which leaves the
		// flag unsaved until the next start succeeds.
		answers.put("crash-solved", "{\"error\":true,\"code\":5}");
		startGame();
		assertTrue(dialogs.contains("Error: Contact Alex for help: code 5"));
		assertFalse(LocalStorage.loadFlag());

		answers.clear();
		calls.clear();
		startGame();
		assertTrue(calls.contains("crash-solved?userOid=7"));
		assertTrue(LocalStorage.loadFlag());
	}

	@Test
	void sendRequestThrowsOnANon2xxAnswer() {
		// The answer "500" is sent as that HTTP status.
		answers.put("start-game", "500");
		RuntimeException error = assertThrows(RuntimeException.class,
				() -> HttpClientUtil.sendRequest(URL + "/start-game", Map.of("userOid", 7), "GET", BaseResponseModel.class));
		assertTrue(error.getMessage().startsWith("HTTP error: 500"));
	}
}
