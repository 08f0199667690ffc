/*
 * Builds an item sales report as XML. printXml checks and unpacks the request parameters, opens a
 * connection and, outside planet mode, loads the item codes of an optional supplier. getData2 has
 * ItemRevenueReport build a model for the date range, reads the tenant's business units to map POS
 * codes to company and department numbers, and passes both to createRowData2. That method merges
 * the model's per-POS item figures into rows, which are written inside reportData, highest amount
 * first, followed by an employeeList in employee view. isPlanet, employeeMode, tenantNo and
 * userLoginNm are fields set by printXml and read by getData2, so two concurrent calls on one
 * instance would overwrite each other's values.
 */
package de.mibetix.reportsnew.reports;

import de.mibetix.pos.beans.ItemSupplier;
import de.mibetix.pos.db.beans.IReportTransaction;
import de.mibetix.pos.db.beans.PosContext;
import de.mibetix.reportsnew.FilterSqlObject;
import de.mibetix.reportsnew.model.ItemRevenueReport;
import de.mibetix.reportsnew.model.ItemRevenueReport.Employee;
import de.mibetix.reportsnew.model.ItemRevenueReport.Item;
import de.mibetix.reportsnew.model.ItemRevenueReport.ReportModel;
import de.mibetix.reportsnew.model.ItemRevenueReport.Saloon;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import javax.naming.NamingException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TransactException;
import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.DateUtils;
import net.taldatec.util.SqlUtils;
import net.rl.obj.json.transaction.IResponder;

public class Artikelverkauf implements IReportTransaction {
      
      /**
       * Formats each row's latest sale date as year.month.day separated by dots; one formatter is
       * shared by all rows of this instance.
       */
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
      
      public final static int VIEW_MODE_SALON = 1;
      public final static int VIEW_MODE_EMPLOYEE = 2;
      
      /**
       * Set from the response property is-planet on every printXml call; it decides whether
       * supplier filtering runs and whether the login name reaches the model.
       */
      boolean isPlanet;
      private String employeeMode;
      /**
       * Set from the response property tenant-no, default 1; the tenantNo parameter of getData2
       * shadows this field inside that method.
       */
      private Integer tenantNo;
      /**
       * Holds the request's login name, "-" when the key is absent, and null outside planet mode;
       * getData2 passes this field, not its userLogin argument, to createModel.
       */
      private String userLoginNm;
      
      /**
       * Produces no string result; the report is only ever written through printXml.
       */
      @Override
      public String createXml( IResponder iResponder, LinkedHashMap<String, Object> inputParameter ) throws TransactException {
            return null;
      }
      
