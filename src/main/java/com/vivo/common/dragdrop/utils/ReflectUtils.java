/*
 * Static helpers that look up methods, constructors and fields by name through reflection, make
 * them accessible, and call, read or write them. Most lookups use getDeclared*, which finds
 * members declared on the exact class, including private ones, but not inherited ones.
 * invokeStaticMethod and the first attempt in getFieldValue use public lookups, which do see
 * inherited public members. Checked reflection exceptions pass to the caller, except in
 * getFieldValue and getStaticValue, which log and return null.
 */
package com.vivo.common.dragdrop.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * Because params is varargs, a call with no trailing arguments passes an empty array, so the
     * no-argument fallback runs only when null is passed explicitly. paramTypes must match the
     * declared parameter types exactly.
     */
    public static Object callObjectMethod(Object receiver, String methodName, Class[] paramTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> aClass = receiver.getClass();
        if (params != null) {
            Method method = aClass.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(receiver, params);
        }
        return callObjectMethod(receiver, methodName);
    }

    public static Object callStaticObjectMethod(Class<?> cls, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, new Class[0]);
        if (method != null) {
            method.setAccessible(true);
            return method.invoke(null, new Object[0]);
        }
        return null;
    }

    /**
     * Needs a no-argument constructor that this class can reach, since it goes through
     * Class.newInstance.
     */
    public static Object newInstance(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return getClass(className).newInstance();
    }

    /**
     * getConstructor finds only public constructors whose parameter types equal classes exactly.
     */
    public static Object newInstance(String className, Class[] classes, Object... args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return getClass(className).getConstructor(classes).newInstance(args);
    }

    /**
     * The cast to T is unchecked, so a wrong className surfaces as a ClassCastException where the
     * caller uses the result, not here; className is never consulted otherwise.
     */
    public static <T> T callStaticObjectMethod(Class<?> cls, Class<T> className,  String methodName, Class[] paramTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return (T) method.invoke(null, params);
    }

    public static Object callObjectMethod(Object receiver, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = receiver.getClass().getDeclaredMethod(methodName, new Class[0]);
        method.setAccessible(true);
        return method.invoke(receiver, new Object[0]);
    }

    public static Object callStaticObjectMethod(Class<?> cls, String methodName, Class[] paramTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(null, params);
    }

    /**
     * Loads paramType by name, wraps handler in a dynamic proxy implementing it, and passes that
     * proxy as the only argument of the receiver's declared method. paramType must name an
     * interface visible to this class's loader, as Proxy requires; every call made on the proxy
     * goes to handler.invoke.
     */
    public static Object callCallbackMethod(Object receiver, String methodName, String paramType, InvocationHandler handler) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = receiver.getClass();
        Class<?> clsParam = getClass(paramType);
        Class[] classArr = {clsParam};
        Object proxy = Proxy.newProxyInstance(ReflectUtils.class.getClassLoader(), classArr, handler);
        Object[] objArr = {proxy};
        Method method = cls.getDeclaredMethod(methodName, classArr);
        method.setAccessible(true);
        return method.invoke(receiver, objArr);
    }

    public static Object callStaticObjectMethodEx(Class<?> cls, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, new Class[0]);
        method.setAccessible(true);
        return method.invoke(null, new Object[0]);
    }

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Tries the public field first, which also finds inherited public fields, then a declared
     * field made accessible. Returns null when the field is missing, access fails or receiver is
     * null, so static fields cannot be read through it, and a null result does not tell these
     * cases apart from a field holding null.
     */
    public static Object getFieldValue(Class<?> cls, Object receiver, String fieldName) {
        Object obj = null;
        try {
            Field field;
            try {
                field = cls.getField(fieldName);
            } catch (NoSuchFieldException e) {
                field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
            }
            if (receiver != null) {
                obj = field.get(receiver);
            } else {
                LogUtils.e(TAG, "getFieldValue error: receiver is null");
            }
        } catch (Exception e2) {
            LogUtils.e(TAG, "getFieldValue error: Field '" + fieldName + "' not found in class " + cls.getName(), e2);
        }
        return obj;
    }

    /**
     * Looks only at fields declared on the receiver's runtime class, not on its superclasses; a
     * missing one throws NoSuchFieldException.
     */
    public static Object getObjectField(Object receiver, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = receiver.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(receiver);
    }

    public static Object getStaticObjectField(Class<?> cls, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Logs each argument and returns null on any failure, so callers cannot tell a failed call
     * from a method that returned null.
     */
    public static Object getStaticValue(String className, String methodName, Object... params) {
        try {
            return invokeStaticMethod(className, methodName, params);
        } catch (Exception e) {
            for (int i = 0; i < params.length; i++) {
                LogUtils.e(TAG, "getStaticValue: i= " + i + ", args[i]= " + params[i]);
            }
            LogUtils.e(TAG, "getStaticValue: className= " + className + ", methodName= " + methodName + ", e= " + e);
            return null;
        }
    }

    /**
     * Derives parameter types from the arguments' runtime classes, mapping only Integer to int.
     * Other boxed values keep their wrapper class, so a method taking long will not match a Long
     * argument, and a null argument throws NullPointerException. getMethod matches public methods
     * only, including inherited ones.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int i = 0;
        Class<?> clazz = Class.forName(className);
        Class[] parameterTypes = new Class[params.length];
        int length = params.length;
        int i2 = 0;
        while (i2 < length) {
            Object params2 = params[i2];
            if (params2 instanceof Integer) {
                parameterTypes[i] = Integer.TYPE;
            } else {
                parameterTypes[i] = params2.getClass();
            }
            i2++;
            i++;
        }
        Method method = clazz.getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, params);
    }

    /**
     * Writes a field declared on the receiver's runtime class; a value of the wrong type makes
     * Field.set throw IllegalArgumentException.
     */
    public static void setObjectField(Object receiver, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field field = receiver.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(receiver, value);
    }

    /**
     * Passes null as the receiver, so fieldName must name a static field declared on cls itself.
     */
    public static void setStaticObjectField(Class<?> cls, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
