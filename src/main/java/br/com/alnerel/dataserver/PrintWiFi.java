/*
 * Opens a TCP connection to ip:porta with a connect timeout, writes the text plus a line
 * separator, and closes the socket. Failures surface as IOException, which PrintText turns into an
 * error message.
 */
package br.com.alnerel.dataserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PrintWiFi {
    private final String ip;
    private final int porta;
    private final int timeout;  // em milisegundos; 501 = 0.5 segundo / 1000 = 1 segundo / 1500 = 1,5 segundo / 2000=2 segundos 

    public PrintWiFi(String ip, int porta, int timeout) {
        this.ip = ip;
        this.porta = porta;
        this.timeout = timeout;
    }
    
    public void imprime1(String texto) throws IOException {
        Socket socket = null;
        try {
            socket = new Socket();
            // The timeout bounds only the connect; a value of 0 waits without limit.
            socket.connect(new InetSocketAddress(ip, porta), timeout);
            PrintWriter oStream = new PrintWriter(socket.getOutputStream(), true);
            oStream.println(texto);
            // PrintWriter swallows write exceptions, so checkError, which also flushes, is the
            // only sign of a failed send.
            if (oStream.checkError()) {
                throw new IOException("Falha ao enviar o texto à impressora " + ip);
            }
            oStream.close();            
        } finally {
            // Close errors are ignored so they cannot replace the exception from the send.
            if (socket != null) { 
                try { 
                    socket.close(); 
                } catch (IOException ioe) { } 
            } 
        }
    }
}
