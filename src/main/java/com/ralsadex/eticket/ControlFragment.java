package com.ralsadex.eticket;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Screen that reads a card and shows its holder, the current ticket's validation state or a
 * failure message, with a waiting animation in between.
 */
public class ControlFragment extends BaseFragment<MainActivity, ControlPresenter, ControlViewModel>
        implements ControlView {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_control;
    }

    /**
     * A failure in the presenter factory is swallowed, so this can return null.
     */
    @Override
    protected ControlPresenter createPresenter() {
        try {
            return getParentPresenter().getControlPresenter();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void startPollingCard() {
        getHostActivity().showWaiter("", 50000L, true);
    }

    @Override
    public void onViewCreated(View v, Bundle bnd) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It is set
        // before super.onViewCreated so the flag is in place before the content is set up.
        getHostActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onViewCreated(v, bnd);
        // The listener returns true, so the scroll view never gets the touch.
        findView(R.id.mScrollView).setOnTouchListener((view, motionEvent) -> consumeTouch(view, motionEvent));
    }

    // Swallows every touch so the scroll view cannot be scrolled by the user.
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void showInfo(String s) {
        getHostActivity().showDialogNoIcon("", s);
    }

    @Override
    public void showUser(BasicUser user, String s) {
        // A null user leaves the user item as it was.
        if(user == null) {
            return;
        }

        showViews(R.id.mItemControlUser);
        String message = getString(R.string.anonymous_account);
        // Accounts without a profile keep the anonymous label.
        if(user.hasProfile()) {
            message = user.getName() + " " + user.getSurName();
        }
        findTextView(R.id.mUserName).setText(message);

        // The picture is decoded only when non-empty, so an empty string keeps the current image.
        if(user.getPic() != null && !"".equals(user.getPic())) {
            findImageView(R.id.mUserPicture).setImageBitmap(Base64ImageDecoder.decode(user.getPic()));
        }
        // The card number is shown with a leading space.
        findTextView(R.id.mUserCardNumber).setText(" " + s);
    }

    @Override
    public void showNoAccount() {
        showViews(R.id.mItemControlUser);
        findTextView(R.id.mUserName).setText(getString(R.string.no_account));
        hideViews(R.id.cardLayout);
    }

    @Override
    public void showErrorWithCode(int code) {
        // The "__CODE__" placeholder must appear in error_unkown for the code to be shown.
        getHostActivity().showDialogNoIcon(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__", code+""));
    }

    @Override
    public void hideCardAnimation() {
        concealViews(R.id.mControlAnimationMainLayout);
    }

    @Override
    public void hideUserItem() {
        hideViews(R.id.mItemControlUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPresenter() != null) {
            getPresenter().stop();
        }
    }

    @Override
    public void showTicketInfo(TicketData data) {
        // The divider is shown here but hidden by showNoValidation.
        showViews(R.id.mControlTicketMainLayout, R.id.mDividerTicket);

        if(data.isReady()) {
            showViews(R.id.mValidationDate, R.id.mValidationLine, R.id.firstValLayout, R.id.mValidationStation);
            if(data.getTicket() != null) {
                findTextView(R.id.mContractName).setText(Html.fromHtml(data.getTicket().getName()));
            }
            // Dark text at alpha 191 (about 75% opaque). The failure branch switches the same view
            // to opaque red, so both branches must set the color.
            findTextView(R.id.mContractName).setTextColor(Color.argb(191, 30, 30, 36));

            // Fixed day/month/year and 24-hour pattern with a French locale, whatever the device
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);

            if(data.getExpiryDate() != null) {
                findTextView(R.id.mValidationDate).setText(df.format(data.getExpiryDate()));
            }

            if(data.getSettings() != null) {
                // The single-underscore "_STATION_" and "_LINE_" placeholders must match the
                // string resources exactly, or the raw text shows.
                String stationControl = getString(R.string.station_control).replace("_STATION_", data.getSettings().getName(1)) ;

                findTextView(R.id.mValidationStation).setText(stationControl);
            }

            String lineControl = getString(R.string.line_control).replace("_LINE_", data.getTitle());
            findTextView(R.id.mValidationLine).setText(lineControl);

            if(data.getStartDate() != null) {
                findTextView(R.id.mFirstValidationDate).setText(DateFormats.formatDateTime(data.getStartDate()));
            }
        } else {
            hideViews(R.id.mValidationDate, R.id.mValidationLine, R.id.firstValLayout, R.id.mValidationStation);
            int messfailu = R.string.default_failure;
            // Any failure code not listed here shows default_failure.
            switch (data.getCount()) {
                case 19:
                    messfailu = R.string.failure_19;
                    break;

                case 2:
                    messfailu = R.string.failure_2;
                    break;
                case 3:
                    messfailu = R.string.failure_3;
                    break;
                case 4:
                    messfailu = R.string.failure_4;
                    break;
                case 5:
                    messfailu = R.string.failure_5;
                    break;
                case 6:
                    messfailu = R.string.failure_6;
                    break;
                case 7:
                    messfailu = R.string.failure_7;
                    break;
                case 8:
                    messfailu = R.string.failure_8;
                    break;
                case 10:
                    messfailu = R.string.failure_10;
                    break;
                case 11:
                    messfailu = R.string.failure_11;
                    break;
                case 12:
                    messfailu = R.string.failure_12;
                    break;
                case 15:
                    messfailu = R.string.failure_15;
                    break;
                case 16:
                    messfailu = R.string.failure_16;
                    break;
                case 17:
                    messfailu = R.string.failure_17;
                    break;
                case 27:
                    messfailu = R.string.failure_27;
                    break;
                case 34:
                    messfailu = R.string.failure_34;
                    break;
                case 38:
                    messfailu = R.string.failure_38;
                    break;
                case 42:
                    messfailu = R.string.failure_42;
                    break;
                case 44:
                    messfailu = R.string.failure_44;
                    break;
                case 50:
                    messfailu = R.string.failure_50;
                    break;
            }

            findTextView(R.id.mContractName).setText(getString(messfailu));
            findTextView(R.id.mContractName).setTextColor(Color.argb(255, 255, 0,0));
        }
    }

    @Override
    public void onFinish() {
        getHostActivity().dismissWaiter();
    }

    @Override
    public void showNoValidation() {
        showViews(R.id.mControlTicketMainLayout, R.id.mControlAnimationMainLayout);

        hideViews(R.id.mValidationDate, R.id.mValidationLine, R.id.firstValLayout, R.id.mValidationStation, R.id.mDividerTicket);
        findTextView(R.id.mContractName).setText(getString(R.string.no_validation));
    }

    @Override
    public void hideTicketLayout() {
        hideViews(R.id.mControlTicketMainLayout);
    }

    /**
     * Progress percentages are ignored on this screen.
     */
    @Override
    public void onProgressUpdate(int perc) {

    }

    @Override
    public void onReaderStateChanged(String state, boolean restart) {
        // Only a restart request acts; other state changes are ignored.
        if(restart) {
            TclNfcApp.startMainActivity();
        }
    }

    @Override
    public void showWaitingAnimation() {
        showViews(R.id.mControlAnimationMainLayout);

        // The 1500 ms delay lets the images be laid out first. Before layout getWidth() returns 0
        // and the animations would not move. The Handler posts to the looper of the calling
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                // The tram slides from minus half its width back to 0 over 15 s. The left city
                // does the reverse over the same period, so the two stay in step.
                TranslateAnimation animation = new TranslateAnimation(-(findImageView(R.id.mWaintingTram).getWidth()/2),
                        0,0,0);
                animation.setDuration(15000);
                animation.setRepeatMode(TranslateAnimation.RESTART);
                animation.setRepeatCount(Animation.INFINITE);

                TranslateAnimation animation1 = new TranslateAnimation(0,
                        -(findImageView(R.id.mWaintingTram).getWidth()/2), 0, 0);
                animation1.setDuration(15000);
                animation1.setRepeatMode(TranslateAnimation.RESTART);
                animation1.setRepeatCount(Animation.INFINITE);

                // The cloud crosses from +width to -width, twice its width, in 7.5 s. It moves
                // four times as fast as the tram.
                TranslateAnimation cloudAnimation = new TranslateAnimation(
                        findImageView(R.id.mCloud).getWidth(),
                        -findImageView(R.id.mCloud).getWidth(),0,0);
                cloudAnimation.setDuration(7500);
                cloudAnimation.setRepeatMode(TranslateAnimation.RESTART);
                cloudAnimation.setRepeatCount(Animation.INFINITE);

                findImageView(R.id.mWaintingTram).startAnimation(animation);
                findImageView(R.id.mCityLeft).startAnimation(animation1);
                findImageView(R.id.mCloud).startAnimation(cloudAnimation);
                // The dots animation also checks for a detached host or a missing view.
                if (getHostActivity() != null && findTextView(R.id.animatedTwoDots) != null) {
                    Animation animFlickingLeft = AnimationUtils.loadAnimation(getHostActivity(), R.anim.flicking);
                    findTextView(R.id.animatedTwoDots).startAnimation(animFlickingLeft);
                }

            }
        },1500);
    }

    @Override
    public void showCorruptionWarning() {
        getHostActivity().showDialogNoIcon(getString(R.string.pop_warning_title), getString(R.string.corruption_text));
    }
}
