/*
 * Plain data holder for one sortable entry; SortNoImgAdapter reads its name and the first char of
 * its sort letters.
 */
package com.rentania.jack.Widget.Sortlistview;

/**
 * 城市列表的一项：名称、图片地址、分组字母
 */
public class SortModel {
    private String name;
    private String image;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
