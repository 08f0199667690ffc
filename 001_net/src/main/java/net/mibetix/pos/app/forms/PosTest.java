/*
 * A test frame that loads one sales invoice by id and renders it through an XSL-FO stylesheet into
 * a print preview. The "edit" action builds a key from the client's tenant number, a fixed POS
 * code and the entered id, executes ReadVRSalesInv, and puts the returned invoice's XML into the
 * read-only editor. The "view" action takes whatever text the editor holds, so it renders the last
 * loaded invoice. It transforms that text with a stylesheet named by the pos.test.xsl system
 * property and streams the resulting FO into FOP's AWT preview, shown in an RLPreviewDialog. A
 * double left-click acts like pressing the edit button.
 */
package net.mibetix.pos.app.forms;

import de.mibetix.pos.beans.SalesInv;
import de.mibetix.pos.db.transactions.ReadVRSalesInv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.print.PrintException;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GIntegerField;
import net.taldatec.gui.control.GInternalFrame;
import net.taldatec.gui.control.GLanguage;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.Utils;
import net.mibetix.pos.app.print.viewer.RLPreviewDialog;
import net.mibetix.pos.beans.VRSalesInv;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.jdesktop.swingx.JXPanel;

/**
 * This is only for test/debug
 */
public class PosTest extends GInternalFrame implements ActionListener, ListSelectionListener, MouseListener {

  private static final long serialVersionUID = 1L;

  protected JXPanel filterPanel = new JXPanel(new XYLayout());

  protected JXPanel actionPanel = new JXPanel(new BorderLayout());

  protected JXPanel leftActionPanel = new JXPanel(new FlowLayout(FlowLayout.LEFT));

  protected JXPanel rightActionPanel = new JXPanel(new FlowLayout(FlowLayout.RIGHT));

  protected GButton fEdit = new GButton(this, "edit");
  protected GButton fView = new GButton(this, "view");

  /**
   * Holds the invoice id to load; an empty field is read as 0.
   */
  protected GIntegerField fId = new GIntegerField(this, "id");

  protected JScrollPane scrollPane = new JScrollPane();
  protected JEditorPane editor = new JEditorPane();
  protected CacheTable cacheTable;

  public PosTest() {
    this.setLayout(new BorderLayout());

    this.add(this.filterPanel, BorderLayout.NORTH);
    this.fId.setPreferredSize(new Dimension(80, 25));
    this.leftActionPanel.add(this.fId);
    this.leftActionPanel.add(this.fEdit);
    this.leftActionPanel.add(this.fView);
    this.actionPanel.add(this.leftActionPanel, BorderLayout.WEST);
    this.actionPanel.add(this.rightActionPanel, BorderLayout.EAST);

    this.add(this.actionPanel, BorderLayout.SOUTH);

    this.scrollPane.setViewportView(this.editor);
    this.add(this.scrollPane, BorderLayout.CENTER);

    this.setPreferredSize(new Dimension(600, 400));

    // Read-only because the editor's text is exactly the input the view action transforms.
    this.editor.setEditable(false);
    this.editor.setContentType("text/plain");
  }

  @Override
  public String getFormId() {
    return ("vf_debug");
  }

  @Override
  public void updateLanguage(GLanguage language) {
    this.setTitle(language.getText(this.getFormId(), "title") + " - " + (this.getParameter() != null ? this.getParameter() : ""));
  }

  @Override
  public void load() {

    this.reflectState();
  }

  protected void reflectState() {
  }

