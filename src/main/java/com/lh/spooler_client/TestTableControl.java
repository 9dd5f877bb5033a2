/*
 * Test panel whose five buttons build sample XML requests for spooler job lists. Load, add and
 * update turn lists of SmallSpoolJob_g objects into a document through createdoc. Remove sends
 * only job IDs through createIDdoc. createSmallJobList builds each sample list as a three-level
 * job tree using createsmallJobs. Add stores its list in aurList, and update changes that same
 * list in place, so update depends on add having run earlier.
 */
package com.lh.spooler_client;

import com.lh.util.XmlDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;

import org.w3c.dom.Element;

public class TestTableControl
  extends AbstractTableControl{

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jButton_loadJobs = new JButton();
  JButton jButton_add = new JButton();
  JButton jButton_update = new JButton();
  JButton jButton_remove = new JButton();
  JButton jButton_refresh = new JButton();
  /**
   * Keeps the list made by the last add click, so update changes and resends those same job
   * objects.
   */
  Collection aurList;
  /**
   * Flips on each update click, so the two jobs swap which of "Infojobfalse" and "Infojobtrue"
   * they hold.
   */
  boolean update = false;

  public TestTableControl() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Komponenten initialisieren
   */
  private void jbInit() throws Exception {

    jButton_refresh.setText("refresh :: server");
    jButton_refresh.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_refresh_actionPerformed(e); } });
    jButton_loadJobs.setText("load");
    jButton_loadJobs.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton_loadJobs_actionPerformed(e);
      }
    });
    this.setLayout(gridBagLayout1);
    jButton_add.setText("add");
    jButton_add.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton_add_actionPerformed(e);
      }
    });
    jButton_update.setText("update");
    jButton_update.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton_update_actionPerformed(e);
      }
    });
    jButton_remove.setText("remove");
    jButton_remove.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton_remove_actionPerformed(e);
      }
    });
    this.add(jButton_loadJobs,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_add,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_update,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The last two buttons have a vertical weight of 1.0, so they take up any extra height.
    this.add(jButton_remove,  new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButton_refresh,   new GridBagConstraints(4, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  private void jButton_refresh_actionPerformed(ActionEvent e) {
  }

  /**
   * Builds a document whose root element is named after the command and holds one node per job,
   * made by the job's own createXmlNode. Every element of coll must be a SmallSpoolJob_g, or the
   * cast throws.
   */
  public XmlDocument createdoc(String command, Collection coll){
    XmlDocument doc = new XmlDocument();
    Element headelem = doc.createElement(command);
    doc.appendChild(headelem);
    Iterator iterator = coll.iterator();
    while(iterator.hasNext()){
      SmallSpoolJob_g iJob=(SmallSpoolJob_g)iterator.next();
      headelem.appendChild( iJob.createXmlNode(doc));
    }
    return doc;
  }
  /**
   * Gives each entry its own row element holding a JobID child with the entry's toString value.
   * For IDs 50 and 51 the root gets two rows, with JobID values "50" and "51".
   */
  public XmlDocument createIDdoc(String command, Collection coll){
    XmlDocument doc = new XmlDocument();
    Element headelem = doc.createElement(command);
    doc.appendChild(headelem);
    Iterator iterator = coll.iterator();
    Element row;
    while(iterator.hasNext()){
      row=doc.createElement("row");
      headelem.appendChild(row);
      row.appendChild(XmlDocument.createNode(doc,"JobID",iterator.next().toString()));
    }
    return doc;
  }


  void jButton_loadJobs_actionPerformed(ActionEvent e) {
    // Ten top-level jobs with IDs 0 to 9, since the end bound is exclusive.
    Collection coll = createSmallJobList(0,10);
    createdoc("loadJobs",coll);
  }

  void jButton_add_actionPerformed(ActionEvent e) {
    // Two jobs with IDs 50 and 51, which is exactly the two entries the update handler reads.
    aurList = createSmallJobList(50,52);

    createdoc("addJobs", aurList);
  }

  void jButton_update_actionPerformed(ActionEvent e) {
    // Needs at least two jobs in aurList, so add must run first; before that aurList is null and
    // the click does nothing.
    if (aurList == null) {
      return;
    }
    // Both jobs come from the same collection order, so index 0 is job 50 and index 1 is job 51
    // after add.
    SmallSpoolJob_g u1 = (SmallSpoolJob_g) aurList.toArray()[0];
    SmallSpoolJob_g u2 = (SmallSpoolJob_g) aurList.toArray()[1];
    u1.setValueAtColumn("Infojob"+update, 0);
    u2.setValueAtColumn("Infojob"+(!update), 0);
    createdoc("updateJobs", aurList);
    update = !update;
  }

  void jButton_remove_actionPerformed(ActionEvent e) {
    Vector v = new Vector();
    // These are the IDs of the two top-level jobs that add creates.
    v.add(new Long(50));
    v.add(new Long(51));
    createIDdoc("removeJobs", v);
  }

  /**
   * Objekte werden ein einem Vector gestellt
   */
  public Collection createSmallJobList(int start, int end) {
    SmallSpoolJob_g infoJ;
    SmallSpoolJob_g SpoolJ;
    Vector vector=new Vector();
    for (int i = start; i < end; i++) {
      infoJ = createsmallJobs(i, 5, "InfoJob", "Spalte2", "Spalte3", "Spalte4");
      SpoolJ = createsmallJobs(i + 100, 5, "SpoolJob", "Spalte2", "Spalte3", "Spalte4");
      infoJ.childJobs.add(SpoolJ);
      SpoolJ.childJobs.add(createsmallJobs(i + 1000, 5, "SubSpoolJob1", "Spalte2", "Spalte3", "Spalte4"));
      SpoolJ.childJobs.add(createsmallJobs(i + 2000, 5, "SubSpoolJob2", "Spalte2", "Spalte3", "Spalte4"));
      vector.add( infoJ);
    }
    return vector;
  }

  /**
   * Fills column 0 with co1 through column 3 with co4, and gives every job the same state and data
   * type.
   */
  public SmallSpoolJob_g createsmallJobs(long ID, int state, String co1, String co2, String co3, String co4) {
    SmallSpoolJob_g SmallSpj = new SmallSpoolJob_g();
    SmallSpj.setJobID(ID);
    SmallSpj.setState(state);
    SmallSpj.setDataType(3);
    SmallSpj.setValueAtColumn(co1, 0);
    SmallSpj.setValueAtColumn(co2, 1);
    SmallSpj.setValueAtColumn(co3, 2);
    SmallSpj.setValueAtColumn(co4, 3);

    return (SmallSpj);
  }
}
