package com.lh.spooler_client.job.filter;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.lh.spooler_client.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.regexp.RE;

/**
 * Panel for a from/to date-time range: a header row with date and time labels, then one row for
 * each bound with a date field and a time field.
 */
public class TimePanel extends JPanel {


	private JLabel labelDate;
	private JLabel labelTime;
	private JLabel labelFrom;
	private JLabel labelTo;
	
	private JTextField inputDateFrom;
	private JTextField inputTimeFrom;
	private JTextField inputDateTo;
	private JTextField inputTimeTo;

	private final static String LABEL_FROM = "!from";
	private final static String LABEL_FROM_KEY = "common.from";
	private final static String LABEL_TO = "!to";
	private final static String LABEL_TO_KEY = "";
	private final static String LABEL_TIME = "!time";
	private final static String LABEL_TIME_KEY = "";
	private final static String LABEL_DATE = "!date";
	private final static String LABEL_DATE_KEY = "";

	/**
	 * These pattern strings also serve as the initial field text. They contain no digits, so
	 * getFrom and getTo return 0 until the user enters real values.
	 */
	private final static String INPUT_DATE = "yyyy-MM-dd";
	private final static String INPUT_TIME = "HH:mm:ss";

	private String gap;
	private String firstColumnWidth;

	ResourceBundle resourceBundle;


	public TimePanel(ResourceBundle rb) {

		this.resourceBundle = rb;

		// set default values to gap and firstColumnWidth attributes
		this.gap = "3dlu";
		this.firstColumnWidth = "pref";

		// Must run before createGUI, which adds these widgets to the layout.
		initWidgets();

		// constructing the gui
		createGUI();
	}


	/**
	 * Creates the JLabel and JTextFields.
	 */
	protected void initWidgets() {

		labelDate = new JLabel( getResource(LABEL_DATE_KEY, LABEL_DATE) );
		labelTime = new JLabel( getResource(LABEL_TIME_KEY, LABEL_TIME) );
		labelFrom = new JLabel( getResource(LABEL_FROM_KEY, LABEL_FROM) );
		labelTo = new JLabel( getResource(LABEL_TO_KEY, LABEL_TO) );

	    inputDateFrom = new JTextField(INPUT_DATE);
	    inputDateTo = new JTextField(INPUT_DATE);
	    inputTimeFrom = new JTextField(INPUT_TIME);
	    inputTimeTo = new JTextField(INPUT_TIME);
	}


	/**
	 * Creates the gui by laying out the JLabels and JTextFields
	 * according to the firstColumnWidth and gap attributes.
	 */
	protected void createGUI() {

		// Columns are labels, gap, date, gap, time. With the defaults this gives "right:pref,3dlu,
		// fill:default:grow, 3dlu, fill:default:grow".
		String columns = "right:" + getFirstColumnWidth() + "," + getGap()
				+ ", fill:default:grow, " + getGap() + ", fill:default:grow";
		String rows = "default, " + getGap() + ", fill:default, " + getGap()
				+ ", fill:default";

		FormLayout layout = new FormLayout(columns, rows);

		// Grouped rows and columns share one size. Both gaps stay equal, and the label column is
		// sized together with the date and time columns.
		layout.setRowGroups(new int[][] { { 1, 3, 5 }, { 2, 4 } });
		layout.setColumnGroups(new int[][] { { 2, 4 }, { 1, 3, 5 } });

		PanelBuilder builder = new PanelBuilder(layout, this);
		CellConstraints cc = new CellConstraints();

		builder.add(labelDate, cc.xy(3, 1));
		builder.add(labelTime, cc.xy(5, 1));

		builder.add(labelFrom, cc.xy(1, 3));
		builder.add(inputDateFrom, cc.xy(3, 3));
		builder.add(inputTimeFrom, cc.xy(5, 3));

		builder.add(labelTo, cc.xy(1, 5));
		builder.add(inputDateTo, cc.xy(3, 5));
		builder.add(inputTimeTo, cc.xy(5, 5));
	}


	/**
	 * Returns the gap between the vertical columns.
	 * 
	 * @return Returns the gap.
	 */
	public String getGap() {
		return gap;
	}


	/**
	 * Defines the gap between the vertical columns.
	 * 
	 * @param g
	 *            The gap to set.
	 */
	public void setGap( String g ) {
		// Changing the gap rebuilds the layout with the new value.
		gap = g;
		createGUI();
	}


	/**
	 * @return Returns the firstColumnWidth.
	 */
	public String getFirstColumnWidth() {
		return firstColumnWidth;
	}


