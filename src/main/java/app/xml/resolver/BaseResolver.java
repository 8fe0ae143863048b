package app.xml.resolver;

import app.xml.ResolverManager;

/**
 * A resolver made for one ResolverManager; what it keeps between resolutions lies in store.
 */
public class BaseResolver {
    protected final ResolverManager manager;
    protected Object store;

    protected BaseResolver(ResolverManager manager) {
        this.manager = manager;
    }

    /**
     * Holds nothing of its own to drop; subclasses clear what they keep in store, then call this.
     */
    protected void reset() {
    }
}
