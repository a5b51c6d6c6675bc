/*
 * Connects a RecyclerView to a BindingRecyclerViewAdapter whatever order the three setters run in.
 * While the view has no adapter, setItems and setHandler park their values in view tags -123 and
 * -124. setItemViewBinder later reads both tags, builds the adapter with the binder and stored
 * items, attaches any stored handler and installs it. Once an adapter exists, the other two
 * setters hand their values straight to it.
 */
package com.dornevik.eventapp.util.databinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

public class RecyclerViewBindings {

    public static <T> void setHandler(final RecyclerView recyclerView, final ClickHandler<T> handler) {
        // before setAdapter has been called
        BindingRecyclerViewAdapter<T> adapter = (BindingRecyclerViewAdapter<T>) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setClickHandler(handler);
        } else {
            recyclerView.setTag(-124, handler);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void setItemViewBinder(final RecyclerView recyclerView, final ItemBinder<T> itemView) {
        // Either tag may still be null if nothing was stored yet; the items then reach the adapter
        // as null.
        Collection<T> items = (Collection<T>) recyclerView.getTag(-123);
        ClickHandler<T> handler = (ClickHandler<T>) recyclerView.getTag(-124);
        final BindingRecyclerViewAdapter<T> adapter = new BindingRecyclerViewAdapter<T>(itemView, items);
        if (handler != null) adapter.setClickHandler(handler);
        recyclerView.setAdapter(adapter);
    }

    public static <T> void setItems(final RecyclerView recyclerView, final Collection<T> items) {
        // before setAdapter has been called
        BindingRecyclerViewAdapter<T> adapter = (BindingRecyclerViewAdapter<T>) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(items);
        } else {
            recyclerView.setTag(-123, items);
        }
    }
}
