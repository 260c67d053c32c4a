package com.dalterix.http.bean;

/**
 * 机手认证详情。status：-1 未提交，0 审核中，1 审核通过，2 审核失败
 */
public class JiShouRenZhengXiangQingBean {
    private String status; // 审核状态
    private String photos; // 驾驶证和入会照片，以 ; 分隔
    private String experience; // 从业年限
    private String mobile; // 联系方式
    private String name; // 姓名
    private String cooperatives; // 所属合作社
    private int sex; // 性别 0 女 1 男
    private String birthday; // 出生日期
    private String homeAddress; // 家庭住址

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCooperatives() {
        return cooperatives;
    }

    public void setCooperatives(String cooperatives) {
        this.cooperatives = cooperatives;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }
}
