/*
 * Reads and writes a sequence made of a content-type object identifier followed by an optional
 * body wrapped in explicitContentTag. While parsing, readContent compares the identifier against
 * six registry entries and builds the matching body type from the same stream. The two value
 * constructors build only the data and signed-data forms. Whichever path fills the object, one
 * typed field and content refer to the same body, and encodeContent writes only contentType and
 * content.
 */
package com.miterio.jpki.pkcs7;

import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.asn1.Asn1Object;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1ParseException;
import com.miterio.jpki.asn1.Asn1Sequence;
import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1ObjectIdentifier;
import com.miterio.jpki.asn1.Asn1OctetString;
import com.miterio.jpki.oid.ObjectId;
import com.miterio.jpki.oid.OidRegistry;

import java.io.IOException;

public final class ContentInfo extends Asn1Sequence {
    
    /**
     * Every body type uses this as its wrapper tag: readContent passes it to each body constructor
     * and encodeContent applies it again, so reading and writing use the same tagging.
     */
    private static final Asn1Tag explicitContentTag = new Asn1Tag(128, true, 0);
    private static final ObjectId dataOid =
    		OidRegistry.lookup("1.2.840.113549.1.7.1");
    private static final ObjectId signedDataOid =
    		OidRegistry.lookup("1.2.840.113549.1.7.2");
    private static final ObjectId envelopedDataOid =
    		OidRegistry.lookup("1.2.840.113549.1.7.3");
    private static final ObjectId signedAndEnvelopedDataOid =
    		OidRegistry.lookup("1.2.840.113549.1.7.4");
    private static final ObjectId digestedDataOid =
    		OidRegistry.lookup("1.2.840.113549.1.7.5");
    private static final ObjectId encryptedDataOid =
    		OidRegistry.lookup("1.2.840.113549.1.7.6");
    
    private DigestedData digestedData;
    
    private SignedAndEnvelopedData signedAndEnvelopedData;

    private EncryptedData encryptedData;

    private EnvelopedData envelopedData;
    
    private Asn1ObjectIdentifier contentType;
    
    private Asn1OctetString signedDataContent;
    
    /**
     * Holds whichever body was read or supplied. It is null when the stream ends right after the
     * identifier, and encodeContent then writes the identifier alone.
     */
    private Asn1Object content;
    
    private SignedData signedData;
    
    public ContentInfo(Asn1InputStream input) {
        super(input, Asn1Sequence.TAG);
    }

    public ContentInfo(Asn1OctetString signedDataContent) {
        contentType = Asn1ObjectIdentifier.getCached(dataOid);
        this.signedDataContent = signedDataContent;
        this.content = this.signedDataContent;
    }

    public ContentInfo(SignedData signedData) {
        contentType = Asn1ObjectIdentifier.getCached(signedDataOid);
        this.signedData = signedData;
        this.content = this.signedData;
    }
    
    @Override
    protected void readContent(Asn1InputStream input) {
        try {
            contentType = new Asn1ObjectIdentifier(input);
            // A ContentInfo with no body is accepted: the method stops here with every body field
            // still null.
            if (isEmpty(input)) {
                return;
            }
            ObjectId oid = contentType.getValue();
            if (oid.equals(dataOid)) {
                signedDataContent = new Asn1OctetString(explicitContentTag, input);
                content = signedDataContent;
            } else if (oid.equals(signedDataOid)) {
                signedData = new SignedData(explicitContentTag, input);
                content = signedData;
            } else if (oid.equals(envelopedDataOid)) {
                envelopedData = new EnvelopedData(explicitContentTag, input);
                content = envelopedData;
            } else if (oid.equals(signedAndEnvelopedDataOid)) {
                signedAndEnvelopedData = new SignedAndEnvelopedData(explicitContentTag, input);
                content = signedAndEnvelopedData;
            } else if (oid.equals(digestedDataOid)) {
                digestedData = new DigestedData(explicitContentTag, input);
                content = digestedData;
            } else if (oid.equals(encryptedDataOid)) {
                encryptedData = new EncryptedData(explicitContentTag, input);
                content = encryptedData;
            } else {
                // Parsing stops on any identifier other than the six known ones. The message
                // carries the dotted id and the stream offset, so the bad input can be located.
                throw new Asn1ParseException(
                    "Unknown ContentType: " + oid.getId(), input.getOffset());
            }
        } catch (Throwable t) {
            // Because Throwable is caught here, the parse exception above and any failure from the
            // body constructors reach the caller as the same object, not wrapped. The throw
            // statement only satisfies the compiler, since sneakyThrow never returns normally.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void encodeContent(Asn1OutputStream out) throws IOException {
        contentType.encode(out);
        if (content != null) {
            content.encodeTagged(out, explicitContentTag);            
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
