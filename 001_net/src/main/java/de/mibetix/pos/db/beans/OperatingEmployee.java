/*
 * An employee record extended with a profession number and name. It keeps all inherited employee
 * fields and declares its own serial version for the two added fields, which start as null.
 */
package de.mibetix.pos.db.beans;

import de.mibetix.pos.beans.Employee;

public class OperatingEmployee extends Employee {
    
    private static final long serialVersionUID = 1L;
    private Integer professionNo;
    private String professionNm;

    public OperatingEmployee() {
        super();
    }

    
    public Integer getProfessionNo() {
        return professionNo;
    }

    public void setProfessionNo(Integer professionNo) {
        this.professionNo = professionNo;
    }

    public String getProfessionNm() {
        return professionNm;
    }

    public void setProfessionNm(String professionNm) {
        this.professionNm = professionNm;
    }
    

}
