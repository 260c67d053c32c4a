package com.dalterix.other;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 登录密码的 RSA 加密（新登录方式 appusenewlogin）：用公钥加密后 Base64 编码传给服务器。
 * 密钥为本工程自己生成的一对 1024 位密钥（公钥 X.509、私钥 PKCS#8，均为 Base64），服务器用私钥解密。
 */
public class RSAUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**公钥*/
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDnnqW37a6Asbg+nB/WksqDi1k2P4HbXeuRCHqPTkkHxvesriNNhL9XtPQJxiO/Sv1miJAHqboqcrcrkfcU4p5iFKFXn/U1Hdx5FcrQcGIgDhlmwG3dyK0NFJcd5r5TuMq8ibox0UKy/02P68QlfZN9pQD7jXjNP3sPS1/vdBx2IQIDAQAB";

    /**私钥（供检验加密结果）*/
    public static final String PRIVATE_KEY = "MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgEAAoGBAOeepbftroCxuD6cH9aSyoOLWTY/gdtd65EIeo9OSQfG96yuI02Ev1e09AnGI79K/WaIkAepuipytyuR9xTinmIUoVef9TUd3HkVytBwYiAOGWbAbd3IrQ0Ulx3mvlO4yryJujHRQrL/TY/rxCV9k32lAPuNeM0/ew9LX+90HHYhAgMBAAECgYEAkBpOND62IO9xF9L+o/sz79+Uo4Gjgx3N37AMwHgOS75ofZDh+eqrOSAl7KbPusYnHdG8+meIobw5Zewsc1wC+QeeICNb+tAZuipxbBm/hSxVN/h3X0x2x4sByYEbdJ/FKPCi9wSfuWHhoW1/Dw61tQz6EyLaXR0k2p0fcIbj73kCQQD3oiLzzSDAwtSdng7cN8CcpeS63T8s9mygwpM3DK6v5QmSIlT5r9ocOGwGPFYxxmnUonGRRRUdWPn37AG3WZLjAkEA73IA6mndXQizjKH/ZvZuYw7zCXL8iSqKZCAoK70cZOQwEvSfoRJNCr5s/xsptUZ3tpuXLUC9uWubLxmVRWQuKwJBAOnHCVQ8fQU9aVd7le/UOmQoQO0gXbnm0dpalnxL3sZzZTuuaaZmm3Q019ZzM7Q96j8xNCG+pBZWn3WsOlqLl50CQQDborQqUc9GrlucLWDMPlHFNYpDaaEx5L6q10Bh1ob8GL/sM01VfycCKuhqHK1mZWwcKZ5DWTZupcDkNFBTJXCfAkEA0T9FpLUOYs0mECmLcwpN6o1hEbVf3POSBGcYKQO5B978E1RAACtauTTVVkty4pvdhCeK4mtW+q7nuHb3BCHe3w==";

    /**公钥加密，返回 Base64 密文；失败返回空字符串*/
    public static String encryptDataByPublicKey(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] miwen = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(miwen, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**私钥解密 Base64 密文，返回明文*/
    public static String decryptPassword(String encryptedData) throws Exception {
        byte[] keyBytes = Base64.decode(PRIVATE_KEY, Base64.NO_WRAP);
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] mingwen = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
        return new String(mingwen, "UTF-8");
    }
}
