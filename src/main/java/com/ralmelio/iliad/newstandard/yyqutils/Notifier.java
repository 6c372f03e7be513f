package com.ralmelio.iliad.newstandard.yyqutils;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands an event to listeners that are only known at run time: each listener is an object, the
 * name of its public method to call and the arguments to pass (WatchingTVListener.stopWatchingTV
 * is the shape). A subclass decides when to notify.
 */
public abstract class Notifier {

    private final List<Object[]> mEvents = new ArrayList<Object[]>();

    /**
     * Registers object.methodName(args...); a null object is ignored.
     */
    public void addListener(Object object, String methodName, Object... args) {
        if (object != null) {
            mEvents.add(new Object[]{object, methodName, args});
        }
    }

    public abstract void notifyX();

    /**
     * Calls every registered method, each with its own arguments; the method is the public one of
     * that name whose parameters take the arguments.
     */
    protected void notifyListeners() {
        for (Object[] event : mEvents) {
            Object target = event[0];
            String methodName = (String) event[1];
            Object[] args = (Object[]) event[2];
            Method method = find(target.getClass(), methodName, args);
            if (method == null) {
                Log.e("Notifier", "no method " + methodName + " on " + target.getClass().getName());
                continue;
            }
            try {
                method.invoke(target, args);
            } catch (Exception e) {
                Log.e("Notifier", "calling " + methodName + " failed", e);
            }
        }
    }

    private static Method find(Class<?> clazz, String name, Object[] args) {
        for (Method method : clazz.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                // a primitive parameter takes its boxed type, e.g. int takes an Integer (the box
                // of an int[]'s first element)
                Class<?> type = types[i].isPrimitive()
                        ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
                fits = args[i] == null ? !types[i].isPrimitive() : type.isInstance(args[i]);
            }
            if (fits) {
                return method;
            }
        }
        return null;
    }
}
