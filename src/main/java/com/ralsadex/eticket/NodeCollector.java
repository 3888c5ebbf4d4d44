package com.ralsadex.eticket;

/**
 * A helper view that gathers other views of its container.
 */
public interface NodeCollector {
    void addChild(ChildView widget);

    void visit(NodeEvent container);

    void clear();
}
