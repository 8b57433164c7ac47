/*
 * Builds a check digit from the leading characters of a SHA-1 text of the input and compares it
 * with a given digit, case-sensitively.
 */
package br.com.alnerel.dataserver;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ConfereDigVerif {
  
    public static boolean digitoConfere(String texto, String digito, int tam_digito) {
       String dig_calculado = digito(texto, tam_digito);
       return dig_calculado.equals(digito);
    }
    
    public static String digito(String texto, int lenghtsha1) {
        try {
            texto = AeSimpleSHA1.sha1(texto);
            // The length is capped at the hash length, so a request larger than the hash returns
            // the whole hash.
            if (lenghtsha1 > texto.length()) {
                lenghtsha1 = texto.length();
            }
            texto = texto.substring(0, lenghtsha1);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
           
        }
        // If hashing throws, texto still holds the original input, and that is what is returned.
        return texto;
    }
    
}
