package com.bean;

/**
 * 通用残膜回收的一路传感器：名称、状态、当前值及报警值
 */
public class TongYongCanMoHuiShouBean {
    private String name; // 传感器名称
    private String status; // 状态
    private String currentValueName; // 当前值名称
    private String currentValue; // 当前值(带单位)
    private String alarmValue; // 报警值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentValueName() {
        return currentValueName;
    }

    public void setCurrentValueName(String currentValueName) {
        this.currentValueName = currentValueName;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getAlarmValue() {
        return alarmValue;
    }

    public void setAlarmValue(String alarmValue) {
        this.alarmValue = alarmValue;
    }
}
