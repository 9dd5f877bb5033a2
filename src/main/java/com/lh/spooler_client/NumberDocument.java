package com.lh.spooler_client;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for text fields that accepts only the allowed characters (digits by default) and at
 * most maxLength of them. An insert that breaks either rule is dropped as a whole.
 */
public class NumberDocument extends PlainDocument {
  private static final char[] DIGITS = "0123456789".toCharArray();

  private final char[] allowed;
  private final int maxLength;

  public NumberDocument(int aMaxLength) {
    this(DIGITS, aMaxLength);
  }

  public NumberDocument(char[] aAllowed) {
    this(aAllowed, Integer.MAX_VALUE);
  }

  public NumberDocument(char[] aAllowed, int aMaxLength) {
    allowed = aAllowed;
    maxLength = aMaxLength;
  }

  public void insertString(int aOffset, String aStr, AttributeSet aAttr)
      throws BadLocationException {
    if (aStr == null || getLength() + aStr.length() > maxLength) {
      return;
    }
    for (int i = 0; i < aStr.length(); i++) {
      if (!isAllowed(aStr.charAt(i))) {
        return;
      }
    }
    super.insertString(aOffset, aStr, aAttr);
  }

  private boolean isAllowed(char aChar) {
    for (int i = 0; i < allowed.length; i++) {
      if (allowed[i] == aChar) {
        return true;
      }
    }
    return false;
  }
}
