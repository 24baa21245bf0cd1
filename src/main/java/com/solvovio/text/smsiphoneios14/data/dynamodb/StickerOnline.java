/*
 * Mutable holder for five string fields describing an online sticker, each with a plain getter and
 * setter.
 */
package com.solvovio.text.smsiphoneios14.data.dynamodb;

/**
 * There is no validation or defaulting: every field is null until set, and any string, including
 * null, is stored and returned as given.
 */
public class StickerOnline {
    private String description;
    private String keyDownload;
    private String keySticker;
    private String thumbPhoto;
    private String title;

    public String getDescription() {
        return this.description;
    }

    public String getKeyDownload() {
        return this.keyDownload;
    }

    public String getKeySticker() {
        return this.keySticker;
    }

    public String getThumbPhoto() {
        return this.thumbPhoto;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyDownload(String keyDownload) {
        this.keyDownload = keyDownload;
    }

    public void setKeySticker(String keySticker) {
        this.keySticker = keySticker;
    }

    public void setThumbPhoto(String thumbPhoto) {
        this.thumbPhoto = thumbPhoto;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
