/*
 * Builds the swipe-deck cards from a list of MisyarObject items. getView fills in the name, age,
 * place and description text, loads the profile image and forwards button taps to
 * CardButtonsOnClickListener and card taps to OnItemClickListener. After the next layout pass,
 * drawItems sizes the card to a square and places the action views on a circle around the profile
 * image. View references are fields that each getView call replaces, so the layout step and the
 * message-count methods work on the views of the card bound most recently. The remaining-message
 * count is stored as a numeric string.
 */
package com.belsavik.telecom.zawajcom.view.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.telecom.zawajcom.R;
import com.belsavik.telecom.zawajcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.zawajcom.object.MisyarObject;
import com.belsavik.telecom.zawajcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.zawajcom.util.SampleUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SwipeDeckAdapter extends BaseAdapter {
    /**
     * Must hold a decimal integer, because getView and the count methods run it through
     * Integer.parseInt. Null or empty is turned into "0" before parsing.
     */
    String mRemaningMessages = "0";
    /**
     * The position last passed to getView. It is not necessarily the card on top of the deck.
     */
    private int currentPosition;
    private Context context;
    private List<MisyarObject> misyarObjects = new ArrayList<>();
    /**
     * These view fields point into the card that getView bound most recently. They are overwritten
     * on each call.
     */
    private CircleImageView circleImageView;
    private ImageView ivIgnore;
    private ImageView ivMessage;
    private ImageView ivLike;
    private ImageView ivCrown;
    private ImageView ivStepBack;
    private TextView tvRemainingMessages;
    private ImageDownloaderUtility imageDownloaderUtility;
    private OnItemClickListener itemClickListener;
    private CardButtonsOnClickListener cardButtonsOnClickListener;
    private RelativeLayout rldirictMessages;

    public SwipeDeckAdapter(Context context, OnItemClickListener itemClickListener, CardButtonsOnClickListener cardButtonsOnClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.cardButtonsOnClickListener = cardButtonsOnClickListener;
        imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    @Override
    public int getCount() {
        return misyarObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return misyarObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled card view when one is given; otherwise inflates a new one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_view_layout_new, parent, false);
        }
        currentPosition = position;
        tvRemainingMessages = (TextView) convertView.findViewById(R.id.tvRemainingMessages);
        final MisyarObject misyarkomObj = misyarObjects.get(position);
        // With no date of birth the age text is left empty. Both branches hide the slash and the
        // age word.
        if (SampleUtil.isNullOrEmpty(misyarkomObj.getD_o_b())) {
            String name = misyarkomObj.getUsername();
            ((TextView) convertView.findViewById(R.id.swipeAdapter_Name_TextView)).setText(name);
            ((TextView) convertView.findViewById(R.id.swipeAdapter_Age_TextView)).setText("");
            ((TextView) convertView.findViewById(R.id.swipeAdapter_name_slash1)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.swipeAdapter_ageWord)).setVisibility(View.GONE);
        } else {
            ((TextView) convertView.findViewById(R.id.swipeAdapter_name_slash1)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.swipeAdapter_ageWord)).setVisibility(View.GONE);
            String name = misyarkomObj.getUsername();
            String age = SampleUtil.getAge(misyarkomObj.getD_o_b());
            ((TextView) convertView.findViewById(R.id.swipeAdapter_Name_TextView)).setText(name);
            ((TextView) convertView.findViewById(R.id.swipeAdapter_Age_TextView)).setText(age);
        }
        containerRelativeLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_container));
        rldirictMessages = ((RelativeLayout) convertView.findViewById(R.id.rldirictMessages));
        circleImageView = (CircleImageView) convertView.findViewById(R.id.swipeAdapter_ProfileImage_ImageView);
        ivIgnore = (ImageView) convertView.findViewById(R.id.mainActivity_ignore_image);
        ivMessage = (ImageView) convertView.findViewById(R.id.mainActivity_newMessage_image);
        // The same null/empty normalisation as in setRemainingMessages. A non-numeric value makes
        // parseInt throw NumberFormatException here.
        if (mRemaningMessages == null || mRemaningMessages.isEmpty())
            mRemaningMessages = "0";

        if (Integer.parseInt(mRemaningMessages) > 0) {
            tvRemainingMessages.setText(mRemaningMessages);
            tvRemainingMessages.setVisibility(View.VISIBLE);
        } else {
            tvRemainingMessages.setVisibility(View.GONE);
        }
        ivLike = (ImageView) convertView.findViewById(R.id.mainActivity_like_image);
        ivStepBack = (ImageView) convertView.findViewById(R.id.mainActivity_back_image);

        ivCrown = (ImageView) convertView.findViewById(R.id.swipeAdapter_crown_ImageView);

        // Only registers a layout listener. drawItems runs later and reads the view fields as they
        // are at that moment.
        adapt();
        TextView tvCountryAndCity = (TextView) convertView.findViewById(R.id.swipeAdapter_CountryAndCity_TextView);
        TextView tvCity = (TextView) convertView.findViewById(R.id.swipeAdapter_City_TextView);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.swipeAdapter_desc);
        if (!SampleUtil.isNullOrEmpty(misyarkomObj.getCountry())) {
            tvCountryAndCity.setVisibility(View.VISIBLE);
            tvCountryAndCity.setText(misyarkomObj.getCountry());
        } else {
            tvCountryAndCity.setVisibility(View.GONE);
        }
        if (!SampleUtil.isNullOrEmpty(misyarkomObj.getCity())) {
            tvCity.setVisibility(View.VISIBLE);
            tvCity.setText(misyarkomObj.getCity());
        } else {
            tvCity.setVisibility(View.GONE);
        }
        if (!SampleUtil.isNullOrEmpty(misyarkomObj.getAbout_me())) {
            final String aboutMe = misyarkomObj.getAbout_me().trim();
            final char firstLetter = aboutMe.charAt(0);
            // If the trimmed description starts with a Latin letter it is left-aligned; any other
            // first character, such as an Arabic letter or a digit, gives right alignment.
            final boolean engScript = String.valueOf(firstLetter).matches("[a-zA-Z]");
            tvDescription.setGravity(engScript ? Gravity.LEFT : Gravity.RIGHT);
            tvDescription.setText(misyarkomObj.getAbout_me());
        } else {
            tvDescription.setText("لا يوجد وصف عن المستخدم");
        }

        // Each listener captures the item at this position, so a tap reports that card's user even
        // after the fields have moved on to other cards.
        ivIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardButtonsOnClickListener.onRejectClickLestiner(misyarkomObj);
            }
        });
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardButtonsOnClickListener.onLikeClickLestiner(misyarkomObj);
            }
        });
        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardButtonsOnClickListener.onMessageClickLestiner(misyarkomObj);
            }
        });
        ivStepBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardButtonsOnClickListener.onStepBackClickLestiner(misyarkomObj);
            }
        });

        // The crown shows only when getHas_crown() equals "2". INVISIBLE keeps its space, so the
        // circular placement does not shift.
        ivCrown.setVisibility(misyarkomObj.getHas_crown().equals("2") ? View.VISIBLE : View.INVISIBLE);
        if (position % 2 == 0) {
            ((ImageView) convertView.findViewById(R.id.swipeAdapter_ProfileImage_ImageView)).setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.zawajcom_logo_blue, null));
        }
        if (misyarkomObj.getMain_image() != null && !misyarkomObj.getMain_image().equals(""))
            imageDownloaderUtility.downloadImageWithCaching("http://" + misyarkomObj.getMain_image(), circleImageView, R.drawable.zawajcom_logo_blue);
        else
            circleImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.zawajcom_logo_blue, null));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MainActivity", misyarkomObj.toString());
                itemClickListener.onItemClickListener(view.findViewById(R.id.swipeAdapter_ProfileImage_ImageView), position);
            }
        });
        return convertView;
    }

    /**
     * Replaces the whole list, copying the elements of the given list, and redraws the deck.
     */
    public void updateData(ArrayList<MisyarObject> list) {
        misyarObjects.clear();
        misyarObjects.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns one less than the last bound position, never below zero: 3 gives 2, and 0 gives 0.
     */
    public int getCurrentPosition() {
        if (currentPosition == 0) {
            return 0;
        } else {
            return currentPosition - 1;
        }
    }

    public int getCurrentElCurrentPosition() {
        return currentPosition;
    }


    /**
     * Returns the adapter's own list. Changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<MisyarObject> getMisyarObjects() {
        if (misyarObjects == null)
            misyarObjects = new ArrayList<MisyarObject>();
        return misyarObjects;
    }

    /**
     * this function adds new array of objects to the adapter
     */
    public void addToLast(ArrayList<MisyarObject> list) {
        // Appends to the end, so the cards already present keep their positions.
        misyarObjects.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * this function get user object
     */
    public MisyarObject getUserObject(int position) {
        return misyarObjects.get(position);
    }

    /**
     * An invalid position throws IndexOutOfBoundsException from List.get.
     */
    public void changeUserFirstUndoValue(int position) {
        misyarObjects.get(position).setFirstUndo(false);
    }

    /**
     * Geometry that drawItems computes and addItem reads; set only after a layout pass.
     */
    private RelativeLayout containerRelativeLayout;
    private int centerX;
    private int centerY;
    private int radius;
    private int addItemCount = 0;

    /**
     * The listener removes itself first, so each registration runs drawItems only once, after the
     * next layout.
     */
    private void adapt() {
        containerRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        containerRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        drawItems();
                    }
                }
        );
    }

    private void drawItems() {
        // set container dimensions (square layot with width = screen_width)
        int cont_dim = getScreenWidth();
        LinearLayout.LayoutParams paramsContainer = (LinearLayout.LayoutParams) containerRelativeLayout.getLayoutParams();
        paramsContainer.width = cont_dim;
        paramsContainer.height = cont_dim;
        containerRelativeLayout.requestLayout();
        Log.i("Measure", "container-dimen: " + paramsContainer.width + ", " + paramsContainer.height);
        // set center item dimensions (80% of screen width)
        RelativeLayout.LayoutParams paramsCenterImage = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();
        paramsCenterImage.width = paramsCenterImage.height = (int) (cont_dim * 0.80f);
        circleImageView.requestLayout();
        Log.i("Measure", "center-item-dimen: " + paramsCenterImage.width + ", " + paramsCenterImage.height);
        // compute container margins
        int max_margin_dim = (cont_dim - paramsCenterImage.width) / 2;
        int min_margin_dim = (cont_dim - paramsCenterImage.width) / 2;
        Log.i("Measure", "margins: " + max_margin_dim + ", " + min_margin_dim);
        // compute container center
        centerX = max_margin_dim + paramsCenterImage.width / 2;
        centerY = min_margin_dim + paramsCenterImage.height / 2;
        Log.i("Measure", "center: " + centerX + ", " + centerY);
        // compute radius
        radius = (int) (paramsCenterImage.width * 0.50f);
        Log.i("Measure", "r: " + radius);
        // place the surrounding items on the circle
        addItem(rldirictMessages, -45);
        addItem(ivCrown, -135);
        addItem(ivStepBack, 20);
        addItem(ivLike, 50);
        addItem(ivIgnore, 80);


    }

    private void addItem(View item, int angle) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
        // (x,y) relative to the container center
        int r_x = (int) (radius * Math.cos(angle * Math.PI / 180f));
        int r_y = (int) (radius * Math.sin(angle * Math.PI / 180f));
        Log.i("Measure: " + (++addItemCount), "loc-from-center: " + r_x + ", " + r_y);
        // compute margins
        params.leftMargin = centerX + r_x - params.width / 2;
        params.topMargin = centerY + r_y - params.height / 2;
        // apply changes
        item.requestLayout();
    }

    public int getScreenWidth() {
        // Uses the system display metrics in pixels, not the size of the parent view.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Updates the badge on the most recently bound card, if one exists. notifyDataSetChanged then
     * rebinds the cards, and each one shows or hides its badge from the stored value.
     */
    public void setRemainingMessages(String remainingMessages) {
        mRemaningMessages = remainingMessages;
        if (mRemaningMessages == null || mRemaningMessages.isEmpty())
            mRemaningMessages = "0";


        if (tvRemainingMessages != null) {
            if (Integer.parseInt(mRemaningMessages) > 0) {
                tvRemainingMessages.setText(mRemaningMessages);
                tvRemainingMessages.setVisibility(View.VISIBLE);
            } else {
                tvRemainingMessages.setVisibility(View.GONE);

            }
        }
        notifyDataSetChanged();
    }

    public String getRemainingMessages() {
        return mRemaningMessages;
    }

    /**
     * Subtracts one without a lower bound, so "0" becomes -1. The stored string changes only when
     * a card has been bound; a count that reaches zero hides the badge.
     */
    public void decrementRemainingMessages() {
        int messages = Integer.parseInt(mRemaningMessages);
        messages -= 1;
        if (tvRemainingMessages != null) {
            mRemaningMessages = String.valueOf(messages);
            if (messages > 0) {
                tvRemainingMessages.setText(mRemaningMessages);
            } else {
                tvRemainingMessages.setVisibility(View.GONE);

            }
        }
        notifyDataSetChanged();


    }
}
