/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key and IV taken
 * from strings in static fields. AES_Encode appends an '&end=' marker, encrypts through
 * aesEncryptCbc, then Base64- and URL-encodes the bytes so the result can travel as text.
 * AES_Decode removes those layers in reverse order and decrypts through aesDecryptCbc. The two
 * low-level methods catch every exception and return null, which AES_Decode turns into a
 * BadPaddingException.
 */
package com.brilavik.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AES256Cipher {
    public static final String MASTERPASSWORD = "YOUR_MASTER_PASSWORD";
    /**
     * Not final, so reassigning it changes the IV for both directions; text only decodes under the
     * same IV it was encoded with.
     */
    public static String IV = "YOUR_IV_16_BYTES"; // Initialization Vector
 
    /**
     * Ciphertext byte length from the latest AES_Encode call, shared by all callers and reset to 0
     * at the start of each call.
     */
    public static int len = 0;
 
    public static String AES_Decode(String target) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
                byte[] textBytes = Base64.decode(URLDecoder.decode(target, "UTF-8"), Base64.DEFAULT);
                byte[] decrypted = aesDecryptCbc(MASTERPASSWORD, textBytes, IV);
                if (decrypted == null) {
                    throw new BadPaddingException("Decryption failed");
                }
                // The '&end=' suffix added by AES_Encode is not stripped, so it stays at the end
                // of the returned text.
                return new String(decrypted, "UTF-8");
    }
 
    public static String AES_Encode(String target) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
  len = 0;
        byte[] textBytes = aesEncryptCbc(MASTERPASSWORD, target+"&end=", IV);
        // PKCS5 padding rounds up to a multiple of 16 and always adds at least one byte: 'a=1'
        // plus '&end=' is 8 bytes, giving 16. A null result from a failed encryption throws
        // NullPointerException here.
        len = textBytes.length;
              // Base64.DEFAULT inserts line breaks, so newlines are removed before URL-encoding
              // turns '+', '/' and '=' into percent escapes.
              return URLEncoder.encode(Base64.encodeToString(textBytes,Base64.DEFAULT).replace("\n", ""),"UTF-8");
    }
 
    
    public static byte[] aesEncryptCbc(String key, String plainTextStr , String ivStr) {
        byte[] encrypted = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            // Copying to 32 bytes fixes a 256-bit key: longer keys are cut and shorter ones padded
            // with zero bytes. The IV below is fitted to 16 bytes the same way.
            byte[] keyKey = Arrays.copyOf(keyBytes, 32);
            
            byte[] data = plainTextStr.getBytes("UTF-8");
 
            if (ivStr != null) {
                byte[] iv = ivStr.getBytes("UTF-8");
                byte[] ivIv = Arrays.copyOf(iv, 16);
 
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivIv);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyKey, "AES"), paramSpec);
                encrypted = cipher.doFinal(data);
            } else {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Without an IV the provider picks one, and this method does not return it.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyKey, "AES"));
                encrypted = cipher.doFinal(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
 
        return encrypted;
    }
    
    public static byte[] aesDecryptCbc(String key, byte[] data, String ivStr) {
        byte[] decrypted = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] keyKey = Arrays.copyOf(keyBytes, 32);
 
            if (ivStr != null) {
                byte[] iv = ivStr.getBytes("UTF-8");
                byte[] ivIv = Arrays.copyOf(iv, 16);
                System.out.println( ivIv.length);
 
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivIv);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyKey, "AES"), paramSpec);
                decrypted = cipher.doFinal(data);
            } else {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyKey, "AES"));
                decrypted = cipher.doFinal(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decrypted;
    }
}
