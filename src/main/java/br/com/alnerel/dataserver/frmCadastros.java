/*
 * Window listing the rows of table dispositivos, sorted by column ordem, each shown as
 * id_dispositivo - descricao. A parallel list keeps each row's id, so a selected index leads to
 * its row. Incluir opens frmAlteraDispositivo with Const.INCLUIR_REG, and Alterar or a double
 * click opens it with the selected row's id. The list reloads whenever this window is activated
 * and whenever the edit window is deactivated, hidden or closed, and closing this window calls
 * DB_Connect.close.
 */
package br.com.alnerel.dataserver;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

// LISTA DOS DISPOSITIVOS CADASTRADOS; INCLUI E ALTERA PELO frmAlteraDispositivo
public class frmCadastros extends JFrame {

    /**
     * Row ids in the same order as the entries of modelo; carregaLista clears and refills both
     * together, so entry i of the list belongs to ids.get(i).
     */
    private final List<Integer> ids = new ArrayList<>();

    public frmCadastros() {
        initComponents();
        carregaLista();
    }

    private void initComponents() {
        modelo = new DefaultListModel<>();
        lista = new JList<>(modelo);
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel(new FlowLayout());
        incluir_Button = new JButton();
        alterar_Button = new JButton();

        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // A double click reuses the Alterar handler, including its check that a row is
                // selected; that handler ignores its event, so null is passed.
                if (evt.getClickCount() == 2) alterar_ButtonActionPerformed(null);
            }
        });
        jScrollPane1.setViewportView(lista);

        incluir_Button.setText("Incluir");
        incluir_Button.setToolTipText("inclui um dispositivo");
        incluir_Button.addActionListener(this::incluir_ButtonActionPerformed);
        jPanel1.add(incluir_Button);

        alterar_Button.setText("Alterar");
        alterar_Button.setToolTipText("altera o dispositivo selecionado");
        alterar_Button.addActionListener(this::alterar_ButtonActionPerformed);
        jPanel1.add(alterar_Button);

        addWindowListener(new WindowAdapter() {
            // Reloading on each activation shows rows changed while another window had focus.
            public void windowActivated(WindowEvent evt) {
                carregaLista();
            }
            // fecha a conexão que a lista abriu, como ProcessaTexto a cada pedido
            public void windowClosed(WindowEvent evt) {
                DB_Connect.close();
            }
        });

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        getContentPane().add(jPanel1, BorderLayout.SOUTH);
    }

    // lê os dispositivos na sua ordem
    private void carregaLista() {
        // The position is kept, not the row: after the reload the entry at the old index is
        // selected, and if the list shrank below that index nothing is reselected.
        int selecionado = lista.getSelectedIndex();
        modelo.clear();
        ids.clear();
        String strsql = "SELECT id, id_dispositivo, descricao FROM dispositivos ORDER BY ordem";
        try {
            // The connection opened here is not closed after reading; it stays open until this
            // window's windowClosed handler closes it.
            DB_Connect.abreConexaoDB();
            try (ResultSet rs = SelectRecords.resultSet(strsql)) {
                while (rs.next()) {
                    ids.add(rs.getInt("id"));
                    modelo.addElement(rs.getString("id_dispositivo") + " - " + rs.getString("descricao"));
                }
            }
        } catch (SQLException ex) {
            // A SQL error is shown and leaves the list empty or partly filled, with ids still
            // matching modelo, since both get one item per row read.
            Message.boxOk(ex.getMessage());
        }
        if (selecionado < modelo.size()) lista.setSelectedIndex(selecionado);
    }

    private void incluir_ButtonActionPerformed(ActionEvent evt) {
        abreDispositivo(Const.INCLUIR_REG);
    }

    private void alterar_ButtonActionPerformed(ActionEvent evt) {
        int idx = lista.getSelectedIndex();
        if (idx < 0) {
            Message.boxOk("Selecione um dispositivo da lista.");
            return;
        }
        abreDispositivo(ids.get(idx));
    }

    private void abreDispositivo(int id) {
        frmAlteraDispositivo frame = new frmAlteraDispositivo();
        frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        frame.setId(id);
        frame.setQtRegLista(modelo.size());
        frame.setInicio();
        // a lista mostra o banco após salvar, excluir ou cancelar
        frame.addWindowListener(new WindowAdapter() {
            public void windowDeactivated(WindowEvent evt) {
                carregaLista();
            }
            public void windowClosed(WindowEvent evt) {
                carregaLista();
            }
        });
        // componentHidden catches the edit window being hidden rather than disposed. One edit can
        // trigger several reloads, and each one rebuilds both lists from the table.
        frame.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                carregaLista();
            }
        });
        frame.setLocationRelativeTo(this);
        frame.setVisible(true);
    }

    private DefaultListModel<String> modelo;
    private JList<String> lista;
    private JScrollPane jScrollPane1;
    private JPanel jPanel1;
    private JButton incluir_Button;
    private JButton alterar_Button;
}
