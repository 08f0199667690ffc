package net.taldatec.gui.control;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The login form's check "user name given?" relies on a blank string field reading as null. */
class GStringFieldTest {

  @Test
  void blankTextReadsAsNullThroughTheForm() {
    GStringField field = new GStringField(null, "username");
    GForm form = new GForm(null);
    form.addComponent(field);
    field.setValue("   ");
    assertNull(form.getString("username"));
    field.setValue("posadmin");
    assertEquals("posadmin", form.getString("username"));
  }
}
