/*
 * Edits which tasks follow a task item, separately for each file that item produces. setTaskItem
 * fills the combo box with the item's result file names, or the single PRINTER-INPUT entry when
 * getGive_On_Typ() is 1. updateTasks then finds or creates the matching entry in the item's
 * next-task vector and loads it into the choice list. Each entry is an Object[] of name, task
 * vector and standard. nextTask points at the entry inside that vector, so list and standard edits
 * reported by the choice list are written straight into the task item.
 */
package com.lh.spooler_client;

import com.lh.recognition.ChoiceList;
import com.lh.recognition.ListChangeEvent;
import com.lh.recognition.ListChangeListener;
import com.lh.recognition.StandardChangeEvent;
import com.lh.recognition.StandardChangeListener;
import com.lh.spooler.TaskItem;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Title:        Spooler Client
 * Description:  Darstellt Folgetask Beziehungen
 */
public class NextTaskTable extends JPanel {

    private static final long serialVersionUID = 1L;


    /**
     * This is the item being edited. Its next-task vector is modified in place.
     */
    private TaskItem taskItem;

    /**
     * Holds the entry for the selected result file: [0] file name, [1] Vector of follow-up tasks,
     * [2] standard. The same array sits in taskItem's next-task vector, so writes here reach the
     * item. It stays null until updateTasks picks an entry.
     */
    private Object[] nextTask;

    //Komponenten
    private JComboBox resultFilesComboBox;

    private TaskDialog taskdialog;
    /**
     * Routes combo selection changes to updateTasks unless setTaskItem is rebuilding the combo.
     */
    private ItemListener resultFilesComboListener = new ItemListener() {
        public void itemStateChanged( ItemEvent e ) {
            onResultFileComboChanged( e );
        }
    };

    private ChoiceList choiceList1;



