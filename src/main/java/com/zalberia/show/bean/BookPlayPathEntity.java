/*
 * Gson model for the object inside ResponseBookPlayPathEntity; Gson fills the fields by name, and
 * BookObservable.getBookPlayPath accepts it only with a positive imgCount and a non-empty imgPath.
 */
package com.zalberia.show.bean;

public class BookPlayPathEntity {

    String chartbookId;
    int imgCount;
    String imgPath;

    public String getChartbookId() {
        return chartbookId;
    }

    public void setChartbookId(String chartbookId) {
        this.chartbookId = chartbookId;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
