/*
 * Sends requests through ProcessaTexto to an Access database opened by a jdbc:ucanaccess URL. A
 * type 6 request carrying a SELECT must return the inserted device row. A type 120 request must
 * produce a copy named access_R_ plus today's yyyyMMdd.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Um banco Access: cópia de db_server_new.mdb aberta pela url jdbc:ucanaccess das configurações. */
public class BancoAccessTest {

    @Test
    public void dispositivoCadastradoEhAtendidoDoBancoAccess() throws Exception {
        Apoio.vigiaDialogos();
        Apoio.novoBanco("access.mdb", "db_server_new.mdb", "jdbc:ucanaccess://@bancodados");
        Apoio.sql("INSERT INTO dispositivos (id, id_dispositivo, descricao, ordem) VALUES (1, 'ABCD1234', 'op1', 1)");
        ProcessaTexto pt = new ProcessaTexto();
        String resposta = pt.processa(Apoio.pedido("ABCD1234", 6, "SELECT id_dispositivo, descricao FROM dispositivos"), 2);
        assertEquals(1, pt.numeroResposta());
        assertEquals("ABCD1234" + Apoio.S + "op1", resposta.split(Apoio.S, 2)[1]);
        assertEquals("0", Apoio.ler("SELECT versao_banco FROM parametros WHERE id = 1"));
        File copia = new File("access_R_" + Oper_Data.strHoje("yyyyMMdd") + ".mdb");
        // Deleting first means the copy found afterwards was made by the request.
        copia.delete();
        pt.processa(Apoio.pedido("ABCD1234", 120), 2);
        assertTrue(copia.exists());
    }
}
