/*
 * Checks Ajuda > Sobre, built as frmAjuda with set_Tipo(1). The test copies the help file from the
 * parent folder into the working folder, sets MainFrame's license fields, builds the window on the
 * Swing thread, and checks the text's start, a contact line and the device count at the end.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Ajuda > Sobre lê o arquivo de ajuda que vai junto ao programa. */
public class AjudaTest {

    @Test
    public void sobreMostraVersaoEDispositivos() throws Exception {
        Files.copy(new File("../ajuda_dtv_pt.xml").toPath(), new File("ajuda_dtv_pt.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // A limit of 2 on an unlicensed copy is what the final dispositivos liberados: 2 assertion
        // expects.
        MainFrame.limite_disp = 2;
        MainFrame.app_licenciado = false;
        String[] texto = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            frmAjuda frame = new frmAjuda();
            frame.set_Tipo(1);
            texto[0] = Apoio.acha(frame.getContentPane(), JTextArea.class, c -> true).getText();
            frame.dispose();
        });
        assertTrue(texto[0], texto[0].startsWith("DataServer Java versão 1.70"));
        assertTrue(texto[0], texto[0].contains("contato@aplicativo.example"));
        assertTrue(texto[0], texto[0].endsWith("dispositivos liberados: 2"));
    }
}
