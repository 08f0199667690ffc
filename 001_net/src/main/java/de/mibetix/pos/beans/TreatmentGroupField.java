/*
 * Carries one field of a treatment group. tenantNo, posCd and treatmentGroupId point at the owning
 * group, treatmentGroupFieldId picks the field within it, and treatmentGroupFieldNm is its name.
 * isEqual compares all five values, copy moves all five between two instances, and getKey joins
 * the four identifying values with semicolons. The first three key parts are built in the same
 * order and from the same values as in TreatmentGroup.getKey, so a field's key begins with the
 * same three parts as its group's key.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class TreatmentGroupField extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private String posCd;
    private Integer treatmentGroupId;
    private Integer treatmentGroupFieldId;
    private String treatmentGroupFieldNm;

    public Integer getTenantNo()
    {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo)
    {
        this.tenantNo = tenantNo;
    }

    public String getPosCd()
    {
        return this.posCd;
    }

    public void setPosCd(String posCd)
    {
        this.posCd = posCd;
    }

    public Integer getTreatmentGroupId()
    {
        return this.treatmentGroupId;
    }

    public void setTreatmentGroupId(Integer treatmentGroupId)
    {
        this.treatmentGroupId = treatmentGroupId;
    }

    public Integer getTreatmentGroupFieldId()
    {
        return this.treatmentGroupFieldId;
    }

    public void setTreatmentGroupFieldId(Integer treatmentGroupFieldId)
    {
        this.treatmentGroupFieldId = treatmentGroupFieldId;
    }

    public String getTreatmentGroupFieldNm()
    {
        return this.treatmentGroupFieldNm;
    }

    public void setTreatmentGroupFieldNm(String treatmentGroupFieldNm)
    {
        this.treatmentGroupFieldNm = treatmentGroupFieldNm;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Checks run in key order and then the name; returns false at the first mismatch and true only
     * when all five match.
     */
    public boolean isEqual(TreatmentGroupField aTreatmentGroupField)
    {
        if (!Utils.equals(this.getTenantNo(), aTreatmentGroupField.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), aTreatmentGroupField.getPosCd()))
        {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupId(), aTreatmentGroupField.getTreatmentGroupId()))
        {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupFieldId(), aTreatmentGroupField
            .getTreatmentGroupFieldId()))
        {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupFieldNm(), aTreatmentGroupField
            .getTreatmentGroupFieldNm()))
        {
            return false;
        }
        return true;
    }

    /**
     * Copies value by value rather than through clone, so to stays its own object and keeps
     * whatever TRow state it had; only these five values change.
     */
    public void copy(TreatmentGroupField to, TreatmentGroupField from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setTreatmentGroupId(from.getTreatmentGroupId());
        to.setTreatmentGroupFieldId(from.getTreatmentGroupFieldId());
        to.setTreatmentGroupFieldNm(from.getTreatmentGroupFieldNm());
    }

    /**
     * Four parts and three semicolons: tenantNo 2, posCd "B", group 5 and field 3 give the
     * rendered 2, B, 5 and 3 separated by ';'.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getPosCd());
        result += ";" + getKeyMember(this.getTreatmentGroupId());
        result += ";" + getKeyMember(this.getTreatmentGroupFieldId());
        return result;
    }

}
