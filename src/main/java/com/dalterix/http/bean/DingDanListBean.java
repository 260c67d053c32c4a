/*
 * Plain data holder for one list entry with twenty-two String fields, each with a matching getter
 * and setter. Values are stored and returned as given: no parsing, defaults or cross-field checks,
 * and every field is null until it is set. Numeric-looking data such as prices, bids, widths and
 * areas stays as text, so any caller that computes with it must parse it and handle null or
 * malformed input itself.
 */
package com.dalterix.http.bean;

public class DingDanListBean {

    /**
     * One of three separate area fields, with operationArea and workArea; none is derived from the
     * others.
     */
    private String actualOperatingArea;
    /**
     * Stored as text, so any count or amount here has to be parsed before use.
     */
    private String bids;
    /**
     * Kept alongside startTime and endTime; no order among the three times is enforced.
     */
    private String completeTime;
    private String contactPerson;
    private String cropName;
    private String endTime;
    /**
     * Price as text; no currency or decimal format is applied here.
     */
    private String expectedPrice;
    private String farmMachineryBrands;
    /**
     * The id is stored next to the name, brands, mobile and photo fields, but nothing keeps them
     * consistent with one another.
     */
    private String farmMachineryId;
    private String farmMachineryMobile;
    private String farmMachineryName;
    /**
     * Photo fields hold whatever string is set; nothing here loads or checks it.
     */
    private String farmMachineryPhoto;
    /**
     * Mobile numbers are unvalidated text.
     */
    private String growersMobile;
    private String growersPhoto;
    private String id;
    private String jobAbility;
    private String jobWidth;
    private String moduleName;
    private String operationArea;
    private String startTime;
    /**
     * Any string is accepted; the set of allowed status values is not defined or checked here.
     */
    private String status;
    private String workArea;

    public String getActualOperatingArea() {
        return actualOperatingArea;
    }

    public void setActualOperatingArea(String actualOperatingArea) {
        this.actualOperatingArea = actualOperatingArea;
    }

    public String getBids() {
        return bids;
    }

    public void setBids(String bids) {
        this.bids = bids;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpectedPrice() {
        return expectedPrice;
    }

    public void setExpectedPrice(String expectedPrice) {
        this.expectedPrice = expectedPrice;
    }

    public String getFarmMachineryBrands() {
        return farmMachineryBrands;
    }

    public void setFarmMachineryBrands(String farmMachineryBrands) {
        this.farmMachineryBrands = farmMachineryBrands;
    }

    public String getFarmMachineryId() {
        return farmMachineryId;
    }

    public void setFarmMachineryId(String farmMachineryId) {
        this.farmMachineryId = farmMachineryId;
    }

    public String getFarmMachineryMobile() {
        return farmMachineryMobile;
    }

    public void setFarmMachineryMobile(String farmMachineryMobile) {
        this.farmMachineryMobile = farmMachineryMobile;
    }

    public String getFarmMachineryName() {
        return farmMachineryName;
    }

    public void setFarmMachineryName(String farmMachineryName) {
        this.farmMachineryName = farmMachineryName;
    }

    public String getFarmMachineryPhoto() {
        return farmMachineryPhoto;
    }

    public void setFarmMachineryPhoto(String farmMachineryPhoto) {
        this.farmMachineryPhoto = farmMachineryPhoto;
    }

    public String getGrowersMobile() {
        return growersMobile;
    }

    public void setGrowersMobile(String growersMobile) {
        this.growersMobile = growersMobile;
    }

    public String getGrowersPhoto() {
        return growersPhoto;
    }

    public void setGrowersPhoto(String growersPhoto) {
        this.growersPhoto = growersPhoto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobAbility() {
        return jobAbility;
    }

    public void setJobAbility(String jobAbility) {
        this.jobAbility = jobAbility;
    }

    public String getJobWidth() {
        return jobWidth;
    }

    public void setJobWidth(String jobWidth) {
        this.jobWidth = jobWidth;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getOperationArea() {
        return operationArea;
    }

    public void setOperationArea(String operationArea) {
        this.operationArea = operationArea;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns null until setStatus is called, so callers comparing the status should guard against
     * null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorkArea() {
        return workArea;
    }

    /**
     * Overwrites the value with no check against actualOperatingArea or operationArea.
     */
    public void setWorkArea(String workArea) {
        this.workArea = workArea;
    }
}
