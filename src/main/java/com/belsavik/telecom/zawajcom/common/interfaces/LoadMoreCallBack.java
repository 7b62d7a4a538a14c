/*
 * Asks the owner to load the next page for one list view type.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

import com.belsavik.telecom.zawajcom.object.MisyarObject;

public interface LoadMoreCallBack {

    void callLoadMore(MisyarObject.ViewType whoLikedFor);
}
