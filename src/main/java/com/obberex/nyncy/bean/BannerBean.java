/*
 * Serializable banner entry holding an id and a URL; Lombok generates its accessors, equality and
 * both constructors.
 */
package com.obberex.nyncy.bean;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BannerBean implements Serializable {
    int bannerId;
    String url;
}
