/*
 * Window that shows this computer's id from MainFrame.id_aplicativo, read-only, for the user to
 * send when asking for a license key, and accepts that key. Registrar checks the trimmed key
 * against the id with Licenca.licencaOk. Only a key that passes is saved with
 * Registro.salvaRegistro. Either way the outcome appears in a message box, and a registered key
 * applies from the next start.
 */
package br.com.alnerel.dataserver;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// ID DESTE COMPUTADOR E REGISTRO DA CHAVE DE LICENÇA
public class frmLicenca extends JFrame {

    public frmLicenca() {
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel(new GridLayout(0, 1, 4, 4));
        jPanel2 = new JPanel(new FlowLayout());
        id_aplicativo = new JTextField();
        chave = new JTextField();
        registrar_Button = new JButton();

        id_aplicativo.setText(MainFrame.id_aplicativo);
        id_aplicativo.setEditable(false);
        id_aplicativo.setToolTipText("envie este id para obter a chave de licença");

        registrar_Button.setText("Registrar");
        registrar_Button.addActionListener(this::registrar_ButtonActionPerformed);
        jPanel2.add(registrar_Button);

        jPanel1.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jPanel1.add(new JLabel("Id deste computador:"));
        jPanel1.add(id_aplicativo);
        jPanel1.add(new JLabel("Chave de licença:"));
        jPanel1.add(chave);
        jPanel1.add(jPanel2);
        getContentPane().add(jPanel1);
    }

    private void registrar_ButtonActionPerformed(ActionEvent evt) {
        String licenca = chave.getText().trim();
        // An empty or rejected key never reaches salvaRegistro. The third argument is passed as it
        // stands, and nothing on MainFrame changes here.
        if (new Licenca().licencaOk(licenca, MainFrame.id_aplicativo, 2)) {
            new Registro().salvaRegistro(licenca);
            Message.boxOk("Licença", "Licença registrada. Vale a partir da próxima inicialização.");
        } else {
            Message.boxOk("Licença", "Chave de licença inválida.");
        }
    }

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField id_aplicativo;
    private JTextField chave;
    private JButton registrar_Button;
}
