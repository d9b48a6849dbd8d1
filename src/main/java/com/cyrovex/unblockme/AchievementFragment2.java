package com.cyrovex.unblockme;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.cyrovex.unblockme.GetterSetter.Achievement;
import com.cyrovex.unblockme.adapter.AchievementAdapter;
import com.cyrovex.unblockme.database.PuzzleDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Grid of achievements read from the local database. Each load fills a list of its own in the
 * background and binds it to the grid only when the query returned at least one row.
 */
public class AchievementFragment2 extends Fragment {
    GridView gridView;
    private AchievementAdapter adapter;
    private ArrayList<Achievement> achievements;
    /**
     * Set by the background load and read in onPostExecute. It is true whenever the cursor had a
     * row, even if every row failed to convert.
     */
    private boolean hasData = false;

    @Override
    public void onResume() {
        super.onResume();
        // Starts another load each time this runs, alongside the one started in onCreateView.
        new LoadAchievementsTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.achivement_grid, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridAchivementProgress);
        // The list last bound to the grid; each load fills a list of its own.
        achievements = new ArrayList<>();
        new LoadAchievementsTask().execute();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private class LoadAchievementsTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String msg = "Oops..! Something went wrong!!";
        // Each load fills its own list, so a later load never changes the list a bound grid reads.
        final ArrayList<Achievement> loaded = new ArrayList<>();

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPreExecute() {
            // Detaches the grid from the old adapter while the background thread fills a new list.
            gridView.setAdapter(null);
            progressDialog = ProgressDialog.show(getActivity(), "ProgressDialog", "Wait for seconds");

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                PuzzleDatabase database = new PuzzleDatabase(getActivity().getApplicationContext());
                database.open();
                database.openReadableDatabase();
                Cursor cursor = database.queryAchievementsByCompleted(0);
                if (cursor.moveToFirst()) {
                    do {
                        // A row that fails to convert is skipped, and the remaining rows still
                        // load.
                        try {
                            // Columns are read by index: 0 id, 1 title, 2 details, 3 target, 4
                            // progress, 5 unlocked, 6 icon, 7 claimable. The query's column order
                            // must match.
                            loaded.add(new Achievement(cursor.getInt(0), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(7), cursor.getString(1), cursor.getString(2), cursor.getString(6)));
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                    msg = "";
                    hasData = true;
                } else {
                    msg = "No Data found!";
                    hasData = false;
                }
                cursor.close();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                hasData = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is always dismissed. Without data, the grid keeps the null adapter set in
            // onPreExecute.
            progressDialog.dismiss();

            if (hasData) {

                try {
                    achievements = loaded;
                    adapter = new AchievementAdapter(achievements, getActivity());
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                }
            }
        }
    }
}
