package com.torrolor.Entity;

/**
 * 阿勒泰小麦播种的参数，取自车辆信息的 params（bz1..bz7）和速度 veo。
 * 未下发的参数由调用方置为空串，bz7 缺省为 "1"。
 */
public class ALeTaiXiaoMaiBoZhongParamEntity {
    private String bz1; // 实时深度
    private String bz2; // 深度阈值下限
    private String bz3; // 深度阈值上限
    private String bz4; // 单圈播种量
    private String bz5; // 播种行数
    private String bz7; // 深度系数
    private String veo; // 作业速度

    public String getBz1() {
        return bz1;
    }

    public void setBz1(String bz1) {
        this.bz1 = bz1;
    }

    public String getBz2() {
        return bz2;
    }

    public void setBz2(String bz2) {
        this.bz2 = bz2;
    }

    public String getBz3() {
        return bz3;
    }

    public void setBz3(String bz3) {
        this.bz3 = bz3;
    }

    public String getBz4() {
        return bz4;
    }

    public void setBz4(String bz4) {
        this.bz4 = bz4;
    }

    public String getBz5() {
        return bz5;
    }

    public void setBz5(String bz5) {
        this.bz5 = bz5;
    }

    public String getBz7() {
        return bz7;
    }

    public void setBz7(String bz7) {
        this.bz7 = bz7;
    }

    public String getVeo() {
        return veo;
    }

    public void setVeo(String veo) {
        this.veo = veo;
    }
}
