/*
 * Pairs one group value (the comment notes it is a shop name) with its list of child values (its
 * comments), and stores both exactly as passed to the constructor.
 */
package com.torlemex.mr.jlt.mode;

import java.util.List;

public class CommentDataTree<S,V> {
    private S groupItem;//一级项目名称，店名
    private List<V> subItems;//二级项目名称,评论集合


    public CommentDataTree(S groupItem, List<V> subItems) {
        this.groupItem = groupItem;
        this.subItems = subItems;
    }

    public S getGroupItem() {
        return groupItem;
    }

    public List<V> getSubItems() {
        return subItems;
    }
}
