/*
 * Shows a window where the user picks a server connection profile from a list, adds, edits or
 * deletes profiles, and asks for a status refresh. The constructor builds it in a fixed order:
 * frame settings, then widgets, then key bindings, then the JGoodies layout that places those
 * widgets. Profiles live in the list's DefaultListModel, and the add, edit and delete actions
 * change that model through addProfile, exchangeProfile and removeProfile. OK, Cancel, window
 * closing and Refresh do not close the frame; they only notify registered ConnectionFrameListener
 * objects, copying the shared listener list under its lock before each dispatch.
 */
package com.lh.spooler_client.connection;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.spooler_client.GlobalDialogSettings;
import com.lh.spooler_client.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectionFrame extends JFrame
{
    /**
     * Static, so every ConnectionFrame shares it; init sets it to the default 360x340 only while
     * it is still null.
     */
    private static Dimension componentDimension;
    private static final boolean COMPONENT_RESIZEABLE = true;
    private static final int COMPONENT_HEIGHT = 340;
    private static final int COMPONENT_WIDTH = 360;
    private static final int COMPONENT_MIN_HEIGHT = 340;
    private static final int COMPONENT_MIN_WIDTH = 360;
    
    public static final String TEXT_TITLE = "!Connection";
    public static final String TEXT_TITLE_KEY = "common.connection";
    public static final String TEXT_OK = "!Ok";
    public static final String TEXT_OK_KEY = "common.ok";
    public static final String TEXT_CANCEL = "!Cancel";
    public static final String TEXT_CANCEL_KEY = "common.cancel";
    
    public static final String TOOLTIP_TEXT_ADD_PROFILE = "!Adds a profile to the list";
    public static final String TOOLTIP_TEXT_ADD_PROFILE_KEY = ""; //i18n
    public static final String TOOLTIP_TEXT_DELETE_PROFILE = "!Deletes a profile from the list";
    public static final String TOOLTIP_TEXT_DELETE_PROFILE_KEY = ""; //i18n
    public static final String TOOLTIP_TEXT_EDIT_PROFILE = "!Edit selected profile";
    public static final String TOOLTIP_TEXT_EDIT_PROFILE_KEY = ""; //i18n
    public static final String TOOLTIP_TEXT_REFRESH = "!Refresh status of server for every profile";
    public static final String TOOLTIP_TEXT_REFRESH_KEY = ""; //i18n
    
    public static final String TEXT_INFO_MESSAGE = 
        "!Please select a profile or add a new one to connect to the server. " +
        "Please check the connection before making your decision.";
    public static final String TEXT_INFO_MESSAGE_KEY = ""; //i18n

    private ResourceBundle resourceBundle;

    private JLabel labelInfo;
    private JLabel labelIconInfo;

    /**
     * Package-private; its model is the DefaultListModel created in initWidgets, holding Profile
     * objects that the renderer and the profile methods cast to.
     */
    JList profileList;

    private JButton buttonAddProfile,buttonEditProfile,buttonDeleteProfile;
    private JButton buttonRefresh;
    private JButton buttonOk,buttonCancel;

    /**
     * Raw list of ConnectionFrameListener objects; every access locks on the list itself, and
     * dispatch iterates a copy.
     */
    List listenerList;

    public ConnectionFrame(ResourceBundle rb)
    {
        // init resourceBundle
        this.resourceBundle = rb;

        // init listener list
        this.listenerList = new ArrayList();

        // Order matters: createGUI places the widgets made in initWidgets and reads the info
        // icon's width, so the widgets must exist first.
        init();
        initWidgets();
        initKeyControl();
        // configure frame
        getContentPane().add(createGUI());
    }

    // initialisierung methode
    protected void init()
    {
        super.setTitle(getResource(ConnectionFrame.TEXT_TITLE_KEY,ConnectionFrame.TEXT_TITLE));
        // Closing is routed to onCancel instead of hiding the frame, so the frame stays visible
        // unless a listener closes it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                onCancel();
            }
        });
        
        componentDimension = (componentDimension == null) ? 
                new Dimension(ConnectionFrame.COMPONENT_WIDTH,ConnectionFrame.COMPONENT_HEIGHT) 
                : componentDimension;
        setSize(componentDimension);
        setResizable(ConnectionFrame.COMPONENT_RESIZEABLE);
        // The minimum equals the default size, so the frame can grow but not shrink below its
        // start size.
        addComponentListener(new MinimumSizeListener(ConnectionFrame.COMPONENT_MIN_WIDTH
            ,ConnectionFrame.COMPONENT_MIN_HEIGHT));
        
        setIconImage(Resources.getApplicationImage());
        // Runs after setSize so the centering uses the final frame size.
        centerOnScreen();
    }

    // Key Control
    protected void initKeyControl()
    {
        // Enter acts as OK and Escape as Cancel; pressing shows the button as pressed, and
        // releasing fires its click.
        SimpleKeyAdapter keyCtrl = new SimpleKeyAdapter()
        {
            public void onEnterPressed()
            {
                buttonOk.getModel().setPressed(true);
            }

            public void onEnterReleased()
            {
                buttonOk.doClick();
            }

            public void onEscapePressed()
            {
                buttonCancel.getModel().setPressed(true);
            }

            public void onEscapeReleased()
            {
                buttonCancel.doClick();
            }
        };
        keyCtrl.attach(getRootPane());
    }

    protected void initWidgets()
    {
        // The <html> prefix makes the JLabel render the message as HTML, which lets the long text
        // wrap to the label width.
        labelInfo = new JLabel("<html>"+getResource("",TEXT_INFO_MESSAGE));
        labelIconInfo = new JLabel();
        labelIconInfo.setIcon(Resources.getIconClientConnect());

        // Anonymous subclass overrides getCellRenderer so each cell is drawn as a ProfileItemView
        // panel built from the row's Profile.
        profileList = new JList(new DefaultListModel())
        {
            public ListCellRenderer getCellRenderer()
            {
                return new DefaultListCellRenderer()
                {
                    public Component getListCellRendererComponent(JList list, 
                        Object value, int index, boolean isSelected, 
                        boolean cellHasFocus)
                    {
                        // hole ProfileItem
                        Profile item = (Profile)getModel().getElementAt(index);
                        // erzeuge Daten fuer ProfileItem Anzeige
                        String title = "";
                        String description = "";
                        int state = 0;
                        // When the model returns null, the cell shows an empty title and
                        // description with state 0.
                        if (item != null)
                        {
                            // Example: user "User" and server "ServerName" give "User@ServerName:"
                            // followed by the IP; state below is 1 when connected, otherwise 0.
                            title = item.getUserName()+"@"+item.getServerName()
                                +":"+item.getServerIP();
                            description = item.getServerVersion();
                            state = (item.isServerConnected() ? 1 : 0);
                        }
                        // erzeuge neues ProfileItem und uebermittle Daten
                        ProfileItem statusItem = new DefaultProfileItem(title,description,state);
                        // Anzeige Element als JPanel
                        JComponent component = new ProfileItemView(statusItem);
                        // Wenn in der Liste selectiert, setze andere BG Color
                        if (isSelected)
                        {
                            // The returned panel replaces the renderer's own label, so the
                            // selection highlight has to be copied onto it here.
                            component.setBackground(list.getSelectionBackground());
                        }
                        // sonst, setze Liste BG Color
                        else
                        {
                            component.setBackground(list.getBackground());
                        }
                        
                        return component;
                    }
                };
            }
        };
        
        // ListSelection Listener (mehr als ein Profile selected)
        profileList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // No selection disables all three buttons; exactly one enables all; several
                // enables only delete, since OK and edit act on a single profile.
                if (profileList.getSelectedIndices().length < 1)
                {
                    buttonOk.setEnabled(false);
                    buttonDeleteProfile.setEnabled(false);
                    buttonEditProfile.setEnabled(false);
                }
                else if (profileList.getSelectedIndices().length == 1)
                {
                    buttonOk.setEnabled(true);
                    buttonDeleteProfile.setEnabled(true);
                    buttonEditProfile.setEnabled(true);
                }
                else
                {
                    buttonOk.setEnabled(false);
                    buttonDeleteProfile.setEnabled(true);
                    buttonEditProfile.setEnabled(false);
                }
            }
        });

        // MouseListener (dbl clicked == ok)
        profileList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                super.mouseClicked(e);
                // Same single-selection rule as the OK button, so a double click never chooses
                // when several rows are selected.
                if (e.getClickCount() == 2 && profileList.getSelectedIndices().length == 1)
                    onOk();
            }
        });
        
        buttonOk = new JButton(getResource(ConnectionFrame.TEXT_OK_KEY
            ,ConnectionFrame.TEXT_OK));
        buttonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOk();
            }
        });
        // Starts disabled because nothing is selected yet; the selection listener enables it.
        buttonOk.setEnabled(false);
        
        buttonCancel = new JButton(getResource(ConnectionFrame.TEXT_CANCEL_KEY
            ,ConnectionFrame.TEXT_CANCEL));
        buttonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        });

        // Add has no enable rule and stays usable at all times, unlike edit and delete below.
        buttonAddProfile = new JButton();
        buttonAddProfile.setToolTipText(getResource(ConnectionFrame.TOOLTIP_TEXT_ADD_PROFILE_KEY
            ,ConnectionFrame.TOOLTIP_TEXT_ADD_PROFILE));
        buttonAddProfile.setIcon(Resources.getIconAddServer());
        buttonAddProfile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onAddProfile();
            }
        });

        buttonEditProfile = new JButton();
        buttonEditProfile.setToolTipText(getResource(ConnectionFrame.TOOLTIP_TEXT_EDIT_PROFILE_KEY
            ,ConnectionFrame.TOOLTIP_TEXT_EDIT_PROFILE));
        buttonEditProfile.setIcon(Resources.getIconEditServer());
        buttonEditProfile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onEditProfile();
            }
        });
        buttonEditProfile.setEnabled(false);

        buttonDeleteProfile = new JButton();
        buttonDeleteProfile.setToolTipText(getResource(ConnectionFrame.TOOLTIP_TEXT_DELETE_PROFILE_KEY
            ,ConnectionFrame.TOOLTIP_TEXT_DELETE_PROFILE));
        buttonDeleteProfile.setIcon(Resources.getIconDeleteServer());
        buttonDeleteProfile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onDeleteProfile();
            }
        });
        buttonDeleteProfile.setEnabled(false);
        
        // Refresh is never disabled, even when the list is empty.
        buttonRefresh = new JButton();
        buttonRefresh.setToolTipText(getResource(ConnectionFrame.TOOLTIP_TEXT_REFRESH_KEY
            ,ConnectionFrame.TOOLTIP_TEXT_REFRESH));
        buttonRefresh.setIcon(Resources.getIconRefresh());
        buttonRefresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onRefresh();
            }
        });
    }

    // Position of frame
    protected void centerOnScreen()
    {

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        // Example: a 1280x1024 screen and a 360x340 frame give x = 460 and y = 342.
        int x = (dim.width-w)/2;
        int y = (dim.height-h)/2;
        this.setLocation(x,y);
    }

    // build GUI with JGoodies (FormLayout, ButtonBarFactory)
    protected JPanel createGUI()
    {
        String column =
            "fill:default:grow";                                                                        //  1
        // Odd rows hold info, list and buttons; even rows are 5dlu gaps. Only row 3 grows, so
        // extra height goes to the profile list.
        String row =
                    "default, 5dlu, "                                                                   // 1
                  + "fill:default:grow, 5dlu, "                                                         // 2
                  + "default";                                                                          // 3

        FormLayout layout = new FormLayout(column, row);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(createInfoPanel(),cc.xy(1,1));
        builder.add(createConnectionPanel(),cc.xy(1,3));
        builder.add(createButtonPanel(),cc.xy(1,5));
        

        return builder.getPanel();
    }

    protected JPanel createInfoPanel()
    {
        // sets width of icon cell
        int iconWidth = getIconInfo() != null
                      ? getIconInfo().getIconWidth()
                      : 32;

        // Text column grows; the icon column is fixed to the current info icon's pixel width, or
        // 32px without an icon, so this must run after initWidgets sets the icon.
        String column =
            "fill:default:grow, " +                                                                     // 1
            "5dlu, " +                                                                                  // 2
            iconWidth + "px";                                                                           // 3
        String row =
            "fill:default:grow";                                                                        // 1

        FormLayout layout = new FormLayout(column, row);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);
        CellConstraints cc = new CellConstraints();

        builder.add(labelInfo,cc.xy(1,1));
        builder.add(labelIconInfo,cc.xy(3,1));

        JPanel panel = builder.getPanel();
        panel.setBackground(Color.white);

        return panel;
    }

    protected JPanel createConnectionPanel()
    {
        String column =
            "fill:default:grow";                                                                        // 1
        // Toolbar on row 1, a 3dlu gap, then the scrolling list on row 3, which takes the
        // remaining height.
        String row =
            "default, 3dlu, " +                                                                         //1
            "fill:default:grow";                                                                        //2

        FormLayout layout = new FormLayout(column, row);
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();

        JToolBar toolbar = new JToolBar();
        // Not floatable, so the toolbar cannot be dragged out of the panel.
        toolbar.setFloatable(false);
        toolbar.add(buttonAddProfile);
        toolbar.add(buttonDeleteProfile);
        toolbar.add(buttonEditProfile);
        toolbar.addSeparator();
        toolbar.add(buttonRefresh);
        builder.add(toolbar,cc.xy(1,1));

        builder.add(new JScrollPane(profileList),cc.xy(1,3));

        JPanel panel = builder.getPanel();
        panel.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

        return panel;
    }

    protected JPanel createButtonPanel()
    {
        // JGoodies arranges OK and Cancel with its own order and spacing.
        JPanel panel = ButtonBarFactory.buildOKCancelBar(buttonOk, buttonCancel);
        panel.setBorder(GlobalDialogSettings.BORDER_DIALOG_DEFAULT);

        return panel;
    }

    // get String from resource bundle
    public String getResource(String key,String defValue) 
    {
        return Resources.getResource(this.resourceBundle, key, defValue);
    }

    public void setResourceBundle(ResourceBundle bundle) 
    {
        // Affects only later lookups; texts already put on the widgets in initWidgets are not
        // refreshed.
        this.resourceBundle = bundle;
    }

    public ResourceBundle getResourceBundle() 
    {
        return this.resourceBundle;
    }

    public void onOk()
    {
        // Normally the selected Profile, which the OK rules keep to exactly one row. If the list
        // was never built, listeners get a new Profile with empty fields and false flags.
        Profile profile = (profileList != null)
                        ? (Profile)profileList.getSelectedValue()
                        : new Profile("","","","","",false,false);

        List clone;
        // Copying under the lock and notifying outside it lets a listener add or remove listeners
        // during the call without a ConcurrentModificationException.
        synchronized(this.listenerList)
        {
            clone = new ArrayList(this.listenerList);
        }
        for(Iterator it=clone.iterator(); it.hasNext();)
        {
            ConnectionFrameListener l=(ConnectionFrameListener)it.next();
            l.profileChosen(profile);
        }
    }

    public void onCancel()
    {
        List clone;
        synchronized(this.listenerList)
        {
            clone = new ArrayList(this.listenerList);
        }
        for(Iterator it=clone.iterator(); it.hasNext();)
        {
            ConnectionFrameListener l=(ConnectionFrameListener)it.next();
            // null is the cancel signal, coming from the button, Escape or closing the window, so
            // listeners must accept it.
            l.profileChosen(null);
        }
    }
    
    public void onRefresh()
    {
        // Snapshot of every profile in list order, taken before any listener runs.
        Profile[] profiles = this.getProfiles();
        List clone;
        synchronized(this.listenerList)
        {
            clone = new ArrayList(this.listenerList);
        }
        for(Iterator it=clone.iterator(); it.hasNext();)
        {
            ConnectionFrameListener l=(ConnectionFrameListener)it.next();
            l.getServerInformation(profiles);
        }
    }

    public void onDeleteProfile()
    {
        // hole die ausgewählten Profiles
        Object[] items = profileList.getSelectedValues();
        // merke index
        int index = profileList.getSelectedIndex();
        //loesche ausgewaehlte Daten aus Speicher
        for (int i=0; i < items.length; i++)
        {
            // Removes by equality from the model, so the rows below shift up with each removal.
            removeProfile( (Profile)items[i] );
        }
        // selection setzen nachdem elemente geloescht wurden
        ListModel model = profileList.getModel();
        int size = model.getSize();
        if (size > 0)
        {
            // Clamps to the new last row. Example: five rows with rows 3 and 4 selected keep index
            // 3; after deletion the size is 3, so row 2 is selected. An emptied list gets no
            // selection.
            index = index >= size ? size-1 : index;
            profileList.setSelectedIndex(index);
        }
    }

    public void onEditProfile()
    {
        // hole aktuelles profile
        Profile profile = (Profile)profileList.getSelectedValue();
        // Saved because exchangeProfile removes the element and with it the selection, which is
        // restored at the same position afterwards.
        int index = profileList.getSelectedIndex();
        // zeige Dialog an
        ProfileDialog dialog = new ProfileDialog(this,getResourceBundle(),profile);
        dialog.show();
        // bearbeite profile nur, wenn dialog gesetzt wurde
        if (dialog.isSet())
        {
            // hole editiertes profile
            Profile temp = dialog.getProfile();
            // ersetze profile
            exchangeProfile(profile,temp);
            // select profile
            profileList.setSelectedIndex(index);
        }
    }

    public void onAddProfile()
    {
        // neues ProfileDialog
        ProfileDialog profileDialog = new ProfileDialog(this,getResourceBundle(),null);
        // zeige ProfileDialog
        profileDialog.show();
        // wenn gesetzt
        if (profileDialog.isSet())
        {
            // hole profile und fuege diese der Liste hinzu
            Profile profile = profileDialog.getProfile();
            // The new profile is appended at the end; setSelectedValue then selects it and scrolls
            // it into view.
            addProfile(profile);
            // select gewaehltes profile
            profileList.setSelectedValue(profile,true);
        }
    }

    public Icon getIconInfo()
    {
        // Null before initWidgets has created the label.
        return (labelIconInfo != null) ? labelIconInfo.getIcon() : null;
    }

    public void setIconInfo(Icon iconInfo)
    {
        if (labelIconInfo != null)
        {
            // Only swaps the icon; the icon column's width was fixed when createInfoPanel ran.
            labelIconInfo.setIcon(iconInfo);
        }
    }

    public String getTextInfo()
    {
        return (labelInfo != null) ? labelInfo.getText() : null;
    }

    public void setTextInfo(String infoText)
    {
        if (labelInfo != null)
        {
            // Replaces the whole text, so the <html> prefix from initWidgets is not kept; callers
            // must add it themselves for wrapping.
            labelInfo.setText(infoText);
        }
    }

    public void addProfile(Profile item)
    {
        try
        {
            // The cast relies on the model being the DefaultListModel from initWidgets.
            DefaultListModel model = (DefaultListModel)profileList.getModel();
            model.addElement(item);
        }
        catch (NullPointerException npe)
        {
            // A missing list or model is only reported on standard output; the profile is not
            // added and no exception reaches the caller.
            System.out.println("ConnectionList doesn't exist or no model defined for this list.");
        }
    }

    public void removeProfile(Profile item)
    {
        DefaultListModel model = (DefaultListModel)profileList.getModel();
        // removeElement drops only the first element equal to item and does nothing if none
        // matches.
        model.removeElement(item);
    }

    public void exchangeProfile(Profile profile,Profile newProfile)
    {
        DefaultListModel model = (DefaultListModel)profileList.getModel();
        // The new profile takes the old one's position, so the list order is kept.
        int index = model.indexOf(profile);
        model.removeElementAt(index);
        model.insertElementAt(newProfile,index);
    }

    public Profile[] getProfiles()
    {
        Profile[] profiles;
        if (profileList != null)
        {
            ListModel model = profileList.getModel();
            int size = model.getSize();
            // A copy of the model in display order; an unbuilt list yields an empty array.
            profiles = new Profile[size];
            for (int i=0; i < size; i++)
            {
                profiles[i] = (Profile)model.getElementAt(i);
            }
        }
        else
        {
            profiles = new Profile[0];
        }
            
        return profiles;
    }

    public Profile getSelectedProfile()
    {
        // The first selected profile, or null if nothing is selected or the list was never built.
        return (profileList != null) ? (Profile)profileList.getSelectedValue() : null;
    }

    // set ConnectionListener
    public void addConnectionFrameListener(ConnectionFrameListener listener)
    {
        synchronized(this.listenerList)
        {
            // A listener added twice is kept twice and notified twice; removal drops one
            // occurrence.
            this.listenerList.add(listener);
        }
    }

    public void removeConnectionFrameListener(ConnectionFrameListener listener)
    {
        synchronized(this.listenerList)
        {
            this.listenerList.remove(listener);
        }
    }
}
