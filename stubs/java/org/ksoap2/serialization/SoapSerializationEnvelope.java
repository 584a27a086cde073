package org.ksoap2.serialization;

import org.ksoap2.SoapFault;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the outgoing SoapObject as a SOAP 1.1
 * envelope and holds the parsed reply in bodyIn (a SoapObject, or a SoapFault).
 */
public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Never read here; toXml always writes the .NET layout.
     */
    public boolean dotNet;
    public Object bodyIn;
    private SoapObject mBodyOut;

    /**
     * The version is ignored, so requests are always written as SOAP 1.1.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        mBodyOut = soapObject;
    }

    /** The first property of the reply, or the fault it holds. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        // With several properties this gives only the first, where ksoap2 returns them all in a
        // Vector.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    /** The request as XML; .NET style puts the method's namespace on the element as default. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
        sb.append('<').append(mBodyOut.getName()).append(" xmlns=\"").append(escape(mBodyOut.getNamespace())).append("\">");
        for (int i = 0; i < mBodyOut.getPropertyCount(); i++) {
            String name = mBodyOut.getPropertyName(i);
            Object value = mBodyOut.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" />");
            } else {
                sb.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append("</").append(mBodyOut.getName()).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
