/*
 * Resolver variant whose reset empties its store, cast to ResolverCache, before the base reset.
 */
package app.xml.resolver;

import app.xml.ResolverManager;

public class CachedResolver extends BaseResolver {
    protected CachedResolver(ResolverManager manager) {
        super(manager);
    }

    @Override
    protected void reset() {
        ((ResolverCache) store).clear();
        super.reset();
    }
}
