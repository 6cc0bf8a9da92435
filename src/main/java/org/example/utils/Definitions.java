/*
 * Collects the game's tuning values as public static final constants shared across packages, with
 * only simple arithmetic between them. SECOND is 1000, and the values multiplied by it are scaled
 * by that factor; the others are left unscaled.
 */
package org.example.utils;

import java.awt.Color;
import java.util.List;

public class Definitions {

    public static final int WINDOW_WIDTH = 800;
    public static final int WINDOW_HEIGHT = 600;
    public static final int SIDEBAR_SEGMENT = 4;
    public static final int INITIAL_BALLS_AMOUNT = 10;
    public static final int PLAYER_START_X = 10;
    public static final int PLAYER_START_Y = 10;
    public static final int SLEEP_TIME = 25;
    public static final int STARTUP_DELAY = 100;
    public static final int BOARD_PORTION = 8;
    public static final int BOARD_FONT_SIZE = 16;
    public static final int GAME_TIMEOUT_SECONDS = 120;
    public static final int SECOND = 1000;
    public static final int CODE_MISSION_FAILED = 0;
    public static final int CODE_MISSION_SUCCEEDED = 1;
    public static final int BOARD_LABELS_MARGIN = 5;
    /**
     * Evaluates to 3 * 1000 = 3000, and FREEZE_CHANGE_INTERVAL likewise to 5 * 1000 = 5000.
     */
    public static final int SPAWN_BALL_TIME = 3 * SECOND;
    public static final int BALLS_TO_CREATE_LAST_THIRD = 6;
    public static final int MAX_HIDE_CLICKS = 8;
    public static final int FREEZE_CHANGE_INTERVAL = 5 * SECOND;
    public static final Color BALL_REGULAR_COLOR = Color.BLACK;
    public static final Color BALL_FREEZE_COLOR = Color.YELLOW;
    /**
     * Divides before scaling, so with a timeout of 120 this is 120 / 12 = 10, then 10 * 1000 =
     * 10000; a timeout not divisible by 12 would be truncated by integer division first.
     */
    public static final int FREEZE_TIME_INITIAL_DELAY = GAME_TIMEOUT_SECONDS / 12 * SECOND;
    public static final int BALLS_TO_HIDE_ON_SPECIAL_TIME = 4;
    public static final int SPECIAL_TIME_START = 45;
    /**
     * Subtraction gives 45 - 15 = 30, so the end value is smaller than the start;
     * RESTORATION_END_TIME below works the same way, 95 - 15 = 80.
     */
    public static final int SPECIAL_TIME_END = SPECIAL_TIME_START - 15; // 15 seconds later
    public static final int BROADCASTER_INTERVAL = 5 * SECOND;
    public static final int RESTORATION_CHANCE_PERCENT = 25;
    public static final int RESTORATION_START_TIME = 95;
    public static final int RESTORATION_END_TIME = RESTORATION_START_TIME - 15; // 15 seconds later
    public static final int RESTORATION_TIME_INTERVAL = 30; // Every 30 seconds
    public static final int RESTORATION_AREA_NORTH_WEST = 0;
    public static final int RESTORATION_AREA_NORTH_EAST = 1;
    public static final int RESTORATION_AREA_SOUTH_WEST = 2;
    public static final int RESTORATION_AREA_SOUTH_EAST = 3;
    /**
     * Holds the four area codes 0 to 3 in declaration order; List.of makes the list unmodifiable.
     */
    public static final List<Integer> RESTORATION_AREAS = List.of(RESTORATION_AREA_NORTH_WEST, RESTORATION_AREA_NORTH_EAST, RESTORATION_AREA_SOUTH_WEST, RESTORATION_AREA_SOUTH_EAST);

}
