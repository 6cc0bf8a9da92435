package org.example.game.screens;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.example.utils.Definitions;
import org.example.utils.HttpClientUtil;
import org.example.utils.Utils;

public class Board extends JPanel {
	private int seconds = Definitions.GAME_TIMEOUT_SECONDS;  // In seconds
	private final JLabel timerLabel;
	private final JLabel hpLabel;
	private final JLabel restorationAreaLabel;
	private Timer timer;
	private final Content content;
	boolean success;

	public Board(int x, int y, int width, int height, Content content) {
		this.content = content;
		setLayout(null);
		setBounds(x, y, width, height);
		setBackground(Color.BLACK);

		Font font = new Font("Arial", Font.BOLD, Definitions.BOARD_FONT_SIZE);

		timerLabel = new JLabel("Timer: " + seconds + " seconds");
		timerLabel.setForeground(Color.WHITE);
		timerLabel.setFont(font);

		timerLabel.setSize(timerLabel.getPreferredSize()); // Adjust size to content
		// Center the label horizontally
		int timerX = (width - timerLabel.getWidth()) / 2;
		int timerY = Definitions.BOARD_LABELS_MARGIN; // 5 pixels from the top
		timerLabel.setLocation(timerX, timerY);

		// Add the timer label to this panel
		add(timerLabel);

		// HP Label
		hpLabel = new JLabel("HP: " + content.getPlayer().getHp());
		hpLabel.setForeground(Color.WHITE);
		hpLabel.setFont(font);

		// Set size and position for the HP label
		hpLabel.setSize(hpLabel.getPreferredSize()); // Adjust size to content
		int hpX = (width - hpLabel.getWidth()) / 2;
		int hpY = timerY + timerLabel.getHeight() + Definitions.BOARD_LABELS_MARGIN; // Position below the timer label
		hpLabel.setLocation(hpX, hpY);

		// Add the HP label to this panel
		add(hpLabel);

		restorationAreaLabel = new JLabel("Restoration Area: " + content.getRestorationAreaPosition());
		restorationAreaLabel.setForeground(Color.WHITE);
		restorationAreaLabel.setFont(font);

		restorationAreaLabel.setSize(restorationAreaLabel.getPreferredSize()); // Resize the label to fit its content
		int restorationX = (width - restorationAreaLabel.getWidth()) / 2;
		int restorationY = hpY + hpLabel.getHeight() + Definitions.BOARD_LABELS_MARGIN; // Position below the HP label
		restorationAreaLabel.setLocation(restorationX, restorationY);

		add(restorationAreaLabel);
		success = false;
		HttpClientUtil.setBoard(this);

		startCountdown();
	}

	private void startCountdown() {
		timer = new Timer(Definitions.SECOND, e -> {
			// Counting stops once the game is won or HP reaches zero.
			if (!success && content.getPlayer().getHp() > 0) {
				seconds--;
				if (seconds <= 0) {
					// Time is up
					success = true;
					timer.stop();
					JOptionPane.showMessageDialog(this, """
								   Great Job, You survived! Go back to the web page and refresh""",
							"Mission Success!", JOptionPane.PLAIN_MESSAGE);
					// The dialog is modal, so this thread starts only after it is closed. The
					// process then exits with status 1 five seconds later.
					new Thread(() -> {
						Utils.sleep(5000L);
						System.exit(Definitions.CODE_MISSION_SUCCEEDED);
					}).start();
				}
				timerLabel.setText("Timer: " + seconds + " seconds");
				// Resize the label if needed
				timerLabel.setSize(timerLabel.getPreferredSize());

				// Re-calculate timerX to keep the label centered
				int timerX = (getWidth() - timerLabel.getWidth()) / 2;
				timerLabel.setLocation(timerX, timerLabel.getY());

				restorationAreaLabel.setText("Restoration Area: " + content.getRestorationAreaPosition());
				restorationAreaLabel.setSize(restorationAreaLabel.getPreferredSize()); // Resize the label to fit its content
				int restorationX = (getWidth() - restorationAreaLabel.getWidth()) / 2;
				restorationAreaLabel.setLocation(restorationX, restorationAreaLabel.getY());

				// Repaint to ensure updates are visible
				repaint();
			}
		});
		timer.start();
	}

	// Refresh the HP label on every repaint
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int currentHp = content.getPlayer().getHp();
		// After success the HP line reads SUCCESS!, which changes its width, so it is re-centered
		// below.
		hpLabel.setText(!success ? "HP: " + currentHp : "SUCCESS!");

		// Ensure the component is centered again if needed
		hpLabel.setSize(hpLabel.getPreferredSize());
		int hpX = (getWidth() - hpLabel.getWidth()) / 2;
		hpLabel.setLocation(hpX, hpLabel.getY());
	}

	/**
	 * Out of the 120 seconds, the last 40 form the final third. Content then spawns six balls per
	 * wave instead of one.
	 */
	public boolean isLastThirdOfTime() {
		return seconds <= 40;
	}

	/**
	 * True from 45 down to 31 remaining seconds. In this window hideBall hides up to four balls
	 * per call instead of one.
	 */
	public boolean isSpecialTime() {
		return seconds <= Definitions.SPECIAL_TIME_START && seconds > Definitions.SPECIAL_TIME_END;
	}

	/**
	 * Two 15-second windows, from 95 to 81 and from 65 to 51 seconds remaining, in which the
	 * restoration area can heal.
	 */
	public boolean isRestorationTime() {
		return (seconds > Definitions.RESTORATION_END_TIME && seconds <= Definitions.RESTORATION_START_TIME) ||
				(seconds > Definitions.RESTORATION_END_TIME - Definitions.RESTORATION_TIME_INTERVAL && seconds <= Definitions.RESTORATION_START_TIME - Definitions.RESTORATION_TIME_INTERVAL);
	}

	public int getSeconds() {
		return seconds;
	}
}
