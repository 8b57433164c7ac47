/*
 * Checks that the settings form writes what a later read sees. Each test first resets the config
 * file to a single dt_verif_versao line and sets the application id that serves as the cipher key.
 * It then opens frmConfiguracoes, fills the port, database and password fields and clicks Salvar.
 * The file is read back through Config and Codifica. A valid save must keep the unrelated key and
 * store the password only in ciphered form, while a rejected port must leave the file byte for
 * byte as seeded.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Arquivo > Configurações: o que o formulário salva é o que readPortaDB lê na próxima inicialização. */
public class ConfiguracoesTest {
    private final File arquivo = new File("dataserver.config");
    private frmConfiguracoes form;

    @Before
    public void abre() throws Exception {
        // The seeded line lets one test check that saving keeps keys it does not edit, and the
        // other that a failed save writes nothing.
        Files.writeString(arquivo.toPath(), "dt_verif_versao=20261201\n");
        // This same id is the key passed to Codifica.decrypt when the saved password is checked.
        MainFrame.id_aplicativo = DiskUtils.geraId("C");
        Apoio.vigiaDialogos();
        SwingUtilities.invokeAndWait(() -> form = new frmConfiguracoes());
    }

    /** Os campos na ordem do formulário: porta, banco, URL, classe, usuário. */
    private void preenche(String porta, String banco, String senha) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Fields are taken by position among the form's text fields: index 0 is the port,
            // index 1 the database name.
            Apoio.todos(form.getContentPane(), JTextField.class).get(0).setText(porta);
            Apoio.todos(form.getContentPane(), JTextField.class).get(1).setText(banco);
            Apoio.acha(form.getContentPane(), JPasswordField.class, c -> true).setText(senha);
        });
    }

    @Test
    public void salvaPortaBancoESenhaCifrada() throws Exception {
        // With no porta key in the file the form shows 8080.
        assertEquals("8080", Apoio.todos(form.getContentPane(), JTextField.class).get(0).getText());
        preenche("8090", "outro.db", "segredo");
        Apoio.clica(form, "Salvar");
        Apoio.espera("próxima inicialização");

        Config conf = new Config(0);
        // The defaults passed to read differ from the expected values, so each assertion proves
        // the key was actually written to the file.
        assertEquals(8090, conf.read("porta", 8080));
        assertEquals("outro.db", conf.read("database", "db_server.db"));
        assertEquals("segredo", Codifica.decrypt(conf.read("password", ""), MainFrame.id_aplicativo));
        assertEquals("20261201", conf.read("dt_verif_versao", ""));
        // The plain password must not appear anywhere in the saved file.
        assertFalse(Files.readString(arquivo.toPath()).contains("segredo"));
    }

    /** Uma senha cifrada com outra chave, ou uma chave longa demais, é erro: nunca devolve a própria chave. */
    @Test
    public void cifraComChaveErradaFalha() throws Exception {
        String cifra = Codifica.encrypt("segredo", "AAAAAAAAAAAAAAAA");
        assertThrows(Exception.class, () -> Codifica.decrypt(cifra, "BBBBBBBBBBBBBBBB"));
        // The keys are 16 characters; a 17-character key makes encrypt itself throw.
        assertThrows(Exception.class, () -> Codifica.encrypt("segredo", "AAAAAAAAAAAAAAAAA"));
    }

    @Test
    public void recusaPortaQueNaoENumero() throws Exception {
        preenche("abc", "outro.db", "");
        Apoio.clica(form, "Salvar");
        Apoio.espera("A porta tem que ser um número.");
        // The file still matches the seeded content exactly.
        assertEquals("dt_verif_versao=20261201\n", Files.readString(arquivo.toPath()));
    }
}
