/*
 * Sends text to a printer whose settings come from the impressoras table, either over a socket or
 * through Printer by name. imprime first calls lerTabImpressoras, which fills the connection
 * fields from one row; a non-empty return from it is an error message handed straight back.
 * numero_resposta then reports the outcome: 1 sent, -1 database or socket error, -5 printer not
 * found or Printer failure, 0 before any call.
 */
package br.com.alnerel.dataserver;

import java.io.IOException;
import java.sql.SQLException;

public class PrintText {
    // INFORMACOES DA IMPRESSORA
    private String       printername;
    private String       ip;
    /**
     * Port 9100 and the 2500 ms timeout hold only until a row is read; each successful lookup
     * overwrites them.
     */
    private int          porta = 9100;
    private int          print_via = 0;
    private int          timeout;
    private int          numero_resposta;

    public PrintText() {
        timeout = 2500; // em milisegundos
        numero_resposta = 0;
    }

    public int numeroResposta() { return numero_resposta; }

    // IMPRIMIR PELA IMPRESSORA DO SISTEMA OU VIA SOCKET 
    public String imprime(int id_local, String texto, int tipo) {
        String dados = lerTabImpressoras(id_local, tipo);
        // Empty means the printer was found; otherwise the message returns with numero_resposta
        // already set.
        if (!dados.equals("")) {
            return dados;
        }
        numero_resposta = 1;
        // Any print_via other than Const.VIA_WIFI goes through Printer.
        if (print_via == Const.VIA_WIFI) {
            PrintWiFi printer = new PrintWiFi(ip, porta, timeout);
            try {
                printer.imprime1(texto);
            } catch (IOException e) {
                numero_resposta = -1;
                dados = e.getMessage();
            }
        } else {
            Printer printer = new Printer(printername);
            boolean enviou = printer.imprime(texto);
            if (!enviou) {
                dados = printer.mensagem();
                numero_resposta = -5;
            }
        }
        // Still "" on success, so callers treat an empty string as printed.
        return dados;
    }

   
    // LER TABELA DE IMPRESSORAS; RETORNA O ERRO, OU VAZIO QUANDO ACHOU A IMPRESSORA
    private String lerTabImpressoras(int id_local, int tipo) {
        try {
            String strsql;
    
            // With Const.PRINTER, id_local is a location id resolved through locais.id_impressora;
            // otherwise it is the printer id itself.
            if (tipo == Const.PRINTER) {
                strsql = "SELECT i.nome, i.ip, i.porta, i.imprimirvia, i.timeout FROM locais AS l INNER JOIN impressoras AS i ON i.id = l.id_impressora WHERE l.id = ?";
            } else {
                strsql = "SELECT nome, ip, porta, imprimirvia, timeout FROM impressoras WHERE id = ?";
            }
            String[] selectionargs = {String.valueOf(id_local)};

            LerTabela lertabela = new LerTabela();
            String[] lista = lertabela.lerRegistro(strsql, selectionargs);

            // Columns are read by position in SELECT order; a non-numeric porta, imprimirvia or
            // timeout throws NumberFormatException, which is not caught here.
            if (lista != null) {
                printername = lista[0].trim();
                ip = lista[1].trim();
                porta = Integer.parseInt(lista[2]);
                print_via = Integer.parseInt(lista[3]);
                timeout = Integer.parseInt(lista[4]);
            } else {
                numero_resposta = -5;
                return "Impressora não encontrada: " + id_local;
            }
        } catch (SQLException e) {
            numero_resposta = -1;
            return "Error reading printer: " + e.getMessage();
        }
        return "";
    }
}
