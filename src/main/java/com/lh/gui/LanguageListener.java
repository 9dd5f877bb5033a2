package com.lh.gui;

import java.util.EventListener;
import java.util.Locale;

public interface LanguageListener extends EventListener {
	/** Called when another language is selected in a LanguagePanel. */
	void languageChanged(Locale locale);
}
