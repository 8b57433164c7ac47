/*
 * Holds shared constants: the schema and app versions, file names, the default port and the
 * property keys for the config file. It also holds date formats, text fragments used to build SQL
 * and messages, and integer operation codes.
 */
package br.com.alnerel.dataserver;

import java.util.Date;

public class Const {
   
    /**
     * AtualizaDB compares this with SQLite's user_version, so raising it makes the next start run
     * the upgrade.
     */
    public static final int VERSAO_DATA_BASE  = 28;
    public static final int VERSAO_APP_RETORNO = 70;
    public static final String VERSAO_APP_JAVA = "1.70";
    public static final String DATABASE       = "db_server.db";
    /**
     * Config writes this as the port when it creates a new settings file.
     */
    public static final int PORTA_DFL         = 8080;
    public static final String ARQ_ZIP_UPDATE = "dtserver.zip";
    public static final String APP_PRINCIPAL  = "dataserver.jar";
    public static final String ARQ_VERSAO_APP = "versao_dataserver.txt";
    public static final String HOSPEDAGEM     = "https://apps.example/java/";

    /**
     * Property names in dataserver.config, read and written through Config.
     */
    public static final String KEY_PORTA      = "porta";
    public static final String KEY_DATABASE   = "database";
    public static final String KEY_USUARIO    = "user";
    public static final String KEY_SENHA      = "password";
    public static final String KEY_URL        = "url";
    public static final String KEY_REG_CLASSE = "reg_classe";
   
    public static final String CODIGO_APP     = "4";
    public static final int LIMITE_GRATIS     = 2; //limite de dispositivos para uso grátis
    /**
     * 24 × 60 × 60 × 1000 gives 86400000; the next line is 60 × 60 × 1000.
     */
    public static final long ONE_DAY     = 86400000; //dia em milissegundos
    public static final long ONE_HOURS   = 3600000; 
   
    /**
     * FORMATODATA is day/month/four-digit year; FORMATO_DATA_INT packs year, month and day into
     * digits with no separator.
     */
    public static final String FORMATODATA     = "dd/MM/yyyy";
    public static final String FORMATO_DATA_INT = "yyyyMMdd";
    
    public static final String KEY_LICENCA = "register";
    /**
     * Not final, and computed once through Oper_Data when the class loads.
     */
    public static Date Data_Vencimento_Licenca = Oper_Data.converteData("31/12/2100", FORMATODATA);
   
    public static final String ASPINHA = "'";
    /**
     * Two single quotes, the SQL way to write one quote inside a string literal.
     */
    public static final String ASPINHA_DUPLA = "''";
    public static final String VIRGULA = ",";
    public static final String EMPTY = "";
    public static final String ZERO = "0";
    public static final String PONTO = ".";
    /**
     * A format placeholder that String.format fills with its first argument.
     */
    public static final String INS_REG_FREE = "%1$s";
   
    public static final int INCLUIR_REG = -1;
   
    public static final int VIA_WIFI = 0;
   
    public static final String SEP_CHAR_179 = String.valueOf((char) 179);
    public static final String SEP_CHAR_176 = String.valueOf((char) 176);
    public static final String SEP_CHAR_178 = String.valueOf((char) 178);
   
    /**
     * "\\0" is a backslash followed by '0', so this is the separator plus those two characters.
     */
    public static final String TERMINADOR  = SEP_CHAR_179 + "\\0";
   
    /**
     * Operation codes; each has a distinct value, and the gaps between groups are unused.
     */
    public static final int TESTE_COMUN          = 0;
    public static final int SQL_SIMPLES          = 1;
    public static final int SQL_BIND_ARGS        = 2;
    public static final int INSERT               = 3;
    public static final int UPDATE               = 4;
    public static final int DELETE               = 5;
    public static final int DADOS1               = 6;
    public static final int DADOS2               = 7;
    public static final int DADOS3               = 8;
    public static final int STORE_PROC           = 9;
   
    public static final int ID_LIVRE             = 12;
   
    public static final int UPDATE40             = 40; 
   
    public static final int DADOS11 = 60;
   
    public static final int DADOS21 = 70;
   
    public static final int COMPACT_DB = 90;
    
    public static final int PRINTER = 100;
    public static final int PRINTER_2 = 101;
   
    public static final int ID_DISP_SERV = 110; //verifica se o dispositivo da conexão é cadastrado
   
    public static final int BACKUP_DB = 120;
   
}
