/*
 * Builds a pair of Swing input and action maps that bind fixed key strokes to abstract job
 * commands implemented by a subclass. The constructor creates empty maps and fills both, keying
 * each action by the same string used to parse its key stroke. The maps from getInputMap and
 * getActionMap must therefore be installed together on a component to take effect. Repeat, delete,
 * abort, delete-all and preview first ask the current user session for permission and do nothing
 * when it is refused.
 */
package com.lh.spooler_client.job;

import com.lh.spooler_client.spooler_client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public abstract class JobTableKeyController {

	private InputMap inputMap;
	private ActionMap actionMap;

    /**
     * Each string is both a KeyStroke.getKeyStroke description and the action key. The word
     * released makes the action fire when the key is let go, not when it is pressed.
     */
    protected static final String FIND = "control released F";
    protected static final String HELP = "released F1";
	protected static final String REFRESH = "released F5";
    protected static final String ADD_COLUMN = "control released ADD";
	protected static final String REPEAT_JOB = "control released R";
	protected static final String DELETE_JOB = "released DELETE";
	/**
	 * Uses the same F5 key as REFRESH; the control modifier makes a separate key stroke, so plain
	 * F5 refreshes and Ctrl+F5 updates the job.
	 */
	protected static final String UPDATE_JOB = "control released F5";
	protected static final String ABORT_JOB = "control released B";
	/**
	 * Shift+Delete differs from plain Delete only by its modifier, and its action is guarded by
	 * its own delete-all-jobs permission.
	 */
	protected static final String DELETE_ALL = "shift released DELETE";
	protected static final String JOB_PROPERTIES = "alt released ENTER";
    protected static final String PRINT_PREVIEW = "control released P";

	public JobTableKeyController () {
		// Both maps start empty with no parent, so only the bindings added in init resolve through
		// them.
		inputMap = new InputMap();
		actionMap = new ActionMap();
		init();
	}
	
	// Each key stroke is bound to an action key equal to its own description
	private void init () {
		inputMap.put (KeyStroke.getKeyStroke(FIND),FIND);
		inputMap.put (KeyStroke.getKeyStroke(REFRESH),REFRESH);
		inputMap.put (KeyStroke.getKeyStroke(REPEAT_JOB),REPEAT_JOB);
		inputMap.put (KeyStroke.getKeyStroke(DELETE_JOB),DELETE_JOB);
		inputMap.put (KeyStroke.getKeyStroke(UPDATE_JOB),UPDATE_JOB);
		inputMap.put (KeyStroke.getKeyStroke(ABORT_JOB),ABORT_JOB);
		inputMap.put (KeyStroke.getKeyStroke(DELETE_ALL),DELETE_ALL);
		inputMap.put (KeyStroke.getKeyStroke(JOB_PROPERTIES),JOB_PROPERTIES);
        inputMap.put (KeyStroke.getKeyStroke(ADD_COLUMN),ADD_COLUMN);
        inputMap.put (KeyStroke.getKeyStroke(PRINT_PREVIEW), PRINT_PREVIEW);
        inputMap.put (KeyStroke.getKeyStroke(HELP), HELP);

        actionMap.put (FIND, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				find();
			}
		});

		actionMap.put (REFRESH, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				refresh();
			}
		});

		// Permission is checked on each key stroke rather than when the binding is made, so a
		// change of grant in the session applies at once. A refused command is dropped with no
		// feedback.
		actionMap.put (REPEAT_JOB, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
                if (isGranted("repeat-job")) {
				    repeatJob();
                }
			}
		});

		actionMap.put (DELETE_JOB, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				if (isGranted("delete-job")) {
                    deleteJob();
                }
			}
		});

		actionMap.put (UPDATE_JOB, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				updateJob();
			}
		});

		actionMap.put (ABORT_JOB, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
                if (isGranted("abort-job")) {
				    abortJob();
                }
			}
		});
		
		actionMap.put (DELETE_ALL, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
                if (isGranted("delete-all-jobs")) {
				    deleteAll();
                }
			}
		});

		// Properties, update, find, refresh, add-column and help run without any permission check.
		actionMap.put (JOB_PROPERTIES, new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				jobProperties();
			}
		});

        actionMap.put (ADD_COLUMN, new AbstractAction() {
            public void actionPerformed (ActionEvent e) {
                addColumn();
            }
        });

        actionMap.put (PRINT_PREVIEW, new AbstractAction() {
            public void actionPerformed (ActionEvent e) {
                if (isGranted("preview-job")) {
                    printPreview();
                }
            }
        });
        
        actionMap.put (HELP, new AbstractAction() {
            public void actionPerformed (ActionEvent e) {
                help();
            }
        });
	}
	
	public abstract void find ();

	public abstract void refresh ();

	public abstract void repeatJob ();

	public abstract void deleteJob ();

	public abstract void updateJob ();

	public abstract void abortJob ();

	public abstract void deleteAll ();

	public abstract void jobProperties ();

    public abstract void addColumn ();

    public abstract void printPreview ();

    public abstract void help ();

	/**
	 * Returns the map held by this controller, so a caller who changes it changes this
	 * controller's bindings too.
	 */
	public ActionMap getActionMap () {
		return actionMap;
	}

	public InputMap getInputMap () {
		return inputMap;
	}

    /**
     * Looks up the permission through the client singleton's user session on every call, whereas
     * the button bar uses the security service passed to its constructor.
     */
    private boolean isGranted (String aCommand) {
        return spooler_client.getInstance().getUserSession().isGranted(aCommand);
    }
    
}
