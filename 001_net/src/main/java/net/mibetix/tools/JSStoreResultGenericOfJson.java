/*
 * Describes JSStoreResultGeneric parameterized by the constructor's class. The raw type is fixed,
 * the single type argument is that class, and the owner type is null as for a top-level type.
 */
package net.mibetix.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.ixvavel.common.beans.JSStoreResultGeneric;

/**
 * The type JSStoreResultGeneric<T> for Gson, with T given at runtime.
 */
public class JSStoreResultGenericOfJson<T> implements ParameterizedType {

    private Class<T> clazz;

    public JSStoreResultGenericOfJson(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Type[] getActualTypeArguments() {
        return new Type[] { clazz };
    }

    public Type getRawType() {
        return JSStoreResultGeneric.class;
    }

    public Type getOwnerType() {
        return null;
    }
}
