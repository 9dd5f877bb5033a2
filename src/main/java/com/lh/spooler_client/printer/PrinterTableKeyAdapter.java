/*
 * Adds key bindings for Insert, Alt+Enter, Enter and F12, each for both press and release, on top
 * of the ones TableKeyAdapter installs. Each binding is routed to an empty hook method that a
 * subclass overrides to react.
 */
package com.lh.spooler_client.printer;

import com.lh.gui.component.table.TableKeyAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class PrinterTableKeyAdapter extends TableKeyAdapter {

	/**
	 * Each value is a key-stroke description that KeyStroke.getKeyStroke parses, and it doubles as
	 * the action key, so the input-map and action-map entries share one name.
	 */
	public final static String ADD = "INSERT";
	public final static String ADD_RELEASED = "released INSERT";
	public final static String PROPERTIES = "alt ENTER";
	public final static String PROPERTIES_RELEASED = "alt released ENTER";
	public final static String OPEN_QUEUE = "ENTER";
	public final static String OPEN_QUEUE_RELEASED = "released ENTER";
	public final static String REQUEST_PRINTER_INFO = "F12";
	public final static String REQUEST_PRINTER_INFO_RELEASED = "released F12";

	public PrinterTableKeyAdapter() { }

	public void attach(JComponent aComponent, int condition) {
		// The base bindings go in first, so any of them for the same stroke in this input map is
		// replaced by the ones below.
		super.attach(aComponent, condition);
		
		// Uses the input map for the caller's condition, so the bindings fire only in that focus
		// situation, such as WHEN_FOCUSED or WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
		InputMap inputMap = aComponent.getInputMap(condition);
		ActionMap actionMap = aComponent.getActionMap();
		
		inputMap.put(KeyStroke.getKeyStroke(ADD), ADD);
		actionMap.put(ADD, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onAddPressed();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(ADD_RELEASED), ADD_RELEASED);
		actionMap.put(ADD_RELEASED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onAddReleased();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(PROPERTIES), PROPERTIES);
		actionMap.put(PROPERTIES, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onPropertiesPressed();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(PROPERTIES_RELEASED), PROPERTIES_RELEASED);
		actionMap.put(PROPERTIES_RELEASED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onPropertiesReleased();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(OPEN_QUEUE), OPEN_QUEUE);
		actionMap.put(OPEN_QUEUE, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onOpenQueuePressed();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(OPEN_QUEUE_RELEASED), OPEN_QUEUE_RELEASED);
		actionMap.put(OPEN_QUEUE_RELEASED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onOpenQueueReleased();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(REQUEST_PRINTER_INFO), REQUEST_PRINTER_INFO);
		actionMap.put(REQUEST_PRINTER_INFO, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onRequestPrinterInfoPressed();
			}
		});
		
		inputMap.put(KeyStroke.getKeyStroke(REQUEST_PRINTER_INFO_RELEASED), REQUEST_PRINTER_INFO_RELEASED);
		actionMap.put(REQUEST_PRINTER_INFO_RELEASED, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onRequestPrinterInfoReleased();
			}
		});
	}

	/**
	 * The hooks do nothing by default; a pressed hook may fire repeatedly while a key is held
	 * down, whereas its released hook fires once when the key comes up.
	 */
	public void onAddPressed() {}
	public void onAddReleased() {}
	public void onOpenQueuePressed() {}
	public void onOpenQueueReleased() {}
	public void onRequestPrinterInfoPressed() {}
	public void onRequestPrinterInfoReleased() {}
	public void onPropertiesPressed() {}
	public void onPropertiesReleased() {}

}
