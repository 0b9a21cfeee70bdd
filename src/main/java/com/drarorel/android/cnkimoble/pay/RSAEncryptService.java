/*
 * Encrypts a string with an RSA public key embedded as a Base64 X.509 string and returns Base64
 * ciphertext. The UTF-8 bytes are split into chunks of at most MAX_ENCRYPT_BLOCK bytes. Each chunk
 * is encrypted with its own doFinal call, and the cipher blocks are joined before encoding.
 */
package com.drarorel.android.cnkimoble.pay;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class RSAEncryptService {
    public static final String KEY_ALGORITHM = "RSA";
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtSCuh6W5Rh4XR0LTHzhAZF+BVDv0XJIaSiuuK7bf2JB2f6Z3q3BdTwhWfrbBaDYN4xg5Ja8ggw8zys/798n1wpr8xlOlsUqMWI3JXJy35QHP3WCpvouLHcdKTLCY6jq950fhYpq0BBvIOyK/a+ZzMy2OFrYm0LiJXlnb5Xiw/JQmIg/ikzI5UlUDN6vLabV/cFQAlKVXqYyeByr569BP/DUkh/3kyYo+PdXfE6cW4zWj+wLDAq+FQlrKi/Q9Fd42uSP2cOApRNzoaWn9j8jAXo/+QpFTUeCj0qRUdIMJ5X0EmBhEy/hdap8bQsiCzteRImZmLu3of/i3FP5Wladq0wIDAQAB";
    private static final String PRIVATE_KEY = "";
    private static final String InputCharset = "utf-8";
    public static final String CIPHER_TRANSFORMAT = "RSA/ECB/PKCS1Padding";
    /**
     * 245 is 256 minus the 11 bytes of PKCS#1 v1.5 padding, so each chunk fits in one 256-byte RSA
     * block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 245;
    private static final int MAX_DECRYPT_BLOCK = 256;

    public static String encryptByPublicKey( String data ) throws Exception {
        // The chunk limit counts bytes, not characters, so multi-byte UTF-8 characters use up the
        // limit faster.
        byte[] dataBytes = data.getBytes( InputCharset );
        byte[] encodedKey = Base64.decodeBase64( PUBLIC_KEY.getBytes() );
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec( encodedKey );
        PublicKey publicKey = KeyFactory.getInstance( KEY_ALGORITHM ).generatePublic( x509KeySpec );
        Cipher cipher = Cipher.getInstance( CIPHER_TRANSFORMAT );
        // ECB here means each chunk is encrypted on its own, so chunks can be processed one after
        // another with the same cipher.
        cipher.init( Cipher.ENCRYPT_MODE, publicKey );
        int inputLen = dataBytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // For 500 input bytes the loop runs three times on 245, 245 and 10 bytes. An empty input
        // produces no cipher blocks.
        while( inputLen - offSet > 0 ) {
            if( inputLen - offSet > MAX_ENCRYPT_BLOCK ) {
                cache = cipher.doFinal( dataBytes, offSet, MAX_ENCRYPT_BLOCK );
            }
            else {
                cache = cipher.doFinal( dataBytes, offSet, inputLen - offSet );
            }
            out.write( cache, 0, cache.length );
            i++;
            // The offset is recomputed from the chunk count rather than incremented, giving 0,
            // 245, 490 and so on.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        // All blocks are concatenated and then Base64 encoded as a single string, so the receiver
        // must split the decoded bytes back into key-sized blocks.
        return new String( Base64.encodeBase64( encryptedData ) );

    }

}
