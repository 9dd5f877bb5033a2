/*
 * File utilities that report their outcome as a string: an empty string means success, and
 * anything else is a message naming the file or stage that failed. deltree removes a tree
 * bottom-up. copyto copies one file's bytes. moveto renames a file, or falls back to copyto and
 * then deletes the source. xcopy copies a tree by calling copyto and itself. xmove renames a tree,
 * or falls back to xcopy and then deltree. deltree and xcopy both ask isUnixLink whether to treat
 * an entry as a link, and that answer depends on the OSNAME read when the class loads.
 */
package com.lh.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class osutil {
        /**
         * Read once when the class loads; isUnixLink and isWindows only test whether it starts
         * with Windows.
         */
        public static String OSNAME=System.getProperty("os.name");
        public static String Windows="Windows";

        /**
         * deltree
         * remove all files and directory under the given path
         *
         */
        public static String deltree(String dir) {
                // Drops one trailing separator, so "a/b/" becomes "a/b"; an empty string or a lone
                // separator leaves an empty path, which the length check below turns into a no-op
                // that returns "".
                if (dir.endsWith(File.separator)) {
                        dir = dir.substring(0, dir.length() - 1);
                }
                File dirFile = new File(dir);
                if (dirFile.isDirectory() && dir.length() > 0) {
                        File[] allFiles = dirFile.listFiles();
                        if (allFiles != null) { //this is a do nothing - not a directory etc...
                        for (int i = 0; i < allFiles.length; i++) {
                                // Links are deleted as entries rather than followed, so a link to
                                // a directory removes only the link and never the files it points
                                // to.
                                if (allFiles[i].isFile() ||
                                    isUnixLink(allFiles[i])) {
                                        if (!allFiles[i].delete()) {
                                                return  allFiles[i] +" can not delete."    ;
                                        }
                                } else if (allFiles[i].isDirectory()) {
                                        // The recursive message is ignored; if something inside
                                        // stays behind, the outer directory is still not empty,
                                        // and the delete below reports that directory instead.
                                        deltree(allFiles[i].getAbsolutePath());
                                }
                        }
                        }
                        // Stops at the first failure, so everything deleted before it stays
                        // deleted.
                        if (!dirFile.delete()) {
                                return  dirFile +" can not delete."    ;
                        }
                }
                return "";
        }

    /**
     * Copies in 4096-byte chunks. The destination is opened without append, so an existing file is
     * overwritten. Each of the three catch blocks returns a message naming its own stage: input
     * open, output open, or read/write.
     */
    public static String copyto(String SourceName,String DestinationName)
    {
            File f= new File(SourceName);
            try {
            byte[] buff = new byte[4096];
            FileInputStream in = new FileInputStream(f);
            try {
              FileOutputStream out =
               new FileOutputStream(DestinationName);
              try {
                int copied=0;
                // copied starts at 0 so the loop runs at least once; read returns -1 at end of
                // file, which ends the loop without writing.
                while (copied > -1) {
                  copied = in.read(buff);
                  if (copied > -1) {
                    out.write(buff, 0, copied);
                  }
                }
                in.close();
                out.flush();
                out.close();
              }
              catch(Exception e)
              {
                System.err.println("Read or write error "+e);
                return "Read or write error while copying the File "+SourceName + " to " + DestinationName;
              }
              finally
              {
                // Closes the output even when the copy failed part way; after the normal path,
                // closing it again has no effect.
                try { out.close(); } catch (IOException x) { }
              }
            }
            catch(Exception e)
            {
             System.err.println("Output open error "+e);
             return "Output open error while copying the File "+SourceName + " to " + DestinationName;
            }
            finally
            {
             try { in.close(); } catch (IOException x) { }
            }
          }
              catch(Exception e)
               {
                System.err.println("Input open error "+e);
                return "Input open error while copying the File "+SourceName + " to " + DestinationName;
              }
                           return "";
     }

    public static String moveto(String SourceName,String DestinationName)
    {
        File f1 = new File(SourceName);
        boolean sucessfulMove=false;
        try {
                sucessfulMove = f1.renameTo(new File(DestinationName));
        } catch(Exception e) {
                e.printStackTrace();
        }
        // renameTo can return false, for example across file systems; only then does it fall back
        // to copy and delete.
        if (sucessfulMove){
                        return "";
                }
        String ret= copyto(SourceName,DestinationName);
        if(ret.length()>0)
          return ret;
        // If the delete fails, the copy at the destination is kept and the source also remains.
        if(!f1.delete())
        return "Can not delete "+SourceName;
        return "";
    }

    public static String xcopy(String srcdir,String dstdir)
    {
        // Adding a separator and then stripping it lets "src" and "src/" name the same File, while
        // the form with the separator serves as the prefix for child names.
        if (!srcdir.endsWith(File.separator)) {
                srcdir = srcdir + File.separator;
        }
        if (!dstdir.endsWith(File.separator)) {
                dstdir = dstdir + File.separator;
        }

        File sourcedir = new File(srcdir.substring(0,srcdir.length()-1));
        File destinationdir = new File(dstdir.substring(0,dstdir.length()-1));
        // The destination is created, parents included, before the source is checked, so a source
        // that is not a directory leaves an empty destination and returns "".
        if(!destinationdir.exists()&&!destinationdir.mkdirs()){
          System.err.println("Output open error : Can not create destination Directory "+destinationdir);
          return "Output open error : Can not create destination Directory "+destinationdir;
        }

        if (sourcedir.isDirectory() && srcdir.length() > 0) {
                File[] allFiles = sourcedir.listFiles();
                if (allFiles != null) { //this is a do nothing - not a directory etc...
                for (int i = 0; i < allFiles.length; i++) {
                    // symbolic links are skipped
                    if(isUnixLink(allFiles[i]))
                    {
                        continue;
                    }
                        if (allFiles[i].isFile()) {
                                // Copying stops at the first failure, and files already copied
                                // remain at the destination.
                                String ret=copyto(allFiles[i].getAbsolutePath(), dstdir+allFiles[i].getName()) ;
                                if(ret.length()>0)
                                return ret;
                        } else if (allFiles[i].isDirectory()) {
                                String ret=xcopy(allFiles[i].getAbsolutePath(), dstdir+allFiles[i].getName());
                                if(ret.length()>0)
                                return ret;
                        }
                }
                }
        }
         return "";
    }


    public static String xmove(String srcdir,String dstdir)
    {
       if (!srcdir.endsWith(File.separator)) {
                srcdir = srcdir + File.separator;
        }
        if (!dstdir.endsWith(File.separator)) {
                dstdir = dstdir + File.separator;
        }
        File sourcedir = new File(srcdir.substring(0,srcdir.length()-1));
        File destinationdir = new File(dstdir.substring(0,dstdir.length()-1));
            // When the rename fails, the tree is copied and then deleted; a failing delete leaves
            // the full copy in place and part of the source behind.
            if(!sourcedir.renameTo(destinationdir)) {
                String ret=xcopy(srcdir,dstdir);
                if(ret.length()>0)
                return ret;
                ret=deltree(srcdir);
                if(ret.length()>0)
                return ret;
            }
            return "";
  }

     /**
      * On Windows this always returns false. Elsewhere a file counts as a link when its canonical
      * path differs from its parent's canonical path joined with its name, so a parent directory
      * that is a link does not make it count. A
      * path that does not exist, such as a dangling link, or a failed lookup also counts as a
      * link.
      */
     public static boolean isUnixLink(File file)
     {
      try {
        if (OSNAME.startsWith(Windows))  return false;

        if(!file.exists()) return true;
        String cnnpath = file.getCanonicalPath();
        File parent = file.getAbsoluteFile().getParentFile();
        // Example: for /home/u/lnk pointing to /data/x, the joined path is /home/u/lnk and the
        // canonical path is /data/x, so they differ and the result is true.
        String abspath = parent == null ? file.getAbsolutePath()
            : new File(parent.getCanonicalFile(), file.getName()).getPath();
          return ! abspath.equals(cnnpath);
      } catch (IOException ex) {
        System.err.println(ex);
          return true;
      }

   }
   public static boolean isWindows()
   {
       // A prefix match, so an OS name such as "Windows 10" counts as Windows.
       return OSNAME.startsWith(Windows);
   }
}