      @Override
      public void printXml( IResponder response, XMLPrintWriter xo, LinkedHashMap<String, Object> inputParameter ) throws TransactException,
                  IOException {
            // Passes false as the default value for the is-planet lookup.
            isPlanet = response.getProperty( "is-planet", new Boolean( false ) );
            
            // @DATE is mandatory and must be a Date; both checks throw code 14 before any
            // connection is opened.
            if ( inputParameter.get( "@DATE" ) == null )
                  throw new TransactException( 14, "no DATE" );
            if ( false == inputParameter.get( "@DATE" ) instanceof Date )
                  throw new TransactException( 14, "DATE not of Type Date" );
            
            // Both ends go through DateUtils.stripTime; with no @TODATE, toDate is the same value
            // as fromDate.
            Date fromDate = DateUtils.stripTime( ( Date ) inputParameter.get( "@DATE" ) );
            Date toDate = null;
            if ( inputParameter.get( "@TODATE" ) == null )
                  toDate = fromDate;
            else {
                  if ( false == inputParameter.get( "@TODATE" ) instanceof Date )
                        throw new TransactException( 14, "TODATE not of Type Date" );
                  else
                        toDate = DateUtils.stripTime( ( Date ) inputParameter.get( "@TODATE" ) );
            }
            
            // Cast, not converted: a value of another type throws ClassCastException, which
            // nothing here catches; null is passed on to createModel as is.
            Integer employeeNo = ( Integer ) inputParameter.get( "@EMPLOYEE_NO" );
            Integer supplierNo = null;
            if ( inputParameter.get( "@I_SUPPLIER_NO" ) != null ) {
                  supplierNo = ( Integer ) inputParameter.get( "@I_SUPPLIER_NO" );
            }
            String posCd = ( String ) inputParameter.get( "@POS_CD" );
            
            // @EMPLOYEE_MODE is required: a missing key and a key mapped to null both end in the
            // exception below.
            if ( inputParameter.containsKey( "@EMPLOYEE_MODE" ) )
                  employeeMode = ( String ) inputParameter.get( "@EMPLOYEE_MODE" );
            else
                  employeeMode = null;
            
            if ( this.employeeMode == null )
                  throw new TransactException( 14, "no employeeMode" );
            
            // Defaults to "-" only when the key is absent; a key present with a null value yields
            // null.
            userLoginNm = "-";
            if ( inputParameter.containsKey( "@USER_LOGIN_NM" ) )
                  userLoginNm = ( String ) inputParameter.get( "@USER_LOGIN_NM" );
            
            // Outside planet mode the login name is always dropped to null, whatever the request
            // sent.
            if ( isPlanet == false )
                  userLoginNm = null;
            
            // Any non-null value replaces "salon"; createRowData2 treats every value other than
            // "salon" as the employee view, while the employeeList block is written only for
            // exactly "employee".
            String salonEmployeeViewMode = "salon";
            if ( ( String ) inputParameter.get( "@SALON_EMPLOYEE_VIEW_MODE" ) != null )
                  salonEmployeeViewMode = ( String ) inputParameter.get( "@SALON_EMPLOYEE_VIEW_MODE" );
            
            // A business unit filter wins over a POS code: posCd is cleared, so getData2 and
            // createModel work from the filter alone.
            Object cdbuFilter = inputParameter.get( "@BUSINESSUNIT_FILTER" );
            if ( cdbuFilter != null )
                  posCd = null;
            
            Connection c = null;
            try {
                  // This method owns the connection and closes it in finally; getData2 and
                  // getSupplierItems use it but never close it.
                  c = response.openConnection();
                  tenantNo = response.getIntProperty( "tenant-no", 1 );
                  
                  HashSet<String> itemsFromSupplier = null;
                  // Supplier filtering runs only outside planet mode; in planet mode
                  // itemsFromSupplier stays null and no item is filtered out. The supplier query
                  // takes tenant, company and department from PosContext, not from tenantNo above.
                  if ( false == this.isPlanet ) {
                        PosContext posContext = PosContext.getInstance( response );
                        itemsFromSupplier = getSupplierItems( c, response.getCache(), supplierNo, posContext.getTenantNo(), posContext.getCompanyNo(),
                                    posContext.getDepartmentNo() );
                  }
                  
                  this.getData2( xo, c, tenantNo, posCd, this.userLoginNm, employeeMode, fromDate, toDate, this.isPlanet, cdbuFilter, salonEmployeeViewMode,
                              true, employeeNo, itemsFromSupplier );
                  
            } catch ( ClassNotFoundException e ) {
                  throw new IOException( e );
            } catch ( SQLException e ) {
                  throw new IOException( e );
            } catch ( NamingException e ) {
                  throw new IOException( e );
            } finally {
                  if ( c != null )
                        try {
                              c.close();
                        } catch ( SQLException e ) {
                              // A close failure is only printed, so it does not replace an
                              // exception already thrown from the try block.
                              e.printStackTrace();
                        }
            }
      }
      
