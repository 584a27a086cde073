package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for ksoap2's SoapFault (no registry serves ksoap2): the Fault element of a SOAP 1.1
 * reply, as HttpTransportSE puts it in envelope.bodyIn.
 */
public class SoapFault extends IOException {
    /**
     * Lacks ksoap2's faultactor and detail fields.
     */
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
