package br.com.alnerel.dataserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyFile {

    public static final String PASTA_BACKUP = "backup";

    // copia origem sobre destino
    public void copyFile(File origem, File destino) throws IOException {
        Files.copy(origem.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // cria a pasta de backup na pasta de trabalho, se não existir
    public void criaPastaBackup() throws IOException {
        Files.createDirectories(new File(DiskUtils.getCurrentDir() + PASTA_BACKUP).toPath());
    }
}
