/*
 * Pairs two String values, jk and vehicle_users, behind plain getters and setters; both stay null
 * until set.
 */
package com.torrolor.Entity;

public class MianHuaShouHuoEntity
{
    private String jk;
    private String vehicle_users;

    public String getJk()
    {
        return jk;
    }

    public void setJk(String jk)
    {
        this.jk = jk;
    }

    public String getVehicle_users()
    {
        return vehicle_users;
    }

    public void setVehicle_users(String vehicle_users)
    {
        this.vehicle_users = vehicle_users;
    }
}
