package com.dornevik.eventapp.util.databinding.recyclerview;

/**
 * Tells a BindingRecyclerViewAdapter which data-bound layout shows an item and under which
 * binding variable the item goes.
 */
public interface ItemBinder<T> {
    int getLayoutRes(T model);

    int getBindingVariable(T model);
}
