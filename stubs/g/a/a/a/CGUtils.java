package g.a.a.a;

// Stand-in for the vendor's closed certificate SDK, which cannot be had; named after its caller's
// field m_CGUtils. Written from its one caller, telbeVik.format.UserCert.UserCertRes_Garvario:
// generateRsaKey() makes an RSA key pair and returns the private key (PKCS#8) encrypted under the key
// password (PBKDF2 + AES-CBC), as Base64 of salt, IV and cipher text; generateCsr() makes a PKCS#10
// request for it; signPkcs1() signs bytes (PKCS#1 v1.5, SHA-256); signPkcs7() signs text as a PKCS#7
// SignedData built with the project's com.miterio.jpki.pkcs7 classes, carrying the signer's
// certificate; getLastError() gives the error text of the last call. All key and signature work is
// java.security.

import com.miterio.jpki.asn1.Asn1InputStream;
import com.miterio.jpki.asn1.Asn1OctetString;
import com.miterio.jpki.asn1.Asn1OutputStream;
import com.miterio.jpki.cert.CertificateSet;
import com.miterio.jpki.oid.OidRegistry;
import com.miterio.jpki.pkcs7.ContentInfo;
import com.miterio.jpki.pkcs7.ContentSet;
import com.miterio.jpki.pkcs7.EncryptedContentInfo;
import com.miterio.jpki.pkcs7.IssuerAndSerialNumber;
import com.miterio.jpki.pkcs7.SignedData;
import com.miterio.jpki.pkix.AlgorithmIdentifier;
import com.miterio.jpki.pkix.DigestAlgorithmSet;
import com.miterio.jpki.x500.PemDocument;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import pki.cert.util.impl.X509CertUtil;

public class CGUtils {

    private static final String KEY_CIPHER = "AES/CBC/PKCS5Padding";
    private static final String SIGNATURE = "SHA256withRSA";
    // sha256WithRSAEncryption, with NULL parameters
    private static final byte[] SHA256_WITH_RSA = {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B, 0x05, 0x00};

    private String lastError = "";

    /** PKCS#10 request, Base64, for the key from generateRsaKey() and the subject "CN=..." */
    public String generateCsr(String key, String keyPass, String subject, int serverType, int flag) {
        lastError = "";
        try {
            RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) readKey(key, keyPass);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent()));
            byte[] info = der(0x30, der(0x02, new byte[]{0}), new X500Principal(subject).getEncoded(),
                    publicKey.getEncoded(), der(0xA0));
            byte[] csr = der(0x30, info, SHA256_WITH_RSA, der(0x03, new byte[]{0}, sign(privateKey, info)));
            return Base64.getEncoder().encodeToString(csr);
        } catch (Exception e) {
            lastError = e.toString();
            return "";
        }
    }

    /** new RSA key of keyLen bits; Base64 of salt, IV and the encrypted PKCS#8 private key */
    public String generateRsaKey(int keyLen, String keyPass, int flag) {
        lastError = "";
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(keyLen);
            KeyPair pair = generator.generateKeyPair();
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(salt);
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(KEY_CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey(keyPass, salt), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(
                    concat(salt, iv, cipher.doFinal(pair.getPrivate().getEncoded())));
        } catch (Exception e) {
            lastError = e.toString();
            return "";
        }
    }

    public String getLastError() {
        return lastError;
    }

    /** PKCS#1 v1.5 SHA-256 signature of data, or null */
    public byte[] signPkcs1(String key, String keyPass, byte[] data, int hashType) {
        lastError = "";
        try {
            return sign(readKey(key, keyPass), data);
        } catch (Exception e) {
            lastError = e.toString();
            return null;
        }
    }

    /** Base64 PKCS#7 SignedData over text (in charset), with the signer's certificate x509 */
    public String signPkcs7(String key, String keyPass, String x509, String chain, String text, String charset, int flag) {
        lastError = "";
        try {
            byte[] data = text.getBytes(charset);
            X509Certificate certificate = X509CertUtil.readCertificate(x509);
            AlgorithmIdentifier sha256 = new AlgorithmIdentifier(OidRegistry.lookup("2.16.840.1.101.3.4.2.1"));
            IssuerAndSerialNumber signer = new IssuerAndSerialNumber(
                    new PemDocument(new Asn1InputStream(certificate.getIssuerX500Principal().getEncoded())),
                    certificate.getSerialNumber());
            EncryptedContentInfo signerInfo = new EncryptedContentInfo(1, signer, null, sha256,
                    new AlgorithmIdentifier(OidRegistry.lookup("1.2.840.113549.1.1.1")),
                    sign(readKey(key, keyPass), data), null);
            SignedData signedData = new SignedData(1, new DigestAlgorithmSet(Collections.singletonList(sha256)),
                    new ContentInfo(new Asn1OctetString(data)),
                    new CertificateSet(Collections.singletonList(certificate)), null,
                    new ContentSet(Collections.singletonList(signerInfo)));
            Asn1OutputStream out = new Asn1OutputStream();
            new ContentInfo(signedData).encode(out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            lastError = e.toString();
            return "";
        }
    }

    private static SecretKeySpec passwordKey(String keyPass, byte[] salt) throws Exception {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(keyPass.toCharArray(), salt, 10000, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static PrivateKey readKey(String key, String keyPass) throws Exception {
        byte[] stored = Base64.getDecoder().decode(key);
        Cipher cipher = Cipher.getInstance(KEY_CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, passwordKey(keyPass, Arrays.copyOfRange(stored, 0, 16)),
                new IvParameterSpec(stored, 16, 16));
        byte[] pkcs8 = cipher.doFinal(stored, 32, stored.length - 32);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE);
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    // one DER element: tag, definite length, then the parts
    private static byte[] der(int tag, byte[]... parts) {
        byte[] contents = concat(parts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = contents.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length < 0x100 ? 1 : length < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        out.write(contents, 0, length);
        return out.toByteArray();
    }
}
