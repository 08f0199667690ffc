/*
 * Response bean extending JsResponse that collects lookup entries into a result Vector, either set
 * whole or built one entry at a time.
 */
package net.ixvavel.pos.transactions.employees.responsebeans;

import java.util.Vector;

import net.ixvavel.common.beans.JsResponse;
import net.ixvavel.common.beans.LookupData;

public class LoadReportEmployeesResponse extends JsResponse {
    private static final long serialVersionUID = 1L;
	private Vector<LookupData> resultList;

    public Vector<LookupData> getResultList() {
        return resultList;
    }

    public void setResultList(Vector<LookupData> resultList) {
        this.resultList = resultList;
    }
    
	/**
	 * Creates the Vector on first use, so entries can be added without a call to setResultList. A
	 * null entry is accepted because Vector allows nulls.
	 */
	public void addResultEntry(LookupData lookupEntry) {
        if(resultList == null) {
        	resultList = new Vector<LookupData>();
        }
        resultList.add(lookupEntry);
    }
}
