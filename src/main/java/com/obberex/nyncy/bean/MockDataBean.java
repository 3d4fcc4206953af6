package com.obberex.nyncy.bean;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A local entry: int1 an icon resource (0 for a header), string1 a label, string2 a link.
 */
@Data
@Accessors(chain = true)
public class MockDataBean {
    private int int1;
    private String string1;
    private String string2;
}
