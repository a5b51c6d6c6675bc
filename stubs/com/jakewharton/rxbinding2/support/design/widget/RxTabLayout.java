// Stand-in for rxbinding2's RxTabLayout, for the material TabLayout: emits the selected tab on
// subscribe, then each selection change from a tab selected listener (removed when disposed).
package com.jakewharton.rxbinding2.support.design.widget;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;

public final class RxTabLayout {
    private RxTabLayout() {
    }

    public static Observable<TabLayoutSelectionEvent> selectionEvents(final TabLayout view) {
        // Nothing checks that this is subscribed on the main thread, unlike rxbinding2.
        return Observable.create(emitter -> {
            final TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    emit(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    emit(tab);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    emit(tab);
                }

                // Select, unselect and reselect all give this one event type, whereas rxbinding2
                // emits a separate subclass for each.
                private void emit(TabLayout.Tab tab) {
                    if (!emitter.isDisposed()) emitter.onNext(new TabLayoutSelectionEvent(tab));
                }
            };
            view.addOnTabSelectedListener(listener);
            emitter.setCancellable(() -> view.removeOnTabSelectedListener(listener));
            int selected = view.getSelectedTabPosition();
            if (selected != -1) listener.onTabSelected(view.getTabAt(selected));
        });
    }
}
