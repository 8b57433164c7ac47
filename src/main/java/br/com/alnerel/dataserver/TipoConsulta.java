/*
 * Builds a log line from a device id, a result code and a query type. Negative codes give fixed
 * texts or the caller's text; other codes name the operation from a 15-entry table.
 */
package br.com.alnerel.dataserver;

public class TipoConsulta {
	public static String mensagem(String id_disp, String enviar, int numero_resposta, int tipo_consulta) {
		int index_erro = TipoConsulta.matrizTexto().length - 1; // == 14 == Error ou comando nao identificado
		String virgula = ", ";
		String msg = "Id: " + id_disp;
		switch( numero_resposta ) {
		case -2:
			msg += virgula + "Falha nos dados.";
			break;
		case -3:
			msg += virgula + "Dispositivo não cadastrado ou bloqueado.";
			break;
		case -4:
			msg += virgula + "Dispositivo ultrapassou o limite licenciado.";
			break;
		case -5:
			msg += virgula + enviar;
			break;
		case -1:
			msg += virgula + enviar;
			break;
		// Types are mapped to table indexes: 999 becomes 14, 15 to 89 are divided by 10 (61 gives
		// 6, "SQL1 com retorno de dados"), named types from 90 up get 10 to 13, and anything still
		// above 14 falls back to the error entry.
		default:
			if( tipo_consulta == 999 ) {
				tipo_consulta = index_erro;
			}
			else
			if( tipo_consulta > index_erro ) {
				if( tipo_consulta < 90 ) {
					tipo_consulta /= 10;
				}
				else {
					switch( tipo_consulta ) {
					case Const.COMPACT_DB:
						tipo_consulta = 10;
						break;
					case Const.PRINTER:
					case Const.PRINTER_2:
						tipo_consulta = 11;
						break;
					case Const.ID_DISP_SERV:
						tipo_consulta = 12;
						break;
					case Const.BACKUP_DB:
			    		tipo_consulta = 13;
						break;
				    default:
				    	break;
					}
				}
			}
			if( tipo_consulta > index_erro ) {
				tipo_consulta = index_erro;
			}
			msg += virgula + "op.: " + textoQRY(tipo_consulta);
			break;
		}
		return msg;
	}
	
	private static String textoQRY( int tipo ) {
    	String[] texto = matrizTexto();
    	return texto[ tipo ];
	}
	
	private static String[] matrizTexto() {
		String[] texto = {
				"Teste de Comunicação",
				"SQL (simples) sem retorno",
				"SQL (c/args) sem retorno",
				"SQL Insert",
				"SQL Update",
				"SQL Delete",
				"SQL1 com retorno de dados",
				"SQL2 com retorno de dados",
				"SQL3 com retorno de dados",
				"Execute Store procedure",
				"Compactar DataBase",
				"Imprimir",
				"Id Dispositivo Servidor",
				"Backup DataBase",
				"Error ou comando não identificado"
		};
		return texto;
	}

}
