/*
 * Certificate desk of the local trading gateway stand-in (see TradeBook): a small CA whose RSA key
 * is made with java.security when the desk is created. It answers the certificate tasks the app's
 * telbeVik.format.UserCert.UserCertHandler sends (root > hd, rb): query 226, apply 224 and renew 225
 * (rb csr: a Base64 PKCS#10 request whose signature must verify; the reply's ca is a Base64 X.509
 * certificate for its key and subject, valid validDays, one year unless set), revoke 227 and
 * register 228 (needs a valid certificate). Replies carry cd (0000, 66521 no certificate, other
 * codes refused), mg, and for the query cn, ca, st (0 valid, 31 expiring within 30 days, 1 revoked
 * or expired), cs (serial, hex), ad and ed (yyyyMMddHHmmss). The certificate's CN is the account's id.
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.node;
import static localserver.TradeBook.tag;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

class CertDesk {
    static class Cert {
        String serial, x509;
        Date from, to;
        boolean revoked, registered;
    }

    private static final byte[] SHA256_WITH_RSA = {0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B, 0x05, 0x00};
    private static final long DAY = 24L * 3600 * 1000;

    final Map<String, Cert> certs = new LinkedHashMap<String, Cert>(); // by id
    int validDays = 365; // of the certificates issued from now on
    private final KeyPair ca;
    private final byte[] issuer = new X500Principal("CN=Local Trade Gateway CA").getEncoded();
    private long serial = System.currentTimeMillis();

    CertDesk() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            ca = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String handle(TradeBook book, String code, String xml) {
        String id = tag(xml, "id");
        Cert c = certs.get(id);
        boolean valid = c != null && !c.revoked && new Date().before(c.to);
        String error = null;
        String body = "";
        if (!book.accounts.containsKey(id)) {
            error = "0105";
        } else if ("226".equals(code)) {
            body = el("cn", id);
            if (c == null) error = "66521";
            else body += el("ca", c.x509) + el("st", status(c)) + el("cs", c.serial) + el("ad", stamp(c.from)) + el("ed", stamp(c.to));
        } else if ("224".equals(code) || "225".equals(code)) {
            if ("225".equals(code) && !valid) error = "66521";
            else {
                Cert issued = issue(tag(xml, "csr"), id);
                if (issued == null) error = "0301";
                else {
                    certs.put(id, issued);
                    body = el("ca", issued.x509);
                }
            }
        } else if ("227".equals(code)) {
            if (!valid) error = "66521";
            else c.revoked = true;
        } else if ("228".equals(code)) {
            if (!valid) error = "66521";
            else if (tag(xml, "sl").isEmpty()) error = "0302";
            else c.registered = true;
        }
        String cd = error == null ? "0000" : error;
        String mg = error == null ? "" : "66521".equals(error) ? "查無有效憑證" : "0301".equals(error) ? "憑證請求檔驗證失敗"
                : "0302".equals(error) ? "缺少簽章" : TradeBook.errorText(error);
        return "<root>" + node("hd", el("fcode", code)) + node("rb", el("cd", cd) + el("mg", mg) + body) + "</root>";
    }

    private static String status(Cert c) {
        Date now = new Date();
        if (c.revoked || now.after(c.to)) return "1";
        return c.to.getTime() - now.getTime() < 30 * DAY ? "31" : "0";
    }

    private static String stamp(Date d) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(d);
    }

    // Reads the request info (version, subject, key) of a PKCS#10 request, checks its signature
    // and subject CN, and signs a certificate for that subject and key.
    private Cert issue(String csrBase64, String id) {
        try {
            byte[] csr = Base64.getMimeDecoder().decode(csrBase64);
            int[] outer = header(csr, 0);
            int[] info = header(csr, outer[0]);
            byte[] infoBytes = Arrays.copyOfRange(csr, outer[0], info[0] + info[1]);
            int[] alg = header(csr, info[0] + info[1]);
            int[] bits = header(csr, alg[0] + alg[1]);
            byte[] signature = Arrays.copyOfRange(csr, bits[0] + 1, bits[0] + bits[1]);
            int[] version = header(csr, info[0]);
            int subjectAt = version[0] + version[1];
            int[] subject = header(csr, subjectAt);
            int keyAt = subject[0] + subject[1];
            int[] key = header(csr, keyAt);
            byte[] subjectBytes = Arrays.copyOfRange(csr, subjectAt, keyAt);
            byte[] keyBytes = Arrays.copyOfRange(csr, keyAt, key[0] + key[1]);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature check = Signature.getInstance("SHA256withRSA");
            check.initVerify(publicKey);
            check.update(infoBytes);
            if (!check.verify(signature)) return null;
            if (!new X500Principal(subjectBytes).getName().equals("CN=" + id)) return null;

            Cert c = new Cert();
            c.from = new Date((System.currentTimeMillis() / 1000) * 1000);
            c.to = new Date(c.from.getTime() + validDays * DAY);
            BigInteger number = BigInteger.valueOf(++serial);
            byte[] tbs = der(0x30, der(0xA0, der(0x02, new byte[]{2})), der(0x02, number.toByteArray()), SHA256_WITH_RSA,
                    issuer, der(0x30, utc(c.from), utc(c.to)), subjectBytes, keyBytes);
            Signature sign = Signature.getInstance("SHA256withRSA");
            sign.initSign(ca.getPrivate());
            sign.update(tbs);
            byte[] cert = der(0x30, tbs, SHA256_WITH_RSA, der(0x03, new byte[]{0}, sign.sign()));
            c.x509 = Base64.getEncoder().encodeToString(cert);
            c.serial = number.toString(16).toUpperCase(Locale.US);
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    // {offset of the contents, length of the contents} of the DER element at at.
    private static int[] header(byte[] b, int at) {
        int length = b[at + 1] & 0xff;
        int start = at + 2;
        if (length >= 0x80) {
            int n = length & 0x7f;
            length = 0;
            for (int i = 0; i < n; i++) length = (length << 8) | (b[start + i] & 0xff);
            start += n;
        }
        if (start + length > b.length) throw new IllegalArgumentException("DER length");
        return new int[]{start, length};
    }

    private static byte[] utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, f.format(d).getBytes());
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream contents = new ByteArrayOutputStream();
        for (byte[] p : parts) contents.write(p, 0, p.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = contents.size();
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length < 0x100 ? 1 : length < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) out.write(length >>> (8 * i));
        }
        byte[] c = contents.toByteArray();
        out.write(c, 0, c.length);
        return out.toByteArray();
    }
}
