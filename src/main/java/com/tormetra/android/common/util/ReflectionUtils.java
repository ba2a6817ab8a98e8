/*
 * Reflection helpers that strip package names, collect fields up the class hierarchy, and find or
 * call JavaBean-style getters and setters by property name. Property names are capitalised with
 * StringUtils.firstLetterToUpperCase and prefixed with get, is or set. The tryTo methods log
 * failures and swallow them.
 */
package com.tormetra.android.common.util;

import com.tormetra.android.log.WiLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReflectionUtils {

    private static final String LOGTAG = ReflectionUtils.class.getName();

    public static synchronized String getClassNameWithoutPackage(Class<?> c) {
        return getClassNameWithoutPackage(c.getName());
    }

    /**
     * Keeps the text after the last dot, so "com.example.Outer$Inner" becomes "Outer$Inner"; a
     * name without a dot is returned unchanged.
     */
    public static synchronized String getClassNameWithoutPackage(String className) {
        int li = className.lastIndexOf(".");
        if (li > -1) {
            className = className.substring(li + 1);
        }
        return className;
    }

    /**
     * Collects the declared fields of any visibility from type through each superclass, with a
     * subclass's fields listed before its superclasses'.
     */
    public static synchronized List<Field> getAllFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * Returns null both when the getter returns null and when lookup or invocation fails, so
     * callers cannot tell the two apart.
     */
    public static synchronized Object tryToGetValue(Object o, String propertyName) {
        try {
            Method m = getGetter(o.getClass(), propertyName);
            return m.invoke(o);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "", e);
            return null;
        }
    }

    public static void tryToSetValue(Object o, String propertyName, Class<?> propertyType, Object value) {
        String s = StringUtils.firstLetterToUpperCase(propertyName);
        try {
            // getMethod matches parameter types exactly, so a setter taking int is not found with
            // Integer.class; it searches only public methods, including inherited ones.
            Method m = o.getClass().getMethod("set" + s, propertyType);
            m.invoke(o, value);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "", e);
        }
    }

    public static synchronized Field getField(Class<?> type, String name) throws NoSuchFieldException {
        List<Field> fields = getAllFields(type);
        for (Field f : fields) {
            // The first match wins, so a subclass field hides a superclass field with the same
            // name.
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new NoSuchFieldException("no field with name '" + name + "' is delared in type '" + type.getName() + "' or any of its superclasses!");
    }

    public static synchronized Method getGetter(Class<?> type, String propertyName) throws NoSuchMethodException {
        String s = StringUtils.firstLetterToUpperCase(propertyName);
        try {
            // Tries getX first and falls back to isX; if neither public method exists, the
            // NoSuchMethodException from the isX lookup propagates.
            return type.getMethod("get" + s);
        } catch (Exception e) {
            return type.getMethod("is" + s);
        }
    }

    public static synchronized Method getGetter(Class<?> type, Field field) throws NoSuchMethodException {
        String getterPrefix = getGetterPrefix(field);
        String getterName = getterPrefix + StringUtils.firstLetterToUpperCase(field.getName());
        return type.getMethod(getterName);
    }

    private static synchronized String getGetterPrefix(Field field) {
        // Both boolean and Boolean fields map to an "is" getter.
        if (isBooleanType(field.getType())) {
            return "is";
        } else {
            return "get";
        }
    }

    private static synchronized boolean isBooleanType(Class<?> c) {
        return c == Boolean.class || c == boolean.class;
    }

}
