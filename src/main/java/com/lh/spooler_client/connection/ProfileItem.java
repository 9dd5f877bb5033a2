package com.lh.spooler_client.connection;

/**
 * ProfileItem
 * 
 * Implementations of this interface represent
 * a single profile item in a list of profiles
 * currently available for connection establishments.
 */
public interface ProfileItem
{
    /**
     * Constant State.
     * Indicates that corresponding profile item is not
     * connected to the spooler server.
     */
    public static final int STATE_DEACTIVE = 0;
    
    /**
     * Constant State.
     * Indicates that corresponding profile item has established
     * connection to the spooler server.
     */
    public static final int STATE_ACTIVE = 1;

    /**
     * Retrieve the current state of this profile item.
     * Possible states are STATE_DEACTIVE and STATE_ACTIVE. 
     * 
     * @return current state of this profile item.
     */
    public int getState();
    
    /**
     * Set the state of this profile item
     * 
     * @param state state of this profile item.
     */
    public void setState(int state);

    /**
     * Retrieve the description of this item.
     * 
     * @return the description of this profile.
     */
    public String getDescription();
    
    /**
     * Set the description of this item.
     * 
     * @param descr description of this profile item.
     */
    public void setDescription(String descr);
    
    /**
     * Retrieve the title of this profile item.
     * 
     * @return title of this profile item.
     */
    public String getTitle();

    /**
     * Set title of this profile item.
     * This should be a short descriptive text
     * corresponding to the profile item.
     * 
     * @param title title of this profile item.
     */
    public void setTitle(String title);
}
