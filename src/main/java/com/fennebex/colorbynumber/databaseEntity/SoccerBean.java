/*
 * Stores one soccer template for greenDAO, with the remote addresses of its thumbnail and content,
 * its progress state and two counters, each read and written through the paired accessors.
 */
package com.fennebex.colorbynumber.databaseEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A template of the soccer theme. beanState: -1 never opened, 1 started, 0 finished.
 */
@Entity
public class SoccerBean {
    /**
     * Null until insertion, when greenDAO assigns the key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String beanName;
    /**
     * Thumbnail and content addresses are kept as given; nothing here checks them.
     */
    private String thumbnailUrl;
    private String contentUrl;
    /**
     * Starts at 0, the finished value, so a new bean reads as finished until setBeanState(-1)
     * marks it never opened.
     */
    private int beanState;
    private int frequency;
    private int comboNum;

    public SoccerBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBeanName() {
        return beanName;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getBeanState() {
        return beanState;
    }

    public void setBeanState(int beanState) {
        this.beanState = beanState;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }
}
