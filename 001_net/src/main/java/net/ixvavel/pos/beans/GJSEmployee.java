/*
 * Carries one employee record for the client, copying field by field to and from an Employee.
 * toJsEmployee builds a new bean, setEmployeeValues overwrites this one, and toEmployee produces a
 * new Employee; each copies the same seventeen fields, pincode and birthday included. getKey
 * identifies the record by tenant, company and employee number only. The doubleToString and
 * stringToDouble hooks are empty here, since no field holds an amount.
 */
package net.ixvavel.pos.beans;

import de.mibetix.pos.beans.Employee;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class GJSEmployee implements Serializable {
    /**
     * Fixed at 1 so Java serialization treats streams from before a field change as the same class
     * version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * tenant_no NUMBER
     */
    private Integer tenantNo;

    /**
     * company_no NUMBER
     */
    private Integer companyNo;

    /**
     * employee_no NUMBER
     */
    private Integer employeeNo;

    /**
     * employee_nm VARCHAR
     */
    private String employeeNm;

    /**
     * employee_nick_nm VARCHAR
     */
    private String employeeNickNm;

    /**
     * street VARCHAR
     */
    private String street;

    /**
     * country_cd VARCHAR
     */
    private String countryCd;

    /**
     * postal_cd VARCHAR
     */
    private String postalCd;

    /**
     * city VARCHAR
     */
    private String city;

    /**
     * email VARCHAR
     */
    private String email;

    /**
     * phone VARCHAR
     */
    private String phone;

    /**
     * mobile VARCHAR
     */
    private String mobile;

    /**
     * pincode VARCHAR
     */
    private String pincode;

    /**
     * employee_no2 NUMBER
     */
    private Integer employeeNo2;

    /**
     * comment VARCHAR
     */
    private String comment;
    /**
     * Birthday
     */
    private Date birthday;
    /**
     * unselectable
     */
    private Boolean unselectable;

    public Integer getTenantNo() {
        return this.tenantNo;
    }

    public void setTenantNo(Integer tenantNo) {
        this.tenantNo = tenantNo;
    }

    public Integer getCompanyNo() {
        return this.companyNo;
    }

    public void setCompanyNo(Integer companyNo) {
        this.companyNo = companyNo;
    }

    public Integer getEmployeeNo() {
        return this.employeeNo;
    }

    public void setEmployeeNo(Integer employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeNm() {
        return this.employeeNm;
    }

    public void setEmployeeNm(String employeeNm) {
        this.employeeNm = employeeNm;
    }

    public String getEmployeeNickNm() {
        return this.employeeNickNm;
    }

    public void setEmployeeNickNm(String employeeNickNm) {
        this.employeeNickNm = employeeNickNm;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCountryCd() {
        return this.countryCd;
    }

    public void setCountryCd(String countryCd) {
        this.countryCd = countryCd;
    }

    public String getPostalCd() {
        return this.postalCd;
    }

    public void setPostalCd(String postalCd) {
        this.postalCd = postalCd;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPincode() {
        return this.pincode;
    }

    /**
     * Stores the value exactly as given; no format or length is checked here.
     */
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public Integer getEmployeeNo2() {
        return this.employeeNo2;
    }

    public void setEmployeeNo2(Integer employeeNo2) {
        this.employeeNo2 = employeeNo2;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getBirthday() {
        return birthday;
    }

    /**
     * Stores the given Date reference, so later changes to that object show through this bean.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the Boolean wrapper, which may be null; unboxing it directly in a condition would
     * then throw NullPointerException.
     */
    public Boolean getUnselectable() {
        return unselectable;
    }

    public void setUnselectable(Boolean unselectable) {
        this.unselectable = unselectable;
    }

    /**
     * Joins tenant, company and employee number with semicolons, e.g. 1, 2, 305 gives "1;2;305".
     * Starting from "" makes each += a string concatenation, so a null number appears as the text
     * "null". employeeNo2 is not part of the key, so two beans that differ only there share a key.
     */
    public String getKey() {
        String key = "";
        key += getTenantNo();
        key += ";" + getCompanyNo();
        key += ";" + getEmployeeNo();

        return key;
    }

    /**
     * Copies all seventeen fields into a new bean, including pincode, so the PIN goes wherever
     * this bean is sent. A null employee fails with NullPointerException at the first getter.
     */
    public static GJSEmployee toJsEmployee(Employee employee) {
        GJSEmployee jsEmployee = new GJSEmployee();
        jsEmployee.setTenantNo(employee.getTenantNo());
        jsEmployee.setCompanyNo(employee.getCompanyNo());
        jsEmployee.setEmployeeNo(employee.getEmployeeNo());
        jsEmployee.setEmployeeNm(employee.getEmployeeNm());
        jsEmployee.setEmployeeNickNm(employee.getEmployeeNickNm());
        jsEmployee.setStreet(employee.getStreet());
        jsEmployee.setCountryCd(employee.getCountryCd());
        jsEmployee.setPostalCd(employee.getPostalCd());
        jsEmployee.setCity(employee.getCity());
        jsEmployee.setEmail(employee.getEmail());
        jsEmployee.setPhone(employee.getPhone());
        jsEmployee.setMobile(employee.getMobile());
        jsEmployee.setPincode(employee.getPincode());
        jsEmployee.setEmployeeNo2(employee.getEmployeeNo2());
        jsEmployee.setComment(employee.getComment());
        jsEmployee.setBirthday(employee.getBirthday());
        jsEmployee.setUnselectable(employee.getUnselectable());
        return jsEmployee;
    }

    /**
     * Overwrites every field of this bean in place, key fields included, so getKey may change
     * after the call.
     */
    public void setEmployeeValues(Employee employee) {
        setTenantNo(employee.getTenantNo());
        setCompanyNo(employee.getCompanyNo());
        setEmployeeNo(employee.getEmployeeNo());
        setEmployeeNm(employee.getEmployeeNm());
        setEmployeeNickNm(employee.getEmployeeNickNm());
        setStreet(employee.getStreet());
        setCountryCd(employee.getCountryCd());
        setPostalCd(employee.getPostalCd());
        setCity(employee.getCity());
        setEmail(employee.getEmail());
        setPhone(employee.getPhone());
        setMobile(employee.getMobile());
        setPincode(employee.getPincode());
        setEmployeeNo2(employee.getEmployeeNo2());
        setComment(employee.getComment());
        setBirthday(employee.getBirthday());
        setUnselectable(employee.getUnselectable());
    }

    /**
     * Builds a new Employee from the current values; the birthday Date is passed as the same
     * reference this bean holds.
     */
    public Employee toEmployee() {
        Employee employee = new Employee();
        employee.setTenantNo(getTenantNo());
        employee.setCompanyNo(getCompanyNo());
        employee.setEmployeeNo(getEmployeeNo());
        employee.setEmployeeNm(getEmployeeNm());
        employee.setEmployeeNickNm(getEmployeeNickNm());
        employee.setStreet(getStreet());
        employee.setCountryCd(getCountryCd());
        employee.setPostalCd(getPostalCd());
        employee.setCity(getCity());
        employee.setEmail(getEmail());
        employee.setPhone(getPhone());
        employee.setMobile(getMobile());
        employee.setPincode(getPincode());
        employee.setEmployeeNo2(getEmployeeNo2());
        employee.setComment(getComment());
        employee.setBirthday(getBirthday());
        employee.setUnselectable(getUnselectable());
        return employee;
    }

    /**
     * Empty: with no numeric field there is nothing to turn into text, and calling it leaves the
     * bean unchanged.
     */
    public void doubleToString() {
    }

    /**
     * Empty as well. The declared ParseException must still be caught or declared by callers,
     * though nothing here throws it.
     */
    public void stringToDouble() throws ParseException {
    }
}
