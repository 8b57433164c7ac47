/*
 * Checks a license string against a device id and, on a match, derives an expiry date and a
 * warning level from the number it carries. licencaOk is the entry point: it calls
 * verificaLicenca, which reads a hex tail, splits it into fator and tipo, rebuilds a shortened
 * SHA-1 from a check letter, slices of the device id and the padded number, and compares it with
 * the first nine characters. The results stay in the instance fields, so the getters are
 * meaningful only after licencaOk.
 */
package br.com.alnerel.dataserver;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

// VERIFICACAO DE LICENCAS
//
public class Licenca {
    /**
     * Starts at 2 and is forced back to 2 once the grace period after expiry has passed.
     */
    private int tipo_   = 2;
    private int fator_  = 0;
    private int idxmsg  = 0;
    private Date dataVenc = Const.Data_Vencimento_Licenca;
    
    public int tipo() { return tipo_; }
    public int fator() { return fator_; }
    public int indiceMensagem() { return idxmsg; }
    public Date dataVencimento() { return dataVenc; }
    
    public boolean licencaOk(String licenca, String deviceId, int tipo) {
        // quantidade de dias antes e depois do vencimento...
        long PRAZO_ANTES = 10;
        long PRAZO_DEPOIS = 5;
        
        // The caller's tipo is stored first, so a rejected license leaves it in place while an
        // accepted one overwrites it with the decoded tipo.
        tipo_ = tipo;
        idxmsg = 0;
        boolean licencaok = verificaLicenca(licenca, deviceId);
        if (licencaok) {
            Date data_hoje = new Date(); // hoje corrente
            Date data_vencimento = Oper_Data.dataFator(fator_); 
            dataVenc = data_vencimento;
            long idata_hoje = data_hoje.getTime(); // hoje em milliseconds
            long idata_vencimento = data_vencimento.getTime(); // vencimento em milliseconds
            // With expiry at instant V, idxmsg becomes 1 in (V-10d, V], 2 in (V, V+5d], 3 after
            // V+5d, and stays 0 earlier or when the license is rejected.
            long idata_antes = idata_vencimento - (PRAZO_ANTES * 86400000L); // vencimento menos 10 dias
            long idata_depois = idata_vencimento + (PRAZO_DEPOIS * 86400000L); // vencimento mais 5 dias
            
            // verificar se esta antes, durante ou depois do vencimento...
            if (idata_hoje > idata_antes && idata_hoje <= idata_vencimento) {
                // AVISAR QTAS DIAS ANTES DO VENCIMENTO DA LICECA QUE EXPIRA (VALOR = 10)... 
                idxmsg = 1;
            } else 
                if (idata_hoje > idata_vencimento && idata_hoje <= idata_depois) {
                    // AVISAR DE VENCENDO PRAZO 
                    idxmsg = 2;
                } else 
                    if (idata_hoje > idata_depois) {
                        // AVISAR E TRANSFORMAR APP PARA DEMO
                        idxmsg = 3;
                        tipo_ = 2;
                   }
        }
        return licencaok;
    }

    public boolean verificaLicenca(String licenca, String deviceId) {
        final int TAMANHO_SHA1 = 9;
        // Sixteen characters guarantee both the nine-character prefix and a tail; deviceId must
        // also have at least 12 characters or its substrings throw
        // StringIndexOutOfBoundsException.
        if (licenca.length() < 16) {
            return false;
        }
        String hexfatortipo = licenca.substring(9);
        int ifatortipo;
        try {
            ifatortipo = Integer.parseInt(hexfatortipo, 16);
        } catch (NumberFormatException e) {
            return false;
        }
        // Example: tail "3039" parses to 12345, pads to "0012345", giving fator 123 from the first
        // five digits and tipo 45 from the last two.
        String strfatortipo = String.format("%07d", ifatortipo); // fator+tipo
        int lenstr = strfatortipo.length() - 2;
        int _fator = Integer.parseInt(strfatortipo.substring(0, lenstr));
        int _tipo = Integer.parseInt(strfatortipo.substring(lenstr));
        String dig = digito(_fator + _tipo);
        // Compared text is check letter + deviceId chars 2-5 + padded number + deviceId chars
        // 8-11, cut to its first nine characters after hashing.
        String strSha1Gerada = dig + deviceId.substring(2, 6) + strfatortipo + deviceId.substring(8, 12);
        strSha1Gerada = sha1(strSha1Gerada, TAMANHO_SHA1);
        String strSha1Recebida = licenca.substring(0, 9);
        boolean ok = strSha1Gerada.equals(strSha1Recebida);
        // Fields change only on a match, so a rejected license keeps the previous fator_.
        if (ok) {
            fator_ = _fator;
            tipo_ = _tipo;
        }
        return ok;
    }
    
    /**
     * If hashing throws NoSuchAlgorithmException or UnsupportedEncodingException, the input text
     * is returned unchanged.
     */
    private String sha1(String texto, int lenghtsha1) {
        try {
            texto = AeSimpleSHA1.sha1(texto);
            texto = texto.substring(0, lenghtsha1);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
        }
        return texto;
    }

    /**
     * Weighted digit sum mod 26 as a lowercase letter: for 168, 1*1+6*2+8*3=37, 37%26=11,
     * 11+97=108, giving 'l'.
     */
    private String digito(int numero) {
        String dig = String.valueOf(numero);
        int soma=0;
        for(int i=0;i<dig.length();i++) {
            soma += Character.getNumericValue(dig.charAt(i)) * (i+1);
        }
        soma = soma % 26 + 97;
        char letra = (char) soma;
        return String.valueOf(letra);
    }    
}
