/*
 * Binds a list of achievement records to grid cells, one inflated row per item, showing id, title,
 * details, a progress bar, a medal image and a claim button. Each cell reads its record by
 * position from the list handed to the constructor; that reference is kept, not copied, so
 * removing an item on claim also changes the caller's list. A claim writes to the local database
 * first and drops the item from the grid only if that update reports success.
 */
package com.cyrovex.unblockme.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.cyrovex.unblockme.GetterSetter.Achievement;
import com.cyrovex.unblockme.R;
import com.cyrovex.unblockme.database.PuzzleDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter extends BaseAdapter {
    public Activity activity;
    private List<Achievement> achievements = new ArrayList<>();

    public AchievementAdapter(List<Achievement> items, Activity activity) {
        achievements = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int i) {
        // Hands back the position boxed as an Integer, not the Achievement at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        // A new row and holder are built on every call; convertView is not reused, so the holder
        // tag is only stored here, never read back.
        AchievementHolder holder = new AchievementHolder();
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.achivement_item, parent, false);
        holder.idView = (TextView) itemView.findViewById(R.id.achiv_id);
        holder.titleView = (TextView) itemView.findViewById(R.id.achiv_title);
        holder.detailsView = (TextView) itemView.findViewById(R.id.achiv_details);
        holder.progressTextView = (TextView) itemView.findViewById(R.id.achiv_prog_text);
        holder.medalView = (CircleImageView) itemView.findViewById(R.id.achiv_img);
        holder.claimButton = (Button) itemView.findViewById(R.id.get);
        holder.shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmer_text);
        holder.progressBar = (ProgressBar) itemView.findViewById(R.id.achiv_prog);
        itemView.setTag(holder);
        holder.idView.setText(achievements.get(position).getId() + "");
        holder.titleView.setText(achievements.get(position).getTitle() + "");
        holder.detailsView.setText(achievements.get(position).getDetails() + "");
        holder.progressTextView.setText(achievements.get(position).getProgress()+" / "+achievements.get(position).getTarget());
        // Percent done by integer division: progress 3 of target 8 gives 300 / 8 = 37, truncated,
        // which is then set on the bar.
        int prog = achievements.get(position).getProgress()*100 / achievements.get(position).getTarget();
        holder.progressBar.setProgress(prog);
        // The claim button shows only when claimable is exactly 1; any other value hides it and
        // frees its layout space.
        if(achievements.get(position).getClaimable()==1){
            holder.claimButton.setVisibility(View.VISIBLE);
        }else{
            holder.claimButton.setVisibility(View.GONE);
        }
        // Locked achievements (unlocked 0) get the disabled medal with no shimmer; any nonzero
        // value shows the gold medal and starts the shimmer animation.
        if ( achievements.get(position).getUnlocked() == 0) {
            RequestCreator rc = Picasso.with(activity.getApplicationContext()).load(R.drawable.gold_medal_disable);
            rc.placeholder(R.drawable.gold_medal_disable);
            rc.error(R.drawable.gold_medal_disable);
            rc.into(holder.medalView);

        } else {
            RequestCreator rc = Picasso.with(activity.getApplicationContext()).load(R.drawable.gold_medal);
            rc.placeholder(R.drawable.gold_medal);
            rc.error(R.drawable.gold_medal);
            rc.into(holder.medalView);
            holder.shimmerLayout.startShimmerAnimation();

        }
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claiming removes the achievement from the list once the database update succeeds
                int id = achievements.get(position).getId();
                // The database is opened and closed around the single update, so no connection is
                // held between clicks.
                PuzzleDatabase database = new PuzzleDatabase(activity);
                database.open();
                database.openReadableDatabase();
                boolean claimed = database.markAchievementNotified(id);
                database.close();
                if (claimed) {
                    // Removes by the position captured when this row was bound, then
                    // notifyDataSetChanged makes the grid rebuild its rows from the shortened
                    // list.
                    achievements.remove(position);
                    notifyDataSetChanged();

                }

            }
        });
        return itemView;
    }

    public static class AchievementHolder {
        TextView idView;
        TextView titleView;
        TextView detailsView;
        TextView progressTextView;
        CircleImageView medalView;
        ShimmerLayout shimmerLayout;
        ProgressBar progressBar;
        Button claimButton;

    }

}
