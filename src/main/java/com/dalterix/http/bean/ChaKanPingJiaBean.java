/*
 * Plain data holder for one record of fourteen fields, each a String with its own getter and
 * setter. Nothing here parses, validates or links the fields, so numbers, prices and times arrive
 * and leave as whatever text was stored. Every field starts out null until its setter runs.
 */
package com.dalterix.http.bean;

public class ChaKanPingJiaBean {

    /**
     * Kept apart from area; neither value is derived from the other.
     */
    private String actualArea;

    private String amountReceived;

    private String area;

    private String completeTime;

    private String content;

    private String cropName;

    private String growersName;

    private String id;

    private String machineryName;

    private String moduleName;

    /**
     * Held as text, so nothing here makes sure it is numeric or within a range.
     */
    private String score;

    /**
     * Unit price and amount received are independent strings; no total is computed from price and
     * area here.
     */
    private String unitPrice;

    /**
     * Start and end times are free text; their format and order, start before end, are not
     * checked.
     */
    private String workEndTime;

    private String workStartTime;

    /**
     * Each getter returns exactly what was last stored, null included, and each setter accepts any
     * value without checks.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMachineryName() {
        return machineryName;
    }

    public void setMachineryName(String machineryName) {
        this.machineryName = machineryName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGrowersName() {
        return growersName;
    }

    public void setGrowersName(String growersName) {
        this.growersName = growersName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActualArea() {
        return actualArea;
    }

    public void setActualArea(String actualArea) {
        this.actualArea = actualArea;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }
}
