/*
 * Signs an order text into PKCS#7 SignedData and checks the result with the JDK. Class setup
 * creates a key and a CSR through the shared helper, has a throwaway keytool CA in a temp
 * directory issue the certificate, and every test then signs with that key and certificate. The
 * tests check that ContentInfo re-encodes the DER byte for byte, that the embedded certificate and
 * signature verify, that changed bytes or text do not verify, and that malformed DER throws
 * Asn1ParseException.
 */
package com.miterio.jpki.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.asn1.Asn1ParseException;
import com.miterio.jpki.asn1.Asn1Tag;
import com.miterio.jpki.attributes.ContentPart;
import com.miterio.jpki.oid.OidRegistry;
import com.miterio.jpki.pkix.AlgorithmIdentifier;
import com.miterio.jpki.x500.PemDocument;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Order signing as the certificate job does it: a new key, a CSR that a CA (keytool) turns into
 * the user's certificate, then text signed into PKCS#7 SignedData and read back.
 */
public class SignedDataTest {

    /**
     * This text is both what gets signed and what verifies compares the signature against.
     */
    private static final String ORDER = "bhno=9800,cseq=1234567,stock=2330,bs=B,tqty=1,price=580";
    private static final String PASS = "key-pass";

    /**
     * Shared by all tests; key and certificate are filled once by issueCertificate.
     */
    private static g.a.a.a.CGUtils sdk = new g.a.a.a.CGUtils();
    private static String key;
    private static String certificate;

    @BeforeClass
    public static void issueCertificate() throws Exception {
        // The key is protected with PASS, which every later call must repeat; an empty last error
        // after the CSR call is taken as success.
        key = sdk.generateRsaKey(2048, PASS, 0);
        String csr = sdk.generateCsr(key, PASS, "CN=A123456789", 2, 0);
        assertEquals("", sdk.getLastError());
        File dir = Files.createTempDirectory("ca").toFile();
        File request = new File(dir, "user.csr");
        // The CSR body is wrapped in PEM header and footer lines so that keytool -gencert can read
        // it with -infile.
        Files.write(request.toPath(), ("-----BEGIN NEW CERTIFICATE REQUEST-----\n" + csr
                + "\n-----END NEW CERTIFICATE REQUEST-----\n").getBytes(StandardCharsets.US_ASCII));
        File issued = new File(dir, "user.pem");
        String keystore = new File(dir, "ca.p12").getPath();
        // The CA is a fresh PKCS12 keystore valid for two days; -gencert then signs the request
        // and writes the certificate as PEM because of -rfc.
        keytool("-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA", "-alias", "ca",
                "-keystore", keystore, "-storetype", "PKCS12", "-storepass", "ca-pass", "-validity", "2");
        keytool("-gencert", "-alias", "ca", "-keystore", keystore, "-storepass", "ca-pass",
                "-infile", request.getPath(), "-outfile", issued.getPath(), "-rfc");
        certificate = new String(Files.readAllBytes(issued.toPath()), StandardCharsets.US_ASCII);
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // keytool is taken from the running JDK's java.home, so the test does not depend on PATH.
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read fully before waitFor, so a full pipe cannot stall the process, and it
        // becomes the assertion message when the exit code is nonzero.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
    }

    private static byte[] signOrder() {
        String signed = sdk.signPkcs7(key, PASS, certificate, null, ORDER, "utf-8", 0);
        assertEquals("", sdk.getLastError());
        // The signature comes back as base64 and is decoded to raw DER for parsing.
        return Base64.getDecoder().decode(signed);
    }

    private static byte[] reencode(byte[] der) throws Exception {
        Asn1OutputStream out = new Asn1OutputStream();
        // Parses and re-encodes; byte equality with the input shows the parser keeps every field
        // it reads.
        new ContentInfo(new Asn1InputStream(der)).encode(out);
        return out.toByteArray();
    }

