/*
 * Pairs one list item's adapter index with its view and its ItemListener so scroll code can carry
 * them as one value. An instance is filled, or refilled, through setItem, which returns the same
 * object for chaining. Equality and hashing use the index and the view only.
 */
package com.leo.post.list.item;

import android.view.View;

/**
 * Holds an item's index in the adapter, its view and its listener.
 * Two items are equal when index and view are equal.
 */
public final class ListItemData {
    /**
     * Boxed, so it starts as null; getIndex() unboxes it, so setItem must run before getIndex() or
     * that call throws NullPointerException.
     */
    private Integer getIndex;
    private View getView;
    private ItemListener getListItem;
    private boolean isVisibleItemChanged;

    public final int getIndex() {
        return getIndex;
    }

    public final View getView() {
        return getView;
    }

    public final ItemListener getListItem() {
        return getListItem;
    }

    /**
     * Overwrites all three fields in place, which lets one instance be reused for a different
     * item.
     */
    public final ListItemData setItem(int index,View view,ItemListener listener){
        getIndex = index;
        getView = view;
        getListItem = listener;
        return this;
    }

    @Override
    public final String toString() {
        return "ListItemData{" +
                "mIndexInAdapter=" + this.getIndex +
                ", mView=" + this.getView +
                ", mListItem=" + this.getListItem +
                ", mIsVisibleItemChanged=" + this.isVisibleItemChanged +
                "}";
    }

    /**
     * The listener is left out, so entries holding different listeners but the same index and view
     * compare equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListItemData that = (ListItemData) o;

        return !(this.getIndex != null ? !this.getIndex.equals(that.getIndex) : that.getIndex != null)
                && !(this.getView != null ? !this.getView.equals(that.getView) : that.getView != null);
    }

    @Override
    public final int hashCode() {
        // A null index or view hashes as 0, in line with equals, where two nulls compare as equal.
        int result = this.getIndex != null ? this.getIndex.hashCode() : 0;
        result = 31 * result + (this.getView != null ? this.getView.hashCode() : 0);
        return result;
    }
}
