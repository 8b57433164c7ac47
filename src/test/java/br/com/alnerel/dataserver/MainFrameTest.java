/*
 * Runs the program as a whole in the working directory and talks to it the way a phone does. Each
 * request opens a TCP connection and writes one UTF string. It reads back an int, a UTF string and
 * an int in that order. One test starts from no database and no config, with only the template
 * copied in. It waits for the server, then checks the window title, schema version 28, two
 * triggers, device checks and the log. The others hold the configured port busy, or interrupt a
 * schema upgrade, and check the outcome on the next start.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Inicia o programa como main, na pasta de trabalho, e pede pela porta como um telefone. */
public class MainFrameTest {

    /** Banco e url como o programa os tem ao iniciar, sejam quais forem os testes de antes. */
    @Before
    public void inicioDoPrograma() {
        MainFrame.database = "db_server.db";
        MainFrame.url = "jdbc:sqlite:@bancodados";
    }

    @Test
    public void primeiraInicializacaoCriaOBancoEServe() throws Exception {
        Apoio.vigiaDialogos();
        DB_Connect.close();
        // The connection is closed and cleared so main opens a new one on the database it creates.
        MainFrame.conn = null;
        for (String f : new String[] {"db_server.db", "dataserver.config"}) new File(f).delete();
        Files.copy(new File("../db_server_new.db").toPath(), new File("db_server_new.db").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        int porta;
        // Opening and closing a socket on port 0 finds a free port; it is released before main
        // binds it.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        Files.writeString(new File("dataserver.config").toPath(),
                "dt_verif_versao=" + Oper_Data.dataHoje("yyyyMMdd") + "\nporta=" + porta + "\n");

        MainFrame.main(new String[0]);
        Object[] resposta = null;
        // Polls up to 100 times at 100 ms, about 10 seconds; connection errors before the server
        // listens are ignored. If it never answers, resposta stays null and the next line fails.
        for (int i = 0; i < 100 && resposta == null; i++) {
            Thread.sleep(100);
            try {
                // The connectivity test request answers 1, empty text and 70, as in the protocol
                // tests.
                resposta = pede(porta, "null" + Apoio.S + "0" + Apoio.S + "0" + Apoio.S);
            } catch (java.io.IOException ainda) {
            }
        }
        assertEquals(1, resposta[0]);
        assertEquals("", resposta[1]);
        assertEquals(70, resposta[2]);

        MainFrame frame = null;
        for (Frame f : Frame.getFrames()) if (f instanceof MainFrame && f.isShowing()) frame = (MainFrame) f;
        assertEquals("DataServer v. 1.70  (demo)", frame.getTitle());
        Apoio.espera("Banco de dados do aplicativo foi criado!");
        assertEquals("28", Apoio.ler("PRAGMA user_version"));
        assertEquals("28", Apoio.ler("SELECT versao_banco FROM parametros WHERE id = 1"));
        assertEquals("2", Apoio.ler("SELECT COUNT(*) FROM sqlite_master WHERE type = 'trigger'"));

        Apoio.sql("INSERT INTO dispositivos (id, id_dispositivo, descricao, ordem) VALUES (1, 'ABCD1234', 'op1', 1)");
        // An unregistered device is refused with -3.
        assertEquals(-3, pede(porta, Apoio.pedido("ZZZZ9999", 6, "SELECT 1"))[0]);
        assertEquals(1, pede(porta, Apoio.pedido("ABCD1234", 6, "SELECT descricao FROM dispositivos"))[0]);
        // The pause lets the log updates reach the text area before it is read.
        Thread.sleep(300);
        String log = Apoio.acha(frame.getContentPane(), JTextArea.class, c -> true).getText();
        assertTrue(log, log.startsWith("> Server started.\n> Database: db_server.db\n"));
        assertTrue(log, log.contains("> Port: " + porta));
        assertTrue(log, log.contains("Id: ZZZZ9999, Dispositivo não cadastrado ou bloqueado."));
        assertTrue(log, log.contains("Id: ABCD1234, op.: SQL1 com retorno de dados"));
        frame.onDestroy();
        frame.dispose();
    }

    @Test
    public void portaOcupadaApareceNaJanela() throws Exception {
        Apoio.vigiaDialogos();
        Files.copy(new File("../db_server_new.db").toPath(), new File("db_server_new.db").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The socket stays open for the whole block, so the port in the config is taken when
        // MainFrame tries to bind it.
        try (ServerSocket ocupada = new ServerSocket(0)) {
            Files.writeString(new File("dataserver.config").toPath(), "dt_verif_versao=" + Oper_Data.dataHoje("yyyyMMdd")
                    + "\nporta=" + ocupada.getLocalPort() + "\n");
            MainFrame[] frame = new MainFrame[1];
            SwingUtilities.invokeAndWait(() -> frame[0] = new MainFrame());
            Thread.sleep(500);
            // After the pause, an empty task drains the event queue so log lines already posted
            // are in the text area.
            SwingUtilities.invokeAndWait(() -> { });
            String log = Apoio.acha(frame[0].getContentPane(), JTextArea.class, c -> true).getText();
            assertTrue(log, log.startsWith("> Error: Port " + ocupada.getLocalPort()));
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    /** Uma atualização do banco que parou no meio termina na próxima inicialização. */
    @Test
    public void atualizacaoDoBancoTerminaComUmGatilhoJaCriado() throws Exception {
        Apoio.vigiaDialogos();
        Apoio.novoBanco("gatilho.db");
        // Dropping one trigger and resetting user_version to 0 leaves the other trigger in place.
        // The upgrade must then run from the start without failing on it, and end with both
        // triggers and version 28.
        Apoio.sql("DROP TRIGGER delete_comanda", "PRAGMA user_version = 0");
        DB_Connect.abreConexaoDB();
        new AtualizaDB().verificaSeAtualiza();
        DB_Connect.close();
        assertEquals("28", Apoio.ler("PRAGMA user_version"));
        assertEquals("2", Apoio.ler("SELECT COUNT(*) FROM sqlite_master WHERE type = 'trigger'"));
    }

    /**
     * One request per connection: the socket is closed after the three answer fields are read.
     */
    private Object[] pede(int porta, String texto) throws java.io.IOException {
        try (Socket s = new Socket("127.0.0.1", porta)) {
            new DataOutputStream(s.getOutputStream()).writeUTF(texto);
            DataInputStream in = new DataInputStream(s.getInputStream());
            return new Object[] {in.readInt(), in.readUTF(), in.readInt()};
        }
    }
}
