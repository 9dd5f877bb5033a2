package com.lh.recognition;

import java.text.CollationKey;
import java.text.Collator;

/**
 * Collator for list items of any type: objects are compared by their toString with the
 * collator of the default locale.
 */
public class ChoiceListCollator extends Collator {
	private Collator collator = Collator.getInstance();

	public int compare(Object o1, Object o2) {
		return compare(String.valueOf(o1), String.valueOf(o2));
	}

	public int compare(String source, String target) {
		return collator.compare(source, target);
	}

	public CollationKey getCollationKey(String source) {
		return collator.getCollationKey(source);
	}

	public void setStrength(int newStrength) {
		super.setStrength(newStrength);
		collator.setStrength(newStrength);
	}

	public int hashCode() {
		return collator.hashCode();
	}
}
