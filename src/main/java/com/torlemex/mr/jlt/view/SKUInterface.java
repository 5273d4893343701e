package com.torlemex.mr.jlt.view;

/**
 * Told which attribute values the user has just selected or deselected.
 */
public interface SKUInterface {
    /**
     *
     * @param strings  当前选中的属性
     */
    public void selectedAttribute(String[] strings);

    /**
     *
     * @param strings  当前取消选中的
     */
    public void uncheckAttribute(String[] strings);
}
