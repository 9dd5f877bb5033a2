/*
 * Builds a panel with one radio button per language code in the configured comma-separated list
 * and preselects the configured server language. It then reports the code the user picked. The
 * constructor runs jbInit, which fills langs and Buttons in step, so index i of one belongs to
 * index i of the other, as getSelectedLang assumes.
 */
package com.lh.spooler_client;

import com.lh.spooler.ResourceBundleWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class ReportingPanel extends JPanel
{
  ResourceBundleWrapper res = spooler_client.res;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel_Lang = new JPanel();
  TitledBorder titledBorder1;
  spooler_client client;

  GridLayout gridLayout1 = new GridLayout();
  /**
   * The group makes the buttons mutually exclusive.
   */
  ButtonGroup rbg  = new ButtonGroup();
  Vector langs = new Vector(2,2);
  Vector Buttons = new Vector(2,2);

  public ReportingPanel(spooler_client client)
  {
    this.client = client;
    try
    {
      // A failure only prints, leaving the panel partly built.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),spooler_client.res.getString("language"));
    int rows = 0;

    String aLangs = client.getConfig().getAvailableServerlanguage();
    String serverlang = client.getConfig().getServerlanguage();

    StringTokenizer tokens = new StringTokenizer(aLangs,",");

    while (tokens.hasMoreTokens())
    {
      rows++;
      String lang = tokens.nextToken();
      JRadioButton iButton = new JRadioButton();
      // Each label shows the language name in that language, so "de" shows "Deutsch".
      Locale iLocale = new Locale(lang.toString(),"US");

      // This is an exact string match, so if the server language is not in the list, no button
      // starts selected.
      if (lang.toString().equals(serverlang)){ iButton.setSelected(true); }

      iButton.setText(iLocale.getDisplayLanguage(iLocale)+"");

      langs.add(lang);
      rbg.add(iButton);

      jPanel_Lang.add(iButton);
      Buttons.add(iButton);
    }

    this.setLayout(borderLayout1);
    // This gives one button per row. An empty list gives zero rows, which GridLayout rejects, so
    // the language box is never added.
    gridLayout1.setRows(rows);
    jPanel_Lang.setLayout(gridLayout1);
    jPanel_Lang.setBorder(titledBorder1);
    this.add(jPanel_Lang,BorderLayout.NORTH);
  }

  public String getSelectedLang()
  {
    for(int i=0;i<Buttons.size();i++)
    {
      JRadioButton irb = (JRadioButton) Buttons.get(i);

      // Returns the code rather than its display name, and null when nothing is selected.
      if (irb.isSelected()) { return langs.get(i).toString();}
    }

    return null;
  }
}
