/*
 * Dialog for picking bubble and text colours for received and sent messages, with two live preview
 * bubbles. The constructor finds the views, then initState loads the current colours from
 * ThemeConfig, paints the previews and builds the tab bar and two colour carousels. Each carousel
 * reports taps and settled items to selectColor, which edits the colours of the bubble chosen by
 * the current tab. Picks stay in fields until the save button writes all four colours to AppPrefs
 * and ThemeConfig and passes them to the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvovio.text.smsiphoneios14.widget.AppleTextView;
import com.solvovio.text.smsiphoneios14.widget.carousel.CarouselLayoutManager;
import com.solvovio.text.smsiphoneios14.widget.carousel.CarouselScrollListener;

import app.carousel.CarouselGestureHelper;
import app.core.ThemeConfig;
import app.prefs.AppPrefs;
import app.resources.AnimResources;
import app.resources.AppConstants;
import app.resources.ArrayResources;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ViewIdRes;
import app.ui.ColorAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class BubbleColorDialog extends Dialog implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener {

    /**
     * Colour strings from the list_color array, reloaded by each setupColorList call; positions
     * reported by either carousel are looked up here and parsed with Color.parseColor.
     */
    private ArrayList colors;
    TextView inboxText;
    /**
     * 0 while the received tab is chosen, 1 for sent; selectColor uses it to decide which bubble a
     * pick edits.
     */
    private int tabIndex;
    private Context context;
    TextView sentText;
    LinearLayout bubbleLayout;
    /**
     * Working colours copied from ThemeConfig in initState; they change only in memory until save
     * writes them out.
     */
    private int inboxBubbleColor;
    TextView bubbleColorsLabel;
    private int inboxTextColor;
    private int sentBubbleColor;
    private int sentTextColor;
    RecyclerView bubbleColorList;
    TextView textColorLabel;
    RecyclerView textColorList;
    TabLayout tabLayout;
    private OnBubbleSaveListener listener;
    private Animation bubbleAnimation;
    /**
     * Set to -1 in initState; that value picks the branch in selectColor and setupColorList that
     * edits bubble and text colours, and it is saved under ID_BUBBLE.
     */
    private int selectedBubbleId;
    TextView saveButton;

    public void setListener(OnBubbleSaveListener listener) {
        this.listener = listener;
    }

    /**
     * The views must be looked up before initState, which colours them, fills the tabs and wires
     * the carousels; click listeners and the save button tint come after.
     */
    public BubbleColorDialog(Context c) {
        super(c);
        this.context = c;
        // FEATURE_NO_TITLE has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_bubble_default);
        inboxText = findViewById(ViewIdRes.tv_item_message_sms_inbox);
        sentText = findViewById(ViewIdRes.tv_item_message_sms_sent);
        textColorLabel = findViewById(ViewIdRes.txt_sent);
        bubbleColorsLabel = findViewById(ViewIdRes.txt_inbox);
        tabLayout = findViewById(ViewIdRes.tab_layout);
        bubbleColorList = findViewById(ViewIdRes.recycler_color_text);
        textColorList = findViewById(ViewIdRes.recycler_color_background);
        bubbleLayout = findViewById(ViewIdRes.layout_1);
        saveButton = findViewById(ViewIdRes.txt_save_bubble);
        initState();
        bindClickListeners();
        applyInitialColors();
    }

    /**
     * Shared handler for taps and carousel selection: parses the colour at position and stores it
     * in the field chosen by tabIndex and type. A type 1 pick changes a bubble colour and redraws
     * both backgrounds through updateBubblePreview; a type 2 pick recolours the matching preview
     * text directly. For example, on the sent tab a type 2 pick at position 3 sets sentTextColor
     * to the parsed entry 3 of colors and recolours sentText.
     */
    private void selectColor(int position, TextView itemView, int type) {
        // -1 is what RecyclerView reports for a view with no layout position, so such clicks are
        // ignored.
        if (position != -1) {
            int color = Color.parseColor((String) this.colors.get(position));
            if (this.selectedBubbleId == -1) {
                if (this.tabIndex == 0) {
                    if (type == 1) {
                        this.inboxBubbleColor = color;
                        updateBubblePreview(-1);
                    } else {
                        this.inboxTextColor = color;
                        this.inboxText.setTextColor(color);
                    }
                } else if (type == 1) {
                    this.sentBubbleColor = color;
                    updateBubblePreview(-1);
                } else {
                    this.sentTextColor = color;
                    this.sentText.setTextColor(color);
                }
            } else if (type == 1) {
                if (this.inboxTextColor != color) {
                    this.inboxTextColor = color;
                }
                itemView.setTextColor(color);
            } else {
                if (this.sentTextColor != color) {
                    this.sentTextColor = color;
                }
                itemView.setTextColor(color);
            }
        }
    }

    private void bindClickListeners() {
        this.sentText.setOnClickListener(this);
        this.inboxText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * In setupTabs the tabs are added before the selection listener, so onTabSelected does not
     * fire for the first tab and the starting tabIndex of 0 has to be set here.
     */
    private void initState() {
        this.tabIndex = 0;
        this.bubbleAnimation = AnimationUtils.loadAnimation(this.context, AnimResources.custom_animation_bubble);
        this.selectedBubbleId = -1;
        this.inboxTextColor = ThemeConfig.getInstance().getInboxTextColor();
        this.sentTextColor = ThemeConfig.getInstance().getSentTextColor();
        this.inboxBubbleColor = ThemeConfig.getInstance().getInboxBubbleColor();
        this.sentBubbleColor = ThemeConfig.getInstance().getSentBubbleColor();
        setupTabs();
        this.sentText.setTextColor(this.sentTextColor);
        this.inboxText.setTextColor(this.inboxTextColor);
        updateBubblePreview(this.selectedBubbleId);
        // This list is passed type 1 (bubble color) and the next one type 2 (text color).
        setupColorList(this.bubbleColorList,this.inboxText, 1, this.inboxTextColor);
        setupColorList(this.textColorList,this.sentText, 2, this.sentTextColor);
    }

    private void onColorItemClick(TextView tv, int type, RecyclerView recyclerView, CarouselLayoutManager layoutManager, View itemView) {
        this.selectColor(recyclerView.getChildLayoutPosition(itemView), tv, type);
    }

    /**
     * Builds one carousel showing up to four colour swatches and scrolls it to the current colour.
     * Both a tap on an item and the carousel settling on an item end in selectColor with this
     * list's tv and type.
     */
    private void setupColorList(RecyclerView recyclerView, TextView tv, int type, int color) {
        this.colors = new ArrayList();
        String[] arrayString = this.context.getResources().getStringArray(ArrayResources.list_color);
        this.colors.addAll(Arrays.asList(arrayString));
        ColorAdapter adapter = new ColorAdapter(this.context, this.colors);
        // At most 4 items are shown at once.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, true);
        layoutManager.setMaxVisibleItems(4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With selectedBubbleId at -1, a type 1 list starts at the received bubble colour and any
        // other type at the received text colour; the color argument is used only in the other
        // branch.
        if (this.selectedBubbleId == -1) {
            if (type == 1) {
                scrollToColor(this.inboxBubbleColor, recyclerView);
            } else {
                scrollToColor(this.inboxTextColor, recyclerView);
            }
        } else {
            scrollToColor(color, recyclerView);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new CarouselScrollListener());
        CarouselGestureHelper.attach((clickedList, clickedManager, itemView) -> this.onColorItemClick(tv, type, clickedList, clickedManager, itemView), recyclerView, layoutManager);
        layoutManager.addOnItemSelectionListener(position -> this.onColorItemSelected(tv, type, position));
    }

    /**
     * Adds the received tab at position 0 and the sent tab at position 1; this order must match
     * the tabIndex values that selectColor and onTabSelected test.
     */
    private void setupTabs() {
        AppleTextView inboxTab = (AppleTextView) LayoutInflater.from(this.context).inflate(LayoutRes.item_apple_textview, null);
        AppleTextView sentTab = (AppleTextView) LayoutInflater.from(this.context).inflate(LayoutRes.item_apple_textview, null);
        inboxTab.setText(this.context.getResources().getString(StringResourceIds.received));
        inboxTab.setTextColor(ThemeConfig.getInstance().getBlueColor());
        sentTab.setText(this.context.getResources().getString(StringResourceIds.sent));
        sentTab.setTextColor(ThemeConfig.getInstance().getBlueColor());
        this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(inboxTab));
        this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(sentTab));
        this.tabLayout.setSelectedTabIndicatorColor(ThemeConfig.getInstance().getBlueColor());
        this.tabLayout.addOnTabSelectedListener(this);
        ThemeConfig.getInstance().setTextColors(Color.BLACK, this.bubbleColorsLabel, this.textColorLabel);
        this.bubbleLayout.setBackgroundResource(DrawableResources.custom_background_white_os13);
    }

    /**
     * Linear search for the first entry whose parsed value equals color; if none matches, the list
     * stays where it is. Every entry must parse, or Color.parseColor throws
     * IllegalArgumentException.
     */
    public void scrollToColor(int color, RecyclerView recyclerView) {
        for (int i = 0; i < this.colors.size(); i++) {
            if (color == Color.parseColor((String) this.colors.get(i))) {
                recyclerView.smoothScrollToPosition(i);
                return;
            }
        }
    }

    /**
     * For id -1, resets both labels and gives each preview text view a bubble background tinted
     * with the stored bubble colour; the throwaway ImageView only serves to load each drawable and
     * apply the colour filter. Any other id changes nothing.
     */
    public void updateBubblePreview(int id) {
        ImageView tempImg = new ImageView(this.context);
        if (id == -1) {
            this.bubbleColorsLabel.setText(StringResourceIds.bubble_colors);
            this.textColorLabel.setText(StringResourceIds.text_color);
            tempImg.setImageResource(DrawableResources.bubble_you);
            tempImg.setColorFilter(this.inboxBubbleColor);
            this.inboxText.setBackground(tempImg.getDrawable());
            tempImg.setImageResource(DrawableResources.bubble_me);
            tempImg.setColorFilter(this.sentBubbleColor);
            this.sentText.setBackground(tempImg.getDrawable());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the save button acts here; taps on the preview bubbles reach this handler and fall
        // through. Save writes each colour to AppPrefs and ThemeConfig, then calls the listener,
        // so setListener must have been called first or this throws NullPointerException.
        if (v.getId() == ViewIdRes.txt_save_bubble) {
            AppPrefs.getInstance(this.context).putInt("ID_BUBBLE", this.selectedBubbleId);
            AppPrefs.getInstance(this.context).putInt(AppConstants.keyTextColorSent, this.sentTextColor);
            ThemeConfig.getInstance().setSentTextColor(this.sentTextColor);
            AppPrefs.getInstance(this.context).putInt(AppConstants.keyTextColorInbox, this.inboxTextColor);
            ThemeConfig.getInstance().setInboxTextColor(this.inboxTextColor);
            AppPrefs.getInstance(this.context).putInt("COLOR_BACKGROUND_INBOX", this.inboxBubbleColor);
            ThemeConfig.getInstance().setInboxBubbleColor(this.inboxBubbleColor);
            AppPrefs.getInstance(this.context).putInt("COLOR_BACKGROUND_SENT", this.sentBubbleColor);
            ThemeConfig.getInstance().setSentBubbleColor(this.sentBubbleColor);
            this.listener.onBubbleSaved(this.sentTextColor, this.inboxTextColor, this.sentBubbleColor, this.inboxBubbleColor);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own background drawables
        // visible, and the dialog spans the full screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Switching tabs changes which bubble later picks edit and plays the bubble animation on
        // that bubble.
        this.tabIndex = tab.getPosition();
        if (this.tabIndex == 0) {
            this.inboxText.startAnimation(this.bubbleAnimation);
        } else if (this.tabIndex == 1) {
            this.sentText.startAnimation(this.bubbleAnimation);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void applyInitialColors() {
        // Tints the save button with the theme blue.
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getBlueColor(), this.saveButton);
    }

    private void onColorItemSelected(TextView tv, int type, int position) {
        this.selectColor(position, tv, type);
    }

    /**
     * Receives the four saved colours after they have been written to preferences and ThemeConfig,
     * just before the dialog dismisses itself.
     */
    public interface OnBubbleSaveListener {
        void onBubbleSaved(int sentTextColor, int inboxTextColor, int sentBubbleColor, int inboxBubbleColor);
    }
}
