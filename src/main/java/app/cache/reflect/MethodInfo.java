/*
 * Mutable holder for one named property's getter and setter methods and the class that owns them.
 * Only the name is set at construction; the other fields are filled through setters and stay null
 * until then.
 */
package app.cache.reflect;

import java.lang.reflect.Method;

public class MethodInfo {

    private Method getterMethod;
    private Method setterMethod;
    private Class<?> owner;
    private String name;

    public MethodInfo(String key) {
        this.name = key;
    }

    public Method getGetterMethod() {
        return getterMethod;
    }

    public String getName() {
        return name;
    }

    public void setOwner(Class<?> clazz) {
        this.owner = clazz;
    }

    public void setSetterMethod(Method set) {
        this.setterMethod = set;
    }

    public Method getSetterMethod() {
        return setterMethod;
    }

    public Class<?> getOwner() {
        return owner;
    }

    public void setGetterMethod(Method get) {
        this.getterMethod = get;
    }

}
