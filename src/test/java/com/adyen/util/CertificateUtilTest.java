/*
 * Tests CertificateUtil's loaders against files written to a temporary directory: a self-signed
 * certificate in DER form and a PKCS12 keystore holding its key. The certificate is generated at
 * run time with Bouncy Castle, so no fixture files are needed, and each loader's result is
 * compared with that certificate. The final assertions pin the exception each bad input raises.
 */
package com.adyen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilTest {
    @Test
    public void loadsCertificateAndKeyStoreMadeHere() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=test");
        // Subject and issuer are the same name and the pair's own private key signs it; the
        // certificate is valid from now for 86,400,000 ms, which is one day.
        X509Certificate made = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86_400_000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));

        File dir = Files.createTempDirectory("certs").toFile();
        File der = new File(dir, "cert.der");
        // getEncoded yields the DER bytes, the form written to the file that loadCertificate
        // reads.
        Files.write(der.toPath(), made.getEncoded());
        assertEquals(made, CertificateUtil.loadCertificate(der.getPath()));

        KeyStore store = KeyStore.getInstance("PKCS12");
        // A keystore must be loaded, here as empty, before entries can be set.
        store.load(null, null);
        store.setKeyEntry("key", pair.getPrivate(), "secret".toCharArray(), new Certificate[] {made});
        File p12 = new File(dir, "store.p12");
        try (FileOutputStream out = new FileOutputStream(p12)) {
            store.store(out, "secret".toCharArray());
        }
        KeyStore loaded = CertificateUtil.loadKeyStore(p12.getPath(), "PKCS12", "secret");
        assertEquals(made, loaded.getCertificate("key"));

        // A null path gives IllegalArgumentException, an unknown type gives KeyStoreException, and
        // a missing file gives FileNotFoundException even with a null password.
        assertThrows(IllegalArgumentException.class, () -> CertificateUtil.loadKeyStore(null, "PKCS12", "secret"));
        assertThrows(KeyStoreException.class, () -> CertificateUtil.loadKeyStore(p12.getPath(), "NOPE", "secret"));
        assertThrows(FileNotFoundException.class, () -> CertificateUtil.loadKeyStore(new File(dir, "missing").getPath(), "PKCS12", null));
    }
}
