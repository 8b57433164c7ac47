/*
 * Extracts every entry of a zip file into a folder, reading the archive as one stream in entry
 * order. Directory entries become folders, and file entries get their parent folders created first
 * and overwrite any existing file.
 */
package br.com.alnerel.dataserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class zipFile {

    // grava cada entrada do zip na pasta, criando subpastas e substituindo arquivos
    public static void unZip(String arquivoZip, String pasta) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(arquivoZip))) {
            ZipEntry entrada;
            while ((entrada = zis.getNextEntry()) != null) {
                File destino = new File(pasta, entrada.getName());
                if (entrada.isDirectory()) {
                    Files.createDirectories(destino.toPath());
                } else {
                    // Taking the parent of the absolute path keeps getParentFile from returning
                    // null for a relative path.
                    Files.createDirectories(destino.getAbsoluteFile().getParentFile().toPath());
                    // Files.copy reads zis only to the end of the current entry; the next
                    // getNextEntry moves on to the following one.
                    Files.copy(zis, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
