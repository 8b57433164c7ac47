/*
 * Reads a whole UTF-8 file and returns the trimmed text between a key and the next "</string>". It
 * is used for help texts stored as string elements.
 */
package br.com.alnerel.dataserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class ReadXMLFile {
	public String ler(File file, String key) throws IOException {
		Reader fileReader = new FileReader(file, StandardCharsets.UTF_8);
		
		try (BufferedReader bufReader = new BufferedReader(fileReader)) {
			StringBuilder sb = new StringBuilder();
			String line = bufReader.readLine();
			while (line != null) {
				// These remove the two-character sequences backslash-n and backslash-r, not real
				// line breaks; the real breaks are rebuilt with "\n".
				line = line.replace("\\n", "");
				line = line.replace("\\r", "");
				sb.append(line).append("\n");
				line = bufReader.readLine();
			}
			try {
				if (sb.indexOf(key) < 0) throw new IllegalArgumentException(key);
				// Skips the quote and '>' after the key: in <string name="abc">Hi</string>, "abc"
				// starts at 14, so posini = 14 + 3 + 2 = 19, the 'H'.
				int posini = sb.indexOf(key) + key.length() + 2; // +2 eh no >
				int posfim = sb.indexOf("</string>", posini);
				line = sb.substring(posini, posfim);
				line = line.trim();
			}
			catch(Exception ex) {
				throw new IOException("Texto não encontrado no arquivo de ajuda: " + key);
			}
			return line;
		}
	}
	public String ler(String file_xml, String key) throws IOException {
		File file = new File(file_xml);
		return ler(file, key);
	}
}
