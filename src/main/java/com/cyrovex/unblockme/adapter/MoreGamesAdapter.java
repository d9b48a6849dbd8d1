/*
 * Shows a scrolling list of other games as images and sends a tap to that game's store page. Each
 * bind loads the game's image address with Picasso, falling back to the launcher icon on error,
 * and sets a click listener that logs an analytics event named by the package and then opens the
 * store listing. The analytics instance is a static field set by the constructor, so it is shared
 * by all adapters and holds the instance from the most recent construction.
 */
package com.cyrovex.unblockme.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.cyrovex.unblockme.R;
import com.cyrovex.unblockme.api.GamePackage;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MoreGamesAdapter extends RecyclerView.Adapter<MoreGamesAdapter.MoreGamesHolder> {
    public static FirebaseAnalytics analytics;
    private List<GamePackage> games = new ArrayList<>();
    private Context context;

    public MoreGamesAdapter(List<GamePackage> items, Context context) {
        this.context = context;
        games = items;
        initAnalytics(context);
    }

    /**
     * Public and static so the shared instance can be set without building an adapter; the click
     * handler reads this field, so it must be set before any tap.
     */
    public static void initAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(MoreGamesHolder myViewHolder, int i) {
        // The listener reads this captured bind position when tapped, not the holder's current
        // position.
        final int pos = i;
        RequestCreator rc = Picasso.with(context).load(games.get(i).getImgUrl());
        rc.error(R.mipmap.ic_launcher);
        rc.into(myViewHolder.imageView);
        myViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the Play Store app, falling back to the web store if it is missing
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, games.get(pos).getPackageName());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    analytics.logEvent("MORE_GAMES_CLICK", bundle);

                    // The market scheme opens the store app for this package id; if no app handles
                    // it, startActivity throws ActivityNotFoundException and the catch block
                    // retries with the web address.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + games.get(pos).getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, games.get(pos).getPackageName());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    analytics.logEvent("MORE_GAMES_CLICK", bundle);

                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + games.get(pos).getPackageName())));
                }
            }
        });
    }

    @Override
    public MoreGamesHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the item view gets no layout parameters from the
        // RecyclerView at this point.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moregames, null, false);
        MoreGamesHolder holder = new MoreGamesHolder(itemView);
        return holder;
    }


    public static class MoreGamesHolder extends RecyclerView.ViewHolder {
        private RelativeLayout clickView;
        private ImageView imageView;

        public MoreGamesHolder(View itemView) {
            super(itemView);
            clickView = (RelativeLayout) itemView.findViewById(R.id.click);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
