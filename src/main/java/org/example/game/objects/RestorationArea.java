/*
 * A square zone in a randomly chosen corner, with its bounds set from the board size. The chosen
 * corner is kept as an index that Board displays through Content.
 */
package org.example.game.objects;

import java.awt.Rectangle;
import java.util.Random;

import org.example.utils.Definitions;

public class RestorationArea extends Rectangle {
	private static final int SIZE = 140;
	private final int restorationAreaPosition;

	public RestorationArea(int boardWidth, int boardHeight) {
		// The index runs from 0 to size-1 over RESTORATION_AREAS. An index matching no case gives
		// an empty zero-size rectangle at the origin.
		restorationAreaPosition = new Random().nextInt(Definitions.RESTORATION_AREAS.size());
		switch (restorationAreaPosition) {
			case Definitions.RESTORATION_AREA_NORTH_WEST -> {
				x = 0;
				y = 0;
				width = SIZE;
				height = SIZE;
			}
			case Definitions.RESTORATION_AREA_NORTH_EAST -> {
				x = boardWidth - SIZE;
				y = 0;
				width = SIZE;
				height = SIZE;
			}
			case Definitions.RESTORATION_AREA_SOUTH_WEST -> {
				x = 0;
				y = boardHeight - SIZE;
				width = SIZE;
				height = SIZE;
			}
			case Definitions.RESTORATION_AREA_SOUTH_EAST -> {
				x = boardWidth - SIZE;
				y = boardHeight - SIZE;
				width = SIZE;
				height = SIZE;
			}
			default -> {
				x = 0;
				y = 0;
				width = 0;
				height = 0;
			}
		}
	}

	public int getRestorationAreaPosition() {
		return restorationAreaPosition;
	}
}
