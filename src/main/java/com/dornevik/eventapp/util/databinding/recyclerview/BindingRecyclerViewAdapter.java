/*
 * Adapts a list to a RecyclerView in which each item picks its own data-binding layout. The layout
 * resource from ItemBinder serves as the view type, so onCreateViewHolder receives it back and
 * inflates it directly. setItems swaps the backing list, and for an ObservableList it moves the
 * change callback from the old list to the new one, so at most one list drives notifications. A
 * tap on a row's root view passes that row's item to the current ClickHandler.
 */
package com.dornevik.eventapp.util.databinding.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows items in data-bound layouts chosen by an ItemBinder and hands taps on a row to the
 * ClickHandler. An ObservableList given as items is followed: its changes show at once.
 */
public class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<BindingRecyclerViewAdapter.ViewHolder> {

    private final ItemBinder<T> itemBinder;
    private ClickHandler<T> clickHandler;
    private List<T> items = new ArrayList<>();
    private ObservableList<T> observedItems;

    /**
     * Maps each list change to the matching RecyclerView notification, except moves, which trigger
     * a full refresh instead of per-item moves.
     */
    private final ObservableList.OnListChangedCallback<ObservableList<T>> listChanged = new ObservableList.OnListChangedCallback<ObservableList<T>>() {
        @Override
        public void onChanged(ObservableList<T> sender) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    public BindingRecyclerViewAdapter(ItemBinder<T> itemBinder, Collection<T> items) {
        this.itemBinder = itemBinder;
        setItems(items);
    }

    public void setClickHandler(ClickHandler<T> clickHandler) {
        this.clickHandler = clickHandler;
    }

    @SuppressWarnings("unchecked")
    public void setItems(Collection<T> items) {
        // Unregisters from the previous observable list first, or that list's later changes would
        // still notify this adapter.
        if (observedItems != null) {
            observedItems.removeOnListChangedCallback(listChanged);
            observedItems = null;
        }
        if (items instanceof ObservableList) {
            observedItems = (ObservableList<T>) items;
            observedItems.addOnListChangedCallback(listChanged);
            this.items = observedItems;
        } else if (items instanceof List) {
            // A plain List is kept by reference, so later changes to it appear only after the
            // caller notifies the adapter.
            this.items = (List<T>) items;
        } else {
            // Any other collection, or null, becomes a new ArrayList so positions can be read by
            // index, and later changes to the source are not seen.
            this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so items with the same layout share recycled
        // holders.
        return itemBinder.getLayoutRes(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutRes) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final T item = items.get(position);
        // executePendingBindings applies the variable now rather than on the next frame, so a
        // recycled row does not briefly show its old item.
        holder.binding.setVariable(itemBinder.getBindingVariable(item), item);
        holder.binding.executePendingBindings();
        // A new listener on each bind reports the item bound at this position. clickHandler is
        // read at tap time, so a handler set later still takes effect.
        holder.binding.getRoot().setOnClickListener(view -> {
            if (clickHandler != null) {
                clickHandler.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
