/*
 * Turns a text request, split into fields by separator constants, into SQL text according to a
 * request type code, and runs it through the record helper classes. The result is either rows
 * encoded as separator-joined text or an error message. processa parses the fields by position for
 * each type, then hands them to the insert, update, delete, read, raw SQL or stored-procedure
 * routines. Those routines share state: numero_resposta ends up holding the affected or read row
 * count, or -1 after a failure. nomeColunas holds the column names of the last read, and id_free
 * holds the last free id chosen. Callers read these through the accessors after processa, and
 * should set the device id first when writing to the comanda table.
 */
package br.com.alnerel.dataserver;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class ProcessaComandoSQL {

	/**
	 * The two-character text backslash-zero, treated like "null" and empty as a missing field by
	 * diferente_null_empty_fimstr and by the trailing-field check for stored procedures.
	 */
	private static final String FIMSTR = "\\0";
	/**
	 * Stored in numero_resposta by every failing step; execMultiComandos checks for it to stop at
	 * the first failed statement.
	 */
	private static final int ERRO_SQL = -1;
	/**
	 * A negative split limit keeps trailing empty strings, so each field keeps its fixed position
	 * even when the last fields are blank.
	 */
	private static final int LIMIT = -1;
	private static final String NULL = "null";
	private static final int POS_ZERO = 0;
	private static final int POS_HUM = 1;
	/**
	 * Set by the operations: rows affected for writes, number of the last row read for queries, 0
	 * for compact and backup, ERRO_SQL on failure.
	 */
	private int numero_resposta = 0;
	/**
	 * Comma-joined column names of the last result set, rebuilt by geraString and prefixed to the
	 * reply for DADOS11 and DADOS21.
	 */
	private String nomeColunas = "";
	/**
	 * Stays -1 until an UPDATE40 request with a "%1$s" placeholder picks a free row.
	 */
	private int id_free = -1;
	private String id_dispositivo = "";

	public ProcessaComandoSQL() {
	}

	public int id_Free() {
		return this.id_free;
	}

	public int numeroResposta() {
		return this.numero_resposta;
	}

	public void id_Dispositivo(String id_dispositivo) {
		this.id_dispositivo = id_dispositivo;
	}

	/**
	 * Item 0 holds the table name, a whole SQL text or a procedure name, depending on the type;
	 * the types handled by the first switch need no table and return at once.
	 */
	public String processa(String texto, int tipo_consulta) {
		// Acha Tabela
		final String[] items = texto.split(Const.SEP_CHAR_179, LIMIT);
		String dados = "";

		switch (tipo_consulta) {
		case Const.COMPACT_DB:
			return compactarDataBase();

		case Const.PRINTER:
		case Const.PRINTER_2:
			return imprimeTexto(items, tipo_consulta);

		case Const.ID_DISP_SERV:
			return "windows_server";

		case Const.BACKUP_DB:
			return backupBancoDados();

		}
		String tabela = "";
		try {
			tabela = items[0].trim();
		} catch (final Exception e) {
		}

		// Item 1 is the column whose free id is returned as text.
		if (tipo_consulta == Const.ID_LIVRE) {
			final String coluna = items[1].trim();
			return getValorIdLivre(tabela, coluna);
		}

		ContentValues contentValues = new ContentValues();
		Object[] bindArgs = null;
		String[] columns = null;
		String whereClause = null;
		String[] whereArgs = null;
		String nullColumnHack = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		if (tipo_consulta == Const.SQL_BIND_ARGS) { // ExecSQL
			bindArgs = matrizArgumento(items[1]);
		}

		int POS_DOIS = 2;
		int POS_TRES = 3;
		// INSERT layout: item 1 column list, item 2 value list (both split by SEP_CHAR_178), item
		// 3 nullColumnHack.
		if (tipo_consulta == Const.INSERT) {
			contentValues = arranjaContentValues(tabela, items[1], items[2]);
			nullColumnHack = stringArgumento(items[POS_TRES]);
		}
		int POS_QUATRO = 4;
		// UPDATE layout: items 1 and 2 as for INSERT, item 3 where clause, item 4 where arguments.
		if (tipo_consulta == Const.UPDATE || tipo_consulta == Const.UPDATE40 /* Update autoIncremet */) {
			contentValues = arranjaContentValues(tabela, items[1], items[2]);
			whereClause = stringArgumento(items[POS_TRES]);
			whereArgs = matrizArgumento(items[POS_QUATRO]);
		}
		if (tipo_consulta == Const.DELETE) {
			whereClause = stringArgumento(items[1]);
			whereArgs = matrizArgumento(items[POS_DOIS]);
		}
		// Here item 0 is a complete SELECT and item 1 its arguments.
		if (tipo_consulta == Const.DADOS2 || tipo_consulta == Const.DADOS21 /* Consulta genérica */) {
			whereArgs = matrizArgumento(items[1]);
		}
		// DADOS3 layout: columns, where clause, where arguments, group by, having and order by in
		// items 1 to 6.
		if (tipo_consulta == Const.DADOS3) { // Consulta
			columns = matrizArgumento(items[1]);
			whereClause = stringArgumento(items[POS_DOIS]);
			whereArgs = matrizArgumento(items[POS_TRES]);
			groupBy = stringArgumento(items[POS_QUATRO]);
			final int POS_CINCO = 5;
			having = stringArgumento(items[POS_CINCO]);
			final int POS_SEIS = 6;
			orderBy = stringArgumento(items[POS_SEIS]);
		}

		// The first where argument carries "%1$s" plus a control column. For example, with
		// whereClause "id = ..." and whereArgs[0] "%1$s usado", coluna_pk is "id" and coluna_ctr
		// is "usado". The argument is replaced by the free id from getRegLivre, and " AND usado =
		// 0" is appended to the clause.
		if (tipo_consulta == Const.UPDATE40 /* Update autoIncremet */&& whereArgs != null
				&& whereArgs[0].contains("%1$s")) {
			// Controla id_free
			final String coluna_pk = colunaPK(whereClause);
			final String coluna_ctr = whereArgs[0].replace("%1$s", "").trim();
			this.id_free = BuscaIdFree(tabela, coluna_pk, coluna_ctr);
			whereArgs[0] = String.valueOf(this.id_free);
			final String complWhere = " AND " + coluna_ctr;
			// The check appends the condition only once when the clause already names the control
			// column; a null clause gets nothing appended.
			if (whereClause != null && !whereClause.contains(complWhere)) {
				whereClause += (complWhere + " = 0");
			}
			if (tabela.equalsIgnoreCase("comanda")) {
				contentValues.put("id_dispositivo", this.id_dispositivo);
			}
		}
		// Trata sql
		switch (tipo_consulta) {
		// Trigger bodies contain inner semicolons, so they are not split into commands; only a
		// leading DROP TRIGGER up to the first semicolon runs separately. The text contains
		// "CREATE TRIGGER ", so it has at least 15 characters and substring(0, 12) stays in range.
		case Const.SQL_SIMPLES: // ExecSQL sem parâmetros
			if (tabela.toUpperCase().contains("CREATE TRIGGER ")) {
				if (tabela.substring(0, 12).equalsIgnoreCase("DROP TRIGGER")) {
					final int k = tabela.indexOf(";");
					executaSql(tabela.substring(0, k));
					tabela = tabela.substring(k + 1);
				}
				dados = executaSql(tabela);
			} else if (tabela.contains(";")
					&& tabela.length() > tabela.indexOf(";") + 1) {
				dados = execMultiComandos(tabela);
			} else {
				dados = executaSql(tabela);
			}
			break;
		case Const.SQL_BIND_ARGS: // ExecSQL com parâmetros
			dados = executaSql(tabela, bindArgs);
			break;
		case Const.INSERT:
			dados = executaInsert(tabela, contentValues, nullColumnHack);
			break;
		case Const.UPDATE:
			dados = executaUpdate(tabela, contentValues, whereClause, whereArgs);
			break;
		case Const.DELETE:
			dados = executaDelete(tabela, whereClause, whereArgs);
			break;
		// Falls through to DADOS2 with the arguments cleared, so item 0 runs unchanged.
		case Const.DADOS1:
			whereArgs = null;
		case Const.DADOS2:
			dados = lerDados(tabela, whereArgs);
			break;
		case Const.DADOS3: // Query (Local, columns, selection, selectionArgs, groupBy,
				// having, orderBy)
			dados = lerDados(tabela, columns, whereClause, whereArgs, groupBy,
					having, orderBy);
			break;
		case Const.STORE_PROC: // Roda Store Procedure
			dados = processaStoreProcedure(items);
			break;

		case Const.UPDATE40:
			dados = executaUpdate(tabela, contentValues, whereClause, whereArgs);
			break;
		// Falls through with arguments cleared; lerDados must run before the prefix is added
		// because geraString rebuilds nomeColunas.
		case Const.DADOS11:
			whereArgs = null;
		case Const.DADOS21:
			dados = lerDados(tabela, whereArgs);
			dados = this.nomeColunas + Const.SEP_CHAR_179 + dados;
			break;
		}

		return dados;
	}

	/**
	 * Columns and values pair by position; missing values are padded with empty strings and extra
	 * values are ignored. An exception, such as null input, is swallowed and leaves the map filled
	 * only up to that point.
	 */
	private ContentValues arranjaContentValues(String tabela, String campos,
			String dados) {
		final ContentValues contentValues = new ContentValues();
		try {
			final String[] coluna = campos.split(Const.SEP_CHAR_178, LIMIT);
			String[] valor = dados.split(Const.SEP_CHAR_178, LIMIT);
			if (coluna.length > valor.length) {
				valor = preencheMatriz(coluna.length, valor);
			}
			for (int i = 0; i < coluna.length; i++) {
				contentValues.put(coluna[i], valor[i]);
			}
			if (tabela.equalsIgnoreCase("comanda")) {
				contentValues.put("id_dispositivo", this.id_dispositivo);
			}
		} catch (final Exception e) {
		}
		return contentValues;
	}

	private String getValorIdLivre(String tabela, String coluna) {
		final GetFreeIdTable buscaid = new GetFreeIdTable();
		return String.valueOf(buscaid.getIdLivre(tabela, coluna));
	}

	/**
	 * Copies the given values and fills the rest with empty strings: length 3 with ["x", "y"]
	 * gives ["x", "y", ""].
	 */
	private String[] preencheMatriz(int len_col, String[] valor) {
		final String[] avalor_new = new String[len_col];
		int i = 0;
		for (i = 0; i < valor.length; i++) {
			avalor_new[i] = valor[i];
		}
		for (int k = i; k < len_col; k++) {
			avalor_new[k] = "";
		}
		return avalor_new;
	}

	/**
	 * Returns the trimmed text, or null for null input, "null", empty or FIMSTR; the
	 * NullPointerException from a null item is caught here.
	 */
	private String stringArgumento(String item) {
		String str_retorno = null;
		try {
			final String txt = item.trim();
			if (diferente_null_empty_fimstr(txt)) {
				str_retorno = txt;
			}
		} catch (final Exception e) {
		}

		return str_retorno;
	}

	/**
	 * Takes the trimmed text before the first "=": "id_comanda = 5" gives "id_comanda". It returns
	 * null for a null clause or one with no "=".
	 */
	private String colunaPK(String whereClause) {
		String coluna_pk = null;
		if (whereClause != null) {
			final int pos_sinal = whereClause.indexOf("=");
			if (pos_sinal > -1) {
				coluna_pk = whereClause.substring(0, pos_sinal).trim();
			}
		}
		return coluna_pk;
	}

	/**
	 * Lower case is used only for the check, so "NULL" also counts as missing, while the split
	 * uses the original text.
	 */
	private String[] matrizArgumento(String item) {
		String[] array_retorno = null;
		try {
			final String texto = item.trim();
			if (diferente_null_empty_fimstr(texto.toLowerCase())) {
				array_retorno = texto.split(Const.SEP_CHAR_178, LIMIT);
			}
		} catch (final Exception e) {
		}
		return array_retorno;
	}

	/**
	 * Exact comparisons, so callers trim first; null input throws, which the callers catch.
	 */
	private boolean diferente_null_empty_fimstr(String txt) {
		boolean retorno = false;
		if (!(txt.equals(NULL) || txt.equals("") || txt.equals(FIMSTR))) {
			retorno = true;
		}
		return retorno;
	}

	public String executaInsert(String tabela, ContentValues contentValues,
			final String nullColumnHack) {
		return executaInsert(tabela, contentValues.columns(),
				contentValues.values());
	}

	/**
	 * Column names go in unquoted; values are wrapped in single quotes with inner quotes doubled.
	 * The empty string is returned on success.
	 */
	public String executaInsert(String tabela, String[] columns,
			String[] values) {
		String dados = "";
		String strsql = "INSERT INTO %1$s (%2$s) VALUES (%3$s)";
		final String field = arranjaLista(columns, "");
		final String valor = arranjaLista(values, "'");
		strsql = String.format(strsql, tabela, field, valor);
		try {
			this.numero_resposta = InsertRecords.insert(strsql);
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error Insert: " + e.getMessage();
		}
		return dados;
	}

	/**
	 * Rewrites the elements of the given array in place when quoting. ["d'agua", "5"] with "'"
	 * gives 'd''agua','5'; with "" the names are joined bare with commas.
	 */
	private String arranjaLista(String[] s_array, final String aspa) {
		String lista = "";
		final int count = s_array.length;
		for (int i = 0; i < count; i++) {
			if (aspa.equals("'")) {
				s_array[i] = s_array[i].replace("'", "''");
			}
			lista += qt(s_array[i], aspa)
					+ ((i < count - 1) ? "," : "");
		}
		return lista;
	}

	private String qt(String str, final String aspa) {
		return aspa + str + aspa;
	}

	/**
	 * Produces col='value' pairs with every value quoted, numbers included: [a, b] with [x, it's]
	 * gives a='x',b='it''s'. It also edits the values array in place and expects it to be at least
	 * as long as columns.
	 */
	private String arranjaField(String[] columns, String[] values) {
		String lista = "";
		final int count = columns.length;
		for (int i = 0; i < count; i++) {
			values[i] = values[i].replace("'", "''");
			lista += (columns[i] + "=" + qt(values[i], "'"))
					+ ((i < count - 1) ? "," : "");
		}
		return lista;
	}

	/**
	 * Turns the bind objects into text so Auxiliar.arranjaWhere can merge them into the statement.
	 */
	private String arranjaBindArgs(String strsql, Object[] bindArgs) {
		final String[] args = matrizObjectToString(bindArgs);
		return Auxiliar.arranjaWhere(strsql, args);
	}

	private String executaUpdate(String tabela, ContentValues contentValues,
			final String whereClause, final String[] whereArgs) {
		return executaUpdate(tabela, contentValues.columns(),
				contentValues.values(), whereClause, whereArgs);
	}

	private String executaUpdate(String tabela, String[] columns,
			String[] values, String whereClause, String[] whereArgs) {
		String dados = "";
		String strsql = "UPDATE %1$s SET %2$s %3$s";
		final String field_valor = arranjaField(columns, values);
		final String selection = Auxiliar.arranjaWhere(whereClause, whereArgs);
		strsql = String.format(strsql, tabela, field_valor, selection);
		try {
			this.numero_resposta = UpdateRecord.update(strsql);
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error Update: " + e.getMessage();
		}
		return dados;
	}

	public String executaDelete(String tabela, String whereClause,
			String[] whereArgs) {
		String dados = "";
		String strsql = "DELETE FROM %1$s %2$s";
		final String selection = Auxiliar.arranjaWhere(whereClause, whereArgs);
		strsql = String.format(strsql, tabela, selection);
		try {
			this.numero_resposta = UpdateRecord.update(strsql);
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error Delete: " + e.getMessage();
		}
		return dados;
	}

	private String executaSql(String strsql) {
		String dados = "";
		strsql = strsql.trim();
		if (strsql.regionMatches(true, POS_ZERO, "SELECT", 0, 6)) {
			dados = lerDados(strsql, null);
		} else if (strsql.regionMatches(true, POS_ZERO, "PRAGMA", 0, 6)) {
			dados = trataPragma(strsql);
		} else {
			try {
				this.numero_resposta = UpdateRecord.update(strsql);
			} catch (final SQLException e) {
				this.numero_resposta = ERRO_SQL;
				dados = "Error Sql: " + e.getMessage();
			}
		}
		return dados;
	}

	private String trataPragma(String strsql) {
		String dados = "";
		if (!MainFrame.url.toLowerCase().contains("jdbc:sqlite")) {
			if (strsql.contains("=")) {
				final String versao = strsql.substring(strsql.indexOf("=") + 2);
				strsql = "Update parametros Set versao_banco = %s Where id = 1";
				strsql = String.format(strsql, versao);
				try {
					UpdateRecord.executaSql(strsql);
				} catch (final SQLException e) {
					this.numero_resposta = ERRO_SQL;
					dados = "Error Sql: " + e.getMessage();
				}
			} else {
				strsql = "Select versao_banco From parametros Where id = 1";
				dados = lerDados(strsql, null);
			}
		} else {
			if (strsql.contains("=")) {
				try {
					UpdateRecord.executaSql(strsql);
				} catch (final SQLException e) {
					this.numero_resposta = ERRO_SQL;
					dados = "Error Sql: " + e.getMessage();
				}
			} else {
				dados = lerDados(strsql, null);
			}
		}
		return dados;
	}

	/**
	 * For SELECT the arguments are substituted inside lerDados; for other statements they are
	 * merged into the text before UpdateRecord.update.
	 */
	private String executaSql(String strsql, Object[] bindArgs) {
		String dados = "";
		strsql = strsql.trim();
		if (strsql.regionMatches(true, POS_ZERO, "SELECT", 0, 6)) {
			String[] whereargs = null;
			if (bindArgs != null) {
				whereargs = matrizObjectToString(bindArgs);
			}
			dados = lerDados(strsql, whereargs);
		} else {
			if (bindArgs != null) {
				strsql = arranjaBindArgs(strsql, bindArgs);
			}
			try {
				this.numero_resposta = UpdateRecord.update(strsql);
			} catch (final SQLException e) {
				this.numero_resposta = ERRO_SQL;
				dados = "Error Sql (bindArgs): " + e.getMessage();
			}
		}
		return dados;
	}

	/**
	 * A null array yields null. A null element stops the loop, and the exception is swallowed, so
	 * later entries stay null.
	 */
	public static String[] matrizObjectToString(Object[] aObj) {
		String[] aStr = null;
		try {
			aStr = new String[aObj.length];
			for (int i = 0; i < aObj.length; i++) {
				aStr[i] = aObj[i].toString();
			}
		} catch (final Exception e) {
		}
		return aStr;
	}

	/**
	 * The limit 0 split drops trailing empty pieces, and blank pieces are skipped. The first
	 * SELECT returns its rows at once and later statements never run: in "UPDATE ...; SELECT ...;
	 * DELETE ..." the DELETE is not executed. An error stops the loop with its message.
	 */
	private String execMultiComandos(String strsql) {
		String dados = "";
		strsql = strsql.trim();
		final String[] aStrSql = strsql.split(";", 0);
		for (String sql : aStrSql) {
			sql = sql.trim();
			if (!sql.equals("")) {
				if (sql.regionMatches(true, POS_ZERO, "SELECT", 0, 6)) {
					return lerDados(sql, null);
				}
				dados = executaSql(sql);
				if (this.numero_resposta == ERRO_SQL) {
					return dados;
				}
			}
		}
		return dados;
	}

	/**
	 * Try-with-resources closes the ResultSet whether geraString succeeds or throws.
	 */
	private String lerDados(String strsql, String[] whereArgs) {
		if (whereArgs != null) {
			strsql = Auxiliar.arranjaWhere(strsql, whereArgs);
		}
		String dados;
		try (ResultSet rs = SelectRecords.resultSet(strsql)) {
			dados = geraString(rs);
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error reading data 1: " + e.getMessage();
		}
		return dados;
	}

	/**
	 * Empty optional clauses leave extra spaces; the single replace pass shortens each double
	 * space, so a run of four spaces still leaves two.
	 */
	private String lerDados(String tabela, String[] columns,
			final String whereClause, final String[] whereArgs,
			String groupBy, String having, String orderBy) {
		String strsql = "SELECT %1$s FROM %2$s %3$s %4$s %5$s %6$s";
		final String fields = arranjaSelectFields(columns);
		final String selection = Auxiliar.arranjaWhere(whereClause, whereArgs);
		groupBy = arranjaClausa("GROUP BY", groupBy);
		having = arranjaClausa("HAVING", having);
		orderBy = arranjaClausa("ORDER BY", orderBy);
		strsql = String.format(strsql, fields, tabela, selection, groupBy,
				having, orderBy);
		strsql = strsql.replace("  ", " ");
		String dados;
		try (ResultSet rs = SelectRecords.resultSet(strsql)) {
			dados = geraString(rs);
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error reading data 2: " + e.getMessage();
		}
		return dados;
	}

	/**
	 * Returns "" for null, "null" or empty text, otherwise the keyword and text, such as "ORDER BY
	 * nome".
	 */
	private String arranjaClausa(String tipo, String txt) {
		String retorno = "";
		if (txt != null && !txt.equals(NULL) && !txt.equals("")) {
			retorno = tipo + " " + txt;
		}
		return retorno;
	}

	/**
	 * Joins the column names with commas, without quoting.
	 */
	private String arranjaSelectFields(String[] columns) {
		String lista = "";
		final int count = columns.length;
		for (int i = 0; i < count; i++) {
			lista += (columns[i])
					+ ((i < count - 1) ? "," : "");
		}
		return lista;
	}

	private String compactarDataBase() {
		String dados = "";
		try {
			UpdateRecord.compactDataBase();
			this.numero_resposta = 0;
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error Compact DB: " + e.getMessage();
		}
		return dados;
	}

	/**
	 * The regex puts "_R_" plus the current yyyyMMdd date before the last extension: "loja.db"
	 * becomes "loja_R_<date>.db". A name without an extension gets the suffix at the end.
	 */
	private String backupBancoDados() {
		String dados = "";
		String bancodados = MainFrame.database;
		final String strdata = "_R_" + Oper_Data.strHoje("yyyyMMdd");
		// a data vai antes da extensão do banco, seja .db ou .mdb
		final String salvar_em = bancodados.replaceFirst("(\\.\\w+)?$", strdata + "$1");
		try {
			final BackupDB backup = new BackupDB();
			backup.processa(bancodados, salvar_em);
			this.numero_resposta = 0;
		} catch (final IOException e) {
			this.numero_resposta = ERRO_SQL;
			dados = "Error Backup DB: " + e.getMessage();
		}
		return dados;
	}

	/**
	 * Item 0 must parse as an integer location id or parseInt throws here; item 1 is the text, and
	 * the printer's own response number is copied.
	 */
	private String imprimeTexto(String[] item, final int tipo) {
		final int id_local = Integer.parseInt(item[0]);
		final String texto = item[1];
		String dados;
		final PrintText printTxt = new PrintText();
		dados = printTxt.imprime(id_local, texto, tipo);
		this.numero_resposta = printTxt.numeroResposta();
		return dados;
	}

	/**
	 * Fields within a row are joined by SEP_CHAR_179 and rows end with SEP_CHAR_176, whose last
	 * occurrence is cut off. numero_resposta becomes the number of the last row read, or 0 for an
	 * empty result, which returns "".
	 */
	private String geraString(ResultSet rs) throws SQLException {
		// Gera dados à serem respondidos
		StringBuilder dados = new StringBuilder("");
		String value;
		this.nomeColunas = "";
		this.numero_resposta = 0;
		final ResultSetMetaData rsMetaData = rs.getMetaData();
		final int qtcolunas = rsMetaData.getColumnCount();
		int icol;
		for (icol = 0; icol < qtcolunas; icol++) {
			this.nomeColunas += (icol == 0 ? "" : ",") + rsMetaData.getColumnName(icol + 1);
		}
		while (rs.next()) {
			for (icol = 0; icol < qtcolunas; icol++) {
				value = rs.getString(icol + 1);
				if (value == null) {
					value = tiraNull(rsMetaData, icol + 1);
				}
				dados.append(value);
				if (icol < qtcolunas - 1) {
					dados.append(Const.SEP_CHAR_179);
				}
			}
			dados.append(Const.SEP_CHAR_176);
			this.numero_resposta = rs.getRow();
		}
		if (dados.toString().contains(Const.SEP_CHAR_176)) {
			dados = new StringBuilder(dados.substring(0, dados.length() - 1));
		}
		return dados.toString();
	}

	/**
	 * A NULL becomes "" for VARCHAR, DATE and BLOB columns and "0" for every other JDBC type, CHAR
	 * and TIMESTAMP included.
	 */
	private String tiraNull(ResultSetMetaData rsMetaData, final int idxcol)
			throws SQLException {
		String value = "";
		if (!(rsMetaData.getColumnType(idxcol) == Types.VARCHAR
				|| rsMetaData.getColumnType(idxcol) == Types.DATE || rsMetaData
					.getColumnType(idxcol) == Types.BLOB)) {
			value = "0"; // Numérico ou inteiro recebe 0.
		}
		return value;
	}

	private int BuscaIdFree(String tabela, String coluna_pk, String coluna_ctr) {
		final GetFreeIdTable buscaid = new GetFreeIdTable();
		return buscaid.getRegLivre(tabela, coluna_pk, coluna_ctr);
	}

	private String processaStoreProcedure(String[] items) {
		final String name_st = items[0].trim();
		int id = -1;
		if (isNumeric(name_st)) {
			id = Integer.parseInt(name_st);
		}
		// items[POS_ZERO] = nome da store procedure
		int qt_param = items.length - 1;
		if (items[qt_param].equals(FIMSTR) || items[qt_param].equals("")) {
			qt_param -= 1;
		}
		// Pegar store procedure
		String strsql = "SELECT cmd_sql FROM store_procedure WHERE %1$s = ";
		if (id > -1) {
			strsql += "%2$d";
			strsql = String.format(strsql, "id", id);
		} else {
			strsql += "'%2$s'";
			strsql = String.format(strsql, "name", name_st.replace("'", "''"));
		}
		String cmd_sql = "";
		try {
			final LerTabela lertabela = new LerTabela();
			cmd_sql = lertabela.lerColuna(strsql);
		} catch (final SQLException e) {
			this.numero_resposta = ERRO_SQL;
			return "Error Store Procedure: " + e.getMessage();
		}
		if (cmd_sql == null) {
			this.numero_resposta = ERRO_SQL;
			return "Store procedure not found: " + name_st;
		}
		cmd_sql = cmd_sql.trim();
		// When the stored text has no @ names the given values are ignored, and a count mismatch
		// is an error. Each item is either "@name=value" or a bare value matched by position to
		// the names in order of first appearance. Substitution is plain text replacement, and the
		// result runs through execMultiComandos.
		if (qt_param > 0) {
			final String[] lista_param_lido = listaParametros(cmd_sql);
			if (lista_param_lido.length == 0) { // Não existe parámetros
				// mas foi passado parâmetros
			} else if (lista_param_lido.length != qt_param) {
				this.numero_resposta = ERRO_SQL;
				return "Parameter error: The number of parameters reported is"
						+ "different from the quantity in the store procedure.";
			} else { // Monta parâmetros
				final String[] param_nome = new String[qt_param];
				final String[] param_valor = new String[qt_param];
				for (int i = 0; i < qt_param; i++) {
					final int k = i + 1;
					final int pos = items[k].indexOf("=");
					if (pos > -1) {
						param_nome[i] = items[k].substring(0, pos).trim();
						param_valor[i] = items[k].substring(pos + 1);
					} else if (items[k].length() > 0) {
						param_valor[i] = items[k];
						param_nome[i] = lista_param_lido[i];
					}
				}
				for (int i = 0; i < qt_param; i++) {
					cmd_sql = cmd_sql.replace(param_nome[i], param_valor[i]);
				}
			}
		}
		return execMultiComandos(cmd_sql);
	}

	private String[] listaParametros(String cmd_sql) {
		final ArrayList<String> lista = new ArrayList<String>();
		final char[] caracter = { ' ', ',', ';', ')', '=', '+', '-', '/', '*',
				'(', '|' };
		cmd_sql = cmd_sql.replace(";", " ;");
		cmd_sql += " ";
		int pos1 = cmd_sql.indexOf("@");
		int pos2 = -1;
		while (pos1 > -1) {
			pos2 = cmd_sql.length();
			for (final char c : caracter) {
				final int pos = cmd_sql.indexOf(c, pos1 + 1);
				if (pos > -1 && pos < pos2) {
					pos2 = pos;
				}
			}
			if (pos2 > pos1) {
				final String parametro = cmd_sql.substring(pos1, pos2).trim();
				if (!lista.contains(parametro)) {
					lista.add(parametro);
				}
			} else {
				pos2 = pos1;
			}
			pos1 = cmd_sql.indexOf("@", pos2 + 1);
		}
		return lista.toArray(new String[0]);
	}

	/**
	 * True only for text that Integer.parseInt accepts, so "12a" or a value beyond the int range
	 * is looked up by name instead.
	 */
	private boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

}
