package com.pax.customui.core.entity;

/* Stand-in for the custom-UI library's secure-area look (the library is not served). */
public class SecurityExtra {
    private boolean focus;
    private String strokeColor = "#000000";
    private int strokeWidth = 1;
    private int cornerRadius;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int imgWidth;
    private int imgHeight;
    private String leftImg = "";

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    /** The image shown left of the secure area, as Base64 text. */
    public String getLeftImg() {
        return leftImg;
    }

    public void setLeftImg(String leftImg, int width, int height) {
        this.leftImg = leftImg == null ? "" : leftImg;
        this.imgWidth = width;
        this.imgHeight = height;
    }
}
