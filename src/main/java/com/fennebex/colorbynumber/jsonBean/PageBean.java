/*
 * One template travels three ways: Gson fills it from JSON by field name, greenDAO stores and
 * reloads it through the get/set pairs, and screens read flags such as the unlock and finish
 * states. Keys on both sides must match the field names, so renaming a field changes both the JSON
 * it accepts and its column. Flags start false and ints 0 on a new object, and stay so when a JSON
 * entry lacks the key.
 */
package com.fennebex.colorbynumber.jsonBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A colour template. greenDAO stores it (PageBeanDao); Gson fills it from the bundled lists and
 * the server's items, whose keys are the field names. No equals(): the session identity scope
 * hands out one instance per row.
 */
@Entity
public class PageBean {
    /**
     * Local row key, separate from pageId: null on objects fresh from JSON until greenDAO inserts
     * them and assigns one.
     */
    @Id(autoincrement = true)
    private Long pageBeanId;
    /**
     * The id carried in the JSON; nothing here makes it unique, so two rows may share a pageId.
     */
    private int pageId;
    private String name;
    private String thumbnailUrl;
    private String contentUrl;
    /**
     * categoryId and categoryName are kept side by side and never checked against each other or
     * against CategoriesBean.
     */
    private int categoryId;
    private String categoryName;
    private String owner;
    private String bioUrl;
    /**
     * Held as text; nothing here parses it.
     */
    private String activeTime;
    private int gift;
    private boolean forSale;
    /**
     * Gson maps the JSON key "isUnLock" onto this field by name; the accessors are getIsUnLock and
     * setIsUnLock rather than isUnLock.
     */
    private boolean isUnLock;
    private boolean isNew;
    private boolean isAllFinish;
    private boolean isOffline;
    private boolean is2DModel;
    /**
     * frequency and comboNum start at 0 like the matching fields of the theme beans.
     */
    private int frequency;
    private int comboNum;

    /**
     * Gson uses this constructor to build objects; with no field initializers, every field starts
     * at its Java default.
     */
    public PageBean() {
    }

    public Long getPageBeanId() {
        return pageBeanId;
    }

    public void setPageBeanId(Long pageBeanId) {
        this.pageBeanId = pageBeanId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getBioUrl() {
        return bioUrl;
    }

    public void setBioUrl(String bioUrl) {
        this.bioUrl = bioUrl;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public boolean getForSale() {
        return forSale;
    }

    public void setForSale(boolean forSale) {
        this.forSale = forSale;
    }

    public boolean getIsUnLock() {
        return isUnLock;
    }

    public void setIsUnLock(boolean isUnLock) {
        this.isUnLock = isUnLock;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsAllFinish() {
        return isAllFinish;
    }

    public void setIsAllFinish(boolean isAllFinish) {
        this.isAllFinish = isAllFinish;
    }

    public boolean getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public boolean getIs2DModel() {
        return is2DModel;
    }

    public void setIs2DModel(boolean is2DModel) {
        this.is2DModel = is2DModel;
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
