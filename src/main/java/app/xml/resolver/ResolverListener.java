/*
 * Single-method callback that is handed a resolved Catalog through onResolved.
 */
package app.xml.resolver;

import app.core.model.Catalog;

public interface ResolverListener {
    void onResolved(Catalog catalog);
}
