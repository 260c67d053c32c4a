package com.dalterix.bean;

/**
 * 热门农产品
 */
public class NongChanPinHotBean {
    private String id; // id
    private String imgs; // 图片，完整地址或以 ; 分隔的相对路径
    private String name; // 名称
    private String startBatch; // 起批量
    private double unitPrice; // 单价
    private String shopName; // 店铺名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartBatch() {
        return startBatch;
    }

    public void setStartBatch(String startBatch) {
        this.startBatch = startBatch;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
