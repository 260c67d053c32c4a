package com.dalterix.http.bean;

/**
 * 我发布的农机列表的一条；select 只在本地标记删除选择
 */
public class WoDeNongJiListBean {
    private String id; // id
    private String name; // 农机名称
    private String jobAbility; // 作业能力
    private String jobWidth; // 作业幅宽(米)
    private String photo; // 农机照片
    private String status; // 状态 0 上架
    private boolean select; // 删除时是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
