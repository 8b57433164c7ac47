/*
 * Streams the body served at a URL into a file and replaces any existing file. Try-with-resources
 * closes the stream even when the copy fails.
 */
package br.com.alnerel.dataserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class Download {

    // grava no arquivo o que a url serve
    public static void downloadFile(String url, String arquivo) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, Paths.get(arquivo), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