      /**
       * Requires posCd or cdbuFilter; with neither it throws before any query runs. Errors after
       * the model is built are rethrown as TransactException code 14.
       */
      public void getData2( XMLPrintWriter xmlPrintWriter, Connection connection, Integer tenantNo, String posCd, String userLogin,
                  String employeeMode, Date fromDt, Date toDt, boolean isPlanet, Object cdbuFilter, String salonEmployeeViewMode, boolean stockable,
                  Integer employeeNo, HashSet<String> itemsFromSupplier ) throws TransactException {
            
            if ( posCd == null && cdbuFilter == null )
                  throw new TransactException( 14, "Missing posCd or cdbuFilter" );
            
            // The filter is built for table alias "h"; cdbuFilter may be null here when posCd is
            // set.
            FilterSqlObject filterSqlObject = FilterSqlObject.getFilterSql( "h", cdbuFilter );
            
            ItemRevenueReport report = new ItemRevenueReport();
            // The model is built outside the try block, so a TransactException from createModel
            // propagates as is instead of being rewrapped with code 14.
            ReportModel m = report.createModel( connection, posCd, fromDt, toDt, userLoginNm, tenantNo, null, employeeMode, filterSqlObject,
                        employeeNo, stockable, salonEmployeeViewMode );
            
            PreparedStatement ps = null;
            ResultSet r = null;
            
            try {
                  // Reads every business unit of the tenant, not just the ones in the report, to
                  // translate POS codes into company and department numbers.
                  String sql = getSqlBusinessunits();
                  ps = connection.prepareStatement( sql );
                  setPreparedStatementParamsBusinessunits( ps, tenantNo );
                  r = ps.executeQuery();
                  HashMap<String, BusinessunitData> posBusinessunitDataData = handleResultBusinessunit( r );
                  // Closed as soon as the map is built, before any XML is written; finally closes
                  // them again on every path.
                  SqlUtils.close( r );
                  SqlUtils.close( ps );
                  
                  List<RowData> resultList = createRowData2( m, posBusinessunitDataData, salonEmployeeViewMode, itemsFromSupplier );
                  
                  // reportData is always written, even when no rows remain after filtering.
                  xmlPrintWriter.println( "<reportData>" );
                  this.writeResultListToOutput( xmlPrintWriter, resultList );
                  xmlPrintWriter.println( "</reportData>" );
                  
                  if ( "employee".equals( salonEmployeeViewMode ) ) {
                        xmlPrintWriter.println( "<employeeList>" );
                        writerEmployeeList( xmlPrintWriter, m, posBusinessunitDataData );
                        xmlPrintWriter.println( "</employeeList>" );
                  }
            } catch ( Exception e ) {
                  // Any failure, including an IOException while writing, becomes code 14; XML
                  // already printed stays in the writer.
                  throw new TransactException( 14, e );
            } finally {
                  SqlUtils.close( r );
                  SqlUtils.close( ps );
            }
      }
      
      /**
       * Returns null when no supplier is given, meaning no filter, and an empty set when the
       * supplier has no items, which filters out every row. A query error is thrown as
       * TransactException code 14.
       */
      private HashSet<String> getSupplierItems( Connection connection, Cache cache, Integer supplierNo, Integer tenantNo, Integer companyNo,
                  Integer departmentNo ) throws TransactException {
            if ( supplierNo == null )
                  return null;
            
            HashSet<String> items = new HashSet<String>();
            
            PreparedStatement ps = null;
            ResultSet r = null;
            try {
                  // The supplier table name comes from the cache entry for ItemSupplier rather
                  // than being hard-coded.
                  CacheTable ctItemSupplier = cache.getCacheTable( ItemSupplier.class.getName() );
                  
                  // items for supplier
                  String sql = "select contact_no, item_cd  ";
                  sql += "FROM " + ctItemSupplier.getTableName() + " it  ";
                  String where = " WHERE it.tenant_no = ? AND it.company_no = ? AND it.department_no = ? AND contact_no = ? ";
                  
                  ps = connection.prepareStatement( sql + where );
                  int qp = 1;
                  ps.setInt( qp++, tenantNo );
                  ps.setInt( qp++, companyNo );
                  ps.setInt( qp++, departmentNo );
                  ps.setInt( qp++, supplierNo );
                  r = ps.executeQuery();
                  int rp = 1;
                  // Only the item code in the second column is kept; duplicate codes collapse into
                  // one set entry.
                  while ( r.next() ) {
                        rp = 1;
                        Integer contactNo = r.getInt( rp++ );
                        items.add( r.getString( rp++ ) );
                  }
                  
            } catch ( Exception ex ) {
                  throw new TransactException( 14, ex );
            } finally {
                  SqlUtils.close( r );
                  SqlUtils.close( ps );
            }
            return items;
      }
      
      /**
       * Writes one row per employee per POS, in ascending employee number within each POS; an
       * employee listed under two POS codes appears twice. Only the company number is written, and
       * it is null for a POS without a business unit row.
       */
      private void writerEmployeeList( XMLPrintWriter xmlPrintWriter, ReportModel m, HashMap<String, BusinessunitData> posBusinessunitDataData )
                  throws IOException {
            for ( String poskey : m.getEmps().keySet() ) {
                  // Business unit data is looked up by POS code; a POS missing from businessunits
                  // gets empty business unit numbers.
                  BusinessunitData buData = posBusinessunitDataData.getOrDefault( poskey, new BusinessunitData() );
                  TreeMap<Integer, Employee> employeeList = m.getEmps().get( poskey );
                  for ( Integer emplKey : employeeList.keySet() ) {
                        Employee e = employeeList.get( emplKey );
                        xmlPrintWriter.println( "<row>" );
                        xmlPrintWriter.println( "<r_company_no>" + buData.companyNo + "</r_company_no>" );
                        xmlPrintWriter.println( "<r_employee_no>" + emplKey + "</r_employee_no>" );
                        xmlPrintWriter.println( "<r_employee_nm>" + XMLPrintWriter.quoteString( e.getName() ) + "</r_employee_nm>" );
                        xmlPrintWriter.println( "</row>" );
                  }
            }
      }
      
