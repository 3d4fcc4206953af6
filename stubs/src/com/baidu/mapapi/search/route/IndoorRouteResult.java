// Stand-in for the Baidu map SDK (not served): a route search result (the stand-in searches driving routes only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
