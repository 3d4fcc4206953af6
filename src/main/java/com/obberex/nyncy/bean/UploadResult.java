/*
 * Upload answer holding url and path strings.
 */
package com.obberex.nyncy.bean;

/**
 * 上传结果：url 为完整地址，path 为提交用的路径
 */
public class UploadResult {
    public String url;
    private String path;

    public UploadResult() {
    }

    /**
     * Sets path equal to url, so both getters return the same string until setPath changes it.
     */
    public UploadResult(String url) {
        this.url = url;
        this.path = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
