/*
 * Type annotation with a required name and a list of classes, kept in class files only.
 */
package app.mapping.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassMapping {
    String name();

    /**
     * Optional; left empty unless set.
     */
    Class<?>[] wrappers() default {};
}