    public NextTaskTable( TaskDialog taskdialog ) {
        this.taskdialog = taskdialog;
        try {
            jbInit();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    private void jbInit() throws Exception {
        resultFilesComboBox = new JComboBox<>( new DefaultComboBoxModel() );

        //Initialisierung
        setLayout( new GridBagLayout() );

        resultFilesComboBox.addItemListener( resultFilesComboListener );

        String[] str_arr = {spooler_client.res.getString( "add" ), spooler_client.res.getString( "remove" ), spooler_client.res.getString( "up" ), spooler_client.res.getString( "down" ), spooler_client.res.getString( "cancel" )};
        // The dialog's parent must be a Frame. Otherwise the cast fails, the constructor only
        // prints the exception, and choiceList1 stays null.
        choiceList1 = new ChoiceList( (Frame) taskdialog.getParent(), str_arr );
        choiceList1.setDialogTitle( spooler_client.res.getString( "add_task" ) );
        choiceList1.setChoiceListLabel( spooler_client.res.getString( "nextTaskTable_allowed_task" ) );
        choiceList1.setStandardLabel( spooler_client.res.getString( "Standard_Task" ) );

        setBorder( BorderFactory.createEtchedBorder() );
        setMinimumSize( new Dimension( 290, 420 ) );

        // The choice list spans rows 1 to 5 under the combo in row 0, and only the combo has
        // horizontal weight.
        add( choiceList1,
                new GridBagConstraints( 0, 1, 1, 5, 0.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets( 0, 0, 0, 0 ), 5, 5 ) );

        add( resultFilesComboBox,
                new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets( 5, 0, 5, 0 ), 0, 0 ) );

        choiceList1.addListChangeListener( new com.lh.recognition.ListChangeListener() {

                    public void ListdataChanged( ListChangeEvent e ) {
                        choiceList1_ListdataChanged( e );
                    }
                } );

        choiceList1.addStandardChangeListener( new com.lh.recognition.StandardChangeListener() {

                    public void StandarddataChanged( StandardChangeEvent e ) {
                        choiceList1_StandarddataChanged( e );
                    }
                } );

    }

    // set this flag to suppress changed events while updating values (e.g. setTaskItem (..))
    // (because of the call in setTaskItem() to resultFilesComboBox.setSelectedIndex(0))
    private boolean updateIsRunning = false;

    //Methoden

    public void setTaskItem( TaskItem aTaskItem ) {
        // The flag is set before any events can fire and is cleared in finally, so a failure
        // midway does not leave combo events muted.
        try {updateIsRunning = true;
            taskItem = aTaskItem;
            nextTask = null;

            // Replaces the previous item's choices and standard. If no result file ends up
            // selected, updateTasks below loads nothing and these values stay.
            choiceList1.setChoiceList( new Object[1] );
            choiceList1.setStandard( "" );

            DefaultComboBoxModel fileVarsList = (DefaultComboBoxModel) resultFilesComboBox.getModel();
            if ( fileVarsList.getSize() > 0 ) {
                fileVarsList.removeAllElements();
            }

            // Element [0] of each return-file structure is taken as the file name. A null taskItem
            // leaves the combo empty.
            if ( taskItem != null && taskItem.getGive_On_Typ() == 1 ) {
                // Wenn Ausgabe auf Drucker, dann PRINTER-INPUT.
                fileVarsList.addElement( "PRINTER-INPUT" );
            } else if ( taskItem != null && taskItem.getProgram() != null && taskItem.getProgram().getReturnFiles() != null ) {
                for ( int i = 0; i < taskItem.getProgram().getReturnFiles().size(); i++ ) {
                    Object[] returnFileStructure = (Object[]) taskItem.getProgram().getReturnFiles().elementAt( i );
                    fileVarsList.addElement( returnFileStructure[0] );
                }
            }
            if ( fileVarsList.getSize() > 0 ) {
                // This selection would fire onResultFileComboChanged, which the flag suppresses.
                // updateTasks instead runs once after the finally, with taskItem already in place.
                resultFilesComboBox.setSelectedIndex( 0 );
            }
            resultFilesComboBox.validate();
            resultFilesComboBox.updateUI();
            resultFilesComboBox.repaint();
        } finally {updateIsRunning = false;}
        updateTasks();
    }


    public void setTasks( Vector newTasks ) {
        choiceList1.setList( newTasks );
    }


    private void onResultFileComboChanged( ItemEvent e ) {
        if ( ! updateIsRunning ) {
            updateTasks();
        }
    }


    /**
     * If several entries match the selected name, the last one wins. With no match, a new entry
     * with an empty task vector and a null standard is stored at the combo's index (entries pair
     * with the result files by position): files before it without an entry get empty ones, and an
     * entry already at the index is replaced.
     */
    private void updateTasks() {
        // A non-null taskItem is needed whenever an item is selected; setTaskItem only fills the
        // combo when taskItem is set.
        if ( resultFilesComboBox.getSelectedItem() != null ) {
            nextTask = null;
            if ( taskItem.getNextTasks() != null && taskItem.getNextTasks().size() > 0 && resultFilesComboBox.getSelectedItem() != null ) {
                for ( int i = 0; i < taskItem.getNextTasks().size(); i++ ) {
                    Object[] iNextTask = (Object[]) taskItem.getNextTasks().elementAt( i );
                    if ( iNextTask != null
                            && iNextTask[ 0 ] != null
                            && iNextTask[ 0 ].toString().equals( resultFilesComboBox.getSelectedItem().toString() ) ) {
                        nextTask = iNextTask;
                    }
                }
            } else {
                // A missing or empty vector is replaced by a new one so the code below can append
                // to it.
                taskItem.setNextTasks( new Vector<>( 3, 3 ) );
            }
            if ( nextTask == null ) {
                nextTask = new Object[4];
                nextTask[ 0 ] = resultFilesComboBox.getSelectedItem().toString();
                nextTask[ 1 ] = new Vector<>( 1, 5 );
                int selectedIndex = resultFilesComboBox.getSelectedIndex();
                // Example: files A, B and C have no entries and C is selected at index 2. The loop
                // adds empty entries for A and B (size 0 to 2), then the new C entry is appended
                // at index 2. With entries [A, X] and B selected at index 1, no name matches, so
                // set replaces X.
                while ( selectedIndex > taskItem.getNextTasks().size() ) {
                    taskItem.getNextTasks().add( new Object[] {resultFilesComboBox.getItemAt( taskItem.getNextTasks().size() ).toString(), new Vector<>( 1, 5 ), null, null} );
                }
                if ( selectedIndex >= taskItem.getNextTasks().size() ) {
                    taskItem.getNextTasks().add( selectedIndex, nextTask ) ;
                } else {
                    taskItem.getNextTasks().set( selectedIndex, nextTask ) ;
                }
            }

            // Loads the stored tasks and standard. For a fresh entry these are an empty vector and
            // null.
            choiceList1.setChoiceList( (Vector) nextTask[ 1 ] );
            choiceList1.setStandard( nextTask[ 2 ] );
        }
    }


    /**
     * Does nothing unless nextTask was set by updateTasks for the current task item.
     */
    void choiceList1_ListdataChanged( ListChangeEvent e ) {
        // Copies the choice list into the shared entry, so the change lands in taskItem's
        // next-task vector.
        if ( nextTask != null ) {
            nextTask[ 1 ] = choiceList1.getChoiceListasVector();
        }
    }


    void choiceList1_StandarddataChanged( StandardChangeEvent e ) {
        if ( nextTask != null ) {
            nextTask[ 2 ] = choiceList1.getStandard();
        }
    }


    public TaskItem getTaskItem() {
        return taskItem;
    }

}
