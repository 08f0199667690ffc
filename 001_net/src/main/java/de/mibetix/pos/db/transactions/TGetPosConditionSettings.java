/*
 * Resolves the settings for one condition code as a session-bound JSON transaction. execute hands
 * the transaction to the responder's executeAgent and sends back whatever it returns. executeSQL
 * checks the five organisational keys, then getConditionSettings looks for a business-unit level
 * condition first and falls back to a market level one. A base Condition record is then required
 * to fill in the name and the card-serial and external-validation flags. The result is null when
 * neither level exists or when the base record is missing. Each lookup builds a key bean from the
 * shared fields and reads it through its CacheTable.
 */
package de.mibetix.pos.db.transactions;

import de.mibetix.pos.beans.BusinessunitCondition;
import de.mibetix.pos.beans.Condition;
import de.mibetix.pos.beans.MarketCondition;
import de.mibetix.pos.db.beans.ConditionSettings;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.taldatec.transaction.Cache;
import net.taldatec.transaction.CacheTable;
import net.taldatec.transaction.TRead;
import net.taldatec.transaction.TransactException;
import net.rl.obj.json.transaction.IJsonTransaction;
import net.rl.obj.json.transaction.IResponder;
import net.rl.obj.json.transaction.Session;

public class TGetPosConditionSettings extends TRead implements IJsonTransaction {

    private static final long serialVersionUID = 1L;

    /**
     * Stored and handed back through the IJsonTransaction session accessors.
     */
    private String sessionHash;

    private Integer tenantNo;
    private Integer companyNo;
    private Integer departmentNo;
    private Integer businessunitNo;
    private Integer marketNo;
    private String conditionCd;

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    @Override
    public String getSessionHash() {
        return this.sessionHash;
    }

    @Override
    public void setSessionHash(String sessionHash) {
        this.sessionHash = sessionHash;
    }

    @Override
    public boolean requiresSession() {
        return true;
    }

    /**
     * The agent's result is passed to respond unchanged, including null when no settings were
     * found.
     */
    @Override
    public void execute(Session session, IResponder response) throws Exception {
        Object result = response.executeAgent(this);
        response.respond(result);
    }

    @Override
    public Serializable executeSQL(Connection connection, Cache cache) throws TransactException {

        // Five keys are required here. conditionCd is not checked and is passed on to the lookups
        // as given.
        if (tenantNo == null) {
            throw new TransactException(14, " no tenantNo");
        }
        if (companyNo == null) {
            throw new TransactException(14, " no companyNo");
        }
        if (departmentNo == null) {
            throw new TransactException(14, " no departmentNo");
        }
        if (businessunitNo == null) {
            throw new TransactException(14, " no businessunitNo");
        }
        if (marketNo == null) {
            throw new TransactException(14, " no marketNo");
        }
        ConditionSettings cs = this.getConditionSettings(connection, cache, this.conditionCd);
        return cs;
    }

    /**
     * The business-unit condition takes precedence. When both levels exist, only the business-unit
     * record is placed in the result and the market level is never read.
     */
    public ConditionSettings getConditionSettings(Connection connection, Cache cache, String conditionCd) {
        // businessunit condition
        ConditionSettings cs = null;
        BusinessunitCondition bc = this.getBusinessunitCondition(connection, cache, conditionCd);
        if (bc != null) {
            cs = new ConditionSettings();
            cs.setBusinessunitCondition(bc);
        }

        if (cs == null) {
            MarketCondition mc = this.getMarketCondition(connection, cache, conditionCd);
            if (mc != null) {
                cs = new ConditionSettings();
                cs.setMarketCondition(mc);
            }
        }

        // The base Condition is looked up only after a level record was found. If it is missing,
        // the whole result becomes null even though a level record exists.
        if (cs != null) {
            Condition c = this.getCondition(connection, cache, conditionCd);
            if (c == null) {
                return null;
            } else {
                cs.setCardWithSerialNumber(c.getCardWithSerialNumber());
                cs.setExternalValidation(c.getExternalValidation());
                cs.setConditionNm(c.getConditionNm());
            }
        }

        return cs;
    }

    /**
     * Builds the key from tenant, company, department and business unit plus the code, then reads
     * it through the CacheTable. Any exception from read returns null, so a failed read looks the
     * same as a missing row. The outer catch only prints failures raised while preparing the
     * lookup.
     */
    public BusinessunitCondition getBusinessunitCondition(Connection connection, Cache cache, String conditionCd) {
        try {
            CacheTable ct = cache.getCacheTable(BusinessunitCondition.class.getName());
            BusinessunitCondition bu = new BusinessunitCondition();
            bu.setTenantNo(this.tenantNo);
            bu.setCompanyNo(this.companyNo);
            bu.setDepartmentNo(this.departmentNo);
            bu.setBusinessunitNo(this.businessunitNo);
            bu.setConditionCd(conditionCd);

            try {
                return (BusinessunitCondition) ct.read(connection, bu, new BusinessunitCondition());
            } catch (Exception e) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as the business-unit one, but keyed by marketNo instead of businessunitNo and
     * read from the MarketCondition table.
     */
    public MarketCondition getMarketCondition(Connection connection, Cache cache, String conditionCd) {
        try {
            CacheTable ct = cache.getCacheTable(MarketCondition.class.getName());
            MarketCondition bu = new MarketCondition();
            bu.setTenantNo(this.tenantNo);
            bu.setCompanyNo(this.companyNo);
            bu.setDepartmentNo(this.departmentNo);
            bu.setMarketNo(this.marketNo);
            bu.setConditionCd(conditionCd);

            try {
                return (MarketCondition) ct.read(connection, bu, new MarketCondition());
            } catch (Exception e) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keyed only by tenantNo and conditionCd, with no company, department, unit or market in the
     * key.
     */
    public Condition getCondition(Connection connection, Cache cache, String conditionCd) {
        try {
            CacheTable ct = cache.getCacheTable(Condition.class.getName());
            Condition bu = new Condition();
            bu.setTenantNo(this.tenantNo);
            bu.setConditionCd(conditionCd);

            try {
                return (Condition) ct.read(connection, bu, new Condition());
            } catch (Exception e) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These close helpers ignore close failures.
     */
    protected void close(PreparedStatement ps) {
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
        }
    }

    protected void close(ResultSet r) {
        if (r != null) {
            try {
                r.close();
            } catch (SQLException e) {
            }
        }
    }

    public Integer getTenantNo() {
        return tenantNo;
    }

    public String getConditionCd() {
        return conditionCd;
    }

    public void setConditionCd(String conditionCd) {
        this.conditionCd = conditionCd;
    }

    public Integer getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getDepartmentNo() {
        return departmentNo;
    }

    public void setDepartmentNo(Integer departmentNo) {
        this.departmentNo = departmentNo;
    }

    public Integer getBusinessunitNo() {
        return businessunitNo;
    }

    public void setBusinessunitNo(Integer businessunitNo) {
        this.businessunitNo = businessunitNo;
    }

    public Integer getMarketNo() {
        return marketNo;
    }

    public void setMarketNo(Integer marketNo) {
        this.marketNo = marketNo;
    }
}
