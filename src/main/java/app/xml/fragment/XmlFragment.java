package app.xml.fragment;

/**
 * A piece of XML that a SaxFragmentWriter writes out as SAX1 events.
 */
public interface XmlFragment {
}