      /**
       * Merges figures into one RowData per key, so items of several POS codes sharing company and
       * department fold into one row. Example: in salon view, company 3, department 7 and item A1
       * give key "3;7;A1", and a second POS in that department adds its A1 figures to the same
       * row. Employee view also keys by employee, e.g. "3;7;12;A1". A POS without a business unit
       * gives "null;null;A1".
       */
      private List<RowData> createRowData2( ReportModel m, HashMap<String, BusinessunitData> posBusinessunitDataData, String reportView,
                  HashSet<String> itemsFromSupplier ) {
            
            // LinkedHashMap keeps first-seen order, which the stable sort below preserves among
            // rows with equal amounts.
            LinkedHashMap<String, RowData> resultList = new LinkedHashMap<String, RowData>();
            List<RowData> sortedResults = new ArrayList<RowData>();
            if ( "salon".equals( reportView ) ) {
                  
                  for ( String poskey : m.getBus().keySet() ) {
                        // Same lookup as in writerEmployeeList: a POS code without a business unit
                        // row gets empty business unit numbers.
                        BusinessunitData buData = posBusinessunitDataData.getOrDefault( poskey, new BusinessunitData() );
                        Saloon s = m.getBus().get( poskey );
                        System.err.println( ( "itemsSize" ) + s.getItems() );
                        for ( String itemCd : s.getItems().keySet() ) {
                              // A null set means no supplier filter; an empty set skips every
                              // item.
                              if ( itemsFromSupplier != null ) {
                                    if ( itemsFromSupplier.contains( itemCd ) == false )
                                          continue;
                              }
                              Item item = s.getItems().get( itemCd );
                              
                              String key = buData.companyNo + ";" + buData.departmentNo + ";" + itemCd;
                              
                              RowData rowData = resultList.get( key );
                              if ( rowData == null ) {
                                    rowData = new RowData();
                                    rowData.itemCd = itemCd;
                                    rowData.companyNo = buData.companyNo;
                                    rowData.departmentNo = buData.departmentNo;
                                    resultList.put( key, rowData );
                              }
                              
                              rowData.addData( item );
                        }
                  }
            } else {
                  for ( String poskey : m.getEmps().keySet() ) {
                        BusinessunitData buData = posBusinessunitDataData.getOrDefault( poskey, new BusinessunitData() );
                        TreeMap<Integer, Employee> employeeList = m.getEmps().get( poskey );
                        for ( Integer emplKey : employeeList.keySet() ) {
                              Employee e = employeeList.get( emplKey );
                              // Employees whose item map is null contribute no rows.
                              if ( e.getItems() != null ) {
                                    for ( String itemCd : e.getItems().keySet() ) {
                                          if ( itemsFromSupplier != null ) {
                                                if ( itemsFromSupplier.contains( itemCd ) == false )
                                                      continue;
                                          }
                                          Item item = e.getItems().get( itemCd );
                                          
                                          String key = buData.companyNo + ";" + buData.departmentNo + ";" + emplKey + ";" + itemCd;
                                          
                                          RowData rowData = resultList.get( key );
                                          if ( rowData == null ) {
                                                rowData = new RowData();
                                                rowData.itemCd = itemCd;
                                                rowData.employeeNo = emplKey;
                                                rowData.companyNo = buData.companyNo;
                                                rowData.departmentNo = buData.departmentNo;
                                                resultList.put( key, rowData );
                                          }
                                          
                                          rowData.addData( item );
                                    }
                              }
                        }
                  }
            }
            for ( String key : resultList.keySet() ) {
                  sortedResults.add( resultList.get( key ) );
            }
            // Highest amount first; Collections.sort is stable, so amounts 5.0, 20.0, 5.0 come out
            // as 20.0 and then the two 5.0 rows in first-seen order. The list never holds null,
            // since every value was created before being put into the map.
            Collections.sort( sortedResults, new Comparator<RowData>() {
                  
                  @Override
                  public int compare( RowData o1, RowData o2 ) {
                        if ( o1 == null && o2 == null )
                              return 0;
                        if ( o1 == null )
                              return -1;
                        if ( o2 == null )
                              return 1;
                        
                        // Reverse order
                        if ( o1.amount > o2.amount )
                              return -1;
                        if ( o1.amount < o2.amount )
                              return 1;
                        return 0;
                  }
            } );
            
            return sortedResults;
      }
      
