package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapObject: an element with a namespace, a name and ordered properties. A
 * property is a nested SoapObject or a SoapPrimitive holding text.
 */
public class SoapObject {
    private final String mNamespace;
    private final String mName;
    private final List<String> mNames = new ArrayList<String>();
    private final List<Object> mValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public SoapObject addProperty(String name, Object value) {
        mNames.add(name);
        mValues.add(value);
        return this;
    }

    /**
     * Lookup is by index only; ksoap2 also finds properties by name with getProperty(String).
     */
    public Object getProperty(int index) {
        return mValues.get(index);
    }

    public int getPropertyCount() {
        return mValues.size();
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    String getPropertyName(int index) {
        return mNames.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(mName).append("{");
        for (int i = 0; i < mValues.size(); i++) {
            sb.append(mNames.get(i)).append("=").append(mValues.get(i)).append("; ");
        }
        return sb.append("}").toString();
    }
}
