/*
 * Two FlowTag lists: the user's own searches and the hot searches.
 */
package com.obberex.nyncy.bean;

import java.util.List;

import lombok.Data;

@Data
public class SearchResponse {
    private List<FlowTag> userSearches;
    private List<FlowTag> hotSearches;
}
