package com.lh.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Binds Enter and Escape, each on press and on release, on the attached component while its
 * window has the focus. The bindings are also put in the component's ancestor map, so they win
 * over the component's own Enter and Escape keys (e.g. those of a JTable) while it has the focus.
 * The hooks are empty, so subclasses override only the ones they need.
 */
public class SimpleKeyAdapter {
	private static final String ENTER_PRESSED = "ENTER";
	private static final String ENTER_RELEASED = "released ENTER";
	private static final String ESCAPE_PRESSED = "ESCAPE";
	private static final String ESCAPE_RELEASED = "released ESCAPE";

	public void attach(JComponent component) {
		bind(component, ENTER_PRESSED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onEnterPressed();
			}
		});
		bind(component, ENTER_RELEASED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onEnterReleased();
			}
		});
		bind(component, ESCAPE_PRESSED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onEscapePressed();
			}
		});
		bind(component, ESCAPE_RELEASED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onEscapeReleased();
			}
		});
	}

	/** The stroke text serves both as KeyStroke description and as action-map key. */
	private static void bind(JComponent component, String stroke, AbstractAction action) {
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(stroke), stroke);
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(stroke), stroke);
		component.getActionMap().put(stroke, action);
	}

	public void onEnterPressed() {
	}

	public void onEnterReleased() {
	}

	public void onEscapePressed() {
	}

	public void onEscapeReleased() {
	}
}
