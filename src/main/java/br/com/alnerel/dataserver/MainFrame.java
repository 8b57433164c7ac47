/*
 * Swing window that hosts a TCP data server and logs its traffic. The constructor runs a fixed
 * startup chain: restore saved window geometry, check for a new version at most once every seven
 * days, read the license to set the device limit, read port and database settings, make sure the
 * database file exists, open the connection, upgrade the schema, print the header and start the
 * accept thread. Each accepted client is served on its own thread by one request/reply exchange
 * through ProcessaTexto, and a log line is then posted to the text area on the event thread. main
 * takes a single-instance file lock before building the frame.
 */
package br.com.alnerel.dataserver;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MainFrame extends JFrame {
    /**
     * Replaced during the license check by DiskUtils.geraId("C"); readPortaDB then uses it as the
     * key for decrypting the stored password, so the license check must run first.
     */
    public static String id_aplicativo = "0000000000000000";
    public static Connection conn = null; // conexao bandodados

    public static String database = "db_server.db";
    public static String path_app = "c:/dataserver/";

    /**
     * JDBC URL template; readPortaDB swaps the placeholders for the configured database, user and
     * password.
     */
    public static String url = "jdbc:sqlite:@bancodados";
    public static String reg_classe = "org.sqlite.JDBC";
    public static String user = "";
    public static String password = "";
    /**
     * Device limit passed to ProcessaTexto.processa on every request; verificaLicenca sets it from
     * the license type and never lets it go below 2.
     */
    public static int    limite_disp = 2;
    /**
     * Set to true only when Licenca.licencaOk accepts the stored license.
     */
    public static boolean app_licenciado = false;

    /**
     * Listening port; the config key "porta" overrides this default.
     */
    private int serverport = Const.PORTA_DFL;

    private final String LF = "\n"; 
    private ServerSocket serverSocket;
    private Thread serverThread = null;
    /**
     * The lock, channel and file are static because main acquires them before any frame exists,
     * and the shutdown hook releases them.
     */
    private static FileLock lock;
    private static FileChannel fileChannel;
    private static RandomAccessFile randomAccessFile; 

    public MainFrame() {
        initComponents();
        readConfigForm(); // tamanho da tela
        
        // Working directory, later used as the download and unzip target for version updates.
        path_app = DiskUtils.getCurrentDir();
        // May download a new version and restart the JVM before the rest of startup runs.
        verificaAtualizacao();
        // Must come before readPortaDB, since it sets id_aplicativo, the password decryption key.
        verificaLicenca();

        // Must run before dataBaseExist, which reads database and url.
        readPortaDB();

        // When no database file exists and no template can be copied, nothing further runs and the
        // server is never started.
        if (dataBaseExist()) {
            abrirConexaoDB();
            if (conn!= null){
                verificaAtualizaDB();
                showIntroducao();
                iniciaServidor();
                // The startup connection is closed once the schema check is done and the server
                // thread has been launched.
                DB_Connect.close();
            }else{
                // On connection failure the server is not started; the Cadastros menu is disabled
                // and the settings window is opened directly (with a null event) so the user can
                // correct the port or database.
                jTextArea1.setText("Error: No database connection.");
                cadastros_jMenu.setEnabled(false);
                configuracoes_jMenuItemActionPerformed(null);
            }
        }
    }
    
    
    /**
     * On SQLException the message replaces the text area content; the constructor then tests conn
     * to decide whether to start the server.
     */
    private void abrirConexaoDB() {
        try {
            DB_Connect.abreConexaoDB();
        } catch (SQLException ex) {
            jTextArea1.setText(ex.getMessage()+LF);
        }
    }
    
    // Generated code
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenu3 = new JMenu();
        jMenu4 = new JMenu();
        jMenuItem6 = new JMenuItem();
        jMenuItem1 = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jMenuBar1 = new JMenuBar();
        arquivo_jMenu = new JMenu();
        configuracoes_jMenuItem = new JMenuItem();
        backup_jMenuItem = new JMenuItem();
        sair_jMenuItem = new JMenuItem();
        cadastros_jMenu = new JMenu();
        cadastro_dispositivos_jMenuItem = new JMenuItem();
        ajuda_jMenu = new JMenu();
        licenciar_jMenuItem = new JMenuItem();
        atualizar_jMenuItem = new JMenuItem();
        ajuda = new JMenuItem();
        sobre = new JMenuItem();

        jMenuItem3.setText("jMenuItem3");

        jMenuItem4.setText("jMenuItem4");

        jMenuItem5.setText("jMenuItem5");

        jMenu3.setText("jMenu3");

        jMenu4.setText("jMenu4");

        jMenuItem6.setText("jMenuItem6");

        jMenuItem1.setText("jMenuItem1");

        // EXIT_ON_CLOSE is the initial close action; formWindowClosing switches it to
        // DO_NOTHING_ON_CLOSE when the user cancels.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("DataServer");
        setLocation(new Point(400, 350));
        setSize(new Dimension(500, 450));
        // windowClosing asks for confirmation before exiting; windowClosed only disposes the
        // frame.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 14));
        jTextArea1.setRows(5);
        jTextArea1.setRequestFocusEnabled(false);
        jScrollPane1.setViewportView(jTextArea1);

        arquivo_jMenu.setText("Arquivo     ");

        configuracoes_jMenuItem.setText("Configurações");
        configuracoes_jMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configuracoes_jMenuItemActionPerformed(evt);
            }
        });
        arquivo_jMenu.add(configuracoes_jMenuItem);

        backup_jMenuItem.setText("Backup e Restauração");
        backup_jMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backup_jMenuItemActionPerformed(evt);
            }
        });
        arquivo_jMenu.add(backup_jMenuItem);

        // Alt+R triggers Sair.
        sair_jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK));
        sair_jMenuItem.setText("Sair");
        sair_jMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sair_jMenuItemActionPerformed(evt);
            }
        });
        arquivo_jMenu.add(sair_jMenuItem);

        jMenuBar1.add(arquivo_jMenu);

        cadastros_jMenu.setText("Cadastros    ");

        cadastro_dispositivos_jMenuItem.setText("Dispositivos");
        cadastro_dispositivos_jMenuItem.setName("Dispositivos");
        cadastro_dispositivos_jMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispositivos_jMenuItemActionPerformed(evt);
            }
        });
        cadastros_jMenu.add(cadastro_dispositivos_jMenuItem);
        cadastro_dispositivos_jMenuItem.getAccessibleContext().setAccessibleDescription("");

        jMenuBar1.add(cadastros_jMenu);

        ajuda_jMenu.setText("Ajuda");

        licenciar_jMenuItem.setText("Licenciar");
        licenciar_jMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                licenciar_jMenuItemActionPerformed(evt);
            }
        });
        ajuda_jMenu.add(licenciar_jMenuItem);

        atualizar_jMenuItem.setText("Atualizar");
        atualizar_jMenuItem.setToolTipText("atualizar versão do aplicativo");
        atualizar_jMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                atualizar_jMenuItemActionPerformed(evt);
            }
        });
        ajuda_jMenu.add(atualizar_jMenuItem);

        ajuda.setText("Ajuda");
        ajuda.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ajudaActionPerformed(evt);
            }
        });
        ajuda_jMenu.add(ajuda);

        sobre.setText("Sobre");
        sobre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sobreActionPerformed(evt);
            }
        });
        ajuda_jMenu.add(sobre);

        jMenuBar1.add(ajuda_jMenu);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 508, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The size and location set above are overridden right after this, when the constructor
        // calls readConfigForm.
        pack();
    }
    // End of generated code

    private void readConfigForm(){
        // lê configurações
	ConfigForm conf = new ConfigForm(this.getName());
        // The frame's component name is the key here, and salveConfigForm uses the same key, so
        // the saved geometry round-trips between runs.
        conf.read();
        setSize(conf.get_size_w(), conf.get_size_h() );
        setLocation(conf.get_location_x(), conf.get_location_y() );
    }

    private void salveConfigForm(){
        // salva as configurações atuais do form
	ConfigForm conf = new ConfigForm(this.getName());
        conf.set_size_w(getWidth());
        conf.set_size_h(getHeight());
        conf.set_location_x(getX());
        conf.set_location_y(getY());

        conf.write();
    }

    private void readPortaDB(){
        // atribui valores da porta e bando de dadso
        final int READ = 0;

        // lê porta
        Config conf = new Config(READ);

        // Each read passes the current value as the default, so missing keys keep the values
        // declared on the fields.
        serverport = conf.read("porta", serverport);
        database   = conf.read("database", database);
        reg_classe = conf.read("reg_classe", reg_classe).trim();

        user = conf.read("user","");
        String cifra = conf.read("password","");
        
        // If decryption throws, password keeps its previous value, which is empty at startup.
        try {
            password = Codifica.decrypt(cifra, id_aplicativo);
        } catch (Exception e) {
            ;
        }
        
        url        = conf.read("url", url);
        url = url.trim();
        // A blank URL falls back to the SQLite template.
        if (url.equals("")){
            url = "jdbc:sqlite:@bancodados";
        }
        
        // Both Portuguese and English placeholder names are accepted. With the defaults,
        // "jdbc:sqlite:@bancodados" becomes "jdbc:sqlite:db_server.db".
        url = url.replace("@bancodados", database)
                    .replace("@usuario", user)
                    .replace("@senha", password);
        url = url.replace("@database", database)
                    .replace("@user",user)
                    .replace("@password",password);
        
        // Backup is offered only for file-based databases (SQLite or Access); for any other JDBC
        // URL the menu item is hidden.
        String url_min = url.toLowerCase();
        if (!(url_min.contains("jdbc:sqlite") || 
              url_min.contains("jdbc:ucanaccess") || 
              url_min.contains("microsoft access driver")) ){
            backup_jMenuItem.setVisible(false);
        }

        conf.anulaobjs();
    }

    private void formWindowClosing(WindowEvent evt) {
        // Answering yes exits through exit_system. Answering no clears the log back to the header
        // and stops the pending EXIT_ON_CLOSE from closing the window.
        if (Message.boxYesNo("Sair", "Realmente deseja sair?"))
            exit_system();
        else{
            showIntroducao();
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }
    }

    private void dispositivos_jMenuItemActionPerformed(ActionEvent evt) {
        // Opens a new, non-modal devices window on every click.
        frmCadastros frame = new frmCadastros();

        frame.setTitle("Cadastro de Dispositivos");
        frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        frame.setSize(320, 380);
        frame.setLocationRelativeTo(this);
        frame.setResizable(false);
        
        frame.setVisible(true);
    }

    private void formWindowClosed(WindowEvent evt) {
         super.dispose();
    }

    private void ajudaActionPerformed(ActionEvent evt) {
        showAjuda(0);
    }

    private void sobreActionPerformed(ActionEvent evt) {
        showAjuda(1);
    }

    private void sair_jMenuItemActionPerformed(ActionEvent evt) {
        exit_system();
    }

    /**
     * Order matters: the database is closed and the geometry saved before System.exit, which runs
     * the shutdown hook that releases the instance lock.
     */
    private void exit_system(){
        DB_Connect.close();
        salveConfigForm();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        System.exit(0);
    }
    
    private void configuracoes_jMenuItemActionPerformed(ActionEvent evt) {
        frmConfiguracoes frame = new frmConfiguracoes();

        frame.setTitle("Porta e Banco de Dados");
        frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(this);
        frame.setResizable(true);
        frame.setVisible(true);
    }

    private void backup_jMenuItemActionPerformed(ActionEvent evt) {
        frmBackup frame = new frmBackup();

        frame.setTitle("Backup");
        frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        frame.setSize(658, 230);
        frame.setLocationRelativeTo(this);
        frame.setResizable(false);
        frame.setVisible(true);
    }

    private void licenciar_jMenuItemActionPerformed(ActionEvent evt) {
        frmLicenca  frame = new frmLicenca();
        frame.setTitle("Licença DataServer Java");
        frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        frame.setSize(414, 260);
        frame.setLocationRelativeTo(this);
        frame.setResizable(false);
        frame.setVisible(true);
    }

    private void atualizar_jMenuItemActionPerformed(ActionEvent evt) {
        // A manual update always downloads and installs once confirmed, without comparing
        // versions.
        if (Message.boxYesNo("Atualizar versão","Confirme a atualização da versão do aplicativo.")){
            atualizar_versaoApp("https://updates.example/java/dtserver.zip");
        }
    }

    /**
     * tipo 0 opens the help window at 660x700; any other value opens the about window at 410x240.
     */
    private void showAjuda(int tipo) {
        frmAjuda frame = new frmAjuda();

        frame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        int w = tipo == 0 ? 660:410;
        int h = tipo == 0?700:240; 
        frame.setSize(w, h);
        frame.setLocationRelativeTo(this);
        frame.setResizable(true);
        frame.setTitle(tipo==0?"Ajuda":"Sobre DataServer Java");
        frame.set_Tipo(tipo);
        frame.setVisible(true);
    }

    /**
     * Replaces the entire text area, so the log is cleared; the updateUIThread trim also calls it
     * to restore the header.
     */
    private void showIntroducao(){
        String texto = "> Server started." + LF;
            texto += "> Database: " + database + LF; 
            texto += getIpAddress();
            texto += "> Port: " + serverport + LF;
            texto += "---------------------------------------" + LF;

        jTextArea1.setText(texto);
    }

    /**
     * Lists only site-local addresses (10/8, 172.16/12, 192.168/16), one line per address across
     * all interfaces, so loopback and public addresses are left out.
     */
    private String getIpAddress() {
        StringBuilder ip = new StringBuilder();
        try {
          Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
              .getNetworkInterfaces();
          while (enumNetworkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
            Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();
            while (enumInetAddress.hasMoreElements()) {
              InetAddress inetAddress = enumInetAddress.nextElement();
              if (inetAddress.isSiteLocalAddress()) {
                  ip.append("> IP: ").append(inetAddress.getHostAddress()).append(LF);
              }
            }
          }
    
        } catch (SocketException e) {
            // A failure to enumerate interfaces is written into the header text instead of an
            // address.
            ip.append("Error IP: ").append(e.toString()).append(LF);
        }
    
        return ip.toString();
      }
    
    /**
     * The accept loop runs off the event thread, so the GUI stays responsive while waiting for
     * clients.
     */
    private void iniciaServidor(){
        // Inicia servidor socket
        serverThread = new Thread(new ServerThread());
        
        serverThread.start();
    }

    /**
     * Binds the port and then accepts clients until the thread is interrupted or the socket is
     * closed.
     */
    class ServerThread implements Runnable {

        @Override
        public void run(){
            try {
                serverSocket = new ServerSocket(serverport);
            } catch (IOException e) {
                // A bind failure (for example, port already in use) replaces the log with the
                // error on the event thread, and the server thread then ends.
                SwingUtilities.invokeLater(() -> jTextArea1.setText(
                        "> Error: Port " + serverport + ": " + e.getMessage() + LF));
                return;
            }

            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Socket socket = serverSocket.accept();

                    // Every connection gets its own thread, so one slow client does not block
                    // accept.
                    CommunicationThread commThread = new CommunicationThread(socket);
                    new Thread(commThread).start();

                } catch (SocketException e) {
                    // closeSocket closing serverSocket makes accept throw SocketException; setting
                    // the interrupt flag here ends the loop.
                    Thread.currentThread().interrupt(); // Sinaliza o fim do laço
                } catch (IOException e) {
                    // Other I/O errors from accept are ignored and the loop keeps accepting.
                    ;
                }
            }
        }

    }

    /**
     * Serves exactly one request per connection. The client sends one writeUTF string, and the
     * reply is an int response number, a UTF text and an int return value. The socket and both
     * streams are closed by try-with-resources when the method ends.
     */
    class CommunicationThread implements Runnable {

        private final Socket clientSocket;

        public CommunicationThread(Socket clientSocket) {
            this.clientSocket = clientSocket;
        }

       @Override
        public void run() {
            try (
                // Bloco try-with-resources
                Socket socket = clientSocket;
                DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream())
            ) {
                // Lê o texto do cliente
                String texto_recebido = dataInputStream.readUTF();
                
                // Processa o texto
                ProcessaTexto processaTexto = new ProcessaTexto();
                // limite_disp is read at request time, so the license limit set at startup applies
                // to every client.
                String enviar = processaTexto.processa(texto_recebido, limite_disp);
        
                // Envia o número da resposta e o texto processado de volta para o cliente
                int numero_resposta = processaTexto.numeroResposta();
                dataOutputStream.writeInt(numero_resposta);
                dataOutputStream.writeUTF(enviar);
        
                // Envia o retorno da consulta para o cliente
                int retorno_cliente = processaTexto.retornoCliente();
                
                int tipo_consulta = processaTexto.tipoConsulta();
                // For UPDATE40 requests, a free id of 0 or more replaces the return value sent to
                // the client; -1 keeps the ordinary return value.
                if (tipo_consulta == Const.UPDATE40){
                   int id_free = processaTexto.id_Free();
                   if (id_free > -1){
                       retorno_cliente = id_free;
                   }
                }
                
                dataOutputStream.writeInt(retorno_cliente);
                dataOutputStream.flush();
                
                // Plain communication tests are logged only when ProcessaTexto asks for the
                // message to be shown; every other query type is always logged.
                if (tipo_consulta != Const.TESTE_COMUN || processaTexto.apresentaMensagem()){
                    String msg = processaTexto.id_Dispositivo();
                    msg = TipoConsulta.mensagem(msg,enviar,numero_resposta,tipo_consulta);

                    updateUIThread updateUiThread = new updateUIThread(msg);
                    // The text area is changed only on the event thread, never from this client
                    // thread.
                    SwingUtilities.invokeLater(updateUiThread);
                }
            } catch (IOException err) {
                // Erro de E/S ignorado
                ;
            }
        }

    }

    /**
     * Appends one log line on the event thread and keeps the log from growing without limit.
     */
    class updateUIThread implements Runnable { 
        private final String msg;

        public updateUIThread(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            String texto = jTextArea1.getText();
            // Past 1736 characters, the oldest 1024 are dropped, the header is rewritten and the
            // remaining tail is appended. Example: 1800 characters leave the header plus the last
            // 776 characters. The tail may begin partway through a line.
            if (texto.length() > 1736){
                texto = texto.substring(1024); 
                showIntroducao();
                jTextArea1.append(texto);
            }

            texto = jTextArea1.getText();
            texto += msg + LF;
            jTextArea1.setText(texto);
            // Moving the caret to the end makes the scroll pane follow the newest line.
            jTextArea1.setCaretPosition(jTextArea1.getDocument().getLength());
        }

    }

    protected void onDestroy() {
        closeSocket();
    }
    
    /**
     * Closing serverSocket unblocks accept with a SocketException, which ends the loop. The join
     * then waits up to 5 seconds, and an interrupt is sent if the thread is still alive.
     */
    private void closeSocket(){
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
            }
            if (serverThread != null && serverThread.isAlive()) {
                serverThread.join(5000); // Espera até 5 segundos
                if (serverThread.isAlive()) {
                    serverThread.interrupt();
                }
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared when it threw.
            Thread.currentThread().interrupt();
        }
    
    } 
    
    /**
     * The limit has a floor of 2. Example: license type 1 or a failed check gives a limit of 2 and
     * a "(demo)" title; type 5 gives a limit of 5 and no suffix.
     */
    private void verificaLicenca(){

        int tipo = 2;
        tipo = getTipoLicenca(tipo);
        if (tipo < 2)
            tipo = 2;

        limite_disp = tipo; // ali vai limitar se dev for menor 2

        String titulo = "DataServer v. %s %s";
        String compl = (tipo == 2) ? " (demo)":"";
        titulo = String.format(titulo, "1.70",compl);

        setTitle(titulo);
    }

    private int getTipoLicenca(int tipo) {
        // The generated id is both matched against the license and reused later as the password
        // decryption key.
        id_aplicativo = DiskUtils.geraId("C");

        try {
            Registro reg = new Registro();
            String licenca = reg.lerRegistro();

            if (licenca != null && !licenca.equals("")) {
                Licenca lic = new Licenca();
                // Only an accepted license changes tipo. Otherwise, and on any exception, the
                // caller's value (2) is returned.
                if (lic.licencaOk(licenca, id_aplicativo, tipo)) {
                    tipo = lic.tipo();

                    // The expiry date is kept in Const, where other code can read it.
                    Const.Data_Vencimento_Licenca = lic.dataVencimento();

                    app_licenciado = true;

                    int idxmsg = lic.indiceMensagem();
                    if (idxmsg > 0){
                        // Expiry warnings are shown only for licenses above the demo level of 2.
                        if (tipo > 2){
                            apresentaMensagem(idxmsg);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Message.boxOk("Verifica Licença",ex.getMessage());
        }
        return tipo;
    }

    private void apresentaMensagem(int idxmsg){
        // 1 means expiring soon, 2 means expired, 3 means expired with a 2-device restriction; any
        // other index shows nothing.
        switch(idxmsg){
            case 1:
                Message.boxOk("Licença Vencendo","A licença está vencendo. favor renovar.");
            break;
            case 2:
                Message.boxOk("Licença Vencida","A licença já venceu. favor renovar.");
            break;
            case 3:
                Message.boxOk("Licença Vencida","A licença já venceu. favor renovar.\r\n" 
                                               + "Aplicativo liberado com restrição (2 dispositivos)."); 
            break;
        }
    }

    private boolean dataBaseExist(){
        // verifica se o bd do aplicativo existe
        // se não, copia o original
        File fileDB = new File(database); // db_server.db
        boolean db_exist  = fileDB.exists();
        
        if (!db_exist){
            String arqorig = "db_server_new.db";
            // The template matches the driver: the .db copy for SQLite, the .mdb copy for every
            // other URL.
            if (!url.toLowerCase().contains("jdbc:sqlite")) arqorig = "db_server_new.mdb";
            
            File fileOrig = new File(arqorig);
            if (fileOrig.exists()){
                CopyFile cf = new CopyFile();
                try {
                    cf.copyFile(fileOrig,fileDB);
                    // Returns true only when the file already existed or the template copy
                    // succeeded; a missing template or a failed copy returns false.
                    db_exist = true;
                    Message.boxTimer(null,"Banco de dados do aplicativo foi criado!",2000);
                } catch (IOException ex) {
                    Message.boxOk(ex.getMessage());
                }
            }else{
                Message.boxOk("Banco de dados não encontrado, nem o banco original " +  arqorig+ 
                              ". Favor providenciar.");
            }
        }
        return db_exist;
    }
    
    private void atualizar_versaoApp(String str_url){
        try {
            String dirDest = path_app;
            // The zip is saved in the application directory under the last path segment of the
            // URL.
            String fileZip = dirDest + retiraUrlNomeArq(str_url);
            
            Download.downloadFile(str_url, fileZip);

            // Extracts over the application directory, replacing its files, before the restart.
            zipFile.unZip(fileZip,dirDest);

            Message.boxTimer("Atualização", "Ok, Atualizado a versão do aplicativo. Será reinicializado.", 4);
            reiniciarAplicativo();
        } catch (IOException ex) {
            Message.boxOk(ex.getMessage());
        }
    }    
    
    private String retiraUrlNomeArq(String str_url) {
        // retira só nome.ext
        int pos = str_url.lastIndexOf("/");
        // Example: "a/b/c.zip" gives "c.zip"; with no slash, lastIndexOf returns -1 and the whole
        // string is returned.
        return str_url.substring(pos+1);
    }

    private void reiniciarAplicativo() {
        try {
            // Reinicia o aplicativo
            ProcessBuilder pb = new ProcessBuilder("java", "-jar", Const.APP_PRINCIPAL);
            pb.start();

            // Encerra o aplicativo atual
            System.exit(0);
        } catch (IOException e) {
            System.err.println("Erro ao reiniciar a aplicação: " + e.getMessage());
        }
    }

    public static void main(String args[]){

        // The check runs before any Swing setup, so a second copy exits without opening a window.
        if (!obterBloqueioDeInstanciaUnica()) {
            Message.boxOk("Outra instância da aplicação já está em execução. Encerrando.");
            System.exit(0);
        }
        try {
            // Nimbus is used only if installed; otherwise the default look and feel stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }


        // The frame is built on the event dispatch thread, and all of the constructor's startup
        // work runs there.
        EventQueue.invokeLater(() -> {
            new MainFrame().setVisible(true);
        });
    }
    
    private static boolean obterBloqueioDeInstanciaUnica() {
        try {
            // The lock file is in the system temp directory and its name includes the version, so
            // only copies sharing that name block each other.
            File lockFile = new File(System.getProperty("java.io.tmpdir"), "dataserver1.70.lock");
            randomAccessFile = new RandomAccessFile(lockFile, "rw");
            fileChannel = randomAccessFile.getChannel();
            // tryLock returns null when another process holds the lock. An IOException also
            // returns false, which main treats the same as a running instance.
            lock = fileChannel.tryLock();

            if (lock == null) {
                return false;
            }
            // Registrar a liberação do bloqueio e fechamento do canal de arquivo
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    if (lock != null) {
                        lock.release();
                    }
                    if (fileChannel != null) {
                        fileChannel.close();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (lockFile.exists()) {
                        lockFile.delete();
                    }
                } catch (IOException e) {
                    Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
                }
            }));
            return true;
        } catch (IOException e) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
            return false;
        }
    }

    // ************************************************************************
    // Refazer Banco de Dados
    // Atualizar BD do Aplicativo se necessário
    // ************************************************************************
    private void verificaAtualizaDB(){
        // Runs on each start while the startup connection is open, before the server begins
        // serving clients.
        AtualizaDB atualiza = new AtualizaDB();
        atualiza.verificaSeAtualiza();
    }

    /**
     * Config key holding the date of the last version check as a yyyyMMdd integer.
     */
    private final String KEY_ULT_VERIF = "dt_verif_versao";
    private JMenuItem ajuda;
    private JMenu ajuda_jMenu;
    private JMenu arquivo_jMenu;
    private JMenuItem atualizar_jMenuItem;
    private JMenuItem backup_jMenuItem;
    private JMenuItem cadastro_dispositivos_jMenuItem;
    private JMenu cadastros_jMenu;
    private JMenuItem configuracoes_jMenuItem;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
    private JMenuItem licenciar_jMenuItem;
    private JMenuItem sair_jMenuItem;
    private JMenuItem sobre;

	
    // ************************************************************************
    // Atualização de versão do Aplicativo
    // ************************************************************************
     private void verificaAtualizacao() {
        // A check runs only when more than PERIODO days have passed since the last recorded one.
        final int PERIODO = 7;
        int idataUltLeitura = lerUltDataVerificacao();
        try { // soma os dias pelo calendário
            // Calendar arithmetic is used because adding 7 directly to a yyyyMMdd integer near a
            // month's end would give an invalid day.
            idataUltLeitura = Integer.parseInt(LocalDate.parse(String.valueOf(idataUltLeitura),
                    DateTimeFormatter.BASIC_ISO_DATE).plusDays(PERIODO).format(DateTimeFormatter.BASIC_ISO_DATE));
        } catch (DateTimeParseException e) {
            // If the stored value is not a valid date, such as the default 0, it becomes 0 + 7 =
            // 7, which is below any real date, so a check runs.
            idataUltLeitura += PERIODO;
        }
        int idataHoje = Integer.parseInt(Oper_Data.dataHoje("yyyyMMdd"));

        if (idataUltLeitura < idataHoje) {
            verificarEIniciarAtualizador(idataHoje);
        }
    }

    private int lerUltDataVerificacao(){
        final int READ = 0;
        Config conf = new Config(READ);

        // Returns 0 when no check has ever been recorded.
        int idataUltLeitura = conf.read(KEY_ULT_VERIF, 0);

        conf.anulaobjs();

        return idataUltLeitura; 
    }

    private void salvaDataUltLeitura(int idata){
        final int SAVE = 1;
        Config conf = new Config(SAVE);

        // store persists the value; without it the write would not be saved.
        conf.write(KEY_ULT_VERIF, idata);
        conf.store();

        conf.anulaobjs();
    }

    private void verificarEIniciarAtualizador(int idataHoje) {
        Message.boxTimer("Atualização do aplicativo", "Verificação para atualização de versão.", 2);

        String urlVersao = "https://updates.example/java/versao_dataserver.txt";

        try {
            URL url_v = new URL(urlVersao);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(url_v.openStream()))) {

                // The date is saved only once the version file opens. A network failure therefore
                // leaves the old date, and the check is retried on the next start.
                salvaDataUltLeitura(idataHoje);

                String versaoOnline = reader.readLine();

                // Any difference from Const.VERSAO_APP_JAVA triggers the download, not only a
                // newer version number.
                if (!versaoOnline.equals(Const.VERSAO_APP_JAVA)) {

                    Message.boxTimer("Nova Versão", "Aguarde, aplicativo será atualizado...", 2);

                    // atualizador
                    String urlDownload = "https://updates.example/java/dtserver.zip";
                    atualizar_versaoApp(urlDownload);
                }
            }
        } catch (IOException e) {
            Message.boxOk("Falha na leitura do arquivo texto de versão.");
        }
    }
}
