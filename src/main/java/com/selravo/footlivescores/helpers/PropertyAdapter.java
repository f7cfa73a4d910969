/*
 * Shows match Action objects in a RecyclerView, one row per action with a text line and an icon.
 * Rows are inflated from R.layout.row into PropertyViewHolder. Binding takes the text from
 * Action.txt() and the icon id from Action.image(), where -1 means no icon.
 */
package com.selravo.footlivescores.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selravo.footlivescores.R;
import com.selravo.footlivescores.model.Action;

import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyViewHolder> {

    private List<Action> list;
    private Context context;

    public PropertyAdapter(Context context, List<Action> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the backing list, so the caller must notify the adapter before the RecyclerView
     * rebinds.
     */
    public void setProperties(List<Action> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(PropertyViewHolder holder, int i) {
        Action action = list.get(i);
        holder.title.setText(action.txt());

        int res = action.image();

        // -1 means the action has no icon (half-time), so a recycled view's icon is cleared.
        if (res == -1) {
            holder.img.setImageDrawable(null);
        } else {
            // The miss layer drawable is resolved through the Context's Resources and set as a
            // Drawable, while every other icon is set by resource id.
            if (res == R.drawable.goal_miss_layer) {
                holder.img.setImageDrawable(context.getResources().getDrawable(res));
            } else {
                holder.img.setImageResource(res);
            }
        }
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.row, viewGroup, false);

        return new PropertyViewHolder(itemView);
    }
}
