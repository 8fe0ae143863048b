package app.xml.resolver;

import java.util.HashMap;

import org.w3c.dom.ls.LSInput;

/**
 * Resources already resolved, by system id.
 */
public class ResolverCache extends HashMap<String, LSInput> {
}
