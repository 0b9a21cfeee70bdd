/*
 * Signs strings and verifies signatures with SHA1withRSA, taking keys and signatures as Base64
 * text decoded by the project's own Base64 class. The content is hashed as UTF-8 in both
 * directions, so a signature made by sign verifies with doCheck under the matching public key. Any
 * failure is swallowed and printed; sign then returns null and doCheck returns false.
 */
package com.drarorel.android.cnkimoble.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名与验签;
 */
public class Rsa {
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";


    /**
     * 使用私钥对字符串进行签名。
     *
     * @param priKey 私钥;
     *
     * @return 签名;
     */
    public static String sign( String content, String priKey ) {
        try {
            // The private key must be PKCS#8 DER bytes once decoded, otherwise generatePrivate
            // throws and null is returned.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(com.drarorel.android.cnkimoble.request.Base64.decode(priKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKeykey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKeykey);
            // The same UTF-8 encoding is used in doCheck; a different encoding on either side
            // would break verification of non-ASCII content.
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();
            return com.drarorel.android.cnkimoble.request.Base64.encode(signed);
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught, so callers must check for null.
        return null;
    }

    /**
     * RSA验签名检查
     *
     * @param content   待签名数据
     * @param sign      签名值
     * @param publicKey 公钥
     * @return 布尔值
     */
    public static boolean doCheck( String content, String sign, String publicKey ) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = com.drarorel.android.cnkimoble.request.Base64.decode(publicKey);
            // The public key must decode to X.509 SubjectPublicKeyInfo bytes.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            // The signature text is decoded before verifying, so a signature that does not match
            // and malformed input both end with false.
            boolean bverify = signature.verify(com.drarorel.android.cnkimoble.request.Base64.decode(sign));
            return bverify;
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        return false;
    }


}
