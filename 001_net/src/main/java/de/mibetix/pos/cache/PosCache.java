/*
 * Builds an in-memory table model from the "pos" catalog in the pos.xml resource and offers static
 * routines that print SQL for it. The constructor parses the catalog and registers one CacheTable
 * per catalog table, with a bean class name derived from the table name, its columns and its
 * constants; a second pass over the same tables then wires foreign keys between the registered
 * tables. Each static routine builds a fresh PosCache and writes statements to standard output:
 * DDL for tables, indices and foreign keys, INSERT statements from fixed replace and where values,
 * or UPDATE statements. main chooses between the DDL and the UPDATE output.
 */
package de.mibetix.pos.cache;

import de.mibetix.catalog.Catalog;
import de.mibetix.catalog.ForeignKey;
import de.mibetix.catalog.ForeignKeyColumn;
import de.mibetix.catalog.PrimaryKeyColumn;
import de.mibetix.catalog.SqlType;
import de.mibetix.catalog.Table;
import de.mibetix.catalog.TableColumn;
import de.mibetix.catalog.XmlCatalog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheForeignKey;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.CacheTableIndex;
import net.taldatec.transaction.TransactException;

public class PosCache extends Cache {

    private static final long serialVersionUID = 1L;

    /**
     * The catalog named "pos" from pos.xml; set once by the constructor and returned by
     * getCatalog.
     */
    private Catalog           catalog;

    public PosCache() throws TransactException {

        InputStream in = null;
        // getResourceAsStream resolves "pos.xml" relative to this class's package, so the file
        // must sit beside PosCache on the class path.
        XmlCatalog parser = new XmlCatalog();
        in = this.getClass().getResourceAsStream("pos.xml");

        LinkedHashMap<String, Catalog> catalogs;
        try {
            catalogs = parser.parse(in);
        }
        catch ( IOException e ) {
            throw new TransactException(e);
        }
        // Only the catalog keyed "pos" is used; any other catalog in the file is ignored.
        catalog = catalogs.get("pos");

        String packageName = "de.mibetix.pos.beans";
        // Maps each catalog table key to its CacheTable so the foreign-key pass below can look up
        // referenced tables by name.
        Hashtable<String, CacheTable> map = new Hashtable<String, CacheTable>();
        for ( String tName : catalog.getTables().keySet() ) {
            Table t = catalog.getTables().get(tName);

            // derive the bean class name: singular table name in camel case
            String fileName = t.getName().toLowerCase();
            String cname = "";
            // The order of these tests matters: "ies" and "xes" must be tried before the plain "s"
            // rule, or "categories" would become "categorie" instead of "category", and "boxes"
            // "boxe" instead of "box".
            if ( fileName.endsWith("ies") ) {
                fileName = fileName.substring(0, fileName.length() - 3);
                fileName += "y";
            }
            else if ( fileName.endsWith("xes") ) {
                fileName = fileName.substring(0, fileName.length() - 3);
                fileName += "x";
            }
            else if ( fileName.endsWith("s") ) {
                fileName = fileName.substring(0, fileName.length() - 1);
            }
            // Starting true upper-cases the first letter; each underscore is then dropped and the
            // letter after it upper-cased, so "voucher_definitions" becomes "voucher_definition"
            // above and then "VoucherDefinition", a class in de.mibetix.pos.beans.
            boolean nextUpperCase = true;
            for ( int i = 0; i < fileName.length(); ++i ) {
                char ch = fileName.charAt(i);
                if ( ch == '_' ) {
                    nextUpperCase = true;
                }
                else if ( nextUpperCase ) {
                    cname += Character.toUpperCase(ch);
                    nextUpperCase = false;
                }
                else {
                    cname += ch;
                }
            }

            CacheTable ct = addCacheTable(packageName + "." + cname, t.getName(), false);
            ct.setReplication(t.getReplication());
            map.put(tName, ct);

            for ( String cName : t.getTableColumns().keySet() ) {
                TableColumn tc = t.getTableColumn(cName);

                SqlType sqlType = tc.getSqlType();
                // column option flags: 1 = nullable, 2 = primary key, 8 = tenant column
                int option = 0;

                // Flags combine with OR, so a non-nullable primary-key column named tenant_no gets
                // 2 | 8 = 10, and a nullable ordinary column gets 1.
                if ( tc.isNullable() ) {
                    option |= 1;
                }

                if ( tc instanceof PrimaryKeyColumn ) {
                    option |= 2;
                }

                // This match is exact and case-sensitive, unlike the lower-cased table name used
                // for the class name.
                if ( tc.getName().equals("tenant_no") ) {
                    option |= 8;
                }

                ct.addCacheTableColumn(cName, sqlType.getType(), sqlType.getLength(), sqlType.getPrecision(), option);
            }

            for ( String cName : t.getConstants().keySet() ) {
                String cValue = t.getConstants().get(cName);
                // A constant whose value text starts with a double quote is registered as a String
                // constant and any other as an int; the value text is passed on unchanged, quotes
                // included.
                if ( cValue.startsWith("\"") ) {
                    ct.addConstant("String", cName, cValue);
                }
                else {
                    ct.addConstant("int", cName, cValue);
                }
            }
        }
        // A second pass is needed because a foreign key may point to a table that comes later in
        // the iteration order; only after the first pass does map hold every table.
        // fk.getRefName() must match a key of the catalog's table map, or null is passed as the
        // referenced table.
        for ( String tName : catalog.getTables().keySet() ) {
            Table t = catalog.getTables().get(tName);
            CacheTable ct = map.get(tName);
            for ( String fkName : t.getForeignKeys().keySet() ) {
                ForeignKey fk = t.getForeignKeys().get(fkName);
                CacheForeignKey cfk = ct.addCacheForeignKey(fkName, map.get(fk.getRefName()));
                cfk.setReplication(fk.getReplication());
                for ( String fkcName : fk.getForeignKeyColumns().keySet() ) {
                    ForeignKeyColumn fkc = fk.getForeignKeyColumns().get(fkcName);
                    cfk.addForeignKeyColumn(fkc.getName(), fkc.getReferencedName());
                }
            }
        }
    }

