/*
 * Fills a grid with one Button per Level of one world. getView picks the button art from the
 * level's current state through its LevelLayout, labels the button with its 1-based number and
 * attaches a click handler. The handler reads the state again when tapped: a DISABLED level plays
 * the denied sound, and any other level passes its number and world index to the
 * OnLevelSelectedListener. The levels array is read on each bind and each tap, so state changes
 * show up the next time the views are built.
 */
package com.zalnolix.memsquare.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.Level;
import com.zalnolix.memsquare.bl.LevelLayout;
import com.zalnolix.memsquare.bl.SoundManager;

/**
 * The level buttons of one world: each shows its level number on the art of its state, and a tap
 * on an open or passed level chooses it.
 */
public class LevelButtonsAdapter extends BaseAdapter {

    public interface OnLevelSelectedListener {
        /**
         * @param position the 1-based level number
         * @param levelArrayNumber the world index
         */
        void onLevelSelected(int position, int levelArrayNumber);
    }

    private final Context context;
    private final Level[] levels;
    private final int levelArrayNumber;
    private final OnLevelSelectedListener listener;

    public LevelButtonsAdapter(Context context, Level[] levels, int levelArrayNumber, OnLevelSelectedListener listener) {
        this.context = context;
        this.levels = levels;
        this.levelArrayNumber = levelArrayNumber;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return levels.length;
    }

    @Override
    public Object getItem(int position) {
        return levels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a recycled Button is reused; its art, text and click handler are all set again
        // below, so nothing from its previous level remains.
        Button button = convertView instanceof Button ? (Button) convertView : new Button(context);
        final Level level = levels[position];
        LevelLayout layout = level.getLayout();
        // ENABLED, and any state not listed here, falls to the normal art.
        switch (level.getState()) {
            case DISABLED:
                button.setBackgroundResource(layout.getLevelSelectionBtnLocked());
                break;
            case PASSED:
                button.setBackgroundResource(layout.getLevelSelectionBtnPassed());
                break;
            default:
                button.setBackgroundResource(layout.getLevelSelectionBtnNormal());
                break;
        }
        button.setText(context.getString(R.string.level_number_format, position + 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is checked at tap time, so a level unlocked after its button was bound
                // is already open.
                if (level.getState() == Level.State.DISABLED) {
                    SoundManager.denied();
                } else {
                    listener.onLevelSelected(position + 1, levelArrayNumber);
                }
            }
        });
        return button;
    }
}
