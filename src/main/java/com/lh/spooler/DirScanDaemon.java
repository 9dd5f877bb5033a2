package com.lh.spooler;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Directory scan input (config input/directoryScan): every scanTime seconds each file of a
 * directory that matches its file type is moved into the spool input and becomes a job. A .vol
 * file names the data file and the job variables (SpoolJob.parseVol).
 */
public class DirScanDaemon extends Thread {
  private Spooler spooler;

  public DirScanDaemon(Spooler spooler) {
    super("DirScanDaemon");
    this.spooler = spooler;
    setDaemon(true);
  }

  public void run() {
    Config config = spooler.getConfig();
    while (true) {
      // Read on every pass, so changes from the client apply without a restart.
      Object[][] directory = config.getDirectory();
      for (int i = 0; config.isDirectoryScan() && i < directory.length; i++) {
        File[] files = new File(directory[i][0].toString()).listFiles();
        for (int j = 0; files != null && j < files.length; j++) {
          if (files[j].isFile() && FilenameUtils.wildcardMatch(files[j].getName(), directory[i][1].toString(), IOCase.INSENSITIVE))
            newJob(files[j]);
        }
      }
      try {
        sleep(config.getScanTime() * 1000L);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }

  /** Makes a job of the file and hands it to the job handler, as lpd3 does with a received job. */
  private void newJob(File f) {
    Config config = spooler.getConfig();
    String inPath = config.getSpoolInputDirectory();
    long id = spooler.getVariables().getNewUniqueNumber("JOBID");
    SpoolJob sj = new SpoolJob(id, config.getSpoolJobsDirectory(), inPath, spooler);
    sj.setVar("Interface", "DirScan");
    File dir = new File(inPath + id);
    if (f.getName().toLowerCase().endsWith(".vol")) {
      sj.parseVol(f);
      // The volume file goes with the job, so the next pass does not read it again.
      if (f.exists()) {
        dir.mkdirs();
        f.renameTo(new File(dir, f.getName()));
      }
    }
    else {
      String name = f.getName();
      String baseName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
      sj.setVar("IncomingName", f.toString());
      sj.setVar("IncomingPathName", f.getParent() + File.separator);
      sj.setVar("BaseName", baseName);
      sj.setVar("JobPrinter", baseName);
      sj.setVar("ShowName", baseName);
      sj.setSourceName(f.toString());
      sj.setIncomingSize(f.length());
      dir.mkdirs();
      sj.moveto(inPath + id + File.separator + name);
      sj.setState(SpoolJob.CREATENEW);
    }
    sj.save();
    spooler.getJobHandler().addSpoolJob(sj);
  }
}
