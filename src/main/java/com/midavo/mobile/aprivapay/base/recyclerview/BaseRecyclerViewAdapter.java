/*
 * Keeps the items in a SortedList whose callback routes ordering, content comparison and identity
 * to this adapter's overridable methods, and notifies the adapter of every insert, move and
 * change. The default holder inflates layoutResId. Binding only wires row clicks, so subclasses
 * fill in the row views. updateItemAt and replaceItems report the empty state afterwards, and
 * setOnEmptyListener reports it at once.
 */
package com.midavo.mobile.aprivapay.base.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.util.Collection;

/**
 * A RecyclerView adapter over a sorted list of items: subclasses give the order
 * ({@link #compareItems}) and the identity ({@link #itemsMatch} or {@link #areItemsTheSame}).
 * Rows are clickable (reported to the {@link OnItemClickedListener}), and the
 * {@link OnEmptyListener} hears when the list becomes empty or not.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewAdapter<?, ?>.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /** Hears about clicks on a row. */
    public interface OnItemClickedListener<T> {
        void onItemClicked(T item, int position);
    }

    /** Hears whether the adapter holds items. */
    public interface OnEmptyListener {
        void onEmpty();

        void onNotEmpty();
    }

    /** A row's holder. */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final SortedList<T> items;
    private final int layoutResId;
    private final boolean clickable;
    private OnItemClickedListener<T> onItemClickedListener;
    private OnEmptyListener onEmptyListener;

    /**
     * @param klass       the items' class
     * @param initial     the first items, or null
     * @param layoutResId the row layout inflated by the default holder, or -1 when the subclass
     *                    makes its own holders
     * @param clickable   whether a click on the whole row is reported to the click listener
     */
    public BaseRecyclerViewAdapter(Class<T> klass, Collection<T> initial, int layoutResId, boolean clickable) {
        this.layoutResId = layoutResId;
        this.clickable = clickable;
        // The callback is bound to this adapter, so SortedList changes arrive as fine-grained
        // adapter notifications rather than a full refresh.
        this.items = new SortedList<>(klass, new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T o1, T o2) {
                return compareItems(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                // Contents are compared with equals, and two nulls count as equal; an item that
                // matches a row but isn't equal to it redraws that row as changed.
                return oldItem == null ? newItem == null : oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                return itemsMatch(item1, item2);
            }
        });
        if (initial != null) {
            // compareItems runs here, inside the base constructor, before subclass fields are
            // initialized, so it must not depend on them when initial items are given. No
            // empty-state call is made, because no listener can be set yet.
            items.addAll(initial);
        }
    }

    /** The order of the items. */
    public abstract int compareItems(T item1, T item2);

    /** Whether two items are the same row; by default {@link #areItemsTheSame}. */
    public boolean itemsMatch(T item1, T item2) {
        return areItemsTheSame(item1, item2);
    }

    /** Whether two items are the same row; by default equality. */
    public boolean areItemsTheSame(T item1, T item2) {
        // With this default, an item whose contents change is a different row to the list rather
        // than the same row changed; subclasses override this or itemsMatch to give a stable
        // identity.
        return item1 == null ? item2 == null : item1.equals(item2);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The unchecked cast holds only when VH is this base holder. A subclass with its own
        // holder type, or with layoutResId -1, overrides this method.
        return (VH) new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (clickable) {
            // The listener is replaced on every bind and reads the position when clicked, so a row
            // that has moved since binding reports its current item.
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getBindingAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed without a new
                // layout; such clicks are dropped, as are clicks with no listener set.
                if (adapterPosition != RecyclerView.NO_POSITION && onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(getItem(adapterPosition), adapterPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Puts [item] in the place of the one at [position] (the list re-sorts it if needed). */
    public void updateItemAt(int position, T item) {
        // SortedList moves the item when its new sort key places it elsewhere, and notifies the
        // change.
        items.updateItemAt(position, item);
        notifyEmptyState();
    }

    /** Replaces every item with [newItems]. */
    public void replaceItems(Collection<T> newItems) {
        // replaceAll works out the differences from the current items and notifies only those; an
        // empty collection clears the list and reports onEmpty.
        items.replaceAll(newItems);
        notifyEmptyState();
    }

    private void notifyEmptyState() {
        if (onEmptyListener != null) {
            if (items.size() == 0) {
                onEmptyListener.onEmpty();
            } else {
                onEmptyListener.onNotEmpty();
            }
        }
    }

    public OnItemClickedListener<T> getOnItemClickedListener() {
        return onItemClickedListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener<T> listener) {
        this.onItemClickedListener = listener;
    }

    public OnEmptyListener getOnEmptyListener() {
        return onEmptyListener;
    }

    /** Sets the listener and tells it at once whether the adapter holds items. */
    public void setOnEmptyListener(OnEmptyListener listener) {
        this.onEmptyListener = listener;
        // Reporting right away lets a new listener show the empty or filled state without waiting
        // for the next change.
        notifyEmptyState();
    }
}
