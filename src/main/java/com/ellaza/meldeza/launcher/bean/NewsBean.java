/*
 * Plain holder for one news item's eight string fields. Each field has a getter and setter pair,
 * and nothing checks or converts a value.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * One news item, with the fields NewsDataSender sends to the car.
 */
public class NewsBean {
    /**
     * Every field starts as null, and each setter stores whatever it is given, null and empty
     * included. Callers that read these values must handle null.
     */
    private String newsId;
    private String title;
    private String abstracts;
    /**
     * All eight fields are independent; nothing here ties one field to another or requires any of
     * them to be set before use.
     */
    private String source;
    private String smallpicurl;
    private String newsType;
    private String author;
    private String content;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSmallpicurl() {
        return smallpicurl;
    }

    public void setSmallpicurl(String smallpicurl) {
        this.smallpicurl = smallpicurl;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
