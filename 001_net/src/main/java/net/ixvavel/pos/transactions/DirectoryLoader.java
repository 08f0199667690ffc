package net.ixvavel.pos.transactions;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Lists the files of the export directory, newest first. The directory is the system property
 * "datev-export-dir", by default "datev-exports" in the temp directory; CreateCSVExport writes there.
 */
public class DirectoryLoader implements Serializable {

  private static final long serialVersionUID = 1L;

  public static File getDirectory() {
    return new File(System.getProperty("datev-export-dir",
        new File(System.getProperty("java.io.tmpdir"), "datev-exports").getPath()));
  }

  public Vector<String> loadFileSystemDirectory() {
    Vector<String> names = new Vector<String>();
    File[] files = getDirectory().listFiles(File::isFile);
    if (files != null) {
      Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
      for (File f : files) {
        names.add(f.getName());
      }
    }
    return names;
  }
}
