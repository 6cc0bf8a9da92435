/*
 * Runs the game from background threads over shared state: the balls, the player and a random
 * restoration zone. One loop moves everything, applies hits and healing, and spawns balls over
 * time. A second thread randomly toggles freeze time and recolours the balls. The Board, attached
 * later through setBoard, supplies the clock that gates healing, spawn rate and multi-hide.
 */
package org.example.game.screens;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.example.game.helpers.PlayerKeyListener;
import org.example.game.objects.Ball;
import org.example.game.objects.GameObject;
import org.example.game.objects.Player;
import org.example.game.objects.RestorationArea;
import org.example.utils.Definitions;
import org.example.utils.HttpClientUtil;
import org.example.utils.Utils;

public class Content extends JPanel {
	public static final int DEFAULT_BALL_POWER = 1;
	/**
	 * A copy-on-write list, so the loop and paintComponent can iterate while balls are added from
	 * other threads.
	 */
	private List<Ball> ballList;
	private final Player player;
	private Board board;
	private boolean freezeTime;
	private boolean freezeButtonClicked;
	private int countHideClicks;
	private final RestorationArea restorationArea;

	public Content(int x, int y, int width, int height, boolean initializeList) {
		HttpClientUtil.updateGameStarted();
		setBounds(x, y, width, height);
		setBackground(Color.GREEN);
		// Initialize the first Content panel
		if (initializeList) {
			ballList = new CopyOnWriteArrayList<>();
			HttpClientUtil.updateCrashSolved();
		}

		for (int i = 0; i < Definitions.INITIAL_BALLS_AMOUNT; i++) {
			addBall();
		}

		player = new Player(Definitions.PLAYER_START_X, Definitions.PLAYER_START_Y, Color.BLUE, "", this);
		setLayout(null);
		mainGameLoop();

		new Thread(() -> {
			addKeyListener(new PlayerKeyListener(player));
			while (true) {
				Utils.sleep(Definitions.STARTUP_DELAY);
				setFocusable(true);
				requestFocusInWindow();
			}
		}).start();

		freezeTime = false;
		freezeButtonClicked = false;
		countHideClicks = 0;
		restorationArea = new RestorationArea(width, height);
	}

	public void mainGameLoop() {
		new Thread(() -> {
			long lastSpawnTime = System.currentTimeMillis();
			while (true) {
				// Stop the player at the board edges
				if (player.getX() < 0 || player.getX() > getWidth() - Player.SIZE || player.getY() < 0 || player.getY() + Player.SIZE * 1.5 > getHeight()) {
					player.setDirection(null);
					player.setStuck(true);
				}

				// Update balls
				for (Ball ball : ballList) {
					// Frozen-colour balls stop only once the freeze button has been pressed during
					// the current freeze.
					if (ball.getColor() != Definitions.BALL_FREEZE_COLOR || !freezeButtonClicked) {
						ball.move();
						if (ball.getX() < 0 || ball.getX() > getWidth() - Ball.SIZE || ball.getY() < 0 || ball.getY() + Ball.SIZE * 1.5 > getHeight()) {
							ball.reverseDirection();
						}
					}
					// Hidden balls deal no damage. An overlapping ball hits on every pass, so
					// power 1 drains 1 HP per pass while touching.
					if (ball.isCollidingWith(player) && ball.isVisible()) {
						if (board != null) {
							board.repaint();
						}
						player.reduceHp(ball.getPower());
					}
					repaint();
				}

				// Healing needs a board clock inside a restoration window, overlap with the zone
				// and a positive Utils.shouldRestore, and each pass restores at most 1 HP.
				if (board != null && board.isRestorationTime() && player.isCollidingWith(restorationArea) && Utils.shouldRestore()) {
					player.restore();
				}

				// Move the player
				player.move();
				Utils.sleep(Definitions.SLEEP_TIME);
				// Every SPAWN_BALL_TIME ms this adds one ball, or BALLS_TO_CREATE_LAST_THIRD balls
				// once 40 or fewer seconds remain.
				if (System.currentTimeMillis() - lastSpawnTime > Definitions.SPAWN_BALL_TIME) {
					for (int i = 0; i < (board.isLastThirdOfTime() ? Definitions.BALLS_TO_CREATE_LAST_THIRD : 1); i++) {
						addBall();
					}
					lastSpawnTime = System.currentTimeMillis();
				}
			}
		}).start();

		new Thread(() -> {
			Utils.sleep(Definitions.FREEZE_TIME_INITIAL_DELAY);
			while (true) {
				// Checked every FREEZE_CHANGE_INTERVAL ms, a freeze starts with 1-in-3 odds and
				// ends with even odds, so a freeze lasts two checks on average.
				if (!freezeTime) {
					if (shouldStartFreezeTime()) {
						// Start freeze time (balls stop moving)
						freezeTime = true;
						changeBallsColors();
					}
				} else {
					if (shouldStopFreezeTime()) {
						// Finish freeze time (balls start moving)
						freezeTime = false;
						freezeButtonClicked = false;
						changeBallsColors();
					}
				}
				Utils.sleep(Definitions.FREEZE_CHANGE_INTERVAL);
			}
		}).start();
	}

