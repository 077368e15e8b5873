/*
 * SMAListView calls this each time it binds a row, passing the row's view and its data.
 */
package fr.solrivo.commonlib.list;

import android.view.View;

public interface SMAListListener {
    void onBindViewHolder(View holderView, SMADataView dataView);
}
