// Stand-in for rxbinding2's TabLayoutSelectionEvent: a tab selected, reselected or unselected.
package com.jakewharton.rxbinding2.support.design.widget;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutSelectionEvent {
    private final TabLayout.Tab tab;

    TabLayoutSelectionEvent(TabLayout.Tab tab) {
        this.tab = tab;
    }

    public TabLayout.Tab tab() {
        return tab;
    }
}
