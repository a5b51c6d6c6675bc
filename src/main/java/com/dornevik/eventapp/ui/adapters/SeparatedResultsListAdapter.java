/*
 * Merges several per-race result adapters into one ListView adapter, with a header row before each
 * race's rows. Sections are kept in insertion order in a LinkedHashMap keyed by race name, and the
 * headers adapter gets one entry per addSection call in that same order, so the n-th section pairs
 * with header n. getItem, getItemViewType and getView each walk the sections the same way. At each
 * section they subtract its size plus one until the position falls inside it.
 */
package com.dornevik.eventapp.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.RaceResults;
import com.dornevik.eventapp.livetracking.results.ResultsAdapter;
import com.dornevik.eventapp.livetracking.results.ResultsHeaderAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedResultsListAdapter extends BaseAdapter {

    /**
     * Iteration order of this map is the display order. Adding a section under a name already
     * present replaces that section's adapter.
     */
    public final Map<String, ResultsAdapter> sections = new LinkedHashMap<String, ResultsAdapter>();
    public ResultsHeaderAdapter headers = null;

    public SeparatedResultsListAdapter(ResultsHeaderAdapter.HeaderClickListener headerClickListener) {
        headers = new ResultsHeaderAdapter(headerClickListener);
    }

    public void addSection(RaceResults raceResult, ResultsAdapter adapter) {
        headers.add(raceResult);
        sections.put(raceResult.getName(), adapter);
    }

    /**
     * Sections of 2 and 3 rows give: position 0 first header, 1-2 first section rows 0-1, 3 second
     * header, 4-6 second section rows 0-2. A header position returns the section's name key, and a
     * position past the end returns null.
     */
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                return section;
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : this.sections.values()) {
            // Sections of 2 and 3 rows give a total of 3 + 4 = 7.
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows, which are view type 0, cannot be clicked or selected.
        return (getItemViewType(position) != 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is reserved for headers, so section types start at 1 and each section's types are
        // shifted past those of earlier sections. If the first section has 2 types, the second
        // section's type 0 becomes 3.
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                return 0;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // A position past the last row yields -1.
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // sectionnum counts the sections passed so far and selects the matching header view.
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                return headers.getView(sectionnum, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Routes the result to the first section whose race id matches. If none matches, nothing is
     * added but the list is still told to refresh.
     */
    public void insert(ParticipantResult participantResult) {
        for(ResultsAdapter adapter : sections.values()) {
            int raceId = adapter.getRaceId();
            if(raceId == participantResult.getRaceId()) {
                adapter.insert(participantResult);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
