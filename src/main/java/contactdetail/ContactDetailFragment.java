/*
 * Shows one conversation's screen header: the contact name or number, a contact photo chosen by
 * theme settings, and a back control. newInstance stores the Conversation before the fragment is
 * shown, and onViewCreated binds the views before handing over to the base fragment. The
 * overridden hooks load the thread, register its recipient, fill in the name and photo, and wire
 * the clicks. Sending, attachments and item clicks go to base-class methods. Tapping the photo or
 * avatar area pushes a contact-info fragment for the same conversation onto the hosting
 * BaseActivity.
 */
package contactdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvovio.text.smsiphoneios14.ui.BaseActivity;
import com.solvovio.text.smsiphoneios14.ui.message_os13.MessageBaseFragment;
import com.solvovio.text.smsiphoneios14.widget.swipeback.WxSwipeBackLayout;

import app.core.ThemeConfig;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import contact.Conversation;
import contact.Message;

import contactinfo.ContactInfoFragment;

import support.ThemeUtils;

public class ContactDetailFragment extends MessageBaseFragment {
    LinearLayout tabContentBack;
    ImageView backIcon;
    TextView backLabel;
    ImageView contactPhoto;
    TextView contactName;
    ImageView mainImage;
    RelativeLayout toolbarLayout;
    WxSwipeBackLayout swipeBackLayout;
    RelativeLayout avatarLayout;

    /**
     * With a null contact the fragment comes back with no conversation set, so the null checks in
     * onCreateViews and onSetupData skip loading, naming and the photo.
     */
    public static ContactDetailFragment newInstance(Conversation contact) {
        ContactDetailFragment contactTabFragment = new ContactDetailFragment();
        if (contact != null) {
            contactTabFragment.setContact(contact);
            // The thread id and the phone number, used as subject, both come from the same
            // conversation.
            contactTabFragment.setThreadId(contact.getThreadId());
            contactTabFragment.setSubject(contact.getNumberPhone());
        }
        return contactTabFragment;
    }

    @Override
    public void onCreateController() {
    }

    @Override
    public void onCreateViews() {
        try {
            // Loads this conversation's messages and records its phone number against its thread
            // id in the recipients map; any exception is printed and the fragment carries on.
            if (this.currentThread != null) {
                loadThread(this.currentThread.getThreadId(), this.currentThread.getNumberPhone());
                getRecipients().put(this.currentThread.getNumberPhone(), this.currentThread.getThreadId());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onSetupListeners() {
        this.contactPhoto.setOnClickListener(this);
        this.avatarLayout.setOnClickListener(this);
        this.tabContentBack.setOnClickListener(this);
    }

    @Override
    public void onSetupData() {
        try {
            if (this.currentThread != null) {
                // A missing or empty name falls back to the phone number, so a conversation named
                // "" shows its number.
                if (this.currentThread.getName() == null || this.currentThread.getName().isEmpty()) {
                    this.contactName.setText(this.currentThread.getNumberPhone());
                } else {
                    this.contactName.setText(this.currentThread.getName());
                }
                loadContactPhoto();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onViewClicked(View v) {
        // The keyboard is hidden before going back so it does not stay open over the previous
        // screen. Opening contact info needs hostActivity to be a BaseActivity.
        if (v.getId() == ViewIdRes.llTabContentBack) {
            ThemeUtils.hideKeyboard(this.hostActivity);
            this.hostActivity.onBackPressed();
        } else if (v.getId() == ViewIdRes.imTabContent || v.getId() == ViewIdRes.relative_avatar) {
            ((BaseActivity) this.hostActivity).pushFragment(ContactInfoFragment.newInstance(this.currentThread), "TAG_FRAGMENT_DETAIL_CONTACT");
        }
    }

    @Override
    public void sendCurrentMessage() {
        // Both send paths pass false to the base-class senders; onThreadChanged below is empty, so
        // a thread change does nothing here.
        sendMessage(false);
    }

    @Override
    public void onSendTo(String path, String folder) {
        sendAttachment(path, folder, false);
    }

    @Override
    public void onThreadChanged(long threadId, String address) {
    }

    @Override
    public void onItemClick(Message item, int position, View view) {
        onItemAction(item, position, view);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_content_message;
    }

    /**
     * Picks the photo in this order. A conversation photo URI is loaded with the dark contact icon
     * as placeholder. With no URI, theme folder valueTwo shows the theme's message avatar image.
     * Folders valueOne and valueThree show the dark contact icon, unless avatar selection is 2,
     * which hides the photo. Any other folder leaves the view as it is. A null currentThread
     * throws inside the try and is only printed.
     */
    public void loadContactPhoto() {
        try {
            if (this.currentThread.getUriPhoto() == null || this.currentThread.getUriPhoto().isEmpty()) {
                if (!ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne) && !ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueThree)) {
                    if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueTwo)) {
                        this.contactPhoto.setVisibility(View.VISIBLE);
                        ThemeConfig.getInstance().loadBackgroundImage(this.contactPhoto, AppConstants.themeAvatarMessageImage);
                    }
                } else if (ThemeConfig.getInstance().getAvatarSelected() == 2) {
                    this.contactPhoto.setVisibility(View.GONE);
                } else {
                    this.contactPhoto.setVisibility(View.VISIBLE);
                    Glide.with(hostActivity).load(DrawableResources.ic_contact_dark).into(this.contactPhoto);
                }
            } else {
                this.contactPhoto.setVisibility(View.VISIBLE);
                Glide.with(this.hostActivity).load(this.currentThread.getUriPhoto()).placeholder(DrawableResources.ic_contact_dark).into(this.contactPhoto);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void applyTheme() {
        // Colours come from the shared ThemeConfig singleton: the title colour for the name, and
        // the blue colour for both the back icon and the back label.
        ThemeConfig.getInstance().setFallbackBackground(this.mainImage, this.hostActivity);
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getTitleColor(), this.contactName);
        this.backIcon.setColorFilter(ThemeConfig.getInstance().getBlueColor());
        this.backLabel.setTextColor(ThemeConfig.getInstance().getBlueColor());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fields are set before the super call, so they are already bound when the base class's
        // onViewCreated runs.
        this.tabContentBack = view.findViewById(ViewIdRes.llTabContentBack);
        this.backIcon = view.findViewById(ViewIdRes.im_back);
        this.backLabel = view.findViewById(ViewIdRes.tv_back);
        this.contactPhoto = view.findViewById(ViewIdRes.imTabContent);
        this.contactName = view.findViewById(ViewIdRes.tvTabContent);
        this.mainImage = view.findViewById(ViewIdRes.image_main);
        this.toolbarLayout = view.findViewById(ViewIdRes.toolbar_content);
        this.swipeBackLayout = view.findViewById(ViewIdRes.wx_swipe_back);
        this.avatarLayout = view.findViewById(ViewIdRes.relative_avatar);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onReleaseController() {
    }

    /**
     * Replaces the conversation without touching thread id or subject; newInstance sets those
     * alongside it.
     */
    public void setContact(Conversation contact) {
        this.currentThread = contact;
    }
}
