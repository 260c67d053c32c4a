package com.dalterix.http.bean;

/**
 * 我发布的农机详情，也以 json 传给编辑界面
 */
public class NongJiXiangQingBean {
    private String id; // id
    private String brands; // 品牌
    private String farmMachineryName; // 农机名称
    private String jobWidth; // 作业幅宽(米)
    private String horsePower; // 马力
    private String photo; // 农机照片
    private String jobAbility; // 作业能力，以 ; 或 / 分隔
    private String jobArea; // 作业地区，以 ; 分隔
    private String remark; // 备注
    private String status; // 状态 0 上架

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public String getFarmMachineryName() {
        return farmMachineryName;
    }

    public void setFarmMachineryName(String farmMachineryName) {
        this.farmMachineryName = farmMachineryName;
    }

    public String getJobWidth() {
        return jobWidth;
    }

    public void setJobWidth(String jobWidth) {
        this.jobWidth = jobWidth;
    }

    public String getHorsePower() {
        return horsePower;
    }

    public void setHorsePower(String horsePower) {
        this.horsePower = horsePower;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getJobAbility() {
        return jobAbility;
    }

    public void setJobAbility(String jobAbility) {
        this.jobAbility = jobAbility;
    }

    public String getJobArea() {
        return jobArea;
    }

    public void setJobArea(String jobArea) {
        this.jobArea = jobArea;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
