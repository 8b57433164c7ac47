/*
 * Deletes the config file and opens the licence form, then tries a wrong 16-character key and an
 * empty key in its second text field. Each must be refused with the invalid-key message, and
 * afterwards the registration must read back as null.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertNull;

import java.io.File;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Ajuda > Licenciar: uma chave errada é recusada e nada é salvo. */
public class LicencaTest {

    @Test
    public void chaveErradaOuVaziaERecusada() throws Exception {
        new File("dataserver.config").delete();
        MainFrame.id_aplicativo = DiskUtils.geraId("C");
        Apoio.vigiaDialogos();
        // A one-element array holds the form because the lambda can only assign through an
        // effectively final reference.
        frmLicenca[] form = new frmLicenca[1];
        SwingUtilities.invokeAndWait(() -> form[0] = new frmLicenca());
        for (String chave : new String[] {"0123456789abcdef", ""}) {
            SwingUtilities.invokeAndWait(() -> Apoio.todos(form[0].getContentPane(), JTextField.class).get(1).setText(chave));
            Apoio.clica(form[0], "Registrar");
            Apoio.espera("Chave de licença inválida.");
            // Clearing the captured messages keeps the second attempt's wait from being met by the
            // first attempt's message.
            Apoio.mensagens.clear();
        }
        assertNull(new Registro().lerRegistro());
        SwingUtilities.invokeAndWait(form[0]::dispose);
    }
}
