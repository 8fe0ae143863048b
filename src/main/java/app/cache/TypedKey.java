/*
 * Key pairing a class with a name. Equality and the hash code use both fields and accept null in
 * either, so two keys match only when type and name both match.
 */
package app.cache;

public class TypedKey {
    final Class<?> type;
    final String name;

    public TypedKey(Class<?> type, String name) {
        super();
        this.type = type;
        this.name = name;
    }

    public Class<?> getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals a TypedKey.
        if (getClass() != obj.getClass())
            return false;
        TypedKey other = (TypedKey) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int bits = 1;
        bits = prime * bits + ((type == null) ? 0 : type.hashCode());
        // Standard 31-multiplier combination: the hash is 31*(31+typeHash)+nameHash, with a null
        // field counting as 0.
        return prime * bits + ((name == null) ? 0 : name.hashCode());
    }

    public String getName() {
        return name;
    }
}
