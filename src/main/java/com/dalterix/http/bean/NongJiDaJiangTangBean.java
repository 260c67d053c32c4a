package com.dalterix.http.bean;

/**
 * 农机大讲堂的一篇文章
 */
public class NongJiDaJiangTangBean {
    private String id; // id
    private String title; // 标题
    private String createTime; // 发布时间
    private String author; // 作者

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
