package org.ksoap2.transport;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope with its SOAPAction header and parses
 * the reply's Body into envelope.bodyIn.
 */
public class HttpTransportSE {
    /**
     * Never read here; in ksoap2 it makes the transport keep requestDump and responseDump, which
     * this class does not have.
     */
    public boolean debug;
    private final String mUrl;

    public HttpTransportSE(String url) {
        mUrl = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(envelope.toXml().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        in.close();
        Element body = firstChild(root);
        while (body != null && !"Body".equals(body.getLocalName())) {
            body = nextSibling(body);
        }
        Element reply = body == null ? null : firstChild(body);
        if (reply == null) {
            throw new IOException("Empty SOAP body");
        }
        if ("Fault".equals(reply.getLocalName())) {
            envelope.bodyIn = new SoapFault(childText(reply, "faultcode"), childText(reply, "faultstring"));
        } else {
            envelope.bodyIn = toSoapObject(reply);
        }
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstChild(element); child != null; child = nextSibling(child)) {
            object.addProperty(child.getLocalName(),
                    firstChild(child) != null ? toSoapObject(child) : new SoapPrimitive(child.getTextContent()));
        }
        return object;
    }

    private static String childText(Element element, String name) {
        for (Element child = firstChild(element); child != null; child = nextSibling(child)) {
            if (name.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return null;
    }

    private static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Element)) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    private static Element nextSibling(Node node) {
        Node next = node.getNextSibling();
        while (next != null && !(next instanceof Element)) {
            next = next.getNextSibling();
        }
        return (Element) next;
    }
}
