/*
 * Pairing of a machine with a driver: machine code, id, type, name and factory number, plus the
 * driver's name, id and phone.
 */
package com.obberex.nyncy.bean.machine;

import lombok.Data;

@Data
public class HumanMachineDetailBean {
    private String code;
    private int machineryId;
    private String typeName;
    private String machineryName;
    private String factoryNo;
    private String driverName;
    private int driverId;
    private String phone;
}
