package app.xml;

/**
 * Owner of the resolvers; each BaseResolver is made for one manager.
 */
public interface ResolverManager {
}
