// Stand-in for the EZVIZ camera SDK's camera-list request: the page to fetch.
package com.videogo.openapi.bean.req;

public class GetCameraInfoList {

    private int pageStart;
    private int pageSize;

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
