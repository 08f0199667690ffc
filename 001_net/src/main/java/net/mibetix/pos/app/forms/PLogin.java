/*
 * Login form with two fixed layouts, chosen by the constructor's version2 argument. Both layouts
 * use the same labels, fields and buttons, placed at absolute positions. actionPerformed handles
 * three commands the same way: the login button and the actions of the two input fields. An empty
 * field takes focus. Otherwise, the frame's login is called only for the user name posadmin. The
 * read-only button calls the frame's loadVersion with the same values. Failures arrive as
 * TransactException and appear in an error dialog.
 */
package net.mibetix.pos.app.forms;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import net.taldatec.gui.control.GButton;
import net.taldatec.gui.control.GLabel;
import net.taldatec.gui.control.GPasswordField;
import net.taldatec.gui.control.GStringField;
import net.taldatec.gui.layout.XYConstraints;
import net.taldatec.gui.layout.XYLayout;
import net.taldatec.transaction.TransactException;
import net.mibetix.pos.app.PosFrame;
import net.mibetix.pos.app.controls.GFormPanel;

public class PLogin extends GFormPanel {


    private static final long serialVersionUID = 1L;
    private GLabel lUserName = new GLabel(this, "username.label");
    private GLabel lPassword = new GLabel(this, "password.label");
    private GStringField fUserName = new GStringField(this, "username");
    private GPasswordField fPassword = new GPasswordField(this, "password");
    private GButton fLogin = new GButton(this, "login");
    private GButton fReadOnly = new GButton(this, "read-only");
	private GLabel logo = new GLabel(this, "logo");

	public boolean version2 = false;


    public PLogin(PosFrame frame, boolean version2) {
        super(frame, "login");
        this.setLayout(new XYLayout());
		// The version2 layout is white and shows a logo. Its 270-pixel fields end at x=590
		// (320+270), level with the logo's right edge (200+390).
		if (version2) {
			this.setBackground(Color.WHITE);

            this.lUserName.setLabelFor(fUserName);
            this.lPassword.setLabelFor(fPassword);

			this.add(logo, new XYConstraints(200, 80, 390, 53));

            this.add(lUserName, new XYConstraints(200, 210, 120, 25));
            this.add(fUserName, new XYConstraints(320, 210, 270, 25));
            this.add(lPassword, new XYConstraints(200, 240, 120, 25));
            this.add(fPassword, new XYConstraints(320, 240, 270, 25));
            this.add(fLogin, new XYConstraints(320, 280, 110, 30));
            this.add(fReadOnly, new XYConstraints(445, 280, 145, 30));

		} else {

            // The other layout has no logo and uses wider 310-pixel fields that end at x=630
            // (320+310).
            this.lUserName.setLabelFor(fUserName);
            this.lPassword.setLabelFor(fPassword);
            this.add(lUserName, new XYConstraints(200, 210, 120, 25));
            this.add(fUserName, new XYConstraints(320, 210, 310, 25));
            this.add(lPassword, new XYConstraints(200, 240, 120, 25));
            this.add(fPassword, new XYConstraints(320, 240, 310, 25));
            this.add(fLogin, new XYConstraints(320, 280, 120, 30));
            this.add(fReadOnly, new XYConstraints(465, 280, 160, 30));
		}
    }


    /**
     * Prefills both input fields with the given values.
     */
    public void setUserNmAndPwd(String username, String pwd) {
        this.fUserName.setValue(username);
        this.fPassword.setValue(pwd);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        System.err.println("V1 "+e);
        // The login button and the actions of either input field all start the same login attempt.
        if (e.getActionCommand().equals("login") || e.getActionCommand().equals("username") || e.getActionCommand().equals("password")) {
            // An empty field reads as null here; focus moves to the first missing one and the
            // attempt stops.
            if (this.getForm().getString("username") == null) {
                this.fUserName.requestFocus();
                return;
            }
            if (this.getForm().getString("password") == null) {
                this.fPassword.requestFocus();
                return;
            }
            // Any user name other than exactly posadmin ends the attempt silently, with no message
            // and no call to the frame.
            if (!this.getForm().getString("username").equals("posadmin")) {
                return;
            }
            try {
                // A TransactException from the frame is printed and then shown in a dialog titled
                // with the translated error text; the form stays open.
                this.getFrame().login(this.getForm().getString("username"), this.getForm().getString("password"));
            } catch (TransactException e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(this, e1.getMessage(), getFrame().getCurrentLanguage().getText("message", "error"), JOptionPane.ERROR_MESSAGE);
            }
            // Returning here keeps the login commands from reaching super.actionPerformed.
            return;
        }

        // readonly
        if (e.getActionCommand().equals("read-only")) {
            try {
                if (this.getForm().getString("username") == null) {
                    this.fUserName.requestFocus();
                    return;
                }
                if (this.getForm().getString("password") == null) {
                    this.fPassword.requestFocus();
                    return;
                }
                // Read-only entry accepts any user name and hands both values to the frame, with
                // null as first argument.
                this.getFrame().loadVersion(null, this.getForm().getString("username"), this.getForm().getString("password"));
            } catch (TransactException e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(this, e1.getMessage(), getFrame().getCurrentLanguage().getText("message", "error"), JOptionPane.ERROR_MESSAGE);
            }
        }

        // Reached after a read-only attempt and for every other command.
        super.actionPerformed(e);
    }

    /**
     * Names the user name field as the component to focus first.
     */
    public Component getFirstFocus() {
        return this.fUserName;
    }

    public Component getLoginFocus() {
        return this.fLogin;
    }
}
