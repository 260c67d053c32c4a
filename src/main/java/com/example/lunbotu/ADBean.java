package com.example.lunbotu;

/**
 * 轮播图的一条广告：标题、图片地址和序号
 */
public class ADBean {
    private String id; // 序号
    private String adName; // 广告标题
    private String imgUrl; // 图片地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
