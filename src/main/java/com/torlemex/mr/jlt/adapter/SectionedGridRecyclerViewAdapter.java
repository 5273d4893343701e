/*
 * Wraps another adapter for a grid and inserts full-width title rows, merging both into one
 * position space. setSectionedGridRecyclerViewAdapter must run before the list is shown: it sets
 * the base adapter, listens to its changes and makes headers span the whole row. setSections
 * stores each header at its shifted position. Lookups map other positions back to base positions
 * by subtracting the number of headers at or before them.
 */
package com.torlemex.mr.jlt.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

// Wraps a grid's adapter and puts full-width title rows before given positions of it
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Base adapters must not use this value as their own view type, or their rows would be taken
     * for headers.
     */
    private static final int SECTION_TYPE = Integer.MIN_VALUE;

    private final Context context;
    /**
     * SparseArray keeps keys sorted, which the loop in sectionedPositionToPosition depends on.
     */
    private final SparseArray<Section> sections = new SparseArray<>(); // by position in this adapter
    private int sectionResourceId;
    private int textResourceId;
    private RecyclerView.Adapter baseAdapter;

    /**
     * Any base change shifts the merged positions, so every event becomes a full refresh.
     */
    private final RecyclerView.AdapterDataObserver baseObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public SectionedGridRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setSectionedGridRecyclerViewAdapter(int sectionResourceId, int textResourceId, RecyclerView recyclerView,
                                                    RecyclerView.Adapter baseAdapter) {
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        // Unregisters from the previous base adapter so it no longer triggers refreshes here.
        if (this.baseAdapter != null) {
            this.baseAdapter.unregisterAdapterDataObserver(baseObserver);
        }
        this.baseAdapter = baseAdapter;
        baseAdapter.registerAdapterDataObserver(baseObserver);
        // The RecyclerView must already have a GridLayoutManager, or this cast throws.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take all columns; base items take one each.
                return isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public void setSections(Section[] sections) {
        this.sections.clear();
        // Sorting a copy leaves the caller's array order unchanged, but sectionedPosition is
        // written into the caller's Section objects.
        Section[] sorted = sections.clone();
        Arrays.sort(sorted, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        int offset = 0;
        for (Section section : sorted) {
            // Each earlier header pushes later ones down by one. Example: first positions 0 and 4
            // give headers at 0 and 5.
            section.sectionedPosition = section.firstPosition + offset;
            this.sections.append(section.sectionedPosition, section);
            offset++;
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Subtracts one for each header at or before the position. With headers at 0 and 5, position 6
     * maps to base item 4.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(sectionResourceId, parent, false);
            return new SectionViewHolder(view, textResourceId);
        }
        // Item views come from the base adapter unchanged.
        return baseAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(sections.get(position).title);
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE : baseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Before a base adapter is set, the list is empty.
        return baseAdapter == null ? 0 : baseAdapter.getItemCount() + sections.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }
}
