/*
 * Binds Ctrl+0 through Ctrl+9, both press and release, on a Swing component to overridable hook
 * methods. attach first defers to the superclass. Then, for each digit, it registers two
 * keystrokes in the component's window-wide input map and maps each one to an action whose only
 * job is to call the matching onCtrl…Pressed or onCtrl…Released method. All twenty hooks are empty
 * here, so an instance does nothing until a subclass overrides the hooks it needs, and attach must
 * run before any hook can fire.
 */
package com.lh.spooler_client;

import com.lh.gui.SimpleKeyAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Subclass it and override only the digit hooks needed; the rest stay empty, yet their keystrokes
 * are still bound once attach runs.
 */
public class JobPanelKeyAdapter extends SimpleKeyAdapter {
  /**
   * Each string is in KeyStroke.getKeyStroke syntax and doubles as the action-map key, so the
   * input-map and action-map entries for one keystroke share a name. "control 1" parses to the
   * main-row digit key, not the numeric-keypad one, and the "released" forms match key-up.
   */
  protected static final String CTRL_1_PRESSED = "control 1";
  protected static final String CTRL_1_RELEASED = "control released 1";
  protected static final String CTRL_2_PRESSED = "control 2";
  protected static final String CTRL_2_RELEASED = "control released 2";
  protected static final String CTRL_3_PRESSED = "control 3";
  protected static final String CTRL_3_RELEASED = "control released 3";
  protected static final String CTRL_4_PRESSED = "control 4";
  protected static final String CTRL_4_RELEASED = "control released 4";
  protected static final String CTRL_5_PRESSED = "control 5";
  protected static final String CTRL_5_RELEASED = "control released 5";
  protected static final String CTRL_6_PRESSED = "control 6";
  protected static final String CTRL_6_RELEASED = "control released 6";
  protected static final String CTRL_7_PRESSED = "control 7";
  protected static final String CTRL_7_RELEASED = "control released 7";
  protected static final String CTRL_8_PRESSED = "control 8";
  protected static final String CTRL_8_RELEASED = "control released 8";
  protected static final String CTRL_9_PRESSED = "control 9";
  protected static final String CTRL_9_RELEASED = "control released 9";
  protected static final String CTRL_0_PRESSED = "control 0";
  protected static final String CTRL_0_RELEASED = "control released 0";

