/*
 * Builds the localized user-interface table for two locales, German ("de_DE") and English
 * ("en_GB"). A single constructor registers display texts, tooltips, keyboard mnemonics, fonts and
 * icons under string keys through add methods inherited from GResources. Each entry is bound to
 * one of the two locale ids. Images come from the static loadImage helper, which reads class-path
 * resources beside this class and substitutes a small pink square whenever a read throws. Nothing
 * here looks values up, so any code that reads them must build exactly the same key strings;
 * renaming a key on one side alone breaks the pairing.
 */
package net.mibetix.crs.app.resources;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.taldatec.gui.control.GResources;

/**
 * Declares no fields of its own, so all state lives in the GResources base, filled by the
 * constructor. Most keys are registered once per locale, German first, but some have an entry for
 * one locale only; for those, this class gives the other locale nothing. Keys come in two shapes:
 * those starting with a dot carry no form name, while others begin with a form or area name such
 * as "login.", "main." or "ef_saloon.".
 */
public class PosResources extends GResources {

  /**
   * Returns an Image for a class-path resource name, or a placeholder when reading throws. It is
   * static, so the constructor can call it for every icon. It only reads and registers nothing
   * itself. Each call reads the file again, even for a name loaded before, so asking for the same
   * file twice yields two separate Image objects and, if the file is missing, two stack traces.
   */
  public static Image loadImage(String name) {
    Image img = null;
    try {
      // A name without a leading slash resolves relative to this class's package. So
      // "flags/de.png" is looked up as net/mibetix/crs/app/resources/flags/de.png on the class
      // path. When no such resource exists, getResource returns null instead of throwing, and the
      // failure only shows up on the next line.
      URL url = PosResources.class.getResource(name);
      // ImageIO.read throws IllegalArgumentException for a null URL and IOException when the
      // stream cannot be read; both fall into the catch below. If the bytes can be read but no
      // installed reader recognises the format, it returns null without throwing. That null is
      // then what this method returns, with no placeholder.
      img = ImageIO.read(url);
    }
    catch (Throwable ex) {
      // Catching Throwable takes in errors such as OutOfMemoryError as well as exceptions, so any
      // failure during the read turns into the placeholder. The resource name is printed to
      // standard error before the stack trace, so the log shows which file failed. Nothing is
      // rethrown, and the caller cannot tell a placeholder from a real image.
      System.err.println("Image: " + name);
      ex.printStackTrace();
      // The placeholder is a 16 by 16 image with an alpha channel. fillRect(0, 0, 16, 16) covers
      // all 256 pixels in pink, so none stay transparent. A 50 by 50 icon that fails to load
      // therefore shows at this smaller 16 pixel size instead.
      BufferedImage bimg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = bimg.createGraphics();
      g2.setColor(Color.PINK);
      g2.fillRect(0, 0, 16, 16);
      // Releases the Graphics2D made from the buffer once drawing is done; the pink pixels stay in
      // the image after the context is gone.
      g2.dispose();
      img = bimg;
    }
    return img;
  }

