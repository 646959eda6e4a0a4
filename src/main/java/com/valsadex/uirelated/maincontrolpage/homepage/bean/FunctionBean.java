package com.valsadex.uirelated.maincontrolpage.homepage.bean;

/**
 * One entry of the fingerprint homepage's function list: its icon, title and prompt line.
 */
public class FunctionBean {

    private int img;
    private String title;
    private String prompt;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
