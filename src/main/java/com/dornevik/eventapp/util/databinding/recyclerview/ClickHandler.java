package com.dornevik.eventapp.util.databinding.recyclerview;

/**
 * Told which item of a BindingRecyclerViewAdapter was tapped.
 */
public interface ClickHandler<T> {
    void onClick(T item);
}
