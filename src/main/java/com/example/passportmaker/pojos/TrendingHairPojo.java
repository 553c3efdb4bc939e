package com.example.passportmaker.pojos;

/**
 * One trending item from the refCode 57 list: name, image URL, change tag, version and type.
 */
public class TrendingHairPojo {

    private String name;
    private String image;
    private String changeTag;
    private int version;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setType(int type) {
        this.type = type;
    }
}
