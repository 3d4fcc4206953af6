/*
 * Machine detail: an int type and its name, purchase time, factory number, energy text and an int
 * status.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class FarmingMachineDetailBean {
    private int type;
    private String typeName;
    private String name;
    private String purchaseTime;
    private String factoryNo;
    private String taskEnergy;
    private int status;
}
