/* Stand-in for uni-app's host annotation: marks a module method that JavaScript may call. */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    /** true: the host runs the method on the main looper; false: on its JavaScript thread. */
    boolean uiThread() default true;
}
