package com.lh.spooler_client.connection;

/**
 * Profile
 * 
 * Connection profile: server address, the user and password to log in with,
 * and what is known about the server (name, version, connected).
 * Profiles are compared by identity, so equal copies stay separate list entries.
 */
public class Profile implements Cloneable
{
    private String serverIP;
    private String serverName;
    private String serverVersion;
    private String userName;
    private String userPassword;
    private boolean rememberPassword;
    private boolean serverConnected;

    /**
     * Create an empty profile.
     */
    public Profile()
    {
        this("", "", "", "", "", false, false);
    }

    public Profile(String serverIP, String serverName, String serverVersion,
        String userName, String userPassword, boolean rememberPassword,
        boolean serverConnected)
    {
        this.serverIP = serverIP;
        this.serverName = serverName;
        this.serverVersion = serverVersion;
        this.userName = userName;
        this.userPassword = userPassword;
        this.rememberPassword = rememberPassword;
        this.serverConnected = serverConnected;
    }

    /**
     * @return a copy of this profile (all fields are immutable values).
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String getServerIP()
    {
        return serverIP;
    }

    public void setServerIP(String serverIP)
    {
        this.serverIP = serverIP;
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getServerVersion()
    {
        return serverVersion;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    public boolean isRememberPassword()
    {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword)
    {
        this.rememberPassword = rememberPassword;
    }

    public boolean isServerConnected()
    {
        return serverConnected;
    }
}
