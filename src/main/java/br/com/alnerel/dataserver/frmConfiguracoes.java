/*
 * Form for the port, database, JDBC URL, driver class, user and password. It is filled from Config
 * when built and written back through Config when Salvar is pressed. Fields start from stored
 * values, with defaults from Const, a SQLite URL template and MainFrame.reg_classe, while the
 * password field shows MainFrame.password. Saving requires a port that parses as an integer and
 * stores the password only after Codifica.encrypt with MainFrame.id_aplicativo. Saved values take
 * effect only at the next start.
 */
package br.com.alnerel.dataserver;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

// PORTA E BANCO DE DADOS, LIDOS POR MainFrame.readPortaDB NA INICIALIZAÇÃO
public class frmConfiguracoes extends JFrame {
    /**
     * Modes passed to the Config constructor: READ when filling the fields, SAVE when writing
     * them.
     */
    private final int READ = 0;
    private final int SAVE = 1;

    public frmConfiguracoes() {
        initComponents();
        lerConfiguracoes();
        // pack runs after the fields are built and filled, so the window is sized to the loaded
        // values.
        pack();
    }

    private void initComponents() {
        jPanel1 = new JPanel(new BorderLayout(8, 0));
        rotulos = new JPanel(new GridLayout(0, 1, 6, 6));
        campos = new JPanel(new GridLayout(0, 1, 6, 6));
        jPanel2 = new JPanel(new FlowLayout());
        porta = new JTextField(6);
        database = new JTextField(30);
        url = new JTextField(30);
        reg_classe = new JTextField(30);
        usuario = new JTextField(15);
        senha = new JPasswordField(15);
        salvar_Button = new JButton();

        jPanel1.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        rotulos.add(new JLabel("Porta"));
        campos.add(porta);
        rotulos.add(new JLabel("Banco de dados"));
        campos.add(database);
        rotulos.add(new JLabel("URL (vazia: SQLite)"));
        campos.add(url);
        rotulos.add(new JLabel("Classe do driver"));
        campos.add(reg_classe);
        rotulos.add(new JLabel("Usuário"));
        campos.add(usuario);
        rotulos.add(new JLabel("Senha"));
        campos.add(senha);
        jPanel1.add(rotulos, BorderLayout.WEST);
        jPanel1.add(campos, BorderLayout.CENTER);

        salvar_Button.setText("Salvar");
        salvar_Button.addActionListener(this::salvar_ButtonActionPerformed);
        jPanel2.add(salvar_Button);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    private void lerConfiguracoes() {
        Config conf = new Config(READ);
        porta.setText(conf.read(Const.KEY_PORTA, String.valueOf(Const.PORTA_DFL)));
        database.setText(conf.read(Const.KEY_DATABASE, Const.DATABASE));
        // The default is a SQLite URL with the @bancodados marker left in place; the field's label
        // says an empty URL also means SQLite.
        url.setText(conf.read(Const.KEY_URL, "jdbc:sqlite:@bancodados"));
        reg_classe.setText(conf.read(Const.KEY_REG_CLASSE, MainFrame.reg_classe));
        usuario.setText(conf.read(Const.KEY_USUARIO, Const.EMPTY));
        // The password comes from MainFrame.password, not from Config, so the field shows the
        // value held in memory rather than the encrypted text that saving writes under KEY_SENHA.
        senha.setText(MainFrame.password);
        conf.anulaobjs();
    }

    private void salvar_ButtonActionPerformed(ActionEvent evt) {
        int iporta;
        try {
            // Only the format is checked: text such as abc or 80 80 stops the save with a message
            // and nothing is written. trim accepts surrounding spaces, and there is no range
            // check, so 0 or 70000 pass.
            iporta = Integer.parseInt(porta.getText().trim());
        } catch (NumberFormatException ex) {
            Message.boxOk("Porta", "A porta tem que ser um número.");
            return;
        }
        String cifra;
        try {
            // Encryption runs before Config is opened for writing, so a failure here leaves every
            // stored setting untouched. An empty password is encrypted like any other.
            cifra = Codifica.encrypt(new String(senha.getPassword()), MainFrame.id_aplicativo);
        } catch (Exception ex) {
            Message.boxOk(ex.getMessage());
            return;
        }
        Config conf = new Config(SAVE);
        conf.write(Const.KEY_PORTA, iporta);
        conf.write(Const.KEY_DATABASE, database.getText().trim());
        conf.write(Const.KEY_URL, url.getText().trim());
        conf.write(Const.KEY_REG_CLASSE, reg_classe.getText().trim());
        conf.write(Const.KEY_USUARIO, usuario.getText().trim());
        conf.write(Const.KEY_SENHA, cifra);
        // All six keys are written before the single store call.
        conf.store();
        conf.anulaobjs();
        Message.boxOk("Configurações", "Configurações salvas. Valem a partir da próxima inicialização.");
    }

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel rotulos;
    private JPanel campos;
    private JTextField porta;
    private JTextField database;
    private JTextField url;
    private JTextField reg_classe;
    private JTextField usuario;
    private JPasswordField senha;
    private JButton salvar_Button;
}