	private void changeBallsColors() {
		for (Ball ball : getBallList()) {
			ball.setColor(freezeTime ? Definitions.BALL_FREEZE_COLOR : Definitions.BALL_REGULAR_COLOR);
		}
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.RED);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (Ball ball : ballList) {
			ball.paint(g);
		}
		player.paint(g);
	}

	public final Player getPlayer() {
		return player;
	}

	public final void addBall() {
		Random random = new Random();
		int xPos = random.nextInt(Definitions.WINDOW_WIDTH); // Random x-position
		int yPos = random.nextInt(Definitions.WINDOW_HEIGHT); // Random y-position
		// New balls take the current freeze colour, and their positions span the whole window
		// rather than this panel's bounds.
		Ball ball = new Ball(xPos, yPos, DEFAULT_BALL_POWER, freezeTime);
		getBallList().add(ball);
	}

	public final void setBoard(Board board) {
		this.board = board;
	}

	public List<Ball> getBallList() {
		return ballList;
	}

	public final void hideBall() {
		countHideClicks++;
		// Only the first MAX_HIDE_CLICKS-1 calls act. During special time, several picks come from
		// one snapshot, so the same ball can be picked twice.
		if (countHideClicks < Definitions.MAX_HIDE_CLICKS) {
			List<Ball> visibleBalls = getBallList().stream().filter(GameObject::isVisible).toList();
			for (int i = 0; i < (board.isSpecialTime() ? Definitions.BALLS_TO_HIDE_ON_SPECIAL_TIME : 1); i++) {
				if (!visibleBalls.isEmpty()) {
					Random random = new Random();
					int randomIndex = random.nextInt(visibleBalls.size());
					Ball ballToHide = visibleBalls.get(randomIndex);
					ballToHide.setVisible(false);
				}
			}
		}
	}

	public final void setFreezeButtonClicked() {
		// Ignored outside freeze time, so a click cannot pre-arm the next freeze.
		if (freezeTime) {
			freezeButtonClicked = true;
		}
	}

	public final boolean shouldStartFreezeTime() {
		return new Random().nextInt(3) == 0;
	}

	public final boolean shouldStopFreezeTime() {
		return new Random().nextBoolean();
	}

	public final void acceleratePlayer() {
		getPlayer().accelerate();
	}

	public final int getRestorationAreaPosition() {
		return restorationArea.getRestorationAreaPosition();
	}

	/**
	 * Returns null until a board is attached, and Player relies on that to decide whether zero HP
	 * ends the game.
	 */
	public final Integer getRemainingSeconds() {
		if (board == null) {
			return null;
		}
		return board.getSeconds();
	}
}
