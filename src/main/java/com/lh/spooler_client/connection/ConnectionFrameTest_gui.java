/*
 * Launches a ConnectionFrame by hand with a null resource bundle and twelve sample profiles: two
 * distinct ones plus ten identical copies.
 */
package com.lh.spooler_client.connection;

public class ConnectionFrameTest_gui
{
    public static void main(String[] args)
    {
        String serverIp1 = "192.168.128.20";
        String serverIp2 = "192.168.128.24";
        String serverName = "ServerName";
        String serverVersion = "OMS-Spooler Version 3.0 build 14";
        String userName = "User";
        Profile profile1 = new Profile(serverIp1,serverName,serverVersion,userName,"",false,false);
        Profile profile2 = new Profile(serverIp2,serverName,serverVersion,userName,"",false,true);
        ConnectionFrame cf = new ConnectionFrame(null);
        cf.addProfile(profile1);
        cf.addProfile(profile2);
        for (int i=0; i < 10; i++)
        {
            Profile profile = new Profile(serverIp2,serverName,serverVersion,userName,"",false,false);
            cf.addProfile(profile);
        }
        // No listener is registered, so OK, Cancel and Refresh notify nobody.
        cf.show();
    }
}
