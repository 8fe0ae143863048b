/*
 * Field annotation with an optional class name and name; retained in compiled classes, not
 * readable through reflection.
 */
package app.mapping.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FieldMapping {
    String className() default "";

    String name() default "";
}
