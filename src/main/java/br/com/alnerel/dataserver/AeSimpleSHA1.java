/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal, two
 * digits per byte, so the result is 40 characters.
 */
package br.com.alnerel.dataserver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AeSimpleSHA1 {

    // SHA-1 do texto (bytes UTF-8) em hexadecimal minúsculo
    public static String sha1(String texto) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] hash = md.digest(texto.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // %02x pads each byte to two digits and prints a negative byte as its unsigned value,
            // so 10 gives 0a and -1 gives ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