      /**
       * The businessunits query has one parameter, the tenant; a null tenantNo throws
       * NullPointerException on unboxing.
       */
      private void setPreparedStatementParamsBusinessunits( PreparedStatement ps, Integer tenantNo ) throws SQLException {
            int qp = 1;
            ps.setInt( qp++, tenantNo );
      }
      
      /**
       * r_employee_no appears only in rows built in employee view, where employeeNo is set.
       */
      private void printDataRow( XMLPrintWriter xmlPrintWriter, RowData rowData ) throws IOException {
            
            xmlPrintWriter.println( "<row>" );
            
            xmlPrintWriter.println( "<r_company_no>" + rowData.companyNo + "</r_company_no>" );
            xmlPrintWriter.println( "<r_department_no>" + rowData.departmentNo + "</r_department_no>" );
            
            if ( rowData.employeeNo != null )
                  xmlPrintWriter.println( "<r_employee_no>" + rowData.employeeNo + "</r_employee_no>" );
            
            xmlPrintWriter.println( "<r_item_cd>" + XMLPrintWriter.quoteString( rowData.itemCd ) + "</r_item_cd>" );
            // maxDt is set by the first addData call, which every row receives right after it is
            // created.
            xmlPrintWriter.println( "<r_max_dt>" + sdf.format( rowData.maxDt ) + "</r_max_dt>" );
            xmlPrintWriter.println( "<r_total_products>" + rowData.total + "</r_total_products>" );
            // Doubles print in Java's default form, e.g. 12.5, and 1.0E7 once the amount reaches
            // ten million.
            xmlPrintWriter.println( "<r_total_products_amount>" + rowData.amount + "</r_total_products_amount>" );
            xmlPrintWriter.println( "</row>" );
            
      }
      
      private void writeResultListToOutput( XMLPrintWriter xmlPrintWriter, List<RowData> resultList ) throws IOException {
            for ( RowData row : resultList ) {
                  printDataRow( xmlPrintWriter, row );
            }
      }
      
      /**
       * Keyed by pos_cd_hint; when two business units share a hint, the later row replaces the
       * earlier. SQL NULL in a number column is read by getInt as 0.
       */
      private HashMap<String, BusinessunitData> handleResultBusinessunit( ResultSet r ) throws SQLException {
            HashMap<String, BusinessunitData> posBusinessunitData = new HashMap<String, BusinessunitData>();
            while ( r.next() ) {
                  String posCd = r.getString( "pos_cd" );
                  String key = posCd;
                  BusinessunitData resultRowData = new BusinessunitData();
                  posBusinessunitData.put( key, resultRowData );
                  resultRowData.posCd = posCd;
                  resultRowData.companyNo = r.getInt( "company_no" );
                  resultRowData.departmentNo = r.getInt( "department_no" );
                  resultRowData.businessunitNo = r.getInt( "businessunit_no" );
            }
            return posBusinessunitData;
      }
      
      /**
       * Accumulates one output row: quantities and amounts are summed over all merged items, and
       * maxDt keeps the latest date.
       */
      private class RowData {
            String itemCd;
            Integer companyNo;
            Integer departmentNo;
            Integer employeeNo;
            double total;
            double amount;
            Date maxDt;
            
            RowData() {
                  total = 0.0;
                  amount = 0.0;
            }
            
            /**
             * Example: items with amounts 10.0 and 2.5 give amount 12.5; with equal dates the date
             * already stored is kept.
             */
            public void addData( Item item ) {
                  if ( maxDt == null || maxDt.before( item.getMax_dt() ) ) {
                        maxDt = item.getMax_dt();
                  }
                  amount += item.getR_amount();
                  total += item.getR_total();
            }
            
      }
      
      /**
       * A default instance with every field null stands for any POS code missing from the
       * businessunits map.
       */
      private class BusinessunitData {
            Integer companyNo;
            Integer departmentNo;
            Integer businessunitNo;
            String posCd;
      }
      
      /**
       * pos_cd_hint is aliased to pos_cd because handleResultBusinessunit reads the column by that
       * name; the tab and line break are only whitespace.
       */
      private String getSqlBusinessunits() {
            String sql = "		SELECT  \r\n";
            sql += " company_no company_no ";
            sql += " ,department_no department_no ";
            sql += " ,businessunit_no businessunit_no ";
            sql += " ,pos_cd_hint pos_cd ";
            sql += " FROM businessunits ";
            sql += " WHERE tenant_no = ? ";
            return sql;
      }
      
}
