/*
 * Tracks which keys are held and turns the held arrow keys into a heading for the player. Each
 * press or release updates the held-key list and then recomputes the direction, so the heading
 * follows the current key combination rather than only the latest key.
 */
package org.example.game.helpers;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import org.example.game.objects.Player;

public class PlayerKeyListener implements KeyListener {
	/**
	 * Held key codes with no duplicates, because auto-repeated presses are skipped by the contains
	 * check.
	 */
	private List<Integer> keys;
	private Player player;

	public PlayerKeyListener(Player player) {
		this.player = player;
		keys = new ArrayList<>();
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (!keys.contains(keyCode)) {
			keys.add(keyCode);
		}
		setPlayerDirection();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// The cast to Integer makes remove drop the key code as a value instead of the element at
		// that index.
		keys.remove((Integer) keyCode);
		setPlayerDirection();
	}

	/**
	 * Up wins over down and left wins over right. For example, UP+RIGHT gives NORTH_EAST. With no
	 * arrow key held, the direction is left unchanged.
	 */
	public void setPlayerDirection() {
		if (keys.contains(KeyEvent.VK_UP)) {
			if (keys.contains(KeyEvent.VK_LEFT)) {
				player.setDirection(Direction.NORTH_WEST);
			} else if (keys.contains(KeyEvent.VK_RIGHT)) {
				player.setDirection(Direction.NORTH_EAST);
			} else {
				player.setDirection(Direction.NORTH);
			}
		} else if (keys.contains(KeyEvent.VK_DOWN)) {
			if (keys.contains(KeyEvent.VK_LEFT)) {
				player.setDirection(Direction.SOUTH_WEST);
			} else if (keys.contains(KeyEvent.VK_RIGHT)) {
				player.setDirection(Direction.SOUTH_EAST);
			} else {
				player.setDirection(Direction.SOUTH);
			}
		} else if (keys.contains(KeyEvent.VK_LEFT)) {
			player.setDirection(Direction.WEST);
		} else if (keys.contains(KeyEvent.VK_RIGHT)) {
			player.setDirection(Direction.EAST);
		}
	}
}
