/*
 * Keeps the licence and installation data of the spooler. readInstallXML fills the name, company,
 * key and three directory fields from an XML file, and writeInstallXML rebuilds that file from the
 * fields. getSerNoInformations checks the key with DevNull and sets the feature flags and the
 * localized Discription text. setSerNoInformation writes new values first and then validates by
 * reading the file back, so the file is the state shared between these methods. The getters return
 * what the last read or check left in the fields, and the directory getters add a trailing
 * separator.
 */
package com.lh.spooler;

import com.lh.serno.DevNull;
import com.lh.util.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * <p> Title: The Objects-SpoolServer<br> <p> Description: Objects is a
 * spooling-system to emulate the PostScript-&lt;TM&gt;. It can receive jobs
 * from the net over the lpr/lpd-Protocol, it could be redirect to a "real"
 * printer or processed over "filters"(Streams). Additionally the
 * Objects-SpoolServer can transform Postscript-Files in PDF-Files.<br>
 *
 */
public class DevNullImplementation
{
    /*
     * Hier liegen die Lokalisierungroutinen
     */

    static ResourceBundleWrapper res = Config.res;
        
    String Name = "";
    String Company = "";
    String Key = "";
    /**
     * Default install file, relative to the working directory, for example ../etc/spoolerinst.xml
     * on Unix; getSerNoInformations and setSerNoInformation replace it only when they are given a
     * non-empty name.
     */
    String FileName = ".." + File.separator + "etc" + File.separator + "spoolerinst.xml";
    /**
     * Localized result text of the last check; getSerNoInformations clears it first and then
     * either sets an error text or appends notices to it.
     */
    String Discription = "";
    /**
     * Written as the Locale element by writeInstallXML whenever it is non-empty.
     */
    String InstallerLocale = "de";

    /**
     * These four flags are set only by getSerNoInformations after DevNull accepts the key, and
     * they keep their previous values when a check ends before that point.
     */
    boolean TestInstallation = false;
    boolean FreeVersionNumber = false;
    boolean BC_XOM = false;
    boolean BC_XOM_Load_balancing = false;
    
    /**
     * Stored exactly as read or set, with or without a trailing separator; the getters below add
     * the separator when it is missing.
     */
    String InstallDir = "";
    String SystemDir = "";
    String DataDir = "";

