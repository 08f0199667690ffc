package net.ixvavel.pos.transactions.customertreatments.beans;

import de.mibetix.pos.beans.CustomerTreatment;
import de.mibetix.pos.beans.CustomerTreatmentGroupFieldsV2;
import de.mibetix.pos.beans.CustomerTreatmentGroupsV2;
import de.mibetix.pos.beans.TreatmentGroup;
import de.mibetix.pos.beans.TreatmentGroupField;

import java.util.Date;

import net.taldatec.transaction.TransactException;

/**
 * Maps between the JSON beans and the POS treatment beans.
 */
public class BeanMapper {

    /**
     * Maps the TreatmentGroup to a JsTreatmentGroup and return it.
     * If the TreatmentGroup is null, then the JsTreatmentGroup
     * is returned without any Changes 
     * 
     */
    public static JsTreatmentGroup mapJsTreatmentGroup(
        JsTreatmentGroup jsTreatmentGroup, 
        TreatmentGroup treatmentGroup
    ) 
    {
        // The given bean is updated in place and returned; a new one is created only when it is
        // null and there is something to map. If both arguments are null, null is returned.
        JsTreatmentGroup tg = jsTreatmentGroup;
        
        if (treatmentGroup != null) {
            if (tg == null) 
               tg = new JsTreatmentGroup();  
                
            tg.setTreatmentGroupId(treatmentGroup.getTreatmentGroupId());
            tg.setTreatmentGroupNm(treatmentGroup.getTreatmentGroupNm());
        }        
        
        return tg;
    }

    
    /**
     * Maps the JsTreatmentGroup to a TreatmentGroup and return it.
     * If the JsTreatmentGroup is null, then the TreatmentGroup
     * is returned without any Changes 
     * 
     */
    public static TreatmentGroup mapTreatmentGroup(
        JsTreatmentGroup jsTreatmentGroup, 
        TreatmentGroup treatmentGroup
    ) 
    {
        // The target is mutated in place, not copied. Callers that pass a shared TreatmentGroup
        // see its id and name overwritten.
        TreatmentGroup tg = treatmentGroup;
        
        if (jsTreatmentGroup != null) {
            if (tg == null) 
               tg = new TreatmentGroup();  
                
            tg.setTreatmentGroupId(jsTreatmentGroup.getTreatmentGroupId());
            tg.setTreatmentGroupNm(jsTreatmentGroup.getTreatmentGroupNm());
        }        
        
        return tg;
    }

    
    
    /**
     * Maps the TreatmentGroupField to a JsTreatmentGroupField and return it.
     * If the TreatmentGroupField is null, then the JsTreatmentGroupField
     * is returned without any Changes 
     * 
     */
    public static JsTreatmentGroupField mapJsTreatmentGroupField(
        JsTreatmentGroupField jsTreatmentGroupField, 
        TreatmentGroupField treatmentGroupField
    ) 
    {
        // Only the group id, field id and field name are copied; any other field of an existing
        // target keeps its value.
        JsTreatmentGroupField tg = jsTreatmentGroupField;
        
        if (treatmentGroupField != null) {
            if (tg == null) 
               tg = new JsTreatmentGroupField();  
                
            tg.setTreatmentGroupId(treatmentGroupField.getTreatmentGroupId());
            tg.setTreatmentGroupFieldId(treatmentGroupField.getTreatmentGroupFieldId());
            tg.setTreatmentGroupFieldNm(treatmentGroupField.getTreatmentGroupFieldNm());
        }        
        
        return tg;
    }

    
    
    /**
     * Maps the JsTreatmentGroupField to a TreatmentGroupField and return it.
     * If the JsTreatmentGroupField is null, then the TreatmentGroupField
     * is returned without any Changes 
     * 
     */
    public static TreatmentGroupField mapTreatmentGroupField(
        JsTreatmentGroupField jsTreatmentGroupField, 
        TreatmentGroupField treatmentGroupField
    ) 
    {
        // Same in-place rule as mapTreatmentGroup: with both arguments null the result is null,
        // otherwise the target's three id/name fields are overwritten.
        TreatmentGroupField tg = treatmentGroupField;
        
        if (jsTreatmentGroupField != null) {
            if (tg == null) 
               tg = new TreatmentGroupField();  
                
            tg.setTreatmentGroupId(jsTreatmentGroupField.getTreatmentGroupId());
            tg.setTreatmentGroupFieldId(jsTreatmentGroupField.getTreatmentGroupFieldId());
            tg.setTreatmentGroupFieldNm(jsTreatmentGroupField.getTreatmentGroupFieldNm());
        }        
        
        return tg;
    }

    
    /**
     * Returns a copy of the CustomerTreatment (or a new one if it is null)
     * with the given treatment timestamp set.
     * 
     * @throws TransactException if the CustomerTreatment cannot be cloned
     */
    public static CustomerTreatment mapCustomerTreatment(
        Date treatmentTs,
        CustomerTreatment customerTreatment 
    ) 
        throws TransactException 
    {
        CustomerTreatment tg;
        if (customerTreatment == null) {
            tg = new CustomerTreatment();
        } else {
            try {
                // The clone keeps the caller's CustomerTreatment unchanged when the timestamp is
                // set below.
                tg = (CustomerTreatment) customerTreatment.clone();
            } catch (CloneNotSupportedException e) {
                // Clone failure is reported as TransactException code 14 with an empty message;
                // the same code is used by the other clone-based mappers.
                throw new TransactException(14, "", e);
            }
        }
        
        // The clone is expected to be non-null; this guard ensures the timestamp is never set on
        // null.
        if (tg == null)
            tg = new CustomerTreatment();  
    
        // A null treatmentTs is copied as is and clears the timestamp on the copy.
        tg.setTreatmentTs(treatmentTs);
        
        return tg;
    }
    

