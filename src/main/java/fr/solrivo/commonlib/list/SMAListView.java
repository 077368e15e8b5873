/*
 * Shows SMADataView rows in a RecyclerView. initData picks a grid or a linear layout and installs
 * an adapter that uses each row's layout as its view type and inflates that layout. Binding is
 * left to the listener.
 */
package fr.solrivo.commonlib.list;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list (or a grid, with more than one column) with one row a data view, inflated from the data
 * view's layout and bound by the listener.
 */
public class SMAListView extends RecyclerView {

    public SMAListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(int columns, final List<SMADataView> dataViews, final SMAListListener listener) {
        // One column or fewer, including 0 or a negative value, gives a vertical list; 3 gives a
        // three-column grid.
        setLayoutManager(columns > 1 ? new GridLayoutManager(getContext(), columns) : new LinearLayoutManager(getContext()));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // The layout id doubles as the view type, so onCreateViewHolder receives it
                // directly as the layout to inflate.
                return dataViews.get(position).resourceViewIdx;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
                // The empty anonymous subclass is needed because ViewHolder is abstract.
                // attachToRoot is false so that the RecyclerView adds the view itself.
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                listener.onBindViewHolder(holder.itemView, dataViews.get(position));
            }

            @Override
            public int getItemCount() {
                // The adapter keeps the list it was given, so each call reads its current size; an
                // empty list shows no rows.
                return dataViews.size();
            }
        });
    }
}