    /**
     * liest die Installationsdaten aus der XML-Datei
     *
     * @param FileName String
     */
    void readInstallXML(String FileName)
    {
        /*
         * Alles neu einlesen
         */

        Name = "";
        // Resetting first means that a field whose element is missing, or whose lookup throws,
        // stays empty instead of keeping a value from an earlier read.
        Company = "";
        Key = "";
        InstallDir = "";
        SystemDir = "";
        DataDir = "";

        /*
         * Zuerst den gesamten Baum einlesen
         */

        try
        {
            // Any exception while loading the document reaches the outermost catch and ends the
            // method, leaving every field at the empty value set above.
            XmlDocument XMLD = new XmlDocument(FileName);
            XMLD.getDocumentElement().normalize();

            // Each section has its own try, and an exception in one returns at once, so all later
            // fields stay empty; getElementsByTagName on the root searches all descendants, so
            // each element may sit at any depth.
            try
            {
                /*
                 * <Name>
                 */

                Node NameNode = XMLD.getDocumentElement().
                                getElementsByTagName("Name").item(0);
                Name = XmlDocument.getCDATAContent(NameNode);
                // Null content becomes the empty string, keeping the field non-null for the
                // getters and for the length() checks in writeInstallXML and getSerNoInformations.
                if (Name == null)
                {
                    Name = "";
                }
            }
            catch (Exception e)
            {
                // kein Name
                return;
            }

            try
            {
              /*
               * <Company>
               */

              Node CompanyNode = XMLD.getDocumentElement().
                              getElementsByTagName("Company").item(0);
              Company = XmlDocument.getCDATAContent(CompanyNode);
              if (Company == null)
              {
                  Company = "";
              }
            }
            catch (Exception e)
            {
              // keine Company
              return;
            }

            try
            {
                /*
                 * <Server>
                 */

                Element ServerNode = (Element) XMLD.getDocumentElement().
                                     getElementsByTagName("OMSSpooler").item(0);
                // Without an OMSSpooler element ServerNode is null and the call below throws; the
                // catch returns, so the three paths are not read either.
                try
                {
                    /*
                     * <SerNo>
                     */

                    Node KeyNode = ServerNode.getElementsByTagName("Key").item(0);
                    Key = XmlDocument.getCDATAContent(KeyNode);
                    // An empty Key later makes getSerNoInformations report the key as missing.
                    if (Key == null)
                    {
                        Key = "";
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
            catch (Exception e)
            {
                // kein SerNo-Server
                return;
            }

            try
            {
                /*
                 * <InstallPath>
                 */

                Node InstallPathNode = XMLD.getDocumentElement().
                                    getElementsByTagName("InstallPath").item(0);
                // The path is the text of the element's first child; an absent or empty element
                // leaves InstallDir empty, and surrounding blanks are trimmed.
                if (InstallPathNode != null && InstallPathNode.getFirstChild() != null
                    && InstallPathNode.getFirstChild().getNodeValue() != null
                    )
                {
                    InstallDir = InstallPathNode.getFirstChild().getNodeValue();
                    if (InstallDir == null)
                    {
                        InstallDir = "";
                    }
                    else
                    {
                        InstallDir = InstallDir.trim();
                    }
                }
            }
            catch (Exception e)
            {
                // kein InstallPath-Server
                return;
            }

            try
            {
                  /*
                   * <SystemPath>
                   */

                  Node SystemPathNode = XMLD.getDocumentElement().
                                      getElementsByTagName("SystemPath").item(0);
                  if (SystemPathNode != null && SystemPathNode.getFirstChild() != null
                      && SystemPathNode.getFirstChild().getNodeValue() != null
                      )
                  {
                      SystemDir = SystemPathNode.getFirstChild().getNodeValue();
                  }

                  if (SystemDir == null)
                  {
                      SystemDir = "";
                  }
                  else
                  {
                      SystemDir = SystemDir.trim();
                  }
            }
            catch (Exception e)
            {
              // kein SystemPath-Server
              return;
            }

            try
            {
                /*
                 * <DataPath>
                 */

                Node DataPathNode = XMLD.getDocumentElement().
                                    getElementsByTagName("DataPath").item(0);
                if (DataPathNode != null && DataPathNode.getFirstChild() != null
                    && DataPathNode.getFirstChild().getNodeValue() != null
                    )
                {
                    DataDir = DataPathNode.getFirstChild().getNodeValue();
                }

                if (DataDir == null)
                {
                    DataDir = "";
                }
                else
                {
                    DataDir = DataDir.trim();
                }
            }
            catch (Exception e)
            {
                // kein DataPath-Server
                return;
            }
        }
        catch (Exception e)
        {
            // Fehler beim Parsen
            return;
        }
    }

    /**
     * schreibt die Installationsdaten in die XML-Datei
     *
     * @param FileName String
     */
    public boolean writeInstallXML(String FileName)
    {
        String XmlName = "";
        String XmlCompany = "";
        String XmlKey = "";
        String XmlServerVersion = "";
        String XmlClientVersion = "";

        // The existing file is loaded first; if loading throws, the method returns false and
        // nothing is written.
        try
        {
          XmlDocument XMLD = new XmlDocument(FileName);
          XMLD.getDocumentElement().normalize();

          try
          {
            /*
             * <Name>
             */

            Node NameNode = XMLD.getDocumentElement().
                          getElementsByTagName("Name").item(0);
            XmlName = XmlDocument.getCDATAContent(NameNode);
          }
          catch (Exception e)
          {
            //else ignorieren
          }

          try
          {
            /*
             * <Company>
             */

            Node CompanyNode = XMLD.getDocumentElement().
                            getElementsByTagName("Company").item(0);
            XmlCompany = XmlDocument.getCDATAContent(CompanyNode);
          }
          catch (Exception e)
          {
            //else ignorieren
          }

          try
          {
            /*
             * <Server>
             */

            Element ServerNode = (Element) XMLD.getDocumentElement().
                                 getElementsByTagName("OMSSpooler").item(0);
            // A missing OMSSpooler element makes ServerNode null, and the resulting exception
            // returns false, so writing needs a file that already contains that element.
            try
            {
              /*
               * <SerNo>
               */

              Node KeyNode = ServerNode.getElementsByTagName("Key").item(0);
              XmlKey = XmlDocument.getCDATAContent(KeyNode);
            }
            catch (Exception e)
            {
              return false;
            }

            try
            {
              /*
               * <Version>
               */

              Node VersionNode = ServerNode.getElementsByTagName("Version").item(0);
              // A missing server Version is ignored, and the value read here is replaced further
              // down in any case.
              XmlServerVersion = VersionNode.getFirstChild().getNodeValue().trim();
            }
            catch (Exception e)
            {
              //else ignorieren
            }
          }
          catch (Exception e)
          {
            //else ignorieren
          }

          try
          {
            /*
             * <OMSClient>
             */

            Element ServerNode = (Element) XMLD.getDocumentElement().
                                 getElementsByTagName("OMSClient").item(0);
            try
            {
              /*
               * <Version>
               */

              Node VersionNode = ServerNode.getElementsByTagName("Version").item(0);
              // The client version is the only value carried over from the old file, and only when
              // an OMSClient element with a Version text exists.
              XmlClientVersion = VersionNode.getFirstChild().getNodeValue().trim();
            }
            catch (Exception e)
            {
              //else ignorieren
            }
          }
          catch (Exception e)
          {
            //else ignorieren
          }
        }
        catch (Exception e)
        {
          return false;
        }

        // Name, company and key come from the fields, so the values read above for them are
        // discarded; the read still matters because it makes the method fail when the key section
        // cannot be reached.
        XmlName = Name;
        XmlCompany = Company;
        XmlKey = Key;
        // The server version is always that of the running spooler, as major.minor; for example,
        // major 3 and minor 2 give 3.2.
        XmlServerVersion = "" + OMSSpoolerVersion.getMajorVersion() + "." +
                           OMSSpoolerVersion.getMiniorVersion();

        /*
         * schreibt die Datei
         */
        try
        {
           // The document is rebuilt from scratch, so any element of the old file that is not
           // written here is lost.
           XmlDocument XMLD = new XmlDocument();

           Node InstallSet = XMLD.createElement("InstallSet");
           XMLD.appendChild(InstallSet);

           // Empty name, company, key and version values are left out as elements rather than
           // written empty.
           if (XmlName.length() != 0)
           {
              Node Name = XMLD.createElement("Name");
              CDATASection NameData = XMLD.createCDATASection(XmlName);
              Name.appendChild(NameData);
              InstallSet.appendChild(Name);
           }

           if (XmlCompany.length() != 0)
           {
             Node Company = XMLD.createElement("Company");
             CDATASection CompanyData = XMLD.createCDATASection(XmlCompany);
             Company.appendChild(CompanyData);
             InstallSet.appendChild(Company);
          }

          if (InstallerLocale.length() != 0)
          {
             Node Locale = XMLD.createElement("Locale");
             Text LocaleData = XMLD.createTextNode(InstallerLocale);
             Locale.appendChild(LocaleData);
             InstallSet.appendChild(Locale);
          }

          // OMSSpooler is appended even without children, so it is present in every file this
          // method writes.
          Node ServerNode = XMLD.createElement("OMSSpooler");

          if (XmlKey.length() != 0)
          {
            Node Key = XMLD.createElement("Key");
            CDATASection KeyData = XMLD.createCDATASection(XmlKey);
            Key.appendChild(KeyData);
            ServerNode.appendChild(Key);
          }

          if (XmlServerVersion.length() != 0)
          {
            Node Version = XMLD.createElement("Version");
            Text VersionData = XMLD.createTextNode(XmlServerVersion);
            Version.appendChild(VersionData);
            ServerNode.appendChild(Version);
          }

          InstallSet.appendChild(ServerNode);

          if (XmlClientVersion.length() != 0)
          {
            Node ClientNode = XMLD.createElement("OMSClient");

            if (XmlClientVersion.length() != 0)
            {
               Node Version = XMLD.createElement("Version");
               Text VersionData = XMLD.createTextNode(XmlClientVersion);
               Version.appendChild(VersionData);
               ClientNode.appendChild(Version);
            }

            InstallSet.appendChild(ClientNode);
          }

          // The three paths are always written, empty ones included, under a Paths element;
          // readInstallXML still finds them because it searches all descendants.
          Node PathsNode = XMLD.createElement("Paths");

          PathsNode.appendChild(XmlDocument.createNode(XMLD, "InstallPath", InstallDir));
          PathsNode.appendChild(XmlDocument.createNode(XMLD, "SystemPath", SystemDir));
          PathsNode.appendChild(XmlDocument.createNode(XMLD, "DataPath", DataDir));

          InstallSet.appendChild(PathsNode);

          /*
           * schreiben
           */

          File out = new File(FileName);
          // Opening without append truncates the file, replacing the old contents that were read
          // above.
          FileOutputStream FOS = new FileOutputStream(out);
          XMLD.write(FOS);
          FOS.close();
         }
         catch (Exception e)
         {
            // Any failure while building or writing the document is printed and reported as false.
            e.printStackTrace();
            return false;
         }


         return true;
    }

    /**
     * Puts the localized text for an error number into Discription, replacing any text already
     * there: 1 selects the time-limited key, 2 not-valid, 3 unsupported-version, 4 expired, and
     * any other number the not-valid key.
     */
    public void displayErrorText(int No, String InstallerLocale)
    {
        switch (No)
        {
            case 1:
                Discription = Config.res.getString("PAC_PAC_is_time_limited");
                break;

            case 2:
                Discription = Config.res.getString("PAC_PAC_is_not_valide");
                break;

            case 3:
                Discription = Config.res.getString("PAC_PAC_not_support_version");
                break;

            case 4:
                Discription = Config.res.getString("PAC_PAC_expired");
                break;

            default:
                Discription = Config.res.getString("PAC_PAC_is_not_valide");
                break;
        }
    }

    /**
     * ließt die Lizensdaten aus der XML-Datei und speichert an der selben
     * Stelle das Programm wenn eine Test-Lizenz, die noch nicht abgelaufen
     * ist, vorliegt.
     *
     * @param filename String
     * @return boolean true &lt;=&gt; die Lizenz ist gültig
     *                 false &lt;=&gt; die Lizenz ist nicht gültig oder abgelaufen
     */
    public boolean getSerNoInformations(String filename)
    {
        /*
         * Daten nach FileName kopieren
         */

        if (filename.length() != 0)
        {
            // An empty argument keeps the previous FileName, which starts as the default path.
            FileName = filename;
        }

        Discription = "";

        /*
         * Lese die Installationsdatei
         */

        readInstallXML(FileName);

        /*
         * Wenn noch kein Eintrag in der Datei beim Server (OMS-Spooler) steht
         * gibt es keine Seriennummer in der Datei.
         */

        if (Key.length() == 0)
        {
            // readInstallXML leaves Key empty when the file, the OMSSpooler element or the key
            // cannot be read, so each of those cases ends here with the missing-key text.
            Discription = Config.res.getString("PAC_PAC_is_missing");
            return false;
        }

        DevNull DN = new DevNull();
        // The status from set decides the outcome: 0 goes on to the checks below, 3 gives the
        // expired text, 4 the time-limited text, and any other value the not-valid text.
        int p = DN.set(Key, "");
        switch (p)
        {
            case 0:
                // A product ID other than 2 rejects the key with the not-valid text.
                if (DN.getProductID() != 2)
                {
                    displayErrorText(2, InstallerLocale);
                    return false;
                }
                // Key is replaced by the serial number from DevNull, and this is the value that
                // writeInstallXML stores below.
                Key = DN.getSerialNumber();

                /*
                 * Business Connector für XOM enthalten?
                 */

                BC_XOM = DN.getFeature(3);
                BC_XOM_Load_balancing = DN.getFeature(3);

                // For a test installation FreeVersionNumber is forced true, so the version check
                // below is skipped; otherwise feature 2 decides.
                TestInstallation = DN.getFeature(1);
                if (!TestInstallation)
                {
                    FreeVersionNumber = DN.getFeature(2);
                }
                else
                {
                    FreeVersionNumber = true;
                }

                // Without the free-version flag, the key must match the running major and minor
                // version exactly; for example, a key for 3.1 on spooler 3.2 fails with the
                // unsupported-version text.
                if (!FreeVersionNumber && ((OMSSpoolerVersion.getMajorVersion() != DN.getMajorVersion())
                                           || (OMSSpoolerVersion.getMiniorVersion() != DN.getMinorVersion())))
                {
                    displayErrorText(3, InstallerLocale);
                    return false;
                }

                if (TestInstallation)
                {
                    Discription = Config.res.getString("PAC_This_is_only_a_test_version");
                }
                // The expiration value is passed to java.util.Date as milliseconds, formatted in
                // the default locale's date style and appended to the description.
                if (DN.getExpirationDate() != 0)
                {
                    String EDate = DateFormat.getDateInstance().
                                   format(new Date(DN.getExpirationDate()));
                    Discription = Discription + Config.res.getString("PAC_Expiration_date_is",
                                  new String[]{EDate});
                }
                if (BC_XOM)
                {
                    Discription = Discription + Config.res.getString("PAC_BC_XOM_is_included");
                }
                if (BC_XOM & BC_XOM_Load_balancing)
                {
                    Discription = Discription + " (Load Balancing)";
                }
                
                /*
                 * Ist es eine Test-Version?
                 */
                if (DN.getExpirationDate() != 0)
                {
                    /*
                     * Änderungen speichern
                     */

                    return writeInstallXML(FileName);
                }

                // Only keys with an expiration date rewrite the file, and then the write result
                // becomes the return value; a key without one returns true without writing.
                return true;

            case 3:
                displayErrorText(4, InstallerLocale);
                return false;

            case 4:
                displayErrorText(1, InstallerLocale);
                return false;

            default:
                displayErrorText(2, InstallerLocale);
                return false;
        }
    }


    /**
     * Setzt die Lizensdaten und speichert an der selben Stelle das Programm
     * wenn eine Test-Lizenz, die noch nicht abgelaufen
     * ist, vorliegt.
     *
     * @param name String
     * @param company String
     * @param key String
     * @param filename String
     * @return boolean true &lt;=&gt; die Lizenz ist gültig
     *                 false &lt;=&gt; die Lizenz ist nicht gültig oder abgelaufen
     */
    public boolean setSerNoInformation(String name, String company,
                                       String key, String filename)
    {
        // The given values are written before the check, and the write result is ignored;
        // getSerNoInformations then rereads the file, so if the write failed, the old file's
        // values are the ones checked and returned by the getters.
        Name = name;
        Company = company;
        Key = key;

        if (filename.length() != 0)
        {
            FileName = filename;
        }

        /*
         * Änderungen speichern
         */

        writeInstallXML(FileName);

        /*
         * Test
         */

        return getSerNoInformations(FileName);
    }

    public String getName()
    {
        return Name;
    }

    public String getCompany()
    {
        return Company;
    }

    public String getKey()
    {
        return Key;
    }

    public String getDiscription()
    {
        return Discription;
    }

    public boolean getTestInstallation()
    {
        return TestInstallation;
    }

    public boolean getBC_XOM()
    {
        return BC_XOM;
    }

    public boolean getBC_XOM_Load_balancing()
    {
        return BC_XOM_Load_balancing;
    }

    public String getInstallDir()
    {
      // Adds a missing trailing separator, so /opt/spool becomes /opt/spool/, and an empty path
      // becomes just the separator.
      if (InstallDir.endsWith(File.separator))
      {
        return InstallDir;
      }

      return InstallDir + File.separator;
    }

    public String getSystemDir()
    {
      if (SystemDir.endsWith(File.separator))
      {
        return SystemDir;
      }

      return SystemDir + File.separator;
    }

    public String getDataDir()
    {
      if (DataDir.endsWith(File.separator))
      {
        return DataDir;
      }

      return DataDir + File.separator;
    }

    /**
     * Setters store the value as given; it reaches the file only with the next writeInstallXML.
     */
    public void setInstallDir(String installDir) {
      InstallDir = installDir;
    }

    public void setSystemDir(String systemDir) {
      SystemDir = systemDir;
    }

    public void setDataDir(String dataDir) {
      DataDir = dataDir;
    }
}
