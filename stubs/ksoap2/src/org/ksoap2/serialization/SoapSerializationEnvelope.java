// Stand-in for ksoap2 (org.ksoap2), written for this project: only what app.soap's services call.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: every element of the request is in its object's namespace (.NET); false: only the objects are. */
    public boolean dotNet;

    /** The first element inside the answer's soap:Body, as a SoapObject; as in ksoap2, a failed call leaves the last one. */
    public Object bodyIn;

    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The single child of bodyIn (the *Result / *Return element); null if none. A soap:Fault throws its faultstring. */
    public Object getResponse() throws IOException {
        SoapObject body = (SoapObject) bodyIn;
        if (body == null)
            return null;
        // Throws a plain IOException here, where ksoap2 throws its SoapFault, an IOException
        // subclass.
        if (ENV.equals(body.namespace) && "Fault".equals(body.name))
            throw new IOException(body.hasProperty("faultstring") ? body.getPropertyAsString("faultstring") : "SOAP fault");
        // Several children give only the first here; ksoap2 returns them all as a Vector.
        return body.getPropertyCount() > 0 ? body.getProperty(0) : null;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        writeObject(xml, bodyOut);
        xml.append("</soap:Body></soap:Envelope>");
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void writeObject(StringBuilder xml, SoapObject object) {
        // dotNet: a default namespace, inherited by the leaf elements; otherwise a prefix, leaves unqualified
        String tag = dotNet ? object.name : "n0:" + object.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(object.namespace)).append("\">");
        for (int i = 0; i < object.values.size(); i++) {
            Object value = object.values.get(i);
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value);
            } else {
                String name = object.names.get(i);
                xml.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            // The header is read and dropped, while ksoap2 keeps it in headerIn.
            readInto(parser, new SoapObject(ENV, "Header"), new StringBuilder());
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            SoapObject body = new SoapObject(parser.getNamespace(), parser.getName());
            readInto(parser, body, new StringBuilder());
            bodyIn = body;
        }
    }

    /** Reads up to the end tag of the current element: child elements into object, text into text. */
    private static void readInto(XmlPullParser parser, SoapObject object, StringBuilder text)
            throws IOException, XmlPullParserException {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                SoapObject child = new SoapObject(parser.getNamespace(), parser.getName());
                StringBuilder childText = new StringBuilder();
                readInto(parser, child, childText);
                // Leaf values are plain Strings here; ksoap2 gives a SoapPrimitive, so casts to
                // that fail.
                object.addProperty(child.name, child.getPropertyCount() > 0 ? child : childText.toString());
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                return;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }
}
