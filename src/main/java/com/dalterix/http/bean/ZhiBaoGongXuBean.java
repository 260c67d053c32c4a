package com.dalterix.http.bean;

/**
 * 植保供需的一条
 */
public class ZhiBaoGongXuBean {
    private String person; // 联系人
    private String phone; // 电话
    private String news; // 内容

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
