// Stand-in for xUtils 2's ViewUtils: fills the fields annotated @ViewInject(id) by findViewById, a small working
// replacement for the library, used because no registry serves it. Fields of the class and its superclasses are
// filled (private ones too), up to the first android.* or java.* class. A field whose id is not in the layout is
// left as it is.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ViewUtils {
	private interface ViewFinder {
		View find(int id);
	}

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity::findViewById);
	}

	public static void inject(Object handler, View view) {
		inject(handler, view::findViewById);
	}

	private static void inject(Object handler, ViewFinder finder) {
		for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject annotation = field.getAnnotation(ViewInject.class);
				if (annotation == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View found = finder.find(annotation.value());
				if (found == null) {
					continue;
				}
				if (!field.getType().isInstance(found)) {
					throw new IllegalStateException("@ViewInject " + type.getName() + "." + field.getName() + " is a "
							+ field.getType().getName() + " but the view with id 0x" + Integer.toHexString(annotation.value())
							+ " is a " + found.getClass().getName());
				}
				field.setAccessible(true);
				try {
					field.set(handler, found);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot set " + type.getName() + "." + field.getName(), e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