	/**
	 * The column width of the first column that contains the labels. All other
	 * columns always have the same witdh.
	 * 
	 * @param firstColumnWidth
	 *            The firstColumnWidth to set.
	 */
	public void setFirstColumnWidth( String firstColumnWidth ) {
		this.firstColumnWidth = firstColumnWidth;
		createGUI();
	}


	/** Use resource bundle behavior */
	public String getResource( String key, String defValue ) {
		return Resources.getResource( resourceBundle, key, defValue );
	}


	public void setResourceBundle( ResourceBundle resource ) {
		this.resourceBundle = resource;
	}


	public ResourceBundle getResourceBundle() {
		return this.resourceBundle;
	}


	public void enablePanel() {
		labelDate.setEnabled( true );
		labelTime.setEnabled( true );
		labelFrom.setEnabled( true );
		labelTo.setEnabled( true );
		inputDateFrom.setEnabled( true );
		inputDateTo.setEnabled( true );
		inputTimeFrom.setEnabled( true );
		inputTimeTo.setEnabled( true );
	}


	public void disablePanel() {
		labelDate.setEnabled( false );
		labelTime.setEnabled( false );
		labelFrom.setEnabled( false );
		labelTo.setEnabled( false );
		inputDateFrom.setEnabled( false );
		inputDateTo.setEnabled( false );
		inputTimeFrom.setEnabled( false );
		inputTimeTo.setEnabled( false );
	}


	/**
	 * 
	 * @return The timestamp for the from date
	 */
	public long getFrom() {

		// 0 is returned both when the input is malformed and when it is a real timestamp of 0.
		String date = inputDateFrom.getText();
		String time = inputTimeFrom.getText();
		long retVal = 0;

		if( verifyInput( date, time ) )
			retVal = getTimestamp( date, time );

		return retVal;
	}


	public void setFrom( long timestamp ) {

		java.util.Date date = new Date( timestamp );
		// The space in the pattern is what the tokenizer splits on. Formatting uses the default
		// time zone, so a timestamp of 0 shows as "1970-01-01 00:00:00" only in a UTC zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		StringTokenizer token = new StringTokenizer( dateFormat.format( date ) );

		inputDateFrom.setText( token.nextToken( " " ) );
		inputTimeFrom.setText( token.nextToken() );
	}


	/**
	 * 
	 * @return The timestamp for the to date
	 */
	public long getTo() {

		String date = inputDateTo.getText();
		String time = inputTimeTo.getText();
		long retVal = 0;

		if( verifyInput( date, time ) )
			retVal = getTimestamp( date, time );

		return retVal;
	}


	/**
	 * Checks if date and time are correctly formated
	 * 
	 * @param date
	 * @param time
	 * @return true when date and time are well formated.
	 */
	private boolean verifyInput( String date, String time ) {

		// Checks digit counts and separators only, not whether month, day or hour are in range.
		RE reDate = new RE( "^[0-9]{4}-[0-9]{2}-[0-9]{2}$" );
		RE reTime = new RE( "^[0-9]{2}:[0-9]{2}:[0-9]{2}$" );

		return reDate.match( date ) && reTime.match( time );

	}


	public void setTo( long timestamp ) {
		java.util.Date date = new Date( timestamp );
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		StringTokenizer token = new StringTokenizer( dateFormat.format( date ) );

		inputDateTo.setText( token.nextToken( " " ) );
		inputTimeTo.setText( token.nextToken() );
	}


	/**
	 * calculates timestamp from date and time
	 * 
	 * @return the timestamp in milliseconds
	 */
	private long getTimestamp( String dateStr, String timeStr ) {

		StringTokenizer token = new StringTokenizer( dateStr, "-" );
		int year = Integer.parseInt( token.nextToken() );
		// Calendar months are zero-based, so "03" becomes 2 (March).
		int month = Integer.parseInt( token.nextToken() ) -1;
		int day = Integer.parseInt( token.nextToken() );

		token = new StringTokenizer( timeStr, ":" );
		int hour = Integer.parseInt( token.nextToken() );
		int minute = Integer.parseInt( token.nextToken() );
		int second = Integer.parseInt( token.nextToken() );

		// Fields are interpreted in the default time zone, the same one setFrom and setTo format
		// in.
		Calendar calendar = new GregorianCalendar();
		calendar.set( year, month, day, hour, minute, second );
		calendar.set( Calendar.MILLISECOND, 0 );

		return calendar.getTime().getTime();

	}

}
