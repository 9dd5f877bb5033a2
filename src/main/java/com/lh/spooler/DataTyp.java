package com.lh.spooler;

import java.io.File;
import java.io.FileInputStream;

/**
 * data type recognizing class for files
 */
public class DataTyp {

	public static String[] rdiNames = {
	"", "", "", "", "", // 0...4
			"", "", "", "", "", // 5...9
			"", "", "", "", "", // 10...14
			"", "", "", "", "", // 15...19
			"", "", "", "", "", // 20...24
			"", "", "", "", "", // 25...29
			"", "", "", "", "", // 30...34
			"", "", "", "", "" // 35...39
	};

	public static final int TYP_UNKNOWN = 0;
	public static final int TYP_PCL = 1;
	public static final int TYP_PDF = 2;
	public static final int TYP_PS = 3;
	public static final int TYP_RDI = 4;
	public static final int TYP_JETFORM = 5;
	public static final int TYP_TEXT = 6; // text format
	public static final int TYP_PJL = 7;
	public static final int TYP_XML = 8;
	public static final int TYP_ZIP = 9;
	public static final int TYP_GZIP = 10;
	public static final int TYP_AFP = 11;
	public static final int TYP_ZPL = 12;
	public static final int TYP_XPS = 13;
	public static final int TYP_SAPGOF = 14;
	public static final int TYP_SAPXFP = 15;

	// the index of an entry is its type number, so don't change the order
	static final String[] TypString = {
	"UNKNOWN", "PCL", "PDF", "POSTSCRIPT", "RDI", // 0...4
			"JETFORM", "TEXT", "PJL", "XML", "ZIP", // 5...9
			"GZIP", "AFP", "ZPL", "XPS", "SAPGOF", // 10...14
			"SAPXFP" // 15...
	};

	static final String[] typeExtension = {
			"prn", "pcl", "pdf", "ps", "rdi", // 0...4
			"dat", "txt", "pjl", "xml", "zip", // 5...9
			"gz" // 10...
	};

	static final int[] rdilen = {

	};

	static final String ps = "%!PS-Adobe";
	static final String pcl_1 = "\033E";
	static final String pcl_2 = "\033%-12345X";
	static final String pjl = "@PJL";
	static final String pdf = "%PDF";
	// The layout of the SAP RDI header (signatures, rdiNames, rdilen) is not known here; no text
	// starts with U+FFFF, so RDI files are taken as text.
	static final String rdi_1 = "\uFFFF";
	static final String rdi_2 = "\uFFFF";
	static final String jetf = "^JOB";
	static final String xml = "<?xml";
	static final String zip = "PK\003\004";
	static final String gzip = "";
	public static final Object syncObj = new Object();

	static byte[] data = new byte[2048];
	static int data_length;

	public static int getTyp(String filename) {
		int dtyp = TYP_UNKNOWN;

		try {
			File input = new File(filename);
			if (input.length() >= 2L) { // file is not empty
				FileInputStream f_in = new FileInputStream(input);
				data_length = f_in.read(data);
				f_in.close();

				String str = new String(data, 0, data_length);
				// set the right type:
				if (str.startsWith(ps)) {
					dtyp = TYP_PS;
				} else if (str.startsWith(pdf)) {
					dtyp = TYP_PDF;
				} else if (str.startsWith(pcl_1) || str.startsWith(pcl_2)) {
					dtyp = TYP_PCL;
				} else if (str.startsWith(rdi_1) || str.startsWith(rdi_2)) {
					dtyp = TYP_RDI;
				} else if (str.startsWith(xml)) {
					dtyp = TYP_XML;
				} else if (str.regionMatches(true, 0, jetf, 0, jetf.length())) {
					dtyp = TYP_JETFORM;
				} else if (str.startsWith(zip)) {
					dtyp = TYP_ZIP;
				} else if ((data[0] == (byte) 0x1F) && (data[1] == (byte) 0x8B) && (data[2] == 8)) {
					dtyp = TYP_GZIP;
				} else {
					dtyp = TYP_TEXT; // default type is text
				}

				// second check for PJL (looking for pjl inside a pcl job):
				if (dtyp == TYP_PCL) {
					for (int i = 0; i < data_length; i++) {
						if (str.startsWith(pjl, i)) {
							dtyp = TYP_PJL;
							break;
						}
					}
				}
			} else {
				dtyp = TYP_TEXT; // too short files are treated as text
			}
		} catch (Exception e) {
			dtyp = -1;
		}
		return dtyp;
	}

	public static String getTypName(int Typ) {
		if (Typ > -1 & Typ < TypString.length) {
			return TypString[Typ];
		} else {
			return TypString[0];
		}
	}

	/**
	 * typeName short type names without any embedding
	 * 
	 * @param Typ
	 *            String
	 * @return int
	 */
	public static int typeName2Typ(String Typ) {
		if (Typ == null) {
			return TYP_UNKNOWN;
		}
		for (int i = 0; i < TypString.length; i++) {
			if (Typ.equalsIgnoreCase(TypString[i])) {
				return i;
			}
		}
		return TYP_UNKNOWN;
	}

