/*
 * Shows the player's completed achievements in a grid. Each time the fragment builds its view or
 * resumes, a LoadAchievementsTask reads the achievement rows whose completed flag is 1 from
 * PuzzleDatabase on a worker thread and builds Achievement objects from them. Back on the UI
 * thread, the task hands its list to a new AchievementAdapter on the grid. The task and the
 * fragment share hasData and the achievements field. onPreExecute clears the grid and shows a
 * progress dialog, and onPostExecute dismisses that dialog. The empty-state view stays visible
 * until a load returns at least one row.
 */
package com.cyrovex.unblockme;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cyrovex.unblockme.GetterSetter.Achievement;
import com.cyrovex.unblockme.adapter.AchievementAdapter;
import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cunoraz.gifview.library.GifView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class AchievementFragment extends Fragment {
    private ArrayList<Achievement> achievements;
    private AchievementAdapter adapter;
    GridView achievementGrid;
    private boolean hasData = false;
    RelativeLayout emptyView;
    GifView loadingGif;

    public AchievementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreateView on first display, so two loads start then; on later
        // returns only this one runs, which picks up achievements completed meanwhile.
        new LoadAchievementsTask().execute();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View myView=inflater.inflate(R.layout.achivement_grid, container, false);

        achievementGrid=myView.findViewById(R.id.gridAchivementProgress);
        loadingGif=myView.findViewById(R.id.gif1);
        // The loading animation starts with the view; nothing in this class stops it.
        loadingGif.play();
        emptyView=myView.findViewById(R.id.not);
        // The empty view stays visible until a load finds rows; only onPostExecute hides it.
        emptyView.setVisibility(View.VISIBLE);
        achievements=new ArrayList<>();
        new LoadAchievementsTask().execute();
        return myView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread,
     * before and after it.
     */
    private class LoadAchievementsTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * Returned as-is if an exception escapes before the query finishes; in that case it is
         * replaced by the exception's stack trace text.
         */
        String resultMessage = "Oops..! Something went wrong!!";
        // Each load fills its own list, so a later load never changes the list a bound grid reads.
        final ArrayList<Achievement> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {

            try {
                // If the fragment is detached before this runs, getActivity() returns null and the
                // outer catch records the failure with hasData false.
                PuzzleDatabase myDB = new PuzzleDatabase(AchievementFragment.this.getActivity().getApplicationContext());
                myDB.open();
                myDB.openReadableDatabase();

                Cursor cursor = myDB.queryAchievementsByCompleted(1);
                if (cursor.moveToFirst()) {
                    do {
                        // A row that fails to convert is logged and skipped, and the remaining
                        // rows still load.
                        try {
                            // Constructor arguments are not in column order: the ints come from
                            // columns 0, 3, 4, 5 and 7, and the strings from 1, 2 and 6.
                            loaded.add(new Achievement(cursor.getInt(0), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(7), cursor.getString(1), cursor.getString(2), cursor.getString(6)));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } while (cursor.moveToNext());
                    resultMessage = "";
                    // Set true whenever the cursor had at least one row, even if every row was
                    // skipped by the inner catch.
                    hasData = true;
                } else {
                    // An empty result is not an error: the message changes, but the grid keeps no
                    // adapter.
                    resultMessage = "No Data found!";
                    hasData = false;
                }
                cursor.close();
                myDB.close();

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                resultMessage = sw.toString();
                hasData = false;
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // When hasData is false nothing is bound, so the grid stays empty from onPreExecute
            // and the empty view stays visible.
            if (hasData) {
                try {
                    emptyView.setVisibility(View.GONE);
                    // The field now points at this task's own list, which the new adapter reads.
                    achievements = loaded;
                    adapter = new AchievementAdapter(achievements, getActivity());
                    achievementGrid.setAdapter(adapter);
                } catch (Exception e) {
                }

            }

        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPreExecute() {
            // The adapter is removed before loading, so stale items are not shown while the dialog
            // is up.
            achievementGrid.setAdapter(null);
            progressDialog = ProgressDialog.show(AchievementFragment.this.getActivity(),
                    "ProgressDialog",
                    "Wait for seconds");
        }
    }
}
