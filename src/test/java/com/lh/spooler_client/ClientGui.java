package com.lh.spooler_client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** What the client tests do with the screens: work on the event thread, wait, find windows and widgets. */
class ClientGui {

  interface Step {
    void run() throws Exception;
  }

  interface WindowStep {
    void run(Window w) throws Exception;
  }

  interface Match {
    boolean is(Window w);
  }

  /** Runs the step on the event thread; fails if it does not end (e.g. on an unexpected message box). */
  static void edt(Step step) throws Exception {
    FutureTask<Object> task = new FutureTask<Object>(() -> {
      step.run();
      return null;
    });
    SwingUtilities.invokeLater(task);
    try {
      task.get(20, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      if (e.getCause() instanceof Error)
        throw (Error) e.getCause();
      throw (Exception) e.getCause();
    }
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 600; i++, Thread.sleep(100))
      if (condition.call())
        return;
    throw new AssertionError("timed out");
  }

  static void click(Object button) throws Exception {
    edt(() -> ((AbstractButton) button).doClick());
  }

  static Window click(Object button, Class<?> type, WindowStep step) throws Exception {
    return click(button, type::isInstance, step);
  }

  /** Clicks the button that opens a modal dialog, then works in the dialog. */
  static Window click(Object button, Match match, WindowStep step) throws Exception {
    SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
    Window w = window(match);
    edt(() -> step.run(w));
    return w;
  }

  /** Waits for a showing window. */
  static Window window(Match match) throws Exception {
    for (int i = 0; i < 600; i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        if (w.isShowing() && match.is(w))
          return w;
    throw new AssertionError("no window");
  }

  static Window window(Class<?> type) throws Exception {
    return window(type::isInstance);
  }

  static Window open(JFrame frame, String item, Class<?> type) throws Exception {
    return open(frame, item, type::isInstance);
  }

  /** Clicks the item of the frame's menus and waits for the dialog it opens. */
  static Window open(JFrame frame, String item, Match match) throws Exception {
    for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
      for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
        if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
          SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
    return window(match);
  }

  /** Waits for the message box with the text and closes it. */
  static void message(String text) throws Exception {
    Window w = window(m -> m instanceof JDialog && ((JDialog) m).getContentPane().getComponent(0) instanceof JOptionPane
        && text.equals(((JOptionPane) ((JDialog) m).getContentPane().getComponent(0)).getMessage()));
    edt(w::dispose);
  }

  static <T> List<T> find(Container c, Class<T> type) {
    List<T> all = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        all.add(type.cast(child));
      if (child instanceof Container)
        all.addAll(find((Container) child, type));
    }
    return all;
  }

  static AbstractButton button(Container c, String text) {
    for (AbstractButton b : find(c, AbstractButton.class))
      if (text.equals(b.getText()))
        return b;
    throw new AssertionError("no button " + text);
  }

  /** A private field, also of a superclass. */
  static Object get(Object owner, String name) throws Exception {
    for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
      } catch (NoSuchFieldException e) {
        if (c.getSuperclass() == Object.class)
          throw e;
      }
    }
  }
}
