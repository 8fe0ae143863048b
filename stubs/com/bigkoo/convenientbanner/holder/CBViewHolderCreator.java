// Stands in for ConvenientBanner's CBViewHolderCreator (com.bigkoo:convenientbanner 2.1.x, not
// served by the registry): names the page layout and makes the holder for an inflated page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
