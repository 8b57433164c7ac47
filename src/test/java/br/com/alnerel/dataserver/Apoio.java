package br.com.alnerel.dataserver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Apoio dos testes: banco novo na pasta de trabalho (target/work) e respostas às caixas de mensagem. */
class Apoio {
    static final String S = Const.SEP_CHAR_179;
    static final List<String> mensagens = new CopyOnWriteArrayList<>();
    static volatile int resposta = JOptionPane.YES_OPTION;
    static volatile File escolha = null;
    private static Thread vigia = null;

    /** Copia o banco que o build pôs em target/ e o põe em uso como a inicialização de MainFrame. */
    static void novoBanco(String nome) throws Exception {
        novoBanco(nome, "db_server_new.db", "jdbc:sqlite:@bancodados");
    }

    /** O mesmo com outro banco original e a url como nas configurações. */
    static void novoBanco(String nome, String original, String url) throws Exception {
        DB_Connect.close();
        MainFrame.conn = null;
        Files.copy(new File("..", original).toPath(), new File(nome).toPath(), StandardCopyOption.REPLACE_EXISTING);
        MainFrame.database = nome;
        MainFrame.url = url.replace("@bancodados", nome);
        DB_Connect.abreConexaoDB();
        new AtualizaDB().verificaSeAtualiza();
        DB_Connect.close();
    }

    /** Como um pedido: fecha a conexão só quando foi ele que a abriu. */
    static void sql(String... comandos) throws Exception {
        boolean abriu = DB_Connect.abreConexaoDB();
        for (String c : comandos) UpdateRecord.executaSql(c);
        if (abriu) DB_Connect.close();
    }

    static String ler(String strsql) throws Exception {
        boolean abriu = DB_Connect.abreConexaoDB();
        try {
            return new LerTabela().lerColuna(strsql);
        } finally {
            if (abriu) DB_Connect.close();
        }
    }

    /** Texto de um telefone: dígito³dispositivo³tipo³campos…³\0, com o dígito SHA-1 certo. */
    static String pedido(String dispositivo, int tipo, String... campos) {
        String corpo = dispositivo + S + tipo + S + String.join(S, campos) + Const.TERMINADOR;
        return ConfereDigVerif.digito(corpo, 8) + S + corpo;
    }

    /** Responde, numa thread, cada caixa de mensagem (resposta) e cada seletor de arquivo (escolha). */
    static synchronized void vigiaDialogos() {
        mensagens.clear();
        resposta = JOptionPane.YES_OPTION;
        escolha = null;
        if (vigia != null) return;
        vigia = new Thread(() -> {
            while (true) {
                try {
                    SwingUtilities.invokeAndWait(Apoio::responde);
                    Thread.sleep(50);
                } catch (Exception ex) {
                    return;
                }
            }
        });
        vigia.setDaemon(true);
        vigia.start();
    }

    private static void responde() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) continue;
            JFileChooser chooser = acha((Container) w, JFileChooser.class, c -> true);
            if (chooser != null) {
                if (escolha == null) chooser.cancelSelection();
                else {
                    chooser.setSelectedFile(escolha);
                    chooser.approveSelection();
                }
                continue;
            }
            JOptionPane pane = acha((Container) w, JOptionPane.class, c -> true);
            if (pane != null) {
                mensagens.add(String.valueOf(pane.getMessage()));
                pane.setValue(resposta);
                w.dispose();
            }
        }
    }

    /** Espera uma mensagem que contenha o trecho. */
    static String espera(String trecho) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String m : mensagens) if (m.contains(trecho)) return m;
            Thread.sleep(50);
        }
        throw new AssertionError("sem a mensagem '" + trecho + "' em " + mensagens);
    }

    static <T extends Component> T acha(Container raiz, Class<T> tipo, Predicate<T> filtro) {
        List<T> lista = todos(raiz, tipo);
        for (T c : lista) if (filtro.test(c)) return c;
        return null;
    }

    static <T extends Component> List<T> todos(Container raiz, Class<T> tipo) {
        List<T> lista = new ArrayList<>();
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) lista.add(tipo.cast(c));
            if (c instanceof Container) lista.addAll(todos((Container) c, tipo));
        }
        return lista;
    }

    /** Clica no botão com esse texto, pela fila do Swing, sem esperar as caixas modais. */
    static void clica(Container janela, String texto) throws Exception {
        AbstractButton b = acha(janela, AbstractButton.class, c -> texto.equals(c.getText()));
        if (b == null) throw new AssertionError("sem o botão " + texto);
        SwingUtilities.invokeLater(b::doClick);
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
