/*
 * Runs the update steps of Ajuda > Atualizar against a local HTTP server. The test builds a zip in
 * memory holding one root file and one file in a subfolder, serves it, downloads it with
 * Download.downloadFile and extracts it in the same folder with zipFile.unZip. The checks show
 * that an existing file is overwritten and that the subfolder is created.
 */
package br.com.alnerel.dataserver;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Ajuda > Atualizar, como atualizar_versaoApp encadeia: downloadFile e depois unZip. */
public class AtualizacaoTest {

    @Test
    public void baixaEDescompactaNaPasta() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry("dataserver.jar"));
            zos.write("jar novo".getBytes());
            zos.putNextEntry(new ZipEntry("lib/outro.txt"));
            zos.write("outro".getBytes());
        }
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/java/dtserver.zip", troca -> {
            troca.sendResponseHeaders(200, zip.size());
            troca.getResponseBody().write(zip.toByteArray());
            troca.close();
        });
        servidor.start();
        File pasta = new File("atualizacao");
        pasta.mkdirs();
        // An older file is written first so the assertion proves extraction replaced it.
        Files.writeString(new File(pasta, "dataserver.jar").toPath(), "jar antigo");
        try {
            String arquivo = pasta.getPath() + File.separator + Const.ARQ_ZIP_UPDATE;
            Download.downloadFile("http://127.0.0.1:" + servidor.getAddress().getPort() + "/java/dtserver.zip", arquivo);
            zipFile.unZip(arquivo, pasta.getPath());
        } finally {
            // Stopping in finally frees the port even if the download or the unzip throws.
            servidor.stop(0);
        }
        assertEquals("jar novo", Files.readString(new File(pasta, "dataserver.jar").toPath()));
        assertEquals("outro", Files.readString(new File(pasta, "lib/outro.txt").toPath()));
    }
}
