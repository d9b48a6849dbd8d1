/*
 * Fills leaderboard list rows from a list of parsed entries: rank, name and points as text, the
 * profile photo fetched by Picasso from the entry's photo address, and a medal chosen by
 * achievement level. Rows are recycled: a new row and holder are made only when convertView is
 * null, otherwise the holder stored in the row's tag is reused, so every view in it must be reset
 * for the new position.
 */
package com.cyrovex.unblockme.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.cyrovex.unblockme.GetterSetter.LeaderboardEntry;
import com.cyrovex.unblockme.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardAdapter extends BaseAdapter {
    public Activity activity;
    private List<LeaderboardEntry> entries = new ArrayList<>();

    public LeaderboardAdapter(List<LeaderboardEntry> items, Activity activity) {
        entries = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LeaderboardHolder holder;
        // Inflating only on a null convertView keeps scrolling cheap; the tag holds the looked-up
        // child views so findViewById runs once per row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.leaderboard_item, parent, false);
            holder = new LeaderboardHolder();
            holder.rankView = (TextView) convertView.findViewById(R.id.rank);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.pointView = (TextView) convertView.findViewById(R.id.point);
            holder.profileView = (CircleImageView) convertView.findViewById(R.id.profile);
            holder.medalView = (CircleImageView) convertView.findViewById(R.id.achiv_madel);
            convertView.setTag(holder);
        } else {
            holder = (LeaderboardHolder) convertView.getTag();
        }
        // Appending an empty string turns the Integer into text, so a missing rank shows as the
        // word null.
        holder.rankView.setText(entries.get(position).getRank() + "");
        holder.nameView.setText(entries.get(position).getName() + "");
        holder.pointView.setText(entries.get(position).getPoints() + "");

        // The profile drawable is shown while the photo loads and also when it cannot be loaded;
        // loading into the holder's view replaces any earlier request for that recycled view.
        RequestCreator rc = Picasso.with(activity.getApplicationContext()).load(entries.get(position).getPhoto());
        rc.placeholder(R.drawable.profile);
        rc.error(R.drawable.profile);
        rc.into(holder.profileView);

        // Achievement level 3/2/1 shows a gold/silver/bronze medal; other levels show none
        if(entries.get(position).getAchiLevel()==3){
            rc = Picasso.with(activity.getApplicationContext()).load(R.drawable.gold);
            rc.placeholder(R.drawable.profile);
            rc.error(R.drawable.profile);
            rc.into(holder.medalView);
        }else if(entries.get(position).getAchiLevel()==2){
            rc = Picasso.with(activity.getApplicationContext()).load(R.drawable.silver);
            rc.placeholder(R.drawable.profile);
            rc.error(R.drawable.profile);
            rc.into(holder.medalView);
        }else if(entries.get(position).getAchiLevel()==1){
            rc = Picasso.with(activity.getApplicationContext()).load(R.drawable.bronze);
            rc.placeholder(R.drawable.profile);
            rc.error(R.drawable.profile);
            rc.into(holder.medalView);
        }else{
            // A recycled row may still hold a medal, or a pending medal load, from its previous
            // entry; cancelling the request and clearing the drawable leaves the cell blank for
            // levels outside 1 to 3, such as 0 or 4.
            Picasso.with(activity.getApplicationContext()).cancelRequest(holder.medalView);
            holder.medalView.setImageDrawable(null);
        }


        return convertView;
    }

    public static class LeaderboardHolder {
        TextView rankView;
        TextView nameView;
        TextView pointView;
        CircleImageView profileView;
        CircleImageView medalView;


    }
}
