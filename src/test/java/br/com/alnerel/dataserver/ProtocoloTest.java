/*
 * Drives ProcessaTexto.processa directly, with mode 2, on a fresh database with three devices in
 * order 1 to 3. Requests come from Apoio.pedido. After each call a test reads numeroResposta,
 * where negative codes mark refusals and errors, and checks the database with ler. Query answers
 * begin with a 16-character check digit and separator S, which semDigito verifies and strips. The
 * tests cover framing and device checks, the device limit, write commands 1 to 5, and queries 6,
 * 7, 8, 60 and 70. They also cover stored procedures (9), free ids (12 and 40), compaction (90),
 * the server id (110) and backup (120).
 */
package br.com.alnerel.dataserver;

import static br.com.alnerel.dataserver.Apoio.S;
import static br.com.alnerel.dataserver.Apoio.ler;
import static br.com.alnerel.dataserver.Apoio.pedido;
import static br.com.alnerel.dataserver.Apoio.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** Os pedidos dos telefones, por ProcessaTexto.processa como CommunicationThread o chama. */
public class ProtocoloTest {
    /**
     * B separates several columns or values inside a single request field.
     */
    private static final String B = Const.SEP_CHAR_178;
    private ProcessaTexto pt;

    @Before
    public void banco() throws Exception {
        Apoio.novoBanco("protocolo.db");
        sql("INSERT INTO dispositivos (id, id_dispositivo, descricao, ordem) VALUES "
                + "(1, 'ABCD1234', 'op1', 1), (2, 'BBBB2222', 'op2', 2), (3, 'CCCC3333', 'op3', 3)");
        pt = new ProcessaTexto();
    }

    private String processa(String texto) {
        return pt.processa(texto, 2);
    }

    private String pede(int tipo, String... campos) {
        return processa(pedido("ABCD1234", tipo, campos));
    }

    /** O texto de resposta leva o dígito de 16 caracteres do seu conteúdo. */
    private String semDigito(String resposta) {
        // The limit of 2 splits off only the digit; separators inside the content stay in place.
        String[] partes = resposta.split(S, 2);
        assertEquals(ConfereDigVerif.digito(partes[1], 16), partes[0]);
        return partes[1];
    }

    @Test
    public void testeDeComunicacaoSemDigito() {
        assertEquals("", processa("null" + S + "0" + S + "0" + S));
        assertEquals(1, pt.numeroResposta());
        assertEquals(70, pt.retornoCliente());
    }

    @Test
    public void recusaDigitoErradoTerminadorAusenteEDispositivoNaoCadastrado() {
        // The check digit of "abc" is pinned to a fixed value, so any change in how digits are
        // computed fails here.
        assertEquals("a9993e364706816a", ConfereDigVerif.digito("abc", 16));
        String bom = pedido("ABCD1234", 6, "SELECT 1");
        // Changing the first character breaks the check digit and cutting off the terminator
        // breaks framing; both answer -2. An unknown device answers -3, and the intact request
        // returns "1".
        processa("0" + bom.substring(1));
        assertEquals(-2, pt.numeroResposta());
        processa(bom.substring(0, bom.length() - Const.TERMINADOR.length()));
        assertEquals(-2, pt.numeroResposta());
        processa(pedido("ZZZZ9999", 6, "SELECT 1"));
        assertEquals(-3, pt.numeroResposta());
        assertEquals("1", semDigito(processa(bom)));
    }

    @Test
    public void limiteDeDispositivosNaOrdemEPrevia() throws Exception {
        processa(pedido("CCCC3333", 6, "SELECT 1"));
        // The third registered device is refused with -4 by the device limit, while the same id
        // with a trailing "p" is served.
        assertEquals(-4, pt.numeroResposta());
        assertEquals("1", semDigito(processa(pedido("CCCC3333p", 6, "SELECT 1"))));
        sql("UPDATE dispositivos SET bloqueado = 1 WHERE id = 2");
        // Once device 2 is blocked it no longer counts, so device 3 is served and device 2 itself
        // is refused with -3.
        assertEquals("1", semDigito(processa(pedido("CCCC3333", 6, "SELECT 1"))));
        processa(pedido("BBBB2222", 6, "SELECT 1"));
        assertEquals(-3, pt.numeroResposta());
    }

