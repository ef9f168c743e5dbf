/*
 * Shows the saved favorite verses as a list of cards and lets the user act on each card: save or
 * share it as a JPEG image, add it to favorites again, hear it read aloud, copy it, or tap through
 * background images. Verses flow from Common's "favorite_list" into bookmarkVerses and then into
 * the adapter. Save and share first render the card into the shared savedBitmap field, then start
 * an AsyncTask that writes that bitmap to external storage and reports back on the UI thread. A
 * single TextToSpeech field is replaced on each audio tap and is shut down in onPause.
 * HomeActivity's static interstitial ad is shown once enough time has passed since the stored
 * TIME_PERIOD.
 */
package com.evririo.tamilbible;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookmarkActivity extends AppCompatActivity {

    Common common;
    /**
     * Holds at most one speech engine; each audio tap shuts down the previous one before creating
     * a new one.
     */
    TextToSpeech textToSpeech;
    /**
     * Receives the setLanguage return code for the latest engine.
     */
    int result;
    /**
     * Same list object the adapter displays, so its positions match adapter positions.
     */
    List<String> bookmarkVerses;
    int popup_index;
    RecyclerView rv_bookmark;
    LinearLayoutManager lloutManager;
    BookmarkAdapter bookmarkAdapter;
    /**
     * Written on the UI thread just before a save or share task starts, and read by that task's
     * doInBackground; a later capture replaces it.
     */
    private Bitmap savedBitmap;

    AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Favorite Verses");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        appPreferences = new AppPreferences(this);

        common = new Common(BookmarkActivity.this);
        bookmarkVerses = new ArrayList<>();

        rv_bookmark = findViewById(R.id.rv_bookmark);
        lloutManager = new LinearLayoutManager(BookmarkActivity.this);
        rv_bookmark.setLayoutManager(lloutManager);

        // Null when the key was never saved, because Common turns the missing-key default into
        // null.
        bookmarkVerses = common.getArayList("favorite_list");

        if (bookmarkVerses != null){

            // An unset TIME_PERIOD reads as -1, so the elapsed value becomes currentTimeMillis() +
            // 1, which exceeds any realistic interval and lets the ad show. This class only reads
            // TIME_PERIOD and never updates it.
            long time_elapsed = System.currentTimeMillis() - appPreferences.getTIME_PERIOD();

            if (time_elapsed > HomeActivity.TIME_INTERVAL){
                // The ad is shown only if HomeActivity has already created and loaded it;
                // otherwise nothing is shown and the list still appears.
                if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()){
                    HomeActivity.interstitialAd.show();
                }
            }

            bookmarkAdapter = new BookmarkAdapter(bookmarkVerses);
            rv_bookmark.setAdapter(bookmarkAdapter);
            bookmarkAdapter = new BookmarkAdapter(bookmarkVerses);
            rv_bookmark.setAdapter(bookmarkAdapter);
        }
        else {
            Toast.makeText(getApplicationContext(), "No verses added",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishes on the toolbar's up arrow, but still passes the item to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops speech when the screen leaves the foreground, so audio does not keep playing
        // behind another screen.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Renders a view into a new ARGB bitmap of the given size. It first lays the view out at (0,0)
     * with that size, then paints either the view's background drawable or a white fill, and draws
     * the view on top. Width and height must be positive, because Bitmap.createBitmap throws for
     * zero. So a view that has not been measured yet, and reports 0 x 0, cannot be captured.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(0, 0, width, height);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        view.draw(c);
        return b;
    }

    /**
     * Appends the verse at the given position to the stored list, creating the list when none
     * exists. It re-reads storage instead of using bookmarkVerses. Duplicates are not filtered, so
     * a verse already in the list is stored again.
     */
    public void initWishListCollection(int position){

        if (common.getArayList("favorite_list") == null){
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(bookmarkVerses.get(position));
            common.saveArrayList("favorite_list", arrayList);
        }
        else {
            ArrayList<String> dbFavoritesList = common.getArayList("favorite_list");
            dbFavoritesList.add(bookmarkVerses.get(position));
            common.saveArrayList("favorite_list", dbFavoritesList);
        }
    }

    /**
     * Binds each stored verse string to a card and attaches all of the card's button listeners.
     * The listeners capture the position and holder from bind time.
     */
    class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder>{

        private List<String> bookmarkList;
        /**
         * A single counter shared by every row, so taps on different cards advance the same
         * background cycle.
         */
        int count;

        BookmarkAdapter(List<String> bookmarkList){
            this.bookmarkList = bookmarkList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_verses, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

            // Every bind of any row, including one caused by scrolling, resets the shared counter,
            // so the next tap restarts the cycle.
            count = 0;
            // The font is loaded from assets again on every bind. A missing "fonts/quote.ttf"
            // makes createFromAsset throw.
            Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/quote.ttf");
            viewHolder.txtVerses.setTypeface(typeFace);
            // The stored text is trimmed for display only; the stored entry itself is unchanged.
            viewHolder.txtVerses.setText(bookmarkList.get(position).trim());
            viewHolder.txtVerses.setTextColor(Color.WHITE);
            viewHolder.txtTitle.setTypeface(typeFace);

            // Asks for confirmation before saving, and captures the card only after the user
            // answers Yes.
            viewHolder.ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(BookmarkActivity.this);
                    builder.setTitle("Download Image");
                    builder.setCancelable(false);
                    // The later setCancelable(true) call is the one in effect, so back or an
                    // outside tap dismisses the dialog.
                    builder.setMessage("Save image to share with friends.").setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The card is captured at its current on-screen size. savedBitmap must
                            // be assigned before execute(), because the task's background step
                            // compresses whatever bitmap the field holds.
                            View frameLay = viewHolder.frameLayout;
                            frameLay.setDrawingCacheEnabled(true);
                            savedBitmap = loadBitmapFromView(frameLay, frameLay.getWidth(), frameLay.getHeight());
                            new SaveImageTask().execute();

                        }
                    }).create().show();
                }
            });

            // Appends this verse to the stored favorites again; the list shown on this screen is
            // not reloaded, so the new copy appears only after the screen is reopened.
            viewHolder.ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initWishListCollection(position);
                    Toast.makeText(BookmarkActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            });

            // Shares without confirmation, using the same capture step as saving and overwriting
            // savedBitmap.
            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View frameLay = viewHolder.frameLayout;
                    frameLay.setDrawingCacheEnabled(true);
                    savedBitmap = loadBitmapFromView(frameLay, frameLay.getWidth(), frameLay.getHeight());
                    new ShareImageTask().execute();
                }
            });

            viewHolder.ivAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Releases any engine from an earlier tap so that two verses never speak at
                    // once.
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                        textToSpeech.shutdown();
                    }

                    // The engine starts asynchronously; speaking happens only in onInit, after the
                    // engine reports its status.
                    textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        public void onInit(int status) {
                            if (status != TextToSpeech.ERROR) {
                                // Speech uses the US English locale whatever language the verse
                                // text is in.
                                result = textToSpeech.setLanguage(Locale.US);
                                // A rate of 0.7 is slower than the normal rate of 1.0.
                                textToSpeech.setSpeechRate(0.7f);
                                // QUEUE_FLUSH drops anything still queued on this engine before
                                // speaking the trimmed verse.
                                textToSpeech.speak(bookmarkList.get(position).trim(),  TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                    });
                }
            });

            viewHolder.ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the trimmed verse as plain text labelled "text"; if the clipboard
                    // service is unavailable, nothing is copied and no toast appears.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", bookmarkList.get(position).trim());

                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(BookmarkActivity.this, "Verses copy to clipboard", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.cvVerses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses a fixed threshold of 32000 ms (32 seconds) measured from the stored
                    // TIME_PERIOD, not HomeActivity's interval. Each tap after that point may show
                    // the ad again if one is loaded.
                    long time_elapsed = System.currentTimeMillis() - appPreferences.getTIME_PERIOD();

                    if (time_elapsed > 32000){
                        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()){
                            HomeActivity.interstitialAd.show();
                        }
                    }

                    // The counter goes up before the switch, so the first tap after a bind gives 1
                    // % 20 = 1 and shows bg_2, and the twentieth gives 20 % 20 = 0 and shows bg_1.
                    count = count + 1;

                    switch (count % 20){
                        case 0:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_1);
                            break;
                        case 1:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_2);
                            break;
                        case 2:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_3);
                            break;
                        case 3:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_4);
                            break;
                        case 4:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_5);
                            break;
                        case 5:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_6);
                            break;
                        case 6:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_7);
                            break;
                        case 7:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_8);
                            break;
                        case 8:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_9);
                            break;
                        case 9:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_10);
                            break;
                        case 10:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_11);
                            break;
                        case 11:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_12);
                            break;
                        case 12:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_13);
                            break;
                        case 13:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_14);
                            break;
                        case 14:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_15);
                            break;
                        case 15:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_16);
                            break;
                        case 16:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_17);
                            break;
                        case 17:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_18);
                            break;
                        case 18:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_19);
                            break;
                        case 19:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_19);
                            break;
                        default:
                            viewHolder.ivQuotes.setImageResource(R.drawable.bg_1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the list passed in; the constructor is only given the non-null list.
            return bookmarkList.size();
        }

        /**
         * Looks up the card's child views once per inflated row, so binds reuse them without
         * searching the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            CardView cvVerses;
            TextView txtVerses,txtTitle;
            ImageView ivFavorite;
            ImageView ivAudio, ivCopy, ivShare, ivSave;
            FrameLayout frameLayout;
            ImageView ivQuotes;
            ViewHolder(@NonNull View itemView) {
                super(itemView);

                frameLayout = itemView.findViewById(R.id.fllout_verses);
                ivQuotes = itemView.findViewById(R.id.iv_quotes);
                cvVerses = itemView.findViewById(R.id.cv_verses);
                txtVerses = itemView.findViewById(R.id.txt_verses);
                txtTitle = itemView.findViewById(R.id.txt_title);
                ivSave = itemView.findViewById(R.id.iv_save);
                ivCopy = itemView.findViewById(R.id.iv_copy);
                ivAudio = itemView.findViewById(R.id.iv_audio);
                ivShare = itemView.findViewById(R.id.iv_share);
                ivFavorite = itemView.findViewById(R.id.iv_favorite);
            }
        }
    }

    /**
     * Writes savedBitmap to a timestamped JPEG on external storage, then offers the file to other
     * apps through a send chooser. The file field carries the path from the background step to
     * onPostExecute.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Void> {
        File file;
        boolean saved;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BookmarkActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The folder sits directly under the external storage root, so writing there needs
            // storage access.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KJV_BIBLE");
            // The return value of mkdirs() is ignored. If the folder cannot be created, opening
            // the stream fails, saved stays false and nothing is shared.
            folder.mkdirs();

            // The name has one-second resolution, so two captures within the same second map to
            // the same file and the second one overwrites the first.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imagePath = timeStamp + ".jpeg";

            file = new File(folder, imagePath);

            // Write errors are printed and leave saved false, so onPostExecute shares nothing.
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is JPEG's highest setting; JPEG keeps no alpha channel.
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                saved = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after doInBackground returns; shares only a written file.
            progressDialog.dismiss();

            // The URI is built from the file path even when writing failed; the saved flag decides
            // whether it is used.
            Uri uri = Uri.fromFile(file);

            if (uri != null && saved) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                // Add share text
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\nShared from Holy Bible Offline \n\n https://play.google.com/store/apps/details?id=com.evririo.kjvbible");

                // Wraps the send intent in a chooser titled with the app name, so the user picks
                // the receiving app.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
            } else {
                Toast.makeText(getApplicationContext(), "Share failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Performs the same timestamped JPEG write as ShareImageTask, but keeps the file local and
     * only reports the outcome in a toast.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(BookmarkActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Uses the same folder and naming as sharing, so saved and shared images end up side
            // by side.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KJV_BIBLE");
            folder.mkdirs();

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imagePath = timeStamp + ".jpeg";

            File file = new File(folder, imagePath);

            // Failures are printed and leave saved false, so the toast tells of the failure.
            try {
                FileOutputStream out = new FileOutputStream(file);
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                saved = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            // The saved flag becomes true only after the stream closes without an exception.
            Toast.makeText(getApplicationContext(), saved ? "Download completed" : "Download failed",Toast.LENGTH_LONG).show();
        }
    }
}
