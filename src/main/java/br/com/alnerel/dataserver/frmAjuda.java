/*
 * Shows the help or about text in a read-only Swing window, read from ajuda_dtv_pt.xml in the
 * working directory. set_Tipo must be called after construction to fill the text area. The about
 * text is a format pattern that receives the version and contact fields, followed by licence
 * lines.
 */
package br.com.alnerel.dataserver;

import java.io.File;
import java.io.IOException;

public class frmAjuda extends javax.swing.JFrame {
	private final String site     = "www.aplicativo.example";
	private final String email    = "contato@aplicativo.example";
	private final String whatsapp = "+55 00000000000";
	
    public frmAjuda() {
        initComponents();
	}
	
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();

        // Closing disposes only this window, not the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textArea.setEditable(false);
        textArea.setColumns(20);
        textArea.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 14)); // NOI18N
        textArea.setForeground(new java.awt.Color(0, 153, 102));
        textArea.setLineWrap(true);
        textArea.setRows(5);
        textArea.setRequestFocusEnabled(false);
        jScrollPane1.setViewportView(textArea);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
            	.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE)
            	.addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE)
                    .addContainerGap())
        );
        pack();
    }
    
    /**
     * Indexed by the tipo given to set_Tipo, so tipo must be 0 or 1.
     */
    String[] key = {"texto_ajuda_app",
    		        "texto_sobre_app"};
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea textArea;

    public void set_Tipo(int tipo) { // 0:HELP=ajuda, 1:ABOUT=sobre
    	lerTexto( tipo );
    }

    private void lerTexto(int tipo) {
    	String arqxml = "ajuda_dtv_pt.xml";
    	File file = new File(arqxml);
    	String texto = "";
    	if( !file.exists() ) {
    		texto = "Arquivo de ajuda não foi localizado:" + "\n" + arqxml;
    	}
    	else {
          	ReadXMLFile readxml = new ReadXMLFile();
        	try {
      			texto = readxml.ler(file, key[tipo]);
      		}
      		catch(IOException ex) {
      			// A read failure is shown in the text area in place of the help text.
      			texto = ex.getMessage();
      		}
        	// The format is applied only when the file exists; the placeholders take the version,
        	// site, email and phone in that order.
        	if( tipo == 1 ) { // About
        		texto = String.format( texto, Const.VERSAO_APP_JAVA, site, email, whatsapp );
        		
        		String msg = "";
        		// The expiry line is added only for a licensed app; the device limit line is
        		// always added.
        		if( MainFrame.app_licenciado ) { 
        			msg += "\n\nvencimento da licença: %s";
        			String venc = Const.Data_Vencimento_Licenca.toLocaleString();
        			msg = String.format( msg, venc);
        		}
       			msg += "\n\ndispositivos liberados: %d";
       			msg = String.format( msg, MainFrame.limite_disp);
       			texto += msg;
        	}
    	}
    	textArea.setText( texto );
    }

}