    @Test
    public void comandosQueGravam() throws Exception {
        pede(1, "INSERT INTO contas (id) VALUES (5)");
        assertEquals(1, pt.numeroResposta());
        // Type 2 binds the B-separated values in order: 7 to numerocupom, 5 to id.
        pede(2, "UPDATE contas SET numerocupom = ? WHERE id = ?", "7" + B + "5");
        // Type 3 inserts a comanda row from B-separated columns and values; the row gets the
        // requesting device's id and its conta becomes aberta 1.
        pede(3, "comanda", "id" + B + "id_conta" + B + "ctrreg", "100" + B + "5" + B + "1", "null");
        assertEquals(1, pt.numeroResposta());
        assertEquals("ABCD1234", ler("SELECT id_dispositivo FROM comanda WHERE id = 100"));
        assertEquals("1", ler("SELECT aberta FROM contas WHERE id = 5"));
        pede(4, "contas", "desativar", "1", "id = ?", "5");
        assertEquals("7,1", ler("SELECT numerocupom || ',' || desativar FROM contas WHERE id = 5"));
        // Deleting comanda 100 resets its conta to aberta 0 and numerocupom 0.
        pede(5, "comanda", "id = ?", "100");
        assertEquals(1, pt.numeroResposta());
        assertEquals("0,0", ler("SELECT aberta || ',' || numerocupom FROM contas WHERE id = 5"));
        pede(1, "UPDATE tabela_que_nao_existe SET x = 1");
        assertEquals(-1, pt.numeroResposta());
        // A multi-statement script in one type 1 request is executed, so the row for id 6 exists.
        pede(1, "BEGIN; INSERT INTO contas (id) VALUES (6); COMMIT");
        assertEquals("6", ler("SELECT id FROM contas WHERE id = 6"));
        // os valores de um pedido não se misturam aos do pedido que outro telefone faz ao mesmo tempo
        ContentValues valores = new ContentValues();
        valores.put("id", "8");
        // A second ContentValues gets numerocupom 9; the insert must use only its own instance, so
        // row 8 keeps numerocupom 0.
        new ContentValues().put("numerocupom", "9");
        DB_Connect.abreConexaoDB();
        new ProcessaComandoSQL().executaInsert("contas", valores, null);
        DB_Connect.close();
        assertEquals("8,0", ler("SELECT id || ',' || numerocupom FROM contas WHERE id = 8"));
    }

    @Test
    public void consultas() {
        String sqlDisp = "SELECT id, id_dispositivo, descricao FROM dispositivos";
        // Rows are joined by "°" and columns by S, and numeroResposta gives the row count, here 3.
        assertEquals("1" + S + "ABCD1234" + S + "op1°2" + S + "BBBB2222" + S + "op2°3" + S + "CCCC3333" + S + "op3",
                semDigito(pede(6, sqlDisp)));
        assertEquals(3, pt.numeroResposta());
        assertEquals("2°3", semDigito(pede(7, "SELECT id FROM dispositivos WHERE id > ?", "1")));
        // A text parameter arrives with its quotes included.
        assertEquals("2", semDigito(pede(7, "SELECT id FROM dispositivos WHERE id_dispositivo = ?", "'BBBB2222'")));
        // Type 8 fields are table, columns, where, arguments, two nulls and the order: rows with
        // id above 1, highest first.
        assertEquals("3" + S + "op3°2" + S + "op2", semDigito(pede(8, "dispositivos", "id" + B + "descricao",
                "id > ?", "1", "null", "null", "id DESC")));
        // Type 60 puts the comma-separated column names before the first row.
        assertTrue(semDigito(pede(60, sqlDisp)).startsWith("id,id_dispositivo,descricao" + S + "1" + S + "ABCD1234"));
        assertEquals("id" + S + "2°3", semDigito(pede(70, "SELECT id FROM dispositivos WHERE id > ?", "1")));
        // Type 70 with no rows returns only the header and S, without any check digit.
        assertEquals("id,descricao" + S, pede(70, "SELECT id, descricao FROM dispositivos WHERE id > ?", "9"));
    }

    @Test
    public void storedProcedureParametros() throws Exception {
        sql("INSERT INTO store_procedure (id, name, cmd_sql) VALUES "
                + "(1, 'entre', 'SELECT id FROM dispositivos WHERE id IN (@a,@b) ORDER BY id'), "
                + "(2, 'muda', 'UPDATE dispositivos SET descricao = ''@d'' WHERE id = @id; SELECT descricao FROM dispositivos WHERE id = @id')");
        assertEquals("1°3", pede(9, "entre", "@a=1", "@b=3"));
        // The procedure can also be named by its id, with positional values filling @a and @b in
        // order: id 1 with 2 and 3 gives "2°3".
        assertEquals("2°3", pede(9, "1", "2", "3"));
        assertEquals("novo", pede(9, "muda", "@d=novo", "@id=2"));
        // A named procedure given a bare value instead of its @-parameters answers with a
        // "Parameter error" text and code -1.
        assertTrue(pede(9, "entre", "1").startsWith("Parameter error"));
        assertEquals(-1, pt.numeroResposta());
    }

    @Test
    public void idsLivres() throws Exception {
        // Type 12 gives the next free id, one past the highest of 3.
        assertEquals("4", pede(12, "dispositivos", "id"));
        String[] reserva = {"comanda", "id_conta" + B + "ctrreg", "5" + B + "1", "id = ?", "%1$sctrreg"};
        // The first type 40 leaves comanda with 80 rows and reserves id 1. The second reserves id
        // 2, written with id_conta 5, ctrreg 1 and the requesting device.
        pede(40, reserva);
        assertEquals(1, pt.id_Free());
        assertEquals("80", ler("SELECT COUNT(*) FROM comanda"));
        pede(40, reserva);
        assertEquals(2, pt.id_Free());
        assertEquals("5,1,ABCD1234", ler("SELECT id_conta || ',' || ctrreg || ',' || id_dispositivo FROM comanda WHERE id = 2"));
    }

    @Test
    public void compactarIdServidorEBackup() {
        // Type 90 answers 0.
        pede(90);
        assertEquals(0, pt.numeroResposta());
        assertEquals("windows_server", pede(110));
        File copia = new File("protocolo_R_" + Oper_Data.strHoje("yyyyMMdd") + ".db");
        // The backup is deleted first, so its existence afterwards proves that type 120 created it
        // and answered with empty text.
        copia.delete();
        assertEquals("", pede(120));
        assertTrue(copia.exists());
    }
}