  public void actionPerformed(ActionEvent e) {
    String name;
    name = EFDebugTable.class.getName();
    if (e.getActionCommand().equals("edit")) {
      ReadVRSalesInv tr = new ReadVRSalesInv();
      SalesInv si = new SalesInv();
      // The key combines the logged-in client's tenant number, the fixed POS code "PCW1" and the
      // id from the field.
      si.setTenantNo(this.getBase().getClient().getClientNo());
      si.setPosCd("PCW1");
      // coalesce replaces a null field value with 0, so an empty field asks for invoice 0 rather
      // than failing here.
      si.setSalesInvId(Utils.coalesce((Integer) this.fId.getValue(), new Integer(0)));
      tr.setKey(si);
      tr.setRow(new SalesInv());
      try {
        Object r = this.getBase().getClient().execute(this.getBase().getUrlString(), tr);
        // A null reply clears the editor, so "view" afterwards has empty input.
        if (r == null) {
          this.editor.setText("");
        } else {
          // The reply is cast directly; any type other than VRSalesInv would raise a
          // ClassCastException, which this catch block does not handle.
          VRSalesInv sli = (VRSalesInv)r;
          this.editor.setText(sli.toXML().toString());
        }
      } catch (TransactException e1) {
        e1.printStackTrace();
      }
    } else if (e.getActionCommand().equals("view")) {
      try {
        // The stylesheet location comes from the "pos.test.xsl" system property, with a fixed
        // default used when the property is unset.
        this.viewFO(this.editor.getText(), System.getProperty("pos.test.xsl", "http://203.0.113.10:8180/cash-receipt.xsl"));
      } catch (FOPException e1) {
        e1.printStackTrace();
      } catch (IOException e1) {
        e1.printStackTrace();
      } catch (TransformerException e1) {
        e1.printStackTrace();
      } catch (PrintException e1) {
        e1.printStackTrace();
      }

    }
  }

  /**
   * Wraps the XML string in a reader-backed source; the second argument is taken as the
   * stylesheet's system id, such as a URL or file path.
   */
  public void viewFO(String xml, String urlStrXslSource) throws IOException, FOPException, TransformerException, PrintException {
    this.viewFO(new StreamSource(new StringReader(xml)), new StreamSource(urlStrXslSource));
  }

  public void viewFO(Source xmlSource, Source xslSource) throws IOException, FOPException, TransformerException, PrintException {
    // The current working directory becomes FOP's base URI, so relative references in the FO
    // resolve against it.
    FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());
    FOUserAgent userAgent = fopFactory.newFOUserAgent();
    RLPreviewDialog d = new RLPreviewDialog(userAgent); // sets the dialog's renderer on the agent before the Fop is made
    // This output format string selects FOP's AWT preview renderer, which draws into the dialog
    // created just before.
    Fop fop = fopFactory.newFop("application/X-fop-awt-preview", userAgent);
    GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    // For a 1920x1080 screen, the dialog becomes 960 by 1040 pixels: half the width and full
    // height minus 40.
    int width = gd.getDisplayMode().getWidth();
    int height = gd.getDisplayMode().getHeight();
    d.setSize(width / 2, height - 40);
    // The dialog is shown before the transformation starts; the transform call below blocks until
    // XSLT and FO processing finish.
    d.setVisible(true);
    try {
      // Setup XSLT
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transformer = factory.newTransformer(xslSource);

      // Resulting SAX events (the generated FO) must be piped through to FOP
      Result res = new SAXResult(fop.getDefaultHandler());

      // Start XSLT transformation and FOP processing
      transformer.transform(xmlSource, res);
      // Reached only when the transform succeeds; on any exception the dialog is not notified.
      d.notifyRendererStopped();
    } catch (Exception e) {
      e.printStackTrace();
      if (e instanceof FOPException) {
        throw (FOPException) e;
      } else {
        throw new FOPException(e);
      }
    }

  }

  public void valueChanged(ListSelectionEvent e) {
    this.reflectState();
  }

  public void cleanup() {
  }

  public void mouseClicked(MouseEvent e) {
    // Only a left-button double click counts, and it simply triggers the edit button.
    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
      if (this.fEdit.isEnabled()) {
        this.fEdit.doClick();
      }
      // The double click is consumed even when the edit button is disabled.
      e.consume();
    }

  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {

  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

}
