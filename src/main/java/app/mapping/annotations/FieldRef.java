/*
 * Field annotation carrying an optional class name and name, recorded in class files but absent at
 * runtime.
 */
package app.mapping.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FieldRef {
    String className() default "";

    String name() default "";
}
