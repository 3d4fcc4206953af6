/*
 * Callback interface that is handed a search word through onSearch.
 */
package com.obberex.nyncy.adapter.listener;

public interface SearchListener {

    /**
     * 搜索的词
     *
     * @param word
     */
    public void onSearch(String word);
}
