/*
 * A fixed-size ball whose colour shows whether it was created during freeze time. It carries the
 * HP it takes from the player on contact.
 */
package org.example.game.objects;

import org.example.utils.Definitions;

public class Ball extends GameObject {
	public static final int SIZE = 20;
	public static final int MAX_SPEED = 10;
	public static final int BALL_START_SPEED = 4;
	private final int power;

	public Ball(int x, int y, int power, boolean freezeTime) {
		super(x, y, SIZE, SIZE, freezeTime ? Definitions.BALL_FREEZE_COLOR : Definitions.BALL_REGULAR_COLOR, true, MAX_SPEED, BALL_START_SPEED);
		this.power = power;
	}

	public int getPower() {
		return power;
	}
}
