package br.com.alnerel.dataserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DiskUtils {

    // pasta de trabalho, terminada pelo separador
    public static String getCurrentDir() {
        return new File(Const.EMPTY).getAbsolutePath() + File.separator;
    }

    // id deste computador (16 caracteres), feito do número de série do drive informado
    // ou, onde não há drive com esse nome (Linux), do disco que guarda a pasta de trabalho
    public static String geraId(String drive) {
        String serie;
        try {
            Path raiz = Paths.get(drive + ":" + File.separator);
            if (File.separatorChar == '\\' && Files.exists(raiz)) {
                serie = drive + Files.getFileStore(raiz).getAttribute("volume:vsn");
            } else {
                serie = serieDisco(Files.getFileStore(Paths.get(getCurrentDir())));
            }
        } catch (IOException | RuntimeException ex) {
            serie = drive;
        }
        String id = ConfereDigVerif.digito(serie, 16);
        return id.toUpperCase();
    }

    // UUID do sistema de arquivos (Linux); senão nome e tipo do dispositivo
    private static String serieDisco(FileStore store) throws IOException {
        Path uuids = Paths.get("/dev/disk/by-uuid");
        if (Files.isDirectory(uuids)) {
            try (DirectoryStream<Path> lista = Files.newDirectoryStream(uuids)) {
                for (Path link : lista) {
                    if (link.toRealPath().toString().equals(store.name())) {
                        return link.getFileName().toString();
                    }
                }
            }
        }
        return store.name() + store.type();
    }
}
