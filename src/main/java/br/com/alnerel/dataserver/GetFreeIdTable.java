package br.com.alnerel.dataserver;

import java.sql.SQLException;

public class GetFreeIdTable {
    private int quantregincluir = 30; //inclui 30 registros livre por operação
            
    //COLOCA REGISTROS LIVRES NA TABELA E RETORNA LIVRE O MENOR ID
    public int getRegLivre(String tabela, String coluna_pk, String coluna_ctr) {
        //verifica se tabela é 'comanda' se for prepara para gravar o máximo permitido de comandas
        if (tabela.equalsIgnoreCase("comanda")) {
           quantregincluir = 80;
        }
        //define campo id
        if (coluna_pk == null) {
           coluna_pk = "id";
        }
        //obtem registro livre 
        String selection = "WHERE %s = 0";
        selection = String.format(selection, coluna_ctr);
        int id = 0;
        LerTabela lertabela = new LerTabela();
        try {
            id = lertabela.getRegMin(tabela, coluna_pk, selection);
        } catch (SQLException ex) {
            return -1;
        }
        //Se não achou registro livre então inclui X registros e retorna o primeiro incluído
        if (id == 0) {
            id = incluirRegistros(lertabela, tabela, coluna_pk, coluna_ctr, quantregincluir);
        }
        return id;
    }
    
    //FAZ AUMENTO DE REGISTROS DA TABELA
    private int incluirRegistros(LerTabela lertabela, String tabela, String coluna_pk, String coluna_ctr, int qtreg_add) {
        String[] columns = {coluna_pk, coluna_ctr};
        int id_ini;
        try {
            id_ini = lertabela.getRegMax(tabela, coluna_pk, Const.EMPTY);
        } catch (SQLException ex) {
           return -1;
        }
        qtreg_add += id_ini;
        id_ini++;
        String[] valorcol = {Const.ZERO, 
                             Const.ZERO};
        ProcessaComandoSQL processa = new ProcessaComandoSQL();
        for (int i = id_ini; i <= qtreg_add; i++) {
            valorcol[0] = String.valueOf(i);
            processa.executaInsert(tabela, columns, valorcol);
        }
        return id_ini;
    }
    
    //OBTÉM O MENOR ID LIVRE
    public int getIdLivre(String tabela, String coluna) {
        //define campo id
        if (coluna == null) {
           coluna = "id";
        }
        String strsql = "SELECT (t1.%1$s + 1) AS %1$s FROM %2$s t1 "
                + "WHERE NOT EXISTS (SELECT 1 FROM %2$s t2 WHERE t2.%1$s = t1.%1$s + 1) "
                + "ORDER BY t1.%1$s LIMIT 1";
        strsql = String.format(strsql, coluna, tabela);
        LerTabela lertabela = new LerTabela();
        try {
            String res = lertabela.lerColuna(strsql);
            return (res != null) ? Integer.parseInt(res) : 1;
        } catch (SQLException ex) {
            
        }
        return 1;
    }
    
}
