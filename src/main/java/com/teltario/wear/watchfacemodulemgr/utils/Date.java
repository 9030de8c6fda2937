/*
 * Plain holder for two time values, a left and a right, each made of a date, hour, minute and
 * second stored as ints. The setters take any int without checking ranges, and every field starts
 * at 0 until it is set. No method combines or compares the two sides.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

public class Date {
    /**
     * The date fields use underscore names, and their accessors keep those names (getLeft_date,
     * setRight_date).
     */
    private int left_date;
    private int leftHour;
    private int leftMinute;
    private int leftSecond;
    private int right_date;
    private int rightHour;
    private int rightMinute;
    private int rightSecond;


    public int getLeftHour() {
        return this.leftHour;
    }

    public int getLeftMinute() {
        return this.leftMinute;
    }

    public int getLeftSecond() {
        return this.leftSecond;
    }

    public int getLeft_date() {
        return this.left_date;
    }

    public int getRightHour() {
        return this.rightHour;
    }

    public int getRightMinute() {
        return this.rightMinute;
    }

    public int getRightSecond() {
        return this.rightSecond;
    }

    public int getRight_date() {
        return this.right_date;
    }

    public void setLeftHour(int leftHour) {
        this.leftHour = leftHour;
    }

    public void setLeftMinute(int leftMinute) {
        this.leftMinute = leftMinute;
    }

    public void setLeftSecond(int leftSecond) {
        this.leftSecond = leftSecond;
    }

    public void setLeft_date(int left_date) {
        this.left_date = left_date;
    }

    public void setRightHour(int rightHour) {
        this.rightHour = rightHour;
    }

    public void setRightMinute(int rightMinute) {
        this.rightMinute = rightMinute;
    }

    public void setRightSecond(int rightSecond) {
        this.rightSecond = rightSecond;
    }

    public void setRight_date(int right_date) {
        this.right_date = right_date;
    }
}
