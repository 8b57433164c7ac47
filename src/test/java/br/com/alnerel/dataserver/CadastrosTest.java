/*
 * Exercises the device registry screens through Swing: each test starts on a fresh database with
 * the list frame open on the event thread. A test clicks buttons by their label and finds the edit
 * window among all open windows. It fills fields located by their column width, then checks three
 * things: the list model, the table rows and the phone protocol's answer for the device. Teardown
 * disposes the edit windows and the list, drains the event queue and only then closes the shared
 * connection.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Cadastros > Dispositivos: a lista (frmCadastros) e a edição (frmAlteraDispositivo). */
public class CadastrosTest {
    private frmCadastros lista;

    @Before
    public void abre() throws Exception {
        Apoio.novoBanco("cadastros.db");
        Apoio.vigiaDialogos();
        SwingUtilities.invokeAndWait(() -> {
            lista = new frmCadastros();
            lista.setVisible(true);
        });
    }

    @After
    public void fecha() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Only edit windows and this test's list are disposed; any other open window is left
            // alone.
            for (Window w : Window.getWindows()) if (w instanceof frmAlteraDispositivo || w == lista) w.dispose();
        });
        // os eventos de janela fechada recarregam a lista e reabrem a conexão: esperá-los antes do próximo teste
        SwingUtilities.invokeAndWait(() -> { });
        // This runs after the empty invokeAndWait, so the connection reopened by the window-closed
        // handlers is the one that gets closed.
        DB_Connect.close();
    }

    /**
     * Clicks the list's button, then returns the first showing frmAlteraDispositivo among all
     * windows; if none is showing, the test fails with an AssertionError rather than a null.
     */
    private frmAlteraDispositivo edicao(String botao) throws Exception {
        Apoio.clica(lista, botao);
        for (Window w : Window.getWindows()) {
            if (w instanceof frmAlteraDispositivo && w.isShowing()) return (frmAlteraDispositivo) w;
        }
        throw new AssertionError("a edição não abriu");
    }

    /** Os campos da edição pela largura: id 8 colunas, descrição 20, ordem 3. */
    private JTextField campo(frmAlteraDispositivo edicao, int colunas) {
        return Apoio.acha(edicao.getContentPane(), JTextField.class, c -> c.getColumns() == colunas);
    }

    private void preenche(frmAlteraDispositivo edicao, String id, String descricao) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A null id leaves the id field as the window filled it, which is how a record already
            // saved or opened for editing keeps its key.
            if (id != null) campo(edicao, 8).setText(id);
            campo(edicao, 20).setText(descricao);
        });
    }

    private List<String> linhas() throws Exception {
        // The pause gives the reload triggered by closing the edit window time to refill the list
        // before its model is copied.
        Thread.sleep(200);
        @SuppressWarnings("unchecked")
        JList<String> jlist = Apoio.acha(lista.getContentPane(), JList.class, c -> true);
        String[] itens = new String[jlist.getModel().getSize()];
        for (int i = 0; i < itens.length; i++) itens[i] = jlist.getModel().getElementAt(i);
        return List.of(itens);
    }

    @Test
    public void incluiAlteraEExclui() throws Exception {
        frmAlteraDispositivo edicao = edicao("Incluir");
        assertEquals(JFrame.DISPOSE_ON_CLOSE, edicao.getDefaultCloseOperation());
        // The order field comes prefilled with the next position: 1 on an empty table, and 2 once
        // one device exists.
        assertEquals("1", campo(edicao, 3).getText());
        preenche(edicao, "ABCD1234", "op1");
        Apoio.clica(edicao, "Salvar");
        Apoio.espera("salvo inclusão");
        Apoio.clica(edicao, "Sair");
        assertEquals(List.of("ABCD1234 - op1"), linhas());

        edicao = edicao("Incluir");
        assertEquals("2", campo(edicao, 3).getText());
        preenche(edicao, "BBBB2222", "op2");
        Apoio.clica(edicao, "Salvar");
        // salva de novo, na mesma janela, o registro já incluído
        preenche(edicao, null, "op2b");
        Apoio.clica(edicao, "Salvar");
        Apoio.clica(edicao, "Sair");
        // Saving twice in one window updates the row it inserted, so the list holds two devices,
        // the second with the new description, not three.
        assertEquals(List.of("ABCD1234 - op1", "BBBB2222 - op2b"), linhas());

        SwingUtilities.invokeAndWait(() -> Apoio.acha(lista.getContentPane(), JList.class, c -> true).setSelectedIndex(0));
        edicao = edicao("Alterar");
        preenche(edicao, null, "caixa");
        Apoio.acha(edicao.getContentPane(), JCheckBox.class, c -> c.getText().contains("Bloqueado")).setSelected(true);
        Apoio.clica(edicao, "Salvar");
        Apoio.espera("salvo alteração");
        Apoio.clica(edicao, "Sair");
        // Ticking the checkbox whose text contains "Bloqueado" is stored as 1 in the bloqueado
        // column.
        assertEquals("caixa,1", Apoio.ler("SELECT descricao || ',' || bloqueado FROM dispositivos WHERE id_dispositivo = 'ABCD1234'"));
        // A blocked device is refused by the protocol with -3 to a type 6 query.
        assertEquals(-3, respostaDe("ABCD1234", 6, "SELECT 1"));

        SwingUtilities.invokeAndWait(() -> Apoio.acha(lista.getContentPane(), JList.class, c -> true).setSelectedIndex(1));
        edicao = edicao("Alterar");
        // Index 1 is BBBB2222; the X button in its edit window deletes that row, leaving only
        // ABCD1234 in both the list and the table.
        Apoio.clica(edicao, "X");
        Apoio.espera("registro excluido");
        assertEquals(List.of("ABCD1234 - caixa"), linhas());
        assertEquals("ABCD1234", Apoio.ler("SELECT group_concat(id_dispositivo) FROM dispositivos"));

        // fechada a lista, a conexão que ela abriu fecha com seus comandos: o telefone compacta o banco
        SwingUtilities.invokeAndWait(lista::dispose);
        SwingUtilities.invokeAndWait(() -> { });
        Apoio.sql("UPDATE dispositivos SET bloqueado = 0");
        // With the list gone and the device unblocked, a type 90 request (compaction) answers 0.
        assertEquals(0, respostaDe("ABCD1234", 90));
    }

    private int respostaDe(String dispositivo, int tipo, String... campos) {
        ProcessaTexto pt = new ProcessaTexto();
        // Builds the request text with Apoio.pedido and runs it through ProcessaTexto with mode 2;
        // only the numeric answer code is returned.
        pt.processa(Apoio.pedido(dispositivo, tipo, campos), 2);
        return pt.numeroResposta();
    }

    @Test
    public void recusaIdQueNaoTemOitoCaracteres() throws Exception {
        frmAlteraDispositivo edicao = edicao("Incluir");
        preenche(edicao, "ABC1234", "op1");
        Apoio.clica(edicao, "Salvar");
        // A seven-character id is rejected with a message and nothing is written to the table.
        assertTrue(Apoio.espera("8 (oito) caracteres").startsWith("O id do dispositivo"));
        assertEquals("0", Apoio.ler("SELECT COUNT(*) FROM dispositivos"));
    }
}
