/*
 * Pairs a reflected Method with a name; both are set once at construction and only read afterward.
 */
package app.cache.reflect;

import java.lang.reflect.Method;

public class NamedMethod {
    private Method method;
    private String name;

    public NamedMethod(String name, Method method) {
        this.name = name;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

}
