/*
 * Drives frmBackup through its buttons while Apoio answers its dialogs. A backup must land in the
 * backup folder as a byte-for-byte copy of the database. A restore answered No must leave the data
 * alone, and one answered Yes must bring back the deleted row.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Arquivo > Backup e Restauração. */
public class BackupTest {

    @Test
    public void backupEDepoisRestauracao() throws Exception {
        Apoio.novoBanco("backup.db");
        Apoio.sql("INSERT INTO dispositivos (id, id_dispositivo, descricao, ordem) VALUES "
                + "(1, 'ABCD1234', 'op1', 1), (2, 'BBBB2222', 'op2', 2)");
        Apoio.vigiaDialogos();
        frmBackup[] form = new frmBackup[1];
        SwingUtilities.invokeAndWait(() -> form[0] = new frmBackup());

        Apoio.clica(form[0], "Backup");
        String msg = Apoio.espera("Backup concluído");
        // The message puts the saved path on the line after the first newline, so the text after
        // it is the copy's path.
        File copia = new File(msg.substring(msg.indexOf('\n') + 1));
        assertEquals(new File(CopyFile.PASTA_BACKUP).getAbsoluteFile(), copia.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File("backup.db").toPath()), Files.readAllBytes(copia.toPath()));

        Apoio.sql("DELETE FROM dispositivos WHERE id = 2");
        Apoio.escolha = copia;
        // escolha makes the chooser pick the copy, and NO_OPTION declines the confirmation, so the
        // count must stay 1.
        Apoio.resposta = JOptionPane.NO_OPTION;
        Apoio.clica(form[0], "Restauração");
        Apoio.espera("Confirme a restauração");
        assertEquals("1", Apoio.ler("SELECT COUNT(*) FROM dispositivos"));

        Apoio.resposta = JOptionPane.YES_OPTION;
        Apoio.clica(form[0], "Restauração");
        Apoio.espera("Restauração concluída.");
        assertEquals("2", Apoio.ler("SELECT COUNT(*) FROM dispositivos"));
        SwingUtilities.invokeAndWait(form[0]::dispose);
    }
}
