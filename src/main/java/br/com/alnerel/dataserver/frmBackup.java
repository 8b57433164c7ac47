/*
 * Window that shows the database path and the backup folder and offers two actions. Backup copies
 * the database into that folder under a time-stamped name, handing the work to BackupDB.processa.
 * Restore lets the user pick a saved file, asks a yes/no confirmation, then calls DB_Connect.close
 * and copies the file over the database with CopyFile.copyFile. Success and errors are both
 * reported with Message.boxOk, and the backup message carries the saved path after a line break.
 */
package br.com.alnerel.dataserver;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

// BACKUP E RESTAURAÇÃO DO BANCO DE DADOS (ARQUIVO SQLITE OU ACCESS)
public class frmBackup extends JFrame {

    public frmBackup() {
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel(new GridLayout(0, 1, 6, 6));
        jPanel2 = new JPanel(new FlowLayout());
        banco_Label = new JLabel();
        salvar_Label = new JLabel();
        backup_Button = new JButton();
        restaurar_Button = new JButton();

        banco_Label.setText("Banco de dados: " + new File(MainFrame.database).getAbsolutePath());
        salvar_Label.setText("Salvar em: " + CopyFile.pastaBackup());
        jPanel1.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jPanel1.add(banco_Label);
        jPanel1.add(salvar_Label);

        backup_Button.setText("Backup");
        backup_Button.setToolTipText("salva uma cópia do banco de dados na pasta de backup");
        backup_Button.addActionListener(this::backup_ButtonActionPerformed);
        jPanel2.add(backup_Button);

        restaurar_Button.setText("Restauração");
        restaurar_Button.setToolTipText("grava uma cópia salva sobre o banco de dados");
        restaurar_Button.addActionListener(this::restaurar_ButtonActionPerformed);
        jPanel2.add(restaurar_Button);
        jPanel1.add(jPanel2);

        getContentPane().add(jPanel1);
    }

    private void backup_ButtonActionPerformed(ActionEvent evt) {
        String nome = new File(MainFrame.database).getName();
        String data = "_" + Oper_Data.strHoje("yyyyMMdd_HHmmss");
        int pos = nome.lastIndexOf(Const.PONTO);
        // The stamp goes before the last dot so the extension is kept: with stamp
        // _yyyyMMdd_HHmmss, db_server.db becomes db_server_<stamp>.db. A name with no dot, or
        // whose only dot is the first character (pos 0, as in .db), gets the stamp at the end
        // instead.
        nome = (pos > 0) ? nome.substring(0, pos) + data + nome.substring(pos) : nome + data;
        String salvar_em = CopyFile.pastaBackup() + nome;
        try {
            new BackupDB().processa(MainFrame.database, salvar_em);
            // The label switches from the target folder to the full path just written.
            salvar_Label.setText("Salvo em: " + salvar_em);
            Message.boxOk("Backup", "Backup concluído:\n" + salvar_em);
        } catch (IOException ex) {
            Message.boxOk("Backup", "Erro no backup: " + ex);
        }
    }

    private void restaurar_ButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(CopyFile.pastaBackup());
        chooser.setDialogTitle("Restauração");
        // Cancelling or closing the chooser ends the restore with nothing closed or changed.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File copia = chooser.getSelectedFile();
        if (!Message.boxYesNo("Restauração", "Confirme a restauração de " + copia.getName()
                + " sobre o banco de dados atual.")) {
            return;
        }
        // The connection is closed only after the file was chosen and the user confirmed, and
        // before the copy; a declined restore leaves the connection as it was.
        DB_Connect.close();
        try {
            // copyFile uses REPLACE_EXISTING, so the chosen copy overwrites the current database
            // file in place.
            new CopyFile().copyFile(copia, new File(MainFrame.database));
            Message.boxOk("Restauração", "Restauração concluída.");
        } catch (IOException ex) {
            Message.boxOk("Restauração", "Erro na restauração: " + ex);
        }
    }

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel banco_Label;
    private JLabel salvar_Label;
    private JButton backup_Button;
    private JButton restaurar_Button;
}
