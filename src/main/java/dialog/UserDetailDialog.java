/*
 * Shows a contact card for one conversation with call, message and edit actions, built as a dialog
 * fragment. newInstance stores the contact, and onCreateDialog inflates the layout, binds views
 * and click handlers, then fills them from the contact, so setContact must happen before the
 * dialog is created. Call dials the stored number through AppUtils, message defers to a
 * MessageActionListener set with setListener, and edit opens a contact info fragment on the
 * hosting MainActivity. Every action then dismisses the card, and the dim amount and blur radius
 * are supplied to the base dialog fragment through its overrides.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.widget.view.AvatarView;

import app.core.ThemeConfig;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.Conversation;

import contactinfo.ContactInfoFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseDialogFragment;

import support.AppUtils;

public class UserDetailDialog extends BaseDialogFragment {

    View viewBlur, viewBlurOverlay;
    CircleImageView avatarImage;
    RelativeLayout callLayout, messageLayout, nameLayout, editLayout, blurLayout;
    TextView nameText, editText, messageText, callText;
    ImageView smsIcon, callIcon;
    AvatarView avatarView;
    ImageView editIcon, userIcon;
    private Conversation contact;
    private FragmentActivity activity;
    private MessageActionListener listener;
    /**
     * Copied from the contact in bindContact and read by the call handler.
     */
    private String phoneNumber;

    /**
     * Keeps the contact in a plain field rather than in arguments, so a fragment recreated by the
     * system has a null contact and closes itself in onCreate.
     */
    public static UserDetailDialog newInstance(Conversation contact) {
        UserDetailDialog dialog = new UserDetailDialog();
        dialog.setContact(contact);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact and listener are not saved, so a card the system recreates is closed
        // rather than shown unbound.
        if (contact == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is kept for the edit handler, which casts it to MainActivity, so the card
        // has to be hosted by that activity for edit to work.
        activity = getActivity();

        Dialog dialog = new Dialog(activity);
        View v = activity.getLayoutInflater().inflate(LayoutRes.custom_dialog_detail_user, null);

        // The views are looked up in the inflated layout first, so bindContact can fill them.
        bindViews(v);
        bindContact();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        // A touch outside the card closes it without running any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    private void bindViews(View view) {
        viewBlur = view.findViewById(ViewIdRes.view_blur);
        viewBlurOverlay = view.findViewById(ViewIdRes.view_blur1);
        avatarImage = view.findViewById(ViewIdRes.img_avatar);
        callLayout = view.findViewById(ViewIdRes.relative_call);
        messageLayout = view.findViewById(ViewIdRes.relative_message);
        nameLayout = view.findViewById(ViewIdRes.relative_name);
        editLayout = view.findViewById(ViewIdRes.relative_edit);
        blurLayout = view.findViewById(ViewIdRes.relative_blur);
        nameText = view.findViewById(ViewIdRes.txt_name);
        editText = view.findViewById(ViewIdRes.txt_edit);
        messageText = view.findViewById(ViewIdRes.txt_message);
        callText = view.findViewById(ViewIdRes.txt_call);
        smsIcon = view.findViewById(ViewIdRes.image_sms);
        callIcon = view.findViewById(ViewIdRes.image_call);
        avatarView = view.findViewById(ViewIdRes.avatar_view);
        editIcon = view.findViewById(ViewIdRes.img_edit);
        userIcon = view.findViewById(ViewIdRes.img_user);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number that bindContact copied from the contact.
                AppUtils.callPhoneNumber(phoneNumber, getContext());

                dismiss();
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only set through setListener and is called directly here, so it
                // must be attached before the card is shown.
                listener.onMessageClick();
                dismiss();
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) activity;

                // Opens the contact info screen for the same contact under a fixed tag.
                mainActivity.addFragment(
                        ContactInfoFragment.newInstance(contact),
                        "TAG_FRAGMENT_DETAIL_CONTACT");

                dismiss();
            }
        });
    }

    public void bindContact() {
        // The whole binding sits in one try block: any exception, such as one from a null contact,
        // is logged and leaves the remaining views unfilled.
        try {
            String name = contact.getName();
            String uri = contact.getUriPhoto();
            phoneNumber = contact.getNumberPhone();

            // Theme folder valueOne gets rounded backgrounds of radius 16 in the theme's
            // background color; any other folder puts the transparent background drawable on both
            // panels.
            if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne)) {
                ThemeConfig.getInstance().setRoundedBackground(blurLayout, ThemeConfig.getInstance().getBackgroundColor(), 16);
                ThemeConfig.getInstance().setRoundedBackground(nameLayout, ThemeConfig.getInstance().getBackgroundColor(), 16);
            } else {
                ThemeConfig.getInstance().setBackgroundResources(
                        DrawableResources.custom_background_tranparent_os13,
                        nameLayout, blurLayout
                );
            }

            ThemeConfig.getInstance().setColorFilters(
                    ThemeConfig.getInstance().getBlueColor(),
                    callIcon, smsIcon, editIcon
            );
            ThemeConfig.getInstance().setTextColors(
                    ThemeConfig.getInstance().getTitleColor(),
                    callText, nameText, messageText, editText
                    );

            // Avatar priority: a non-empty photo URI wins; without one, an empty or missing name
            // falls back to a theme icon and a real name gets a letter avatar.
            if (uri != null && !uri.isEmpty()) {
                avatarImage.setImageURI(Uri.parse(uri));
            } else {
                // A null name is treated like an empty one.
                if (name == null || name.isEmpty()) {
                    // Folders valueOne and valueThree show the plain user icon when avatar style 2
                    // is selected and the dark contact icon otherwise; folder valueTwo loads the
                    // theme's avatar image; any other folder leaves the avatar untouched.
                    if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne)
                            || ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueThree)) {
                        if (ThemeConfig.getInstance().getAvatarSelected() == 2) {
                            userIcon.setVisibility(View.VISIBLE);
                            avatarImage.setVisibility(View.GONE);
                        } else {
                            avatarImage.setVisibility(View.VISIBLE);
                            avatarImage.setImageResource(DrawableResources.ic_contact_dark);
                        }
                    } else if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueTwo)) {
                        ThemeConfig.getInstance().loadBackgroundImage(avatarImage, AppConstants.themeAvatarMessageImage);
                    }
                } else {
                    if (ThemeConfig.getInstance().getAvatarSelected() == 1) {
                        avatarView.setCircle(true);
                    }

                    userIcon.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the image's space in the layout while the
                    // letter avatar is drawn.
                    avatarImage.setVisibility(View.INVISIBLE);
                    // The letter avatar shows the first character of the name, e.g. "A" for
                    // "Anna"; it is drawn as a circle only when avatar style 1 is selected.
                    avatarView.setText(name.substring(0, 1));
                    avatarView.setDrawAvatar(true);
                }
            }

            // Without a name, the card title falls back to the phone number.
            if (name == null || name.isEmpty()) {
                nameText.setText(phoneNumber);
            } else {
                nameText.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected float getDimAmount() {
        // Passed to the base fragment through this override, together with the blur radius below.
        return 4f;
    }

    @Override
    protected int getBlurRadius() {
        return 20;
    }

    public void setContact(Conversation contact) {
        this.contact = contact;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public interface MessageActionListener {
        void onMessageClick();
    }
}
