/*
 * Checks the server calls the game makes. After key verification come a start report, a
 * crash-solved report only while no saved flag exists, and status reports with userOid, hp and
 * seconds every five seconds.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.example.game.screens.Content;
import org.junit.jupiter.api.Test;

/** Alone in its class, so no other game's status thread reports beside this one's. */
class ReportingTest extends GameTestBase {

	@Test
	void reportsStartAndCrashSolvedOnceThenStatusEveryFiveSeconds() throws Exception {
		// Deleting config.properties clears the saved flag, so this start sends crash-solved.
		new File("config.properties").delete();
		Content content = startGame().content();
		content.getBallList().forEach(ball -> ball.setVisible(false));
		assertEquals(List.of("verify-user-key?userKey=key", "start-game?userOid=7", "crash-solved?userOid=7"), calls);

		waitUntil(() -> statusReports().size() == 1, 4000);
		assertTrue(statusReports().get(0).containsAll(Set.of("userOid=7", "hp=" + content.getPlayer().getHp())));
		int seconds = seconds(0);
		assertTrue(seconds > 110 && seconds < 120);
		waitUntil(() -> statusReports().size() == 2, 6000);
		// The second report's seconds should be five lower than the first, within one second.
		assertTrue(Math.abs(seconds - 5 - seconds(1)) <= 1);

		calls.clear();
		startGame();
		// The flag saved by the first start stops a second crash-solved report.
		assertEquals(List.of("verify-user-key?userKey=key", "start-game?userOid=7"), calls);
	}

	private static List<Set<String>> statusReports() {
		return calls.stream().filter(call -> call.startsWith("update-game-status?")).map(call -> Set.of(call.substring(19).split("&"))).toList();
	}

	private static int seconds(int report) {
		return Integer.parseInt(statusReports().get(report).stream().filter(p -> p.startsWith("seconds=")).findFirst().orElseThrow().substring(8));
	}
}
