/*
 * Asks the owner to load more items, keyed by an int position.
 */
package com.belsavik.telecom.zawajcom.common.interfaces;

public interface LoadMoreCallBackForLikes {

    void callLoadMore(int position);
}
