/*
 * Builds the list of a contact's customer treatments, each with its groups and each group with its
 * fields, from SQL joins and, when a planet link is enabled, from other POS codes that share the
 * contact's master code. readData is the entry point: it reads local rows through readTreatments,
 * fetches remote ones through PosWebClient, then merges and sorts both lists. Both row readers
 * turn one flat row per field into the three-level tree by comparing each row's keys with the last
 * treatment and group built. The public readTreatmentsOnPlanet and readTreatmentOnPlanet run the
 * queries that resolve a master code across POS codes. The public readMasterCdForContact and
 * loadEmployees are helpers.
 */
package net.ixvavel.pos.transactions.customertreatments.read.impl;

import de.mibetix.pos.beans.Businessunit;
import de.mibetix.pos.beans.Employee;
import de.mibetix.pos.client.PosWebClient;
import de.mibetix.pos.db.beans.PosContext;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.taldatec.util.SqlUtils;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatment;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroup;
import net.ixvavel.pos.transactions.customertreatments.beans.JsCustomerTreatmentGroupField;
import net.ixvavel.pos.transactions.customertreatments.read.requestbeans.ReadCustomerTreatmentsRequest;
import net.ixvavel.pos.transactions.customertreatments.read.responsebeans.ReadCustomerTreatmentsResponse;

/**
 * Has no fields, so an instance holds no state between calls; the cache and connection a caller
 * passes are used only for the length of that call.
 */
public class ReadCustomerTreatments {

    /**
     * Which sources are read depends on the request. A null treatment POS code means a local read,
     * filtered by group, day and treatment id where those are set. With hasPlanet, a set treatment
     * id plus a POS code fetches one remote treatment, and a null treatment id fetches all remote
     * treatments for the day. For example, treatment id 5 with no POS code and hasPlanet true
     * gives only the local treatment 5, because neither planet branch runs and the merge gets
     * null.
     */
    public ReadCustomerTreatmentsResponse readData(Cache cache, Connection c, PosContext posContext, ReadCustomerTreatmentsRequest requestData, boolean hasPlanet) throws TransactException {

        ReadCustomerTreatmentsResponse requestResponse = new ReadCustomerTreatmentsResponse();

        Vector<JsCustomerTreatment> treatments = new Vector<JsCustomerTreatment>();

        // When a POS code is given, the treatment lives on another POS, so the local read is
        // skipped and the vector stays empty.
        if (requestData.getTreatmentPosCd() == null) {
            treatments = readTreatments(cache, c, posContext, requestData.getContactNo(), requestData.getTreatmentGroupId(), requestData.getTreatmentTs(),
                    requestData.getCustomerTreatmentId());
        }

        if (hasPlanet) {
            List<JsCustomerTreatment> planetTreatments = null;
            // Both values are needed to address a single treatment on a particular other POS.
            if (requestData.getCustomerTreatmentId() != null && requestData.getTreatmentPosCd() != null)
                planetTreatments = readPlanetTreatment(cache, c, posContext, requestData.getContactNo(), requestData.getTreatmentPosCd(), requestData.getCustomerTreatmentId());
            if (requestData.getCustomerTreatmentId() == null)
                planetTreatments = readPlanetTreatments(cache, c, posContext, requestData.getContactNo(), requestData.getTreatmentTs());

            // If both planet branches were skipped, or a planet read failed and returned null, the
            // merge hands back the local vector unchanged and unsorted.
            treatments = mergerAndSortTreatments(treatments, planetTreatments);
        }

        requestResponse.setJsCustomerTreatments(treatments);

        return requestResponse;
    }

    /**
     * Appends the planet treatments to the given vector in place, then sorts the whole vector. A
     * null planet list leaves the local order from the SQL ORDER BY as it is.
     */
    private Vector<JsCustomerTreatment> mergerAndSortTreatments(Vector<JsCustomerTreatment> treatments, List<JsCustomerTreatment> planetTreatments) {
        if (planetTreatments != null) {
            for (JsCustomerTreatment jsCustomerTreatement : planetTreatments) {
                treatments.add(jsCustomerTreatement);
            }
            // Sort order: null entries first, then newer timestamps before older, then treatments
            // without a POS code before those with one, then POS code ascending, then treatment id
            // ascending. For example, two treatments at 10:00 with POS codes "B" and "A" sort as
            // "A", "B", and both come after a treatment at 11:00.
            Collections.sort(treatments, new Comparator<JsCustomerTreatment>() {
                @Override
                public int compare(JsCustomerTreatment o1, JsCustomerTreatment o2) {
                    if (o1 == null && o2 == null) {
                        return 0;
                    }
                    if (o1 == null) {
                        return -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }

                    // The result is reversed against natural date order: an earlier o1 returns 1,
                    // so it moves behind o2, which gives descending time.
                    if (o1.getTreatmentTs().before(o2.getTreatmentTs())) {
                        return 1;
                    }
                    if (o1.getTreatmentTs().after(o2.getTreatmentTs())) {
                        return -1;
                    }

                    // When both POS codes are null, the entries compare equal without looking at
                    // the treatment id, so their relative order comes from the stable sort of
                    // Collections.sort.
                    if (o1.getPosCd() == null && o2.getPosCd() == null) {
                        return 0;
                    }
                    if (o1.getPosCd() == null) {
                        return -1;
                    }
                    if (o2.getPosCd() == null) {
                        return 1;
                    }

                    // The treatment id breaks ties only between treatments from the same POS code,
                    // because ids from different POS codes are not comparable to each other.
                    if (o1.getPosCd().compareTo(o2.getPosCd()) == 0) {
                        return o1.getTreatmentId().compareTo(o2.getTreatmentId());
                    }
                    return o1.getPosCd().compareTo(o2.getPosCd());
                }
            });
            return treatments;

        }

        return treatments;
    }

