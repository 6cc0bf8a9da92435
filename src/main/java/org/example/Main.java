/*
 * Starts the game: verifies the user key first, then builds a fixed-size window laid out by hand.
 * The Board strip runs across the top, the Content area sits below it on the left, and a sidebar
 * column of three buttons beside the Content runs its freeze, hide and accelerate actions.
 */
package org.example;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.example.game.screens.Board;
import org.example.game.screens.Content;
import org.example.utils.Definitions;
import org.example.utils.HttpClientUtil;

public class Main {
	public static void main(String[] args) {
		// The key check sets the userOid that the Content's first report needs.
		HttpClientUtil.getVerifiedUserKey();

		int boardHeight = Definitions.WINDOW_HEIGHT / Definitions.BOARD_PORTION;
		int sidebarWidth = Definitions.WINDOW_WIDTH / Definitions.SIDEBAR_SEGMENT;
		int contentWidth = Definitions.WINDOW_WIDTH - sidebarWidth;
		Content content = new Content(0, boardHeight, contentWidth, Definitions.WINDOW_HEIGHT - boardHeight, true);
		Board board = new Board(0, 0, Definitions.WINDOW_WIDTH, boardHeight, content);
		// Board and Content each need the other, so the link back is set once both exist.
		content.setBoard(board);

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(null);
		frame.getContentPane().setPreferredSize(new Dimension(Definitions.WINDOW_WIDTH, Definitions.WINDOW_HEIGHT));
		frame.add(board);
		frame.add(content);

		String[] labels = {"Freeze", "Hide a ball", "Accelerate"};
		Runnable[] actions = {content::setFreezeButtonClicked, content::hideBall, content::acceleratePlayer};
		int buttonHeight = boardHeight / 2;
		for (int i = 0; i < labels.length; i++) {
			JButton button = new JButton(labels[i]);
			Runnable action = actions[i];
			button.addActionListener(e -> action.run());
			// Buttons stack downward from just below the Board, each half the Board's height, with
			// 10-pixel gaps and margins.
			button.setBounds(contentWidth + 10, boardHeight + 10 + i * (buttonHeight + 10), sidebarWidth - 20, buttonHeight);
			frame.add(button);
		}

		frame.setResizable(false);
		frame.pack();
		frame.setVisible(true);
	}
}
