/*
 * Field annotation holding an optional class name and name, kept in class files but not visible to
 * runtime reflection.
 */
package app.mapping.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FieldAlias {
    String className() default "";

    String name() default "";
}
