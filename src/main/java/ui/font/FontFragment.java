/*
 * Font settings screen that previews a title font, a title color and one of five text sizes, then
 * passes the three choices to the presenter's save dialog. onViewCreated binds every view before
 * the base setup chain runs. setupViews then reads the stored size, font and color from AppPrefs
 * and builds the font list and a color carousel. Font picks go to the presenter, which downloads
 * the typeface and calls back showTypeface. Color and size picks update the preview directly and
 * are held in fields until save.
 */
package ui.font;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeConfig;
import app.prefs.AppPrefs;
import app.resources.AppConstants;
import app.resources.ArrayResources;
import app.resources.ColorResources;
import app.resources.DimenIds;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;
import app.ui.ColorAdapter;

import app.carousel.CarouselGestureHelper;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.widget.carousel.CarouselLayoutManager;
import com.ironsource.mediationsdk.IronSource;

import app.font.FontAdapter;

import ui.base.BaseFragment;

import app.font.FontLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class FontFragment extends BaseFragment implements
        FontView,View.OnClickListener,FontAdapter.FontItemClickListener
{
    ImageView backgroundImage;
    TextView saveText;
    TextView backText;
    ImageView backIcon;
    LinearLayout backLayout;
    TextView headerText;
    TextView testText;
    TextView titleSizeText;
    TextView titleColorText;
    TextView largeText;
    TextView mediumLargeText;
    TextView mediumText;
    TextView mediumSmallText;
    TextView smallText;
    LinearLayout fontLayout;
    RecyclerView colorRecycler;
    RecyclerView fontRecycler;
    ImageView expandIcon;
    RelativeLayout mainLayout;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout layout3;
    TextView fontTitleText;
    ProgressBar progressBar;
    TextView fontDefaultText;
    RelativeLayout tabHome;
    RelativeLayout actionBar;
    private FragmentActivity hostActivity;
    private FontAdapter fontAdapter;
    // Set when the stored color is not in the list, so the next carousel selection is ignored
    private boolean colorNotFound;
    /**
     * Color strings from the list_color array, parsed with Color.parseColor at each lookup.
     * Carousel positions index straight into this list.
     */
    private ArrayList colorList;
    private FontPresenter presenter;
    /**
     * The title color that save passes on; only applyColor sets it.
     */
    private int selectedColor;
    /**
     * Background colors for the highlighted and the plain size button, read from resources in
     * setupViews.
     */
    private int colorSelected;
    private int colorNotSelected;
    /**
     * Size mode from 1 (small) to 5 (large). Values outside that range highlight and resize
     * nothing.
     */
    private int fontSizeIndex;
    /**
     * Font family name to save. It is null when FONT_STYLE is unset and empty after the
     * default-font button is pressed.
     */
    private String selectedFont;

    public FontFragment()
    {
        this.colorNotFound = false;
        // 0 matches no size mode. setupViews replaces it with the stored FONT_SIZE before any size
        // is shown.
        this.fontSizeIndex= 0;
    }
    /**
     * Fills the color carousel and selects the stored title color. It needs the text views bound,
     * since every path ends in applyColor.
     */
    private void setupColorPicker(RecyclerView recyclerColor)
    {
        colorList = new ArrayList();

        int colorCurrent= AppPrefs.getInstance(hostActivity).getInt("COLOR_TITLE_SMS",-2);
        // A stored -1 is replaced with the theme title color. Any other value, including the -2
        // returned when the key is missing, is matched against the list as it is.
        if(colorCurrent== -1)
        {
            colorCurrent = ThemeConfig.getInstance().getTitleColor();
        }

        String[] titleColors = getResources().getStringArray(ArrayResources.list_color);

        colorList.addAll(Arrays.asList(titleColors));

        ColorAdapter colorAdapter = new ColorAdapter(getContext(),colorList);

        // Horizontal carousel showing at most four items. Both taps and selection changes map a
        // position back to colorList.
        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL,true);
        carouselLayoutManager.setMaxVisibleItems(4);

        recyclerColor.setLayoutManager(carouselLayoutManager);
        recyclerColor.setHasFixedSize(true);
        recyclerColor.setAdapter(colorAdapter);
        recyclerColor.addOnScrollListener(new com.solvovio.text.smsiphoneios14.widget.carousel.CarouselScrollListener());

        CarouselGestureHelper.attach(new CarouselGestureHelper.CarouselCallback() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View child)
            {
                // getChildLayoutPosition gives the tapped child's adapter position, which is also
                // its index in colorList.
                int index= recyclerView.getChildLayoutPosition(child);

                int colorCurrent= Color.parseColor((String) colorList.get(index));
                applyColor(colorCurrent);
            }
        }, recyclerColor, carouselLayoutManager);

        carouselLayoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCarouselItemSelectedListener() {
            @Override
            public void onItemSelected(int index)
            {
                int colorCurrent= Color.parseColor((String) colorList.get(index));

                if (!colorNotFound) {
                    applyColor(colorCurrent);
                }else {
                    colorNotFound = false;
                }
            }
        });

        boolean isSelected = false;

        // Linear search in which the first entry whose parsed value equals the stored color wins.
        // For example, if entry 2 matches, the carousel scrolls to position 2, that color is
        // applied and the loop stops.
        for (int i = 0; i < colorList.size(); i++) {

            if (colorCurrent ==(Color.parseColor((String) colorList.get(i)))) {


                recyclerColor.smoothScrollToPosition(i);

                applyColor(colorCurrent);

                isSelected = true;

                break;
            }

        }
        // With no match, the theme title color becomes selectedColor, so saving without a pick
        // stores that color.
        if (!isSelected) {
            colorNotFound = true;
            applyColor( ThemeConfig.getInstance().getTitleColor());
        }
    }
    /**
     * Records the color for saving and paints every preview text with it. Taps, carousel
     * selections and the initial match all come through here.
     */
    private void applyColor(int colorCurrent)
    {
        this.selectedColor= colorCurrent;

        ThemeConfig.getInstance().setTextColors(colorCurrent,
                testText,fontDefaultText,headerText,titleColorText,titleSizeText,smallText,mediumText,mediumLargeText,mediumSmallText,largeText,fontTitleText);
    }
    /**
     * Paints one button with the highlight color: 1 small, 2 medium-small, 3 medium, 4
     * medium-large, 5 large. Any other value changes nothing.
     */
    private void highlightSize(int fontSizeMode)
    {
        switch (fontSizeMode)
        {
            case 1:
                smallText.setBackgroundColor(this.colorSelected);
                break;
            case 2:
                mediumSmallText.setBackgroundColor(this.colorSelected);
                break;
            case 3:
                mediumText.setBackgroundColor(this.colorSelected);
                break;
            case 4:
                mediumLargeText.setBackgroundColor(this.colorSelected);
                break;
            case 5:
                largeText.setBackgroundColor(this.colorSelected);
                break;
        }
    }
    /**
     * Unhighlights the old button, highlights the new one, then stores the mode and resizes the
     * preview. Picking the current mode does nothing. For example, going from 3 to 5 gives
     * mediumText the plain color and largeText the highlight, and the title texts move to 18sdp.
     */
    private void selectFontSize(int fontSizeMode)
    {
        if(this.fontSizeIndex!= fontSizeMode)
        {
            switch (this.fontSizeIndex)
            {
                case 1:
                    smallText.setBackgroundColor(colorNotSelected);
                    break;
                case 2:
                    mediumSmallText.setBackgroundColor(colorNotSelected);
                    break;
                case 3:
                    mediumText.setBackgroundColor(colorNotSelected);
                    break;
                case 4:
                    mediumLargeText.setBackgroundColor(colorNotSelected);

                    break;
                case 5:
                    largeText.setBackgroundColor(colorNotSelected);

                    break;
            }
            highlightSize(fontSizeMode);

            this.fontSizeIndex = fontSizeMode;
            applyFontSizes(fontSizeMode);
        }
    }

   /**
    * Title, color-title and test texts step through 10, 12, 14, 16 and 18sdp for modes 1 to 5.
    * Back text is 2sdp smaller and save text 1sdp smaller. For example, mode 2 gives 12sdp titles,
    * 10sdp back and 11sdp save. Other modes keep the layout's sizes.
    */
   private void applyFontSizes(int fontSizeMode)
    {
        // COMPLEX_UNIT_PX matches getDimension's pixel result. Mode 5 uses the same back and save
        // sizes as mode 4.
        switch (fontSizeMode)
        {
            case 1:
                titleColorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._10sdp));
                titleSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._10sdp));
                testText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._10sdp));
                backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._8sdp));
                saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._9sdp));
                break;
            case 2:
                titleColorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._12sdp));
                titleSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._12sdp));
                testText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._12sdp));
                backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._10sdp));
                saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._11sdp));
                break;
            case 3:
                titleColorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._14sdp));
                titleSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._14sdp));
                testText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._14sdp));
                backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._12sdp));
                saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._13sdp));
                break;
            case 4:
                titleColorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._16sdp));
                titleSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._16sdp));
                testText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._16sdp));
                backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._14sdp));
                saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._15sdp));
                break;
            case 5:
                titleColorText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._18sdp));
                titleSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._18sdp));
                testText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._18sdp));
                backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._14sdp));
                saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(DimenIds._15sdp));
                break;
        }
    }
    /**
     * Called by the adapter when a family is tapped. The name is kept for saving before the
     * download starts, and the header changes only when showTypeface is called back.
     */
    @Override
    public void onFontSelected(String titleFont)
    {
        this.selectedFont= titleFont;
        applyThemeBackground();
        presenter.loadFont(titleFont,hostActivity,progressBar);
    }

    /**
     * Presenter callback with the downloaded typeface; only the header preview uses it.
     */
    @Override
    public void showTypeface(Typeface typeface)
    {
        applyThemeBackground();
        headerText.setTypeface(typeface);
    }

    /**
     * presenter is null if the view was never created, since attachPresenter runs from
     * onViewCreated.
     */
    @Override
    public void detachPresenter()
    {
        if(presenter!= null)
        {
            presenter.detachView();
        }
    }

    /**
     * One presenter is kept for the fragment's life and reattached when the view is rebuilt. Its
     * repository comes from the application controller.
     */
    @Override
    public void attachPresenter()
    {
        if(this.presenter== null)
        {
            this.presenter = new FontPresenter(AppController.getInstance().getRepository());

        }
        this.presenter.attachView(this);
    }

    @Override
    public int getLayoutId()
    {
        return LayoutRes.fragment_font;
    }

    /**
     * Font family names from the family_names array are given to the adapter in array order.
     */
    @Override
    public void loadData()
    {
        String[] arrFontList = getResources().getStringArray(ArrayResources.family_names);
        ArrayList<String> fontList = new ArrayList<>(Arrays.asList(arrFontList));

        this.fontAdapter.setItems(fontList);
    }

    /**
     * Every click listener here is this fragment, and onClick dispatches by view id. The adapter
     * reports font picks through onFontSelected.
     */
    @Override
    public void setupListeners()
    {
        expandIcon.setOnClickListener(this);
        this.fontAdapter.setListener(this);
        saveText.setOnClickListener(this);
        fontDefaultText.setOnClickListener(this);
        largeText.setOnClickListener(this);
        mediumLargeText.setOnClickListener(this);
        mediumText.setOnClickListener(this);
        mediumSmallText.setOnClickListener(this);
        smallText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * When the default theme folder equals valueOne, the background becomes light gray and the
     * three layouts get white backgrounds. Otherwise the layouts get transparent backgrounds over
     * the fallback background image. Both branches then tint the font list with the title color
     * and the back and save controls with the blue color.
     */
    @Override
    public void applyTheme()
    {
        if(ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne))
        {
            backgroundImage.setBackgroundColor(ThemeConfig.getInstance().getLightGrayColor());
            ThemeConfig.getInstance().setIconBackgrounds(DrawableResources.custom_background_white_os13,ThemeConfig.getInstance().getBackgroundColor(),
                    layout1,layout2,layout3);
        }else
        {
            ThemeConfig.getInstance().setBackgroundResources(DrawableResources.custom_background_tranparent_os13,layout1,layout2,layout3);
            ThemeConfig.getInstance().setFallbackBackground(backgroundImage,hostActivity);
        }
        this.fontAdapter.setColor(ThemeConfig.getInstance().getTitleColor());
        backIcon.setColorFilter(ThemeConfig.getInstance().getBlueColor());
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getBlueColor(), backText, saveText);
    }

    @Override
    public void setupViews()
    {
        // hostActivity serves as the context for AppPrefs, the layout manager and color lookups
        // for the rest of setup.
        this.hostActivity= getActivity();

        this.fontAdapter= new FontAdapter();

        fontRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        fontRecycler.setAdapter(this.fontAdapter);
        // If the keys are missing, the size defaults to mode 3 and the font to null.
        this.fontSizeIndex = AppPrefs.getInstance(hostActivity).getInt("FONT_SIZE",3);
        this.selectedFont = AppPrefs.getInstance(hostActivity).getString("FONT_STYLE",null);
        this.colorSelected = ContextCompat.getColor(hostActivity,ColorResources.colorSelectedText);
        this.colorNotSelected = ContextCompat.getColor(hostActivity,ColorResources.colorNotSelectedText);

        // The stored size is applied directly, because selectFontSize returns early when the mode
        // already equals fontSizeIndex.
        applyFontSizes(this.fontSizeIndex);
        highlightSize(this.fontSizeIndex);

        // Runs after hostActivity and the highlight colors are set, since the picker reads
        // AppPrefs through hostActivity.
        setupColorPicker(this.colorRecycler);
    }


    @Override
    public void onClick(View v) {
        // The expand icon toggles between the font list and the test text. The icon stays turned
        // 180 degrees while the list is open.
        if(v.getId() == ViewIdRes.image_font)
        {
            if (this.fontRecycler.getVisibility() == View.GONE) {
                this.fontRecycler.setVisibility(View.VISIBLE);
                expandIcon.setRotation(180f);
                testText.setVisibility(View.GONE);
            } else {
                this.fontRecycler.setVisibility(View.GONE);
                expandIcon.setRotation(0f);
                testText.setVisibility(View.VISIBLE);
            }
        }else if(v.getId()== ViewIdRes.tv_save)
        {
            // selectedFont starts as the stored font until another is chosen in the list.
            this.presenter.showThemeDialog(this.selectedFont,this.selectedColor,this.fontSizeIndex,this.hostActivity);
        }else if(v.getId()== ViewIdRes.txt_font_default)
        {
            // The default font is written to FONT_STYLE at once rather than on save, and the
            // header previews the bundled ios_11_medium.ttf.
            AppPrefs.getInstance(hostActivity).putString("FONT_STYLE","");
            this.selectedFont= "";
            headerText.setTypeface(FontLoader.load(hostActivity,"ios_11_medium.ttf") );

        }else if(v.getId()== ViewIdRes.txt_large)
        {
            // Size buttons map to modes as follows: large 5, medium-large 4, medium 3,
            // medium-small 2, small 1.
            selectFontSize(5);
        }else if(v.getId()== ViewIdRes.txt_medium_large)
        {
            selectFontSize(4);
        }
        else if(v.getId()== ViewIdRes.txt_medium)
        {
            selectFontSize(3);
        }
        else if(v.getId()== ViewIdRes.txt_medium_small)
        {
            selectFontSize(2);
        }else if(v.getId()== ViewIdRes.txt_small)
        {
            selectFontSize(1);
        }else if(v.getId()== ViewIdRes.llTabContentBack)
        {
            // The back control hands off to the host activity's back handling.
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the IronSource SDK with the host activity.
        IronSource.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getActivity());
    }

    /**
     * Takes no arguments; setupViews reads all starting state from AppPrefs and ThemeConfig.
     */
    public static FontFragment newInstance()
    {
        return new FontFragment();
    }

    /**
     * Binds every view before calling super, because the base onViewCreated runs setupViews,
     * applyTheme, loadData and setupListeners, all of which use these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backgroundImage = view.findViewById(ViewIdRes.image_bg);
        saveText = view.findViewById(ViewIdRes.tv_save);
        backText = view.findViewById(ViewIdRes.tv_back);
        backIcon = view.findViewById(ViewIdRes.im_back);
        backLayout = view.findViewById(ViewIdRes.llTabContentBack);
        headerText = view.findViewById(ViewIdRes.txt_header);
        testText = view.findViewById(ViewIdRes.txt_test);
        titleSizeText = view.findViewById(ViewIdRes.txt_title_size);
        titleColorText = view.findViewById(ViewIdRes.txt_title_color);
        largeText = view.findViewById(ViewIdRes.txt_large);
        mediumLargeText = view.findViewById(ViewIdRes.txt_medium_large);
        mediumText = view.findViewById(ViewIdRes.txt_medium);
        mediumSmallText = view.findViewById(ViewIdRes.txt_medium_small);
        smallText = view.findViewById(ViewIdRes.txt_small);
        fontLayout = view.findViewById(ViewIdRes.layout_font);
        colorRecycler = view.findViewById(ViewIdRes.recycler_font);
        fontRecycler = view.findViewById(ViewIdRes.lv_font);
        expandIcon = view.findViewById(ViewIdRes.image_font);
        mainLayout = view.findViewById(ViewIdRes.layout_main);
        layout1 = view.findViewById(ViewIdRes.layout_1);
        layout2 = view.findViewById(ViewIdRes.layout_2);
        layout3 = view.findViewById(ViewIdRes.layout_3);
        fontTitleText = view.findViewById(ViewIdRes.txt_title_font);
        progressBar = view.findViewById(ViewIdRes.img_progress);
        fontDefaultText = view.findViewById(ViewIdRes.txt_font_default);
        tabHome = view.findViewById(ViewIdRes.tabHome);
        actionBar = view.findViewById(ViewIdRes.relative_action_bar);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reapplied on each font pick and typeface arrival. It acts only for the valueOne theme folder
     * and only on layout1, so other themes keep what applyTheme set.
     */
    public void applyThemeBackground() {
        if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne)) {
            backgroundImage.setBackgroundColor(ThemeConfig.getInstance().getLightGrayColor());
            ThemeConfig.getInstance().setIconBackgrounds(DrawableResources.custom_background_white_os13, ThemeConfig.getInstance().getBackgroundColor(),
                    layout1);
        }

    }
}
