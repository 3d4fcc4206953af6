/*
 * Tag with an id, group id, name and image URL, built through the all-arguments constructor.
 */
package com.obberex.nyncy.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TagBean {
    private int id;
    private int groupId;
    private String name;
    private String imgUrl;
}
