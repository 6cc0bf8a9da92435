/*
 * The player's square, holding HP and a stuck flag. It registers itself with HttpClientUtil when
 * built, and it ends the program when HP reaches zero while the game clock still has time left.
 */
package org.example.game.objects;

import java.awt.Color;

import javax.swing.JOptionPane;

import org.example.game.screens.Content;
import org.example.utils.Definitions;
import org.example.utils.HttpClientUtil;

public class Player extends GameObject {
	public static final int FULL_HP = 100;
	public static final int SIZE = 40;
	public static final int PLAYER_MAX_SPEED = 3;
	public static final int PLAYER_START_SPEED = 1;
	private String name;
	private int hp;
	private boolean stuck;
	private Content content;

	public Player(int x, int y, Color color, String name, Content content) {
		super(x, y, SIZE, SIZE, color, false, PLAYER_MAX_SPEED, PLAYER_START_SPEED);
		this.name = name;
		this.hp = FULL_HP;
		// Starts with no heading until an arrow key sets one.
		setDirection(null);
		stuck = false;
		this.content = content;
		HttpClientUtil.setPlayer(this);
	}

	public int getHp() {
		return hp;
	}

	/**
	 * Heals one HP, up to FULL_HP, by passing a negative amount through reduceHp.
	 */
	public void restore() {
		if (hp < FULL_HP) {
			reduceHp(-1);
		}
	}

	/**
	 * A negative amount heals. HP is floored at 0 but not capped here. Zero HP exits only while
	 * the board reports seconds remaining, so it does not exit before a board is attached or after
	 * time has run out.
	 */
	public void reduceHp(int amount) {
		hp -= amount;
		if (hp < 0) {
			hp = 0;
		}
		if (hp == 0 && content.getRemainingSeconds() != null && content.getRemainingSeconds() > 0) {
			JOptionPane.showMessageDialog(content, "HP is drained, try again!", "Mission Failed", JOptionPane.ERROR_MESSAGE);
			System.exit(Definitions.CODE_MISSION_FAILED);
		}
	}

	public boolean isStuck() {
		return stuck;
	}

	public void setStuck(boolean stuck) {
		this.stuck = stuck;
	}
}
