package org.example.game.objects;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Random;

import org.example.game.helpers.Direction;

/**
 * A moving object on the field. Its bounds are the Rectangle it extends, so one overlap check
 * serves other objects and the restoration area alike.
 */
public class GameObject extends Rectangle {
	private Color color;
	private final boolean round;
	private final int maxSpeed;
	private int speed;
	private Direction direction;
	private boolean visible;

	public GameObject(int x, int y, int width, int height, Color color, boolean round, int maxSpeed, int startSpeed) {
		super(x, y, width, height);
		this.color = color;
		this.round = round;
		this.maxSpeed = maxSpeed;
		this.speed = startSpeed;
		direction = Direction.values()[new Random().nextInt(Direction.values().length)];
		visible = true;
	}

	/**
	 * A null direction means standing still.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public void move() {
		if (direction == null) {
			return;
		}
		switch (direction) {
			case NORTH -> y -= speed;
			case NORTH_EAST -> {
				x += speed;
				y -= speed;
			}
			case EAST -> x += speed;
			case SOUTH_EAST -> {
				x += speed;
				y += speed;
			}
			case SOUTH -> y += speed;
			case SOUTH_WEST -> {
				x -= speed;
				y += speed;
			}
			case WEST -> x -= speed;
			case NORTH_WEST -> {
				x -= speed;
				y -= speed;
			}
		}
	}

	/**
	 * Direction lists the compass clockwise, so the opposite lies four places on.
	 */
	public void reverseDirection() {
		direction = Direction.values()[(direction.ordinal() + 4) % Direction.values().length];
	}

	public void accelerate() {
		speed = Math.min(speed + 1, maxSpeed);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isCollidingWith(Rectangle other) {
		return intersects(other);
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(color);
		if (round) {
			g.fillOval(x, y, width, height);
		} else {
			g.fillRect(x, y, width, height);
		}
	}
}
