/*
 * Builds a TLS socket factory whose trust managers are initialised from certificates bundled in
 * the app's "certs" asset folder or added through addCertificate. Each certificate's raw bytes are
 * kept in one static list. getSslFactory fills that list from assets the first time it is empty,
 * wraps each byte array in a stream and hands the streams to getSocketFactory. getSocketFactory
 * parses them as X.509 into an in-memory keystore that backs a TrustManagerFactory and a TLS
 * SSLContext. Errors are printed, and getSocketFactory then returns null.
 */
package com.drarorel.android.cnkimobile.cert;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class Certification {

    /**
     * Raw certificate bytes, one entry per addCertificate call, in call order; this class never
     * clears it.
     */
    private static List<byte[]> CERTIFICATES_DATA = new ArrayList<>();

    /**
     * Opens every file listed under the "certs" asset folder and passes each stream to
     * addCertificate; an IOException ends the loop but keeps the entries already added.
     */
    private static void getCert() {
        String[] list = null;
        try {
            list = CnkiApplication.getInstance().getAssets().list("certs");
            if (list != null) {
                for (String file : list) {
                    Certification.addCertificate(CnkiApplication.getInstance().getAssets().open("certs/" + file));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized on the class, so concurrent calls append to the list one at a time; a null
     * stream adds nothing.
     */
    public synchronized static void addCertificate(InputStream inputStream) {
        MyLog.i("certification", "#addCertificate inputStream = " + inputStream);
        if (inputStream == null) {
            return;
        }
        try {
            ArrayList<byte[]> tempData = new ArrayList<byte[]>();
            int total_len = 0;
            // Reads chunks sized by available() until it reports 0, then joins them; for example,
            // chunks of 1000 and 234 bytes give total_len 1234, copied at offsets 0 and 1000.
            while (true) {
                int size = inputStream.available();
                if (size <= 0) {
                    break;
                }
                byte[] temp = new byte[size];
                inputStream.read(temp);
                tempData.add(temp);

                total_len += size;
            }
            byte[] certificateData = new byte[total_len];
            int dest = 0;
            for (byte[] bs : tempData) {
                System.arraycopy(bs, 0, certificateData, dest, bs.length);
                dest += bs.length;
            }
            // A stream that reports nothing available still appends a zero-length entry.
            CERTIFICATES_DATA.add(certificateData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same list that addCertificate appends to, not a snapshot.
     */
    public static List<byte[]> getCertificatesData() {
        return CERTIFICATES_DATA;
    }

    public static SSLSocketFactory getSslFactory() {
        List<InputStream> arrayList = new ArrayList<InputStream>();

        List<byte[]> list = Certification.getCertificatesData();
        // Assets are read only while the list is empty, so later calls reuse what was loaded.
        if (list.size() < 1) {
            getCert();
            list = Certification.getCertificatesData();
        }

        if (list != null && !list.isEmpty()) {
            for (byte[] bs : list) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bs);
                arrayList.add(inputStream);
            }
        }


        // With no certificates the keystore passed on is empty.
        return getSocketFactory(arrayList);

    }

    public static SSLSocketFactory getSocketFactory(List<InputStream> certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty keystore, which must happen before setCertificateEntry.
            keyStore.load(null);
            int index = 0;
            try {
                for (InputStream certificate : certificates) {
                    // Aliases are "0", "1", … in list order, and each stream is closed after it is
                    // parsed; a parse failure reaches the outer catch and leads to null.
                    keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                    if (certificate != null) {
                        certificate.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");


            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // No key managers are given, so only the trust side is configured.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
