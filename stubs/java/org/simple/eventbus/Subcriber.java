// Stand-in for AndroidEventBus's @Subcriber (spelled as the app spells it): marks a one-parameter method that
// EventBus.post calls for events posted with this tag, a small working replacement for the library, used because no
// registry serves it.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {
	/**
	 * Tag is required here, unlike AndroidEventBus, which gives it a default.
	 */
	String tag();
}
