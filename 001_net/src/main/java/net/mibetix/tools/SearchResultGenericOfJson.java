/*
 * Describes SearchResultGeneric parameterized by the class given to the constructor. It has one
 * type argument, a fixed raw type, and a null owner as for a top-level type.
 */
package net.mibetix.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.ixvavel.common.beans.SearchResultGeneric;

/**
 * The type SearchResultGeneric<T> for Gson, with T given at runtime.
 */
public class SearchResultGenericOfJson<T> implements ParameterizedType {

    private Class<T> clazz;

    public SearchResultGenericOfJson(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Type[] getActualTypeArguments() {
        return new Type[] { clazz };
    }

    public Type getRawType() {
        return SearchResultGeneric.class;
    }

    public Type getOwnerType() {
        return null;
    }
}
