/*
 * Runs a swipeable onboarding carousel whose scroll callbacks animate the screen: the background
 * blends between per-page colours, a phone image slides in and tilts, and a validator image and
 * the ok button fade in while the next button fades out. The next button advances one page and the
 * ok button opens the main screen; the skip button stores a session value and opens registration.
 * onCreate binds the views and loads the colours before attaching the page listener, since that
 * listener reads both.
 */
package com.gallavik.tcl.ui.tutoriel;

import android.animation.ArgbEvaluator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.widgets.InkPageIndicator;
import com.gallavik.tcl.widgets.SmoothViewPager;
import com.ralsadex.eticket.ActivityLauncher;
import com.ralsadex.eticket.BaseDialogActivity;
import com.ralsadex.eticket.IntroPagerAdapter;
import com.ralsadex.eticket.PageTransformer;
import com.ralsadex.eticket.PreferenceStore;
import com.ralsadex.eticket.ProviderFactory;
import com.ralsadex.eticket.R;

public class IntroActivity extends BaseDialogActivity
{

    private ImageView phoneImage, validatorImage;
    private View introBackground;

    private TextView nextButton;
    private TextView skipButton;
    private TextView okButton;

    /**
     * Horizontal phone shift in pixels reached at the end of the page 2 to 3 swipe; set in
     * onCreate.
     */
    int phoneOffsetX;


    /**
     * Holds one colour per page index and stays null until loadPageColors runs.
     */
    Integer[] pageColors = null;
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private IntroPagerAdapter pagerAdapter;

    private InkPageIndicator pageIndicator;
    private SmoothViewPager viewPager;

    private PreferenceStore sessionHelper;
    private int currentPage = 0;

    private void bindViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        introBackground = findViewById(R.id.intro_background);
        phoneImage = (ImageView) findViewById(R.id.phone);
        validatorImage = (ImageView) findViewById(R.id.validator);

        viewPager = (SmoothViewPager) findViewById(R.id.intro_view_pager);
        pageIndicator = (InkPageIndicator) findViewById(R.id.indicator);

        nextButton = (TextView) findViewById(R.id.mNextBTn);
        skipButton = (TextView) findViewById(R.id.mSkipButton);
        okButton = (TextView) findViewById(R.id.mOkBtn);

    }

    private void loadPageColors() {
        // The last two entries match, so the swipe from page 2 to page 3 leaves the background
        // colour unchanged.
        pageColors = new Integer[]{
                getResources().getColor(R.color.colorSecondaryLight),
                getResources().getColor(R.color.colorSecondary),
                getResources().getColor(R.color.colorSecondaryVariant),
                getResources().getColor(R.color.colorSecondaryVariant)
        };
    }

    /**
     * Final tilt in degrees and downward shift in pixels of the phone at the end of the page 2 to
     * 3 swipe.
     */
    private float phoneRotation = -15, phoneOffsetY = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionHelper = PreferenceStore.getInstance(this);
        setContentView(R.layout.activity_intro);
        bindViews();
        loadPageColors();

        // The cast truncates the converted value to whole pixels; being negative, it moves the
        // phone left when used as a translation.
        phoneOffsetX = (int) BaseDialogActivity.dpToPx(-65, this);

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.setPageTransformer(false, new PageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            boolean atLastPage = false;
            float scrollPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
                // Position plus offset gives a fractional page, e.g. 1.25 when a quarter of the
                // way from page 1 to page 2.
                scrollPosition = position + positionOffset;
                View backgroundView;
                Integer backgroundColor;

                // Both bounds keep position + 1 inside the adapter and the colour array; position
                // 1 at offset 0.5 blends colours 1 and 2 halfway, while from the last page onward
                // the last colour is used unblended.
                if (position < pagerAdapter.getCount() - 1 && position < pageColors.length - 1) {
                    backgroundView = introBackground;
                    backgroundColor = (Integer) colorEvaluator.evaluate(
                            positionOffset,
                            pageColors[position],
                            pageColors[position + 1]);
                } else {
                    backgroundView = introBackground;
                    backgroundColor = pageColors[pageColors.length - 1];
                }
                backgroundView.setBackgroundColor(backgroundColor);
                // next button before the last page, ok button on it
                TextView tv = (position < 3) ? nextButton : okButton;
                View.OnClickListener listener = (position < 3) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } : new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.launch(IntroActivity.this, MainActivity.class);
                    }
                };
                tv.setOnClickListener(listener);
                if(position == 0){
                    // Equal to height times (1 - offset): at offset 0 the phone sits one full
                    // height below its place and reaches it as the swipe to page 1 completes.
                    phoneImage.setTranslationY(-phoneImage.getHeight() * (positionOffset - 1));
                }
                // moving to the last page: phone tilts toward the validator, next button gives way to ok
                if (position == 2) {

                    // All three values scale with the offset, so at offset 0.5 the phone is tilted
                    // -7.5 degrees, moved 35 pixels down and shifted by half of phoneOffsetX.
                    phoneImage.setTranslationX(phoneOffsetX * (positionOffset));
                    phoneImage.setRotation(phoneRotation * positionOffset);
                    phoneImage.setTranslationY(phoneOffsetY * (positionOffset));

                    // Each item moves by its own height: the validator and ok button rise from one
                    // height below into place and the next button rises one height out; at offset
                    // 0, resting on page 2, only the validator is hidden.
                    if (positionOffset > 0) {
                        validatorImage.setAlpha(0 + (positionOffset));
                        validatorImage.setTranslationY(-validatorImage.getHeight() * (positionOffset - 1));
                        nextButton.setAlpha(1 - positionOffset);
                        nextButton.setTranslationY(-nextButton.getHeight() * (positionOffset));
                        okButton.setAlpha(0 + positionOffset);
                        okButton.setTranslationY(-okButton.getHeight() * (positionOffset - 1));
                    } else {
                        validatorImage.setAlpha(0);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                atLastPage = position == 3;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        skipButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The registration opens in the new-account mode (2), which it reads from the session.
                ProviderFactory.createUserDataProvider(IntroActivity.this, ProviderFactory.ProviderKind.REAL)
                        .putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", 2);
                ActivityLauncher.launch(IntroActivity.this, RegisterActivity.class);
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
