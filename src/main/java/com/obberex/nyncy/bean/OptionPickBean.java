/*
 * Immutable id and name pair for the picker library. The picker displays getPickerViewText, which
 * is the name, and callers read the chosen item's id.
 */
package com.obberex.nyncy.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class OptionPickBean implements IPickerViewData {
    private final int id;
    private final String name;

    public OptionPickBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
