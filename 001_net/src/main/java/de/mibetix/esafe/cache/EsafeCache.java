/*
 * Loads the esafe.xml resource next to this class, takes the catalog named "esafe" and registers
 * its tables, columns, indices and foreign keys with the inherited Cache. The constructor makes
 * three passes over the tables: tables with their columns first, then indices, then foreign keys,
 * because a foreign key needs the CacheTable of the table it references to be registered already.
 * create() then prints CREATE statements in the same order (tables, indices, foreign keys), and
 * main chains construction with create().
 */
package de.mibetix.esafe.cache;

import de.mibetix.catalog.Catalog;
import de.mibetix.catalog.ForeignKey;
import de.mibetix.catalog.ForeignKeyColumn;
import de.mibetix.catalog.Index;
import de.mibetix.catalog.IndexColumn;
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

/**
 * Builds the cache schema from the "esafe" catalog in the bundled esafe.xml, mapping each table to
 * a bean class in de.mibetix.esafe.beans.
 */
public class EsafeCache extends Cache {

    private static final long serialVersionUID = 1L;

    /**
     * Parsed catalog kept after construction and returned by getCatalog; the cache tables are
     * built from it once, in the constructor.
     */
    private Catalog catalog;

    public EsafeCache() throws TransactException {
        String pn = "de.mibetix.esafe.beans";
        InputStream in = null;

        XmlCatalog parser = new XmlCatalog();
        in = this.getClass().getResourceAsStream("esafe.xml");
        LinkedHashMap<String, Catalog> catalogs;
        try {
            catalogs = parser.parse(in);
        }
        catch (IOException e) {
            // Wrapping keeps TransactException as the only checked exception the constructor
            // declares.
            throw new TransactException(e);
        }

        // The parsed map may hold several catalogs; only the entry keyed "esafe" is used.
        this.catalog = catalogs.get("esafe");

        // Maps each catalog table key to its registered CacheTable; the index pass and the foreign
        // key pass use it to find the table to extend and to resolve the referenced table.
        Hashtable<String, CacheTable> map = new Hashtable<String, CacheTable>();
        for (String tn : this.catalog.getTables().keySet()) {
            Table t = this.catalog.getTables().get(tn);
            // derive the bean class name from the singularized, camel-cased table name
            String b1 = t.getName().toLowerCase();
            String b2 = "";
            // "ies" is tested before the plain "s" case so that "categories" becomes "category"
            // rather than "categorie"; likewise "boxes" becomes "box" and "users" becomes "user".
            if (b1.endsWith("ies")) {
                b1 = b1.substring(0, b1.length() - 3);
                b1 += "y";
            }
            else if (b1.endsWith("xes")) {
                b1 = b1.substring(0, b1.length() - 3);
                b1 += "x";
            }
            else if (b1.endsWith("s")) {
                b1 = b1.substring(0, b1.length() - 1);
            }
            // Capitalizes the first letter and each letter after an underscore and drops the
            // underscores, e.g. "ORDER_ITEMS" lowercases to "order_items", singularizes to
            // "order_item" and yields "OrderItem", so the bean class is
            // de.mibetix.esafe.beans.OrderItem.
            boolean cap = true;
            for (int i = 0; i < b1.length(); i++) {
                char c = b1.charAt(i);
                if (c == '_') {
                    cap = true;
                }
                else {
                    if (cap) {
                        b2 += Character.toUpperCase(c);
                        cap = false;
                    }
                    else {
                        b2 += c;
                    }
                }
            }

            CacheTable ct = this.addCacheTable(pn + "." + b2, t.getName(), false);
            map.put(tn, ct);
            for (String cn : t.getTableColumns().keySet()) {
                TableColumn tc = t.getTableColumn(cn);
                SqlType sqt = tc.getSqlType();
                // Column flags are combined as bits: 1 nullable, 2 primary key, 8 tenant column; a
                // nullable primary key column named tenant_no gets 1|2|8 = 11.
                int options = 0;
                if (tc.isNullable()) {
                    options |= 1; // nullable
                }
                if (tc instanceof PrimaryKeyColumn) {
                    options |= 2; // primary key
                }
                // Case-sensitive exact match, so only a column named exactly "tenant_no" gets the
                // tenant flag.
                if (tc.getName().equals("tenant_no")) {
                    options |= 8; // tenant column
                }
                ct.addCacheTableColumn(cn, sqt.getType(), sqt.getLength(), sqt.getPrecision(), options);
            }
        }
        // second run for indices
        for (String tn : this.catalog.getTables().keySet()) {
            Table t = this.catalog.getTables().get(tn);
            // Every catalog key was put into the map in the first pass, so this lookup finds the
            // table registered for it.
            CacheTable ct = map.get(tn);
            for (String fn : t.getIndices().keySet()) {
                Index fk = t.getIndices().get(fn);
                CacheTableIndex f1 = ct.addCacheIndex(fk.getName(), fk.isUnique());
                for (String fcn : fk.getIndexColumns().keySet()) {
                    IndexColumn fc = fk.getIndexColumns().get(fcn);
                    f1.addTableIndexColumn(fc.getName(), fc.isDescending());
                }
            }
        }
        // third run for foreign keys
        for (String tn : this.catalog.getTables().keySet()) {
            Table t = this.catalog.getTables().get(tn);
            CacheTable ct = map.get(tn);
            for (String fn : t.getForeignKeys().keySet()) {
                ForeignKey fk = t.getForeignKeys().get(fn);
                // The referenced table is looked up by getRefName among the catalog keys filled in
                // the first pass.
                CacheForeignKey f1 = ct.addCacheForeignKey(fk.getName(), map.get(fk.getRefName()));
                for (String fcn : fk.getForeignKeyColumns().keySet()) {
                    ForeignKeyColumn fc = fk.getForeignKeyColumns().get(fcn);
                    f1.addForeignKeyColumn(fc.getName(), fc.getReferencedName());
                }
            }
        }
    }

