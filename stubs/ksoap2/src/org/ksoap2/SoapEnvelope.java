// Stand-in for ksoap2 (org.ksoap2), written for this project: only what app.soap's services call.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    /**
     * The SOAP 1.1 namespace for every version, unlike ksoap2, which switches it for VER12.
     */
    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the request envelope; HttpTransportSE posts what this writes. */
    public abstract void write(OutputStream out) throws IOException;

    /** Reads the answer envelope HttpTransportSE received. */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
