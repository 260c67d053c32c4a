/*
 * Carries nine public numeric parameters: ints jg_state, jg_alert, jg3 and jg4, and doubles
 * jg_time, jg_data, jg1, jg2 and jg5. All start at 0. Each field can be read or written either
 * directly or through its getter and setter, which only return or assign the value without checks.
 */
package com.torrolor.Entity;

public class JieGanTanHuaParamEntity
{
    /**
     * Every field is public and also has an accessor, so both paths reach the same value. A fresh
     * object reads 0 for each field, the same as a real zero.
     */
    public int jg_state = 0;

    public double jg_time = 0;

    public double jg_data = 0;

    public int jg_alert = 0;

    /**
     * jg1, jg2 and jg5 are doubles; jg3 and jg4 are ints, so values assigned to them have no
     * fractional part.
     */
    public double jg1 = 0;

    public double jg2 = 0;

    public int jg3 = 0;

    public int jg4 = 0;

    public double jg5 = 0;

    public int getJg_state() {
        return jg_state;
    }

    public void setJg_state(int jg_state) {
        this.jg_state = jg_state;
    }

    public double getJg_time() {
        return jg_time;
    }

    public void setJg_time(double jg_time) {
        this.jg_time = jg_time;
    }

    public double getJg_data() {
        return jg_data;
    }

    public void setJg_data(double jg_data) {
        this.jg_data = jg_data;
    }

    public int getJg_alert() {
        return jg_alert;
    }

    public void setJg_alert(int jg_alert) {
        this.jg_alert = jg_alert;
    }

    public double getJg1() {
        return jg1;
    }

    public void setJg1(double jg1) {
        this.jg1 = jg1;
    }

    public double getJg2() {
        return jg2;
    }

    public void setJg2(double jg2) {
        this.jg2 = jg2;
    }

    public int getJg3() {
        return jg3;
    }

    public void setJg3(int jg3) {
        this.jg3 = jg3;
    }

    public int getJg4() {
        return jg4;
    }

    public void setJg4(int jg4) {
        this.jg4 = jg4;
    }

    public double getJg5() {
        return jg5;
    }

    public void setJg5(double jg5) {
        this.jg5 = jg5;
    }
}
