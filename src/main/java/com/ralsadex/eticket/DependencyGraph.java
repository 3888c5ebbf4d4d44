package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.collection.ArrayMap;

/**
 * A directed acyclic graph structure in which you can add nodes and
 * establish dependencies between them. Each node is defined as the dependent node
 * or as the node it depends on.
 * <p>
 * 允许以图的方式定义依赖关系，并完成图的拓扑排序
 *
 * @param <T> The type of nodes (must implement equals properly)
 */
public final class DependencyGraph<T> {
    /**
     * Holds emptied edge lists from clear() so later addEdge calls can reuse them.
     */
    private final Selector<ArrayList<T>> listPool = new SimplePool<>(10);


    /**
     * Maps each node to the nodes it depends on. The value is null until the node's first edge.
     */
    private final ArrayMap<T, ArrayList<T>> edges = new ArrayMap<>();
    private final ArrayList<T> sorted = new ArrayList<>();
    private final HashSet<T> visiting = new HashSet<>();

    /**
     * 深度优先遍历：先把结点的所有依赖加入result，再加入结点本身
     */
    private void visit(T node, ArrayList<T> result, HashSet<T> visiting) {
        // Already emitted through another path; a node appears in the result only once.
        if (result.contains(node)) {
            return;
        }
        // 结点仍在当前遍历路径上，说明存在环
        if (visiting.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visiting.add(node);
        final ArrayList<T> incomingEdges = this.edges.get(node);
        if (incomingEdges != null) {
            final int count = incomingEdges.size();
            for (int index = 0; index < count; index++) {
                visit(incomingEdges.get(index), result, visiting);
            }
        }
        // Taken off the path only after all its dependencies are emitted, so a dependency is
        // always listed before its dependents.
        visiting.remove(node);
        result.add(node);
    }

    private ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.getSelection();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void recycleList(ArrayList<T> list) {
        list.clear();
        listPool.select(list);
    }


    /**
     * 将 dependent 和 its dependency 连接起来
     *
     * @param node         The node that has the dependency, called the dependent node
     * @param dependedNode The node that node depends on
     */
    public void addEdge(T node, T dependedNode) {
        // Both nodes need addNode first; an edge to an unknown node throws instead of adding it
        // silently.
        if (!edges.containsKey(node) || !edges.containsKey(dependedNode)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }

        ArrayList<T> dependencies = edges.get(node);
        if (dependencies == null) {
            dependencies = obtainList();
            edges.put(node, dependencies);
        }
        // Duplicate edges are kept; visit skips the repeated node because it is already in the
        // result.
        dependencies.add(dependedNode);
    }

    public void addNode(T node) {
        if (!edges.containsKey(node)) {
            // Adding an existing node does nothing, so its edges survive.
            edges.put(node, null);
        }
    }

    public void clear() {
        // 取值，回收（放入到pool中，用于初始化）
        final int count = edges.size();
        for (int i = 0; i < count; i++) {
            final ArrayList<T> list = edges.valueAt(i);
            if (list != null) {
                recycleList(list);
            }
        }
        edges.clear();
    }

    public boolean containsNode(T node) {
        return edges.containsKey(node);
    }

    /**
     * 获取被依赖的集合
     */
    public List getEdges(T node) {
        return edges.get(node);
    }


    /**
     * 获取依赖该结点的结点集合
     */
    public List<T> getDependents(T node) {
        List<T> result = null;
        final int count = edges.size();
        // 遍历键值对(node->subnodes)，在value中查找给定结点
        for (int i = 0; i < count; i++) {
            final ArrayList<T> edgeList = edges.valueAt(i);
            if (edgeList != null && edgeList.contains(node)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(edges.keyAt(i));
            }
        }
        return result;
    }

    /**
     * @return A list containing the sorted representation of this graph
     * <p>
     * 获取排好序的 排序序列
     */
    public ArrayList<T> getSortedNodes() {
        // Cleared first so a previous call or a cycle exception leaves no stale state.
        sorted.clear();
        visiting.clear();
        final int count = edges.size();
        for (int i = 0; i < count; i++) {
            visit(edges.keyAt(i), sorted, visiting);
        }
        return sorted;
    }

    /**
     * 是否是依赖项
     */
    public boolean isDependency(T node) {
        final int count = edges.size();
        for (int i = 0; i < count; i++) {
            final ArrayList<T> edgeList = edges.valueAt(i);
            if (edgeList != null && edgeList.contains(node)) {
                return true;
            }
        }
        return false;
    }
}
