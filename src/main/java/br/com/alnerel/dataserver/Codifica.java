/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, returning Base64 text from
 * encrypt and plain text from decrypt. Both methods pad the key with complChave and use the same
 * fixed IV, so decrypt reverses encrypt when given the same key.
 */
package br.com.alnerel.dataserver;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Codifica {

   public static String encrypt(String value, String chave) throws Exception {
      try {
         chave = complChave(chave);
         // The key bytes come from the platform default charset, and cipher.init accepts only 16,
         // 24 or 32 of them; keys longer than 16 characters are not cut, so a 20-character key
         // fails with InvalidKeyException.
         SecretKeySpec spec = new SecretKeySpec(chave.getBytes(), "AES");
         // The IV is the same 16 bytes in both methods and is not stored with the output.
         AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[16]);
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.ENCRYPT_MODE, spec, paramSpec);
         byte[] cifrado = cipher.doFinal(value.getBytes());
         chave = Base64.getEncoder().encodeToString(cifrado);
      } catch (InvalidAlgorithmParameterException | InvalidKeyException |
              NoSuchAlgorithmException | BadPaddingException |
              IllegalBlockSizeException | NoSuchPaddingException ex) {
         // The caught exception is rethrown unchanged to the caller.
         throw ex;
      }
      return chave;
   }

   public static String decrypt(String cifra, String chave) throws Exception {
      try {
         chave = complChave(chave);
         SecretKeySpec skeySpec = new SecretKeySpec(chave.getBytes(), "AES");
         AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[16]);
         byte[] decoded = Base64.getDecoder().decode(cifra);
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
         cipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec);
         chave = new String(cipher.doFinal(decoded));
      } catch (InvalidAlgorithmParameterException | InvalidKeyException | 
              NoSuchAlgorithmException | BadPaddingException | 
              IllegalBlockSizeException | NoSuchPaddingException ex) {
         throw ex;
      }
      return chave;
   }

   /**
    * Pads a key shorter than 16 characters with '0' characters up to 16, so "abc" becomes "abc"
    * followed by thirteen '0'; longer keys are returned as they are.
    */
   private static String complChave(String chave) {
      final int LENGHTMAX = 16;
      if (chave.length() < LENGHTMAX) {
         int n = LENGHTMAX - chave.length();
         chave += new String(new char[n]).replace('\0', '0');
      }
      return chave;
   }
   
}
