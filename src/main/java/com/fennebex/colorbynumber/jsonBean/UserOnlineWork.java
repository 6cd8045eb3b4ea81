/*
 * Gson fills page from the answer; getPage returns null when the key is absent.
 */
package com.fennebex.colorbynumber.jsonBean;

import java.util.List;

/**
 * The server's answer to an items request: {"page":[...]}.
 */
public class UserOnlineWork {
    private List<PageBean> page;

    public List<PageBean> getPage() {
        return page;
    }
}
