/*
 * Extends ScanEventListener with what a presenter needs to render Product items. It covers
 * whole-list and single-item display and removal, empty, error and progress states, and the user
 * with a Record. It also covers a date and the enabled, busy and visible flags.
 */
package com.ralsadex.eticket;

import java.util.Date;
import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * View contract of the ticket list on Home.
 */
public interface TicketListView extends ScanEventListener {
    void showNoConnection();

    void showServerError();

    void clearItems();

    void removeItem(Product cartItem);

    void showDone();

    void showDate(Date now);

    void hideContent();

    void showUser(BasicUser user, Record rec);

    void showItems(List<Product> items);

    void setRefreshing(boolean refreshing);

    void showEmpty();

    void showItem(Product items);

    void setEnabledState(boolean state);

    void setBusy(boolean resetOrder);

    void setVisibleState(boolean state);

    void showProgress();
}
