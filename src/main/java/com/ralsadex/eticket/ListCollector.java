/*
 * Value consumer that appends each accepted item, duplicates included, to the list passed to
 * forList; the list is held, not copied.
 */
package com.ralsadex.eticket;

import java.util.List;

final class ListCollector implements ValueConsumer {
    private final List items;

    private ListCollector(List items) {
        this.items = items;
    }

    public static ValueConsumer forList(List list) {
        return new ListCollector(list);
    }

    @Override
    public void accept(Object item) {
        items.add(item);
    }
}
