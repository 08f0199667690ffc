/*
 * Uses java.beans introspection to copy values from the source's readable properties onto the
 * target. It first maps the target's writable properties by name, then walks the source's
 * properties and calls a setter wherever the name and type match. It returns the same target
 * object it was given.
 */
package de.mibetix.pos.db.replication;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Copies the bean properties of one object onto another object with properties of the same name
 * and type; properties the target lacks are skipped.
 */
public class SimpleBeanCopier {

  public static Object copyBeanObject(Object from, Object to) throws IntrospectionException {
    HashMap<String, PropertyDescriptor> targets = new HashMap<String, PropertyDescriptor>();
    for (PropertyDescriptor pd : Introspector.getBeanInfo(to.getClass()).getPropertyDescriptors()) {
      if (pd.getWriteMethod() != null) {
        targets.put(pd.getName(), pd);
      }
    }
    for (PropertyDescriptor pd : Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors()) {
      PropertyDescriptor target = targets.get(pd.getName());
      Method getter = pd.getReadMethod();
      // Types must match exactly, so an int property is not copied into an Integer property. The
      // read-only "class" property never reaches a setter, because it has no write method and so
      // is not in the target map.
      if (target == null || getter == null || !target.getPropertyType().equals(pd.getPropertyType())) {
        continue;
      }
      try {
        target.getWriteMethod().invoke(to, getter.invoke(from));
      } catch (Exception e) {
        // A failing getter or setter stops the copy, and any properties copied before it stay set
        // on the target.
        throw new IntrospectionException("cannot copy " + pd.getName() + ": " + e);
      }
    }
    return to;
  }

}
