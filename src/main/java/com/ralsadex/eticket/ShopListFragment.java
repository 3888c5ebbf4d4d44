/*
 * Fragment that shows a grid of products from a ShopController, found through the host activity's
 * shop presenter, and forwards item taps and quantity buttons to that controller. The controller
 * is attached to this view in onViewCreated, setUserVisibleHint and onResume when it has no view,
 * and detached in onPause; each of those three paths then asks it to reload. The controller calls
 * back into the view methods to fill the list and show quantity, alerts and the waiter. Scroll
 * position survives view recreation through savedLayoutState, saved in onDestroyView and restored
 * in showAccounts.
 */
package com.ralsadex.eticket;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.main.MainActivity;

import java.util.List;
import java.util.Random;

public class ShopListFragment extends BaseFragment<MainActivity, ScreenViewModel, ControlViewModel> implements EnrollmentView {

    /**
     * Created on the first list and reused afterwards, so the RecyclerView keeps one adapter.
     */
    private ShopAdapter adapter;

    /**
     * -1 means not yet read; -2 is cached like any real id, so the arguments are read at most once
     * unless they are null.
     */
    private int presenterId = -1;

    /**
     * Layout manager state carried from onDestroyView, or from the old manager, into the next
     * showAccounts; cleared after the restore.
     */
    private Parcelable savedLayoutState;

    public boolean visibleToUser = false;

    public boolean viewCreated = false;

    /**
     * Starts true and is set true again when visibility changes and when the view is destroyed.
     */
    public boolean needsReload = true;

    private void refreshState() {
        reloadCart();
    }

