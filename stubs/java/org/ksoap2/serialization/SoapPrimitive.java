package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's SoapPrimitive: a text element of a reply; toString() gives the text.
 */
public class SoapPrimitive {
    private final String mValue;

    /**
     * Unlike ksoap2, keeps no namespace or name.
     */
    public SoapPrimitive(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
