/*
 * Holds the fields of an LSInput as plain properties, with no checks or conversion. The
 * constructor sets the base URI, the system id and the string data, and each getter returns what
 * was last set. Under the DOM Level 3 Load and Save rules, a reader prefers a character stream,
 * then a byte stream, then string data. Setting either stream therefore hides the string passed to
 * the constructor.
 */
package app.xml.resolver;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * An LSInput that carries its resource as string data.
 */
public class ResolverInput implements LSInput {
    private String baseURI;
    private String systemId;
    private String stringData;
    /**
     * The public id, the encoding and both streams stay null until their setters are called,
     * because the constructor leaves them untouched.
     */
    private String publicId;
    private String encoding;
    private Reader characterStream;
    private InputStream byteStream;
    /**
     * Stays false until setCertifiedText is called, so by default the string data is not declared
     * as certified text.
     */
    private boolean certifiedText;

    public ResolverInput(String baseURI, String systemId, String stringData) {
        this.baseURI = baseURI;
        this.systemId = systemId;
        this.stringData = stringData;
    }

    @Override
    public Reader getCharacterStream() {
        return characterStream;
    }

    @Override
    public void setCharacterStream(Reader characterStream) {
        this.characterStream = characterStream;
    }

    @Override
    public InputStream getByteStream() {
        return byteStream;
    }

    @Override
    public void setByteStream(InputStream byteStream) {
        this.byteStream = byteStream;
    }

    @Override
    public String getStringData() {
        return stringData;
    }

    @Override
    public void setStringData(String stringData) {
        this.stringData = stringData;
    }

    @Override
    public String getSystemId() {
        return systemId;
    }

    @Override
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public String getBaseURI() {
        return baseURI;
    }

    @Override
    public void setBaseURI(String baseURI) {
        this.baseURI = baseURI;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public boolean getCertifiedText() {
        return certifiedText;
    }

    @Override
    public void setCertifiedText(boolean certifiedText) {
        this.certifiedText = certifiedText;
    }
}