    /**
     * Any failure, including a missing master code, a web client error or a TransactException from
     * the master code lookup, is printed and turned into null. This way a planet outage still lets
     * readData return the local treatments.
     */
    private List<JsCustomerTreatment> readPlanetTreatments(Cache cache, Connection c, PosContext posContext, Integer contactNo, Date treatmentTs) {
        try {
            // The client is built from the planet base URL and port of the context for each call.
            // It is not kept between calls.
            PosWebClient posWebClient = new PosWebClient(posContext.getPlanetBaseUrl(), posContext.getPlanetBasePortNo());

            // The master code links this contact to the same person's contact numbers on other POS
            // codes. Without it, remote treatments cannot be matched.
            String masterCd = readMasterCdForContact(cache, c, posContext.getTenantNo(), contactNo);
            if (masterCd != null) {
                // The client is handed this POS code as the source, in the same position that
                // readTreatmentsOnPlanet uses to exclude its own POS code.
                List<JsCustomerTreatment> planetCustomerTreatments = posWebClient.getPlanetCustomerTreatmentsOfOtherPos(posContext.getTenantNo(), posContext.getPosCd(), masterCd,
                        treatmentTs);
                return planetCustomerTreatments;
            } else {
                System.err.println("ReadCustomerTreatments - readPlanetTreatments - no masterCd found for contactNo: " + contactNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Same error handling as readPlanetTreatments, but it addresses one treatment by the other POS
     * code and treatment id. The result is still a list, which readData merges the same way.
     */
    private List<JsCustomerTreatment> readPlanetTreatment(Cache cache, Connection c, PosContext posContext, Integer contactNo, String otherPosCd, Integer treatmentId) {
        try {
            PosWebClient posWebClient = new PosWebClient(posContext.getPlanetBaseUrl(), posContext.getPlanetBasePortNo());

            String masterCd = readMasterCdForContact(cache, c, posContext.getTenantNo(), contactNo);
            if (masterCd != null) {
                List<JsCustomerTreatment> planetCustomerTreatments = posWebClient.getPlanetCustomerTreatment(posContext.getTenantNo(), otherPosCd, treatmentId, masterCd);
                return planetCustomerTreatments;
            } else {
                System.err.println("ReadCustomerTreatments - readPlanetTreatments - no masterCd found for contactNo: " + contactNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads all Treatments for the Customer
     *
     * @param cache
     * @param connection
     * @param posContext
     * @param contactNo
     * @param requestedTreatmentGroupId
     * @param treatmentTs
     * @param customerTreatmentId
     * @return
     * @throws TransactException
     */
    private Vector<JsCustomerTreatment> readTreatments(Cache cache, Connection connection, PosContext posContext, Integer contactNo, Integer requestedTreatmentGroupId, Date treatmentTs,
                                                       Integer customerTreatmentId) throws TransactException {
        // The statement and result set are declared outside try so that finally can close them
        // whether the query succeeds or fails.
        PreparedStatement ps = null;
        ResultSet rs = null;
        Vector<JsCustomerTreatment> jsCustomerTreatments = new Vector<JsCustomerTreatment>();

		/*
         * loading employees
		 */
        try {
            // The business unit name comes from the caller's context, so every local treatment
            // gets the same name. If the lookup fails, the name is null.
            String buNm = getBusinessunitNm(cache, connection, posContext);
            // The employee map is loaded once per call for the whole company, so the row loop can
            // resolve names without a query per row.
            HashMap<Integer, String> employees = loadEmployees(cache, connection, posContext.getTenantNo(), posContext.getCompanyNo());

            String sql = "";
            sql += " SELECT ct.treatment_id, ctg.treatment_group_id,ctg.customer_treatment_group_id, ct.contact_no, ct.treatment_ts ";
            sql += ", ctg.employee_no,ctg.operating_employee_no, ctg.comment , tg.treatment_group_nm ";
            sql += ", ctgf.treatment_group_field_id,ctgf.treatment_group_field_value ,tgf.treatment_group_field_nm ";
            sql += " FROM customer_treatments ct ";
            sql += " JOIN customer_treatment_groups_v2 ctg ";
            sql += " ON  ct.tenant_no = ctg.tenant_no AND ct.pos_cd = ctg.pos_cd AND ct.treatment_id = ctg.treatment_id ";
            sql += " JOIN treatment_groups tg ";
            sql += " ON  tg.tenant_no = ctg.tenant_no AND tg.pos_cd = ctg.pos_cd AND tg.treatment_group_id = ctg.treatment_group_id ";
            sql += " JOIN customer_treatment_group_fields_v2 ctgf ";
            sql += " ON  ctgf.tenant_no = ctg.tenant_no AND ctgf.pos_cd = ctg.pos_cd AND ctgf.treatment_id = ctg.treatment_id AND ctgf.customer_treatment_group_id = ctg.customer_treatment_group_id AND ctgf.treatment_group_id = ctg.treatment_group_id ";
            sql += " JOIN treatment_group_fields tgf ";
            sql += " ON  tgf.tenant_no = ctgf.tenant_no AND tgf.pos_cd = ctgf.pos_cd AND tgf.treatment_group_id = ctgf.treatment_group_id AND tgf.treatment_group_field_id = ctgf.treatment_group_field_id ";

            // The subquery keeps every group of a treatment that has at least one group with the
            // requested id, not only the matching group. Its placeholder comes before the WHERE
            // placeholders in the SQL text.
            if (requestedTreatmentGroupId != null) {
                sql += " JOIN (SELECT DISTINCT tenant_no, pos_cd, treatment_id FROM customer_treatment_groups_v2 WHERE treatment_group_id = ?) ctg2 ";
                sql += " ON  ct.tenant_no = ctg2.tenant_no AND ct.pos_cd = ctg2.pos_cd AND ct.treatment_id = ctg2.treatment_id ";
            }

            // Treatments whose deleted flag is null or 0 count as not deleted.
            sql += " WHERE ct.tenant_no = ? AND ct.pos_cd = ? AND ct.contact_no = ? AND coalesce(ct.deleted,0) = 0 ";

            if (treatmentTs != null) {
                // Both sides are cast to DATE, so only the calendar day counts. A request time of
                // 14:30 matches every treatment from that day.
                sql += " AND cast(ct.treatment_ts as DATE) = cast (? AS DATE) ";
            }

            if (customerTreatmentId != null) {
                sql += " AND ct.treatment_id = ? ";
            }

            // The loop below builds one object per run of rows, so it relies on this order keeping
            // a treatment's rows together and, within it, each group's rows together.
            sql += " ORDER BY ct.treatment_ts desc, ctg.treatment_group_id asc,ctg.customer_treatment_group_id asc, ctgf.treatment_group_field_id asc ";

            ps = connection.prepareStatement(sql);
            // The bind order must follow the placeholder order in the SQL text: optional group id,
            // tenant, POS code, contact, optional day, optional treatment id. Binding in another
            // order shifts every later value.
            int qp = 1;
            if (requestedTreatmentGroupId != null) {
                ps.setInt(qp++, requestedTreatmentGroupId);
            }

            ps.setInt(qp++, posContext.getTenantNo());
            ps.setString(qp++, posContext.getPosCd());
            ps.setInt(qp++, contactNo);

            if (treatmentTs != null) {
                ps.setTimestamp(qp++, new Timestamp(treatmentTs.getTime()));
            }
            if (customerTreatmentId != null) {
                ps.setInt(qp++, customerTreatmentId);
            }

            rs = ps.executeQuery();

            // rp is the 1-based column cursor. It is reset for each row and advanced past columns
            // that an existing object already holds, so every branch must land on the field
            // columns at position 10.
            int rp = 1;

            JsCustomerTreatment jsCustomerTreatment = null;
            JsCustomerTreatmentGroup jsCustomerTreatmentGroup = null;
            JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField = null;

            while (rs.next()) {
                rp = 1;

                Integer treatmentId = new Integer(rs.getInt(rp++));
                Integer treatmentGroupId = new Integer(rs.getInt(rp++));
                Integer customerTreatmentGroupId = new Integer(rs.getInt(rp++));

                // A treatment counts as the same only when its id equals that of the last
                // treatment built. Ids are not compared with any earlier treatment.
                if (jsCustomerTreatment != null && jsCustomerTreatment.getTreatmentId().equals(treatmentId)) {
                    // same treatment: skip contact_no and treatment_ts
                    rp = rp + 2;
                } else {
                    // A new treatment starts here. The cursor moves from column 4 (contact_no) to
                    // 5 (treatment_ts), and after the read it is at 6.
                    jsCustomerTreatment = new JsCustomerTreatment();
                    rp++; // jump over contact_no
                    jsCustomerTreatment.setBusinessunitNm(buNm);
                    jsCustomerTreatment.setTreatmentId(treatmentId);
                    jsCustomerTreatment.setTreatmentTs(new Date(rs.getTimestamp(rp++).getTime()));
                    jsCustomerTreatments.add(jsCustomerTreatment);
                }

                // A group counts as the same when treatment id, group id and customer group id all
                // match the last group. In that case the cursor jumps from 6 past the four group
                // columns to 10.
                if (jsCustomerTreatmentGroup != null && jsCustomerTreatmentGroup.getTreatmentId().equals(treatmentId)
                        && jsCustomerTreatmentGroup.getTreatmentGroupId().equals(treatmentGroupId)
                        && jsCustomerTreatmentGroup.getCustomerTreatmentGroupId().equals(customerTreatmentGroupId)) {
                    // same group: skip the group columns
                    rp = rp + 4;
                } else {
                    jsCustomerTreatmentGroup = new JsCustomerTreatmentGroup();
                    jsCustomerTreatmentGroup.setTreatmentId(treatmentId);
                    jsCustomerTreatmentGroup.setTreatmentGroupId(treatmentGroupId);
                    jsCustomerTreatmentGroup.setTreatmentGroupId(treatmentGroupId);
                    jsCustomerTreatmentGroup.setCustomerTreatmentGroupId(customerTreatmentGroupId);

                    // The employee column can be SQL NULL. The number and name are set only when a
                    // value is present, and the name comes from the map loaded earlier. A number
                    // missing from the map yields a null name.
                    if (rs.getObject(rp) != null) {
                        jsCustomerTreatmentGroup.setEmployeeNo(new Integer(rs.getInt(rp)));
                        jsCustomerTreatmentGroup.setEmployeeNm(employees.get(jsCustomerTreatmentGroup.getEmployeeNo()));
                    }
                    rp++;

                    // The operating employee number and name are always assigned, and the name is
                    // resolved through the same employee map.
                    jsCustomerTreatmentGroup.setOperatingEmployeeNo(new Integer(rs.getInt(rp++)));
                    if (jsCustomerTreatmentGroup.getOperatingEmployeeNo() != null) {
                        jsCustomerTreatmentGroup.setOperatingEmployeeNm(employees.get(jsCustomerTreatmentGroup.getOperatingEmployeeNo()));
                    }
                    jsCustomerTreatmentGroup.setComment(rs.getString(rp++));
                    jsCustomerTreatmentGroup.setTreatmentGroupNm(rs.getString(rp++));
                    jsCustomerTreatment.addJsCustomerTreatmentGroup(jsCustomerTreatmentGroup);
                }

                // Every row yields exactly one field, added to the current group. When the group
                // was not rebuilt on this row, that is the group left over from an earlier row.
                jsCustomerTreatmentGroupField = new JsCustomerTreatmentGroupField();
                jsCustomerTreatmentGroupField.setTreatmentId(treatmentId);
                jsCustomerTreatmentGroupField.setTreatmentGroupId(treatmentGroupId);
                jsCustomerTreatmentGroupField.setCustomerTreatmentGroupId(customerTreatmentGroupId);
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldId(new Integer(rs.getInt(rp++)));
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldValue(rs.getString(rp++));
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldNm(rs.getString(rp++));
                jsCustomerTreatmentGroup.addJsCustomerTreatmentGroupField(jsCustomerTreatmentGroupField);
            }
        } catch (SQLException e) {
            // Only SQLException is converted, with code 14. Other exceptions from the helpers
            // propagate as they are.
            throw new TransactException(14, "SQL error", e);
        } finally {
            SqlUtils.close(ps);
            SqlUtils.close(rs);
        }
        return jsCustomerTreatments;
    }


    /**
     * Looks up the business unit through TRead using a key made of tenant, company, department and
     * unit number from the context. It returns null when no row is found or the read fails, and
     * prints the stack trace in the second case.
     */
    private String getBusinessunitNm(Cache cache, Connection connection, PosContext posContext) {
        Businessunit buKey = new Businessunit();
        buKey.setTenantNo(posContext.getTenantNo());
        buKey.setCompanyNo(posContext.getCompanyNo());
        buKey.setDepartmentNo(posContext.getDepartmentNo());
        buKey.setBusinessunitNo(posContext.getBusinessunitNo());

        TRead tr = new TRead();
        tr.setKey(buKey);
        tr.setRow(new Businessunit());

        try {
            // TRead fills and returns a bean of the row type set above, so the cast matches the
            // bean that was passed to setRow.
            Businessunit bu = (Businessunit) tr.executeSQL(connection, cache);
            if (bu == null) {
                return null;
            }

            return bu.getBusinessunitNm();

        } catch (TransactException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Returns the master code of the first matching, not deleted contact row, or null if there is
     * none. SQL and runtime argument errors are wrapped in TransactException.
     */
    public String readMasterCdForContact(Cache cache, Connection c, Integer tenantNo, Integer contactNo) throws TransactException {

        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            cache.getCacheTable(Employee.class.getName());

            String sql = "select master_cd  from contact_master ";
            String where = " WHERE tenant_no = ? AND contact_no = ? AND coalesce (deleted, 0) = 0 ";

            ps = c.prepareStatement(sql + where);
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setInt(qp++, contactNo);

            r = ps.executeQuery();

            // If several rows match, only the first one the database returns is used, and no order
            // is given.
            if (r.next()) {
                return r.getString(1);
            } else
                return null;
        } catch (SQLException ex) {
            throw new TransactException(ex);
        } catch (SecurityException e) {
            throw new TransactException(e);
        } catch (IllegalArgumentException e) {
            throw new TransactException(e);
        } finally {
            SqlUtils.close(ps);
            SqlUtils.close(r);
        }

    }


    /**
     * loads the employees into a map of employee number to display name
     *
     * @param cache
     * @param c
     * @param tenantNo
     * @param companyNo
     * @return
     * @throws TransactException
     */

    public HashMap<Integer, String> loadEmployees(Cache cache, Connection c, Integer tenantNo, Integer companyNo) throws TransactException {
        // Builds a map from employee number to display name for one tenant and company. The SQL
        // column list, table name and bean filling all come from the Employee cache table.
        HashMap<Integer, String> employees = new HashMap<Integer, String>();
        PreparedStatement ps = null;
        ResultSet r = null;

        try {
            CacheTable ct = cache.getCacheTable(Employee.class.getName());

            // The column list is read from the cache table, so getResult below can map the columns
            // back onto the bean in the same order starting at position 1.
            String sql = "select " + ct.getColumnList(null) + " from " + ct.getTableName();
            String where = " WHERE tenant_no = ? AND company_no = ? ";

            ps = c.prepareStatement(sql + where);
            int qp = 1;
            ps.setInt(qp++, tenantNo);
            ps.setInt(qp++, companyNo);

            r = ps.executeQuery();
            while (r.next()) {
                Employee emp = new Employee();
                ct.getResult(emp, r, 1);
                // The nickname wins when it is present and not empty. For example, nickname ""
                // with full name "Smith" maps to "Smith". A later row with the same employee
                // number overwrites an earlier one.
                if (emp.getEmployeeNickNm() != null && emp.getEmployeeNickNm().length() > 0) {
                    employees.put(emp.getEmployeeNo(), emp.getEmployeeNickNm());
                } else {
                    employees.put(emp.getEmployeeNo(), emp.getEmployeeNm());
                }

            }
            SqlUtils.close(ps);
            SqlUtils.close(r);
            return employees;
        } catch (SQLException ex) {
            throw new TransactException(ex);
        } catch (SecurityException e) {
            throw new TransactException(e);
        } catch (IllegalArgumentException e) {
            throw new TransactException(e);
        } catch (NoSuchMethodException e) {
            throw new TransactException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new TransactException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new TransactException(e);
        } finally {
            SqlUtils.close(ps);
            SqlUtils.close(r);

        }
    }

    /**
     * Reads all treatments of one master code on every POS of the tenant except sourcePosCd,
     * optionally limited to one calendar day. Each treatment is marked as coming from another POS
     * and carries its own POS code and business unit name, so rows from several POS codes can
     * share one list.
     */
    public List<JsCustomerTreatment> readTreatmentsOnPlanet(Connection connection, Integer tenantNo, String sourcePosCd, String masterCd, Date treatmentTs) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<JsCustomerTreatment> jsCustomerTreatments = new ArrayList<JsCustomerTreatment>();

        try {
            System.err.println("masterCd: " + masterCd);
            System.err.println("sourcePosCd: " + sourcePosCd);
            System.err.println("tenantNo: " + tenantNo.intValue());
            String sql = "";
            sql += " SELECT ct.pos_cd, bu.businessunit_nm ,ct.treatment_id, ctg.treatment_group_id,ctg.customer_treatment_group_id, ct.contact_no, ct.treatment_ts ";
            sql += ", ctg.employee_no,ctg.employee_nm,ctg.operating_employee_no,ctg.operating_employee_nm, ctg.comment , tg.treatment_group_nm ";
            sql += ", ctgf.treatment_group_field_id,ctgf.treatment_group_field_value ,tgf.treatment_group_field_nm ";
            sql += " FROM customer_treatments ct ";
            // Linking through the contact master table turns each POS's own contact number into
            // the shared master code that the WHERE clause filters on.
            sql += " JOIN planet_contact_master pcm ";
            sql += " on\t  ct.tenant_no = pcm.tenant_no  ";
            sql += " \tAND ct.pos_cd = pcm.pos_cd ";
            sql += " \tAND ct.contact_no = pcm.contact_no ";
            // The business unit is matched on its POS code hint, so each treatment gets the name
            // of the unit of its own POS code.
            sql += " join businessunits bu ";
            sql += " on\t ct.tenant_no = bu.tenant_no  ";
            sql += " \tAND ct.pos_cd = bu.pos_cd_hint ";
            sql += " JOIN customer_treatment_groups_v2 ctg ";
            sql += " ON  ct.tenant_no = ctg.tenant_no AND ct.pos_cd = ctg.pos_cd AND ct.treatment_id = ctg.treatment_id ";
            sql += " JOIN treatment_groups tg ";
            sql += " ON  tg.tenant_no = ctg.tenant_no AND tg.pos_cd = ctg.pos_cd AND tg.treatment_group_id = ctg.treatment_group_id ";
            sql += " JOIN customer_treatment_group_fields_v2 ctgf ";
            sql += " ON  ctgf.tenant_no = ctg.tenant_no AND ctgf.pos_cd = ctg.pos_cd AND ctgf.treatment_id = ctg.treatment_id AND ctgf.customer_treatment_group_id = ctg.customer_treatment_group_id AND ctgf.treatment_group_id = ctg.treatment_group_id ";
            sql += " JOIN treatment_group_fields tgf ";
            sql += " ON  tgf.tenant_no = ctgf.tenant_no AND tgf.pos_cd = ctgf.pos_cd AND tgf.treatment_group_id = ctgf.treatment_group_id AND tgf.treatment_group_field_id = ctgf.treatment_group_field_id ";

            // The placeholder order is tenant, excluded POS code, master code, then the optional
            // day. The bind calls below follow this order.
            sql += " WHERE ct.tenant_no = ? AND ct.pos_cd <> ? AND coalesce(ct.deleted,0) = 0 AND pcm.master_cd = ? ";

            if (treatmentTs != null) {
                sql += " AND cast(ct.treatment_ts as DATE) = cast (? AS DATE) ";
            }

            // POS code is a secondary sort key, so treatments from different POS codes at the same
            // timestamp do not interleave their rows.
            sql += " ORDER BY ct.treatment_ts desc,ct.pos_cd desc, ctg.treatment_group_id asc,ctg.customer_treatment_group_id asc, ctgf.treatment_group_field_id asc ";

            ps = connection.prepareStatement(sql);
            int qp = 1;

            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, sourcePosCd);
            ps.setString(qp++, masterCd);

            if (treatmentTs != null) {
                ps.setTimestamp(qp++, new Timestamp(treatmentTs.getTime()));
            }

            rs = ps.executeQuery();

            int rp = 1;

            JsCustomerTreatment jsCustomerTreatment = null;
            JsCustomerTreatmentGroup jsCustomerTreatmentGroup = null;
            JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField = null;

            // Column layout: 1 POS code, 2 unit name, 3 to 5 ids, 6 contact, 7 timestamp, 8 to 13
            // group data, 14 to 16 field data. Every branch must leave the cursor at 14 before the
            // field is read.
            while (rs.next()) {
                rp = 1;

                String posCd = rs.getString(rp++);
                String buNm = rs.getString(rp++);
                Integer treatmentId = new Integer(rs.getInt(rp++));
                Integer treatmentGroupId = new Integer(rs.getInt(rp++));
                Integer customerTreatmentGroupId = new Integer(rs.getInt(rp++));

                // The POS code is part of the identity here. Treatment 7 on POS "A" followed by
                // treatment 7 on POS "B" starts a new object.
                if (jsCustomerTreatment != null && jsCustomerTreatment.getTreatmentId().equals(treatmentId) && jsCustomerTreatment.getPosCd().equals(posCd)) {
                    // same treatment: skip contact_no and treatment_ts
                    rp = rp + 2;
                } else {
                    jsCustomerTreatment = new JsCustomerTreatment();
                    rp++; // jump over contact_no
                    jsCustomerTreatment.setBusinessunitNm(buNm);
                    jsCustomerTreatment.setPosCd(posCd);
                    jsCustomerTreatment.setOtherPos(true);
                    jsCustomerTreatment.setTreatmentId(treatmentId);
                    jsCustomerTreatment.setTreatmentTs(new Date(rs.getTimestamp(rp++).getTime()));
                    jsCustomerTreatments.add(jsCustomerTreatment);
                }

                // The same group skips six columns, from 8 past employee number and name,
                // operating employee number and name, comment and group name, to 14.
                if (jsCustomerTreatmentGroup != null && jsCustomerTreatmentGroup.getPosCd().equals(posCd) && jsCustomerTreatmentGroup.getTreatmentId().equals(treatmentId)
                        && jsCustomerTreatmentGroup.getTreatmentGroupId().equals(treatmentGroupId)
                        && jsCustomerTreatmentGroup.getCustomerTreatmentGroupId().equals(customerTreatmentGroupId)) {
                    // same group: skip the group columns
                    rp = rp + 6;
                } else {
                    jsCustomerTreatmentGroup = new JsCustomerTreatmentGroup();
                    jsCustomerTreatmentGroup.setPosCd(posCd);
                    jsCustomerTreatmentGroup.setTreatmentId(treatmentId);
                    jsCustomerTreatmentGroup.setTreatmentGroupId(treatmentGroupId);
                    jsCustomerTreatmentGroup.setTreatmentGroupId(treatmentGroupId);
                    jsCustomerTreatmentGroup.setCustomerTreatmentGroupId(customerTreatmentGroupId);

                    // The employee name is read from the row itself, one column after the number,
                    // because there is no employee map from the other POS. The two increments then
                    // pass over both columns whether or not a value was set.
                    if (rs.getObject(rp) != null) {
                        jsCustomerTreatmentGroup.setEmployeeNo(new Integer(rs.getInt(rp)));
                        jsCustomerTreatmentGroup.setEmployeeNm(rs.getString(rp + 1));
                    }
                    rp++;
                    rp++;

                    // The operating employee name is read from the row, as the employee name is,
                    // and it is set without any null check.
                    jsCustomerTreatmentGroup.setOperatingEmployeeNo(new Integer(rs.getInt(rp++)));
                    jsCustomerTreatmentGroup.setOperatingEmployeeNm(rs.getString(rp++));

                    jsCustomerTreatmentGroup.setComment(rs.getString(rp++));
                    jsCustomerTreatmentGroup.setTreatmentGroupNm(rs.getString(rp++));
                    jsCustomerTreatment.addJsCustomerTreatmentGroup(jsCustomerTreatmentGroup);
                }

                // The field objects carry no POS code. Only the treatment and the group that hold
                // them know which POS code they belong to.
                jsCustomerTreatmentGroupField = new JsCustomerTreatmentGroupField();
                jsCustomerTreatmentGroupField.setTreatmentId(treatmentId);
                jsCustomerTreatmentGroupField.setTreatmentGroupId(treatmentGroupId);
                jsCustomerTreatmentGroupField.setCustomerTreatmentGroupId(customerTreatmentGroupId);
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldId(new Integer(rs.getInt(rp++)));
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldValue(rs.getString(rp++));
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldNm(rs.getString(rp++));
                jsCustomerTreatmentGroup.addJsCustomerTreatmentGroupField(jsCustomerTreatmentGroupField);
            }
        } catch (SQLException e) {
            throw new TransactException(14, "SQL error", e);
        } finally {
            SqlUtils.close(ps);
            SqlUtils.close(rs);
        }
        return jsCustomerTreatments;
    }


    /**
     * Reads one treatment, identified by POS code and treatment id, for a contact with the given
     * master code. It uses the same joins and row-to-tree loop as readTreatmentsOnPlanet, so its
     * result holds at most one treatment.
     */
    public List<JsCustomerTreatment> readTreatmentOnPlanet(Connection connection, Integer tenantNo, String posCd, String masterCd, Integer treatmentId) throws TransactException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<JsCustomerTreatment> jsCustomerTreatments = new ArrayList<JsCustomerTreatment>();

        try {
            System.err.println("masterCd: " + masterCd);
            System.err.println("posCd: " + posCd);
            System.err.println("treatmentId: " + treatmentId);
            System.err.println("tenantNo: " + tenantNo.intValue());
            String sql = "";
            sql += " SELECT ct.pos_cd, bu.businessunit_nm ,ct.treatment_id, ctg.treatment_group_id,ctg.customer_treatment_group_id, ct.contact_no, ct.treatment_ts ";
            sql += ", ctg.employee_no,ctg.employee_nm,ctg.operating_employee_no,ctg.operating_employee_nm, ctg.comment , tg.treatment_group_nm ";
            sql += ", ctgf.treatment_group_field_id,ctgf.treatment_group_field_value ,tgf.treatment_group_field_nm ";
            sql += " FROM customer_treatments ct ";
            sql += " JOIN planet_contact_master pcm ";
            sql += " on\t  ct.tenant_no = pcm.tenant_no  ";
            sql += " \tAND ct.pos_cd = pcm.pos_cd ";
            sql += " \tAND ct.contact_no = pcm.contact_no ";
            sql += " join businessunits bu ";
            sql += " on\t ct.tenant_no = bu.tenant_no  ";
            sql += " \tAND ct.pos_cd = bu.pos_cd_hint ";
            sql += " JOIN customer_treatment_groups_v2 ctg ";
            sql += " ON  ct.tenant_no = ctg.tenant_no AND ct.pos_cd = ctg.pos_cd AND ct.treatment_id = ctg.treatment_id ";
            sql += " JOIN treatment_groups tg ";
            sql += " ON  tg.tenant_no = ctg.tenant_no AND tg.pos_cd = ctg.pos_cd AND tg.treatment_group_id = ctg.treatment_group_id ";
            sql += " JOIN customer_treatment_group_fields_v2 ctgf ";
            sql += " ON  ctgf.tenant_no = ctg.tenant_no AND ctgf.pos_cd = ctg.pos_cd AND ctgf.treatment_id = ctg.treatment_id AND ctgf.customer_treatment_group_id = ctg.customer_treatment_group_id AND ctgf.treatment_group_id = ctg.treatment_group_id ";
            sql += " JOIN treatment_group_fields tgf ";
            sql += " ON  tgf.tenant_no = ctgf.tenant_no AND tgf.pos_cd = ctgf.pos_cd AND tgf.treatment_group_id = ctgf.treatment_group_id AND tgf.treatment_group_field_id = ctgf.treatment_group_field_id ";

            // The POS code here selects the POS code being asked for rather than excluding one,
            // and the treatment id picks the single treatment.
            sql += " WHERE ct.tenant_no = ? AND ct.pos_cd = ? AND ct.treatment_id = ?  AND pcm.master_cd = ? ";

            sql += " ORDER BY ct.treatment_ts desc,ct.pos_cd desc, ctg.treatment_group_id asc,ctg.customer_treatment_group_id asc, ctgf.treatment_group_field_id asc ";

            ps = connection.prepareStatement(sql);
            int qp = 1;

            ps.setInt(qp++, tenantNo);
            ps.setString(qp++, posCd);
            // The treatment id is bound third to match the order of the placeholders, before the
            // master code.
            ps.setInt(qp++, treatmentId);
            ps.setString(qp++, masterCd);

            rs = ps.executeQuery();

            int rp = 1;

            JsCustomerTreatment jsCustomerTreatment = null;
            JsCustomerTreatmentGroup jsCustomerTreatmentGroup = null;
            JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField = null;

            // The column layout and cursor steps are the same as in readTreatmentsOnPlanet: field
            // columns start at 14 after either branch.
            while (rs.next()) {
                rp = 1;

                String rPosCd = rs.getString(rp++);
                String buNm = rs.getString(rp++);
                Integer rTreatmentId = new Integer(rs.getInt(rp++));
                Integer treatmentGroupId = new Integer(rs.getInt(rp++));
                Integer customerTreatmentGroupId = new Integer(rs.getInt(rp++));

                // Row values get the prefix r so they are not confused with the posCd and
                // treatmentId parameters of the same name.
                if (jsCustomerTreatment != null && jsCustomerTreatment.getTreatmentId().equals(rTreatmentId) && jsCustomerTreatment.getPosCd().equals(rPosCd)) {
                    // same treatment: skip contact_no and treatment_ts
                    rp = rp + 2;
                } else {
                    jsCustomerTreatment = new JsCustomerTreatment();
                    rp++; // jump over contact_no
                    jsCustomerTreatment.setBusinessunitNm(buNm);
                    jsCustomerTreatment.setPosCd(rPosCd);
                    jsCustomerTreatment.setOtherPos(true);
                    jsCustomerTreatment.setTreatmentId(rTreatmentId);
                    jsCustomerTreatment.setTreatmentTs(new Date(rs.getTimestamp(rp++).getTime()));
                    jsCustomerTreatments.add(jsCustomerTreatment);
                }

                // Even though only one treatment is requested, a treatment with several groups
                // still produces several group runs, which are split by this comparison.
                if (jsCustomerTreatmentGroup != null && jsCustomerTreatmentGroup.getPosCd().equals(rPosCd) && jsCustomerTreatmentGroup.getTreatmentId().equals(rTreatmentId)
                        && jsCustomerTreatmentGroup.getTreatmentGroupId().equals(treatmentGroupId)
                        && jsCustomerTreatmentGroup.getCustomerTreatmentGroupId().equals(customerTreatmentGroupId)) {
                    // same group: skip the group columns
                    rp = rp + 6;
                } else {
                    jsCustomerTreatmentGroup = new JsCustomerTreatmentGroup();
                    jsCustomerTreatmentGroup.setPosCd(rPosCd);
                    jsCustomerTreatmentGroup.setTreatmentId(rTreatmentId);
                    jsCustomerTreatmentGroup.setTreatmentGroupId(treatmentGroupId);
                    jsCustomerTreatmentGroup.setTreatmentGroupId(treatmentGroupId);
                    jsCustomerTreatmentGroup.setCustomerTreatmentGroupId(customerTreatmentGroupId);

                    if (rs.getObject(rp) != null) {
                        jsCustomerTreatmentGroup.setEmployeeNo(new Integer(rs.getInt(rp)));
                        jsCustomerTreatmentGroup.setEmployeeNm(rs.getString(rp + 1));
                    }
                    rp++;
                    rp++;

                    jsCustomerTreatmentGroup.setOperatingEmployeeNo(new Integer(rs.getInt(rp++)));
                    jsCustomerTreatmentGroup.setOperatingEmployeeNm(rs.getString(rp++));

                    jsCustomerTreatmentGroup.setComment(rs.getString(rp++));
                    jsCustomerTreatmentGroup.setTreatmentGroupNm(rs.getString(rp++));
                    jsCustomerTreatment.addJsCustomerTreatmentGroup(jsCustomerTreatmentGroup);
                }

                jsCustomerTreatmentGroupField = new JsCustomerTreatmentGroupField();
                jsCustomerTreatmentGroupField.setTreatmentId(treatmentId);
                jsCustomerTreatmentGroupField.setTreatmentGroupId(treatmentGroupId);
                jsCustomerTreatmentGroupField.setCustomerTreatmentGroupId(customerTreatmentGroupId);
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldId(new Integer(rs.getInt(rp++)));
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldValue(rs.getString(rp++));
                jsCustomerTreatmentGroupField.setTreatmentGroupFieldNm(rs.getString(rp++));
                jsCustomerTreatmentGroup.addJsCustomerTreatmentGroupField(jsCustomerTreatmentGroupField);
            }
        } catch (SQLException e) {
            throw new TransactException(14, "SQL error", e);
        } finally {
            SqlUtils.close(ps);
            SqlUtils.close(rs);
        }
        return jsCustomerTreatments;
    }
}
