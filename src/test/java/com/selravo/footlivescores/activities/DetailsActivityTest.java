package com.selravo.footlivescores.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selravo.footlivescores.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Test
    public void opensWithItsLayout() {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.title));
        assertNotNull((RecyclerView) activity.findViewById(R.id.cardList));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fastscroller).getVisibility());
    }
}
