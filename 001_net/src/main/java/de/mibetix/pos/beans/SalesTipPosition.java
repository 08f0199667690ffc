package de.mibetix.pos.beans;

import java.util.Date;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

/**
 * One position row of a sales tip, identified by tenant, posCd, invoice, tip and position ids (see
 * getKey). It records who received the tip, who entered it, the amount and when.
 */
public class SalesTipPosition
    extends TRow
{
    /**
     * Version id for serialization; change it when the serialized form of this class changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Values expected in salesTipPositionType: POSITION for a tip entry and CANCEL for a
     * cancelling entry. The field is an Integer, so nothing here limits it to these two values.
     */
    public static final int POSITION = 1;
    public static final int CANCEL   = 2;
    
    private Integer         tenantNo;
    private String          posCd;
    private Integer         salesInvId;
    private Integer         salesTipId;
    private Integer         salesTipPositionId;
    private Date            salesTipPositionTs;
    private Integer         salesTipPositionType;
    private Integer         companyNo;
    private Integer         tipForEmployeeNo;
    private String          tipForEmployeeNm;
    private Integer         employeeNo;
    private String          employeeNm;
    /**
     * Held as a Double and may be null; isEqual compares it by value through Utils.equals, so no
     * rounding tolerance is applied.
     */
    private Double          tipValue;
    
    /**
     * empty constructor
     */
    public SalesTipPosition()
    {
    }

    /**
     * Returns the tenant no
     * @return Returns the tenantNo.
     */
    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    /**
     * sets the tenant no
     * @param tenantNo The tenantNo to set.
     */
    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    /**
     * Returns the posCd
     * @return Returns the posCd.
     */
    public String getPosCd()
    {
        return this.posCd;
    }

    /**
     * sets the posCd
     * @param posCd The posCd to set.
     */
    public void setPosCd(String posCd)
    {
        this.posCd = posCd;
    }

    /**
     * Returns the salesInvId
     * @return Returns the salesInvId.
     */
    public Integer getSalesInvId()
    {
        return this.salesInvId;
    }

    /**
     * sets the salesInvId
     * @param salesInvId The salesInvId to set.
     */
    public void setSalesInvId(Integer salesInvId)
    {
        this.salesInvId = salesInvId;
    }

    /**
     * Returns the salesTipId
     * @return Returns the salesTipId.
     */
    public Integer getSalesTipId()
    {
        return this.salesTipId;
    }

    /**
     * sets the salesTipId
     * @param salesTipId The salesTipId to set.
     */
    public void setSalesTipId(Integer salesTipId)
    {
        this.salesTipId = salesTipId;
    }

    /**
     * Returns the salesTipPositionId
     * @return Returns the salesTipPositionId.
     */
    public Integer getSalesTipPositionId()
    {
        return this.salesTipPositionId;
    }

    /**
     * sets the salesTipPositionId
     * @param salesTipPositionId The salesTipPositionId to set.
     */
    public void setSalesTipPositionId(Integer salesTipPositionId)
    {
        this.salesTipPositionId = salesTipPositionId;
    }

    /**
     * Returns the salesTipPositionTs
     * @return Returns the salesTipPositionTs.
     */
    public Date getSalesTipPositionTs()
    {
        return this.salesTipPositionTs;
    }

    /**
     * sets the salesTipPositionTs
     * @param salesTipPositionTs The salesTipPositionTs to set.
     */
    public void setSalesTipPositionTs(Date salesTipPositionTs)
    {
        this.salesTipPositionTs = salesTipPositionTs;
    }

    /**
     * Returns the salesTipPositionType
     * @return Returns the salesTipPositionType.
     */
    public Integer getSalesTipPositionType()
    {
        return this.salesTipPositionType;
    }

    /**
     * sets the salesTipPositionType
     * @param salesTipPositionType The salesTipPositionType to set.
     */
    public void setSalesTipPositionType(Integer salesTipPositionType)
    {
        this.salesTipPositionType = salesTipPositionType;
    }

    /**
     * Returns the companyNo
     * @return Returns the companyNo.
     */
    public Integer getCompanyNo()
    {
        return this.companyNo;
    }

    /**
     * sets the companyNo
     * @param companyNo The companyNo to set.
     */
    public void setCompanyNo(Integer companyNo)
    {
        this.companyNo = companyNo;
    }

    /**
     * Returns the tipForEmployeeNo
     * @return Returns the tipForEmployeeNo.
     */
    public Integer getTipForEmployeeNo()
    {
        return this.tipForEmployeeNo;
    }

    /**
     * sets the tipForEmployeeNo
     * @param tipForEmployeeNo The tipForEmployeeNo to set.
     */
    public void setTipForEmployeeNo(Integer tipForEmployeeNo)
    {
        this.tipForEmployeeNo = tipForEmployeeNo;
    }

    /**
     * Returns the tipForEmployeeNm
     * @return Returns the tipForEmployeeNm.
     */
    public String getTipForEmployeeNm()
    {
        return this.tipForEmployeeNm;
    }

    /**
     * sets the tipForEmployeeNm
     * @param tipForEmployeeNm The tipForEmployeeNm to set.
     */
    public void setTipForEmployeeNm(String tipForEmployeeNm)
    {
        this.tipForEmployeeNm = tipForEmployeeNm;
    }

    /**
     * Returns the employeeNo
     * @return Returns the employeeNo.
     */
    public Integer getEmployeeNo()
    {
        return this.employeeNo;
    }

    /**
     * sets the employeeNo
     * @param employeeNo The employeeNo to set.
     */
    public void setEmployeeNo(Integer employeeNo)
    {
        this.employeeNo = employeeNo;
    }

    /**
     * Returns the employeeNm
     * @return Returns the employeeNm.
     */
    public String getEmployeeNm()
    {
        return this.employeeNm;
    }

    /**
     * sets the employeeNm
     * @param employeeNm The employeeNm to set.
     */
    public void setEmployeeNm(String employeeNm)
    {
        this.employeeNm = employeeNm;
    }

    /**
     * Returns the tipValue
     * @return Returns the tipValue.
     */
    public Double getTipValue()
    {
        return this.tipValue;
    }

    /**
     * sets the tipValue
     * @param tipValue The tipValue to set.
     */
    public void setTipValue(Double tipValue)
    {
        this.tipValue = tipValue;
    }

    /**
     * clones the record
     * 
     * @return the cloned object
     * @throws CloneNotSupportedException if the record can not be cloned
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    /**
     * checks if this records elements are equal to rhs records elements
     * 
     * @param rhs: the record to check
     * @return true if the elements are equal, false if not
     */
    public boolean isEqual(SalesTipPosition rhs) {
        if (!Utils.equals(this.getTenantNo(), rhs.getTenantNo())) {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), rhs.getPosCd())) {
            return false;
        }
        if (!Utils.equals(this.getSalesInvId(), rhs.getSalesInvId())) {
            return false;
        }
        if (!Utils.equals(this.getSalesTipId(), rhs.getSalesTipId())) {
            return false;
        }
        if (!Utils.equals(this.getSalesTipPositionId(), rhs.getSalesTipPositionId())) {
            return false;
        }
        // The timestamp takes part in equality but not in the key, so two rows can share a key yet
        // be unequal here.
        if (!Utils.equals(this.getSalesTipPositionTs(), rhs.getSalesTipPositionTs())) {
            return false;
        }
        if (!Utils.equals(this.getSalesTipPositionType(), rhs.getSalesTipPositionType())) {
            return false;
        }
        if (!Utils.equals(this.getCompanyNo(), rhs.getCompanyNo())) {
            return false;
        }
        if (!Utils.equals(this.getTipForEmployeeNo(), rhs.getTipForEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(this.getTipForEmployeeNm(), rhs.getTipForEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(this.getEmployeeNo(), rhs.getEmployeeNo())) {
            return false;
        }
        if (!Utils.equals(this.getEmployeeNm(), rhs.getEmployeeNm())) {
            return false;
        }
        if (!Utils.equals(this.getTipValue(), rhs.getTipValue())) {
            return false;
        }
        return true;
    }    
    
    /**
     * copys the content of a record to another record
     * 
     * @param dest: the destination
     * @param from: the source
     */    
    public void copy(SalesTipPosition dest, SalesTipPosition from)
    {
        dest.setTenantNo(from.getTenantNo());
        dest.setPosCd(from.getPosCd());
        dest.setSalesInvId(from.getSalesInvId());
        dest.setSalesTipId(from.getSalesTipId());
        dest.setSalesTipPositionId(from.getSalesTipPositionId());
        dest.setSalesTipPositionTs(from.getSalesTipPositionTs());
        dest.setSalesTipPositionType(from.getSalesTipPositionType());
        dest.setCompanyNo(from.getCompanyNo());
        dest.setTipForEmployeeNo(from.getTipForEmployeeNo());
        dest.setTipForEmployeeNm(from.getTipForEmployeeNm());
        dest.setEmployeeNo(from.getEmployeeNo());
        dest.setEmployeeNm(from.getEmployeeNm());
        dest.setTipValue(from.getTipValue());
    }

    /**
     * Builds the record key from the five identifying fields in fixed order, joined by ";". Other
     * fields such as the timestamp, type and tip value are not part of the key, so two rows that
     * differ only there share a key. Changing the order or the separator changes every key string
     * produced.
     */
    public String getKey()
    {
        // Starting from an empty string means the first member carries no leading separator; each
        // later member is prefixed with ";". For example, tenant 1, posCd "A", invoice 7, tip 3
        // and position 2 give "1;A;7;3;2" if getKeyMember renders each value as is.
        String key = "";
        key += this.getKeyMember(this.getTenantNo());
        key += ";" + this.getKeyMember(this.getPosCd());
        key += ";" + this.getKeyMember(this.getSalesInvId());
        key += ";" + this.getKeyMember(this.getSalesTipId());
        key += ";" + this.getKeyMember(this.getSalesTipPositionId());
        return key;
    }

}
