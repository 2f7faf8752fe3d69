package com.adyen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public final class CertificateUtil {
  private CertificateUtil() {}

  /**
   * Loads and returns a X.509 certificate from the path specified.
   * 
   * @param certificateFile
   *            the path to the .pem or .der file in INPUT FORMAT.
   * @return the created X.509 {@link Certificate}.
   * @throws FileNotFoundException
   *             if the pem file does not exist, exists as a directory, or
   *             cannot be opened for other reasons.
   * @throws CertificateException
   *             if the certificate could not be parsed.
   */
  public static Certificate loadCertificate(String certificateFile) throws FileNotFoundException, CertificateException {
    // The stream opened here is passed on and not closed by this method, so closing it is left to
    // whoever holds it.
    FileInputStream certificateInputStream = new FileInputStream(certificateFile);
    return loadCertificate(certificateInputStream);
  }

  /**
   * Generates and returns a X.509 certificate from the {@link InputStream}
   * specified.
   * 
   * @param certificateInputStream
   *            a {@link InputStream} of the PEM or DER file in INPUT FORMAT.
   * @return the created X.509 {@link Certificate}.
   * @throws CertificateException
   *             if the certificate could not be parsed.
   */
  public static Certificate loadCertificate(InputStream certificateInputStream) throws CertificateException {
    // Every Java platform must provide an "X.509" CertificateFactory, so this lookup fails only on
    // a broken runtime. That factory accepts both DER and Base64 PEM with BEGIN/END lines.
    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

    // Only the first certificate in the stream is returned; any further certificates are not read
    // into the result.
    return certificateFactory.generateCertificate(certificateInputStream);
  }

  /**
   * Loads and returns a {@link KeyStore} from the keystore path specified.
   * 
   * @param keyStorePath
   *            the path to the keystore file.
   * @param keystoreType
   *            the type of the {@link KeyStore} implementation.
   * @param keyStorePassword
   *            optional password to access the key pair inside
   * @return the {@link KeyStore} object provided by the file at the location
   *         specified.
   * @throws IllegalArgumentException
   *             if the path or the type is null
   * @throws FileNotFoundException
   *             if the jks/pcks12 file does not exist, exists as a directory,
   *             or cannot be opened for other reasons
   * @throws KeyStoreException
   *             if could not instance a {@link KeyStore} of the type specified.
   * @throws IOException
   *             if could not load the supplied {@link KeyStore}
   */
  public static KeyStore loadKeyStore(String keyStorePath, String keystoreType, String keyStorePassword) throws KeyStoreException, CertificateException,
      NoSuchAlgorithmException, IOException {
    KeyStore keyStore = null;

    // Checked first so that a null path or type fails with IllegalArgumentException rather than a
    // NullPointerException from getInstance or File.
    if (keyStorePath == null || keystoreType == null) {
      throw new IllegalArgumentException();
    }

    // The type is resolved before the file is checked, so an unknown type fails with
    // KeyStoreException even when the path is also wrong.
    keyStore = KeyStore.getInstance(keystoreType);

    char[] password = null;

    // Null and empty passwords are treated alike: load() receives a null array in both cases.
    if (keyStorePassword != null && !keyStorePassword.isEmpty()) {
      password = keyStorePassword.toCharArray();
    }

    File keyStoreFile = new File(keyStorePath);

    // A directory passes this check and then fails in FileInputStream, also with
    // FileNotFoundException.
    if (!keyStoreFile.exists()) {
      throw new FileNotFoundException("Keystore file not found at path " + keyStorePath);
    }

    // try-with-resources closes the file even when load() throws, for example on a wrong password.
    try (FileInputStream inputStream = new FileInputStream(keyStoreFile)) {
      keyStore.load(inputStream, password);
    }
    return keyStore;
  }

}
