package com.lh.spooler_client;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

import javax.help.HelpSet;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Resources contains all Icons and Colors used in this Project */
public class Resources
        extends com.lh.util.Resources {

  /** Image files */
  private static final Icon startIcon = loadImage("img/media_play_green16x16.png");

  /**
   * Every icon here is loaded once, during class initialization, in declaration order. A missing
   * image file yields the warning icon instead of failing.
   */
  private static final Icon pauseIcon = loadImage("img/media_pause16x16.png");

 public static final Icon START_ICON_WIDE = loadImage("img/media_play_green32x16.png");
 public static final Icon STOP_ICON_WIDE = loadImage("img/media_pause32x16.png");


 private static final Icon trueIcon = loadImage("img/check216x16.png");
  private static final Icon falseIcon = loadImage("img/delete216x16.png");
  private static final Icon pos1Icon = loadImage("img/navigate_left216x16.png");
  private static final Icon leftIcon = loadImage("img/navigate_left16x16.png");
  private static final Icon endIcon = loadImage("img/navigate_right216x16.png");
  private static final Icon rightIcon = loadImage("img/navigate_right16x16.png");

  private static final Icon abortIcon = loadImage("img/stop16x16.png");
  /**
   * This uses the same file as printerIcon and the application image. Each loadImage call creates
   * its own ImageIcon.
   */
  private static final Icon repeatIcon = loadImage("img/printer16x16.png");
  /**
   * This uses the same file as falseIcon, so replacing that image changes both.
   */
  private static final Icon deleteIcon = loadImage("img/delete216x16.png");
  private static final Icon deleteAllIcon = loadImage("img/data_delete16x16.png");

  private static final Icon propertiesIcon = loadImage("img/preferences16x16.png");
  private static final Icon refreshIcon = loadImage("img/refresh16x16.png");
  private static final Icon searchIcon = loadImage("img/view16x16.png");
  private static final Icon previewIcon = loadImage("img/document_view16x16.png");
  private static final Icon previewTransferIcon =
      loadImage("img/document_view32x32.png");
  private static final Icon saveIcon = loadImage("img/disk_blue16x16.png");
  private static final Icon enableMarkerIcon = loadImage("img/bookmark16x16.png");
  private static final Icon disableMarkerIcon = loadImage(
      "img/bookmark_delete16x16.png");

  private static final Icon hidePrinterFilterIcon = loadImage("img/error16x16.png");

  private static final Icon printerIcon = loadImage("img/printer16x16.png");
  private static final Icon redirectQueueIcon =
      loadImage("img/printer_redirect16x16.png");
  private static final Icon queueIcon = loadImage("img/scroll16x16.png");
  private static final Icon addPrinterIcon = loadImage("img/printer_add16x16.png");
  private static final Icon removePrinterIcon = loadImage(
      "img/printer_delete16x16.png");
  private static final Icon editPrinterIcon = loadImage(
      "img/printer_preferences16x16.png");
  private static final Icon checkConnectionIcon = loadImage(
      "img/printer_network16x16.png");
  private static final Icon importPrinterIcon = loadImage("img/printer32x32.png");
  private static final Icon autoRefreshIcon = loadImage(
      "img/sort_descending16x16.png");

 public static final Icon NO_PRINTER_REDIRECTION_WIDE = loadImage("img/printer_no_redirect32x16.png");

 public static final Icon PRINTER_REDIRECTION_WIDE = loadImage("img/printer_redirect32x16.png");



  private static final Icon columnPropertiesIcon = loadImage(
      "img/column_preferences16x16.png");
  private static final Icon columnAddIcon = loadImage("img/column_add16x16.png");
  private static final Icon columnDeleteIcon = loadImage("img/column_delete16x16.png");

  private static final Icon arrowUpIcon = loadImage("img/navigate_close16x16.png");
  private static final Icon arrowDownIcon = loadImage("img/navigate_open16x16.png");

  private static final Icon printedIcon = loadImage(
      "img/bullet_square_green16x16.png");
  private static final Icon waitingForPrinterIcon = loadImage(
      "img/bullet_square_yellow16x16.png");
  private static final Icon printingIcon = loadImage(
      "img/bullet_square_grey16x16.png");
  private static final Icon failedIcon = loadImage("img/bullet_square_red16x16.png");

  /**
   * This is null until setWindowsHelpFile is called, so getWindowsHelpFile can return null.
   */
  private static File windowsHelpFile;

  private static final Icon addServerIcon = loadImage("img/server_add16x16.png");
  private static final Icon editServerIcon = loadImage(
      "img/server_preferences16x16.png");
  private static final Icon deleteServerIcon = loadImage("img/server_delete16x16.png");

  private static final Icon serverForbiddenIcon = loadImage(
      "img/server_forbidden32x32.png");
  private static final Icon serverOkIcon = loadImage("img/server_ok32x32.png");
  private static final Icon clientConnectIcon = loadImage("img/server_client48x48.png");
  private static final Icon passwordIcon = loadImage("img/keys48x48.png");


  /**
   * This is loaded through Toolkit rather than loadImage, so the warning-icon fallback does not
   * apply. Toolkit fetches the pixels only when the image is first drawn.
   */
  private static final Image spoolerImage = Toolkit.getDefaultToolkit().getImage(
      Resources.getClassLoader().getResource("img/printer16x16.png"));
  /**
   * These four row colours pair with the four state icons. getJobColor picks them using the same
   * state groups that getIcon uses.
   */
  private static final Color printedColor = new Color(226,255,207);
  private static final Color waitingForPrinterColor = new Color(255, 247, 145);
  private static final Color printingColor = new Color(241,241,241);
  private static final Color failedColor = new Color(255, 231, 231);

  /**
   * This also serves as the highlight colour, so changing it changes both getThemeContrastColor
   * and getThemeHighlightColor.
   */
  private static final Color themeContrastColor = new Color(151,182,224);
  private static final Color themeStandardColor = new Color(241,240,227);
  private static final Color themeDesktopColor =  new Color(164,164,158);
  private static final Color themeSelectionColor =  new Color(96,128,172);
  private static final Color themeRolloverColor =  new Color(255,207,49);


  /** HelpSet */
private static HelpSet helpSet=null;

/////////////////////////////////////////////////////////////////////////////////////
//
//    Methods
//
/////////////////////////////////////////////////////////////////////////////////////



  /** get the ClassLoader
   *
   * @return ClassLoader  */
  public static ClassLoader getClassLoader() {
    // Names given to this loader are relative to the class-path root and take no leading slash.
    // The icons are resolved with the loader of whichever thread first initializes this class.
    ClassLoader classLoader =
        Thread.currentThread().getContextClassLoader();
    return classLoader;
  } // getClassLoader

  /**
   * Loads an icon from the class path. For a missing resource getResource returns null, and
   * ImageIcon throws on a null URL, so the catch substitutes the warning icon. If the warning
   * image is missing too, the second exception escapes and class initialization fails.
   */
  private static ImageIcon loadImage(String url) {
    ImageIcon icon;
    try {
      icon = new ImageIcon(getClassLoader().getResource(url));
    }
    catch (Exception e) {
      icon = new ImageIcon(getClassLoader().getResource(
          "img/warning16x16.png"));
    }
    return icon;
  }

  /** Get sort indicator
   *    @return Icon   */
  public static Icon getSortIndicator(boolean ascending) {
    Icon rc;
    // Ascending shows arrowDownIcon and descending shows arrowUpIcon.
    rc = ascending ? arrowDownIcon : arrowUpIcon;
    return rc;
  } // getSortIndicator

  /** @param  int jobState
   *    @return Icon  */
  public static Icon getIcon(int jobState) {
    // The state groups here must stay identical to those in getJobColor, so a row's icon and
    // background always agree. The non-short-circuit | evaluates every comparison but gives the
    // same result as ||.
    boolean isFinished = jobState == 5 |
                         jobState == 7 |
                         jobState == 13;
    if (isFinished) {
      return Resources.printedIcon;
    }

    // Finished states are tested first, so a state added to two groups takes the first group that
    // matches.
    boolean isWaiting = jobState == 2 |
                         jobState == 11 |
                         jobState == 12 |
                         jobState == 15 |
						 jobState == 14	|
						 jobState == 17 |
                         jobState == 19;





  if (isWaiting) {
      return Resources.waitingForPrinterIcon;
    }

    // Any state not listed in a group, including unknown values, falls through to the printing
    // icon.
    if (jobState == 8 |
        jobState == 3) {
      return Resources.failedIcon;
    }
    return Resources.printingIcon;
  }

  /** @param  int jobState
   *    @return Color
   * @see java.awt.Color  */
  public static Color getJobColor(int jobState) {
    // These are the same groups in the same order as getIcon; keep both in step.
    boolean isFinished = jobState == 5 |
                         jobState == 7 |
                         jobState == 13;

    if (isFinished) {
        return Resources.printedColor;
    }

    boolean isWaiting = jobState == 2 |
                         jobState == 11 |
                         jobState == 12 |
                         jobState == 15 |
						 jobState == 14 |
						 jobState == 17 |
                         jobState == 19;
    if (isWaiting) {
      return Resources.waitingForPrinterColor;
    }

    if (jobState == 8 |
        jobState == 3) {
      return Resources.failedColor;
    }
    // Unlisted states get the printing colour, matching the fallback in getIcon.
    return Resources.printingColor;
  }

  /** Returns a icon for te given boolean value
   *    @param  boolean state
   *    @return Icon  */
  public static Icon getBooleanIcon(boolean state) {
    Icon rc;
    rc = state ? trueIcon : falseIcon;
    return rc;
  }

  /** Returns the theme contrast color */
  public static Color getThemeContrastColor() {
    return themeContrastColor;
  }

  /** Returns the theme desktop color */
  public static Color getThemeDesktopColor() {
    return themeDesktopColor;
  }

  /** Returns the theme highlight color */
  public static Color getThemeHighlightColor() {
    // Highlight and contrast return the same Color object.
    return themeContrastColor;
  }

  /** Returns the theme rollover color */
  public static Color getThemeRolloverColor() {
    return themeRolloverColor;
  }

  /** Returns the theme selection color */
  public static Color getThemeSelectionColor() {
    return themeSelectionColor;
  }

  /** Returns the theme standard color */
  public static Color getThemeStandardColor() {
    return themeStandardColor;
  }




  /** Returns the File object of the Windows Helpfile */
  public static File getWindowsHelpFile() {
    return windowsHelpFile;
  }

  /** Sets the File object of the Windows Helpfile  */
  public static void setWindowsHelpFile(File aFile) {
    // Passing null makes getWindowsHelpFile return null again.
    windowsHelpFile = aFile;
  }

  /**
   * Returns the HelpSet, if loaded.
   *
   * @return HelpSet, if not loaded, then null.
   */
  public static HelpSet getHelpSet(){
    return helpSet;
  }

  /**
   * Sets the HelpSet
   * @param aHelpSet
   */
  public static void setHelpSet(HelpSet aHelpSet){
    // Passing null returns getHelpSet to its not-loaded state.
    helpSet = aHelpSet;
  }

  /** Get the left icon for navigation
   *    @return Icon   */
  public static Icon getIconLeft() {
    return leftIcon;
  }

  /** Get the right icon for navigation
   *    @return Icon   */
  public static Icon getIconRight() {
    return rightIcon;
  }

  /** Get the pos1 icon for navigation
   *    @return Icon   */
  public static Icon getIconPos1() {
    return pos1Icon;
  }

  /** Get the end icon for navigation
   *    @return Icon   */
  public static Icon getIconEnd() {
    return endIcon;
  }

  /** Get icon for paginator "start pagination"
   *    @return Icon   */
  public static Icon getIconPaginationOn() {
    // This follows startIcon, so changing the start icon changes the pagination icon too.
    return getIconStart();
  }

  /** Get icon for paginator "stop pagination"
   *    @return Icon   */
  public static Icon getIconPaginationOff() {
    // This follows pauseIcon, so changing the pause icon changes the pagination icon too.
    return getIconPause();
  }


  /** Get Start icon
   *    @return Icon   */
  public static Icon getIconStart() {
    return startIcon;
  }

  /** Get Pause icon
   *    @return Icon   */
  public static Icon getIconPause() {
    return pauseIcon;
  }

  /** Get Abort icon
   *    @return Icon   */
  public static Icon getIconAbort() {
    return abortIcon;
  }

  /** Get Delete All icon
   *    @return Icon   */
  public static Icon getIconDeleteAll() {
    return deleteAllIcon;
  }

  /** Get Delete icon
   *    @return Icon   */
  public static Icon getIconDelete() {
    return deleteIcon;
  }

  /** Get Preview icon
   *    @return Icon   */
  public static Icon getIconPreview() {
    return previewIcon;
  }

    /** Get PreviewTransfer icon
   *    @return Icon   */
  public static Icon getIconPreviewTransfer() {
    return previewTransferIcon;
  }

  /** Get Properties icon
   *    @return Icon   */
  public static Icon getIconProperties() {
    return propertiesIcon;
  }

  /** Get Refresh icon
   *    @return Icon   */
  public static Icon getIconRefresh() {
    return refreshIcon;
  }

  /** Get Enable Marker icon
   *    @return Icon   */
  public static Icon getIconEnableMarker() {
    return enableMarkerIcon;
  }

  /** Get Disable Marker icon
   *    @return Icon   */
  public static Icon getIconDisableMarker() {
    return disableMarkerIcon;
  }

  /** Get Repeat icon
   *    @return Icon   */
  public static Icon getIconRepeat() {
    return repeatIcon;
  }

  /** Get Search icon
   *    @return Icon   */
  public static Icon getIconSearch() {
    return searchIcon;
  }

  /** Get Column Properties icon
   *    @return Icon   */
  public static Icon getIconColumnProperties() {
    return columnPropertiesIcon;
  }

  /** Get Column Add icon
   *    @return Icon   */
  public static Icon getIconColumnAdd() {
    return columnAddIcon;
  }

  /** Get Column Delete icon
   *    @return Icon   */
  public static Icon getIconColumnDelete() {
    return columnDeleteIcon;
  }

  /** Get Save icon
   *    @return Icon   */
  public static Icon getIconSave() {
    return saveIcon;
  }

  /** Get Client icon
   *    @return Icon   */
  public static Icon getIconClientConnect() {
    return clientConnectIcon;
  }

  /** Get Password icon
   *    @return Icon   */
  public static Icon getIconPassword() {
    return passwordIcon;
  }

  /** Get Add Server icon
   *    @return Icon   */
  public static Icon getIconAddServer() {
    return addServerIcon;
  }

  /** Get Edit Server icon
   *    @return Icon   */
  public static Icon getIconEditServer() {
    return editServerIcon;
  }

  /** Get Delete Server icon
   *    @return Icon   */
  public static Icon getIconDeleteServer() {
    return deleteServerIcon;
  }

  /** Get Forbidden icon
   *    @return Icon   */
  public static Icon getIconServerForbidden() {
    return serverForbiddenIcon;
  }

  /** Get ok icon
   *    @return Icon   */
  public static Icon getIconServerOk() {
    return serverOkIcon;
  }


  /** Get Spooler Image
   *    @return Image   */
  public static Image getApplicationImage() {
    return spoolerImage;
  }

  /** Get Redirect Queue icon
   *    @return Icon   */
  public static Icon getIconRedirectQueue() {
    return redirectQueueIcon;
  }

  /** Get Printer icon
   *    @return Icon   */
  public static Icon getIconPrinter() {
    return printerIcon;
  }

  /** Get Printer Queue icon
   *    @return Icon   */
  public static Icon getIconQueue() {
    return queueIcon;
  }

  /** Get add Printer icon
   *    @return Icon   */
  public static Icon getIconAddPrinter() {
    return addPrinterIcon;
  }

  /** Get remove Printer icon
   *    @return Icon   */
  public static Icon getIconRemovePrinter() {
    return removePrinterIcon;
  }

  /** Get edit Printer icon
   *    @return Icon   */
  public static Icon getIconEditPrinter() {
    return editPrinterIcon;
  }

  /** Get Check Printer icon
   *    @return Icon   */
  public static Icon getIconCheckConnection() {
    return checkConnectionIcon;
  }

  /** Get Import Printer icon
   *    @return Icon   */
  public static Icon getIconImportPrinter() {
    return importPrinterIcon;
  }

    /** Get Auto Sort icon
   *    @return Icon   */
  public static Icon getIconAutoSort() {
    return autoRefreshIcon;
  }


  
  public static Icon getIconHidePrinterFilter(){
    return hidePrinterFilterIcon;
  }



}
