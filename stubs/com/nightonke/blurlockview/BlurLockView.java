package com.nightonke.blurlockview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui.lockpad.ContentType;
import ui.lockpad.DefaultColors;
import ui.lockpad.DefaultStrings;
import ui.lockpad.Dimens;
import ui.lockpad.Ids;
import ui.lockpad.Layouts;

/**
 * Stand-in for BlurLockView (a passcode pad over a blurred background; no registry serves it),
 * under the member names the app calls: a working number pad on the ui.lockpad resources, without
 * the blur (nothing gives it a source). Digits fill one indicator dot each; once the password
 * length is reached the listener gets the entry, whether or not it is the correct one, and further
 * digits are ignored until {@link #clearPassword()} clears it. The right key erases the last digit.
 */
public class BlurLockView extends FrameLayout {

    /** Told the whole entry when the password length is reached. */
    public interface OnPasswordInputListener {
        void onPasswordEntered(String input);
    }

    private static final int[] DIGIT_IDS = {Ids.button_0, Ids.button_1, Ids.button_2, Ids.button_3, Ids.button_4,
            Ids.button_5, Ids.button_6, Ids.button_7, Ids.button_8, Ids.button_9};

    private final StringBuilder input = new StringBuilder();
    private final TextView title;
    private final LinearLayout indicator;
    private final TextView leftText;
    private final TextView rightText;
    private int passwordLength = 4;
    private OnPasswordInputListener listener;

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, Layouts.number_blur_lock_view, this);
        Resources res = getResources();
        title = style(findViewById(Ids.title), DefaultColors.default_title_text_color, Dimens.default_title_text_size);
        indicator = findViewById(Ids.indicator);
        String[] digits = res.getStringArray(DefaultStrings.default_big_button_text);
        String[] letters = res.getStringArray(DefaultStrings.default_big_button_sub_text);
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            View key = findViewById(DIGIT_IDS[i]);
            style(key.findViewById(Ids.text), DefaultColors.default_big_button_text_color,
                    Dimens.default_big_button_text_size).setText(digits[i]);
            style(key.findViewById(Ids.sub_text), DefaultColors.default_big_button_sub_text_color,
                    Dimens.default_big_button_sub_text_size).setText(letters[i]);
            String digit = digits[i];
            setKey(key, v -> enter(digit));
        }
        leftText = style(findViewById(Ids.left_button).findViewById(Ids.text), DefaultColors.default_left_button_text_color,
                Dimens.default_left_button_text_size);
        View right = findViewById(Ids.right_button);
        rightText = style(right.findViewById(Ids.text), DefaultColors.default_right_button_text_color,
                Dimens.default_right_button_text_size);
        setKey(right, v -> erase());
        setPasswordLength(passwordLength);
    }

    private TextView style(TextView text, int color, int size) {
        text.setTextColor(ContextCompat.getColor(getContext(), color));
        text.setTextSize(getResources().getInteger(size));
        return text;
    }

    /** A key shows its press effect while it is held and acts on a click. */
    private void setKey(View key, OnClickListener action) {
        View effect = key.findViewById(Ids.click_effect);
        key.setOnTouchListener((v, event) -> {
            int what = event.getActionMasked();
            if (what == MotionEvent.ACTION_DOWN) {
                effect.setVisibility(VISIBLE);
            } else if (what == MotionEvent.ACTION_UP || what == MotionEvent.ACTION_CANCEL) {
                effect.setVisibility(INVISIBLE);
            }
            return false;
        });
        key.setOnClickListener(action);
    }

    private void enter(String digit) {
        if (input.length() >= passwordLength) {
            return;
        }
        input.append(digit);
        showDots();
        if (input.length() == passwordLength && listener != null) {
            listener.onPasswordEntered(input.toString());
        }
    }

    private void erase() {
        if (input.length() > 0) {
            input.setLength(input.length() - 1);
            showDots();
        }
    }

    private void showDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).findViewById(Ids.selected).setVisibility(i < input.length() ? VISIBLE : INVISIBLE);
        }
    }

    /** Clears the entry and the dots. */
    public void clearPassword() {
        input.setLength(0);
        showDots();
    }

    /** Only the number pad exists, which is the one the app asks for. */
    public void setType(ContentType type, boolean animate) {
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButton(String text) {
        leftText.setText(text);
    }

    public void setRightButton(String text) {
        rightText.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        title.setTypeface(typeface);
        leftText.setTypeface(typeface);
        rightText.setTypeface(typeface);
        for (int id : DIGIT_IDS) {
            View key = findViewById(id);
            ((TextView) key.findViewById(Ids.text)).setTypeface(typeface);
            ((TextView) key.findViewById(Ids.sub_text)).setTypeface(typeface);
        }
    }

    /** One dot per digit; a new length starts a new entry. */
    public void setPasswordLength(int length) {
        passwordLength = length;
        input.setLength(0);
        indicator.removeAllViews();
        for (int i = 0; i < length; i++) {
            inflate(getContext(), Layouts.dot_view, indicator);
        }
    }

    /** The listener checks every entry itself, so the pad needs no answer. */
    public void setCorrectPassword(String password) {
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }
}