    // The presenter id comes from the fragment arguments; -2 when the key is missing.
    private int getPresenterId() {
        if (presenterId == -1) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                presenterId = arguments.getInt("67edb23614d4bbad2a582cd0f555d3807daccf9b", -2);
            }
        }
        return presenterId;
    }

    private int getSpanCount() {
        int orientation = getResources().getConfiguration().orientation;
        // Landscape gives two columns; any other orientation gives one.
        return orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    }

    /**
     * Null until the host activity and its presenter exist.
     */
    private ShopHost getShopHost() {
        if (getParentPresenter() != null) {
            return getParentPresenter().getShopPresenter();
        }
        return null;
    }


    @Override
    public void onResult(String result, boolean noStoredCreditCards) {
        // Only the no-stored-cards case acts, by starting the main activity.
        if (noStoredCreditCards) {
            TclNfcApp.startMainActivity();
        }
    }

    public ShopController getController() {
        if (getShopHost() != null) {
            // Resolves the controller by presenter id on every call; null while there is no host.
            return getShopHost().getController(getPresenterId());
        }
        return null;
    }

    public void onItemAction(int id, int actionId) {
        // Tapping the item selects it, the buy and modify buttons both lead to modifyItem, and
        // other ids do nothing.
        if (actionId == R.id.shopItem) {
            getController().selectItem(id);
        } else if (actionId == R.id.buyBtn ||
                actionId == R.id.modifyBtn
        ) {
            getController().modifyItem(id);
        }
    }

    public void reloadCart() {
        if (getController() != null) {
            getController().reload();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_list_ybo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
        // Attach and start come before refreshState, so the reload below runs with this view
        // attached.
        if (getController() != null) {
            getController().attachView(this);
            getController().start();
        }
        refreshState();
        setClickListeners(R.id.less_btn, R.id.more_btn, R.id.btnAddCart, R.id.mQuantitySelectorLayout, R.id.mQuantitySelectorFooter);
    }

    @Override
    public void onReady() {
        getHostActivity().dismissWaiter();
    }

    @Override
    public void onCancel() {
        getHostActivity().showWaiter("", 50000, true);
    }

    /**
     * Nothing to finish: the list lives as long as its tab.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String message) {
        getHostActivity().showAlert("", message, null);
    }

    @Override
    public void onProgress(int resId) {
        // resId replaces __CODE__ in the error text; for example, 42 turns "__CODE__" into "42".
        getHostActivity().showAlert(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__", resId + ""), null);
    }

    @Override
    public void onClick(int resId) {
        if (resId == R.id.less_btn) {
            getController().changeQuantity(false);
        } else if (resId == R.id.more_btn) {
            getController().changeQuantity(true);
        } else if (resId == R.id.btnAddCart) {
            getController().addToCart();
        } else if (resId == R.id.mQuantitySelectorLayout) {
            getController().onQuantitySelectorClicked();
        }
    }


    @Override
    public void showAccount(Product cartItem) {
        TextView quantityTextView = findTextView(R.id.counter_text);
        // The quantity shown is the product's position value, turned into text by string
        // concatenation.
        quantityTextView.setText("" + cartItem.getPosition());
        showViews(R.id.mQuantitySelectorLayout);
    }

    @Override
    public void showDetail(Product cartItem) {
        getHostActivity().showAlert("", cartItem.getDescription(), null);
    }

    private static int randomInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        Random r = new Random();
        // nextInt(max - min + 1) + min covers min to max inclusive; for 0 and 1000 it draws from
        // 1001 values.
        return r.nextInt((max - min) + 1) + min;
    }

    private int randomOffset = randomInRange(0, 1000);


    @Override
    public void showAccounts(List<Product> cartItem) {
        // The first call builds the adapter; later calls only swap its items.
        if (adapter == null) {
            adapter = new ShopAdapter(getContext(), cartItem, this);
        } else {
            adapter.setItems(cartItem);
        }
        adapter.onItemsUpdated();
        int spanCount = getSpanCount();
        if (findRecyclerView(R.id.rvShop).getVisibility() == View.GONE) {
            findRecyclerView(R.id.rvShop).setVisibility(View.VISIBLE);
        }
        findRecyclerView(R.id.rvShop).setHasFixedSize(true);
        findRecyclerView(R.id.rvShop).setItemViewCacheSize(20);
        findRecyclerView(R.id.rvShop).setDrawingCacheEnabled(true);
        findRecyclerView(R.id.rvShop).setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A new grid manager on each call picks up the current span count after rotation.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), spanCount);
        // Without a state saved in onDestroyView, the current scroll position goes over to it.
        if (savedLayoutState == null && findRecyclerView(R.id.rvShop).getLayoutManager() != null) {
            savedLayoutState = findRecyclerView(R.id.rvShop).getLayoutManager().onSaveInstanceState();
        }
        findRecyclerView(R.id.rvShop).setLayoutManager(gridLayoutManager);

        // Spacing uses padding_16 between cells and half the cart bottom sheet height as its last
        // argument.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.padding_16), true, 0, getResources().getDimensionPixelSize(R.dimen.cart_bottom_sheet_height) / 2);
        // Removing every decoration first keeps the spacing from stacking each time the list is
        // shown.
        while (findRecyclerView(R.id.rvShop).getItemDecorationCount() > 0) {
            findRecyclerView(R.id.rvShop).removeItemDecorationAt(0);
        }
        findRecyclerView(R.id.rvShop).addItemDecoration(itemDecoration);

        // Set only once; later calls update the same adapter through setItems and
        // notifyDataSetChanged.
        if (findRecyclerView(R.id.rvShop).getAdapter() == null) {
            findRecyclerView(R.id.rvShop).setAdapter(adapter);
        }
        // Restores the scroll position saved in onDestroyView, which the fresh layout manager
        // would otherwise lose. A null state, before any save, is ignored.
        if (findRecyclerView(R.id.rvShop).getLayoutManager() != null) {
            findRecyclerView(R.id.rvShop).getLayoutManager().onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        showViews(R.id.mQuantitySelectorLayout);
        // Slides the selector down by its own height over 500 ms; with fill-after off it does not
        // stay translated, and the end listener hides it instead.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, findView(R.id.mQuantitySelectorLayout).getHeight());
        animate.setDuration(500);
        animate.setFillAfter(false);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the background to fully transparent as the slide begins.
                findView(R.id.mQuantitySelectorLayout).setBackgroundColor(Color.parseColor("#00000000"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideViews(R.id.mQuantitySelectorLayout);
            }
        });
        findView(R.id.mQuantitySelectorLayout).startAnimation(animate);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reattaches only when the controller has no view, so a view that is already attached is
        // not attached twice.
        if (getController() != null && getController().getView() == null) {
            getController().attachView(this);
            getController().start();
        }
        // Compared with the old value before it is overwritten, so only a real change marks a
        // reload.
        if (isVisibleToUser != this.visibleToUser) {
            this.needsReload = true;
        }
        this.visibleToUser = isVisibleToUser;
        refreshState();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Enabled shows the empty-list label; disabled removes it from the layout.
        setVisibilityForIds(enabled ? View.VISIBLE : View.GONE, R.id.emptyListLabel);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView; the state kept here is restored by the next
        // showAccounts.
        if (findRecyclerView(R.id.rvShop).getLayoutManager() != null) {
            savedLayoutState = findRecyclerView(R.id.rvShop).getLayoutManager().onSaveInstanceState();
        }
        this.needsReload = true;
    }

    @Override
    public void showNetworkError() {
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.conflicts_explaination_general));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattached here; refreshState then shows the list through the controller's reload.
        if (getController() != null && getController().getView() == null) {
            getController().attachView(this);
        }
        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the reattach in onResume, setUserVisibleHint and onViewCreated.
        if (getController() != null) {
            getController().detachView();
        }
    }

}
