package app.core.model;

/**
 * What a resolution produces; handed to ResolverListener.onResolved.
 */
public interface Catalog {
}