    /**
     * Prints, each wrapped in double quotes, the CREATE statement of every table, then of every
     * index, then of every foreign key, so each table is printed before any statement that refers
     * to it. A table, index or key whose SQL call throws is skipped without output and the run
     * goes on.
     */
    public static void create() throws TransactException {
        PosCache cache = new PosCache();
        Iterator<String> ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
        }
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
            try {
                String s = table.getInsertSQL();
            }
            catch ( Exception e ) {
            }
        }
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
            try {
                String s = "\"" + table.getCreateSQL(false) + "\"";
                System.out.println(s);
            }
            catch ( Exception e ) {
            }
        }
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());

            Iterator<String> jj = table.getIndices().keySet().iterator();
            while ( jj.hasNext() ) {
                try {
                    CacheTableIndex ci = table.getIndices().get(jj.next());
                    String s = "\"" + ci.getCreateSQL() + "\"";
                    System.out.println(s);
                }
                catch ( Exception e ) {
                }
            }
        }
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());

            Iterator<String> jj = table.getForeignKeys().keySet().iterator();
            while ( jj.hasNext() ) {
                try {
                    CacheForeignKey cf = table.getForeignKeys().get(jj.next());
                    String s = "\"" + cf.getCreateSQL() + "\"";
                    System.out.println(s);
                }
                catch ( Exception e ) {
                }
            }
        }
    }

    public Catalog getCatalog() {
        return catalog;
    }

    /**
     * For every table that passes columnsInPrimKey with these where values and excluded columns,
     * prints the statement createInsertForTableDataCopy builds from replaceData and whereData;
     * here company_no is 3 in the where set and 11 in the replace set, under tenant_no 2010. A
     * table whose statement throws is skipped.
     */
    public static void insertCopyCompany() throws TransactException {
        PosCache cache = new PosCache();
        Iterator<String> ii;
        Hashtable<String, Object> replaceData = new Hashtable<String, Object>();
        replaceData.put("company_no", new Integer(11));
        Hashtable<String, Object> whereData = new Hashtable<String, Object>();
        whereData.put("tenant_no", new Integer(2010));
        whereData.put("company_no", new Integer(3));
        Hashtable<String, Object> notPrimKey = new Hashtable<String, Object>();
        notPrimKey.put("department_no", new Integer(2010));
        notPrimKey.put("businessunit_no", new Integer(3));
        notPrimKey.put("pos_cd", "");
        
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
            if ( table.columnsInPrimKey(whereData, notPrimKey) ) {
                try {
                    String s = table.createInsertForTableDataCopy(replaceData, whereData);
                    System.out.println(s);
                }
                catch ( Exception e ) {
                }
            }
        }
    }
    
    /**
     * Same pattern as insertCopyCompany one level deeper: department_no leaves notPrimKey and
     * joins both whereData and replaceData with value 1.
     */
    public static void insertCopyDepartment() throws TransactException {
        PosCache cache = new PosCache();
        Iterator<String> ii;
        Hashtable<String, Object> replaceData = new Hashtable<String, Object>();
        replaceData.put("company_no", new Integer(11));
        replaceData.put("department_no", new Integer(1));
        Hashtable<String, Object> whereData = new Hashtable<String, Object>();
        whereData.put("tenant_no", new Integer(2010));
        whereData.put("company_no", new Integer(3));
        whereData.put("department_no", new Integer(1));
        Hashtable<String, Object> notPrimKey = new Hashtable<String, Object>();
        notPrimKey.put("businessunit_no", new Integer(3));
        notPrimKey.put("pos_cd", "");
        
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
            if ( table.columnsInPrimKey(whereData, notPrimKey) ) {
                try {
                    String s = table.createInsertForTableDataCopy(replaceData, whereData);
                    System.out.println(s);
                }
                catch ( Exception e ) {
                }
            }
        }
    }
    
    /**
     * Deepest level: businessunit_no 67 joins whereData and replaceData, leaving only pos_cd in
     * notPrimKey; company_no (3 in where, 11 in replace) is the only column whose two values
     * differ.
     */
    public static void insertCopyBusinessunit() throws TransactException {
        PosCache cache = new PosCache();
        Iterator<String> ii;
        Hashtable<String, Object> replaceData = new Hashtable<String, Object>();
        replaceData.put("company_no", new Integer(11));
        replaceData.put("department_no", new Integer(1));
        replaceData.put("businessunit_no", new Integer(67));
        Hashtable<String, Object> whereData = new Hashtable<String, Object>();
        whereData.put("tenant_no", new Integer(2010));
        whereData.put("company_no", new Integer(3));
        whereData.put("department_no", new Integer(1));
        whereData.put("businessunit_no", new Integer(67));
        Hashtable<String, Object> notPrimKey = new Hashtable<String, Object>();
        notPrimKey.put("pos_cd", "");
        
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
            if ( table.columnsInPrimKey(whereData, notPrimKey) ) {
                try {
                    String s = table.createInsertForTableDataCopy(replaceData, whereData);
                    System.out.println(s);
                }
                catch ( Exception e ) {
                }
            }
        }
    }
    
    /**
     * Unlike the insert routines, tables are chosen by containsColumns alone with no excluded
     * columns, and setData holds only company_no and department_no; each table having all four
     * where columns gets one printed UPDATE, and a table whose statement throws is skipped.
     */
    public static void updateBusinessunitData() throws TransactException {
        PosCache cache = new PosCache();
        Iterator<String> ii;
        Hashtable<String, Object> setData = new Hashtable<String, Object>();
        setData.put("company_no", new Integer(11));
        setData.put("department_no", new Integer(1));
        Hashtable<String, Object> whereData = new Hashtable<String, Object>();
        whereData.put("tenant_no", new Integer(2010));
        whereData.put("company_no", new Integer(3));
        whereData.put("department_no", new Integer(1));
        whereData.put("businessunit_no", new Integer(67));
        
        ii = cache.getCacheTables().keySet().iterator();
        while ( ii.hasNext() ) {
            CacheTable table = cache.getCacheTables().get(ii.next());
            if ( table.containsColumns(whereData) ) {
                try {
                    String s = table.createUpdateForTableDataCopy(setData, whereData);
                    System.out.println(s);
                }
                catch ( Exception e ) {
                }
            }
        }
    }
    
    /**
     * Prints the DDL of the catalog; with the argument "update" the UPDATE statements of
     * updateBusinessunitData instead.
     */
    public static void main(String[] args) {
        try {
            // The length check comes first, so a run with no arguments falls through to create
            // instead of indexing an empty array.
            if ( args.length > 0 && args[0].equals("update") ) {
                updateBusinessunitData();
            }
            else {
                create();
            }
        }
        catch ( TransactException e ) {
            // Failures are printed, and main then returns normally.
            e.printStackTrace();
        }
    }
}