  @Override
  public void attach(JComponent component) {
    // The superclass attach runs first; the digit bindings below are added on top of whatever it
    // sets up.
    super.attach(component);

    // WHEN_IN_FOCUSED_WINDOW makes the binding fire whenever the component's window has focus,
    // even if another child holds keyboard focus. Calling attach again on the same component only
    // overwrites these entries, since the keys are the same strings.
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_0_PRESSED), CTRL_0_PRESSED);
    // The action calls the hook through JobPanelKeyAdapter.this, so a subclass override is what
    // runs. Swing invokes it on the event dispatch thread.
    component.getActionMap().put(CTRL_0_PRESSED, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent event) {
          JobPanelKeyAdapter.this.onCtrl0Pressed();
      }});
    // Key-up gets its own binding, so a subclass can track whether the key is held. With platform
    // key auto-repeat, several pressed calls can arrive before one released call.
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_0_RELEASED), CTRL_0_RELEASED);
    component.getActionMap().put(CTRL_0_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl0Released();
        }});


    // Digits 1 to 9 repeat the 0 pattern. Changing one pair means editing both constants and the
    // four lines of its block, keeping the input-map value equal to the action-map key.
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_1_PRESSED), CTRL_1_PRESSED);
    component.getActionMap().put(CTRL_1_PRESSED, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent event) {
          JobPanelKeyAdapter.this.onCtrl1Pressed();
      }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_1_RELEASED), CTRL_1_RELEASED);
    component.getActionMap().put(CTRL_1_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl1Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_2_PRESSED), CTRL_2_PRESSED);
    component.getActionMap().put(CTRL_2_PRESSED, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent event) {
          JobPanelKeyAdapter.this.onCtrl2Pressed();
      }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_2_RELEASED), CTRL_2_RELEASED);
    component.getActionMap().put(CTRL_2_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl2Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_3_PRESSED), CTRL_3_PRESSED);
    component.getActionMap().put(CTRL_3_PRESSED, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent event) {
          JobPanelKeyAdapter.this.onCtrl3Pressed();
      }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_3_RELEASED), CTRL_3_RELEASED);
    component.getActionMap().put(CTRL_3_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl3Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_4_PRESSED), CTRL_4_PRESSED);
    component.getActionMap().put(CTRL_4_PRESSED, new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent event) {
         JobPanelKeyAdapter.this.onCtrl4Pressed();
     }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_4_RELEASED), CTRL_4_RELEASED);
    component.getActionMap().put(CTRL_4_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl4Released();
        }});
    // Like every pair, the Ctrl+5 bindings use one string constant as both the input-map value and
    // the action-map key. If the two differed, the keystroke would map to a name with no action
    // and nothing would run.
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_5_PRESSED), CTRL_5_PRESSED);
    component.getActionMap().put(CTRL_5_PRESSED, new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent event) {
         JobPanelKeyAdapter.this.onCtrl5Pressed();
     }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_5_RELEASED), CTRL_5_RELEASED);
    component.getActionMap().put(CTRL_5_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl5Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_6_PRESSED), CTRL_6_PRESSED);
    component.getActionMap().put(CTRL_6_PRESSED, new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent event) {
         JobPanelKeyAdapter.this.onCtrl6Pressed();
     }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_6_RELEASED), CTRL_6_RELEASED);
    component.getActionMap().put(CTRL_6_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl6Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_7_PRESSED), CTRL_7_PRESSED);
    component.getActionMap().put(CTRL_7_PRESSED, new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent event) {
         JobPanelKeyAdapter.this.onCtrl7Pressed();
     }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_7_RELEASED), CTRL_7_RELEASED);
    component.getActionMap().put(CTRL_7_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl7Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_8_PRESSED), CTRL_8_PRESSED);
    component.getActionMap().put(CTRL_8_PRESSED, new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent event) {
         JobPanelKeyAdapter.this.onCtrl8Pressed();
     }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_8_RELEASED), CTRL_8_RELEASED);
    component.getActionMap().put(CTRL_8_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl8Released();
        }});

    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_9_PRESSED), CTRL_9_PRESSED);
    component.getActionMap().put(CTRL_9_PRESSED, new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent event) {
         JobPanelKeyAdapter.this.onCtrl9Pressed();
     }});
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke (CTRL_9_RELEASED), CTRL_9_RELEASED);
    component.getActionMap().put(CTRL_9_RELEASED, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
            JobPanelKeyAdapter.this.onCtrl9Released();
        }});
  }

  /**
   * The hooks are empty no-ops here; a subclass overrides them to react to the key. Each is called
   * with no arguments, so the ActionEvent is not passed on.
   */
  public void onCtrl9Released() {
  }

  public void onCtrl9Pressed() {
  }

  public void onCtrl8Released() {
  }

  public void onCtrl8Pressed() {
  }

  public void onCtrl7Released() {
  }

  public void onCtrl7Pressed() {
  }

  public void onCtrl6Released() {
  }

  public void onCtrl6Pressed() {
  }

  public void onCtrl5Released() {
  }

  public void onCtrl5Pressed() {
  }

  public void onCtrl4Released() {
  }

  public void onCtrl4Pressed() {
  }

  public void onCtrl3Released() {
  }

  public void onCtrl3Pressed() {
  }

  public void onCtrl2Released() {
  }

  public void onCtrl2Pressed() {
  }

  public void onCtrl1Released() {
  }

  public void onCtrl1Pressed() {
  }

  /**
   * The Ctrl+0 hooks are empty as well. They are registered first in attach, but the order of
   * registration does not decide which hook a key reaches.
   */
  public void onCtrl0Released() {
  }

  public void onCtrl0Pressed() {
  }
}
