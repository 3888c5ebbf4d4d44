/*
 * Binds Product items to ticket cards. For each card it decides whether the reload button is
 * enabled, how the preselection radio and warning appear, and which validity label and date show,
 * from the item and from counts over the whole list. Because holders are recycled, branches set
 * visibility, alpha and colors in both directions. Clicks go to the HomeFragment's onItemClick,
 * and that fragment's presenter decides one reload case.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TicketCardAdapter extends ItemAdapter<List<Product>, Product> {
    /**
     * Compared with getValidityDays: items equal to it hide the quantity fields and can show the
     * preselection warning.
     */
    private static int PRESELECTED_CONTRACT_ID = 1517;
    /**
     * Starts at -1 and is set during binding to the position of the last transferable item bound,
     * so it reflects only rows already shown.
     */
    public int selectedPosition = -1;
    private HomeFragment listener;

    public TicketCardAdapter(Context context, List<Product> items, HomeFragment fragment) {
        super(context, items);
        this.listener = fragment;
    }

    private boolean hasValidTickets() {
        for (Product item : getItems()) {
            if (item.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPreselectedTickets() {
        for (Product item : getItems()) {
            if (item.isTransferable()) {
                return true;
            }
        }
        return false;
    }

    private boolean canPreselect(int i) {
        // Only position 0 can be checked, and only when some item is transferable or available.
        // For example, with no such item position 0 gives false, with one it gives true, and
        // position 3 always gives false.
        if (i == 0 && !hasPreselectedTickets() && !hasValidTickets()) {
            return false;
        }
        return i == 0;
    }

    private int countUnusedTickets() {
        // Counts items whose isRefundable is false; for example, five items with two refundable
        // give 3.
        int usedCount = 0;
        for (Product item : getItems()) {
            usedCount += item.isRefundable() ? 0 : 1;
        }
        return usedCount;
    }

    private int countTripsForSameType(Product target) {
        // Sums the quantities of non-refundable items with the same validity-days value as target,
        // target included. For example, quantities 2 and 3 non-refundable plus 5 refundable, all
        // with value 7, give 5.
        int totalQuantity = 0;
        for (Product item : getItems()) {
            if (item.getValidityDays() == target.getValidityDays() && !item.isRefundable()) {
                totalQuantity += item.getQuantity();
            }
        }
        return totalQuantity;
    }

    private boolean isTimeSensitive(Product item) {
        // True for every non-SEASON product. A SEASON product is true only when it is not MONTHLY,
        // not YEARLY and not DAILY with sort order above 1. The result picks the date pattern that
        // includes the time.
        return item.getProductType() != Product.ProductType.SEASON
                || !(item.getPeriodicity() == Product.Periodicity.MONTHLY
                || item.getPeriodicity() == Product.Periodicity.YEARLY
                || (item.getPeriodicity() == Product.Periodicity.DAILY && item.getSortOrder() > 1));
    }

    @Override
    public Product getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public void onItemClicked(ItemViewHolder holder, int position, Product item, int radio) {
        // Passes the radio argument and position to the fragment; the item and holder are not
        // used.
        this.listener.onItemClick(radio, position);
    }

    @Override
    public void bindItem(Product item, final int position, final ItemViewHolder holder) {

        if (item.isTransferable()) {
            selectedPosition = position;
        }
        holder.setClickListeners(R.id.mContractReloadBtn, R.id.itemMainLayout, R.id.preselectionButton);
        holder.findTextView(R.id.mContractName).setText(Html.fromHtml(item.getName()));
        // Shown only when quantity is at least 0, slot is above 1 and validity days differ from
        // PRESELECTED_CONTRACT_ID. INVISIBLE, unlike GONE, keeps the views' space so the layout
        // does not shift.
        holder.setVisibility((item.getQuantity() >= 0 && item.getSlot() > 1 && item.getValidityDays() != PRESELECTED_CONTRACT_ID) ? View.VISIBLE : View.INVISIBLE, R.id.mAvailableQuantityDesc, R.id.mAvailableQuantityTitle);
        holder.findTextView(R.id.mAvailableQuantityTitle)
                .setText(getResources().getQuantityText(R.plurals.remainig_trips, item.getQuantity()));

        // Reload is disabled when the same-type trip total reaches the minimum quantity, when four
        // or more items are non-refundable, when the type is UNKOWN, or for an available yearly
        // SEASON item the presenter does not match. For example, a minimum of 5 with totals 2 and
        // 3 disables it.
        if (countTripsForSameType(item) >= item.getMinQuantity()
                || countUnusedTickets() >= 4
                || item.getProductType() == Product.ProductType.UNKOWN
                || (item.getProductType() == Product.ProductType.SEASON
                && item.getPeriodicity() == Product.Periodicity.YEARLY
                && item.isAvailable() && !listener.getPresenter().isMatched(item.getValidityDays()))) {
            holder.findImageButton(R.id.mContractReloadBtn).setColorFilter(getContext().getResources().getColor(R.color.colorDisabled));
            holder.findImageButton(R.id.mContractReloadBtn).setAlpha(0.12f);
            holder.findImageView(R.id.mContractReloadBtn).setClickable(false);
        } else {
            // The enabled look is restored explicitly because a recycled holder may still carry
            // the disabled look from another item.
            holder.findImageButton(R.id.mContractReloadBtn).clearColorFilter();
            holder.findImageButton(R.id.mContractReloadBtn).setAlpha(1f);
            holder.findImageView(R.id.mContractReloadBtn).setClickable(true);
        }

        holder.findTextView(R.id.mAvailableQuantityDesc).setText(String.valueOf(item.getQuantity()));
        // True only when no item in the list is available and this one is not refundable; it keeps
        // the radio fully opaque.
        boolean noValidTicket = !hasValidTickets() && !item.isRefundable();

        holder.setVisibility(item.isRefundable() ? View.GONE : View.VISIBLE, R.id.preselectionButton);
        holder.setVisibility((item.getValidityDays() == PRESELECTED_CONTRACT_ID && !item.isTransferable() && !item.isRefundable()) ? View.VISIBLE : View.GONE, R.id.mWarnForPreselection);
        holder.findRadioButton(R.id.preselectionButton).setChecked(canPreselect(position));

        if (!noValidTicket && !item.isTransferable()) {
            holder.findRadioButton(R.id.preselectionButton).setAlpha(0.3f);
        } else {
            holder.findRadioButton(R.id.preselectionButton).setAlpha(1f);
        }

        String dateFormat = "dd/MM/yyyy HH:mm";
        // In the first two branches the end fields show only for available items; in the last they
        // show for non-refundable items. A time is added to the date when isTimeSensitive is true.
        if (item.getPeriodicity() == Product.Periodicity.ONCE_FOR_ALL) {

            holder.setVisibility(item.isAvailable() ? View.VISIBLE : View.GONE, R.id.mEndOfValididtyLabel, R.id.mEndOfValidity);

            holder.findTextView(R.id.mEndOfValididtyLabel).setText(getString(R.string.in_use_until));
            if (item.getValidUntil() == null) {
                holder.findTextView(R.id.mEndOfValidity).setText(getString(R.string.in_use_text));
            } else {
                holder.findTextView(R.id.mEndOfValidity)
                        .setText(DateFormats.formatWithPattern(item.getValidUntil(), isTimeSensitive(item) ? dateFormat : "dd/MM/yyyy"));
            }

        } else if (item.getPeriodicity() == Product.Periodicity.DAILY) {

            holder.setVisibility(item.isAvailable() ? View.VISIBLE : View.GONE, R.id.mEndOfValididtyLabel, R.id.mEndOfValidity);

            // A DAILY SEASON item with sort order above 1 and a start date shows that start date,
            // day only, under the valid_until label.
            if (item.getProductType() == Product.ProductType.SEASON && item.getSortOrder() > 1 && item.getStartDate() != null) {
                holder.findTextView(R.id.mEndOfValididtyLabel).setText(getString(R.string.valid_until));
                holder.findTextView(R.id.mEndOfValidity).setText(DateFormats.formatWithPattern(item.getStartDate(), "dd/MM/yyyy"));
            } else {
                if (item.getValidUntil() == null) {
                    holder.findTextView(R.id.mEndOfValidity).setText(getString(R.string.in_use_text));
                } else {
                    holder.findTextView(R.id.mEndOfValididtyLabel).setText(getString(R.string.in_use_until));
                    holder.findTextView(R.id.mEndOfValidity)
                            .setText(DateFormats.formatWithPattern(item.getValidUntil(), isTimeSensitive(item) ? dateFormat : "dd/MM/yyyy"));
                }
            }

        } else {
            holder.setVisibility(item.isRefundable() ? View.GONE : View.VISIBLE, R.id.mEndOfValididtyLabel, R.id.mEndOfValidity);

            holder.findTextView(R.id.mEndOfValididtyLabel).setText(getString(R.string.valid_until));

            // Active items, and items without a start date, show the in-use text instead of a
            // date.
            if (item.getStartDate() == null || item.isActive()) {
                holder.findTextView(R.id.mEndOfValidity).setText(getString(R.string.in_use_text));
            } else {
                holder.findTextView(R.id.mEndOfValidity)
                        .setText(DateFormats.formatWithPattern(item.getStartDate(), isTimeSensitive(item) ? dateFormat : "dd/MM/yyyy"));
            }

        }
        holder.findView(R.id.mUsableFromContent).setVisibility(item.isActive() ? View.VISIBLE : View.GONE);

        // Runs after the date branches and overrides them: an active SEASON item hides reload,
        // shows its start date in mEndOfValidity and its end date in mUsableFromTxt.
        if (item.getProductType() == Product.ProductType.SEASON && item.isActive()) {
            holder.findImageView(R.id.mContractReloadBtn).setVisibility(View.GONE);
            holder.findButton(R.id.mUsableFromTxt).setText(DateFormats.formatWithPattern(item.getEndDate(), "dd/MM/yyyy"));
            holder.findTextView(R.id.mEndOfValidity).setText(DateFormats.formatWithPattern(item.getStartDate(), "dd/MM/yyyy"));

            // The background is tinted with SRC_ATOP: the secondary title color for active SEASON
            // items, green otherwise.
            holder.findButton(R.id.mEndOfValidity).getBackground().setColorFilter(getResources().getColor(R.color.colorSecondaryTitle), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.findImageView(R.id.mContractReloadBtn).setVisibility(View.VISIBLE);
            holder.findButton(R.id.mEndOfValidity).getBackground().setColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_ATOP);
        }
        holder.findContainer(R.id.mCardItemView).setBackgroundColor(item.isRefundable() ? getResources().getColor(R.color.colorDisabled) : getResources().getColor(R.color.colorBackground));
        // Reset on every bind, because the check below changes them only for priority 15.
        holder.findTextView(R.id.mWarnForPreselection).setAllCaps(false);
        holder.findTextView(R.id.mWarnForPreselection).setText(R.string.explanation_preselection_required);

        // A priority of 15 on a non-refundable item replaces the validity fields with an
        // uppercase, error-colored warning. This runs last, so it overrides the visibility set
        // above.
        if (item.getPriority() == 15 && !item.isRefundable()) {
            holder.findTextView(R.id.mEndOfValididtyLabel).setVisibility(View.GONE);
            holder.findTextView(R.id.mEndOfValidity).setVisibility(View.GONE);
            holder.findTextView(R.id.mWarnForPreselection).setVisibility(View.VISIBLE);
            holder.findTextView(R.id.mWarnForPreselection).setTextColor(getResources().getColor(R.color.colorError));
            holder.findTextView(R.id.mWarnForPreselection).setAllCaps(true);
            holder.findTextView(R.id.mWarnForPreselection).setText(R.string.warn_user_after_validator_date_error);
        }

    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_card_ticket;
    }
}
