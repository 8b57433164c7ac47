/*
 * Copies the database file at bancodados to the path salvar_em through CopyFile, after asking
 * CopyFile to create the backup folder.
 */
package br.com.alnerel.dataserver;

import java.io.File;
import java.io.IOException;

public class BackupDB {
   
    public void processa(String bancodados, String salvar_em) throws IOException {
        File origem = new File(bancodados);
        File destino = new File(salvar_em);
        CopyFile cf = new CopyFile();
        cf.criaPastaBackup();
        cf.copyFile(origem, destino);
    }
   
   
}