    /**
     * Prints the SQL statements for tables, indices and foreign keys.
     */
    public void create() {
        Iterator<String> i = super.getCacheTables().keySet().iterator();
        while (i.hasNext()) {
            CacheTable table = super.getCacheTables().get(i.next());
        }
        // create tables
        Iterator<String> i1 = super.getCacheTables().keySet().iterator();
        while (i1.hasNext()) {
            CacheTable t = super.getCacheTables().get(i1.next());
            try {
                // Each statement ends with ";" so the output can be run as a script; an exception
                // for one table is swallowed and printing continues with the next.
                System.out.println(t.getCreateSQL(false) + ";");
            }
            catch (Exception e) {
            }
        }

        // create indices
        Iterator<String> i2 = super.getCacheTables().keySet().iterator();
        // Indices are printed only after every table statement, so each table exists before an
        // index on it is created.
        while (i2.hasNext()) {
            CacheTable t = super.getCacheTables().get(i2.next());
            Iterator<String> j = t.getIndices().keySet().iterator();
            while (j.hasNext()) {
                try {
                    CacheTableIndex ix = t.getIndices().get(j.next());
                    System.out.println(ix.getCreateSQL() + ";");
                }
                catch (Exception e) {
                }
            }
        }

        // create foreign Keys
        Iterator<String> i3 = super.getCacheTables().keySet().iterator();
        // Foreign keys come last because they reference other tables, which by then are all
        // created in the printed script.
        while (i3.hasNext()) {
            CacheTable t = super.getCacheTables().get(i3.next());
            Iterator<String> j = t.getForeignKeys().keySet().iterator();
            while (j.hasNext()) {
                try {
                    CacheForeignKey f = t.getForeignKeys().get(j.next());
                    System.out.println(f.getCreateSQL() + ";");
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds the cache from esafe.xml and prints the full schema script to standard output.
     */
    public static void main(String args[]) throws Exception {
        EsafeCache esafeCache = new EsafeCache();
        esafeCache.create();
    }

    /**
     * @return the catalog
     */
    public Catalog getCatalog() {
        return this.catalog;
    }

}
