package com.ralsadex.eticket;

import java.util.Arrays;

/**
 * The container of ChildViews; it collects the heads of its chains while its views are added to a
 * system.
 */
public class NodeEvent extends ChildView {
    int horizontalChainCount = 0;
    int verticalChainCount = 0;
    ChildView[] horizontalChains = new ChildView[4];
    ChildView[] verticalChains = new ChildView[4];

    void addChain(ChildView head, int orientation) {
        if (orientation == 0) {
            if (horizontalChainCount == horizontalChains.length) {
                horizontalChains = Arrays.copyOf(horizontalChains, horizontalChainCount * 2);
            }
            horizontalChains[horizontalChainCount++] = head;
        } else {
            if (verticalChainCount == verticalChains.length) {
                verticalChains = Arrays.copyOf(verticalChains, verticalChainCount * 2);
            }
            verticalChains[verticalChainCount++] = head;
        }
    }

    /**
     * Adds the container itself; its chains are collected anew by the views added after it.
     */
    @Override
    public void addToSystem(LinearSystem system, boolean optimize) {
        horizontalChainCount = 0;
        verticalChainCount = 0;
        super.addToSystem(system, optimize);
    }
}
