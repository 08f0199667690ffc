package net.rl.obj.json.servlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.rl.obj.json.transaction.Session;
import net.taldatec.transaction.DocException;
import net.taldatec.transaction.DocFileInfo;
import net.taldatec.transaction.IDocStore;
import net.taldatec.transaction.TUpload;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.TransactionSession;

/**
 * The document safe (esafe) of the POS service: the files under a directory (setting esafe-dir) as
 * &lt;tenant&gt;/&lt;owner&gt;/&lt;document id&gt;-&lt;version&gt; with their SHA-512; the esafe tables
 * (esafe.xml) hold what is stored. Uploads ({@link TUpload}, e.g. TPosBackupUpload) come as
 * cmd=upload&amp;sid=&lt;session&gt;&amp;mime=&lt;type&gt; with the body: 4-byte length, the Java-serialized
 * upload transaction, the file; the answer is Java-serialized like the object protocol's (the
 * transaction's result or a TransactException).
 */
public class PosDocSafe implements IDocStore {

  private final PosServlet servlet;
  private final File dir;

  public PosDocSafe(PosServlet servlet, File dir) {
    this.servlet = servlet;
    this.dir = dir;
  }

  /** False without the setting esafe-dir. */
  boolean isConfigured() {
    return dir != null;
  }

  private File ownerDir(Integer tenantNo, String ownerCd) {
    // A null tenantNo gives the directory name "null", because String.valueOf(Object) returns that
    // text.
    return new File(new File(dir, String.valueOf(tenantNo)), ownerCd);
  }

  /** The stored file of a document version. */
  File getDocument(Integer tenantNo, String ownerCd, long docDocumentId, int docVersion) {
    // Document 42 in version 3 is stored as <dir>/<tenant>/<owner>/42-3.
    return new File(ownerDir(tenantNo, ownerCd), docDocumentId + "-" + docVersion);
  }

  @Override
  public DocFileInfo uploadDocument(Integer tenantNo, String ownerCd, InputStream in) throws DocException {
    try {
      File d = ownerDir(tenantNo, ownerCd);
      // The result is not checked. If the directory cannot be made, createTempFile throws and the
      // caller gets a DocException.
      d.mkdirs();
      // The temporary file is created in the owner directory itself, so the move in commitDocument
      // stays inside the same directory tree.
      File tmp = File.createTempFile("upload-", ".tmp", d);
      MessageDigest md = MessageDigest.getInstance("SHA-512");
      try (DigestInputStream din = new DigestInputStream(in, md)) {
        // REPLACE_EXISTING is needed because createTempFile has already created the empty file;
        // without it Files.copy throws FileAlreadyExistsException.
        Files.copy(din, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      StringBuilder hex = new StringBuilder();
      // SHA-512 gives 64 bytes, so 128 lowercase hex digits. b & 0xFF reads a byte as 0..255, e.g.
      // -1 becomes "ff".
      for (byte b : md.digest()) {
        hex.append(String.format("%02x", b & 0xFF));
      }
      // The temporary file stays in place until commitDocument moves it to its document name.
      return new DocFileInfo(tmp, tmp.length(), hex.toString());
    } catch (Exception e) {
      throw new DocException("upload failed", e);
    }
  }

  @Override
  public void commitDocument(Integer tenantNo, String ownerCd, Long docDocumentId, Integer docVersion, File file) throws DocException {
    try {
      // Committing the same document id and version again overwrites the stored file.
      Files.move(file.toPath(), getDocument(tenantNo, ownerCd, docDocumentId, docVersion).toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new DocException("commit of document " + docDocumentId + "-" + docVersion + " failed", e);
    }
  }

  /** Runs an upload as the given user in one database transaction (the upload commits itself). */
  Serializable upload(TUpload t, String userName, InputStream in, String mime) throws TransactException {
    t.setSession(new TransactionSession(userName));
    Connection c = null;
    try {
      c = servlet.getConnection();
      // Autocommit is off so the upload's statements share one database transaction; any exception
      // rolls them back.
      c.setAutoCommit(false);
      return t.executeSQL(c, servlet.getCache(), this, in, mime);
    } catch (Exception e) {
      if (c != null) {
        try {
          c.rollback();
        } catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
      // A TransactException keeps its code; any other exception is wrapped.
      throw e instanceof TransactException ? (TransactException) e : new TransactException(e);
    } finally {
      if (c != null) {
        try {
          // Restored before closing, so the connection does not go back in manual-commit mode.
          c.setAutoCommit(true);
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
      servlet.closeConnection(c);
    }
  }

  /** Classes that may occur in a serialized upload transaction: the JDK's java.*, the application's own and the esafe uploads (TPosBackupUpload). */
  private static boolean isUploadClass(String name) {
    // Strips array prefixes before the check. "[Ljava.lang.String;" becomes "java.lang.String;",
    // and "[[I" becomes "I". A length of at most 1 lets primitives and primitive arrays pass, e.g.
    // "[B" becomes "B".
    String n = name.replaceFirst("^\\[+L?", "");
    return n.length() <= 1 || n.startsWith("java.") || n.startsWith("net.taldatec.") || n.startsWith("net.rl.") || n.startsWith("de.mibetix.esafe.");
  }

  /** cmd=upload of a logged-in session (null: refused). */
  void upload(HttpServletRequest req, HttpServletResponse resp, Session session) throws IOException {
    Object answer;
    try {
      if (!isConfigured()) {
        throw new TransactException(20, "no document safe (esafe-dir)");
      }
      if (session == null) {
        throw new TransactException(13, "unknown session");
      }
      DataInputStream in = new DataInputStream(req.getInputStream());
      // The length is a big-endian 4-byte int. A body that is too short throws EOFException, and a
      // negative length throws NegativeArraySizeException; both answer code 14.
      byte[] obj = new byte[in.readInt()];
      in.readFully(obj);
      Object t;
      try (ObjectInputStream o = new ObjectInputStream(new ByteArrayInputStream(obj)) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          // Every class named in the stream is checked before it is loaded. A refused one throws
          // InvalidClassException, which answers code 14.
          if (!isUploadClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "not allowed in an upload");
          }
          return super.resolveClass(desc);
        }
      }) {
        t = o.readObject();
      }
      if (!(t instanceof TUpload)) {
        throw new TransactException(14, "no upload transaction");
      }
      // The stream now stands just after the transaction bytes, so the upload reads only the file.
      // mime is null when the parameter is absent.
      answer = upload((TUpload) t, session.getLoginNm(), in, req.getParameter("mime"));
    } catch (TransactException e) {
      // Rebuilt from code and message only, so the serialized answer holds neither a cause nor a
      // subclass.
      answer = new TransactException(e.getCode(), e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      answer = new TransactException(14, e.toString());
    }
    // An error is answered in the same format as a result, with a TransactException as the object.
    resp.setContentType("application/x-java-serialized-object");
    OutputStream os = resp.getOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(os);
    out.writeObject(answer);
    out.flush();
  }
}
