package br.com.alnerel.dataserver;

import java.sql.SQLException;

public class AtualizaDB {
   
    public void verificaSeAtualiza() {
        String strsql = "PRAGMA user_version";
        // If reading the version fails, 1000 is kept, which is above the constant, so no upgrade
        // is tried.
        int versaoDB = 1000;
        LerTabela lertabela = new LerTabela();
        try {
            versaoDB = Integer.parseInt(lertabela.lerColuna(strsql));
        } catch (SQLException ex) {
            
        }
        // Example: a stored 27 with the constant at 28 runs the upgrade, while a stored 28 skips
        // it.
        if (Const.VERSAO_DATA_BASE > versaoDB) {
            atualizaDataBase(Const.VERSAO_DATA_BASE);
        }
    }

    private void atualizaDataBase(int novaversao) {
        try {
            String strsql = "CREATE TRIGGER IF NOT EXISTS insert_comanda AFTER INSERT ON comanda FOR EACH ROW "
                      + "BEGIN UPDATE contas SET aberta = 1, desativar = 0 "
                      + "WHERE id = NEW.id_conta AND (aberta != 1 OR desativar != 0); "
                      + "END;"; //conforme insere produto na conta, ela recebe status 'conta aberta'
            UpdateRecord.executaSql(strsql);
            //---------------------------------------------------------------------
            strsql = "CREATE TRIGGER IF NOT EXISTS delete_comanda AFTER DELETE ON comanda FOR EACH ROW BEGIN "
                      + "UPDATE contas SET aberta = 0, numerocupom = 0 WHERE id = OLD.id_conta AND aberta > 0 AND NOT EXISTS "
                      + "(SELECT 1 FROM comanda WHERE id_conta = OLD.id_conta AND ctrreg = 1); "
                      + "UPDATE contas SET aberta = 1 WHERE id = OLD.id_conta AND aberta = 2; END;"; //conforme apaga produto na conta, testa se exite outros produtos
            UpdateRecord.executaSql(strsql);
            //---------------------------------------------------------------------
            strsql = "PRAGMA user_version = " + novaversao;
            UpdateRecord.executaSql(strsql);
            //---------------------------------------------------------------------
            strsql = "UPDATE parametros SET versao_banco = " + novaversao;
            UpdateRecord.executaSql(strsql);
        } catch (SQLException ex) {
            Message.boxOk("Atualização do banco de dados", ex.getMessage());
        }
        
    }
    
}
