package com.milavan.wireless.im;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Records, from any thread, the calls the app makes on a listener interface: method names in order and their arguments.
 */
public final class Calls implements InvocationHandler {

    private final List<String> mNames = new ArrayList<>();
    private final List<Object[]> mArgs = new ArrayList<>();

    /** A listener of that type whose calls are recorded here. */
    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return "equals".equals(method.getName()) ? proxy == args[0]
                    : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "Calls";
        }
        mNames.add(method.getName());
        mArgs.add(args == null ? new Object[0] : args);
        return null;
    }

    public synchronized List<String> names() {
        return new ArrayList<>(mNames);
    }

    /** The arguments of the last call of that name, or null if none came. */
    public synchronized Object[] last(String name) {
        int i = mNames.lastIndexOf(name);
        return i < 0 ? null : mArgs.get(i);
    }

    /** The first argument of the last call of that name, or null if none came. */
    @SuppressWarnings("unchecked")
    public <T> T arg(String name) {
        Object[] args = last(name);
        return args == null || args.length == 0 ? null : (T) args[0];
    }

    /** Waits, as TestEngine.waitUntil does, for a call of that name; the first argument of the last one. */
    public <T> T await(String name) throws Exception {
        TestEngine.waitUntil(() -> last(name) != null);
        return arg(name);
    }

    public synchronized int count(String name) {
        int n = 0;
        for (String each : mNames) {
            n += each.equals(name) ? 1 : 0;
        }
        return n;
    }
}
