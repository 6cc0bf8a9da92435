/*
 * Eight compass headings, listed clockwise starting from north.
 */
package org.example.game.helpers;

public enum Direction {
	NORTH,
	NORTH_EAST,
	EAST,
	SOUTH_EAST,
	SOUTH,
	SOUTH_WEST,
	WEST,
	NORTH_WEST
	;
}
