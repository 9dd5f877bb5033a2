package com.lh.spooler_client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * Header of a dialog: bold title and a wrapped explanation on a white background, the icon on the
 * right and a separator line below. aBorder is the empty space around the content in pixels.
 */
public class DialogTitleComponent extends JPanel {
  private static final long serialVersionUID = 1L;

  public DialogTitleComponent(String aTitle, String aMessage, Icon aIcon, int aBorder) {
    super(new BorderLayout());
    JPanel content = new JPanel(new BorderLayout(aBorder, aBorder / 2));
    content.setBackground(Color.WHITE);
    content.setBorder(BorderFactory.createEmptyBorder(aBorder, aBorder, aBorder, aBorder));

    JLabel title = new JLabel(aTitle);
    title.setFont(title.getFont().deriveFont(Font.BOLD));
    content.add(title, BorderLayout.NORTH);

    // A read-only text area wraps long explanations, which a JLabel would cut off.
    JTextArea message = new JTextArea(aMessage);
    message.setEditable(false);
    message.setFocusable(false);
    message.setOpaque(false);
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setFont(title.getFont().deriveFont(Font.PLAIN));
    message.setBorder(BorderFactory.createEmptyBorder(0, aBorder, 0, 0));
    content.add(message, BorderLayout.CENTER);

    content.add(new JLabel(aIcon), BorderLayout.EAST);

    add(content, BorderLayout.CENTER);
    add(new JSeparator(), BorderLayout.SOUTH);
  }
}
