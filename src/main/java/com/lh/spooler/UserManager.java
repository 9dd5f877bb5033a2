package com.lh.spooler;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* UserManager enthält alles, um die UserDateien (IP.xml) in ein
* User-Objekt laden und das UserObjekt wieder in eine UserDatei speichern zu können.
*
*/

public class UserManager {
	static ResourceBundleWrapper res = Config.res;

	private String configdir = "";
	Spooler spooler;

	//--------------------------------------------------
	public UserManager(Spooler spooler) {
		try {
			this.spooler = spooler;

			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	//--------------------------------------------------
	private void jbInit() throws Exception {
	}
	//--------------------------------------------------
	public String getConfigdir() {
		return configdir;
	}
	public void setConfigdir(String newConfigdir) {
		configdir = newConfigdir;
	}
	//--------------------------------------------------
	//User zur IP-Adresse laden; kann die Datei nicht geladen werden, wird er mit Standardspalten angelegt

	public User getUser(String IPAdresse, Connection c) {
		// Punkte der IPAdresse werden zu '_' => IPAdresse_mit_Unterstrichen.xml
		String fileName = configdir + IPAdresse.replace('.', '_') + ".xml";
		// The file name is configdir plus the address with dots turned into underscores, so
		// a.b.c.d maps to a_b_c_d.xml. configdir must end with a separator.
		User newUser = new User(fileName);
		if (!newUser.load(spooler, configdir)) {
			// When loading fails, five default columns are appended and saved, so the next call
			// finds a file.
			newUser.addColumn(Config.res.getString("UserManager_JobID_Columnname"), Config.res.getString("UserManager_JobID_Columnvalue"), "",null);
			newUser.addColumn(Config.res.getString("UserManager_Size_Columnname"), Config.res.getString("UserManager_value_Columnvalue"), "",null);
			newUser.addColumn(Config.res.getString("UserManager_Page_Columnname"), Config.res.getString("UserManager_Page_Columnvalue"), "",null);
			newUser.addColumn(Config.res.getString("UserManager_sent_Columnname"), Config.res.getString("UserManager_sent_Columnvalue"), "",null);
			newUser.addColumn(Config.res.getString("UserManager_state_Columnname"), Config.res.getString("UserManager_state_Columnvalue"), "",null);
			newUser.save();
		}
		//Connection.cNames muss mit Columnvalues gefüllt werden => Tabellenköpfe
		//Connection.StandardValue muss mit Columnstandardvalues gefüllt werden => Defaultwerte

		Vector columns = newUser.getColumns();
		// cNames and StandardValue run parallel to the column list: index i holds column i's
		// variable and standard strings.
		String[] ColVars = new String[columns.size()];
		String[] StdStrings = new String[newUser.getColumns().size()];
		for (int i = 0; i < columns.size(); i++) {
			String[] arr = (String[])columns.get(i);
			ColVars[i] = arr[1];
			StdStrings[i] = arr[2];
		}
		c.cNames = ColVars;
		c.StandardValue = StdStrings;

		return newUser;
	}
	//--------------------------------------------------
	//Userdatei schreiben und User zurückgeben
	public User setUser(String IPAdresse, Document doc, Connection c){
		// Punkte der IPAdresse werden zu '_' => IPAdresse_mit_Unterstrichen.xml
		String fileName = configdir + IPAdresse.replace('.', '_') + ".xml";
		User newUser = new User(fileName);
		newUser.setUserDocument(doc);
		// The document's first child must be an Element, otherwise the cast throws.
		Element firstEle = (Element)doc.getFirstChild();
		// getAttribute gives an empty string, not null, when FilterChanged is absent.
		String filterChangeStr = firstEle.getAttribute("FilterChanged");
		boolean filterChanged = filterChangeStr != null 
		&& filterChangeStr.equalsIgnoreCase("true");
		String[] VarStrings = new String[newUser.getColumns().size()];
		String[] StdStrings = new String[newUser.getColumns().size()];
		for (int i = 0; i < VarStrings.length; i++) {
			String[] arr = (String[])newUser.getColumns().get(i);
			VarStrings[i] = arr[1];
			StdStrings[i] = arr[2];
		}
		c.cNames = VarStrings;
		c.StandardValue = StdStrings;
		newUser.save();
		return newUser;

	}
}
