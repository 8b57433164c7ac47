/*
 * Checks whether a device id appears among the unblocked devices with a non-empty id, and whether
 * its position in ordem order falls within a limit. The outcome is left in fields, which are read
 * through resposta, retornoCliente and MensagemErro after the call.
 */
package br.com.alnerel.dataserver;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ConfereDispositivo {
   
   final int ID_DISP_NAO_CADASTRADO = -3;
   final int LIMITE_ULTRAPASSADO    = -4;
   
   private int resposta = ID_DISP_NAO_CADASTRADO;
   private int retorno_cliente = 0;
   private String msgerro = Const.EMPTY;
   
   public String MensagemErro() {
      return msgerro;
   }
   
   public int resposta() {
      return resposta;
   }
   
   public int retornoCliente() {
      return retorno_cliente;
   }
   
   public boolean idDispCadastrado(String id_dispositivo, final int limite) {
      boolean ok = false;
      // resposta is reset on each call, but retorno_cliente and msgerro keep their values from
      // earlier calls.
      resposta = ID_DISP_NAO_CADASTRADO;
      String strsql = "SELECT id_dispositivo, retorno_cliente FROM dispositivos";
      strsql += " WHERE bloqueado = 0 AND id_dispositivo != '' AND ";
      strsql += "id_dispositivo IS NOT NULL ORDER BY ordem";
      int quant_lido = 0;
      try (ResultSet rs = SelectRecords.resultSet(strsql)) {
         while (rs.next()) {
            quant_lido++;
            if (rs.getString("id_dispositivo").equalsIgnoreCase(id_dispositivo)) {
               // The position counts every listed row, so with limite 2 a match on the third row
               // sets LIMITE_ULTRAPASSADO and returns false.
               if (quant_lido > limite) { //passou do limite gratuito
                  resposta = LIMITE_ULTRAPASSADO;
               } else {
                  try {
                     retorno_cliente = rs.getInt("retorno_cliente");
                  } catch (SQLException ex) {
                  }
                  resposta = 0;
                  ok = true;
               }
               break;
            }
         }
      } catch (SQLException ex) {
         msgerro = ex.getMessage();
         // -1 marks a database error, while 0 marks a match within the limit.
         resposta = -1;
      }
      return ok;
   }
   
}
