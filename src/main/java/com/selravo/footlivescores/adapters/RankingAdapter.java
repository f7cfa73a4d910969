/*
 * Turns standings Rows into R.layout.row_ranking lines. getView reuses the recycled line when one
 * is given and inflates a new one otherwise, then writes the row's ten fields into the line's
 * first ten children in header order.
 */
package com.selravo.footlivescores.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravo.footlivescores.R;
import com.selravo.footlivescores.model.Row;

import java.util.List;

/**
 * One standings line per Row, its ten fields in the columns of the header row.
 */
public class RankingAdapter extends ArrayAdapter<Row> {

    public RankingAdapter(Context context, List<Row> rows) {
        // The layout passed to super is never used for binding, because getView below does all the
        // view work itself.
        super(context, R.layout.row_ranking, rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout root must be a LinearLayout whose first ten children are TextViews. If it had
        // fewer, getChildAt would return null and setText would throw.
        LinearLayout line = (LinearLayout) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_ranking, parent, false));
        Row row = getItem(position);
        // The order defines the columns: 0 rank, 1 name, 2 played, 3 to 5 win/draw/lose, 6 and 7
        // goals for/against, 8 difference, 9 points. The ranking test reads played from column 2
        // and points from column 9.
        String[] fields = new String[] { row.rank, row.name, row.played, row.win, row.draw, row.lose,
                row.goalFor, row.goalAgainst, row.goalDifference, row.pts };

        for (int i = 0; i < fields.length; i++) {
            ((TextView) line.getChildAt(i)).setText(fields[i]);
        }
        return line;
    }
}
