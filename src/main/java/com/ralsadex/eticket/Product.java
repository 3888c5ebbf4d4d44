/*
 * Contract for a sellable product: identity, price and discount, quantity and purchase limits,
 * validity period, sale status, eligibility needs and expiry notices. Products can be cloned and
 * compared. Besides these reads, quantity and language are the only values the interface lets
 * callers change.
 */
package com.ralsadex.eticket;

import java.util.Date;
import java.util.List;

public interface Product extends Comparable<Product> {
    /**
     * Returns a Product rather than Object, so callers need no cast.
     */
    Product clone();

    int getPosition();

    String getCode();

    String getName();

    String getDescription();

    float getPrice();

    float getDiscount();

    /**
     * Builds a label from the given ticket number string.
     */
    String formatLabel(String numberTicket);

    enum ProductType {
        TICKET,
        SEASON,
        STORED_VALUE,
        SPECIAL,
        UNKOWN
    }

    int getQuantity();

    void setQuantity(int quantity);

    Periodicity getPeriodicity();

    enum Periodicity {
        ONCE_FOR_ALL,
        MONTHLY,
        WEEKLY,
        DAILY,
        YEARLY
    }

    int getValidityDays();

    boolean isGroupable();

    boolean isTransferable();

    boolean isAvailable();

    boolean isActive();

    boolean isRefundable();

    int getPurchaseLimit();

    int getMinQuantity();

    int getMaxQuantity();

    int getMaxQuantityPerOrder();

    int getMaxPerCard();

    int getPriority();

    Date getEndDate();

    Date getStartDate();

    int getSortOrder();

    List<EligibilityType> getEligibilityRequirements();

    SellStatus getSellStatus();

    Date getValidUntil();

    /**
     * SELLABLE is the only value that allows sale; every other value names one reason the product
     * cannot be sold.
     */
    enum SellStatus {
        SELLABLE,
        UNSELLABLE_IMPLEMENTATION,
        UNSELLABLE_CONFLICTS_CARD_QUANTITY,
        UNSELLABLE_CARD_FULL,
        UNSELLABLE_CONFLICTS_CARD_CONTRACT,
        UNSELLABLE_CONFLICTS_CART,
        UNSELLABLE_USER_FLAGGED,
        UNSELLABLE_HIDDEN_CONTRACT,
        UNSELLABLE_ACCOUNT_IS_INELIGIBLE,
        UNSELLABLE_OTHER_REASON,
        UNSELLABLE_ALREADY_BOUGHT
    }

    ProductType getProductType();

    /**
     * Selects the language used by language-dependent texts such as getLocale.
     */
    void setLanguage(String language);

    int getExpNotifRemaining();

    /**
     * Units in one purchase ("unitQuantity", 1 by default).
     */
    int getSlot();

    /**
     * Text of the expiry notice in the current language, or null.
     */
    String getLocale();

    enum EligibilityType {
        IDENTITY,
        AGE_GROUP,
        STUDENT
    }
}
