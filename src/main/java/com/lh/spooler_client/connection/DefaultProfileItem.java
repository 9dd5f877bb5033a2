/*
 * Holds a title, a description and an int state for one profile entry, each read and replaced
 * through plain getters and setters; no meaning for the state values is defined here.
 */
package com.lh.spooler_client.connection;

/**
 * DefaultProfileItem
 * 
 * Simple bean implementation of {@link ProfileItem}.
 */
public class DefaultProfileItem implements ProfileItem
{
    private String title;
    private String description;
    /**
     * Stored exactly as given; no range is checked.
     */
    private int state;

    public DefaultProfileItem(String title, String descr, int state)
    {
        this.title = title;
        this.description = descr;
        this.state = state;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String descr)
    {
        this.description = descr;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
