/*
 * Holds one set of parameters as fields jt1 to jt48, with no jt26; each has a getter and a setter
 * that only read or assign it, with no validation. Before anything is set, an object carries its
 * defaults: 0 for every int and double, "正常" or an empty string for each String. Fields jt1 to
 * jt30 are private and reached only through accessors. jt31 to jt48 are public, so callers can
 * also assign them directly, skipping the setters. toString lists jt1 to jt22 only.
 */
package com.torrolor.Entity;

public class CanMoHuiShouParamEntity
{

    /**
     * jt1 to jt4 start at 0. Callers cannot tell an unset value from a real zero.
     */
    private int jt1 = 0;

    private int jt2 = 0;

    private int jt3 = 0;

    private int jt4 = 0;

    /**
     * jt5 to jt8 start as "正常", never null, so a String read straight after construction is safe
     * to compare.
     */
    private String jt5 = "正常";

    private String jt6 = "正常";

    private String jt7 = "正常";

    private String jt8 = "正常";

    /**
     * jt9 starts as an empty string, not null, like jt16, jt18, jt25 and jt43.
     */
    private String jt9 = "";

    /**
     * jt10 to jt13 are doubles starting at 0.0; toString prints them as 0.0.
     */
    private double jt10 = 0;

    private double jt11 = 0;

    private double jt12 = 0;

    private double jt13 = 0;

    private int jt14 = 0;

    private int jt15 = 0;

    private String jt16 = "";

    private int jt17 = 0;

    private String jt18 = "";

    private int jt19 = 0;

    private int jt20 = 0;

    private double jt21 = 0;

    /**
     * jt22 is the last field toString prints; it starts as "正常" like jt5 to jt8.
     */
    private String jt22 = "正常";

    private double jt23 = 0;

    private double jt24 = 0;

    private String jt25 = "";

    /**
     * The numbering skips from jt25 to jt27; there is no jt26 field or accessor.
     */
    private double jt27 = 0;

    private double jt28 = 0;

    private double jt29 = 0;

    private double jt30 = 0;

    /**
     * From jt31 on, fields are public. A direct assignment and the matching setter change the same
     * value, so either path is seen by both the getter and the field.
     */
    public double jt31 = 0;

    public double jt32 = 0;

    public double jt33 = 0;

    public double jt34 = 0;

    public double jt35 = 0;

    public double jt36 = 0;

    /**
     * jt37, jt38 and jt46 share the "正常" default of the private String fields.
     */
    public String jt37 = "正常";

    public String jt38 = "正常";

    public int jt39 = 0;

    public int jt40 = 0;

    public int jt41 = 0;

    public int jt42 = 0;

    /**
     * jt43 starts empty; jt39 to jt42 around it are ints starting at 0.
     */
    public String jt43 = "";

    public double jt44 = 0;

    public double jt45 = 0;

    public String jt46 = "正常";

    public double jt47 = 0;

    public double jt48 = 0;

    /**
     * The accessors are not in field order: jt43, jt39 to jt42, jt29, jt30, jt28, jt25, jt27, jt23
     * and jt24 come before jt1. To find an accessor, search by name.
     */
    public String getJt43()
    {
        return jt43;
    }

    public void setJt43(String jt43)
    {
        this.jt43 = jt43;
    }

    public int getJt39()
    {
        return jt39;
    }

    public void setJt39(int jt39)
    {
        this.jt39 = jt39;
    }

    public int getJt40()
    {
        return jt40;
    }

    public void setJt40(int jt40)
    {
        this.jt40 = jt40;
    }

    public int getJt41()
    {
        return jt41;
    }

    public void setJt41(int jt41)
    {
        this.jt41 = jt41;
    }

    public int getJt42()
    {
        return jt42;
    }

    public void setJt42(int jt42)
    {
        this.jt42 = jt42;
    }

    public double getJt29()
    {
        return jt29;
    }

    public void setJt29(double jt29)
    {
        this.jt29 = jt29;
    }

    public double getJt30()
    {
        return jt30;
    }

    public void setJt30(double jt30)
    {
        this.jt30 = jt30;
    }

    public double getJt28()
    {
        return jt28;
    }

    public void setJt28(double jt28)
    {
        this.jt28 = jt28;
    }

    public String getJt25()
    {
        return jt25;
    }

    public void setJt25(String jt25)
    {
        this.jt25 = jt25;
    }

    public double getJt27()
    {
        return jt27;
    }

    public void setJt27(double jt27)
    {
        this.jt27 = jt27;
    }

    public double getJt23()
    {
        return jt23;
    }

    public void setJt23(double jt23)
    {
        this.jt23 = jt23;
    }

    public double getJt24()
    {
        return jt24;
    }

    public void setJt24(double jt24)
    {
        this.jt24 = jt24;
    }

    public int getJt1()
    {
        return jt1;
    }

    public void setJt1(int jt1)
    {
        this.jt1 = jt1;
    }

    public int getJt2()
    {
        return jt2;
    }

    public void setJt2(int jt2)
    {
        this.jt2 = jt2;
    }

    public int getJt3()
    {
        return jt3;
    }

    public void setJt3(int jt3)
    {
        this.jt3 = jt3;
    }

    public int getJt4()
    {
        return jt4;
    }

    public void setJt4(int jt4)
    {
        this.jt4 = jt4;
    }

    public String getJt5()
    {
        return jt5;
    }

    public void setJt5(String jt5)
    {
        this.jt5 = jt5;
    }

