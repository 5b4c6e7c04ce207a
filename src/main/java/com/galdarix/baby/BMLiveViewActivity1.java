/*
 * Lists audio entries from Utils.getMusicListFromSystem with a checkbox on each, and stores the
 * URLs of the checked entries in the "music" SharedPreferences. The "Type" extra picks the key
 * prefix: 1 writes musicURL plus the position, 2 writes storyURL plus the position, and any other
 * value writes nothing. The index array keeps each position's check state; checkbox listeners
 * write it, and recycled rows read it back. saveMusicUrl takes a View, as a click handler does,
 * and commits the choices before closing the screen.
 */
package com.galdarix.baby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.baby.bean.MusicInfo;
import com.galdarix.baby.utils.Utils;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BMLiveViewActivity1 extends Activity {

    private BabyMonitorApp app;
    private TextView mTitle;
    private ImageButton mLeft;

    private ListView listview;
    private ArrayList<String> title_list = new ArrayList<String>(20);
    private ArrayList<MusicInfo> music_list = new ArrayList<MusicInfo>(20);
    // 1 = selected, 0 = not selected, per list position
    private int[] index;

    private Adapte adapter;
    /**
     * Stays -1 when the launching Intent has no "Type" extra, and then saveMusicUrl stores
     * nothing.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_list);
        
        app = (BabyMonitorApp) getApplication();

        type = BMLiveViewActivity1.this.getIntent().getIntExtra("Type", -1);

        mTitle = (TextView) findViewById(R.id.bm_title_text);
        mTitle.setText("家里的早教仪");
        mLeft = (ImageButton) findViewById(R.id.bm_left_bt);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BMLiveViewActivity1.this.finish();
            }
        });
        // The returned list replaces the initial one; title_list and index are built from it, so
        // all three share positions.
        music_list = Utils.getMusicListFromSystem(BMLiveViewActivity1.this);
        int length = music_list.size();
        for (int i = 0; i < length; i++) {
            title_list.add(music_list.get(i).getTitle());
        }
        index = new int[title_list.size()];

        listview = (ListView) findViewById(R.id.music);
        adapter = new Adapte();
        listview.setAdapter(adapter);
    }

    /**
     * Writes a key for every checked position and removes it for every unchecked one, so the
     * stored keys mirror the current selection. With 3 entries and only position 1 checked,
     * musicURL1 is set and musicURL0 and musicURL2 are removed. commit writes synchronously before
     * finish.
     */
    public void saveMusicUrl(View v) {
        SharedPreferences sp = getSharedPreferences("music", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        if (type == 1) {
            for (int i = 0; i < index.length; i++) {
                if (index[i] == 1) {
                	System.out.println("musicurl------="+music_list.get(i).getUrl());
                    ed.putString("musicURL" + i, music_list.get(i).getUrl());

                } else {
                    ed.remove("musicURL" + i);
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < index.length; i++) {
                if (index[i] == 1) {
                	System.out.println("storyurl------="+music_list.get(i).getUrl());
                    ed.putString("storyURL" + i, music_list.get(i).getUrl());
                } else {
                    ed.remove("storyURL" + i);
                }

            }
        }
        ed.commit();
        BMLiveViewActivity1.this.finish();
    }

    private class Adapte extends BaseAdapter {
        private int item = -1;

        @Override
        public int getCount() {
            return music_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Rows are recycled through a tag holder, so the title view and checkbox are looked up
            // only once per inflated row.
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(BMLiveViewActivity1.this)
                        .inflate(R.layout.music_item, null);
                holderView.title = (TextView) convertView
                        .findViewById(R.id.name);
                holderView.checked = (CheckBox) convertView
                        .findViewById(R.id.check);
                convertView.setTag(holderView);
            } else
                holderView = (HolderView) convertView.getTag();

            holderView.title.setText(title_list.get(position));
            // The listener is replaced before setChecked below, so the check-change fired by
            // setChecked updates this row's position, not the position the recycled view last
            // showed.
            holderView.checked
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            if (isChecked) {
                                index[position] = 1;
                            } else {
                                index[position] = 0;
                            }
                        }
                    });

            if (index[position] == 1) {
                holderView.checked.setChecked(true);
            } else {
                holderView.checked.setChecked(false);
            }
            return convertView;
        }

    }

    private class HolderView {
        public CheckBox checked;
        public TextView title;
    }
}
