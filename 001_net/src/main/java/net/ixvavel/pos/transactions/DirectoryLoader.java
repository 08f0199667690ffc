package net.ixvavel.pos.transactions;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import net.rl.obj.json.transaction.IResponder;

/**
 * Lists the files of the export directory, newest first. The directory is the setting
 * "datev-export-dir" (POS web.xml); CreateCSVExport writes there.
 */
public class DirectoryLoader implements Serializable {

  private static final long serialVersionUID = 1L;

  public static File getDirectory(IResponder response) {
    // The setting must be present, because new File(null) throws a NullPointerException.
    return new File(response.getProperty("datev-export-dir"));
  }

  public Vector<String> loadFileSystemDirectory(IResponder response) {
    Vector<String> names = new Vector<String>();
    // Only regular files are listed. Subdirectories are skipped.
    File[] files = getDirectory(response).listFiles(File::isFile);
    // listFiles gives null for a missing or unreadable directory, and the answer is then an empty
    // list.
    if (files != null) {
      Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
      for (File f : files) {
        names.add(f.getName());
      }
    }
    return names;
  }
}
