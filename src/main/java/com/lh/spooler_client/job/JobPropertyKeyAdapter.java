/*
 * Extends SimpleKeyAdapter with F5. attach runs the parent's bindings first, then maps F5 press
 * and release on the component's WHEN_IN_FOCUSED_WINDOW input map to onF5Pressed and onF5Released.
 * Both handlers are empty here, so a subclass overrides the one it needs, as the job dialog does
 * for release.
 */
package com.lh.spooler_client.job;

import com.lh.gui.SimpleKeyAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class JobPropertyKeyAdapter
        extends SimpleKeyAdapter {
    /**
     * These are action-map keys, not key strokes. The strokes are built from VK_F5 in attach.
     */
    protected static final String F5_PRESSED = "F5";

    protected static final String F5_RELEASED = "released F5";

    public void attach(JComponent component) {
        super.attach(component);

        // ----------- add self defined --------------
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                 .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, false),
                      F5_PRESSED);
        // Because the binding is on the window-focus map, F5 acts while any component in that
        // window has focus, not only the component itself.
        component.getActionMap().put(F5_PRESSED, new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    onF5Pressed();
                }
            });

        // The true argument makes this the key-release stroke, so it fires once when F5 is let go.
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                 .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true),
                      F5_RELEASED);
        component.getActionMap().put(F5_RELEASED, new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    onF5Released();
                }
            });
    }

    public void onF5Pressed() {
    }

    public void onF5Released() {
    }
}
