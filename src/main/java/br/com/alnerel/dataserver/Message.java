/*
 * Static helpers that show Swing option-pane dialogs with no parent window. boxOk and boxYesNo
 * block until the user responds; boxTimer shows a non-modal dialog and closes it with a Swing
 * Timer.
 */
package br.com.alnerel.dataserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class Message {
    //### MENSAGENS PARA O USUARIO

    public static void boxOk(String titulo, String msg) {
       JOptionPane.showMessageDialog(null, msg, titulo, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void boxOk(String msg) {
       JOptionPane.showMessageDialog(null, msg);
    }
    
    public static boolean boxYesNo(String titulo, String msg) {
        int resposta = JOptionPane.showConfirmDialog(null, msg, titulo, JOptionPane.YES_NO_OPTION);
        // Choosing No or closing the window both yield false.
        return resposta == JOptionPane.YES_OPTION;
    }
    
    // timer para fechar box...
    public static void boxTimer(String titulo, String msg, int tempo) {
        // Delays under one second are raised to 1000 ms.
        if (tempo < 1000) { 
            tempo = 1000; 
        }
        JOptionPane pane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE);
        final JDialog dialog = pane.createDialog(null, titulo);
        // Non-modal so setVisible returns at once and the timer can start; a modal dialog would
        // block here until closed by hand.
        dialog.setModal(false);
        dialog.setVisible(true);
        new Timer(tempo, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The timer stops itself after its first firing, so the dialog is hidden and
                // disposed only once.
                dialog.setVisible(false);
                dialog.dispose();                
                ((Timer)e.getSource()).stop();
            }
        }).start();        
    }    
}
