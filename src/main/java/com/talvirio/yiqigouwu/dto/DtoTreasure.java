/*
 * Holds one treasure round for display: a title, a main photo and a result date, all strings with
 * plain getters and setters. The result date is stored as text and is never parsed here.
 */
package com.talvirio.yiqigouwu.dto;

//夺宝期次
public class DtoTreasure {
    private String title;
    private String mainPhoto;
    private String resultDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getResultDate() {
        return resultDate;
    }

    public void setResultDate(String resultDate) {
        this.resultDate = resultDate;
    }
}
