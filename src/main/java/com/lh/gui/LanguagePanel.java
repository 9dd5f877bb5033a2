package com.lh.gui;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.lh.util.Resources;

/**
 * One radio button per added language. Its label is the bundle text "language.&lt;code&gt;", or the
 * language's own name. Selecting a language, also through setSelectedLanguage, tells the listeners.
 */
public class LanguagePanel extends JPanel {
	private final ResourceBundle resourceBundle;
	private final ButtonGroup group = new ButtonGroup();
	private final Map buttons = new LinkedHashMap();
	private final List listeners = new ArrayList();

	public LanguagePanel(ResourceBundle aBundle) {
		super(new GridLayout(0, 1));
		resourceBundle = aBundle;
	}

	public void addLanguage(final Locale locale) {
		JRadioButton button = new JRadioButton(Resources.getResource(resourceBundle,
				"language." + locale.getLanguage(), locale.getDisplayLanguage(locale)));
		button.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fireLanguageChanged(locale);
				}
			}
		});
		group.add(button);
		buttons.put(locale, button);
		add(button);
	}

	/** Selects the language if it was added. */
	public void setSelectedLanguage(Locale locale) {
		JRadioButton button = (JRadioButton) buttons.get(locale);
		if (button != null) {
			button.setSelected(true);
		}
	}

	/** The selected language, or null if none is selected. */
	public Locale getSelectedLanguage() {
		for (Iterator it = buttons.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((JRadioButton) e.getValue()).isSelected()) {
				return (Locale) e.getKey();
			}
		}
		return null;
	}

	public void addLanguageListener(LanguageListener l) {
		listeners.add(l);
	}

	private void fireLanguageChanged(Locale locale) {
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
			((LanguageListener) it.next()).languageChanged(locale);
		}
	}
}
