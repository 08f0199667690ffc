/*
 * Carries one treatment group row: tenantNo, posCd and treatmentGroupId identify it, while the
 * name and the active flag are plain data. isEqual checks all five fields in order and stops at
 * the first mismatch. copy moves all five from one instance to another, and getKey joins the three
 * identifying fields with semicolons. Rows that differ only in name or active flag produce the
 * same key, so getKey must stay in step with the identifying fields.
 */
package de.mibetix.pos.beans;

import net.taldatec.transaction.TRow;
import net.taldatec.util.Utils;

public class TreatmentGroup extends TRow
{
    private static final long serialVersionUID = 1L;

    private Integer tenantNo;
    private String posCd;
    private Integer treatmentGroupId;
    private String treatmentGroupNm;
    private Boolean active;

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

    public String getTreatmentGroupNm()
    {
        return this.treatmentGroupNm;
    }

    public void setTreatmentGroupNm(String treatmentGroupNm)
    {
        this.treatmentGroupNm = treatmentGroupNm;
    }

    public Boolean getActive()
    {
        return this.active;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Returns false at the first field pair that Utils.equals rejects; true needs all five pairs,
     * the active flag included, to match.
     */
    public boolean isEqual(TreatmentGroup aTreatmentGroup)
    {
        if (!Utils.equals(this.getTenantNo(), aTreatmentGroup.getTenantNo()))
        {
            return false;
        }
        if (!Utils.equals(this.getPosCd(), aTreatmentGroup.getPosCd()))
        {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupId(), aTreatmentGroup.getTreatmentGroupId()))
        {
            return false;
        }
        if (!Utils.equals(this.getTreatmentGroupNm(), aTreatmentGroup.getTreatmentGroupNm()))
        {
            return false;
        }
        if (!Utils.equals(this.getActive(), aTreatmentGroup.getActive()))
        {
            return false;
        }
        return true;
    }

    /**
     * Reads from from and writes to to; this instance plays no part, so callers may invoke it on
     * any TreatmentGroup.
     */
    public void copy(TreatmentGroup to, TreatmentGroup from)
    {
        to.setTenantNo(from.getTenantNo());
        to.setPosCd(from.getPosCd());
        to.setTreatmentGroupId(from.getTreatmentGroupId());
        to.setTreatmentGroupNm(from.getTreatmentGroupNm());
        to.setActive(from.getActive());
    }

    /**
     * Example: tenantNo 1, posCd "A" and treatmentGroupId 7 give the three parts for 1, "A" and 7,
     * each as getKeyMember renders it, joined as part;part;part.
     */
    public String getKey()
    {
        String result = "";
        result += getKeyMember(this.getTenantNo());
        result += ";" + getKeyMember(this.getPosCd());
        result += ";" + getKeyMember(this.getTreatmentGroupId());
        return result;
    }

}