    public String getJt6()
    {
        return jt6;
    }

    public void setJt6(String jt6)
    {
        this.jt6 = jt6;
    }

    public String getJt7()
    {
        return jt7;
    }

    public void setJt7(String jt7)
    {
        this.jt7 = jt7;
    }

    public String getJt8()
    {
        return jt8;
    }

    public void setJt8(String jt8)
    {
        this.jt8 = jt8;
    }

    public String getJt9()
    {
        return jt9;
    }

    public void setJt9(String jt9)
    {
        this.jt9 = jt9;
    }

    public double getJt10()
    {
        return jt10;
    }

    public void setJt10(double jt10)
    {
        this.jt10 = jt10;
    }

    public double getJt11()
    {
        return jt11;
    }

    public void setJt11(double jt11)
    {
        this.jt11 = jt11;
    }

    public double getJt12()
    {
        return jt12;
    }

    public void setJt12(double jt12)
    {
        this.jt12 = jt12;
    }

    public double getJt13()
    {
        return jt13;
    }

    public void setJt13(double jt13)
    {
        this.jt13 = jt13;
    }

    public int getJt14()
    {
        return jt14;
    }

    public void setJt14(int jt14)
    {
        this.jt14 = jt14;
    }

    public int getJt15()
    {
        return jt15;
    }

    public void setJt15(int jt15)
    {
        this.jt15 = jt15;
    }

    public String getJt16()
    {
        return jt16;
    }

    public void setJt16(String jt16)
    {
        this.jt16 = jt16;
    }

    public int getJt17()
    {
        return jt17;
    }

    public void setJt17(int jt17)
    {
        this.jt17 = jt17;
    }

    public String getJt18()
    {
        return jt18;
    }

    public void setJt18(String jt18)
    {
        this.jt18 = jt18;
    }

    public int getJt19()
    {
        return jt19;
    }

    public void setJt19(int jt19)
    {
        this.jt19 = jt19;
    }

    public int getJt20()
    {
        return jt20;
    }

    public void setJt20(int jt20)
    {
        this.jt20 = jt20;
    }

    public double getJt21()
    {
        return jt21;
    }

    public void setJt21(double jt21)
    {
        this.jt21 = jt21;
    }

    public String getJt22()
    {
        return jt22;
    }

    public void setJt22(String jt22)
    {
        this.jt22 = jt22;
    }

    /**
     * The accessors for the public fields jt31 to jt38 and jt44 to jt48 follow in field order;
     * their plain get/set form keeps them usable alongside direct field access.
     */
    public double getJt31() {
        return jt31;
    }

    public void setJt31(double jt31) {
        this.jt31 = jt31;
    }

    public double getJt32() {
        return jt32;
    }

    public void setJt32(double jt32) {
        this.jt32 = jt32;
    }

    public double getJt33() {
        return jt33;
    }

    public void setJt33(double jt33) {
        this.jt33 = jt33;
    }

    public double getJt34() {
        return jt34;
    }

    public void setJt34(double jt34) {
        this.jt34 = jt34;
    }

    public double getJt35() {
        return jt35;
    }

    public void setJt35(double jt35) {
        this.jt35 = jt35;
    }

    public double getJt36() {
        return jt36;
    }

    public void setJt36(double jt36) {
        this.jt36 = jt36;
    }

    public String getJt37() {
        return jt37;
    }

    public void setJt37(String jt37) {
        this.jt37 = jt37;
    }

    public String getJt38() {
        return jt38;
    }

    public void setJt38(String jt38) {
        this.jt38 = jt38;
    }

    public double getJt44() {
        return jt44;
    }

    public void setJt44(double jt44) {
        this.jt44 = jt44;
    }

    public double getJt45() {
        return jt45;
    }

    public void setJt45(double jt45) {
        this.jt45 = jt45;
    }

    public String getJt46() {
        return jt46;
    }

    public void setJt46(String jt46) {
        this.jt46 = jt46;
    }

    public double getJt47() {
        return jt47;
    }

    public void setJt47(double jt47) {
        this.jt47 = jt47;
    }

    public double getJt48() {
        return jt48;
    }

    public void setJt48(double jt48) {
        this.jt48 = jt48;
    }

    /**
     * Only jt1 to jt22 are joined. String fields are wrapped in single quotes, and numbers are
     * not. With the defaults, the output begins "CanMoHuiShouParamEntity{jt1=0, ... jt5='正常'" and
     * ends "jt22='正常'}".
     */
    @Override
    public String toString() {
        return "CanMoHuiShouParamEntity{" +
                "jt1=" + jt1 +
                ", jt2=" + jt2 +
                ", jt3=" + jt3 +
                ", jt4=" + jt4 +
                ", jt5='" + jt5 + '\'' +
                ", jt6='" + jt6 + '\'' +
                ", jt7='" + jt7 + '\'' +
                ", jt8='" + jt8 + '\'' +
                ", jt9='" + jt9 + '\'' +
                ", jt10=" + jt10 +
                ", jt11=" + jt11 +
                ", jt12=" + jt12 +
                ", jt13=" + jt13 +
                ", jt14=" + jt14 +
                ", jt15=" + jt15 +
                ", jt16='" + jt16 + '\'' +
                ", jt17=" + jt17 +
                ", jt18='" + jt18 + '\'' +
                ", jt19=" + jt19 +
                ", jt20=" + jt20 +
                ", jt21=" + jt21 +
                ", jt22='" + jt22 + '\'' +
                '}';
    }
}
