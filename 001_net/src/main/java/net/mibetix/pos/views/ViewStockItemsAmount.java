/*
 * Rebuilds a database view, stockItemsAmount, that lists each stock movement line as one row with
 * tenant, pos, company, department, stock, timestamp, item, amount and direction type. executeSQL
 * drops the view and then creates it on the given connection, and always returns null. Both steps
 * print and swallow their SQL errors, so a failed drop does not stop the creation. The view is a
 * UNION ALL of four sources: a zero-amount opening row for each stockable item and matching stock,
 * stock delivery positions with their stored direction, sales delivery positions as direction 2,
 * and purchase delivery positions as direction 1.
 */
package net.mibetix.pos.views;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TransactException;

public class ViewStockItemsAmount extends TBulk {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Builds the whole statement by string concatenation with no bind parameters; the prepared
	 * statement only carries the DDL to the database.
	 */
	private void createView(Connection connection) {
        PreparedStatement preparedStatement = null;
        try {
            
            String stmt = "CREATE VIEW stockItemsAmount "
                 + "(tenant_no,pos_cd , company_no , department_no ,stock_no, dln_ts , item_cd, amount, direction_type ) AS ";
            // The outer select re-projects the union subquery so that its columns line up by
            // position with the view's column list above.
            stmt += "SELECT unionTbl.tenant_no, unionTbl.pos_cd , unionTbl.company_no , unionTbl.department_no , unionTbl.stock_no,unionTbl.dln_ts, unionTbl.item_cd, unionTbl.amount,  unionTbl.direction_type FROM";
            stmt += "("; // open subquery
            // start initial positions where direction = 1 aka in_direction
            stmt += " ";
            stmt += " SELECT ";
            stmt += "t.tenant_no as tenant_no , " ;
            stmt += "t.pos_cd as pos_cd, ";
            stmt += "t.company_no as company_no, ";
            stmt += "t.department_no as department_no , " ;
            stmt += "s.stock_no as stock_no, " ;
            // Every opening row gets the same constant timestamp, since opening rows have no
            // delivery header to take a time from.
            stmt += "TIMESTAMP('19881225000000') as dln_ts, ";
            stmt += "t.item_cd as item_cd, ";
            // These zero-amount in-direction rows make each stockable item appear once per
            // matching stock even when it has no movements.
            stmt += "0 as amount, ";  // initial amount zero
            stmt += "1 as direction_type  ";
            stmt += " FROM items t  ";
            // Joined on tenant, company and department but not pos, so one item row yields a row
            // for each stock in its department, with pos_cd taken from the item.
            stmt += "JOIN stocks s ON  t.tenant_no = s.tenant_no " ;
            stmt += "AND t.company_no = s.company_no " ;
            stmt += "AND t.department_no = s.department_no ";
            stmt += " WHERE t.stockable = 1  "; 
            //  end initial positions

            stmt += " UNION ALL ";
            
            // stock_dln_positions with the direction_type stored on the position
            stmt += " ";
            stmt += " SELECT ";
            stmt += " t.tenant_no as tenant_no , " ;
            stmt += " t.pos_cd as pos_cd, ";
            stmt += " t.company_no as company_no , ";
            stmt += " t.department_no as department_no, ";
            stmt += " t.stock_no as stock_no,";
            stmt += " t.stock_dln_ts as dln_ts, ";
            stmt += " tp.item_cd as item_cd, ";
            stmt += " tp.amount as amount , " ;
            stmt += " tp.direction_type as direction_type "; 
            stmt += " ";
            stmt += " FROM stock_dln_positions tp ";
            stmt += " JOIN stock_dlns t ";
            // Header and position are matched on tenant, pos and delivery id; company, department,
            // stock and timestamp come from the header, and item and amount come from the
            // position.
            stmt += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.stock_dln_id = tp.stock_dln_id ";  

            // UNION ALL keeps duplicate rows, so rows equal in every column, including timestamp,
            // item and amount, each appear.
            stmt += " UNION ALL ";

            // sales_dln_positions always out-direction -> direction_type 2
            stmt += " ";
            stmt += " SELECT ";
            stmt += " t.tenant_no as tenant_no , " ;
            stmt += " t.pos_cd as pos_cd, ";
            stmt += " t.company_no as company_no , ";
            stmt += " t.department_no as department_no, ";
            stmt += " t.stock_no as stock_no,";
            stmt += " t.sales_dln_ts as dln_ts,";
            stmt += " tp.item_cd as item_cd, ";
            stmt += " tp.amount as amount , " ;
            stmt += " 2 as direction_type "; 
            stmt += " ";
            stmt += " FROM sales_dln_positions tp ";
            stmt += " JOIN sales_dlns t ";
            stmt += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.sales_dln_id = tp.sales_dln_id ";
           
            stmt += " UNION ALL ";
            
            // purchase_dln_positions  always in-direction -> direction_type 1
            stmt += " ";
            stmt += " SELECT ";
            stmt += "t.tenant_no as tenant_no , " ;
            stmt += "t.pos_cd as pos_cd, ";
            stmt += "t.company_no as company_no , " ;
            stmt += "t.department_no as department_no, "; 
            stmt += " t.stock_no as stock_no,";
            stmt += "t.purchase_dln_ts as dln_ts, ";
            
            stmt += "tp.item_cd as item_cd, ";
            stmt += "tp.amount as amount , ";
            stmt += "1 as direction_type  ";
            stmt += " ";
            stmt += " FROM purchase_dln_positions tp ";
            stmt += " JOIN purchase_dlns t ";
            stmt += " ON t.tenant_no = tp.tenant_no AND t.pos_cd = tp.pos_cd AND  t.purchase_dln_id = tp.purchase_dln_id ";
            
            // Only the purchase branch filters on item_cd; coalesce maps null to '', so positions
            // with a null or empty item code are both dropped.
            stmt += " WHERE coalesce(tp.item_cd ,'') != '' ";
            
            stmt +=	" ) unionTbl "; // close subquery
            preparedStatement = connection.prepareStatement(stmt);
            preparedStatement.execute();
            
        } catch (Exception e) {
            e.printStackTrace();
            
        } finally {
            close(preparedStatement);
        }
    }

    /**
     * Errors are printed and swallowed, so a missing view does not stop the following createView.
     */
    private void dropView(Connection connection) {
        PreparedStatement preparedStatement = null;
        try {
            String stmt = "DROP VIEW stockItemsAmount ";
            preparedStatement = connection.prepareStatement(stmt);
            preparedStatement.execute();
        } catch (Exception e) {
            e.printStackTrace();
            
        } finally {
            close(preparedStatement);
        }
    }
    
	@Override
	public Serializable executeSQL(Connection c, Cache cache)
			throws TransactException {
		
		// The drop must come first, because CREATE VIEW fails when a view of that name already
		// exists.
		this.dropView(c);
		this.createView(c);
		return null;
	}

    /**
     * Close errors are ignored so the finally blocks never throw.
     */
    private void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    
    
}
