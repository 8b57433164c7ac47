/*
 * Reads and writes key/value settings in dataserver.config in the working directory, using
 * java.util.Properties. The constructor loads the whole file and, in SAVE mode or when it has just
 * created the file, opens an output stream on it. Callers then use read or write, call store to
 * save, and call anulaobjs to close the stream. A newly created file is seeded with the port,
 * database, url and driver class keys.
 */
package br.com.alnerel.dataserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Config {
    
   private final String filename = "." + File.separator + "dataserver.config";
   private final int SAVE = 1;
   private File file = null;
   private Properties prop = null;
   private InputStream input = null;
   private OutputStream output = null;
   
   /**
    * Construtor da classe Config.
    * 
    * @param read_or_save :
    * 1 = salvar configurações no arquivo.
    * outro valor = apenas ler configurações do arquivo.
    */
   public Config(int read_or_save) {
      boolean create_file = false;
      file = new File(filename);
      //check file exists
      if (!file.exists()) {
          create_file = createFile(file); //create file
       }
      try {
         // If opening fails, input stays null and an empty Properties is used, so every read
         // returns its default.
         input = new FileInputStream(file);
      } catch (FileNotFoundException ex) { 
      }
      try {
         prop = new Properties();
         if (input != null) {
            prop.load(input);
            input.close();
         }
      } catch (IOException ex) { 
      }
      // The file is loaded before this stream opens because FileOutputStream empties it; store
      // then writes back every loaded key, plus any that were changed.
      if (read_or_save == SAVE || create_file) {
         try {
            output = new FileOutputStream(file);  
         } catch (FileNotFoundException ex) { 
         } 
      }
      if (create_file) {
        salvaPortaDB();
        if (read_or_save != SAVE) store(); // no modo SAVE quem chama grava
      }
   }
   
   //--------------- READ PROPERTIES -------------------------
   
   public String read(String key, String value) {
      return prop.getProperty(key, value);
   }
   
   public int read(String key, int value) {
      // A stored value that is not a number makes Integer.valueOf throw NumberFormatException.
      return Integer.valueOf(read(key, String.valueOf(value)));
   }
   
   //--------------- WRITE PROPERTIES ------------------------
   
   public void write(String key, String value) {
      prop.setProperty(key, value);
   }
   
   public void write(String key,int value) {
      write(key, String.valueOf(value));
   }

   public void store() {    
      try {
         // Writes only to the stream opened in the constructor, so it needs SAVE mode or a newly
         // created file.
         prop.store(output, "Settings");
      } catch (IOException ex) { 
      }
   }
   
   //---------------- DEMAIS MÉTODOS -------------------------
   
   private boolean createFile(File file) {
      boolean ok = false;
      try {
         ok = file.createNewFile();
      } catch (IOException ex) { 
      }
      return ok;
   }
   
   private void salvaPortaDB() {
       this.write(Const.KEY_PORTA, Const.PORTA_DFL);
       this.write(Const.KEY_DATABASE, MainFrame.database);
       this.write(Const.KEY_URL, MainFrame.url);
       this.write(Const.KEY_REG_CLASSE, MainFrame.reg_classe);
   }
   
   public void anulaobjs() {
      // Call this after store; closing the stream completes the save.
      try {
         if (output != null) output.close();
      } catch (IOException ex) {
      }
      file = null;
      prop = null;
      input = null;
      output = null;
   }

   private String getCurrentProjectDirectory() {
       return new File(Const.EMPTY).getAbsolutePath();
   }  
   
}
