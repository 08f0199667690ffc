/*
 * Answers with the name of the POS printer configured for the requesting tenant and POS code and
 * for a given printer type, or with null when none matches. The printer type is set on the object
 * before executeSql runs and counts as 1 when unset.
 */
package net.ixvavel.pos.transactions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.util.Utils;
import net.rl.obj.json.transaction.AbstractJsonSqlTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class GetSelectedPrinter extends AbstractJsonSqlTransaction {
    private static final long serialVersionUID = 1L;

    private String sessionHash;
    /**
     * Printer type to look up; null means type 1 in the query.
     */
    private Integer printerType;

    @Override
    public boolean requiresSession() {
        return true;
    }

    @Override
    public void executeSql(Session session, IResponder response, Connection c) throws Exception {

        PreparedStatement ps = null;
        ResultSet r = null;
        String p = null;
        try {
            int pos;
            String sql = "select p.printer_nm from pos_printers p where p.tenant_no=? and p.pos_cd=? and p.printer_type=?";

            ps = c.prepareStatement(sql);
            // A running bind index keeps the parameters in placeholder order: tenant, POS code,
            // printer type.
            pos = 1;
            ps.setInt(pos++, response.getIntProperty("tenant-no", 1));
            ps.setString(pos++, response.getProperty("pos-cd"));
            ps.setInt(pos++, Utils.coalesce(printerType, new Integer(1)));

            r = ps.executeQuery();
            // Only the first row's name is used. With no match p stays null and null is sent as
            // the response.
            if (r.next()) {
                p = r.getString(1);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            close(r);
            close(ps);
        }

        response.respond(p);

    }

    ////////////////////////////////////////////////
    // GETTER AND SETTER
    ////////////////////////////////////////////////

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    public Integer getPrinterType() {
        return this.printerType;
    }

    public void setPrinterType(Integer printerType) {
        this.printerType = printerType;
    }

}
