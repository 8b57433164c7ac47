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

    // pasta de backup na pasta de trabalho, terminada pelo separador
    public static String pastaBackup() {
        return DiskUtils.getCurrentDir() + PASTA_BACKUP + File.separator;
    }

    // cria a pasta de backup, se não existir
    public void criaPastaBackup() throws IOException {
        Files.createDirectories(new File(pastaBackup()).toPath());
    }
}
