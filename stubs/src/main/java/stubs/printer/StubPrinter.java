// Stand-in for a receipt printer installed in the JVM's print system (javax.print), for the POS service's print jobs.
// Registered as a PrintServiceLookup; appears only while the system property stubs.printer.dir is set, under the
// name in stubs.printer.name (default "StubPrinter"). Each page of a Pageable/Printable job is rendered as it would
// be on paper into <dir>/<job>-<page>.png; raw byte jobs (e.g. drawer kick codes) go to <dir>/<job>.bin.
package stubs.printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Acts as both the lookup and the one print service, creating a fresh instance on each lookup
 * call, but only while stubs.printer.dir is set. Each print call takes the next number from a
 * shared job counter and writes PNG pages or a .bin file into that directory, so nothing reaches a
 * device.
 */
public class StubPrinter extends PrintServiceLookup implements PrintService {

  private static final AtomicInteger JOBS = new AtomicInteger();
  private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE,
      DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.INPUT_STREAM.AUTOSENSE };

  private static PrintService[] services() {
    return System.getProperty("stubs.printer.dir") == null ? new PrintService[0] : new PrintService[] { new StubPrinter() };
  }

  @Override
  public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
    return flavor == null || new StubPrinter().isDocFlavorSupported(flavor) ? services() : new PrintService[0];
  }

  @Override
  public PrintService[] getPrintServices() {
    return services();
  }

  @Override
  public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
    return new MultiDocPrintService[0];
  }

  @Override
  public PrintService getDefaultPrintService() {
    PrintService[] s = services();
    return s.length == 0 ? null : s[0];
  }

  @Override
  public String getName() {
    return System.getProperty("stubs.printer.name", "StubPrinter");
  }

  @Override
  public DocPrintJob createPrintJob() {
    PrintService service = this;
    return new DocPrintJob() {
      public PrintService getPrintService() {
        return service;
      }

      public PrintJobAttributeSet getAttributes() {
        return new HashPrintJobAttributeSet();
      }

      // Job listeners are ignored in this stub, so no completion or failure events ever arrive,
      // unlike jobs of the platform print services, which report such events to registered
      // listeners.
      public void addPrintJobListener(PrintJobListener l) {
      }

      public void removePrintJobListener(PrintJobListener l) {
      }

      public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {
      }

      public void removePrintJobAttributeListener(PrintJobAttributeListener l) {
      }

      public void print(javax.print.Doc doc, PrintRequestAttributeSet a) throws PrintException {
        try {
          File dir = new File(System.getProperty("stubs.printer.dir", "."));
          dir.mkdirs();
          int job = JOBS.incrementAndGet();
          Object data = doc.getPrintData();
          if (data instanceof Pageable) {
            Pageable p = (Pageable) data;
            for (int i = 0; i < p.getNumberOfPages(); i++) {
              page(p.getPrintable(i), p.getPageFormat(i), i, new File(dir, job + "-" + (i + 1) + ".png"));
            }
          } else if (data instanceof Printable) {
            for (int i = 0; page((Printable) data, new PageFormat(), i, new File(dir, job + "-" + (i + 1) + ".png")); i++) {
            }
          } else {
            byte[] b = data instanceof byte[] ? (byte[]) data : ((InputStream) data).readAllBytes();
            Files.write(new File(dir, job + ".bin").toPath(), b);
          }
        } catch (Exception e) {
          throw new PrintException(e);
        }
      }
    };
  }

  // Renders one page at 72 dpi; false when the printable has no such page.
  private static boolean page(Printable p, PageFormat f, int index, File file) throws Exception {
    BufferedImage img = new BufferedImage((int) Math.ceil(f.getWidth()), (int) Math.ceil(f.getHeight()), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setColor(Color.BLACK);
    boolean exists = p.print(g, f, index) == Printable.PAGE_EXISTS;
    g.dispose();
    if (exists) {
      ImageIO.write(img, "png", file);
    }
    return exists;
  }

  @Override
  public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {
  }

  @Override
  public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {
  }

  @Override
  public PrintServiceAttributeSet getAttributes() {
    return new HashPrintServiceAttributeSet();
  }

  @Override
  public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
    // This stub gives null for every category, so even the printer name is only available through
    // getName, while the platform services answer categories such as PrinterName.
    return null;
  }

  @Override
  public DocFlavor[] getSupportedDocFlavors() {
    return FLAVORS.clone();
  }

  @Override
  public boolean isDocFlavorSupported(DocFlavor flavor) {
    return java.util.Arrays.asList(FLAVORS).contains(flavor);
  }

  @Override
  public Class<?>[] getSupportedAttributeCategories() {
    return new Class<?>[0];
  }

  @Override
  public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
    return false;
  }

  @Override
  public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
    return null;
  }

  @Override
  public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
    return null;
  }

  @Override
  public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
    return false;
  }

  @Override
  public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
    return attributes;
  }

  @Override
  public ServiceUIFactory getServiceUIFactory() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof StubPrinter;
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }
}
