package talrovik.notificationframe.notificationframe;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus keyed by callback interface. Observers are objects that implement callback
 * interfaces; getObserver(T) returns one proxy of T whose calls go to every registered observer
 * implementing T, on the calling thread. With no such observer a call does nothing.
 */
public enum NotificationCenter {
    INSTANCE;

    /**
     * Copy-on-write, so an observer may add or remove observers while a call is going out.
     */
    private final List<Object> observers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();

    /**
     * Registers a callback interface; its proxy is made once and kept.
     */
    public void addCallbacks(Class<?> callback) {
        if (!callbacks.containsKey(callback)) {
            callbacks.put(callback, createProxy(callback));
        }
    }

    public void addObserver(Object observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Object observer) {
        observers.remove(observer);
    }

    /**
     * The proxy of the callback interface; a type not registered with addCallbacks is registered
     * now.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObserver(Class<T> callback) {
        addCallbacks(callback);
        return (T) callbacks.get(callback);
    }

    private Object createProxy(final Class<?> callback) {
        return Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return callback.getName() + " observers";
                    }
                }
                for (Object observer : observers) {
                    if (callback.isInstance(observer)) {
                        try {
                            method.invoke(observer, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }
                return null;
            }
        });
    }
}
