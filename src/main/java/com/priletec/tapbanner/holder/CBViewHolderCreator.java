/*
 * ConvenientBanner inflates getLayoutId for every page and passes the inflated view to
 * createHolder.
 */
package com.priletec.tapbanner.holder;

import android.view.View;

/**
 * Makes the holder of one banner page from the page's inflated layout.
 */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
