/*
 * Text helpers for number formatting, MD5 hex digests, single-line Base64, AES/CBC string
 * encryption and decryption, string joining and URL rebuilding. The date methods only forward to
 * DateUtil. encrypt and decrypt derive the same 16-byte key from KEY, so decrypt reverses
 * encrypt's Base64 output. toUrl relies on join(String, String[]) to assemble its query string.
 */
package com.ha.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TextUtil {

    // Format : yyyy-MM-dd
    public static final String STRING_FORMAT_Y_M_D = "yyyy-MM-dd";
    // Format : yyyy-MM-dd HH:mm:ss
    public static final String STRING_FORMAT_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
    // Format : HH:mm:ss
    public static final String STRING_FORMAT_H_M_S = "HH:mm:ss";

    /**
     * Source of the AES key bytes for encrypt and decrypt; its UTF-8 bytes are cut or zero-padded
     * to 16, so changing it makes earlier ciphertext undecryptable.
     */
    private static final String KEY = "YOUR_AES_KEY";

    /**
     * 숫자를 1000단위 구분기호 포함하여 문자열로 반환
     */
    public static String numberFormat(double number) {
        // Passing -1 selects the grouped integer output of the two-argument overload.
        return numberFormat(number, -1);
    }

    /**
     * 숫자를 문자열로 반환
     */
    public static String numberFormat(double number, int decimals) {
        // -1 means grouped, locale-dependent integer output with the fraction rounded away, e.g.
        // 1234567.8 gives "1,234,568" in an English locale; any other value builds a
        // fixed-decimals pattern without grouping, e.g. 2 turns 3.14159 into "3.14".
        if (decimals == -1) {
            return NumberFormat.getIntegerInstance().format(number);
        }
        return String.format("%." + decimals + "f", number);
    }

    @Deprecated
    public static String toString(Date date, String format) {
        return DateUtil.toString(date, format);
    }

    @Deprecated
    public static Date toDate(String dateTimeStr, String pattern) {
        return DateUtil.toDate(dateTimeStr, pattern);
    }

    @Deprecated
    public static Date add(Date date, int type, int amount) {
        return DateUtil.add(date, type, amount);
    }

    @Deprecated
    public static Date addDate(Date date, int amount) {
        return DateUtil.addDate(date, amount);
    }


    //MD5변환 메소드
    public static String toMd5(String str) {
        MessageDigest digest;
        String AESKeyAlgorithm = "MD5";
        try {
            digest = MessageDigest.getInstance(AESKeyAlgorithm);
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset; a null str throws NullPointerException.
            digest.update(str.getBytes());
            byte[] digests = digest.digest();
            StringBuffer strBuffer = new StringBuffer();
            for (byte tmpByte : digests) {
                // Masking keeps each byte non-negative so %02x writes exactly two lowercase hex
                // digits, giving a 32-character result for the 16-byte digest.
                strBuffer.append(String.format("%02x", tmpByte & 0xff)); //0xff 안붙여도됨
            }
            Log.d("md5", "md5 : " + strBuffer.toString());
            Log.d("md5", "md5 length  : " + strBuffer.toString().length());
            return strBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When MD5 is unavailable the caller gets an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 문자열을 BASE64로 인코딩 하는 메소드
     */
    public static String toBase64encode(String plainText) {
        // Base64.DEFAULT wraps output every 76 characters and ends it with a newline; the chain
        // strips every CR and LF so the result is one line, e.g. "abc" becomes "YWJj". Input bytes
        // come from the default charset.
        return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT)
                .replace("\n", "")
                .replace("\r", "")
                .replaceAll("\\r", "")
                .replaceAll("\\n", "")
                .replace(System.getProperty("line.separator"), "")
                .replaceAll("\\r|\\n", "")
                .replaceAll("\\r\\n|\\r|\\n", "")
                .trim();
    }

    /**
     * AES로 복호화
     */
    public static final String decrypt(String value) {
        // Null and empty input both return "" without touching the cipher.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key is exactly 16 bytes (AES-128): KEY's UTF-8 bytes are copied in, cut at 16 if
            // longer, with the remaining bytes left as zeros if shorter.
            byte[] keyBytes = new byte[16];
            byte[] b = KEY.getBytes("UTF-8");
            int len = b.length;
            if (len > keyBytes.length) {
                len = keyBytes.length;
            }
            System.arraycopy(b, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            // The same 16 bytes serve as the IV, matching encrypt, so only ciphertext made with
            // this derivation decrypts.
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
            c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Base64.decode accepts the line-wrapped output of encrypt; malformed Base64 throws
            // IllegalArgumentException, which none of the catch blocks handle, so it reaches the
            // caller.
            byte[] decoded = Base64.decode(value, Base64.DEFAULT);
            byte[] decrypted = c.doFinal(decoded);
            return new String(decrypted, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Every caught failure, including a wrong key or corrupted data surfacing as
        // BadPaddingException, ends here with "".
        return "";
    }

    /**
     * AES로 암호화
     */
    public static final String encrypt(String value) {
        // Null and empty input return "" rather than an encrypted empty string.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = new byte[16];
            byte[] b = KEY.getBytes("UTF-8");
            int len = b.length;
            if (len > keyBytes.length) {
                len = keyBytes.length;
            }
            System.arraycopy(b, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

            c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // PKCS5 padding rounds up to a multiple of 16 bytes: a 5-byte value becomes 16 bytes,
            // i.e. 24 Base64 characters.
            byte[] encrypted = c.doFinal(value.getBytes("UTF-8"));
            // Unlike toBase64encode, this keeps Base64.DEFAULT's line breaks, including the
            // trailing newline.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * join문자로 arrayList를 합친다. <br/>
     * <br/>
     * ex: arrayList join java.lang.StringBuilder,
     * java.lang.StringBuffer = "java.lang.StringBuilder,java.lang.StringBuffer"
     */
    public static String join(String join, ArrayList<String> arrayList) {
        // A null list yields "", the same as an empty one.
        if (arrayList == null) {
            return "";
        }
        return join(join, arrayList.toArray(new String[0]));
    }

    /**
     * join문자로 stringArr를 합친다. <br/>
     * <br/>
     * ex: stringArr join java.lang.StringBuilder, java.lang.StringBuffer =
     * "java.lang.StringBuilder,java.lang.StringBuffer"
     */
    public static String join(String join, String[] stringArr) {
        String str = "";
        if (stringArr == null) {
            return "";
        }
        // The separator goes only between elements: ["a","b","c"] with "," gives "a,b,c"; a single
        // element comes back alone, and null elements appear as "null".
        for (int i = 0; i < stringArr.length; i++) {
            str += stringArr[i];
            if (i < stringArr.length - 1) {
                str += join;
            }
        }
        return str;
    }

    public static String toUrl(Uri uri) {
        StringBuilder sb = new StringBuilder();
        if ((uri.getScheme() != null)) {
            sb.append(uri.getScheme() + "://");
        }
        if (uri.getHost() != null) {
            sb.append(uri.getHost());
        }
        if (uri.getPort() != -1) {
            sb.append(":" + uri.getPort());
        }

        if (uri.getPath() != null) {
            sb.append(uri.getPath());
        }

        ArrayList<String> queryList = new ArrayList<String>();
        // getQueryParameter returns only the first decoded value per name, so repeated names
        // collapse, e.g. "?x=1&x=2" becomes "?x=1"; names and values are then re-encoded with
        // Uri.encode. An opaque URI such as "mailto:a" makes getQueryParameterNames throw
        // UnsupportedOperationException.
        for (String key : uri.getQueryParameterNames()) {
            queryList.add(Uri.encode(key) + "=" + Uri.encode(uri.getQueryParameter(key)));
        }
        // An empty parameter list joins to "", so no "?" is appended.
        String query = join("&", queryList.toArray(new String[0]));
        if (!query.isEmpty()) {
            query = "?" + query;
        }
        sb.append(query);
        HaLog.d("query : " + query);
        return sb.toString();
    }
}
