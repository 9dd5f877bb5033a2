package com.lh.gui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Page navigation bar: buttons for the first, previous, next and last page, the display
 * "current / last" and a toggle to follow the last page. The setters only change the display; a
 * user action changes it too and is passed on to onPageSelected or onFollowLastPageChanged.
 */
public abstract class AbstractNavigationBar extends JPanel {
	private final JButton firstButton = new JButton();
	private final JButton leftButton = new JButton();
	private final JButton rightButton = new JButton();
	private final JButton lastButton = new JButton();
	private final JLabel pageLabel = new JLabel();
	private final JToggleButton followButton = new JToggleButton();
	private int firstPage = 1;
	private int lastPage = 1;
	private int currentPage = 1;

	/**
	 * @param followOnIcon shown while following the last page is on, followOffIcon while it is off
	 */
	protected AbstractNavigationBar(Icon firstIcon, Icon leftIcon, Icon rightIcon, Icon lastIcon,
			Icon followOnIcon, Icon followOffIcon) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		init(firstButton, firstIcon);
		init(leftButton, leftIcon);
		add(pageLabel);
		init(rightButton, rightIcon);
		init(lastButton, lastIcon);
		init(followButton, followOffIcon);
		followButton.setSelectedIcon(followOnIcon);
		ActionListener pageListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object b = e.getSource();
				selectPage(b == firstButton ? firstPage : b == leftButton ? currentPage - 1
						: b == rightButton ? currentPage + 1 : lastPage);
			}
		};
		firstButton.addActionListener(pageListener);
		leftButton.addActionListener(pageListener);
		rightButton.addActionListener(pageListener);
		lastButton.addActionListener(pageListener);
		followButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onFollowLastPageChanged(followButton.isSelected());
			}
		});
		update();
	}

	private void init(AbstractButton button, Icon icon) {
		button.setIcon(icon);
		button.setMargin(new Insets(0, 2, 0, 2));
		button.setFocusable(false);
		add(button);
	}

	/** The user asked for a page within first and last page. */
	protected abstract void onPageSelected(int page);

	/** The user switched following the last page on or off. */
	protected abstract void onFollowLastPageChanged(boolean follow);

	private void selectPage(int page) {
		page = Math.max(firstPage, Math.min(lastPage, page));
		if (page != currentPage) {
			setCurrentPage(page);
			onPageSelected(page);
		}
	}

	private void update() {
		pageLabel.setText(currentPage + " / " + lastPage);
		firstButton.setEnabled(currentPage > firstPage);
		leftButton.setEnabled(currentPage > firstPage);
		rightButton.setEnabled(currentPage < lastPage);
		lastButton.setEnabled(currentPage < lastPage);
	}

	public void setFirstPage(int page) {
		firstPage = page;
		update();
	}

	public void setLastPage(int page) {
		lastPage = page;
		update();
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		update();
	}

	/** Sets the toggle without calling onFollowLastPageChanged. */
	public void setFollowLastPage(boolean follow) {
		followButton.setSelected(follow);
	}
}
