package com.lh.util;

public class Util {
	/**
	 * Thread.sleep without the checked exception; an interrupt just ends the pause early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// ignored
		}
	}
}
