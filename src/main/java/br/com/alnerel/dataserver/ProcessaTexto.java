/*
 * Parses one request text whose fields are split by Const.SEP_CHAR_179: check digit, device id,
 * query type, then the SQL payload after the third separator. processa checks the terminator and
 * check digit, checks the device against the licence limit and passes the payload to
 * ProcessaComandoSQL. It returns the reply text and leaves the result code, query type, device id,
 * client value, free id and message flag in fields, which the caller reads through the getters
 * after each call.
 */
package br.com.alnerel.dataserver;

import java.sql.SQLException;

public class ProcessaTexto {
	private int numero_resposta = 0;
	private int tipo_consulta = 0;
	private String id_dispositivo = "";
	private int retorno_cliente = 0;
	private int id_free = -1;
	private boolean show_msg = false;
	
	public int numeroResposta() {
		return numero_resposta;
	}
	public int tipoConsulta() {
		return tipo_consulta;
	}
	public String id_Dispositivo()
	{
		return id_dispositivo;
	}
	public int retornoCliente()
	{
		return retorno_cliente;
	}
	public int id_Free()
	{
		return id_free;
	}
	public boolean apresentaMensagem()
	{
		return show_msg;
	}
	
	public String processa(String texto_recebido, int limite_dispositivos) {
		final String NULL = "null";
		final String SHA1 = "sha1";
		final int ERRO_DIGITO    =  -2;
		
	    final int COM_VERIF_AMBOS   =  0;
		final int SEM_VERIF_AMBOS   =  1;
		final int COM_VERIF_ENVIAR  =  2;
		
		// The id is 8 characters; a ninth character, 'l' or 'p', is a control flag that is
		// stripped below.
		final int LENGTH_SHA1_REC   =  8; // ou 9 (adiciona: 'l' local, 'p' previa)
		final int LENGTH_SHA1_ENV   = 16;
		
		final int xDigVer   = 0;
		final int xIdDisp   = 1;
		final int xTipo     = 2;
		
		texto_recebido = texto_recebido.trim();
		
		// Each search starts one past the previous match, so with three or more separators this is
		// the third one's index; when it is -1, the whole text is treated as header.
		int posicao3 = posicaoCaracter(texto_recebido);
		if( posicao3 == -1)
			posicao3 = texto_recebido.length();
		String texto = texto_recebido.substring(0, posicao3);
		// The -1 limit keeps trailing empty fields, so a header ending in a separator still yields
		// its empty last item.
		String[] items = texto.split(Const.SEP_CHAR_179, -1);
		
		String dig_verif = items[xDigVer].trim();
		
		// An empty or "null" digit turns all checks off; "sha1" skips the inbound check but still
		// signs the reply; any other value is the digit checked against the text.
		int tipo_verif = COM_VERIF_AMBOS;
		if( dig_verif.equals("") || dig_verif.equals(NULL))
			tipo_verif = SEM_VERIF_AMBOS;
		else
		if( dig_verif.equals(SHA1) )
			tipo_verif = COM_VERIF_ENVIAR;
		
		id_dispositivo = items.length > xIdDisp ? items[xIdDisp].trim() : "";
		
		String texto_retorno = "";
		numero_resposta = 0;
		retorno_cliente = 0;
		boolean abriu_cx_aqui = false;
		
		// The loop runs once; every path breaks or returns, so the breaks act as early exits that
		// still reach the connection close below.
		while (true) {
			try{
				// A missing or non-numeric type field becomes 999, which TipoConsulta.mensagem
				// reports as an unidentified command.
				tipo_consulta = Integer.parseInt(items[xTipo].trim());
			}
			catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
				tipo_consulta = 999; // ou numero que nao seja valido
				break;
			}
			// A plain communication test from device "0" with no check digit gets the version back
			// before any terminator, digit or database check.
			if( tipo_consulta == Const.TESTE_COMUN
			 && tipo_verif == SEM_VERIF_AMBOS 
			 && id_dispositivo.equals("0") ) 
			{
				numero_resposta = 1;
				retorno_cliente = Const.VERSAO_APP_RETORNO;
				show_msg = false;
				break;
			}
			if( tipo_consulta != Const.TESTE_COMUN ) {
				if( faltaTerminador(texto_recebido) ) {
					numero_resposta = ERRO_DIGITO;
					break;
				}
			}
			// The check digit covers everything after the first separator.
			int posicao1 = texto_recebido.indexOf(Const.SEP_CHAR_179);
			texto = texto_recebido.substring(posicao1+1);
			if( tipo_verif == COM_VERIF_AMBOS 
			 && !ConfereDigVerif.digitoConfere(texto, dig_verif, LENGTH_SHA1_REC) ) 
			{
				numero_resposta = ERRO_DIGITO;
				break;
			}
			
			String caracter_ctr = "";
			int pos_carac = LENGTH_SHA1_REC;
			// For example, "ABCDEFGHp" gives control flag "p" and id "ABCDEFGH".
			if( id_dispositivo.length() > LENGTH_SHA1_REC ) {
				caracter_ctr = id_dispositivo.substring( pos_carac, pos_carac + 1 ); // pode ser: "p"reVia ou "l"ocal
				id_dispositivo = id_dispositivo.substring(0, LENGTH_SHA1_REC);
			}
			if( tipo_consulta == Const.TESTE_COMUN ) {
				numero_resposta = 1;
				break;
			}
			// abreConexaoDB reports whether this call opened the connection; on failure its
			// message is returned as the reply and nothing is closed.
			try{
				abriu_cx_aqui = DB_Connect.abreConexaoDB();
			}
			catch(SQLException ex) { 
				return ex.getMessage();
			}
			// With "l" the device check is skipped; with "p" the limit is raised by one for this
			// check only and the message is hidden once the device passes.
			if( caracter_ctr.equals("l") ) {
				// desabilita conferencia do dispositivo
				show_msg = false;
			}
			else {
				show_msg = true;
				if( caracter_ctr.equals("p") ) {
					limite_dispositivos++;
				}
				ConfereDispositivo confere_disp = new ConfereDispositivo();
				if( !confere_disp.idDispCadastrado( id_dispositivo, limite_dispositivos) ) {
					numero_resposta = confere_disp.resposta();
					break;
				}
				retorno_cliente = confere_disp.retornoCliente();
				if( caracter_ctr.equals("p") ) {
					show_msg = false;
				}
			}
			texto = texto_recebido.substring( posicao3 + 1 ); // 'SQL'
			ProcessaComandoSQL proccmdsql = new ProcessaComandoSQL();
			// Only INSERT and UPDATE40 receive the device id and report a free id back.
			if( tipo_consulta == Const.INSERT || tipo_consulta == Const.UPDATE40 )
				proccmdsql.id_Dispositivo( id_dispositivo );
			texto_retorno = proccmdsql.processa( texto, tipo_consulta );
			numero_resposta = proccmdsql.numeroResposta();
			if( tipo_consulta == Const.INSERT || tipo_consulta == Const.UPDATE40 ) 
				id_free = proccmdsql.id_Free();
			// Only a positive result for a data-returning type gets a 16-character check digit in
			// front, and only when signing was not turned off.
			if ( numero_resposta > 0 
			  && tipoComRetornoDados( tipo_consulta )
			  && (tipo_verif == COM_VERIF_AMBOS || tipo_verif == COM_VERIF_ENVIAR)
			   ) {
				// prefixa o digito verificador ao texto de retorno
				texto_retorno = ConfereDigVerif.digito(texto_retorno, LENGTH_SHA1_ENV) + 
				                Const.SEP_CHAR_179   +
				                texto_retorno;
			}
			break;
		} // while
		// The connection is closed only if this call opened it; an early break before the open
		// leaves this false.
		if( abriu_cx_aqui )
			DB_Connect.close();
		return texto_retorno;
	} // processa
	
	private int posicaoCaracter(String texto) {
		int posicao = -1;
		for ( int i=0; i<3; i++ ) { // posicao do terceiro separador
		    posicao = texto.indexOf(Const.SEP_CHAR_179, ++posicao);
		}
		return posicao;
	}
	
    /**
     * The five DADOS types are the ones whose reply carries data and so can be signed.
     */
    private boolean tipoComRetornoDados(int tipo_consulta) {
		switch( tipo_consulta ) {
		case Const.DADOS1:
		case Const.DADOS2:
		case Const.DADOS3:
		case Const.DADOS11:
		case Const.DADOS21:
			return true;
		default: 
			return false;
		}
	}
    
	private boolean faltaTerminador(String texto) {
		return ( !texto.endsWith(Const.TERMINADOR) );
	}
}
