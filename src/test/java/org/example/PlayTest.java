/*
 * Plays the game through its real window and threads. Each test starts it as Main does, then
 * drives the player with synthetic key events and button clicks, moves balls, and writes Board and
 * Content fields by reflection. It then waits on the game loop and checks positions, HP, labels,
 * ball counts, dialogs and the exit status recorded by GameTestBase. Timing rests on short sleeps,
 * so each check leaves the loop a few ticks of slack.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JLabel;

import org.example.game.helpers.Direction;
import org.example.game.helpers.PlayerKeyListener;
import org.example.game.objects.Ball;
import org.example.game.objects.GameObject;
import org.example.game.objects.Player;
import org.example.game.screens.Content;
import org.example.utils.Definitions;
import org.example.utils.Utils;
import org.junit.jupiter.api.Test;

class PlayTest extends GameTestBase {
	private static final JLabel KEY_SOURCE = new JLabel();

	/** Positive codes press a key, negative codes release it. */
	private static void keys(KeyListener listener, int... codes) {
		for (int code : codes) {
			KeyEvent event = new KeyEvent(KEY_SOURCE, 0, 0, 0, Math.abs(code), KeyEvent.CHAR_UNDEFINED);
			if (code > 0) {
				listener.keyPressed(event);
			} else {
				listener.keyReleased(event);
			}
		}
	}

	@Test
	void arrowKeysSteerThePlayerUntilAnEdgeHaltsIt() {
		Game game = startGame();
		Content content = game.content();
		Player player = content.getPlayer();
		waitUntil(() -> content.getKeyListeners().length == 1, 1000);
		// Right and down together head south-east, adding the same speed to x and y, which the
		// equality check below relies on.
		keys(content.getKeyListeners()[0], KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN);
		Utils.sleep(300);
		player.setDirection(null);
		Utils.sleep(50);
		assertTrue(player.x > 10);
		assertEquals(player.x, player.y);

		player.setLocation(content.getWidth() - Player.SIZE - 3, 200);
		// Releasing down leaves right held, so the player heads east from three pixels short of
		// the edge.
		keys(content.getKeyListeners()[0], -KeyEvent.VK_DOWN);
		Utils.sleep(300);
		Point halted = player.getLocation();
		// The bounds pin x to exactly one past content width minus Player.SIZE; the later equal
		// location shows the edge keeps it there.
		assertTrue(halted.x > content.getWidth() - Player.SIZE && halted.x <= content.getWidth() - Player.SIZE + 1);
		Utils.sleep(200);
		assertEquals(halted, player.getLocation());
	}

	@Test
	void keyCombinationsPickTheDirection() {
		Player player = new Player(200, 200, Color.BLUE, "", null);
		PlayerKeyListener listener = new PlayerKeyListener(player);
		int up = KeyEvent.VK_UP, down = KeyEvent.VK_DOWN, left = KeyEvent.VK_LEFT, right = KeyEvent.VK_RIGHT;
		// Each step moves one pixel, and the trace shows how opposite keys resolve: with up and
		// down held the player goes north (second step), and with left and right held it goes west
		// (sixth step).
		assertStep(player, listener, -1, -1, up, left);
		assertStep(player, listener, 0, -1, -left, down);
		assertStep(player, listener, 0, 1, -up);
		assertStep(player, listener, 1, 1, right);
		assertStep(player, listener, -1, 1, left);
		assertStep(player, listener, -1, 0, -down);
		assertStep(player, listener, 1, 0, -left);
		// With no key held the direction stays, and a repeated press is undone by one release.
		assertStep(player, listener, 1, 0, right, -right);
		assertStep(player, listener, 0, -1, up);
	}

	private static void assertStep(Player player, KeyListener listener, int dx, int dy, int... codes) {
		keys(listener, codes);
		Point before = player.getLocation();
		player.move();
		assertEquals(new Point(before.x + dx, before.y + dy), player.getLocation());
	}

	@Test
	void ballsTurnAtEdgesAndDrainHpUntilTheMissionFails() {
		Game game = startGame();
		Content content = game.content();
		Player player = content.getPlayer();
		Ball edgeBall = content.getBallList().get(0);
		// The edge ball starts two pixels from the right edge heading east; a smaller x later
		// means it turned back.
		edgeBall.setDirection(Direction.EAST);
		edgeBall.setLocation(content.getWidth() - Ball.SIZE - 2, 200);
		Ball hittingBall = content.getBallList().get(1);
		hittingBall.setDirection(null);
		// Only the parked ball stays visible; hidden balls still move, as the edge ball must, but
		// don't drain HP.
		content.getBallList().forEach(ball -> ball.setVisible(ball == hittingBall));
		hittingBall.setLocation(player.x + 5, player.y + 5);
		Utils.sleep(300);
		assertTrue(edgeBall.x < content.getWidth() - Ball.SIZE - 2);
		assertTrue(player.getHp() < Player.FULL_HP);

		hittingBall.setLocation(300, 300);
		waitUntil(() -> label(game.board(), "HP").equals("HP: " + player.getHp()), 2000);

		// Draining the rest of the HP leads to the failure dialog and System.exit(0), which the
		// security manager refuses with this SecurityException.
		assertThrows(SecurityException.class, () -> player.reduceHp(player.getHp()));
		assertTrue(dialogs.contains("Mission Failed: HP is drained, try again!"));
		assertEquals(0, exits.get(0));
	}

	@Test
	void aWaveSpawnsOneBallEveryThreeSecondsAndSixInTheLastThird() throws Exception {
		Game game = startGame();
		List<Ball> balls = game.content().getBallList();
		// Hidden balls can't drain the player's HP and end the game loop with the mission.
		balls.forEach(ball -> ball.setVisible(false));
		waitUntil(() -> balls.size() > 10, 3500);
		Utils.sleep(100);
		assertEquals(11, balls.size());
		// Forty seconds left puts the timer in the last third of the 120-second countdown, where
		// the next spawn adds six balls, taking the count from 11 to 17.
		setField(game.board(), "seconds", 40);
		waitUntil(() -> balls.size() > 11, 3500);
		Utils.sleep(100);
		assertEquals(17, balls.size());

		// Painting goes on while another thread adds balls, as the game loop does in a wave.
		Graphics graphics = new BufferedImage(600, 525, BufferedImage.TYPE_INT_RGB).getGraphics();
		// The test passes if paintComponent never throws while 200 balls are added from another
		// thread.
		Thread wave = new Thread(() -> IntStream.range(0, 200).forEach(i -> {
			game.content().addBall();
			Utils.sleep(1);
		}));
		wave.start();
		while (wave.isAlive()) {
			game.content().paintComponent(graphics);
		}
	}

	@Test
	void theFreezeButtonStopsYellowBallsOnlyInFreezeTime() throws Exception {
		Game game = startGame();
		Ball yellow = game.content().getBallList().get(0);
		Ball black = game.content().getBallList().get(1);
		yellow.setLocation(300, 250);
		black.setLocation(300, 250);
		yellow.setColor(Definitions.BALL_FREEZE_COLOR);
		click(game, "Freeze");
		assertMoving(yellow, true);

		// With freezeTime forced on, the click stops the freeze-colored ball but not the other
		// one.
		setField(game.content(), "freezeTime", true);
		click(game, "Freeze");
		Utils.sleep(50);
		assertMoving(yellow, false);
		assertMoving(black, true);
	}

	private static void assertMoving(Ball ball, boolean moving) {
		Point before = ball.getLocation();
		Utils.sleep(200);
		assertEquals(moving, !before.equals(ball.getLocation()));
	}

	@Test
	void onlySevenHideClicksHideBallsAndHiddenBallsAreHarmlessAndNotDrawn() throws Exception {
		Game game = startGame();
		Content content = game.content();
		Player player = content.getPlayer();
		for (int i = 0; i < 9; i++) {
			click(game, "Hide a ball");
		}
		assertEquals(7, content.getBallList().stream().filter(ball -> !ball.isVisible()).count());

		// Every ball is hidden, stopped and parked over the player, so any HP loss would have to
		// come from hidden balls.
		for (Ball ball : content.getBallList()) {
			ball.setVisible(false);
			ball.setDirection(null);
			ball.setLocation(player.x + 30, player.y + 30);
		}
		int hp = player.getHp();
		Utils.sleep(200);
		assertEquals(hp, player.getHp());
		BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
		content.paint(image.getGraphics());
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				assertNotEquals(Definitions.BALL_REGULAR_COLOR.getRGB(), image.getRGB(x, y));
			}
		}
	}

	@Test
	void accelerateRaisesThePlayersSpeedUpToItsMaximum() throws Exception {
		Game game = startGame();
		Player player = game.content().getPlayer();
		player.setDirection(Direction.EAST);
		// step measures the per-tick move east. It should be the start speed, then one more after
		// a click, then PLAYER_MAX_SPEED after five more clicks, which must reach the cap.
		assertEquals(Player.PLAYER_START_SPEED, step(player));
		click(game, "Accelerate");
		assertEquals(Player.PLAYER_START_SPEED + 1, step(player));
		for (int i = 0; i < 5; i++) {
			click(game, "Accelerate");
		}
		assertEquals(Player.PLAYER_MAX_SPEED, step(player));
	}

	/** The smallest move the game loop makes between a few ticks. */
	private static int step(GameObject object) {
		int last = object.x;
		int smallest = Integer.MAX_VALUE;
		long end = System.currentTimeMillis() + 2000;
		for (int moves = 0; moves < 5 && System.currentTimeMillis() < end; Utils.sleep(1)) {
			if (object.x != last) {
				smallest = Math.min(smallest, Math.abs(object.x - last));
				last = object.x;
				moves++;
			}
		}
		return smallest;
	}

	@Test
	void theNamedCornerHealsOnlyInRestorationTime() throws Exception {
		Game game = startGame();
		Content content = game.content();
		Player player = content.getPlayer();
		int area = content.getRestorationAreaPosition();
		assertEquals("Restoration Area: " + area, label(game.board(), "Restoration Area"));
		content.getBallList().forEach(ball -> ball.setVisible(false));
		player.reduceHp(player.getHp() - 50);

		// At 90 seconds the player in the middle gains nothing, and at 100 seconds the corner
		// gains nothing, so only the corner during restoration time heals.
		setField(game.board(), "seconds", 90);
		player.setLocation(content.getWidth() / 2, content.getHeight() / 2);
		Utils.sleep(400);
		assertEquals(50, player.getHp());

		setField(game.board(), "seconds", 100);
		// For the corner index, even is left and odd is right, below 2 is top and the rest bottom,
		// so index 3 maps to (width - 100, height - 100).
		player.setLocation(area % 2 == 0 ? 50 : content.getWidth() - 100, area < 2 ? 50 : content.getHeight() - 100);
		Utils.sleep(400);
		assertEquals(50, player.getHp());

		setField(game.board(), "seconds", 90);
		waitUntil(() -> player.getHp() > 50, 2000);
	}

	@Test
	void theCountdownEndsInSuccessAndExitsFiveSecondsLater() throws Exception {
		Game game = startGame();
		game.content().getBallList().forEach(ball -> ball.setVisible(false));
		waitUntil(() -> label(game.board(), "Timer").equals("Timer: 119 seconds"), 1500);
		setField(game.board(), "seconds", 2);
		waitUntil(() -> dialogs.stream().anyMatch(dialog -> dialog.startsWith("Mission Success!: Great Job, You survived!")), 3000);
		long closed = System.currentTimeMillis();
		waitUntil(() -> label(game.board(), "SUCCESS").equals("SUCCESS!"), 1000);
		waitUntil(() -> !exits.isEmpty(), 6000);
		assertEquals(List.of(1), exits);
		// closed is taken when the success dialog is answered; the exit with status 1 must follow
		// at least 4.9 seconds later, leaving 100 ms of slack on five seconds.
		assertTrue(System.currentTimeMillis() - closed >= 4900);
		assertEquals(0, game.board().getSeconds());
	}
}