    /**
     * Maps the JsCustomerTreatmentGroup onto a copy of the CustomerTreatmentGroupsV2
     * (or a new one if it is null) and return it.
     * If the JsCustomerTreatmentGroup is null, the copy is returned without any Changes 
     * 
     * @throws TransactException if the CustomerTreatmentGroupsV2 cannot be cloned
     */
    public static CustomerTreatmentGroupsV2 mapCustomerTreatmentGroup(
        JsCustomerTreatmentGroup jsCustomerTreatmentGroup,
        CustomerTreatmentGroupsV2 customerTreatmentGroup
    ) 
        throws TransactException 
    {
        // Unlike the group mappers above, this one always returns a non-null result, because a
        // null input is replaced by a new instance before mapping.
        CustomerTreatmentGroupsV2 tg;
        if (customerTreatmentGroup == null) {
            tg = new CustomerTreatmentGroupsV2();
        } else {
            try {
                tg = (CustomerTreatmentGroupsV2) customerTreatmentGroup.clone();
            } catch (CloneNotSupportedException e) {
                throw new TransactException(14, "", e);
            }
        }
        
        if (jsCustomerTreatmentGroup != null) {
            
            if (tg == null) 
                tg = new CustomerTreatmentGroupsV2();  
            
            // Every listed field is overwritten, including with null values from the JSON bean. A
            // missing value therefore clears the stored one rather than keeping it.
            tg.setTreatmentId(jsCustomerTreatmentGroup.getTreatmentId());
            tg.setTreatmentGroupId(jsCustomerTreatmentGroup.getTreatmentGroupId());
            tg.setCustomerTreatmentGroupId(jsCustomerTreatmentGroup.getCustomerTreatmentGroupId());
            tg.setComment(jsCustomerTreatmentGroup.getComment());
            tg.setEmployeeNo(jsCustomerTreatmentGroup.getEmployeeNo());
            tg.setEmployeeNm(jsCustomerTreatmentGroup.getEmployeeNm());
            tg.setOperatingEmployeeNo(jsCustomerTreatmentGroup.getOperatingEmployeeNo());
            tg.setOperatingEmployeeNm(jsCustomerTreatmentGroup.getOperatingEmployeeNm());
        }        
        
        return tg;
    }
    
    
    /**
     * Maps the JsCustomerTreatmentGroupField onto a copy of the CustomerTreatmentGroupFieldsV2
     * (or a new one if it is null) and return it.
     * If the JsCustomerTreatmentGroupField is null, the copy is returned without any Changes 
     * 
     * @throws TransactException if the CustomerTreatmentGroupFieldsV2 cannot be cloned
     */
    public static CustomerTreatmentGroupFieldsV2 mapCustomerTreatmentGroupField(
        JsCustomerTreatmentGroupField jsCustomerTreatmentGroupField,
        CustomerTreatmentGroupFieldsV2 customerTreatmentGroupField 
    ) 
        throws TransactException 
    {
        // Works on a clone, so the stored field row is never changed by the mapping. With a null
        // JSON bean the result is an unchanged copy, or a new empty instance.
        CustomerTreatmentGroupFieldsV2 tg;
        if (customerTreatmentGroupField == null) {
            tg = new CustomerTreatmentGroupFieldsV2();
        } else {
            try {
                tg = (CustomerTreatmentGroupFieldsV2) customerTreatmentGroupField.clone();
            } catch (CloneNotSupportedException e) {
                throw new TransactException(14, "", e);
            }
        }
        
        if (jsCustomerTreatmentGroupField != null) {
            if (tg == null)
                tg = new CustomerTreatmentGroupFieldsV2();  
    
            tg.setTreatmentId(jsCustomerTreatmentGroupField.getTreatmentId());
            tg.setTreatmentGroupId(jsCustomerTreatmentGroupField.getTreatmentGroupId());
            tg.setCustomerTreatmentGroupId(jsCustomerTreatmentGroupField.getCustomerTreatmentGroupId());
            tg.setTreatmentGroupFieldId(jsCustomerTreatmentGroupField.getTreatmentGroupFieldId());
            // The value is copied without conversion or checks; a null value clears the field.
            tg.setTreatmentGroupFieldValue(jsCustomerTreatmentGroupField.getTreatmentGroupFieldValue());
        }
        
        return tg;
    }
}
