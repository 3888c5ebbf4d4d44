/*
 * Shows the profile screen. onViewCreated registers four button ids, keeps the root view and asks
 * the UserPresenter to load the user, and the presenter answers through the TicketScreen callbacks
 * here. showLoading attaches an empty list adapter to the RecyclerView and showUserInfo fills it,
 * so showLoading must run first. Other callbacks switch between logged-in and logged-out views,
 * open a disconnect confirmation or an edit bottom sheet, and show error dialogs and alerts.
 * Button and row clicks go to the presenter or the receipts screen.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.receiptfeature.ReceiptActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import surpass.app.data.common.brick.model.BasicUser;

public final class UserProfileFragment extends BaseFragment<MainActivity, UserPresenter, ControlViewModel> implements TicketScreen {
    /**
     * Cleared when the fragment's view is destroyed.
     */
    public Map<Integer, View> viewCache;
    private UserInfoAdapter adapter;
    private UserModificationFragment bottomSheet;
    private LinearLayoutManager layoutManager;
    private BasicUser user;
    private View rootView;
    /**
     * Handed to each new UserInfoAdapter; it receives the clicked row's pair and the id of the
     * clicked view.
     */
    private final Function2<Pair<String, Integer>, Integer, UnitValue> itemClickListener;

    public UserProfileFragment() {
        Map<Integer, View> viewCache = new LinkedHashMap<>();
        this.viewCache = viewCache;
        this.itemClickListener = new ItemClickAction();
    }

    /**
     * Lets ItemClickAction reach the host activity when it builds the receipts Intent.
     */
    public static final MainActivity getActivity(UserProfileFragment f) {
        return f.getHostActivity();
    }

    /**
     * Positive button of the disconnect dialog: asks the presenter to disconnect.
     */
    private static final void onDisconnectConfirmed(UserProfileFragment fragment, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getPresenter().disconnect();
    }

    /**
     * Negative button: takes no action beyond the dialog closing itself.
     */
    private static final void onCancelClicked(DialogInterface dialog, int which) {
    }

    /**
     * Replaces the list with six rows in this order: card label, birth date, receipts, contact
     * header (icon value -1), phone and email. The picture is decoded from Base64 only when it is
     * non-null and non-empty; otherwise the current image stays. This needs the adapter created by
     * showLoading, or checkNotNull throws.
     */
    @Override
    public void showUserInfo(BasicUser inUser, Record inCardInfo) {
        Intrinsics.checkNotNullParameter(inUser, "inUser");
        Intrinsics.checkNotNullParameter(inCardInfo, "inCardInfo");
        this.user = inUser;
        String fullName = inUser.getName() + ' ' + inUser.getSurName();
        ((TextView) rootView.findViewById(R.id.userName)).setText(fullName);
        ArrayList list = new ArrayList<>();
        list.add(new Pair(getString(com.ralsadex.eticket.R.string.card_label) + ' ' + inCardInfo.getLabel(), Integer.valueOf(com.ralsadex.eticket.R.drawable.ic_teceley_card_black_24dp_filled)));
        String birthDate = inUser.getBirthDate();
        Intrinsics.checkNotNullExpressionValue(birthDate, "inUser.birthDate");
        // An empty birth date shows the no_birthdate text instead.
        if (birthDate.length() == 0) {
            birthDate = getString(com.ralsadex.eticket.R.string.no_birthdate);
            Intrinsics.checkNotNullExpressionValue(birthDate, "{ getString( R.string.no_birthdate) }");
        } else {
            birthDate = inUser.getBirthDate();
            Intrinsics.checkNotNullExpressionValue(birthDate, "{ inUser.birthDate }");
        }
        list.add(new Pair(birthDate, Integer.valueOf(com.ralsadex.eticket.R.drawable.ic_cake_black_24dp)));
        list.add(new Pair(getString(com.ralsadex.eticket.R.string.title_receipts), Integer.valueOf(com.ralsadex.eticket.R.drawable.ic_receipt_black_24dp)));
        list.add(new Pair(getString(com.ralsadex.eticket.R.string.title_contact), Integer.valueOf(-1)));
        list.add(new Pair(inUser.getPhone(), Integer.valueOf(com.ralsadex.eticket.R.drawable.ic_local_phone_black_24dp)));
        list.add(new Pair(inUser.getEmail(), Integer.valueOf(com.ralsadex.eticket.R.drawable.ic_email_black_24dp)));
        if (inUser.getPic() != null) {
            CharSequence picture = inUser.getPic();
            Intrinsics.checkNotNullExpressionValue(picture, "inUser.pic");
            if (picture.length() > 0) {
                ((ImageView) rootView.findViewById(R.id.userPicture)).setImageBitmap(Base64ImageDecoder.decode(inUser.getPic()));
            }
        }
        BaseItemAdapter itemAdapter = this.adapter;
        Intrinsics.checkNotNull(itemAdapter);
        itemAdapter.setData(list);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Click ids and rootView are set before onPresenterReady, because the presenter's
        // callbacks look up their views through rootView.
        setClickListeners(com.ralsadex.eticket.R.id.mEditUserBtn, com.ralsadex.eticket.R.id.btnRegister, com.ralsadex.eticket.R.id.btnConnect, com.ralsadex.eticket.R.id.mWipebtn);
        rootView = view;
        super.onViewCreated(view, bundle);
        onPresenterReady();
    }

    @Override
    public void onReady() {
        getHostActivity().dismissWaiter();
    }

    /**
     * Shows the generic error dialog with the code in place of __CODE__, padded by spaces, so
     * status 500 turns __CODE__ into " 500 ".
     */
    @Override
    public void onProgress(int inStatusCode) {
        getHostActivity().showDialog(getString(com.ralsadex.eticket.R.string.error_title), getString(com.ralsadex.eticket.R.string.error_unkown).replace("__CODE__", " " + inStatusCode + " "));
    }

    /**
     * Creates an empty adapter wired to itemClickListener and attaches it, with a new
     * LinearLayoutManager, to userInfoList, replacing any earlier adapter. The fragment must be
     * attached, since a null context fails checkNotNull.
     */
    @Override
    public void showLoading() {
        Context context = this.getContext();
        Intrinsics.checkNotNull(context);
        Intrinsics.checkNotNullExpressionValue(context, "context!!");
        ArrayList list = new ArrayList();
        this.adapter = new UserInfoAdapter(context, list, this.itemClickListener);
        Context layoutContext = this.getContext();
        this.layoutManager = new LinearLayoutManager(layoutContext);
        RecyclerView recyclerView = rootView.findViewById(R.id.userInfoList);
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(this.layoutManager);
        RecyclerView recyclerView2 = rootView.findViewById(R.id.userInfoList);
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setAdapter(this.adapter);
    }

    /**
     * Maps each registered button id to one presenter action; other ids are ignored.
     */
    @Override
    public void onClick(int inId) {
        switch (inId) {
            case R.id.btnConnect:
                this.getPresenter().connect();
                return;
            case R.id.btnRegister:
                this.getPresenter().register();
                return;
            case R.id.mEditUserBtn:
                this.getPresenter().editUser();
                return;
            case R.id.mWipebtn:
                this.getPresenter().wipe();
                return;
        }
    }

    /**
     * Shows the disconnect confirmation dialog, where only the positive button acts.
     */
    @Override
    public void hideLoading() {
        final UserProfileFragment fragment = this;
        new AlertDialog.Builder(this.getHostActivity()).setTitle(this.getString(com.ralsadex.eticket.R.string.disconnect_warning_title)).setMessage(this.getString(com.ralsadex.eticket.R.string.disconnect_warning_message)).setPositiveButton(this.getString(com.ralsadex.eticket.R.string.disconnect_title), (dialog, which) -> UserProfileFragment.onDisconnectConfirmed(fragment, dialog, which)).setNegativeButton(android.R.string.no, (dialog, which) -> UserProfileFragment.onCancelClicked(dialog, which)).setIcon(com.ralsadex.eticket.R.drawable.ic_warning_tcl_secondary_24dp).show();
    }

    /**
     * Opens a new UserModificationFragment as a bottom sheet and keeps it in bottomSheet.
     */
    @Override
    public void showEmptyState() {
        UserModificationFragment fragment = UserModificationFragment.newInstance();
        this.bottomSheet = fragment;
        if (fragment != null) {
            fragment.show(this.getHostActivity().getSupportFragmentManager(), "Custom Bottom Sheet");
        }
    }

    public void onPresenterReady() {
        this.getPresenter().loadUser();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * true shows the logged-in views (app bar, header, list, title, floating button) and hides the
     * logged-out layout; false does the reverse. 0 and 8 are View.VISIBLE and View.GONE. Each view
     * is touched only if the layout contains it.
     */
    @Override
    public void setActionsEnabled(boolean inEnable) {
        View loggedOutView = this.rootView.findViewById(R.id.loggedOutLayout);
        if (loggedOutView != null) {
            loggedOutView.setVisibility(inEnable ? 8 : 0);
        }
        AppBarLayout mAppBar = this.rootView.findViewById(R.id.appBar);
        if (mAppBar != null) {
            mAppBar.setVisibility(inEnable ? 0 : 8);
        }
        FrameLayout mActionBar = this.rootView.findViewById(R.id.headerLayout);
        if (mActionBar != null) {
            mActionBar.setVisibility(inEnable ? 0 : 8);
        }
        RecyclerView recyclerView = this.rootView.findViewById(R.id.userInfoList);
        if (recyclerView != null) {
            recyclerView.setVisibility(inEnable ? 0 : 8);
        }
        TextView title = this.rootView.findViewById(R.id.titleText);
        if (title != null) {
            title.setVisibility(inEnable ? 0 : 8);
        }
        if (inEnable) {
            FloatingActionButton actionButton = this.rootView.findViewById(R.id.actionButton);
            if (actionButton != null) {
                actionButton.show();
            }
        } else {
            FloatingActionButton actionButton2 = this.rootView.findViewById(R.id.actionButton);
            if (actionButton2 != null) {
                actionButton2.hide();
            }
        }
    }

    /**
     * Takes the UserPresenter from the parent presenter; a null value fails the check.
     */
    @Override
    protected UserPresenter createPresenter() {
        UserPresenter userPresenter = this.getParentPresenter().getUserPresenter();
        Intrinsics.checkNotNullExpressionValue(userPresenter, "parentPresenter.userPresenter");
        return userPresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void showTimeoutError() {
        this.getHostActivity().showDialog(getString(com.ralsadex.eticket.R.string.error_title), getString(com.ralsadex.eticket.R.string.error_timeout));
    }

    @Override
    public void onResult(String value, boolean flag) {
    }

    @Override
    public void showNoConnection() {
        this.getHostActivity().showDialogWithIcon("", getString(com.ralsadex.eticket.R.string.error_internet_unavailable), com.ralsadex.eticket.R.drawable.robot_no_connection);
    }

    @Override
    protected int getLayoutId() {
        return com.ralsadex.eticket.R.layout.fragment_user;
    }

    @Override
    public void onCancel() {
        getHostActivity().showWaiter("", 100000L, true);
    }

    @Override
    public void onError(String message) {
        this.getHostActivity().showDialog(getString(com.ralsadex.eticket.R.string.error_title_message), message);
    }

    @Override
    public void showStatus(int status) {
        // Status 875 gets the update_too_soon alert; every other code goes to the generic error
        // dialog.
        if (status == 875) {
            getHostActivity().showAlert(getString(com.ralsadex.eticket.R.string.error_title), getString(com.ralsadex.eticket.R.string.update_too_soon), null);
        } else {
            onProgress(status);
        }
    }

    @Override
    public void onRetry() {
        try {
            // Runs the shell command pm clear on this app's package, which erases the app's stored
            // data; a failure is only printed.
            String packageName = getHostActivity().getApplicationContext().getPackageName();
            Runtime.getRuntime().exec("pm clear " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Shows the too_many_logouts alert.
        getHostActivity().showAlert(getString(com.ralsadex.eticket.R.string.error_title), getString(com.ralsadex.eticket.R.string.too_many_logouts), null);
    }

    /**
     * Kotlin function object of arity 2, used as the adapter's click listener. invoke unboxes the
     * view id, so that id must not be null.
     */
    final class ItemClickAction extends Lambda<UnitValue> implements Function2<Pair<String, Integer>, Integer, UnitValue> {
        ItemClickAction() {
            super(2);
        }

        public void onItemClick(Pair<String, Integer> inItem, int inViewId) {
            Intrinsics.checkNotNullParameter(inItem, "inItem");
            // Only a click on the receipts row's touch view opens the receipts screen.
            if (inViewId == R.id.mTouchCallback) {
                Intent intent = new Intent(UserProfileFragment.getActivity(UserProfileFragment.this), ReceiptActivity.class);
                UserProfileFragment.this.startActivity(intent);
            }
        }

        @Override
        public UnitValue invoke(Pair<String, Integer> inItem, Integer num) {
            onItemClick(inItem, num.intValue());
            return UnitValue.instance;
        }
    }
}
