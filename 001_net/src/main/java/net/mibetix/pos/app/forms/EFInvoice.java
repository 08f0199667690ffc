/*
 * Internal frame for invoices under the form id "ef_invoice". Its constructor only sets a
 * BorderLayout, and its action, load and cleanup methods have empty bodies.
 */
package net.mibetix.pos.app.forms;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.taldatec.gui.control.GInternalFrame;

public class EFInvoice extends GInternalFrame implements ActionListener {
   private static final long serialVersionUID = 1L;

   private class PositionsPanel extends JPanel {
      public PositionsPanel() {
         
      }
   }
   
   public EFInvoice() {
      this.setLayout(new BorderLayout());
   }
   
   public String getFormId() {
      return "ef_invoice";
   }

   public void actionPerformed(ActionEvent ev) {
   }

   public void load() {
   }
   
   public void cleanup() {
   }
}
