/*
 * Reads and saves the "register" entry through Config, opening it in read or save mode and calling
 * anulaobjs after each use.
 */
package br.com.alnerel.dataserver;

public class Registro {

	final int READ = 0;
	final int SAVE = 1;

	public String lerRegistro() {
		String texto = null;
		
		Config conf = new Config(READ);
		texto = conf.read( "register", texto);
		
		conf.anulaobjs();
		return texto;
	}
	
	public  void salvaRegistro( String texto) {
		Config conf = new Config(SAVE);
		conf.write("register", texto);
		conf.store();
		
		conf.anulaobjs();
	}
	
}