    // The signer info ends the encoding; its last field is the 256-byte RSA signature.
    private static boolean verifies(byte[] der, X509Certificate signer, String text) throws Exception {
        // In DER, 04 82 01 00 is an OCTET STRING header with length 0x0100 = 256, which places the
        // signature in the last 256 bytes.
        assertArrayEquals(new byte[]{4, (byte) 0x82, 1, 0}, Arrays.copyOfRange(der, der.length - 260, der.length - 256));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(signer.getPublicKey());
        // The signature is checked over the text itself, so this passes only when it was made
        // directly over the content.
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Arrays.copyOfRange(der, der.length - 256, der.length));
    }

    @Test
    public void signedOrderReadsBackWithSignerCertificate() throws Exception {
        byte[] der = signOrder();

        assertArrayEquals(der, reencode(der));
        Collection<? extends java.security.cert.Certificate> certificates =
                CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(der));
        assertEquals(1, certificates.size());
        X509Certificate signer = (X509Certificate) certificates.iterator().next();
        assertEquals("CN=A123456789", signer.getSubjectX500Principal().getName());
        // The content is stored as plain bytes, so the order text appears verbatim in the DER.
        assertTrue(new String(der, StandardCharsets.UTF_8).contains(ORDER));
        assertTrue(verifies(der, signer, ORDER));
    }

    /** A signer info built with signed attributes ([0]) writes them out, as one read from DER does. */
    @Test
    public void signerInfoBuiltWithSignedAttributesWritesThem() throws Exception {
        X509Certificate signer = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.US_ASCII)));
        // [0] { contentType (1.2.840.113549.1.9.3) = data (1.2.840.113549.1.7.1) }
        byte[] attributes = {(byte) 0xA0, 0x1A, 0x30, 0x18, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
                (byte) 0xF7, 0x0D, 1, 9, 3, 0x31, 0x0B, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
                (byte) 0xF7, 0x0D, 1, 7, 1};
        // The attributes are wrapped under context tag [0]; the signature is 256 zero bytes, since
        // only the encoding is checked here.
        EncryptedContentInfo signerInfo = new EncryptedContentInfo(1,
                new IssuerAndSerialNumber(new PemDocument(new Asn1InputStream(signer.getIssuerX500Principal().getEncoded())),
                        signer.getSerialNumber()),
                new ContentPart(new Asn1InputStream(attributes), new Asn1Tag(128, false, 0)),
                new AlgorithmIdentifier(OidRegistry.lookup("2.16.840.1.101.3.4.2.1")),
                new AlgorithmIdentifier(OidRegistry.lookup("1.2.840.113549.1.1.1")), new byte[256], null);

        Asn1OutputStream out = new Asn1OutputStream();
        signerInfo.encode(out);
        String der = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        // The encoding must contain the attribute bytes unchanged, as it does for a signer info
        // read from DER.
        assertTrue(der.contains(new String(attributes, StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void tamperedSignatureOrContentIsRejected() throws Exception {
        byte[] der = signOrder();
        X509Certificate signer = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.US_ASCII)));

        byte[] badSignature = der.clone();
        // Flipping one bit 100 bytes from the end lands inside the 256-byte signature, so the DER
        // still parses and re-encodes unchanged but no longer verifies.
        badSignature[der.length - 100] ^= 0x01;
        assertArrayEquals(badSignature, reencode(badSignature));
        assertFalse(verifies(badSignature, signer, ORDER));

        // The intact signature checked against a changed quantity must not verify either.
        assertFalse(verifies(der, signer, ORDER.replace("tqty=1", "tqty=9")));
    }

    @Test
    public void malformedInputIsRefused() throws Exception {
        byte[] der = signOrder();

        assertThrows(Asn1ParseException.class,
                () -> new ContentInfo(new Asn1InputStream(Arrays.copyOf(der, der.length - 1))));

        byte[] unknownType = der.clone();
        assertEquals(2, unknownType[14]); // last arc of 1.2.840.113549.1.7.2
        // Changing the last arc of the content type to 9 names a type the parser does not know,
        // and the error message spells out the OID.
        unknownType[14] = 9;
        Asn1ParseException e = assertThrows(Asn1ParseException.class,
                () -> new ContentInfo(new Asn1InputStream(unknownType)));
        assertTrue(e.getMessage(), e.getMessage().contains("Unknown ContentType: 1.2.840.113549.1.7.9"));

        // 0x80 after the SEQUENCE tag is the indefinite-length form ended by two zero bytes, which
        // DER does not allow, so parsing must throw.
        byte[] indefinite = {0x30, (byte) 0x80, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 7, 1, 0, 0};
        assertThrows(Asn1ParseException.class, () -> new ContentInfo(new Asn1InputStream(indefinite)));
    }
}
