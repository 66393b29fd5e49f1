// Stand-in for AndroidEventBus's EventBus: post(event, tag) calls, on the main thread, every registered method
// annotated @Subcriber with that tag whose one parameter accepts the event (a primitive parameter accepts its boxed
// type), a small working replacement for the library, used because no registry serves it. Subscriber methods are
// looked up on the object's class and its superclasses (private ones too), up to the first android.* or java.* class.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	/** Registering an object that is already registered changes nothing. Objects are told apart by identity. */
	public void register(Object subscriber) {
		List<Method> methods = new ArrayList<>();
		for (Class<?> type = subscriber.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.isAnnotationPresent(Subcriber.class) && method.getParameterTypes().length == 1) {
					method.setAccessible(true);
					methods.add(method);
				}
			}
		}
		synchronized (subscribers) {
			subscribers.putIfAbsent(subscriber, methods);
		}
	}

	public void unregister(Object subscriber) {
		synchronized (subscribers) {
			subscribers.remove(subscriber);
		}
	}

	/** Delivers now when called on the main thread, else posts the delivery to the main thread. */
	public void post(Object event, String tag) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event, tag);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> deliver(event, tag));
		}
	}

	private void deliver(Object event, String tag) {
		List<Map.Entry<Object, List<Method>>> registered;
		synchronized (subscribers) {
			registered = new ArrayList<>(subscribers.entrySet());
		}
		for (Map.Entry<Object, List<Method>> entry : registered) {
			Object subscriber = entry.getKey();
			for (Method method : entry.getValue()) {
				if (!method.getAnnotation(Subcriber.class).tag().equals(tag)
						|| !boxed(method.getParameterTypes()[0]).isInstance(event)) {
					continue;
				}
				synchronized (subscribers) {
					if (!subscribers.containsKey(subscriber)) {
						break;
					}
				}
				invoke(subscriber, method, event);
			}
		}
	}

	private static void invoke(Object subscriber, Method method, Object event) {
		try {
			method.invoke(subscriber, event);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Class<?> boxed(Class<?> type) {
		return MethodType.methodType(type).wrap().returnType();
	}

	private static boolean isFrameworkClass(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