	public static String getRDIName(int index) {
		if ((index > -1) & (index < rdiNames.length)) {
			return rdiNames[index];
		} else {
			return "unknown"; // internationalization needed ?
		}
	}

	/**
	 * Get the file type extension.
	 * 
	 * @param aType
	 *            The type of the file.
	 * @return The extension of the type, else the extension of
	 *         <code>TYP_UNKNOWN</code>
	 */
	public static String getTypeExtension(int aType) {
		try {
			return typeExtension[aType];
		} catch (Exception e) {
			return typeExtension[0];
		}
	}

	/**
	 * Get the type int for a named type.
	 * 
	 * @param typeName
	 *            The name of the type.
	 * 
	 * @return The type number else <code>TYP_UNKNOWN</code>
	 */
	public static int getType(String typeName) {
		for (int i = 0; i < TypString.length; i++) {
			String s = TypString[i];
			if (s.equals(typeName)) {
				return i;
			}
		}
		return TYP_UNKNOWN;
	}

	public static String[] getjfparms() { // gets parameters from JetForm files
		boolean last = false, ws = false, dobble = false, dobbleset = false;
		int c = 0, counter = 0, space = 0, strlen;
		String str = new String(data, 0, data_length);
		if (!str.regionMatches(true, 0, jetf, 0, jetf.length())) {
			return null; // it has to be a Jetform-file
		}
		if ((space = str.indexOf(" ")) < 0) {
			return null; // no parameter found
		}
		int i = space;
		// find the end of the first line
		for (i = space; i < str.length(); i++) {
			if (str.startsWith("\r", i) || str.startsWith("\n", i)) {
				break;
			}
		}
		str = " " + str.substring(space, i) + " \n"; // for easier parsing add
		// a blank as first
		// char and LF at the
		// end
		strlen = str.length();
		byte[] buf = str.getBytes();
		// get all parameters:
		int[] fp = new int[strlen]; // possible maximum
		for (i = 1; i < strlen; i++) {
			if (buf[i] == '"') {
				if (ws) { // quote inside an unquoted parameter
					dobble = !dobble;
					dobbleset = true;
					continue;
				} else {
					last = !last;
				}
				if (last) { // opening
					fp[c++] = i + 1;
					counter++;
				} else { // closing
					fp[c++] = i;
				}
			}
			if (!dobble && !last && (buf[i] == ' ')) {
				if (buf[i - 1] > ' ' && buf[i - 1] != '"') {
					fp[c++] = i;
					ws = !ws;
				}
				if (dobbleset) {
					dobbleset = false;
					ws = false;
					fp[c++] = i;
				}
				if (buf[i + 1] > ' ' && buf[i + 1] != '"') {
					fp[c++] = i + 1;
					counter++;
					ws = !ws;
				}
			}
		}
		String[] result = new String[counter];
		// get strings from calculated positions
		int start = 0, end = 0;
		for (i = 0; i < counter; i++) {
			if ((start = fp[i * 2]) < strlen && (end = fp[i * 2 + 1]) < strlen && start < end) {
				result[i] = str.substring(start, end);
			} else {
				result[i] = "DataTyp.getjfparms: decode error:\n";
			}
		}
		return result;
	}

	public static String[] getRDIparms() {
		String[] result = new String[40];
		int start = 1, end = 0;
		String str = new String(data, 0, data_length);
		int slength = str.indexOf("\r");
		if (slength < 0)
			slength = str.indexOf("\n"); // accept \n instead of \r
		slength++;
		for (int i = 0; i < 40; i++) {
			end = start + rdilen[i];
			if (slength > end) {
				result[i] = str.substring(start, end);
			} else {
				result[i] = "";
			}
			start = end;
		}
		return result;
	}

