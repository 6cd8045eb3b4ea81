/*
 * initView runs from the base constructor, before subclass field initializers, which would
 * overwrite anything initView set.
 */
package com.priletec.tapbanner.holder;

import android.view.View;

/**
 * Binds one banner page: initView finds the page's views, updateUI shows one data item.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
