/*
 * Callback for the four action buttons on a swipe card, each given the card's user object.
 */
package com.belsavik.telecom.zawajcom.view.main;

import com.belsavik.telecom.zawajcom.object.MisyarObject;

public interface CardButtonsOnClickListener {

    void onRejectClickLestiner(MisyarObject user);

    void onStepBackClickLestiner(MisyarObject user);

    void onLikeClickLestiner(MisyarObject user);

    void onMessageClickLestiner(MisyarObject user);
}
