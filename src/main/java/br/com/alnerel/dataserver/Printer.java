/*
 * Sends a text, as UTF-8 bytes, to the system print service whose name matches the constructor's
 * name, ignoring case. imprime returns false and leaves a reason in mensagem when no such service
 * exists or the job fails. mensagem keeps the last failure text and is not cleared when a later
 * print succeeds.
 */
package br.com.alnerel.dataserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

public class Printer {
    private final String printername;
    private String mensagem = Const.EMPTY;

    public Printer(String printername) {
        this.printername = printername;
    }

    public String mensagem() {
        return mensagem;
    }

    // IMPRIME O TEXTO NA IMPRESSORA DO SISTEMA COM ESTE NOME
    public boolean imprime(String texto) {
        PrintService impressora = null;
        // Null flavor and null attributes ask for every print service, and the first name match is
        // used.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (service.getName().equalsIgnoreCase(printername)) {
                impressora = service;
                break;
            }
        }
        if (impressora == null) {
            mensagem = "Impressora não encontrada no sistema: " + printername;
            return false;
        }
        // AUTOSENSE leaves detection of the data's format to the print service, and no print
        // attributes are passed.
        Doc doc = new SimpleDoc(new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8)),
                                DocFlavor.INPUT_STREAM.AUTOSENSE, null);
        try {
            impressora.createPrintJob().print(doc, null);
        } catch (PrintException ex) {
            mensagem = "Falha na impressão: " + ex.getMessage();
            return false;
        }
        return true;
    }
}
