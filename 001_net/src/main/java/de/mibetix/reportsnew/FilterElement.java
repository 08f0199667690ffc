/*
 * Describes one node of a filter tree: a column, a type name and a value to compare, an operator,
 * and nested child elements. The class only stores these values and exposes them through setters
 * and getters; combining them is left to its callers.
 */
package de.mibetix.reportsnew;

import java.util.Vector;

public class FilterElement {
	
	/**
	 * These codes are meant for the operator field; an unset operator stays 0, which equals
	 * OPERATOR_NOTHING.
	 */
	public static final int OPERATOR_NOTHING = 0;
	public static final int OPERATOR_OR = 1;
	public static final int OPERATOR_AND = 2;

	private  String columnNm;
	private String filterJavaType;
	private Object filterValue;
	private int operator;
	
	
	/**
	 * Child nodes; addFilterElement recreates the list if setElements left it null.
	 */
	private Vector<FilterElement> elements = new Vector<FilterElement>();

	
	public void setColumnNm(String columnNm) {
		this.columnNm = columnNm;
	}


	public void setFilterJavaType(String filterJavaType) {
		this.filterJavaType = filterJavaType;
	}


	public void setFilterValue(Object filterValue) {
		this.filterValue = filterValue;
	}


	public void setOperator(int operator) {
		this.operator = operator;
	}


	public void setElements(Vector<FilterElement> elements) {
		this.elements = elements;
	}

	
	public void addFilterElement (FilterElement element) {
		if (elements == null) {
			elements = new Vector<FilterElement>();
		}
		elements.add(element);
	}


	public String getColumnNm() {
		return columnNm;
	}


	public String getFilterJavaType() {
		return filterJavaType;
	}


	public Object getFilterValue() {
		return filterValue;
	}


	public int getOperator() {
		return operator;
	}


	public Vector<FilterElement> getElements() {
		return elements;
	}

	
	
}
