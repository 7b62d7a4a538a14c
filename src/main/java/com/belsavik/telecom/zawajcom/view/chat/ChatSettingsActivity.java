/*
 * Shows a chat-settings screen whose five buttons each end it with a distinct result code from
 * BaseDTCommentActivity, which the activity that started it reads to perform the action. onCreate
 * wires the views in order, and one click handler serves every button plus the toolbar back icon.
 */
package com.belsavik.telecom.zawajcom.view.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.comments_base.BaseDTCommentActivity;
import com.belsavik.telecom.zawajcom.common.base.BaseFragmentActivity;

public class ChatSettingsActivity extends BaseFragmentActivity implements View.OnClickListener {
    Button deleteChat, blockPartner, deleteMatch, viewPartner, muteChat;
    ImageView toolbar_back_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings);
        initToolbar();
        // initViews must run before setListeners, because setListeners dereferences the buttons it
        // looks up; in the other order it throws a NullPointerException.
        initViews();
        setListeners();
    }

    private void initToolbar() {
        toolbar_back_image = findViewById(R.id.toolbar_back_image);
        toolbar_back_image.setOnClickListener(this);
    }

    private void setListeners() {
        deleteChat.setOnClickListener(this);
        blockPartner.setOnClickListener(this);
        deleteMatch.setOnClickListener(this);
        viewPartner.setOnClickListener(this);
        muteChat.setOnClickListener(this);
    }

    private void initViews() {
        deleteChat = findViewById(R.id.iv_clear_chat);
        blockPartner = findViewById(R.id.iv_block_user);
        deleteMatch = findViewById(R.id.iv_clear_match);
        viewPartner = findViewById(R.id.iv_show_profile);
        muteChat = findViewById(R.id.iv_stop_notification);
        toolbar_back_image = findViewById(R.id.toolbar_back_image);
    }

    @Override
    public void onClick(View v) {
        // Each action returns a result code to the caller and closes this screen
        switch (v.getId()) {
            case R.id.iv_clear_chat:
                setResult(BaseDTCommentActivity.SETTINGS_DELETECON);
                finish();
                break;
            case R.id.iv_stop_notification:
                setResult(BaseDTCommentActivity.SETTINGS_MUTE);
                finish();
                break;
            case R.id.iv_show_profile:
                setResult(BaseDTCommentActivity.SETTINGS_PARTNERPROFILE);
                finish();
                break;
            case R.id.iv_clear_match:
                setResult(BaseDTCommentActivity.SETTINGS_DELETEMATCH);
                finish();
                break;
            case R.id.iv_block_user:
                setResult(BaseDTCommentActivity.SETTINGS_BLOCK);
                finish();
                break;
            // Back sets no result, so the caller gets Android's default RESULT_CANCELED rather
            // than any settings code.
            case R.id.toolbar_back_image:
                onBackPressed();
                break;
            // Any other id is ignored and the screen stays open.
            default:
                break;
        }
    }
}
