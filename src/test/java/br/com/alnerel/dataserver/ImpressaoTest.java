/*
 * Checks print requests 100 and 101 on a fresh database holding device ABCD1234. For the socket
 * printer, a local ServerSocket on a free port stands in as the printer and is registered with
 * imprimirvia 0. Each request starts an asynchronous accept that reads one line, runs the request
 * through ProcessaTexto, then waits up to 5 seconds for that line. Type 101 names the printer by
 * its own id, type 100 by a local whose id_impressora points at it. A system printer with an
 * unknown name must answer -5 with the name in the text.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** Pedidos 100 e 101: impressora por socket e impressora do sistema. */
public class ImpressaoTest {
    private final ProcessaTexto pt = new ProcessaTexto();

    @Before
    public void banco() throws Exception {
        Apoio.novoBanco("impressao.db");
        Apoio.sql("INSERT INTO dispositivos (id, id_dispositivo, descricao, ordem) VALUES (1, 'ABCD1234', 'op1', 1)");
    }

    @Test
    public void impressoraPorSocketRecebeOTexto() throws Exception {
        // Port 0 lets the system pick any free port, read back with getLocalPort.
        try (ServerSocket impressora = new ServerSocket(0)) {
            Apoio.sql("INSERT INTO impressoras (id, nome, ip, porta, imprimirvia, timeout) VALUES "
                    + "(3, 'balcao', '127.0.0.1', " + impressora.getLocalPort() + ", 0, 2500)",
                    "INSERT INTO locais (id, id_impressora) VALUES (7, 3)");
            assertEquals("pedido 1", imprime(impressora, 101, "3", "pedido 1"));
            assertEquals("pedido 2", imprime(impressora, 100, "7", "pedido 2"));
        }
    }

    private String imprime(ServerSocket impressora, int tipo, String id, String texto) throws Exception {
        // The accept runs on another thread so processa can connect and send on this one; any
        // failure is returned as text so the comparison shows it.
        CompletableFuture<String> recebido = CompletableFuture.supplyAsync(() -> {
            try (Socket s = impressora.accept()) {
                return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            } catch (Exception ex) {
                return ex.toString();
            }
        });
        // A successful print answers empty text with code 1.
        assertEquals("", pt.processa(Apoio.pedido("ABCD1234", tipo, id, texto), 2));
        assertEquals(1, pt.numeroResposta());
        return recebido.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void impressoraDoSistemaDesconhecidaResponde5() throws Exception {
        Apoio.sql("INSERT INTO impressoras (id, nome, ip, porta, imprimirvia, timeout) VALUES "
                + "(4, 'nenhuma_impressora', '', 0, 1, 2500)");
        String resposta = pt.processa(Apoio.pedido("ABCD1234", 101, "4", "texto"), 2);
        assertEquals(-5, pt.numeroResposta());
        assertTrue(resposta, resposta.contains("nenhuma_impressora"));
        // mensagem prefixes "Id: <device>, " to the answer for a -5 on type 101.
        assertEquals("Id: ABCD1234, " + resposta, TipoConsulta.mensagem("ABCD1234", resposta, -5, 101));
        // Printer id 9 is not registered, so the answer names the missing id and the code is again
        // -5.
        assertEquals("Impressora não encontrada: 9", pt.processa(Apoio.pedido("ABCD1234", 101, "9", "texto"), 2));
        assertEquals(-5, pt.numeroResposta());
    }
}