	/**
	 * analyse PJL data
	 * 
	 * @return[0] jobname
	 * @return[1] language
	 */
	public static String[] getPJLparms() {
		int lf = 0, start = 0;
		String[] result = new String[] { "false", "false" };
		boolean enter = false, name = false;
		byte[] bb = new byte[data_length];
		for (int i = 0; i < data_length; i++) {
			bb[i] = data[i];
			if (bb[i] == 9 || bb[i] == 11 || bb[i] == 12) {
				bb[i] = ' ';
			}
		}
		String str = new String(bb); // tabs and formfeed-chars replaced by blanks
		while ((lf = str.indexOf("\n", start)) > 0) {
			String sub = str.substring(start, lf);
			start = lf + 1;
			if (sub.regionMatches(true, 0, "@PJL JOB NAME", 0, "@PJL JOB NAME".length())) {
				try {
					result[0] = sub.substring(sub.indexOf("=") + 1).trim();
					if (result[0].charAt(0) == '"') { // eliminate quotes
						result[0] = result[0].substring(1, result[0].length() - 1);
					}
					name = true;
				} catch (Exception e) {
					result[0] = "false";
				}
			} else if (sub.regionMatches(true, 0, "@PJL ENTER LANGUAGE", 0, "@PJL ENTER LANGUAGE".length())) {
				try {
					result[1] = sub.substring(sub.indexOf("=") + 1).trim();
					enter = true;
				} catch (Exception e) {
					result[1] = "false";
				}
			}
			if (enter && name) {
				break;
			}
		}
		if (!enter) { // no language so far, look at the data after the pcl start
			for (start = 0; start < data_length; start++) {
				if (str.startsWith(pcl_2, start)) {
					break;
				}
			}
			while (start < data_length) {
				if (str.charAt(start++) == '\n') {
					break;
				}
			}
			str = str.substring(start);
			while ((lf = str.indexOf("\n")) >= 0) {
				if (str.startsWith(ps)) {
					result[1] = "POSTSCRIPT";
					break;
				} else if (str.startsWith(pdf) || str.startsWith(rdi_1)) {
					result[1] = "";
					break;
				}
				str = str.substring(lf + 1);
			}
		}
		return result;
	}

	/**
	 * Pairs of key and value:<br>
	 * XML_VERSION xmlversion<br>
	 * doctype key, doctype<br>
	 * XML_FIRST_TAG firsttag<br>
	 * A value starting with "!" could not be parsed.
	 * 
	 * @return result[]
	 */
	public static String[] getXMLparms() {
		String[] result = {
				"",
				"",
				"",
				"",
				"",
				""
		};
		StringBuffer sb = new StringBuffer(new String(data, 0, data_length));

		for (int i = 0; i < sb.length() - 2; i++) {
			if (sb.charAt(i) == '>' && sb.charAt(i + 1) != '\n' && sb.charAt(i + 1) != '\r' && sb.charAt(i + 2) != '\n') {
				i++;
				sb.insert(i, "\n");
			}
		}
		String str = sb.toString();

		int lf = 0, start = 0, idx = 0;
		boolean doctype = false, firstag = false, xmltag = false, comment = false;
		short sp_kl = 0, d_quote = 0, s_quote = 0;
		while ((lf = str.indexOf("\n", start)) > 0) {
			String sub = str.substring(start, lf).trim();
			start = lf + 1;
			if (sub.length() == 0) {
				continue;
			}
			for (short i = 0; i < sub.length(); i++) {
				if (sub.startsWith("<!--", i)) {
					comment = true;
					i += 3;
				} else if (sub.startsWith("-->", i)) {
					comment = false;
					i += 2;
				} else if (!comment) {
					if (sub.startsWith("'", i)) {
						s_quote++;
					} else if (sub.charAt(i) == '"') {
						d_quote++;
					} else if (d_quote % 2 == 0 && s_quote % 2 == 0) {
						if (sub.startsWith("<", i)) {
							sp_kl++;
						} else if (sub.startsWith(">", i)) {
							sp_kl--;
						}
					}
				}
			}
			if (comment) {
				continue;
			} else if (!xmltag && sub.startsWith("<?xml")) {
				result[idx++] = "XML_VERSION";
				try {
					result[idx] = sub.substring(sub.indexOf("=") + 1).trim();
					result[idx] = result[idx].substring(1, result[idx].indexOf(result[idx].substring(0, 1), 1));
				} catch (Exception e) {
					result[idx] = "!" + sub;
				}
				idx++;
				xmltag = true;
			} else if (!doctype && sub.startsWith("<!DOCTYPE")) {
				result[idx++] = "";
				try {
					if ((lf = sub.indexOf('"')) > 0) {
						result[idx] = sub.substring(lf + 1, sub.lastIndexOf('"'));
					} else {
						result[idx] = sub.substring(sub.indexOf("'") + 1, sub.lastIndexOf("'"));
					}
				} catch (Exception e) {
					try {
						result[idx] = sub.substring(sub.indexOf(" ") + 1).trim();
						if ((lf = result[idx].indexOf("[")) > 0) {
							result[idx] = result[idx].substring(0, lf).trim();
						}
					} catch (Exception e1) {
						result[idx] = "!" + sub;
					}
				}
				idx++;
				doctype = true;
			} else if (sub.startsWith("<") && !firstag && sp_kl == 0) {
				if (sub.charAt(1) == '!' || sub.charAt(1) == '?' || sub.regionMatches(true, 1, "IMG ", 0, 4)) {
					continue; // ignore some standard-phrases
				}
				result[idx++] = "XML_FIRST_TAG";
				if ((lf = sub.indexOf(">")) > 0) {
					result[idx] = sub.substring(1, lf);
				} else {
					result[idx] = sub.substring(1);
				}
				if ((lf = result[idx].indexOf(" ")) > 0) {
					result[idx] = result[idx].substring(0, lf);
				}
				idx++;
				firstag = true;
			}
			if (idx == 6) {
				break; // all entries found
			}
		}

		return result;
	}
}
