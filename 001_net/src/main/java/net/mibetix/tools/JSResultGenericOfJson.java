/*
 * Describes JSResultGeneric parameterized by the class passed to the constructor.
 * getActualTypeArguments builds a new one-element array on every call, and getOwnerType is null as
 * for a top-level type.
 */
package net.mibetix.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.ixvavel.common.beans.JSResultGeneric;

/**
 * The type JSResultGeneric<T> for Gson, with T given at runtime.
 */
public class JSResultGenericOfJson<T> implements ParameterizedType {

    private Class<T> clazz;

    public JSResultGenericOfJson(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Type[] getActualTypeArguments() {
        return new Type[] { clazz };
    }

    public Type getRawType() {
        return JSResultGeneric.class;
    }

    public Type getOwnerType() {
        return null;
    }
}
