package com.melnono.appjlr.view.wheeView.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    
	/**
	 * Register an observer that is called when changes happen to the
	 * data used by this adapter.
	 * @param observer the observer to register
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered
	 * with this adapter via.
	 * @param observer the observer to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Get an view that displays an item for specified position
     * @param index the item index within the adapter's data set
     * @param convertView the old view to reuse, if possible. 
     * @param parent the parent that this view will eventually be attached
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get the count of items for adapter
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Get an view that displays an empty item:
     * <li> above the first item
     * <li> bellow the last item
     * @param convertView the old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view (see getItemView)
     * @param parent the parent that this view will eventually be attached
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
