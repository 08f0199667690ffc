/*
 * Describes java.util.List with the constructor's class as its element type. A fresh one-element
 * argument array is returned on every call, and there is no owner type.
 */
package net.mibetix.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List<T> for Gson, with T given at runtime.
 */
public class ListOfJson<T> implements ParameterizedType {

    private Class<T> clazz;

    public ListOfJson(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Type[] getActualTypeArguments() {
        return new Type[] { clazz };
    }

    public Type getRawType() {
        return List.class;
    }

    public Type getOwnerType() {
        return null;
    }
}
