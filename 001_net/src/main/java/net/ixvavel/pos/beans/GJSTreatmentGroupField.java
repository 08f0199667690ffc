/*
 * Holds one treatment group field record as a serializable bean and converts it to and from
 * TreatmentGroupField. toJsTreatmentGroupField builds a new bean from a TreatmentGroupField,
 * setTreatmentGroupFieldValues refills an existing bean in place, and toTreatmentGroupField builds
 * a fresh TreatmentGroupField from the bean's current values, so all five properties survive a
 * round trip. getKey joins the four identifying fields into one string.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.TreatmentGroupField;

import java.io.Serializable;
import java.text.ParseException;

public class GJSTreatmentGroupField implements Serializable {
		private static final long serialVersionUID = 1L;

	private Integer tenantNo;
	private String posCd;
	private Integer treatmentGroupId;
	private Integer treatmentGroupFieldId;
	private String treatmentGroupFieldNm;
    
	public  Integer getTenantNo () {
		return tenantNo;
	}

	public  void  setTenantNo (Integer tenantNo) {
		this.tenantNo = tenantNo;
	}

	public  String getPosCd () {
		return posCd;
	}

	public  void  setPosCd (String posCd) {
		this.posCd = posCd;
	}

	public  Integer getTreatmentGroupId () {
		return treatmentGroupId;
	}

	public  void  setTreatmentGroupId (Integer treatmentGroupId) {
		this.treatmentGroupId = treatmentGroupId;
	}

	public  Integer getTreatmentGroupFieldId () {
		return treatmentGroupFieldId;
	}

	public  void  setTreatmentGroupFieldId (Integer treatmentGroupFieldId) {
		this.treatmentGroupFieldId = treatmentGroupFieldId;
	}

	public  String getTreatmentGroupFieldNm () {
		return treatmentGroupFieldNm;
	}

	public  void  setTreatmentGroupFieldNm (String treatmentGroupFieldNm) {
		this.treatmentGroupFieldNm = treatmentGroupFieldNm;
	}

	/**
	 * Joins tenantNo, posCd, treatmentGroupId and treatmentGroupFieldId with semicolons and leaves
	 * out treatmentGroupFieldNm, so two records that differ only in name give the same key. For
	 * tenant 1, posCd "A", group 3 and field 7 the result is "1;A;3;7". A null field becomes the
	 * text "null", as Java string concatenation does.
	 */
	public  String getKey () {
	    String key = "";
		key += this.getTenantNo ();
		key += ";" + this.getPosCd ();
		key += ";" + this.getTreatmentGroupId ();
		key += ";" + this.getTreatmentGroupFieldId ();
		return key;
	}

    /**
     * Copies each of the five properties through the matching setters; a null argument throws
     * NullPointerException on the first getter call.
     */
    public static GJSTreatmentGroupField toJsTreatmentGroupField (TreatmentGroupField o) {
        GJSTreatmentGroupField js = new GJSTreatmentGroupField ();
	    js.setTenantNo (o.getTenantNo ());
	    js.setPosCd (o.getPosCd ());
	    js.setTreatmentGroupId (o.getTreatmentGroupId ());
	    js.setTreatmentGroupFieldId (o.getTreatmentGroupFieldId ());
	    js.setTreatmentGroupFieldNm (o.getTreatmentGroupFieldNm ());
        return js;
    }

    public void setTreatmentGroupFieldValues (TreatmentGroupField o) {
	    this.setTenantNo (o.getTenantNo ());
	    this.setPosCd (o.getPosCd ());
	    this.setTreatmentGroupId (o.getTreatmentGroupId ());
	    this.setTreatmentGroupFieldId (o.getTreatmentGroupFieldId ());
	    this.setTreatmentGroupFieldNm (o.getTreatmentGroupFieldNm ());
    }
    
    public TreatmentGroupField toTreatmentGroupField () {
        TreatmentGroupField  o = new TreatmentGroupField ();
	    o.setTenantNo (this.getTenantNo ());
	    o.setPosCd (this.getPosCd ());
	    o.setTreatmentGroupId (this.getTreatmentGroupId ());
	    o.setTreatmentGroupFieldId (this.getTreatmentGroupFieldId ());
	    o.setTreatmentGroupFieldNm (this.getTreatmentGroupFieldNm ());
        return o;
     }

    public void doubleToString () {
     	
    }

    public void stringToDouble () throws ParseException {

    }


}
