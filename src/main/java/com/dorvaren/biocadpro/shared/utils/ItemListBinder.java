/*
 * Fills a LinearLayout with one child view per list item. It reuses existing children, inflates
 * only the ones missing and hides the extras, so repeated bindAll calls don't pile up views.
 * Subclasses fill each child in bindView.
 */
package com.dorvaren.biocadpro.shared.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Facilitador que atualiza um linearlayout com varios itens de uma lista
 */

public abstract class ItemListBinder<Type> {
    protected final LinearLayout container;
    protected final List<? extends Type> items;
    protected final int itemLayoutId;


    public ItemListBinder(LinearLayout container, List<? extends Type> items, int itemLayoutId) {
        this.container = container;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    protected void bindAll(){
        // A null or empty list hides every child and keeps them all for reuse.
        if(items == null || items.isEmpty()){
            for(int i = 0; i < container.getChildCount(); i++){ container.getChildAt(i).setVisibility(View.GONE); }
            return;
        }

        int i = 0;
        for(Type user : items){
            bindItem(i++, user);
        }

        // Hides leftover children: with 5 children and 3 items, children 3 and 4 become GONE but
        // stay for a later call.
        for(int j = i; j < container.getChildCount(); j++){ container.getChildAt(j).setVisibility(View.GONE); }
    }

    protected abstract void bindView(Type item, View view, int position);

    private void bindItem(int i, Type item){
        View v;
        if(i >= container.getChildCount()){
            // Inflates with attachToRoot false so the view gets the container's layout params. It
            // then adds the view at the end, which is index i because children are filled in
            // order.
            v = LayoutInflater.from(container.getContext())
                    .inflate(itemLayoutId, container, false);

            container.addView(v);
        } else {
            v = container.getChildAt(i);
        }

        v.setVisibility(View.VISIBLE);

        bindView(item, v, i);
    }
}
