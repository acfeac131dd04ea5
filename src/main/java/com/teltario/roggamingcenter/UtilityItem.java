/*
 * Name and status text for one utility, both set by the constructor.
 */
package com.teltario.roggamingcenter;

public class UtilityItem {
    public String Name;
    public String Status;

    public UtilityItem(String name, String status) {
        this.Name = name;
        this.Status = status;
    }
}
