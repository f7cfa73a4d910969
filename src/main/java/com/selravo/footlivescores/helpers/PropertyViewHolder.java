package com.selravo.footlivescores.helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravo.footlivescores.R;

/**
 * Holds the views of one R.layout.row line: the action's text and its icon.
 */
public class PropertyViewHolder extends RecyclerView.ViewHolder {

    protected TextView title;
    protected ImageView img;

    public PropertyViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        img = itemView.findViewById(R.id.img);
    }
}