  /**
   * Registers every entry in source order; no other method in this class adds entries. Building an
   * instance makes 29 loadImage calls, each reading its file anew, so creating several instances
   * repeats all reads and registrations. Locale ids, keys and texts are plain string literals
   * passed straight to the base class.
   */
  public PosResources() {
    // The ids "de_DE" and "en_GB" declared here are repeated literally as the first argument of
    // every later call. A later call must spell them the same way to attach its value to one of
    // these two languages. Each language also gets a display name and a flag image; a flag that
    // fails to load becomes the pink square.
    addLanguage("de_DE", "Deutsch", loadImage("flags/de.png"));
    addLanguage("en_GB", "English", loadImage("flags/gb.png"));

    // Login labels. German gets a mnemonic for both the user name and the password label, English
    // gets none, so on the English login form these two labels have no key shortcut from this
    // class.
    addText("de_DE", "login.username.label", "Anmeldename:");
    addText("en_GB", "login.username.label", "Login:");
    // A mnemonic is passed as an Integer key code. The char 'N' widens to 78, which equals
    // KeyEvent.VK_N, because VK_A to VK_Z share the values of the upper-case ASCII letters. A
    // lower-case 'n' would give 110, which is KeyEvent.VK_DECIMAL, a different key.
    addMnemonic("de_DE", "login.username.label", new Integer('N'));

    addText("de_DE", "login.password.label", "Kennwort:");
    addText("en_GB", "login.password.label", "Password:");
    addMnemonic("de_DE", "login.password.label", new Integer('P'));

    // Fonts are registered per locale and per key. The same 14 point plain face is therefore added
    // four times to cover two labels in two languages, and a change of login font size means
    // editing each of these lines.
    addFont("de_DE", "login.password.label", new Font("Helvetica", Font.PLAIN, 14));
    addFont("de_DE", "login.username.label", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "login.password.label", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "login.username.label", new Font("Helvetica", Font.PLAIN, 14));

    // The input field fonts differ by locale: "login.username" gets a font for German only and
    // "login.password" for English only, so each field has a font from this class in just one
    // language.
    addFont("de_DE", "login.username", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "login.password", new Font("Helvetica", Font.PLAIN, 14));

    // The logo icon is registered for German only; English gets no "login.logo" icon here. The
    // image goes through loadImage, so a JPEG that fails to load shows as the 16 pixel pink square
    // inside the ImageIcon.
    addIcon("de_DE", "login.logo", new ImageIcon(loadImage("def2/TGlogo.jpg")));
    // The logo label shows the image alone.
    addText("de_DE", "login.logo", "");
    addText("en_GB", "login.logo", "");

    // The login button's mnemonic follows its label in each language: 'A' (65) for "Anmelden" and
    // 'L' (76) for "Login". Each mnemonic letter therefore occurs in the text it belongs to.
    addText("de_DE", "login.login", "Anmelden");
    addMnemonic("de_DE", "login.login", new Integer('A'));
    addText("en_GB", "login.login", "Login");
    addMnemonic("en_GB", "login.login", new Integer('L'));

    addFont("de_DE", "login.login", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "login.login", new Font("Helvetica", Font.PLAIN, 14));

    // The read-only option and the offline banner have texts in both languages. Only the read-only
    // option gets fonts here; the banner key gets no font from this class.
    addText("de_DE", "login.read-only", "Offline-Kalender");
    addText("en_GB", "login.read-only", "Offline-Calendar");
    addFont("de_DE", "login.read-only", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "login.read-only", new Font("Helvetica", Font.PLAIN, 14));

    addText("de_DE", "message.offline", "OFFLINE - NUR LESEN");
    addText("en_GB", "message.offline", "OFFLINE - READ ONLY");

    // common

    addText("de_DE", "frame.title", "POS");
    // The window title is the same three letters in both locales. It is still registered twice
    // because every entry is bound to one locale id.
    addText("en_GB", "frame.title", "POS");

    // The title icon and ".infoIcon" use the same file but call loadImage separately, so the file
    // is read twice; both entries exist for German only. A non-ASCII file name like this one must
    // be compiled with the encoding the source was saved in, otherwise the literal no longer
    // matches the resource name.
    addIcon("de_DE", "frame.title", new ImageIcon(loadImage("def2/Würfel50x50d.png")));
    addIcon("de_DE", ".infoIcon", new ImageIcon(loadImage("def2/Würfel50x50d.png")));

    // main
    addText("de_DE", "main.datetime.label", "Datum:");
    // The date label uses 'D' (68) in both languages, since both "Datum:" and "Date:" start with
    // that letter.
    addText("en_GB", "main.datetime.label", "Date:");
    addMnemonic("de_DE", "main.datetime.label", new Integer('D'));
    addMnemonic("en_GB", "main.datetime.label", new Integer('D'));

    // The date field key "main.datetime" gets the same 'D' as its label key. It is registered
    // separately because label and field are two different keys; a change of shortcut needs both
    // pairs edited.
    addMnemonic("en_GB", "main.datetime", new Integer('D'));
    addMnemonic("de_DE", "main.datetime", new Integer('D'));

    // Order tabs use a 10 point plain font, smaller than the 12 point bold set for the main tabbed
    // pane just below.
    addFont("de_DE", "order.tabs", new Font("Helvetica", Font.PLAIN, 10));
    addFont("en_GB", "order.tabs", new Font("Helvetica", Font.PLAIN, 10));

    // tabbedpane
    addFont("de_DE", "main.tabbedpane", new Font("Helvetica", Font.BOLD, 12));
    // Font.BOLD is 1 and Font.PLAIN is 0, so the pane font is style 1 at 12 points. The German and
    // English entries are separate Font objects with identical values.
    addFont("en_GB", "main.tabbedpane", new Font("Helvetica", Font.BOLD, 12));
    // Tab titles keep a leading and a trailing space inside the string. Each tab is therefore two
    // space widths wider than its word, and trimming the spaces changes the tab layout.
    addText("de_DE", "main.calendar", " MibeTix ");
    addText("en_GB", "main.calendar", " MibeTix ");
    // Two tabs get the text " - " in both languages, with the same padding as the other tab
    // titles.
    addText("de_DE", "debug.debug", " - ");
    addText("en_GB", "debug.debug", " - ");
    addText("de_DE", "ef_saloon.message", " Nachrichten ");
    addText("en_GB", "ef_saloon.message", " Messages ");
    addText("de_DE", "welcome.welcome", " - ");
    addText("en_GB", "welcome.welcome", " - ");

    // message
    addText("de_DE", ".offlineMessage", "Die Internetverbindung ist unterbrochen. Bitte starten sie die Anwendung neu!");
    // Both languages say the connection is gone and ask for a restart; the German wording is
    // longer and names the internet connection.
    addText("en_GB", ".offlineMessage", "Connection closed. Please restart!");

    // ef frame

    addText("de_DE", ".cancel", "Schließen");
    // Cancel uses KeyEvent.VK_ESCAPE, value 27, as its mnemonic in both languages instead of a
    // letter. Unlike the letter mnemonics, this key code need not appear in "Schließen" or
    // "Close".
    addMnemonic("de_DE", ".cancel", new Integer(KeyEvent.VK_ESCAPE));
    addText("en_GB", ".cancel", "Close");
    addMnemonic("en_GB", ".cancel", new Integer(KeyEvent.VK_ESCAPE));

    // ".save" and ".commit" share their texts and the 'S' (83) mnemonic in both languages. They
    // are separate keys, so changing one wording leaves the other as it is.
    addText("de_DE", ".save", "Speichern");
    addMnemonic("de_DE", ".save", new Integer('S'));
    addText("en_GB", ".save", "Save");
    addMnemonic("en_GB", ".save", new Integer('S'));

    addText("de_DE", ".commit", "Speichern");
    addMnemonic("de_DE", ".commit", new Integer('S'));
    addText("en_GB", ".commit", "Save");
    addMnemonic("en_GB", ".commit", new Integer('S'));

    // ".close" repeats the texts and the Escape mnemonic of ".cancel" under its own key; the two
    // pairs have to be kept matched by hand.
    addText("de_DE", ".close", "Schließen");
    addMnemonic("de_DE", ".close", new Integer(KeyEvent.VK_ESCAPE));
    addText("en_GB", ".close", "Close");
    addMnemonic("en_GB", ".close", new Integer(KeyEvent.VK_ESCAPE));

    // Edit uses 'E' (69) in both languages; "Bearbeiten" and "Edit" both contain an e.
    addText("de_DE", ".edit", "Bearbeiten");
    addMnemonic("de_DE", ".edit", new Integer('E'));
    addText("en_GB", ".edit", "Edit");
    addMnemonic("en_GB", ".edit", new Integer('E'));

    // Duplicate uses 'U' (85) in both languages, a letter found in both words. In English,
    // Duplicate ('U') and Delete ('D') therefore do not share a key even though both words start
    // with D.
    addText("de_DE", ".duplicate", "Duplizieren");
    addMnemonic("de_DE", ".duplicate", new Integer('U'));
    addText("en_GB", ".duplicate", "Duplicate");
    addMnemonic("en_GB", ".duplicate", new Integer('U'));

    // New uses 'N' (78) in both languages, the first letter of "Neu" and "New".
    addText("de_DE", ".new", "Neu");
    addMnemonic("de_DE", ".new", new Integer('N'));
    addText("en_GB", ".new", "New");
    addMnemonic("en_GB", ".new", new Integer('N'));

    // Delete is the first generic action whose mnemonic differs by language: 'L' (76) from
    // "Löschen" in German and 'D' (68) from "Delete" in English. The same split recurs in every
    // later key ending in ".delete".
    addText("de_DE", ".delete", "Löschen");
    addMnemonic("de_DE", ".delete", new Integer('L'));
    addText("en_GB", ".delete", "Delete");
    addMnemonic("en_GB", ".delete", new Integer('D'));

    // debug tools: the tool forms and the table browser share the form id "vf_debug", the row
    // editor is "ef_debug", the web view "pos".
    addText("de_DE", "vf_debug.title", "Debug");
    // The three debug window titles. German and English differ only for the row editor,
    // "Datensatz" against "Record".
    addText("en_GB", "vf_debug.title", "Debug");
    addText("de_DE", "ef_debug.title", "Datensatz");
    addText("en_GB", "ef_debug.title", "Record");
    addText("de_DE", "pos.title", "App");
    addText("en_GB", "pos.title", "App");

    // These three action buttons get texts in both languages but no mnemonics.
    addText("de_DE", ".exec", "Ausführen");
    addText("en_GB", ".exec", "Execute");
    addText("de_DE", ".convert", "Umwandeln");
    addText("en_GB", ".convert", "Convert");
    addText("de_DE", ".view", "Anzeigen");
    addText("en_GB", ".view", "View");

    // folder client
    addText("de_DE", ".label.client_no", "Mandant-Nr.:");
    // Field labels under ".label." end with a colon, while the column headers under ".table." drop
    // it. The same pattern holds through most folders below, so a new field normally needs four
    // addText calls: label and column, each in both languages.
    addText("en_GB", ".label.client_no", "Client-No.:");

    addText("de_DE", ".label.client_nm", "Name:");
    addText("en_GB", ".label.client_nm", "Name:");

    addText("de_DE", ".table.client_no", "Mandant-Nr.");
    addText("en_GB", ".table.client_no", "Client-No.");

    addText("de_DE", ".table.client_nm", "Name");
    addText("en_GB", ".table.client_nm", "Name");

    // folder package
    addText("de_DE", ".label.package_no", "Paket-Nr.:");
    // Package number and name follow the same label-with-colon, column-without-colon pattern.
    addText("en_GB", ".label.package_no", "Package-No.:");

    addText("de_DE", ".label.package_nm", "Name:");
    addText("en_GB", ".label.package_nm", "Name:");

    addText("de_DE", ".table.package_no", "Paket-Nr.");
    addText("en_GB", ".table.package_no", "Package-No.");

    addText("de_DE", ".table.package_nm", "Name:");
    addText("en_GB", ".table.package_nm", "Name");

    // The online name of a package gets a label in both languages but no ".table." column header
    // here.
    addText("de_DE", ".label.package_online_nm", "Online-Name:");
    addText("en_GB", ".label.package_online_nm", "Online-Name:");

    // Leistung
    addText("de_DE", ".label.item_online_group_id", "Online-Gruppe:");
    // Item labels for online group and business group sit directly under ".label." with no
    // ".field." segment, unlike the customer labels further down; the key shape must match what
    // the form builds.
    addText("en_GB", ".label.item_online_group_id", "Online-Group:");

    addText("de_DE", ".label.item_employee_type_group_id", "Fachgruppe:");
    addText("en_GB", ".label.item_employee_type_group_id", "Business group:");

    // folder customer_group
    addText("de_DE", ".label.customer_group_no", "Kundengruppe:");
    // The customer group number is labelled "Kundengruppe" / "Customer Group" without any word for
    // number. Its description field uses "Bezeichnung" / "Description".
    addText("en_GB", ".label.customer_group_no", "Customer Group:");

    addText("de_DE", ".table.customer_group_no", "Kundengruppe");
    addText("en_GB", ".table.customer_group_no", "Customer Group");

    addText("de_DE", ".label.customer_group_nm", "Bezeichnung:");
    addText("en_GB", ".label.customer_group_nm", "Description:");

    addText("de_DE", ".table.customer_group_nm", "Bezeichnung");
    addText("en_GB", ".table.customer_group_nm", "Description");

    // folder customer
    addText("de_DE", ".label.field.customer_no", "Kunden-Nr.:");
    // Customer form labels use the longer ".label.field." prefix, so they are separate keys from
    // similar ".label." entries. The street, for example, is registered as
    // ".label.field.customer_street" here and again as ".label.street" just below.
    addText("en_GB", ".label.field.customer_no", "Customer-No.:");

    addText("de_DE", ".label.field.customer_salutation", "Anrede/Titel:");
    addText("en_GB", ".label.field.customer_salutation", "Salutation/Title:");

    addText("de_DE", ".label.field.customer_last_nm", "Nachname:");
    addText("en_GB", ".label.field.customer_last_nm", "Lastname:");

    addText("de_DE", ".label.field.customer_first_nm", "Vorname:");
    addText("en_GB", ".label.field.customer_first_nm", "First name:");

    addText("de_DE", ".label.field.customer_street", "Straße:");
    addText("en_GB", ".label.field.customer_street", "Street:");

    // ".label.street" and the address keys after it contain no "customer_" part and are
    // independent of the customer entries. Changing the German "Straße:" means editing both this
    // key and the customer street key.
    addText("de_DE", ".label.street", "Straße:");
    addText("en_GB", ".label.street", "Street:");

    // Address parts: country, postal code, city, district, state and county. German and English
    // are not always literal equivalents; for example "Land:" stands against "Country code:".
    addText("de_DE", ".label.country_cd", "Land:");
    addText("en_GB", ".label.country_cd", "Country code:");

    addText("de_DE", ".label.postal_cd", "PLZ:");
    addText("en_GB", ".label.postal_cd", "Postal code:");

    addText("de_DE", ".label.city", "Ort:");
    addText("en_GB", ".label.city", "City:");

    addText("de_DE", ".label.district", "Kreis:");
    addText("en_GB", ".label.district", "District:");

    addText("de_DE", ".label.state", "Bundesland:");
    addText("en_GB", ".label.state", "State:");

    addText("de_DE", ".label.county", "Regierungsbez.:");
    addText("en_GB", ".label.county", "County:");

    // The coordinates get plain labels with no unit or number format in the text.
    addText("de_DE", ".label.latitude", "Breitengrad:");
    addText("en_GB", ".label.latitude", "Latitude:");

    addText("de_DE", ".label.longitude", "Längengrad:");
    addText("en_GB", ".label.longitude", "Longitude:");

    addText("de_DE", ".label.field.customer_birthdate", "Geburtstag:");
    addText("en_GB", ".label.field.customer_birthdate", "Birthday:");

    addText("de_DE", ".label.field.customer_comment_txt", "Bemerkung:");
    addText("en_GB", ".label.field.customer_comment_txt", "Remarks:");

    // This repeats the "Kundengruppe:" / "Customer Group:" text already set for
    // ".label.customer_group_no". The two keys are independent, so a wording change has to be made
    // in both places.
    addText("de_DE", ".label.field.customer_group_no", "Kundengruppe:");
    addText("en_GB", ".label.field.customer_group_no", "Customer Group:");

    addText("de_DE", ".label.field.saloon_no", "Salon:");
    addText("en_GB", ".label.field.saloon_no", "Saloon:");

    addText("de_DE", ".label.field.package_no", "Paket:");
    addText("en_GB", ".label.field.package_no", "Package:");

    // folder customer option
    addFont("de_DE", ".glookup", new Font("Helvetica", Font.BOLD, 12));
    // The lookup key ".glookup" gets a 12 point bold font in both languages. It is the only font
    // key in the class that starts with a dot; all other font keys begin with "login.", "main." or
    // "order.".
    addFont("en_GB", ".glookup", new Font("Helvetica", Font.BOLD, 12));

    // One label covers three fields, country, postal code and city; English abbreviates all three
    // words.
    addText("de_DE", ".label.field.customer_country_cd", "Land/PLZ/Ort:");
    addText("en_GB", ".label.field.customer_country_cd", "Ctry/Postal/City:");

    // Phone labels 1 to 3 are private, office and mobile. The digit in the key is what ties each
    // label to its field.
    addText("de_DE", ".label.field.customer_phone1", "Telefon privat:");
    addText("en_GB", ".label.field.customer_phone1", "Private phone:");

    addText("de_DE", ".label.field.customer_phone2", "Telefon geschäftlich:");
    addText("en_GB", ".label.field.customer_phone2", "Office phone:");

    addText("de_DE", ".label.field.customer_phone3", "Mobiltelefon:");
    addText("en_GB", ".label.field.customer_phone3", "Mobile phone:");

    // Each of the three phone fields has an SMS checkbox with the text "Mobil" in both languages,
    // the German word kept in English too.
    addText("de_DE", ".field.customer_phone1_sms", "Mobil");
    addText("en_GB", ".field.customer_phone1_sms", "Mobil");
    addText("de_DE", ".field.customer_phone2_sms", "Mobil");
    addText("en_GB", ".field.customer_phone2_sms", "Mobil");
    addText("de_DE", ".field.customer_phone3_sms", "Mobil");
    addText("en_GB", ".field.customer_phone3_sms", "Mobil");

    // The three paste buttons share the short text "Akt." / "Act." and one tooltip each. They are
    // registered per phone field, so keeping them in step takes six addText and six addToolTipText
    // calls.
    addText("de_DE", ".paste_phone1", "Akt.");
    addText("en_GB", ".paste_phone1", "Act.");
    addToolTipText("de_DE", ".paste_phone1", "Nummer des letzen Anrufs übernehmen");
    addToolTipText("en_GB", ".paste_phone1", "paste last call's number");
    addText("de_DE", ".paste_phone2", "Akt.");
    addText("en_GB", ".paste_phone2", "Act.");
    addToolTipText("de_DE", ".paste_phone2", "Nummer des letzen Anrufs übernehmen");
    addToolTipText("en_GB", ".paste_phone2", "paste last call's number");
    addText("de_DE", ".paste_phone3", "Akt.");
    addText("en_GB", ".paste_phone3", "Act.");
    addToolTipText("de_DE", ".paste_phone3", "Nummer des letzen Anrufs übernehmen");
    addToolTipText("en_GB", ".paste_phone3", "paste last call's number");

    addText("de_DE", ".label.field.customer_email", "Email-Adresse:");
    addText("en_GB", ".label.field.customer_email", "Email-Address:");

    // The reminder label "Terminerinnerung:" / "Send reminders:" is completed by the two checkbox
    // texts below, "per Email" and "per SMS", so label and checkboxes together form the sentence.
    addText("de_DE", ".label.field.customer_reminder_email", "Terminerinnerung:");
    addText("en_GB", ".label.field.customer_reminder_email", "Send reminders:");

    addText("de_DE", ".field.customer_reminder_email", "per Email");
    addText("en_GB", ".field.customer_reminder_email", "via email");

    addText("de_DE", ".field.customer_reminder_sms", "per SMS");
    addText("en_GB", ".field.customer_reminder_sms", "via SMS");

    // Two customer status checkboxes, new and steady customer, each with text in both languages.
    addText("de_DE", ".field.customer_new", "Neukunde/Erstbesuch");
    addText("en_GB", ".field.customer_new", "New Customer/First visit");

    addText("de_DE", ".field.customer_steady", "Stammkunde");
    addText("en_GB", ".field.customer_steady", "Steady customer");

    // The unit, days, appears only in the label text of both languages; the key itself carries no
    // unit.
    addText("de_DE", ".label.field.inactivity_timeout_days", "Einladung nach (Tage):");
    addText("en_GB", ".label.field.inactivity_timeout_days", "Invitation after (days):");

    // client option
    addText("de_DE", ".label.field.i_customer_salutation", "  -");
    // The client option block labels each field with two spaces and a dash, identical in both
    // languages. The field names carry an "i_" prefix, so these keys never coincide with the
    // customer form keys above.
    addText("en_GB", ".label.field.i_customer_salutation", "  -");

    addText("de_DE", ".label.field.i_customer_last_nm", "  -");
    addText("en_GB", ".label.field.i_customer_last_nm", "  -");

    addText("de_DE", ".label.field.i_customer_first_nm", "  -");
    addText("en_GB", ".label.field.i_customer_first_nm", "  -");

    addText("de_DE", ".label.field.i_customer_street", "  -");
    addText("en_GB", ".label.field.i_customer_street", "  -");

    addText("de_DE", ".label.field.i_customer_country_cd", "  -");
    addText("en_GB", ".label.field.i_customer_country_cd", "  -");

    addText("de_DE", ".label.field.i_customer_phone1", "  -");
    addText("en_GB", ".label.field.i_customer_phone1", "  -");

    addText("de_DE", ".label.field.i_customer_phone2", "  -");
    addText("en_GB", ".label.field.i_customer_phone2", "  -");

    addText("de_DE", ".label.field.i_customer_phone3", "  -");
    addText("en_GB", ".label.field.i_customer_phone3", "  -");

    // SMS checkbox texts for the "i_" phone fields repeat "Mobil" in both languages, as on the
    // customer form.
    addText("de_DE", ".field.i_customer_phone1_sms", "Mobil");
    addText("en_GB", ".field.i_customer_phone1_sms", "Mobil");
    addText("de_DE", ".field.i_customer_phone2_sms", "Mobil");
    addText("en_GB", ".field.i_customer_phone2_sms", "Mobil");
    addText("de_DE", ".field.i_customer_phone3_sms", "Mobil");
    addText("en_GB", ".field.i_customer_phone3_sms", "Mobil");

    // These checkbox texts hold the whole phrase. No label key for them appears in this class,
    // whereas the customer form splits the phrase between label and checkbox.
    addText("de_DE", ".field.i_customer_reminder_email", "Terminerinnerung per Email");
    addText("en_GB", ".field.i_customer_reminder_email", "send Email reminders");

    addText("de_DE", ".field.i_customer_reminder_sms", "Terminerinnerung per SMS");
    addText("en_GB", ".field.i_customer_reminder_sms", "send SMS reminders");

    // folder customer
    addText("de_DE", ".table.customer_no", "Kunden-Nr.");
    // Customer table columns, without colons. Salutation and title are separate columns here,
    // while the form shows them under one label, "Anrede/Titel".
    addText("en_GB", ".table.customer_no", "Customer-No.");

    addText("de_DE", ".table.customer_salutation", "Anrede");
    addText("en_GB", ".table.customer_salutation", "Salutation");

    addText("de_DE", ".table.customer_title", "Titel");
    addText("en_GB", ".table.customer_title", "Title");

    addText("de_DE", ".table.customer_last_nm", "Nachname");
    addText("en_GB", ".table.customer_last_nm", "Last name");

    addText("de_DE", ".table.customer_first_nm", "Vorname");
    addText("en_GB", ".table.customer_first_nm", "First name");

    // Reminder columns. Both languages write "EMail" with a capital M, and the text is shown as
    // given.
    addText("de_DE", ".table.customer_reminder_sms", "SMS-Erinnerung");
    addText("en_GB", ".table.customer_reminder_sms", "SMS-Reminder");

    addText("de_DE", ".table.customer_reminder_email", "EMail-Erinnerung");
    addText("en_GB", ".table.customer_reminder_email", "EMail-Reminder");

    // Each phone column has its own "Mobil" header for the SMS flag column. Phones are numbered 1
    // to 3 here rather than named as in the form labels.
    addText("de_DE", ".table.customer_phone1_sms", "Mobil");
    addText("en_GB", ".table.customer_phone1_sms", "Mobil");
    addText("de_DE", ".table.customer_phone1", "Telefon 1");
    addText("en_GB", ".table.customer_phone1", "Phone 1");

    addText("de_DE", ".table.customer_phone2_sms", "Mobil");
    addText("en_GB", ".table.customer_phone2_sms", "Mobil");
    addText("de_DE", ".table.customer_phone2", "Telefon 2");
    addText("en_GB", ".table.customer_phone2", "Phone 2");

    addText("de_DE", ".table.customer_phone3_sms", "Mobil");
    addText("en_GB", ".table.customer_phone3_sms", "Mobil");
    addText("de_DE", ".table.customer_phone3", "Telefon 3");
    addText("en_GB", ".table.customer_phone3", "Phone 3");

    addText("de_DE", ".table.customer_email", "Email-Adresse");
    addText("en_GB", ".table.customer_email", "Email-Address");

    // search
    addText("de_DE", ".search.label", "Suchbegriff:");
    // Prompt text for the search field, with a colon in both languages.
    addText("en_GB", ".search.label", "Search term:");

    // folder saloon
    addText("de_DE", ".label.saloon_no", "Salon-Nr.:");
    // Saloon folder: number and name, each as a label and a column header in both languages.
    addText("en_GB", ".label.saloon_no", "Saloon-No.:");

    addText("de_DE", ".label.saloon_nm", "Name:");
    addText("en_GB", ".label.saloon_nm", "Name:");

    addText("de_DE", ".table.saloon_no", "Salon-Nr.");
    addText("en_GB", ".table.saloon_no", "Saloon-No.");

    addText("de_DE", ".table.saloon_nm", "Name");
    addText("en_GB", ".table.saloon_nm", "Name");

    // folder employee
    addText("de_DE", ".label.employee_no", "Mitarbeiter-Nr.:");
    // Employee folder labels and columns, following the same colon pattern.
    addText("en_GB", ".label.employee_no", "Employee-No.:");

    addText("de_DE", ".label.employee_nm", "Name:");
    addText("en_GB", ".label.employee_nm", "Name:");

    addText("de_DE", ".table.employee_no", "Mitarbeiter-Nr.");
    addText("en_GB", ".table.employee_no", "Employee-No.");

    addText("de_DE", ".table.employee_nm", "Name");
    addText("en_GB", ".table.employee_nm", "Name");

    addText("de_DE", ".label.employee_login_nm", "Mitarbeiter-Login:");
    addText("en_GB", ".label.employee_login_nm", "Employee-Login:");

    addText("de_DE", ".label.employee_login_pwd", "Mitarbeiter-Passwort:");
    addText("en_GB", ".label.employee_login_pwd", "Employee-Password:");

    // German writes "Paßwort" with ß here, while the two labels above write "Passwort". Both
    // spellings occur throughout the class, so a text search for one misses the other.
    addText("de_DE", ".label.employee_saloon_pwd", "CRS-Paßwort:");
    addText("en_GB", ".label.employee_saloon_pwd", "CRS password:");

    // Checkbox fields register an empty label and put their visible text on the ".field." key, so
    // the label column stays blank and the text sits beside the box. The same pair appears for
    // move_resize_orders and no_work_record below and for several item flags.
    addText("de_DE", ".label.manager", "");
    addText("en_GB", ".label.manager", "");
    addText("de_DE", ".field.manager", "Manager-Modus");
    addText("en_GB", ".field.manager", "Manager-Mode");

    addText("de_DE", ".label.move_resize_orders", "");
    addText("en_GB", ".label.move_resize_orders", "");
    addText("de_DE", ".field.move_resize_orders", "Ziehen/Verschieben im Kalender erlaubt");
    addText("en_GB", ".field.move_resize_orders", "Allow resize/move in calendar");

    addText("de_DE", ".label.no_work_record", "");
    addText("en_GB", ".label.no_work_record", "");
    addText("de_DE", ".field.no_work_record", "Kein Stundennachweisbericht");
    addText("en_GB", ".field.no_work_record", "No Work Record Report");

    // employee group / folder employee permission
    addText("de_DE", ".label.employee_id", "Mitarbeiter:");
    // Employee id label and column header, used by the group and permission folders.
    addText("en_GB", ".label.employee_id", "Employee:");

    addText("de_DE", ".table.employee_id", "Mitarbeiter");
    addText("en_GB", ".table.employee_id", "Employee");

    // items
    addText("de_DE", ".label.item_no", "Leistung-Nr.:");
    addText("en_GB", ".label.item_no", "Item-No.:");

    addText("de_DE", ".label.item_nm", "Name:");
    addText("en_GB", ".label.item_nm", "Name:");

    addText("de_DE", ".label.item_online_tooltip", "Online-Beschreibung:");
    addText("en_GB", ".label.item_online_tooltip", "Online-Description:");

    addText("de_DE", ".label.item_group_nm", "Gruppe:");
    addText("en_GB", ".label.item_group_nm", "Group:");

    addText("de_DE", ".label.item_shortcut", "Kurzwahl/Name:");
    addText("en_GB", ".label.item_shortcut", "Shortcut/Name:");

    addText("de_DE", ".label.item_online_nm", "Online-Name:");
    addText("en_GB", ".label.item_online_nm", "Online name:");

    addText("de_DE", ".label.item_online_group_nm", "Online-Gruppe:");
    addText("en_GB", ".label.item_online_group_nm", "Online Group name:");

    // The colour button's text is "Wählen" / "Select". Its German label names the plan colouring,
    // while English just says "Color:".
    addText("de_DE", ".label.item_color", "Einfärbung Plan:");
    addText("en_GB", ".label.item_color", "Color:");

    addText("de_DE", ".field.item_color", "Wählen");
    addText("en_GB", ".field.item_color", "Select");

    // The range 0 to 255 in the label is the 8-bit alpha scale of java.awt.Color, where 0 is fully
    // transparent and 255 fully opaque.
    addText("de_DE", ".label.item_color_alpha", "Transparenz (0-255):");
    addText("en_GB", ".label.item_color_alpha", "Transparency (0-255)");

    // Empty label plus ".field." text again, the checkbox pattern, here for optional service,
    // exclusive service and the parallel rest flag.
    addText("de_DE", ".label.item_optional", "");
    addText("en_GB", ".label.item_optional", "");

    addText("de_DE", ".field.item_optional", "Zusatz-Dienstleistung");
    addText("en_GB", ".field.item_optional", "Optional Service");

    addText("de_DE", ".label.item_exclusive", "");
    addText("en_GB", ".label.item_exclusive", "");

    addText("de_DE", ".label.rest_parallel", "");
    addText("en_GB", ".label.rest_parallel", "");

    // The German checkbox text explains exclusivity as nothing done in parallel, while the English
    // text only names it.
    addText("de_DE", ".field.item_exclusive", "Exklusiv - nichts parallel tun");
    addText("en_GB", ".field.item_exclusive", "Exclusive Service");

    // The follow-up service label has no trailing colon in either language.
    addText("de_DE", ".label.rest_item_no", "Folge-Dienstleistung");
    addText("en_GB", ".label.rest_item_no", "Following service");

    addText("de_DE", ".field.rest_parallel", "zeitgleich ausführen");
    addText("en_GB", ".field.rest_parallel", "execute parallel");

    addText("de_DE", ".label.item_addon", "");
    addText("en_GB", ".label.item_addon", "");

    // German reads "only with another service", where English uses the term "Add-On Service".
    addText("de_DE", ".field.item_addon", "Nur mit anderer Dienstleistung");
    addText("en_GB", ".field.item_addon", "Add-On Service");

    addText("de_DE", ".label.item_personalizable", "");
    addText("en_GB", ".label.item_personalizable", "");

    // The same German and English texts are registered again later under
    // ".field.items_personalizable". That is a distinct key, so both keys must be edited to change
    // the wording.
    addText("de_DE", ".field.item_personalizable", "Geeignete Mitarbeiter online vorschlagen");
    addText("en_GB", ".field.item_personalizable", "Propose adequate employees online");

    // Item table columns. The flag columns below use short forms such as "Opt.", "Exkl." and
    // "Zus.", keeping those boolean columns narrow.
    addText("de_DE", ".table.item_no", "Leistung-Nr.");
    addText("en_GB", ".table.item_no", "Item-No.");

    addText("de_DE", ".table.item_nm", "Name");
    addText("en_GB", ".table.item_nm", "Name");

    addText("de_DE", ".table.item_shortcut", "Kurzwahl");
    addText("en_GB", ".table.item_shortcut", "Shortcut");

    // ".table.item_optional" is registered again further down with the full word "Optional". Which
    // of the two texts shows depends on whether GResources keeps the first or the last value for a
    // key.
    addText("de_DE", ".table.item_optional", "Opt.");
    addText("en_GB", ".table.item_optional", "Opt.");

    addText("de_DE", ".table.item_exclusive", "Exkl.");
    addText("en_GB", ".table.item_exclusive", "Excl.");

    addText("de_DE", ".table.item_addon", "Zus.");
    addText("en_GB", ".table.item_addon", "Addon");

    addText("de_DE", ".table.item_personalizable", "Personalisierbar");
    addText("en_GB", ".table.item_personalizable", "Personalizable");

    // Durations are labelled in minutes in both languages, and the column header repeats the unit.
    addText("de_DE", ".label.duration_millis", "Dauer (min):");
    addText("en_GB", ".label.duration_millis", "Duration (min):");

    addText("de_DE", ".label.rest_duration_millis", "Einwirkzeit (min):");
    addText("en_GB", ".label.rest_duration_millis", "Rest duration (min):");

    addText("de_DE", ".table.duration_millis", "Dauer (min)");
    addText("en_GB", ".table.duration_millis", "Duration (min)");

    // folder user
    addText("de_DE", ".label.user_id", "Benutzer-Id:");
    // User folder: eight fields, from user_id to comment_txt, each with a colon label and a
    // colon-less column header in both languages.
    addText("en_GB", ".label.user_id", "User-Id:");

    addText("de_DE", ".table.user_id", "Benutzer-Id");
    addText("en_GB", ".table.user_id", "User-Id");

    addText("de_DE", ".label.group_id", "Gruppen-Id:");
    addText("en_GB", ".label.group_id", "Group-Id:");

    addText("de_DE", ".table.group_id", "Gruppen-Id");
    addText("en_GB", ".table.group_id", "Group-Id");

    addText("de_DE", ".label.group_nm", "Gruppe:");
    addText("en_GB", ".label.group_nm", "Group:");

    addText("de_DE", ".table.group_nm", "Gruppe");
    addText("en_GB", ".table.group_nm", "Group");

    addText("de_DE", ".label.user_type", "Benutzer-Typ:");
    addText("en_GB", ".label.user_type", "User-Type:");

    addText("de_DE", ".table.user_type", "Benutzer-Typ");
    addText("en_GB", ".table.user_type", "User-Type");

    addText("de_DE", ".label.user_nm", "Name:");
    addText("en_GB", ".label.user_nm", "Name:");

    addText("de_DE", ".table.user_nm", "Name");
    addText("en_GB", ".table.user_nm", "Name");

    addText("de_DE", ".label.login_nm", "Anmelde-Name:");
    addText("en_GB", ".label.login_nm", "Login-Name:");

    addText("de_DE", ".table.login_nm", "Anmelde-Name");
    addText("en_GB", ".table.login_nm", "Login-Name");

    addText("de_DE", ".label.login_pwd", "Paßwort:");
    addText("en_GB", ".label.login_pwd", "Password:");

    addText("de_DE", ".table.login_pwd", "Paßwort");
    addText("en_GB", ".table.login_pwd", "Password");

    addText("de_DE", ".label.comment_txt", "Kommentar:");
    addText("en_GB", ".label.comment_txt", "Comment:");

    addText("de_DE", ".table.comment_txt", "Kommentar");
    addText("en_GB", ".table.comment_txt", "Comment");

    // The saloon table's comment column uses a ".saloon."-qualified key with the same text as the
    // generic ".table.comment_txt" above; the two are separate keys.
    addText("de_DE", ".saloon.table.comment_txt", "Kommentar");
    addText("en_GB", ".saloon.table.comment_txt", "Comment");

    // order
    addText("de_DE", ".label.order_id", "Reservierung-Id:");
    // Order ids: reservation id, position id and ordinal position, each as a label and a column
    // header. "Pos" stays unchanged in English.
    addText("en_GB", ".label.order_id", "Reservation-Id:");

    addText("de_DE", ".table.order_id", "Reservierung-Id");
    addText("en_GB", ".table.order_id", "Reservation-Id");

    addText("de_DE", ".label.order_position_id", "Pos-Id:");
    addText("en_GB", ".label.order_position_id", "Pos-Id:");

    addText("de_DE", ".table.order_position_id", "Pos-Id");
    addText("en_GB", ".table.order_position_id", "Pos-Id");

    addText("de_DE", ".label.ordinal_position", "Pos-Nr.:");
    addText("en_GB", ".label.ordinal_position", "Pos-No.:");

    addText("de_DE", ".table.ordinal_position", "Pos-Nr.");
    addText("en_GB", ".table.ordinal_position", "Pos-No.");

    // The begin time: German says "Beginn", English adds the word date, "Begin date".
    addText("de_DE", ".label.begin_ts", "Beginn:");
    addText("en_GB", ".label.begin_ts", "Begin date:");

    addText("de_DE", ".table.begin_ts", "Beginn");
    addText("en_GB", ".table.begin_ts", "Begin date");

    // Serial order dialog texts: start, end and repeat interval. The German ".interval" keeps a
    // trailing space after "Alle", the English "Every" has none, so the spacing next to it differs
    // between the languages.
    addText("de_DE", ".dstart", "Beginn:");
    addText("en_GB", ".dstart", "Start date:");

    addText("de_DE", ".lend", "Ende:");
    addText("en_GB", ".lend", "End date:");

    addText("de_DE", ".interval", "Alle ");
    addText("en_GB", ".interval", "Every");

    addText("de_DE", ".weeks", "Wochen");
    addText("en_GB", ".weeks", "Weeks");

    // These keys are German words, ".list.Beginn" and ".list.Hinweis". A key is the same string in
    // every locale, so the English entries reuse the German key names.
    addText("de_DE", ".list.Beginn", "Beginn");
    addText("en_GB", ".list.Beginn", "Date");

    addText("de_DE", ".list.Hinweis", "Hinweis");
    addText("en_GB", ".list.Hinweis", "Hint");

    // Button text for creating the serial dates.
    addText("de_DE", ".create", "Termine erzeugen");
    addText("en_GB", ".create", "Create dates");

    // folder permission
    addText("de_DE", ".label.permission_no", "Berechtigung:");
    addText("en_GB", ".label.permission_no", "Permission:");

    addText("de_DE", ".table.permission_no", "Berechtigung");
    addText("en_GB", ".table.permission_no", "Permission");

    // folder rule
    addText("de_DE", ".label.rule_id", "Rollen-Id:");
    // Rule id, validity range and rule type; German calls a rule "Rolle" in each of these labels.
    addText("en_GB", ".label.rule_id", "Rule-Id:");

    addText("de_DE", ".table.rule_id", "Rollen-Id");
    addText("en_GB", ".table.rule_id", "Rule-Id");

    addText("de_DE", ".label.valid_from_ts", "Gültig von:");
    addText("en_GB", ".label.valid_from_ts", "Valid from:");

    addText("de_DE", ".table.valid_from_ts", "Gültig von");
    addText("en_GB", ".table.valid_from_ts", "Valid from");

    addText("de_DE", ".label.valid_to_ts", "Gültig bis:");
    addText("en_GB", ".label.valid_to_ts", "Valid to:");

    addText("de_DE", ".table.valid_to_ts", "Gültig bis");
    addText("en_GB", ".table.valid_to_ts", "Valid to");

    addText("de_DE", ".label.rule_type", "Rollen-Typ:");
    addText("en_GB", ".label.rule_type", "Rule-Type:");

    addText("de_DE", ".table.rule_type", "Rollen-Typ");
    addText("en_GB", ".table.rule_type", "Rule-Type");

    // Weekday pattern label. The individual day names are registered under
    // ".field.weekday_pattern.0" to ".6" further down.
    addText("de_DE", ".label.weekday_pattern", "Wochentage:");
    addText("en_GB", ".label.weekday_pattern", "Weekday pattern:");

    addText("de_DE", ".table.weekday_pattern", "Wochentage");
    addText("en_GB", ".table.weekday_pattern", "Weekday pattern");

    // The time format hh:mm:ss is written into the labels; the column headers drop it.
    addText("de_DE", ".label.from_hh_mm_ss", "von (hh:mm:ss):");
    addText("en_GB", ".label.from_hh_mm_ss", "from (hh:mm:ss):");

    addText("de_DE", ".table.from_hh_mm_ss", "von");
    addText("en_GB", ".table.from_hh_mm_ss", "from");

    addText("de_DE", ".label.to_hh_mm_ss", "bis (hh:mm:ss):");
    addText("en_GB", ".label.to_hh_mm_ss", "to (hh:mm:ss):");

    addText("de_DE", ".table.to_hh_mm_ss", "bis");
    addText("en_GB", ".table.to_hh_mm_ss", "to");

    // folder computer
    addText("de_DE", ".label.computer_nm", "Computer:");
    // Telephony (CTI) settings: type, host and port, each as a label and a column header; "CTI"
    // reads the same in both languages.
    addText("en_GB", ".label.computer_nm", "Computer:");

    addText("de_DE", ".table.computer_nm", "Computer");
    addText("en_GB", ".table.computer_nm", "Computer");

    addText("de_DE", ".label.cti_type", "CTI-Typ:");
    addText("en_GB", ".label.cti_type", "CTI-Type:");

    addText("de_DE", ".table.cti_type", "CTI-Typ");
    addText("en_GB", ".table.cti_type", "CTI-Type");

    addText("de_DE", ".label.cti_host", "CTI-Host:");
    addText("en_GB", ".label.cti_host", "CTI-Host:");

    addText("de_DE", ".table.cti_host", "CTI-Host");
    addText("en_GB", ".table.cti_host", "CTI-Host");

    addText("de_DE", ".label.cti_port", "CTI-Port:");
    addText("en_GB", ".label.cti_port", "CTI-Port:");

    addText("de_DE", ".table.cti_port", "CTI-Port");
    addText("en_GB", ".table.cti_port", "CTI-Port");

    // CTI login name and password, label and column in both languages; German uses "Anmelde-" for
    // the login prefix.
    addText("de_DE", ".label.cti_login_nm", "Anmelde-Name:");
    addText("en_GB", ".label.cti_login_nm", "Login-Name:");

    addText("de_DE", ".table.cti_login_nm", "Anmelde-Name");
    addText("en_GB", ".table.cti_login_nm", "Login Name");

    addText("de_DE", ".label.cti_login_pwd", "Anmelde-Paßwort:");
    addText("en_GB", ".label.cti_login_pwd", "Login-Password:");

    addText("de_DE", ".table.cti_login_pwd", "Anmelde-Paßwort");
    addText("en_GB", ".table.cti_login_pwd", "Login Password");

    // Journal URL and its own login name and password, again a label plus a column per field.
    addText("de_DE", ".label.cti_journal_url", "Journal URL:");
    addText("en_GB", ".label.cti_journal_url", "Journal URL:");

    addText("de_DE", ".table.cti_journal_url", "Journal URL");
    addText("en_GB", ".table.cti_journal_url", "Journal URL");

    addText("de_DE", ".label.cti_journal_login_nm", "Journal-Anmelde-Name:");
    addText("en_GB", ".label.cti_journal_login_nm", "Journal-Login-Name:");

    addText("de_DE", ".table.cti_journal_login_nm", "Journal-Anmelde-Name");
    addText("en_GB", ".table.cti_journal_login_nm", "Journal-Login Name");

    addText("de_DE", ".label.cti_journal_login_pwd", "Journal-Anmelde-Paßwort:");
    addText("en_GB", ".label.cti_journal_login_pwd", "Journal-Login-Password:");

    addText("de_DE", ".table.cti_journal_login_pwd", "Journal-Anmelde-Paßwort");
    addText("en_GB", ".table.cti_journal_login_pwd", "Journal-Login Password");

    // weekday pattern
    addText("de_DE", ".field.weekday_pattern.lfrom", "Von:");
    // Texts for the weekday pattern editor: from, to and a target utilisation per day.
    addText("en_GB", ".field.weekday_pattern.lfrom", "From:");

    addText("de_DE", ".field.weekday_pattern.lto", "Bis:");
    addText("en_GB", ".field.weekday_pattern.lto", "To:");

    // The tooltip for the target percentage is registered for German only. English gets the text
    // "Tar%.:" with no tooltip from this class.
    addText("de_DE", ".field.weekday_pattern.lutil", "Ziel%.:");
    addText("en_GB", ".field.weekday_pattern.lutil", "Tar%.:");
    addToolTipText("de_DE", ".field.weekday_pattern.lutil", "Zielauslastung für den Mitarbeiter in %");

    // Seven school entries, suffixes 0 to 6 like the day names below, each an empty string in both
    // languages, so whatever shows them displays no text.
    addText("de_DE", ".field.weekday_pattern.school.0", "");
    addText("en_GB", ".field.weekday_pattern.school.0", "");

    addText("de_DE", ".field.weekday_pattern.school.1", "");
    addText("en_GB", ".field.weekday_pattern.school.1", "");

    addText("de_DE", ".field.weekday_pattern.school.2", "");
    addText("en_GB", ".field.weekday_pattern.school.2", "");

    addText("de_DE", ".field.weekday_pattern.school.3", "");
    addText("en_GB", ".field.weekday_pattern.school.3", "");

    addText("de_DE", ".field.weekday_pattern.school.4", "");
    addText("en_GB", ".field.weekday_pattern.school.4", "");

    addText("de_DE", ".field.weekday_pattern.school.5", "");
    addText("en_GB", ".field.weekday_pattern.school.5", "");

    addText("de_DE", ".field.weekday_pattern.school.6", "");
    addText("en_GB", ".field.weekday_pattern.school.6", "");

    // Row caption for the school entries, with a colon in both languages.
    addText("de_DE", ".field.weekday_pattern.lschool", "Schule:");
    addText("en_GB", ".field.weekday_pattern.lschool", "School:");

    // Day names are indexed from 0 for Sunday to 6 for Saturday. Code that builds these keys must
    // use that zero-based, Sunday-first numbering; Monday, for example, is
    // ".field.weekday_pattern.1".
    addText("de_DE", ".field.weekday_pattern.0", "Sonntag");
    addText("en_GB", ".field.weekday_pattern.0", "Sunday");

    addText("de_DE", ".field.weekday_pattern.1", "Montag");
    addText("en_GB", ".field.weekday_pattern.1", "Monday");

    addText("de_DE", ".field.weekday_pattern.2", "Dienstag");
    addText("en_GB", ".field.weekday_pattern.2", "Tuesday");

    addText("de_DE", ".field.weekday_pattern.3", "Mittwoch");
    addText("en_GB", ".field.weekday_pattern.3", "Wednesday");

    addText("de_DE", ".field.weekday_pattern.4", "Donnerstag");
    addText("en_GB", ".field.weekday_pattern.4", "Thursday");

    addText("de_DE", ".field.weekday_pattern.5", "Freitag");
    addText("en_GB", ".field.weekday_pattern.5", "Friday");

    addText("de_DE", ".field.weekday_pattern.6", "Samstag");
    addText("en_GB", ".field.weekday_pattern.6", "Saturday");

    // The today button's text and tooltip are under ".sel_date.today", while its font is under
    // "main.sel_date.today". The dotted key and the "main."-prefixed key are separate, so each
    // kind of value must be set under the key its reader uses.
    addText("de_DE", ".sel_date.today", "Heute");
    addText("en_GB", ".sel_date.today", "Today");
    addToolTipText("de_DE", ".sel_date.today", "heutiges Datum einstellen");
    addToolTipText("en_GB", ".sel_date.today", "set today's date");
    addFont("de_DE", "main.sel_date.today", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "main.sel_date.today", new Font("Helvetica", Font.PLAIN, 14));

    // Date selector fonts: 14 point bold for the date, 16 point bold for the week and 14 point
    // plain for the weekday, all in both locales.
    addFont("de_DE", "main.sel_date", new Font("Helvetica", Font.BOLD, 14));
    addFont("en_GB", "main.sel_date", new Font("Helvetica", Font.BOLD, 14));

    addFont("de_DE", "main.sel_date.week", new Font("Helvetica", Font.BOLD, 16));
    addFont("en_GB", "main.sel_date.week", new Font("Helvetica", Font.BOLD, 16));

    addFont("de_DE", "main.sel_date.weekday", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "main.sel_date.weekday", new Font("Helvetica", Font.PLAIN, 14));

    // The calendar button gets a tooltip and an icon but no text.
    addToolTipText("de_DE", ".sel_date.calendar", "Kalender öffnen");
    addToolTipText("en_GB", ".sel_date.calendar", "Open Calendar");
    // super.addIcon calls the GResources version directly. This class defines no addIcon of its
    // own, so it behaves the same as the plain addIcon calls above. The file is read once per
    // locale, two reads of the same image.
    super.addIcon("de_DE", ".sel_date.calendar", new ImageIcon(loadImage("def2/icon-calendar.png")));
    super.addIcon("en_GB", ".sel_date.calendar", new ImageIcon(loadImage("def2/icon-calendar.png")));

    // Week navigation: plusweek and minusweek use icon-last and icon-latest, while the single-step
    // plus and minus use icon-next and icon-prev. Swapping a direction means swapping file names
    // here in both locales.
    super.addIcon("de_DE", ".sel_date.plusweek", new ImageIcon(loadImage("def2/icon-last.png")));
    super.addIcon("en_GB", ".sel_date.plusweek", new ImageIcon(loadImage("def2/icon-last.png")));

    super.addIcon("de_DE", ".sel_date.minusweek", new ImageIcon(loadImage("def2/icon-latest.png")));
    super.addIcon("en_GB", ".sel_date.minusweek", new ImageIcon(loadImage("def2/icon-latest.png")));

    super.addIcon("de_DE", ".sel_date.minus", new ImageIcon(loadImage("def2/icon-prev.png")));
    super.addIcon("en_GB", ".sel_date.minus", new ImageIcon(loadImage("def2/icon-prev.png")));

    super.addIcon("de_DE", ".sel_date.plus", new ImageIcon(loadImage("def2/icon-next.png")));
    super.addIcon("en_GB", ".sel_date.plus", new ImageIcon(loadImage("def2/icon-next.png")));

    // Online settings button text and window title. German uses the same words for both, English
    // adds a hyphen in the title.
    addText("de_DE", ".online_options", "Online-Einstellungen");
    addText("en_GB", ".online_options", "Online settings");
    addText("de_DE", "vf_online_option.title", "Online-Einstellungen");
    addText("en_GB", "vf_online_option.title", "Online-Settings");

    // neue Bestellung
    addToolTipText("de_DE", "main.order", "Neuen Termin vereinbaren");
    // The new-reservation button shows "Termin" / "Date" with a longer tooltip and a 14 point
    // plain font in both locales.
    addToolTipText("en_GB", "main.order", "Create new reservation");
    addText("de_DE", "main.order", "Termin");
    addText("en_GB", "main.order", "Date");
    addFont("de_DE", "main.order", new Font("Helvetica", Font.PLAIN, 14));
    addFont("en_GB", "main.order", new Font("Helvetica", Font.PLAIN, 14));

    // Undo button: text, tooltip and icon in both locales. The icon file name contains an umlaut,
    // so the same source encoding rule applies as for the title icon.
    addToolTipText("de_DE", ".undo", "Löschung/Nicht erschienen rückgängig machen");
    addToolTipText("en_GB", ".undo", "Undo deletions or absences");
    addText("de_DE", ".undo", "Zurück");
    addText("en_GB", ".undo", "Undo");
    super.addIcon("de_DE", ".undo", new ImageIcon(loadImage("def2/mülleimer_32x32.png")));
    super.addIcon("en_GB", ".undo", new ImageIcon(loadImage("def2/mülleimer_32x32.png")));

    // The search button's text is a single "?" in both languages, with an icon; the meaning is
    // carried by the tooltip.
    addText("de_DE", ".search", "?");
    addText("en_GB", ".search", "?");
    addToolTipText("de_DE", ".search", "Termine des gewählten Kunden anzeigen");
    addToolTipText("en_GB", ".search", "Show reservations of selected customer");
    super.addIcon("de_DE", ".search", new ImageIcon(loadImage("def2/icon-find.png")));
    super.addIcon("en_GB", ".search", new ImageIcon(loadImage("def2/icon-find.png")));

    // The customer buttons use abbreviations that differ by language, "NK" / "NC" for a new
    // customer and "K" / "C" for editing one, each with an icon and a full tooltip.
    addText("de_DE", ".new_customer", "NK");
    addText("en_GB", ".new_customer", "NC");
    addToolTipText("de_DE", ".new_customer", "Neuen Kunden anlegen");
    addToolTipText("en_GB", ".new_customer", "add Customer Record");
    super.addIcon("de_DE", ".new_customer", new ImageIcon(loadImage("def2/icon-new-customer.png")));
    super.addIcon("en_GB", ".new_customer", new ImageIcon(loadImage("def2/icon-new-customer.png")));

    addText("de_DE", ".edit_customer", "K");
    addText("en_GB", ".edit_customer", "C");
    addToolTipText("de_DE", ".edit_customer", "Kundendaten bearbeiten");
    addToolTipText("en_GB", ".edit_customer", "Edit Customer Record");
    super.addIcon("de_DE", ".edit_customer", new ImageIcon(loadImage("def2/icon-customer.png")));
    super.addIcon("en_GB", ".edit_customer", new ImageIcon(loadImage("def2/icon-customer.png")));

    // Window titles for the undo view, the customer editor, the serial order and the customer
    // list. The ".title.new" and ".title.edit" suffixes give the customer editor two distinct
    // titles.
    addText("de_DE", "vf_undo.title.view", "Löschung/Nicht erschienen rückgängig");
    addText("en_GB", "vf_undo.title.view", "Undo deletions");

    addText("de_DE", "ef_customer.title.new", "Neuen Kunden erfassen");
    addText("en_GB", "ef_customer.title.new", "Create new customer record");

    addText("de_DE", "ef_customer.title.edit", "Kundendaten bearbeiten");
    addText("en_GB", "ef_customer.title.edit", "Edit customer record");

    addText("de_DE", "serial_order.title", "Serientermin eintragen");
    addText("en_GB", "serial_order.title", "Create serial order");

    addText("de_DE", "vf_customers.title", "Kundendaten");
    addText("en_GB", "vf_customers.title", "Customer records");

    // Titles for the service time, manager password and saloon password dialogs.
    addText("de_DE", "service_time.title", "Anwesenheitszeit korrigieren");
    addText("en_GB", "service_time.title", "Modify service time");

    addText("de_DE", "manager_password.title", "Management-Funtionen freischalten");
    addText("en_GB", "manager_password.title", "Grant management permissions");

    addText("de_DE", "set_manager_password.title", "Manager-Password setzen");
    addText("en_GB", "set_manager_password.title", "Set manager password");

    addText("de_DE", "set_saloon_password.title", "Salon-Password setzen");
    addText("en_GB", "set_saloon_password.title", "Set saloon password");

    // Text that starts with <html> is rendered as HTML by Swing components. "&amp;" is needed so
    // that a literal & shows in the allowed character list, and <br> and <b> are markup, not text.
    addText("de_DE", ".pwd_text",
        "<html>Das Passwort muss mindenstens 8 Zeichen lang sein, mindestens einen Buchstaben, eine Ziffer und ein Sonderzeichen enthalten.<br>" + "<b>A-Z a-z 0-9 ,;.:#+*?=)(/&amp;%$§!</b><html>");
    addText("en_GB", ".pwd_text",
        "<html>The password must be 8 at least characters in length and contain at least one letter, one digit and one special character.<br>"
            + "<b>-Z a-z 0-9 ,;.:#+*?=)(/&amp;%$§!</b><html>");

    addText("de_DE", ".ok", "Ok");
    addText("en_GB", ".ok", "Ok");

    // Password and confirmation labels for the password dialogs.
    addText("de_DE", ".pwd.label", "Passwort:");
    addText("en_GB", ".pwd.label", "Password:");

    addText("de_DE", ".pwd2.label", "Passwort bestätigen:");
    addText("en_GB", ".pwd2.label", "Confirm password:");

    // Tooltips for the customer comment, the reservation comment and the employee sign field. The
    // ".edited" pair is added twice with identical texts, so the result is the same whether a
    // repeated key replaces or keeps the earlier value.
    addToolTipText("de_DE", ".customer_comment", "Kommentar zum Kunden");
    addToolTipText("en_GB", ".customer_comment", "Customer comment");
    addToolTipText("de_DE", ".comment", "Kommentar zu diesem Termin");
    addToolTipText("en_GB", ".comment", "Reservation comment");
    addToolTipText("de_DE", ".edited", "Mitarbeiter-Nummer oder -Kürzel");
    addToolTipText("en_GB", ".edited", "Employee-number or -code");
    addToolTipText("de_DE", ".edited", "Mitarbeiter-Nummer oder -Kürzel");
    addToolTipText("en_GB", ".edited", "Employee-number or -code");

    // Short field label "MA:" / "EE:". The same short forms, without the colon, are used again for
    // ".employee" below.
    addText("de_DE", ".ledited", "MA:");
    addText("en_GB", ".ledited", "EE:");

    addText("de_DE", ".start", "Beginn");
    addText("en_GB", ".start", "Start");

    addText("de_DE", ".suggestions", "Termine");
    addText("en_GB", ".suggestions", "Dates");

    addText("de_DE", ".employee", "MA");
    addText("en_GB", ".employee", "EE");
    // ".services" is "DL" in German and "Service" in English; the German "DL" also appears as the
    // text of ".menu-package".
    addText("de_DE", ".services", "DL");
    addText("en_GB", ".services", "Service");

    // Reminder toggles: the texts name only the channel, while the tooltips describe sending the
    // reminder.
    addText("de_DE", ".reminder_sms", "SMS");
    addText("en_GB", ".reminder_sms", "SMS");
    addToolTipText("de_DE", ".reminder_sms", "Terminerinnerung per SMS versenden");
    addToolTipText("en_GB", ".reminder_sms", "send SMS reminder");

    addText("de_DE", ".reminder_email", "Email");
    addText("en_GB", ".reminder_email", "Email");
    addToolTipText("de_DE", ".reminder_email", "Terminerinnerung per Email versenden");
    addToolTipText("en_GB", ".reminder_email", "send Email reminder");

    // Order editor menu buttons: package, new, extra items and two edit entries. ".edit-order"
    // shows "Neu" / "New" with a tooltip about a new reservation; it is a different key from the
    // generic ".new" button.
    addText("de_DE", ".menu-package", "DL");
    addText("en_GB", ".menu-package", "Items");
    addToolTipText("de_DE", ".menu-package", "Dienstleistungen auswählen");
    addToolTipText("en_GB", ".menu-package", "Add a service package or single items");
    addText("de_DE", ".edit-order", "Neu");
    addText("en_GB", ".edit-order", "New");
    addToolTipText("de_DE", ".edit-order", "Termin neu festlegen");
    addToolTipText("en_GB", ".edit-order", "Create new reservation");
    addText("de_DE", ".menu-options", "Zusatz-DL");
    addText("en_GB", ".menu-options", "Extra items");
    addToolTipText("de_DE", ".menu-options", "Zusatz-Dienstleistungen hinzufügen");
    addToolTipText("en_GB", ".menu-options", "Add extra items");
    addText("de_DE", ".menu_order_edit_time", "Datum/Uhrzeit ändern");
    addText("en_GB", ".menu_order_edit_time", "Modify date or time");
    addText("de_DE", ".menu_order_edit_add", "DL hinzufügen/Notiz bearbeiten");
    addText("en_GB", ".menu_order_edit_add", "Add item/Edit remarks");

    // Labels for the customer message sender, the time zone and the message subject.
    addText("de_DE", ".label.customer_msg_from", "Kundennachricht von:");
    addText("en_GB", ".label.customer_msg_from", "Customer Message from:");

    addText("de_DE", ".label.time_zone_cd", "Zeitzone:");
    addText("en_GB", ".label.time_zone_cd", "Time zone:");

    addText("de_DE", ".label.customer_msg_subject", "Kundennachricht Betreff:");
    addText("en_GB", ".label.customer_msg_subject", "Customer Message Subject:");

    // Context menu entries for a reservation. The "7 days" in ".menu_order_duplicate" is only
    // stated in the text; nothing here sets that interval.
    addText("de_DE", ".menu_order_new", "Neuen Termin vereinbaren");
    addText("en_GB", ".menu_order_new", "New reservation for this customer");
    addText("de_DE", ".menu_order_confirm", "E-Mail-Bestätigung versenden");
    addText("en_GB", ".menu_order_confirm", "send order confirmation e-mail");
    addText("de_DE", ".menu_order_duplicate", "Gleicher Termin in 7 Tagen");
    addText("en_GB", ".menu_order_duplicate", "Same reservation in 7 days");
    addText("de_DE", ".menu_order_make_serial", "Serientermin eintragen");
    addText("en_GB", ".menu_order_make_serial", "Create serial order");
    addText("de_DE", ".menu_order_delete_serial", "Alle offenen Termine der Serie löschen");
    addText("en_GB", ".menu_order_delete_serial", "Delete all open serial orders");
    addText("de_DE", ".menu_edit_customer", "Kundendaten bearbeiten");
    addText("en_GB", ".menu_edit_customer", "Edit customer record");

    // Status entries come in set and unset pairs for the done and canceled states; English writes
    // the state names in capitals, DONE and CANCELED.
    addText("de_DE", ".menu_order_delete", "Löschen");
    addText("en_GB", ".menu_order_delete", "Delete");
    addText("de_DE", ".menu_order_done", "auf 'Erschienen' setzen");
    addText("en_GB", ".menu_order_done", "set DONE");
    addText("de_DE", ".menu_order_not_done", "'Erschienen' zurücksetzen");
    addText("en_GB", ".menu_order_not_done", "unset DONE state");
    addText("de_DE", ".menu_order_canceled", "auf 'Nicht erschienen' setzen");
    addText("en_GB", ".menu_order_canceled", "set CANCELED");
    addText("de_DE", ".menu_order_not_canceled", "'Nicht erschienen' zurücksetzen");
    addText("en_GB", ".menu_order_not_canceled", "unset CANCELED state");

    // Submenu captions for confirmation, reservation and customer.
    addText("de_DE", ".submenu_confirm", "Bestätigung");
    addText("en_GB", ".submenu_confirm", "Confirmation");
    addText("de_DE", ".submenu_order", "Termin");
    addText("en_GB", ".submenu_order", "Reservation");
    addText("de_DE", ".submenu_customer", "Kunden");
    addText("en_GB", ".submenu_customer", "Customer");

    addText("de_DE", ".menu_pause", "Pause");
    addText("en_GB", ".menu_pause", "Pause");

    // Service and out-of-service entries, and a "Minutes" caption for the pause lengths.
    addText("de_DE", ".menu_service", "Anwesenheit");
    addText("en_GB", ".menu_service", "Service");
    addText("de_DE", ".menu_out_of_service", "Abwesenheit");
    addText("en_GB", ".menu_out_of_service", "Out of Service");
    addText("de_DE", ".menu_minutes", "Minuten");
    addText("en_GB", ".menu_minutes", "Minutes");
    // Pause lengths of 10, 30, 50 and 60 minutes. The number is written both in the key and in the
    // text, so adding a length takes a new key and text in both languages.
    addText("de_DE", ".menu_pause10", "10 Minuten");
    addText("en_GB", ".menu_pause10", "10 Minutes");
    addText("de_DE", ".menu_pause30", "30 Minuten");
    addText("en_GB", ".menu_pause30", "30 Minutes");
    addText("de_DE", ".menu_pause50", "50 Minuten");
    addText("en_GB", ".menu_pause50", "50 Minutes");
    addText("de_DE", ".menu_pause60", "60 Minuten");
    addText("en_GB", ".menu_pause60", "60 Minutes");

    addText("de_DE", ".menu_pause_edit", "Ändern");
    addText("en_GB", ".menu_pause_edit", "Modify");
    addText("de_DE", ".menu_pause_neu", "Neu");
    addText("en_GB", ".menu_pause_new", "New");
    addText("de_DE", ".menu_pause_delete", "Löschen");
    addText("en_GB", ".menu_pause_delete", "Delete");

    // Time entry actions: enter or modify, and delete.
    addText("de_DE", ".menu_time_edit", "Eintragen/Ändern");
    addText("en_GB", ".menu_time_edit", "Modify");
    addText("de_DE", ".menu_time_delete", "Löschen");
    addText("en_GB", ".menu_time_delete", "Delete");

    // Section captions. "vf_saloons.employees" is the only one in this group with a form prefix,
    // and ".items" reads "Main items" in English.
    addText("de_DE", ".packages", "Pakete");
    addText("en_GB", ".packages", "Packages");
    addText("de_DE", "vf_saloons.employees", "Mitarbeiter im Kalender");
    addText("en_GB", "vf_saloons.employees", "Employees in calendar");
    addText("de_DE", ".items", "Leistungen");
    addText("en_GB", ".items", "Main items");
    addText("de_DE", ".item_employee_type_groups", "Fachgruppen");
    addText("en_GB", ".item_employee_type_groups", "Business groups");

    // Confirmation for closing an input window with unsaved input. The title is plain text and
    // only the body is HTML, so only the body can use line breaks and bold.
    addText("de_DE", ".close_without_saving.title", "Eingabemaske schließen");
    addText("en_GB", ".close_without_saving.title", "Close input window");
    addText("de_DE", ".close_without_saving.text",
        "<html><span style=\"font-size=12\">Sie haben Ihre Eingaben nicht gespeichert.<br><b>Eingaben verwerfen und Eingabemaske schließen?</b></span></html>");
    addText("en_GB", ".close_without_saving.text",
        "<html><span style=\"font-size=12\">You have not committed your inputs.<br><b>Discard inputs and close window anyway?</b></span></html>");

    // Confirmation for the done state. The English title is the German phrase "Aktion bestätigen",
    // as in the other confirmations below.
    addText("de_DE", ".done_order.title", "Aktion bestätigen");
    addText("en_GB", ".done_order.title", "Aktion bestätigen");
    addText("de_DE", ".done_order.text",
        "<html><span style=\"font-size=12\"><b>Termin auf 'Erledigt' setzen?</b></span></html>");
    addText("en_GB", ".done_order.text",
        "<html><span style=\"font-size=12\"><b>Set 'done' state?</b></span></html>");

    // Confirmation for the canceled state. The German body also asks for an employee id and a
    // reason; the English body asks only the question.
    addText("de_DE", ".canceled_order.title", "Aktion bestätigen");
    addText("en_GB", ".canceled_order.title", "Aktion bestätigen");
    addText("de_DE", ".canceled_order.text",
        "<html><span style=\"font-size=12\"><b>Termin auf 'Nicht erschienen' setzen?<br>Geben Sie bitte Ihre Mitarbeiterkennung und einen Grund ein:</b></span></html>");
    addText("en_GB", ".canceled_order.text",
        "<html><span style=\"font-size=12\"><b>Set 'canceled' state?</b></span></html>");

    // Delete confirmation. As with cancellation, only the German body asks for an employee id and
    // the reason for deleting.
    addText("de_DE", ".delete_order.title", "Aktion bestätigen");
    addText("en_GB", ".delete_order.title", "Aktion bestätigen");
    addText("de_DE", ".delete_order.text",
        "<html><span style=\"font-size=12\"><b>Termin löschen?<br>Geben Sie bitte Ihre Mitarbeiterkennung und den Grund der Löschung ein:</b></span></html>");
    addText("en_GB", ".delete_order.text",
        "<html><span style=\"font-size=12\"><b>Delete reservation?</b></span></html>");

    // Captions for absences, the merge log and base data.
    addText("de_DE", ".absent", "Nicht erschienen");
    addText("en_GB", ".absent", "Absence");

    addText("de_DE", ".log", "Zusammenführung");
    addText("en_GB", ".log", "Merge results");

    addText("de_DE", ".basedata", "Stammdaten");
    addText("en_GB", ".basedata", "Base data");

    // Warning for booking a customer whose record carries the absent flag; the flag's own checkbox
    // text is ".field.customer_absent" just below.
    addText("de_DE", ".customer_absent.title", "Aktion bestätigen");
    addText("en_GB", ".customer_absent.title", "Aktion bestätigen");
    addText("de_DE", ".customer_absent.text",
        "<html><span style=\"font-size=12\"><b>Kundendatensatz enthält einen Sperrvermerk<br>Termin trotzdem erfassen?</b></span></html>");
    addText("en_GB", ".customer_absent.text",
        "<html><span style=\"font-size=12\"><b>Customer record contains absent flag.<br>Continue anyway?</b></span></html>");

    addText("de_DE", ".field.customer_absent", "Sperrvermerk");
    addText("en_GB", ".field.customer_absent", "Absent notice");

    // Absence list columns. The keys are qualified with ".absent." and so stand apart from generic
    // ".table." headers for the same field names.
    addText("de_DE", ".absent.table.begin_ts", "Termin am");
    addText("en_GB", ".absent.table.begin_ts", "Reservation date");

    // Merge log columns: the time of the merge and its remarks.
    addText("de_DE", ".log.table.log_ts", "Zusammenführung am");
    addText("en_GB", ".log.table.log_ts", "Merge at");

    addText("de_DE", ".log.table.log_body", "Hinweise");
    addText("en_GB", ".log.table.log_body", "Remarks");

    addText("de_DE", ".absent.table.customer_salutation", "Anrede");
    addText("en_GB", ".absent.table.customer_salutation", "Salutation");

    addText("de_DE", ".absent.table.customer_title", "Titel");
    addText("en_GB", ".absent.table.customer_title", "Title");

    addText("de_DE", ".absent.table.customer_first_nm", "Vorname");
    addText("en_GB", ".absent.table.customer_first_nm", "First name");

    addText("de_DE", ".absent.table.customer_last_nm", "Nachname");
    addText("en_GB", ".absent.table.customer_last_nm", "Last name");

    addText("de_DE", ".absent.table.order_deleted", "Gelöscht");
    addText("en_GB", ".absent.table.order_deleted", "Deleted");

    addText("de_DE", ".absent.table.reason", "Grund");
    addText("en_GB", ".absent.table.reason", "Reason");

    // Delete and undo in the absence list use 'L' (76) in German and 'D' (68) in English, both for
    // ".absent.delete" and ".absent.undo".
    addText("de_DE", ".absent.delete", "Löschen");
    addMnemonic("de_DE", ".absent.delete", new Integer('L'));
    addText("en_GB", ".absent.delete", "Delete");
    addMnemonic("en_GB", ".absent.delete", new Integer('D'));

    addText("de_DE", ".absent.undo", "Löschung rückgängig machen");
    addMnemonic("de_DE", ".absent.undo", new Integer('L'));
    addText("en_GB", ".absent.undo", "Undo deletion");
    addMnemonic("en_GB", ".absent.undo", new Integer('D'));

    // Service time dialog texts. The HH:mm pattern is written into the labels of both languages.
    addText("de_DE", "service_time.mabsent", "Mitarbeiter ist den ganzen Tag abwesend");
    addText("en_GB", "service_time.mabsent", "Employee absent");
    addText("de_DE", "service_time.from", "Von (HH:mm):");
    addText("en_GB", "service_time.from", "From HH:mm");
    addText("de_DE", "service_time.to", "Bis (HH:mm):");
    addText("en_GB", "service_time.to", "To HH:mm");

    // Manager toggle: short "Mgr" text, tooltip and icon in both locales.
    addToolTipText("de_DE", ".manager", "Management-Funktionen freischalten oder aufheben");
    addToolTipText("en_GB", ".manager", "Grant or revoke management permissions");
    addText("de_DE", ".manager", "Mgr");
    addText("en_GB", ".manager", "Mgr");

    // The language button icon is the flag file of another country than the locale's own: German
    // shows flags/us.png, English flags/de.png. These are separate reads from the flags loaded for
    // addLanguage at the start.
    super.addIcon("de_DE", ".language", new ImageIcon(loadImage("flags/us.png")));
    super.addIcon("en_GB", ".language", new ImageIcon(loadImage("flags/de.png")));

    super.addIcon("de_DE", ".manager", new ImageIcon(loadImage("def2/icon-config.png")));
    super.addIcon("en_GB", ".manager", new ImageIcon(loadImage("def2/icon-config.png")));

    // The move toggle's text "<>" does not start with <html>, so Swing shows the two characters
    // literally.
    addToolTipText("de_DE", ".move", "Verschieben und Dauer ändern im Kalender ein-/ausschalten");
    addToolTipText("en_GB", ".move", "Toggle move and resize calendar functions.");
    addText("de_DE", ".move", "<>");
    addText("en_GB", ".move", "<>");
    super.addIcon("de_DE", ".move", new ImageIcon(loadImage("def2/icon-lock-position.png")));
    super.addIcon("en_GB", ".move", new ImageIcon(loadImage("def2/icon-lock-position.png")));

    // Tooltip for the customer lookup field. It tells the user that pressing Enter starts the
    // search.
    addToolTipText("de_DE", ".customer",
        "Bestandteil des Kundennamens oder einer Telefonnummer eingeben, Suchen mit der Eingabetaste");
    addToolTipText("en_GB", ".customer",
        "Lookup customer by name or phone number, press enter to start search");
    // Customer selection button: text and tooltip in both languages.
    addToolTipText("de_DE", ".customers", "Kunden auswählen");
    addToolTipText("en_GB", ".customers", "Select customer");
    addText("de_DE", ".customers", "Kunden");
    addText("en_GB", ".customers", "Customers");

    // Caption for creating a PDF.
    addText("de_DE", ".pdf-backup", "PDF erstellen");
    addText("en_GB", ".pdf-backup", "create PDF");

    // Administration captions; "System" is the same in both languages.
    addText("de_DE", ".employees", "Mitarbeiter");
    addText("en_GB", ".employees", "Employees");
    addText("de_DE", ".saloons", "Salons");
    addText("en_GB", ".saloons", "Saloons");
    addText("de_DE", ".employees.saloons", "Salon-Zuordnungen");
    addText("en_GB", ".employees.saloons", "Saloon-Assignments");
    addText("de_DE", ".system", "System");
    addText("en_GB", ".system", "System");

    // Menu entries for setting the manager and saloon passwords.
    addText("de_DE", ".manager_pwd", "Manager-Passwort");
    addText("en_GB", ".manager_pwd", "Manager-Password");
    addText("de_DE", ".saloon_pwd", "Salon-Passwort");
    addText("en_GB", ".saloon_pwd", "Saloon-Password");

    // Row delete confirmation: a plain title and an HTML body with the question in bold.
    addText("de_DE", ".delete_row.title", "Gewählte Zeile löschen");
    addText("en_GB", ".delete_row.title", "Delete selected row");
    addText("de_DE", ".delete_row.text",
        "<html><span style=\"font-size=12\">Gewählte Zeile löschen - <b>sind sie sicher?</b></span></html>");
    addText("en_GB", ".delete_row.text",
        "<html><span style=\"font-size=12\">Delete selected row - <b>are you sure?</b></span></html>");

    // Serial order delete confirmation. As for single orders, only the German body asks for an
    // employee id and the reason.
    addText("de_DE", ".delete_serial_order.title", "Serientermin löschen");
    addText("en_GB", ".delete_serial_order.title", "Delete serial order");
    addText("de_DE", ".delete_serial_order.text",
        "<html><span style=\"font-size=12\"><b>Alle offenen Termine der Serie löschen?<br>Geben Sie bitte Ihre Mitarbeiterkennung und den Grund der Löschung ein:</b></span></html>");
    addText("en_GB", ".delete_serial_order.text",
        "<html><span style=\"font-size=12\"><b>Delete all serial reservations?</b></span></html>");

    // Titles of the option, assignment, holiday, employee, rule and package forms, keyed by form
    // id.
    addText("de_DE", "ef_client_option.title.edit", "Systemeinstellungen");
    addText("en_GB", "ef_client_option.title.edit", "System settings");

    addText("de_DE", "ef_saloon_employees.title", "Mitarbeiter-Salon-Zuordnung");
    addText("en_GB", "ef_saloon_employees.title", "Employee-Saloon-Assignment");
    addText("de_DE", "ef_saloon_holydays.title", "Feiertag");
    addText("en_GB", "ef_saloon_holydays.title", "Holyday");
    addText("de_DE", "ef_employee.title", "Mitarbeiter");
    addText("en_GB", "ef_employee.title", "Employee");
    addText("de_DE", "ef_saloon_rule.title", "Salon-Öffnungszeiten");
    addText("en_GB", "ef_saloon_rule.title", "Saloon service times");
    addText("de_DE", "ef_saloon_package.title", "Salon - Pakete");
    addText("en_GB", "ef_saloon_package.title", "Saloon - PAckages");
    // Tab captions of the client option form, each prefixed with the form id "ef_client_option".
    addText("de_DE", "ef_client_option.manager_mode", "Manager-Zugang");
    addText("en_GB", "ef_client_option.manager_mode", "Manager access");
    addText("de_DE", "ef_client_option.options", "Optionen");
    addText("en_GB", "ef_client_option.options", "Options");
    addText("de_DE", "ef_client_option.online_registration", "Online-Registrierung");
    addText("en_GB", "ef_client_option.online_registration", "Online-Registration");
    addText("de_DE", "ef_client_option.online_change_password", "Online-Passwortverwaltung");
    addText("en_GB", "ef_client_option.online_change_password", "Online password administration");

    // Manager password and confirmation labels on the option form.
    addText("de_DE", ".label.field.manager_password", "Manager-Passwort:");
    addText("en_GB", ".label.field.manager_password", "Manager password:");
    addText("de_DE", ".label.field.manager_password_commit", "Passwort bestätigen:");
    addText("en_GB", ".label.field.manager_password_commit", "Confirm Password:");
    // The German entries of this option block are listed together, followed by the English ones.
    // Each key appears once for each locale.
    addText("de_DE", ".label.field.app_option_display_employee", "");
    addText("de_DE", ".field.app_option_display_employee", "Mitarbeiternamen beim Auftragserfassen zeigen");
    addText("de_DE", ".label.field.delete_done_orders_millis", "Altaufträge löschen (min):");
    addText("de_DE", ".label.field.registration_email_from", "Absender Email:");
    addText("de_DE", ".label.field.registration_email_reply_to", "Antwort an Email:");
    addText("de_DE", ".label.field.registration_email_subject", "Betreff:");
    addText("de_DE", ".label.field.registration_email_body", "Text:");
    addText("de_DE", ".label.field.registration_email_log_bcc", "Blindkopie an:");
    addText("de_DE", ".label.field.forgot_password_email_from", "Absender Email:");
    addText("de_DE", ".label.field.forgot_password_email_reply_to", "Antwort an Email:");
    addText("de_DE", ".label.field.forgot_password_email_subject", "Betreff:");
    addText("de_DE", ".label.field.forgot_password_email_body", "Text:");
    addText("de_DE", ".label.field.forgot_password_email_log_bcc", "Blindkopie an:");
    addText("en_GB", ".field.app_option_display_employee", "Show employees name in order dialogs");
    addText("en_GB", ".label.field.app_option_display_employee", "");
    addText("en_GB", ".label.field.delete_done_orders_millis", "Delete done orders (min):");
    addText("en_GB", ".label.field.registration_email_from", "Email from:");
    addText("en_GB", ".label.field.registration_email_reply_to", "Email reply-to:");
    addText("en_GB", ".label.field.registration_email_subject", "Subject:");
    addText("en_GB", ".label.field.registration_email_body", "Body:");
    addText("en_GB", ".label.field.registration_email_log_bcc", "Blind CC Email:");
    addText("en_GB", ".label.field.forgot_password_email_from", "Email from:");
    addText("en_GB", ".label.field.forgot_password_email_reply_to", "Email reply-to:");
    addText("en_GB", ".label.field.forgot_password_email_subject", "Subject:");
    addText("en_GB", ".label.field.forgot_password_email_body", "Body:");
    addText("en_GB", ".label.field.forgot_password_email_log_bcc", "Blind copy to:");

    // Per-table button sets repeat the generic edit, duplicate, new and delete keys under a
    // qualifying table name. They use the same 'E' (69), 'U' (85) and 'N' (78) mnemonics and 'L'
    // or 'D' for delete.
    addText("de_DE", ".packages.edit", "Bearbeiten");
    addMnemonic("de_DE", ".packages.edit", new Integer('E'));
    addText("en_GB", ".edit.packages.edit", "Edit");
    addMnemonic("en_GB", ".packages.edit", new Integer('E'));
    addText("de_DE", ".packages.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".packages.duplicate", new Integer('U'));
    addText("en_GB", ".packages.duplicate", "Duplicate");
    addMnemonic("en_GB", ".packages.duplicate", new Integer('U'));
    addText("de_DE", ".packages.new", "Neu");
    addMnemonic("de_DE", ".packages.new", new Integer('N'));
    addText("en_GB", ".packages.new", "New");
    addMnemonic("en_GB", ".packages.new", new Integer('N'));
    addText("de_DE", ".packages.delete", "Löschen");
    addMnemonic("de_DE", ".packages.delete", new Integer('L'));
    addText("en_GB", ".packages.delete", "Delete");
    addMnemonic("en_GB", ".packages.delete", new Integer('D'));

    // Same four-button set for the saloon table, mnemonics as above.
    addText("de_DE", ".saloon.edit", "Bearbeiten");
    addMnemonic("de_DE", ".saloon.edit", new Integer('E'));
    addText("en_GB", ".edit.saloon.edit", "Edit");
    addMnemonic("en_GB", ".saloon.edit", new Integer('E'));
    addText("de_DE", ".saloon.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".saloon.duplicate", new Integer('U'));
    addText("en_GB", ".saloon.duplicate", "Duplicate");
    addMnemonic("en_GB", ".saloon.duplicate", new Integer('U'));
    addText("de_DE", ".saloon.new", "Neu");
    addMnemonic("de_DE", ".saloon.new", new Integer('N'));
    addText("en_GB", ".saloon.new", "New");
    addMnemonic("en_GB", ".saloon.new", new Integer('N'));
    addText("de_DE", ".saloon.delete", "Löschen");
    addMnemonic("de_DE", ".saloon.delete", new Integer('L'));
    addText("en_GB", ".saloon.delete", "Delete");
    addMnemonic("en_GB", ".saloon.delete", new Integer('D'));

    // Same four-button set for the rule table.
    addText("de_DE", ".rules.edit", "Bearbeiten");
    addMnemonic("de_DE", ".rules.edit", new Integer('E'));
    addText("en_GB", ".edit.rules.edit", "Edit");
    addMnemonic("en_GB", ".rules.edit", new Integer('E'));
    addText("de_DE", ".rules.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".rules.duplicate", new Integer('U'));
    addText("en_GB", ".rules.duplicate", "Duplicate");
    addMnemonic("en_GB", ".rules.duplicate", new Integer('U'));
    addText("de_DE", ".rules.new", "Neu");
    addMnemonic("de_DE", ".rules.new", new Integer('N'));
    addText("en_GB", ".rules.new", "New");
    addMnemonic("en_GB", ".rules.new", new Integer('N'));
    addText("de_DE", ".rules.delete", "Löschen");
    addMnemonic("de_DE", ".rules.delete", new Integer('L'));
    addText("en_GB", ".rules.delete", "Delete");
    addMnemonic("en_GB", ".rules.delete", new Integer('D'));

    // Same four-button set for the saloon rule table.
    addText("de_DE", ".saloon_rules.edit", "Bearbeiten");
    addMnemonic("de_DE", ".saloon_rules.edit", new Integer('E'));
    addText("en_GB", ".edit.saloon_rules.edit", "Edit");
    addMnemonic("en_GB", ".saloon_rules.edit", new Integer('E'));
    addText("de_DE", ".saloon_rules.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".saloon_rules.duplicate", new Integer('U'));
    addText("en_GB", ".saloon_rules.duplicate", "Duplicate");
    addMnemonic("en_GB", ".saloon_rules.duplicate", new Integer('U'));
    addText("de_DE", ".saloon_rules.new", "Neu");
    addMnemonic("de_DE", ".saloon_rules.new", new Integer('N'));
    addText("en_GB", ".saloon_rules.new", "New");
    addMnemonic("en_GB", ".saloon_rules.new", new Integer('N'));
    addText("de_DE", ".saloon_rules.delete", "Löschen");
    addMnemonic("de_DE", ".saloon_rules.delete", new Integer('L'));
    addText("en_GB", ".saloon_rules.delete", "Delete");
    addMnemonic("en_GB", ".saloon_rules.delete", new Integer('D'));

    // Same four-button set for the item table.
    addText("de_DE", ".items.edit", "Bearbeiten");
    addMnemonic("de_DE", ".items.edit", new Integer('E'));
    addText("en_GB", ".edit.items.edit", "Edit");
    addMnemonic("en_GB", ".items.edit", new Integer('E'));
    addText("de_DE", ".items.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".items.duplicate", new Integer('U'));
    addText("en_GB", ".items.duplicate", "Duplicate");
    addMnemonic("en_GB", ".items.duplicate", new Integer('U'));
    addText("de_DE", ".items.new", "Neu");
    addMnemonic("de_DE", ".items.new", new Integer('N'));
    addText("en_GB", ".items.new", "New");
    addMnemonic("en_GB", ".items.new", new Integer('N'));
    addText("de_DE", ".items.delete", "Löschen");
    addMnemonic("de_DE", ".items.delete", new Integer('L'));
    addText("en_GB", ".items.delete", "Delete");
    addMnemonic("en_GB", ".items.delete", new Integer('D'));

    // Same four-button set for the holiday table.
    addText("de_DE", ".holydays.edit", "Bearbeiten");
    addMnemonic("de_DE", ".holydays.edit", new Integer('E'));
    addText("en_GB", ".edit.holydays.edit", "Edit");
    addMnemonic("en_GB", ".holydays.edit", new Integer('E'));
    addText("de_DE", ".holydays.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".holydays.duplicate", new Integer('U'));
    addText("en_GB", ".holydays.duplicate", "Duplicate");
    addMnemonic("en_GB", ".holydays.duplicate", new Integer('U'));
    addText("de_DE", ".holydays.new", "Neu");
    addMnemonic("de_DE", ".holydays.new", new Integer('N'));
    addText("en_GB", ".holydays.new", "New");
    addMnemonic("en_GB", ".holydays.new", new Integer('N'));
    addText("de_DE", ".holydays.delete", "Löschen");
    addMnemonic("de_DE", ".holydays.delete", new Integer('L'));
    addText("en_GB", ".holydays.delete", "Delete");
    addMnemonic("en_GB", ".holydays.delete", new Integer('D'));

    // Same four-button set for the out-of-service table.
    addText("de_DE", ".out_of_service_times.edit", "Bearbeiten");
    addMnemonic("de_DE", ".out_of_service_times.edit", new Integer('E'));
    addText("en_GB", ".edit.out_of_service_times.edit", "Edit");
    addMnemonic("en_GB", ".out_of_service_times.edit", new Integer('E'));
    addText("de_DE", ".out_of_service_times.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".out_of_service_times.duplicate", new Integer('U'));
    addText("en_GB", ".out_of_service_times.duplicate", "Duplicate");
    addMnemonic("en_GB", ".out_of_service_times.duplicate", new Integer('U'));
    addText("de_DE", ".out_of_service_times.new", "Neu");
    addMnemonic("de_DE", ".out_of_service_times.new", new Integer('N'));
    addText("en_GB", ".out_of_service_times.new", "New");
    addMnemonic("en_GB", ".out_of_service_times.new", new Integer('N'));
    addText("de_DE", ".out_of_service_times.delete", "Löschen");
    addMnemonic("de_DE", ".out_of_service_times.delete", new Integer('L'));
    addText("en_GB", ".out_of_service_times.delete", "Delete");
    addMnemonic("en_GB", ".out_of_service_times.delete", new Integer('D'));

    // Titles and tab captions of the saloon and employee list forms, keyed by form id and tab
    // name.
    addText("de_DE", "vf_saloons.title", "Salons");
    addText("en_GB", "vf_saloons.title", "Saloons");
    addText("de_DE", "vf_employees.saloon", "Salon-Zuordnungen");
    addText("en_GB", "vf_employees.saloon", "Saloon assignments");
    addText("de_DE", "vf_employees.saloon_rules", "Arbeitszeiten");
    addText("en_GB", "vf_employees.saloon_rules", "Service times");
    addText("de_DE", "vf_employees.out_of_service_times", "Abwesenheitszeiten");
    addText("en_GB", "vf_employees.out_of_service_times", "Out of service times");
    addText("de_DE", "vf_employees.employee_photos", "Fotos");
    addText("en_GB", "vf_employees.employee_photos", "Photos");
    addText("de_DE", "vf_saloons.rules", "Öffnungszeiten");
    addText("en_GB", "vf_saloons.rules", "Service times");
    addText("de_DE", "vf_saloons.holydays", "Feiertage");
    addText("en_GB", "vf_saloons.holydays", "Holydays");

    // Rule table columns. The saloon rule table below adds saloon number and name columns.
    addText("de_DE", ".rules.table.from_date", "Von Datum");
    addText("en_GB", ".rules.table.from_date", "From date");
    addText("de_DE", ".rules.table.to_date", "Bis Datum");
    addText("en_GB", ".rules.table.to_date", "To date");
    addText("de_DE", ".rules.table.rule_type", "Rollen-Typ");
    addText("en_GB", ".rules.table.rule_type", "Rule type");

    addText("de_DE", ".saloon_rules.table.from_date", "Von Datum");
    addText("en_GB", ".saloon_rules.table.from_date", "From date");
    addText("de_DE", ".saloon_rules.table.to_date", "Bis Datum");
    addText("en_GB", ".saloon_rules.table.to_date", "To date");
    addText("de_DE", ".saloon_rules.table.rule_type", "Rollen-Typ");
    addText("en_GB", ".saloon_rules.table.rule_type", "Rule type");
    addText("de_DE", ".saloon_rules.table.saloon_no", "Salon");
    addText("en_GB", ".saloon_rules.table.saloon_no", "Saloon");
    addText("de_DE", ".saloon_rules.table.saloon_nm", "Salon-Name");
    addText("en_GB", ".saloon_rules.table.saloon_nm", "Saloon-Name");

    // Out-of-service columns. German heads the end column "Wieder da ab", while English uses "To
    // date".
    addText("de_DE", ".out_of_service_times.table.from_ts", "Von Datum/Zeit");
    addText("en_GB", ".out_of_service_times.table.from_ts", "From date/time");
    addText("de_DE", ".out_of_service_times.table.to_ts", "Wieder da ab");
    addText("en_GB", ".out_of_service_times.table.to_ts", "To date");

    // Holiday and package columns, each qualified by its table name.
    addText("de_DE", ".holydays.table.holyday_date", "Datum");
    addText("en_GB", ".holydays.table.holyday_date", "Date");
    addText("de_DE", ".holydays.table.holyday_nm", "Feiertag");
    addText("en_GB", ".holydays.table.holyday_nm", "Holyday name");
    addText("de_DE", ".packages.table.package_no", "Nummer");
    addText("en_GB", ".packages.table.package_no", "No.");
    addText("de_DE", ".packages.table.group_nm", "Gruppe");
    addText("en_GB", ".packages.table.group_nm", "Group");
    addText("de_DE", ".packages.table.package_nm", "Name");
    addText("en_GB", ".packages.table.package_nm", "Name");
    addText("de_DE", ".packages.table.online_group_nm", "Online-Gruppe");
    addText("en_GB", ".packages.table.online_group_nm", "Online-Group");
    addText("de_DE", ".packages.table.package_online_nm", "Online-Name");
    addText("en_GB", ".packages.table.package_online_nm", "Online-Name");
    addText("de_DE", "vf_employees.title", "Mitarbeiter");
    addText("en_GB", "vf_employees.title", "Employees");
    addText("de_DE", "vf_items.title", "Leistungen");
    addText("en_GB", "vf_items.title", "Services");
    addText("de_DE", "vf_item_employee_type_groups.title", "Fachgruppen");
    addText("en_GB", "vf_item_employee_type_groups.title", "Business groups");
    // Generic date and date-time range labels.
    addText("de_DE", ".label.from_date", "Von Datum:");
    addText("en_GB", ".label.from_date", "From date:");
    addText("de_DE", ".label.to_date", "Bis Datum:");
    addText("en_GB", ".label.to_date", "To date:");
    addText("de_DE", ".label.from_ts", "Von Datum/Uhrzeit:");
    addText("en_GB", ".label.from_ts", "From date/time:");
    addText("de_DE", ".label.to_ts", "Bis Datum/Uhrzeit:");
    addText("en_GB", ".label.to_ts", "To date/time:");

    // A form-qualified entry: for the out-of-service editor the German end label reads "Wieder da
    // ab:" instead of the generic "Bis Datum/Uhrzeit:", while English keeps the generic wording.
    // Which of the two keys a form consults is decided outside this class.
    addText("de_DE", "ef_employee_out_of_service_times.label.to_ts", "Wieder da ab:");
    addText("en_GB", "ef_employee_out_of_service_times.label.to_ts", "To date/time:");

    // Editor titles for employee service times, absences, items, business groups and employees.
    addText("de_DE", "ef_employee_saloon_rule.title", "Mitarbeiter-Anwesenheitszeiten");
    addText("en_GB", "ef_employee_saloon_rule.title", "Employee service times");
    addText("de_DE", "ef_employee_out_of_service_times.title", "Mitarbeiter-Abwesenheitszeiten");
    addText("en_GB", "ef_employee_out_of_service_times.title", "Employee out-of-service times");
    addText("de_DE", "ef_item.title", "Leistung");
    addText("en_GB", "ef_item.title", "Item");
    addText("de_DE", "ef_item_employee_type_group.title", "Fachgruppe");
    addText("en_GB", "ef_item_employee_type_group.title", "Business group");
    addText("de_DE", "ef_employees.title", "Mitarbeiter");
    addText("en_GB", "ef_employees.title", "Employees");
    // Absence types are numbered 1 to 4, and there is no type 0. A stored type outside 1 to 4 has
    // no text in this class.
    addText("de_DE", ".label.oos_type", "Typ:");
    addText("en_GB", ".label.oos_type", "Type:");
    addText("de_DE", ".field.oos_type.1", "Fehlzeit");
    addText("en_GB", ".field.oos_type.1", "Absent");
    addText("de_DE", ".field.oos_type.2", "Krankheit");
    addText("en_GB", ".field.oos_type.2", "Ill");
    addText("de_DE", ".field.oos_type.3", "Urlaub");
    addText("en_GB", ".field.oos_type.3", "Vacations");
    addText("de_DE", ".field.oos_type.4", "Sonstiges");
    addText("en_GB", ".field.oos_type.4", "Other");

    // Rule types 1 to 4 stand for weeks 1 to 4, one key per number.
    addText("de_DE", ".field.rule_type.1", "Woche 1");
    addText("en_GB", ".field.rule_type.1", "Week 1");
    addText("de_DE", ".field.rule_type.2", "Woche 2");
    addText("en_GB", ".field.rule_type.2", "Woche 2");
    addText("de_DE", ".field.rule_type.3", "Woche 3");
    addText("en_GB", ".field.rule_type.3", "Woche 3");
    addText("de_DE", ".field.rule_type.4", "Woche 4");
    addText("en_GB", ".field.rule_type.4", "Woche 4");

    // Qualification range and business group labels; constancy and personalisation use the
    // empty-label checkbox pattern.
    addText("de_DE", ".label.employee_type_min", "Ausbildungsgrad von/bis:");
    addText("en_GB", ".label.employee_type_min", "Education from/to:");
    addText("de_DE", ".label.employee_type_group_nm", "Fachgruppe:");
    addText("en_GB", ".label.employee_type_group_nm", "Business group:");
    addText("de_DE", ".label.employee_constancy", "");
    addText("en_GB", ".label.employee_constancy", "");
    addText("de_DE", ".label.items_personalizable", "");
    addText("en_GB", ".label.items_personalizable", "");
    // Price and sort group labels.
    addText("de_DE", ".label.estimated_sales_gross_price", "Richtpreis:");
    addText("en_GB", ".label.estimated_sales_gross_price", "Est. gross price:");
    addText("de_DE", ".label.item_group_sort_nm", "Sortiergruppe/Ziffer:");
    addText("en_GB", ".label.item_group_sort_nm", "Sort group/number:");

    // Qualification levels run from Director at 0 to Other at 5. The same six texts are registered
    // three times, for employee_type_min, employee_type_max and employee_type, so renaming a level
    // takes three edits per language, six in all.
    addText("de_DE", ".field.employee_type_min.0", "Direktor");
    addText("en_GB", ".field.employee_type_min.0", "Director");
    addText("de_DE", ".field.employee_type_min.1", "Master-Stylist");
    addText("en_GB", ".field.employee_type_min.1", "Master-Stylist");
    addText("de_DE", ".field.employee_type_min.2", "Top-Stylist");
    addText("en_GB", ".field.employee_type_min.2", "Top-Stylist");
    addText("de_DE", ".field.employee_type_min.3", "Stylist");
    addText("en_GB", ".field.employee_type_min.3", "Stylist");
    addText("de_DE", ".field.employee_type_min.4", "Junior-Stylist");
    addText("en_GB", ".field.employee_type_min.4", "Junior-Stylist");
    addText("de_DE", ".field.employee_type_min.5", "Anderer");
    addText("en_GB", ".field.employee_type_min.5", "Other");
    addText("de_DE", ".label.employee_type_max", "Ausbildungsgrad bis:");
    addText("en_GB", ".label.employee_type_max", "Education to:");
    addText("de_DE", ".field.employee_constancy", "Mitarbeiterkonstanz");
    addText("en_GB", ".field.employee_constancy", "Employee constancy");
    addText("de_DE", ".field.items_personalizable", "Geeignete Mitarbeiter online vorschlagen");
    addText("en_GB", ".field.items_personalizable", "Propose adequate employees online");
    addText("de_DE", ".field.employee_type_max.0", "Direktor");
    addText("en_GB", ".field.employee_type_max.0", "Director");
    addText("de_DE", ".field.employee_type_max.1", "Master-Stylist");
    addText("en_GB", ".field.employee_type_max.1", "Master-Stylist");
    addText("de_DE", ".field.employee_type_max.2", "Top-Stylist");
    addText("en_GB", ".field.employee_type_max.2", "Top-Stylist");
    addText("de_DE", ".field.employee_type_max.3", "Stylist");
    addText("en_GB", ".field.employee_type_max.3", "Stylist");
    addText("de_DE", ".field.employee_type_max.4", "Junior-Stylist");
    addText("en_GB", ".field.employee_type_max.4", "Junior-Stylist");
    addText("de_DE", ".field.employee_type_max.5", "Anderer");
    addText("en_GB", ".field.employee_type_max.5", "Other");
    // Single-value qualification for the employee form, with the same six levels 0 to 5.
    addText("de_DE", ".label.employee_type", "Ausbildungsgrad:");
    addText("en_GB", ".label.employee_type", "Education:");
    addText("de_DE", ".field.employee_type.0", "Direktor");
    addText("en_GB", ".field.employee_type.0", "Director");
    addText("de_DE", ".field.employee_type.1", "Master-Stylist");
    addText("en_GB", ".field.employee_type.1", "Master-Stylist");
    addText("de_DE", ".field.employee_type.2", "Top-Stylist");
    addText("en_GB", ".field.employee_type.2", "Top-Stylist");
    addText("de_DE", ".field.employee_type.3", "Stylist");
    addText("en_GB", ".field.employee_type.3", "Stylist");
    addText("de_DE", ".field.employee_type.4", "Junior-Stylist");
    addText("en_GB", ".field.employee_type.4", "Junior-Stylist");
    addText("de_DE", ".field.employee_type.5", "Anderer");
    addText("en_GB", ".field.employee_type.5", "Other");

    // Comment and type columns of the out-of-service table.
    addText("de_DE", ".out_of_service_times.table.comment_txt", "Kommentar");
    addText("en_GB", ".out_of_service_times.comment_txt", "Comment");
    addText("de_DE", ".out_of_service_times.table.oos_type", "Typ");
    addText("en_GB", ".out_of_service_times.table.oos_type", "Type");

    // Column headers for qualification, business group, constancy and personalisation.
    addText("de_DE", ".saloon.table.employee_type", "Ausbildungsgrad");
    addText("en_GB", ".saloon.table.employee_type", "Education");
    addText("de_DE", ".table.employee_type_min", "Ausbildung von");
    addText("en_GB", ".table.employee_type_min", "Education from");
    addText("de_DE", ".table.employee_type_max", "Ausbildung bis");
    addText("en_GB", ".table.employee_type_max", "Education to");
    addText("de_DE", ".table.employee_type_group_nm", "Fachgruppe");
    addText("en_GB", ".table.employee_type_group_nm", "Business group");
    addText("de_DE", ".table.employee_constancy", "Mitarbeiterkonstanz");
    addText("en_GB", ".table.employee_constancy", "Employee constancy");
    addText("de_DE", ".table.items_personalizable", "Personalisierbar");
    addText("en_GB", ".table.items_personalizable", "Personalizable");
    // ".label.begin_date" is registered here and again a few lines down with the same texts, so
    // the repeat leaves the shown value unchanged whichever registration wins.
    addText("de_DE", ".label.begin_date", "Von Datum:");
    addText("en_GB", ".label.begin_date", "Begin date:");
    addText("de_DE", ".label.holyday_date", "Datum:");
    addText("en_GB", ".label.holyday_date", "Date:");
    addText("de_DE", ".label.holyday_nm", "Feiertag:");
    addText("en_GB", ".label.holyday_nm", "Holyday name:");

    addText("de_DE", ".label.begin_date", "Von Datum:");
    addText("en_GB", ".label.begin_date", "Begin date:");
    addText("de_DE", ".label.end_date", "Bis Datum:");
    addText("en_GB", ".label.end_date", "To date:");
    // Date range columns of the saloon tables.
    addText("de_DE", ".saloon.table.begin_date", "Von Datum");
    addText("en_GB", ".saloon.table.begin_date", "Begin date");
    addText("de_DE", ".saloon.table.end_date", "Bis Datum");
    addText("en_GB", ".saloon.table.end_date", "To date");
    // Item table columns qualified with ".items."; several match generic ".table." entries word
    // for word but remain separate keys.
    addText("de_DE", ".items.table.item_no", "Leistung-Nr.");
    addText("en_GB", ".items.table.item_no", "Item-No.");
    addText("de_DE", ".items.table.item_nm", "Name");
    addText("en_GB", ".items.table.item_nm", "Name");
    addText("de_DE", ".items.table.item_group_nm", "Gruppe");
    addText("en_GB", ".items.table.item_group_nm", "Group name");
    addText("de_DE", ".items.table.item_shortcut", "Kurzwahl");
    addText("en_GB", ".items.table.item_shortcut", "Shortcut");
    addText("de_DE", ".items.table.duration_millis", "Dauer (min)");
    addText("en_GB", ".items.table.duration_millis", "Duration (min)");

    addText("de_DE", ".table.item_sort_key", "Fachl.-Sortierung");
    addText("en_GB", ".table.item_sort_key", "Sort key");
    addText("de_DE", ".items.table.item_duration_millis", "Standard (min)");
    addText("en_GB", ".items.table.item_duration_millis", "Standard (min)");
    addText("de_DE", ".table.rest_duration_millis", "Einwirkz. (min)");
    addText("en_GB", ".table.rest_duration_millis", "Rest time (min)");

    // Saloon and online columns of the item table, plus names, sort fields and flags.
    addText("de_DE", ".items.table.employee_saloon", "Salon");
    addText("en_GB", ".items.table.employee_saloon", "Saloon");
    addText("de_DE", ".items.table.employee_online", "Online");
    addText("en_GB", ".items.table.employee_online", "Online");
    addText("de_DE", ".items.table.item_online_nm", "Online-Bez.");
    addText("en_GB", ".items.table.item_online_nm", "Online name");
    addText("de_DE", ".items.table.item_online_group_nm", "Online-Gruppe");
    addText("en_GB", ".items.table.item_online_group_nm", "Online Group name");
    addText("de_DE", ".items.table.item_group_sort_nm", "Sortiergruppe");
    addText("en_GB", ".items.table.item_group_sort_nm", "Sort group");
    addText("de_DE", ".items.table.item_sort_nm", "Sortiername");
    addText("en_GB", ".items.table.item_sort_nm", "Sort name");
    addText("de_DE", ".items.table.item_optional", "Optional");
    addText("en_GB", ".items.table.item_optional", "Optional");
    addText("de_DE", ".items.table.item_exclusive", "Exclusiv");
    addText("en_GB", ".items.table.item_exclusive", "Exclusive");
    addText("de_DE", ".table.rest_item_name", "Folge-DL");
    addText("en_GB", ".table.rest_item_name", "Following service");

    // Generic item column headers without the ".items." qualifier.
    addText("de_DE", ".table.item_group_nm", "Gruppe");
    addText("en_GB", ".table.item_group_nm", "Group name");
    addText("de_DE", ".table.item_online_nm", "Online-Bez.");
    addText("en_GB", ".table.item_online_nm", "Online name");
    addText("de_DE", ".table.item_online_group_nm", "Online-Gruppe");
    addText("en_GB", ".table.item_online_group_nm", "Online Group name");

    // Second registration of ".table.item_optional", now "Optional" in both languages after the
    // earlier "Opt.". Which text shows depends on whether GResources keeps the first or the last
    // value for a key.
    addText("de_DE", ".table.item_optional", "Optional");
    addText("en_GB", ".table.item_optional", "Optional");
    addText("de_DE", ".table.item_color", "Einfärbung");
    addText("en_GB", ".table.item_color", "Color");

    // Assignment list captions and four move buttons. The buttons use Unicode arrow characters as
    // text, identical in both languages, so the source must again be compiled in its own encoding.
    addText("de_DE", ".employees.title1", "Nicht zugeordnet");
    addText("en_GB", ".employees.title1", "Unassigned");
    addText("de_DE", ".employees.title2", "Zugeordnet");
    addText("en_GB", ".employees.title2", "Assigned");
    addText("de_DE", ".employees.up", "↑");
    addText("en_GB", ".employees.up", "↑");
    addText("de_DE", ".employees.down", "↓");
    addText("en_GB", ".employees.down", "↓");
    addText("de_DE", ".employees.add", "→");
    addText("en_GB", ".employees.add", "→");
    addText("de_DE", ".employees.remove", "←");
    addText("en_GB", ".employees.remove", "←");

    // Warning when saving without an optional item. The "choice." keys below hold answer texts
    // with a yes/no pair.
    addText("de_DE", ".no_optional_item_selected.title", "Aktion bestätigen");
    addText("en_GB", ".no_optional_item_selected.title", "Aktion bestätigen");
    addText("de_DE", ".no_optional_item_selected.text",
        "<html><span style=\"font-size=12\"><b>Keine Zusatzdienstleistung gewählt!<br>Trotzdem speichern?</b></span></html>");
    addText("en_GB", ".no_optional_item_selected.text",
        "<html><span style=\"font-size=12\"><b>No optional item selected.<br>Save anyway?</b></span></html>");
    // Answer texts. English "no" is lower case while "Yes" is capitalised; both are shown as
    // given.
    addText("de_DE", "choice.save_anyway", "Trotzdem speichern");
    addText("en_GB", "choice.save_anyway", "Save anyway");
    addText("de_DE", "choice.add_extra_item", "Zusatzdienstleistung auswählen");
    addText("en_GB", "choice.add_extra_item", "Add extra item");
    addText("de_DE", "choice.yes", "Ja");
    addText("en_GB", "choice.yes", "Yes");
    addText("de_DE", "choice.no", "Nein");
    addText("en_GB", "choice.no", "no");

    // The package item assignment uses the same captions and arrows as the employee assignment,
    // under its own ".packages.saloon_package_items." keys.
    addText("de_DE", ".packages.saloon_package_items.title1", "Nicht zugeordnet");
    addText("en_GB", ".packages.saloon_package_items.title1", "Unassigned");
    addText("de_DE", ".packages.saloon_package_items.title2", "Zugeordnet");
    addText("en_GB", ".packages.saloon_package_items.title2", "Assigned");
    addText("de_DE", ".packages.saloon_package_items.up", "↑");
    addText("en_GB", ".packages.saloon_package_items.up", "↑");
    addText("de_DE", ".packages.saloon_package_items.down", "↓");
    addText("en_GB", ".packages.saloon_package_items.down", "↓");
    addText("de_DE", ".packages.saloon_package_items.add", "→");
    addText("en_GB", ".packages.saloon_package_items.add", "→");
    addText("de_DE", ".packages.saloon_package_items.remove", "←");
    addText("en_GB", ".packages.saloon_package_items.remove", "←");

    // Password dialog title and result messages, each body in HTML with bold text.
    addText("de_DE", ".set_password.title", "Passwort setzen");
    addText("en_GB", ".set_password.title", "Set password");
    addText("de_DE", ".password_set.text", "<html><span style=\"font-size=12\"><b>Passwort gesetzt.</b></span></html>");
    addText("en_GB", ".password_set.text",
        "<html><span style=\"font-size=12\"><b>Password set.</b></span></html>");
    addText("de_DE", ".password_not_set.text",
        "<html><span style=\"font-size=12\"><b>Fehler beim setzen des neuen Passworts.</b></span></html>");
    addText("en_GB", ".password_not_set.text",
        "<html><span style=\"font-size=12\"><b>Error setting new password.</b></span></html>");
    // Messages for the checks on the two password fields: password missing, confirmation missing,
    // and the two not matching.
    addText("de_DE", ".password_1_missing.text",
        "<html><span style=\"font-size=12\"><b>Kein Passwort eingegeben!</b></span></html>");
    addText("en_GB", ".password_1_missing.text",
        "<html><span style=\"font-size=12\"><b>Password missing!</b></span></html>");
    addText("de_DE", ".password_2_missing.text",
        "<html><span style=\"font-size=12\"><b>Keine Passwortbestätigung eingegeben!</b></span></html>");
    addText("en_GB", ".password_2_missing.text",
        "<html><span style=\"font-size=12\"><b>Password confirmation missing!</b></span></html>");
    addText("de_DE", ".passwords_not_equal.text",
        "<html><span style=\"font-size=12\"><b>Passwörter stimmen nicht überein!</b></span></html>");
    addText("en_GB", ".passwords_not_equal.text",
        "<html><span style=\"font-size=12\"><b>Passwords entered do not match!</b></span></html>");
    // The German strength message states a minimum of 8 characters plus a letter, a digit and a
    // special character. The English message leaves out the length. "&amp;" renders as "&".
    addText("de_DE", ".passwords_not_strong.text", "<html><span style=\"font-size=12\"><b>Passwortstärke unzureichend!<br>"
        + "Mindestends 8 Zeichen, davon Mindestens 1 Buchstabe (A-Z,a-z),<br>"
        + "eine Ziffer (0-9) und ein Sonderzeichen:<br>" + ",;.:#+*?=)(/&amp;%$§!</b></span></html>");
    addText("en_GB", ".passwords_not_strong.text", "<html><span style=\"font-size=12\"><b>Password not strong enough!<br>"
        + "must consit of at least 1 letter (A-Z,a-z),<br>" + "1 digit (0-9) and one special character:<br>"
        + ",;.:#+*?=)(/&amp;%$§!</b></span></html>");

    // Short item table button texts starting with "+" and "-". The online pair reads the same in
    // both languages.
    addText("de_DE", ".items.set_saloon", "+Salon");
    addText("en_GB", ".items.set_saloon", "+Saloon");
    addText("de_DE", ".items.unset_saloon", "-Salon");
    addText("en_GB", ".items.unset_saloon", "-Saloon");
    addText("de_DE", ".items.set_online", "+Online");
    addText("en_GB", ".items.set_online", "+Online");
    addText("de_DE", ".items.unset_online", "-Online");
    addText("en_GB", ".items.unset_online", "-Online");

    // Message box texts. For en_GB the error title and the cancel text are the German words.
    addText("de_DE", "message.error", "Fehler");
    addText("en_GB", "message.error", "Fehler");
    addText("de_DE", "message.option_ok", "Ok");
    addText("en_GB", "message.option_ok", "Ok");
    addText("de_DE", "message.option_cancel", "Abbrechen");
    addText("en_GB", "message.option_cancel", "Abbrechen");
    // Save failure message. German gives a two-paragraph HTML explanation, English a plain
    // one-line text.
    addText("de_DE", "message.save_failed.title", "Fehler beim Speichern");
    addText("en_GB", "message.save_failed.title", "Error");
    addText("de_DE", "message.save_failed.text",
        "<html><p>Der Vorgang Speichern konnte wegen einer technischen Ursache nicht"
            + " abgeschlossen werden.<p>Überprüfen Sie Ihre Internetverbindung und starten Sie die Anwendung neu.</html>");
    addText("en_GB", "message.save_failed.text", "Save failed!");

    addText("de_DE", "message.input_required", "fehlende Eingabe");
    addText("en_GB", "message.input_required", "input missing");

    // Prompt shown when an employee number or code must be entered.
    addText("de_DE", "message.employee_sign", "Bitte Mitarbeiter-Nummer oder -Kürzel eingeben");
    addText("en_GB", "message.employee_sign", "please supply employee-number or -code.");

    // These keys spell out the exception class name "net.taldatec.transaction.TransactException",
    // followed by ": " and a code. They match only lookups that build exactly the same text, so
    // renaming that class changes the keys needed.
    addText("de_DE", "message.net.obj.transaction.TransactException: item_in_package", "Leistung wird im Salon-Paket verwandt!");
    addText("en_GB", "message.net.obj.transaction.TransactException: item_in_package", "Item used in item package!");
    addText("de_DE", "message.net.obj.transaction.TransactException: item_has_orders",
        "Es existieren Termine für diese Leistung!");
    addText("en_GB", "message.net.obj.transaction.TransactException: item_has_orders", "Item used for orders!");
    addText("de_DE", "message.net.obj.transaction.TransactException: employee_has_orders",
        "Es existieren Termine für diesen Mitarbeiter!");
    addText("en_GB", "message.net.obj.transaction.TransactException: employee_has_orders", "Employee has orders!");

    // Generic delete failure text, plain in both languages.
    addText("de_DE", "message.delete-failed", "Löschen fehlgeschlagen");
    addText("en_GB", "message.delete-failed", "Delete failed");

    // Message for a second running instance of the program, HTML with bold text.
    addText("de_DE", "message.multiple_instances",
        "<html><span style=\"font-size=12\"><b>Programm läuft bereits!</b></span></html>");
    addText("en_GB", "message.multiple_instances",
        "<html><span style=\"font-size=12\"><b>Program already running!</b></span></html>");

    // Saloon editor title and tab captions, padded with spaces like the main tabs.
    addText("de_DE", "ef_saloon.title", "Salon");
    addText("en_GB", "ef_saloon.title", "Saloon");

    addText("de_DE", "ef_saloon.main", " Salon ");
    addText("en_GB", "ef_saloon.main", " Saloon ");
    addText("de_DE", "ef_saloon.smsReminder", " SMS-Erinnerung ");
    addText("en_GB", "ef_saloon.smsReminder", " SMS-Reminder ");
    addText("de_DE", "ef_saloon.reminder", " EMail-Erinnerung ");
    addText("en_GB", "ef_saloon.reminder", " EMail-Reminder ");
    addText("de_DE", "ef_saloon.invitation", " EMail-Einladung ");
    addText("en_GB", "ef_saloon.invitation", " EMail-Invitation ");
    addText("de_DE", "ef_saloon.email", " EMail ");
    addText("en_GB", "ef_saloon.email", " EMail ");
    addText("de_DE", "ef_saloon.online", " Online ");
    addText("en_GB", "ef_saloon.online", " Online ");

    // Email reminder sender, reply-to and blind copy labels.
    addText("de_DE", ".label.email_reminder_from", "Mail-Absender:");
    addText("en_GB", ".label.email_reminder_from", "Mail-From:");
    addText("de_DE", ".label.email_reminder_reply_to", "Mail-Antwortadresse:");
    addText("en_GB", ".label.email_reminder_reply_to", "Mail-Reply-To:");
    addText("de_DE", ".label.email_reminder_log_bcc", "Blindkopie an (BCC):");
    addText("en_GB", ".label.email_reminder_log_bcc", "Blind copy to (BCC):");
    // Advance times for SMS and email reminders are labelled in minutes in both languages.
    addText("de_DE", ".label.sms_reminder_advance_millis", "Vorlauf (Minuten):");
    addText("en_GB", ".label.sms_reminder_advance_millis", "Advance (minutes):");
    addText("de_DE", ".label.email_reminder_advance_millis", "Vorlauf (Minuten):");
    addText("en_GB", ".label.email_reminder_advance_millis", "Advance (minutes):");
    // SMS text, copy address, service and sender labels; "SMS-Dienst:" is also used for English.
    addText("de_DE", ".label.sms_reminder_body", "SMS-Text:");
    addText("en_GB", ".label.sms_reminder_body", "SMS-Text:");
    addText("de_DE", ".label.sms_reminder_log_email", "Mail-Kopie an (BCC):");
    addText("en_GB", ".label.sms_reminder_log_email", "Mail-Copy to (BCC):");
    addText("de_DE", ".label.sms_reminder_service", "SMS-Dienst:");
    addText("en_GB", ".label.sms_reminder_service", "SMS-Dienst:");
    addText("de_DE", ".label.sms_reminder_from", "SMS-Absender:");
    addText("en_GB", ".label.sms_reminder_from", "SMS-From:");

    // More saloon editor tabs, padded with spaces. "Vorschau" stays German in the English entry.
    addText("de_DE", "ef_saloon.edit", " Text ");
    addText("en_GB", "ef_saloon.edit", " Text ");
    addText("de_DE", "ef_saloon.preview", " Vorschau ");
    addText("en_GB", "ef_saloon.preview", " Vorschau ");
    addText("de_DE", "ef_saloon.data", " Texte ");
    addText("en_GB", "ef_saloon.data", " Labels ");
    addText("de_DE", "ef_saloon.registration", " Registrierung ");
    addText("en_GB", "ef_saloon.registration", " Registration ");
    addText("de_DE", "ef_saloon.forgotPassword", " Passwort ");
    addText("en_GB", "ef_saloon.forgotPassword", " Password ");
    addText("de_DE", "ef_saloon.confirm", " Buchung ");
    addText("en_GB", "ef_saloon.confirm", " Booking ");
    addText("de_DE", "ef_saloon.cancel", " Storno ");
    addText("en_GB", "ef_saloon.cancel", " Cancelation ");

    // Subject labels for the registration, password reset, booking confirmation, cancellation,
    // inactivity and reminder mails.
    addText("de_DE", ".label.registration_email_subject", "Betreff:");
    addText("en_GB", ".label.registration_email_subject", "Subject:");
    addText("de_DE", ".label.forgot_password_email_subject", "Betreff:");
    addText("en_GB", ".label.forgot_password_email_subject", "Subject:");
    addText("de_DE", ".label.online_confirm_subject", "Betreff:");
    addText("en_GB", ".label.online_confirm_subject", "Subject:");
    // Labels for the text of calendar file attachments. Here the German and English pairs are
    // interleaved rather than alternating by key.
    addText("de_DE", ".label.email_reminder_body_ics", "Text Kalenderdatei:");
    addText("de_DE", ".label.online_confirm_body_ics", "Text Kalenderdatei:");
    addText("en_GB", ".label.email_reminder_body_ics", "Text ICS Attachment:");
    addText("en_GB", ".label.online_confirm_body_ics", "Text ICS Attachment:");
    addText("de_DE", ".label.online_cancel_subject", "Betreff:");
    addText("en_GB", ".label.online_cancel_subject", "Subject:");
    addText("de_DE", ".label.inactivity_reminder_subject", "Betreff:");
    addText("en_GB", ".label.inactivity_reminder_subject", "Subject:");
    addText("de_DE", ".label.email_reminder_subject", "Betreff:");
    addText("en_GB", ".label.email_reminder_subject", "Subject:");
    // Online module label and its licensed checkbox text.
    addText("de_DE", ".label.online_licensed", "CRS-Online-Modul:");
    addText("en_GB", ".label.online_licensed", "CRS-Online-Module:");
    addText("de_DE", ".field.online_licensed", "Lizensiert");
    addText("en_GB", ".field.online_licensed", "Licensed");
    // Checkbox text for showing former employees as well.
    addText("de_DE", ".displayOldContracts", "Auch ausgeschiedene Mitarbeiter anzeigen");
    addText("en_GB", ".displayOldContracts", "Display all employees");
    // Online saloon name, phone, country prefix, email and logo labels, plus the calendar column
    // width.
    addText("de_DE", ".label.online_saloon_nm", "Salon-Name (Online):");
    addText("en_GB", ".label.online_saloon_nm", "Saloon-Name (Online):");
    addText("de_DE", ".label.online_saloon_phone", "Salon-Telefon (Online):");
    addText("en_GB", ".label.online_saloon_phone", "Saloon-Phone (Online):");
    addText("de_DE", ".label.online_phone_prefix", "Landesvorwahl (Online):");
    addText("en_GB", ".label.online_phone_prefix", "Phone-Ctry-Prefix (Online):");
    addText("de_DE", ".label.calendar_column_width", "Spaltenbreite Kalender:");
    addText("en_GB", ".label.calendar_column_width", "Calendar column width:");
    addText("de_DE", ".label.google_conversion_id", "Google Conversion ID:");
    addText("en_GB", ".label.google_conversion_id", "Google Conversion ID:");
    addText("de_DE", ".label.facebook_conversion_id", "Facebook Conversion ID:");
    addText("en_GB", ".label.facebook_conversion_id", "Facebook Conversion ID:");
    addText("de_DE", ".label.online_saloon_email", "Salon-EMail (Online):");
    addText("en_GB", ".label.online_saloon_email", "Saloon-EMail (Online):");
    addText("de_DE", ".label.online_logo_url", "Logo-URL (Online:");
    addText("en_GB", ".label.online_logo_url", "Logo-URL (Online):");
    // Title labels for two online booking entries, numbered 1 and 2.
    addText("de_DE", ".label.online_make_reservation_1", "Titel Reservierung 1:");
    addText("en_GB", ".label.online_make_reservation_1", "Title Booking 1:");
    addText("de_DE", ".label.online_make_reservation_2", "Titel Reservierung 2:");
    addText("en_GB", ".label.online_make_reservation_2", "Title Booking 2:");

    // Title and read flag for a message note.
    addText("de_DE", "message.title", "Notiz");
    addText("en_GB", "message.title", "Note");
    addText("de_DE", "message.read_flag", "Gelesen");
    addText("en_GB", "message.read_flag", "Read");

    // Employee photo table columns and the photo editor title.
    addText("de_DE", ".employee_photos.table.photo_use", "Verwendung");
    addText("en_GB", ".employee_photos.table.photo_use", "Use");
    addText("de_DE", ".employee_photos.table.photo_quality", "Qualität");
    addText("en_GB", ".employee_photos.table.photo_quality", "Quality");
    addText("de_DE", ".employee_photos.table.photo_title", "Online-Titel");
    addText("en_GB", ".employee_photos.table.photo_title", "Online title");
    addText("de_DE", ".employee_photos.table.image", "Foto");
    addText("en_GB", ".employee_photos.table.image", "Photo");
    addText("de_DE", "ef_employee_photo.title", "Mitarbeiter-Foto");
    addText("en_GB", "ef_employee_photo.title", "Employee photo");
    // Photo editor labels. ".label.photo_use" is added twice with identical texts, so the repeat
    // does not change what is shown.
    addText("de_DE", ".label.photo_quality", "Qualität:");
    addText("en_GB", ".label.photo_quality", "Quality:");
    addText("de_DE", ".label.photo_use", "Verwendung:");
    addText("en_GB", ".label.photo_use", "Use for:");
    addText("de_DE", ".label.photo_use", "Verwendung:");
    addText("en_GB", ".label.photo_use", "Use for:");
    addText("de_DE", ".label.image_base64", "Foto:");
    addText("en_GB", ".label.image_base64", "Photo:");
    addText("de_DE", ".label.mime_type", "Mime-Typ:");
    addText("en_GB", ".label.mime_type", "Mime-Type:");
    addText("de_DE", ".label.photo_title", "Online-Titel:");
    addText("en_GB", ".label.photo_title", "Online title:");
    // Scaling labels carry the pixel unit; the English entries repeat the German text.
    addText("de_DE", ".label.resolution_x", "Skalieren X (px):");
    addText("en_GB", ".label.resolution_x", "Skalieren X (px):");
    addText("de_DE", ".label.resolution_y", "Skalieren Y (px):");
    addText("en_GB", ".label.resolution_y", "Skalieren Y (px):");
    // Text for the button that imports an image file.
    addText("de_DE", ".field.load_photo", "Bilddatei einlesen");
    addText("en_GB", ".field.load_photo", "Import image file");
    // Same four-button set for the photo table, with the usual mnemonics.
    addText("de_DE", ".employee_photos.edit", "Bearbeiten");
    addMnemonic("de_DE", ".employee_photos.edit", new Integer('E'));
    addText("en_GB", ".edit.employee_photos.edit", "Edit");
    addMnemonic("en_GB", ".employee_photos.edit", new Integer('E'));
    addText("de_DE", ".employee_photos.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".employee_photos.duplicate", new Integer('U'));
    addText("en_GB", ".employee_photos.duplicate", "Duplicate");
    addMnemonic("en_GB", ".employee_photos.duplicate", new Integer('U'));
    addText("de_DE", ".employee_photos.new", "Neu");
    addMnemonic("de_DE", ".employee_photos.new", new Integer('N'));
    addText("en_GB", ".employee_photos.new", "New");
    addMnemonic("en_GB", ".employee_photos.new", new Integer('N'));
    addText("de_DE", ".employee_photos.delete", "Löschen");
    addMnemonic("de_DE", ".employee_photos.delete", new Integer('L'));
    addText("en_GB", ".employee_photos.delete", "Delete");
    addMnemonic("en_GB", ".employee_photos.delete", new Integer('D'));
    // Photo use and quality have only value 1 registered here. A stored value other than 1 has no
    // text in this class.
    addText("de_DE", ".field.photo_use.1", "Auswahlliste");
    addText("en_GB", ".field.photo_use.1", "Select box");
    addText("de_DE", ".field.photo_quality.1", "Web");
    addText("en_GB", ".field.photo_quality.1", "Web");

    // Work record report title and the labels of its date filter and search button.
    addText("de_DE", ".work_record", "Mitarbeiteranwesenheitsbericht");
    addText("en_GB", ".work_record", "Employeeworkreport");
    addText("de_DE", ".work_record.dateFrom.label", "Datum von");
    addText("en_GB", ".work_record.dateFrom.label", "Date from");
    addText("de_DE", ".work_record.dateTo.label", "Datum bis");
    addText("en_GB", ".work_record.dateTo.label", "Date to");
    addText("de_DE", ".work_record.search", "Suchen");
    addText("en_GB", ".work_record.search", "Search");
    // Work record buttons: edit, duplicate and delete with the usual mnemonics, plus freeze and
    // PDF printing without mnemonics.
    addText("de_DE", ".work_record.edit", "Bearbeiten");
    addMnemonic("de_DE", ".work_record.edit", new Integer('E'));
    addText("en_GB", ".work_record.edit", "Edit");
    addMnemonic("en_GB", ".work_record.edit", new Integer('E'));
    addText("de_DE", ".work_record.duplicate", "Duplizieren");
    addMnemonic("de_DE", ".work_record.duplicate", new Integer('U'));
    addText("en_GB", ".work_record.duplicate", "Duplicate");
    addMnemonic("en_GB", ".work_record.duplicate", new Integer('U'));
    addText("de_DE", ".work_record.delete", "Löschen");
    addMnemonic("de_DE", ".work_record.delete", new Integer('L'));
    addText("en_GB", ".work_record.delete", "Delete");
    addMnemonic("en_GB", ".work_record.delete", new Integer('D'));
    addText("de_DE", ".work_record.close_days", "Festschreiben");
    addText("en_GB", ".work_record.close_days", "Freeze");
    addText("de_DE", ".work_record.printPdf", "PDF drucken");
    addText("en_GB", ".work_record.printPdf", "Print PDF");

    // Record type 0, work, is registered as ".record_type.0", while types 1 to 5 are under
    // ".field.record_type."; a lookup must build the matching key for each number.
    addText("de_DE", ".record_type.0", "Arbeit");
    addText("en_GB", ".record_type.0", "Work");

    addText("de_DE", ".field.record_type.1", "Pause");
    addText("en_GB", ".field.record_type.1", "Break");
    addText("de_DE", ".field.record_type.2", "Urlaub");
    addText("en_GB", ".field.record_type.2", "Holyday");
    addText("de_DE", ".field.record_type.3", "Krankheit");
    addText("en_GB", ".field.record_type.3", "Sick");
    addText("de_DE", ".field.record_type.4", "Schule");
    addText("en_GB", ".field.record_type.4", "School");
    addText("de_DE", ".field.record_type.5", "Sonstiges");
    addText("en_GB", ".field.record_type.5", "Other");

    // Captions for the total row and the total column.
    addText("de_DE", ".total.row", "Gesamt/Stunden");
    addText("en_GB", ".total.row", "Total/hours");
    addText("de_DE", ".total.total", "Gesamt");
    addText("en_GB", ".total.total", "Total");

    // Work record columns. The type and total columns get empty headers in both languages, shown
    // as blank.
    addText("de_DE", ".work_record.table.date", "Datum");
    addText("en_GB", ".work_record.table.date", "Date");
    addText("de_DE", ".work_record.table.from_ts", "von");
    addText("en_GB", ".work_record.table.from_ts", "from");
    addText("de_DE", ".work_record.table.to_ts", "bis");
    addText("en_GB", ".work_record.table.to_ts", "to");
    addText("de_DE", ".work_record.table.work_record_type", "");
    addText("en_GB", ".work_record.table.work_record_type", "");
    addText("de_DE", ".work_record.table.pause_from_ts", "von");
    addText("en_GB", ".work_record.table.pause_from_ts", "from");
    addText("de_DE", ".work_record.table.pause_to_ts", "bis");
    addText("en_GB", ".work_record.table.pause_to_ts", "to");
    addText("de_DE", ".work_record.table.saloon", "Salon");
    addText("en_GB", ".work_record.table.saloon", "Saloon");
    addText("de_DE", ".work_record.table.total_label", "");
    addText("en_GB", ".work_record.table.total_label", "");
    addText("de_DE", ".work_record.table.total_time", "");
    addText("en_GB", ".work_record.table.total_time", "");

    // Editor labels for record type and day; these carry no trailing colon.
    addText("de_DE", ".label.record_type", "Typ");
    addText("en_GB", ".label.record_type", "Type");
    addText("de_DE", ".label.day_ts", "Datum");
    addText("en_GB", ".label.day_ts", "Date");

    // Title of the work day record editor.
    addText("de_DE", "ef_work_day_employee_record.title", "Arbeitseintrag");
    addText("en_GB", "ef_work_day_employee_record.title", "Work record");
    // Last checkbox pair, an empty label plus field text. It is the final registration in the
    // constructor.
    addText("de_DE", ".label.suggest_orders", "");
    addText("en_GB", ".label.suggest_orders", "");
    addText("de_DE", ".field.suggest_orders", "Terminvorschläge in Salon-Anwendung");
    addText("en_GB", ".field.suggest_orders", "Display suggestions in saloon app");
  }

}
