/*
 * Shows one chapter of a book as a scrolling list of verse cards, loaded through ExtractVerses
 * from the title, chapter and chapter-count extras of the launching intent, with previous and next
 * arrows that reload the list in place. A toolbar search filters the verses by text. Each card
 * offers audio through TextToSpeech, copy, favorite, image save and image share, and a long press
 * opens a pop menu that acts on the verse recorded in popup_index. The activity keeps the full
 * chapter list while the adapter keeps a possibly filtered copy, so the favorite and long-press
 * handlers map adapter positions back to the full list with indexOf. Image actions draw a card
 * into savedBitmap on the main thread, then hand it to an AsyncTask that writes a JPEG, and
 * onPause shuts down any running speech engine.
 */
package com.evririo.tamilbible;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lrq.com.addpopmenu.PopMenu;
import lrq.com.addpopmenu.PopMenuItem;
import lrq.com.addpopmenu.PopMenuItemListener;

public class VersesActivity extends AppCompatActivity {

    /**
     * title and size come from the intent and stay fixed. chapter is overwritten by every
     * loadNewVersesOnAction call, and the adapter reads it when it builds each card's reference
     * line.
     */
    String title, chapter, size;
    RecyclerView rvVerses;
    /**
     * Always the full, unfiltered verse list of the chapter on screen; the adapter's own list may
     * be a search-filtered copy of it.
     */
    private List<String> versesList;
    VersesAdapter versesAdapter;
    /**
     * Written by the save and share click handlers just before a task starts, and read by that
     * task's doInBackground.
     */
    private Bitmap savedBitmap;
    ExtractVerses extractVerses;
    LinearLayoutManager linearLayoutManager;
    MaterialSearchView searchView;
    private PopMenu mPopMenu;
    /**
     * Index into the full versesList, set on each long press and read by every pop menu branch.
     */
    int popup_index;
    /**
     * At most one engine is kept; each audio request stops and shuts down the previous one before
     * creating a new one.
     */
    TextToSpeech textToSpeech;
    int result;
    Common common;
    ImageView imgPrev, imgNext;
    TextView tvChapter;
    /**
     * Current chapter as a number, kept in step with chapter by the arrow handlers and read when
     * the speech text is built.
     */
    int initcount = 1;
    AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verses);
        common = new Common(this);
        appPreferences = new AppPreferences(this);
        versesList = new ArrayList<>();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        title = getIntent().getStringExtra("title");
        chapter = getIntent().getStringExtra("chapter");
        // Throws NumberFormatException if the chapter extra is absent or not a plain integer, so
        // callers must pass it as a numeric string.
        initcount = Integer.parseInt(chapter);
        size = getIntent().getStringExtra("size");
        imgPrev = findViewById(R.id.iv_prev);
        imgNext = findViewById(R.id.iv_next);
        tvChapter = findViewById(R.id.tv_title);
        tvChapter.setText("Chapter " + chapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        extractVerses = new ExtractVerses(this);

        rvVerses = findViewById(R.id.rv_verses);
        linearLayoutManager = new LinearLayoutManager(this);

        // Must run before the search listener below is registered, because onQueryTextChange
        // dereferences versesAdapter.
        loadNewVersesOnAction(title, chapter);

        searchView = findViewById(R.id.search_view);
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                searchView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                searchView.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering always starts from the full versesList rather than the adapter's
                // current items, so deleting characters widens the result again; for example,
                // typing "Lord" is lowercased to "lord" and matched against each lowercased verse.
                List<String> listForSearch = versesAdapter.updateData(versesList, newText.toLowerCase());
                versesAdapter.setItems(listForSearch);
                versesAdapter.notifyDataSetChanged();
                return true;
            }
        });

        // The order in which items are added fixes their indexes, 0 Audio, 1 Bookmark, 2 Copy and
        // 3 Share, which the switch in onItemClick relies on.
        mPopMenu = new PopMenu.Builder().attachToActivity(this)
                .addMenuItem(new PopMenuItem("Audio", getResources().getDrawable(R.drawable.ic_audio)))
                .addMenuItem(new PopMenuItem("Bookmark", getResources().getDrawable(R.drawable.ic_bookmark)))
                .addMenuItem(new PopMenuItem("Copy", getResources().getDrawable(R.drawable.ic_copy)))
                .addMenuItem(new PopMenuItem("Share", getResources().getDrawable(R.drawable.ic_share)))
                .setOnItemClickListener(new PopMenuItemListener() {
                    @Override
                    public void onItemClick(PopMenu popMenu, int i) {
                        // popup_index holds the index, in the full chapter list, of the verse most
                        // recently long-pressed, and every branch acts on that verse.
                        switch (i) {
                            case 0:
                                if (textToSpeech != null) {
                                    textToSpeech.stop();
                                    textToSpeech.shutdown();
                                }

                                // The engine binds asynchronously, so speaking happens in onInit
                                // rather than right after construction.
                                textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                                    @Override
                                    public void onInit(int status) {
                                        if (status != TextToSpeech.ERROR) {
                                            result = textToSpeech.setLanguage(Locale.US);
                                            textToSpeech.setSpeechRate(0.7f);
                                            // Verse numbers are one-based; for example,
                                            // popup_index 4 is announced as "verses number 5".
                                            String content = " Chapter " + initcount + "  verses number " + (popup_index + 1) + "    " + versesList.get(popup_index).trim();
                                            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);
                                        }
                                    }
                                });

                                break;
                            case 1:
                                initWishListCollection(popup_index);
                                Toast.makeText(VersesActivity.this, "Added to bookmark", Toast.LENGTH_SHORT).show();

                                break;
                            case 2:
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text", versesList.get(popup_index).trim());
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(VersesActivity.this, "Verses copy to clipboard", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case 3:
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // Appends a reference built from the title, the current chapter
                                // and the one-based verse number; for example, title "John",
                                // chapter "3" and popup_index 15 give "John 3:16".
                                intent.putExtra(Intent.EXTRA_TEXT, versesList.get(popup_index).trim() + "\n\n" + title + " " + chapter + ":" + (popup_index + 1) + "\n\nShared from Holy Bible Offline \n https://play.google.com/store/apps/details?id=com.example.app");
                                try {
                                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
                                } catch (ActivityNotFoundException e) {
                                    // If no app can handle the chooser, the failure is only logged
                                    // and no message is shown to the user.
                                    Log.e("", "onClick: ", e);

                                }
                                break;
                        }
                    }
                }).build();

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chapter 1 is the lower bound, so the previous arrow does nothing on the first
                // chapter.
                if (initcount != 1) {
                    initcount = initcount - 1;

                    loadNewVersesOnAction(title, String.valueOf(initcount));
                    tvChapter.setText("Chapter " + initcount);
                }
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // size is the book's chapter count as a string and is parsed on each tap; next
                // stops at that chapter, so with size "50" it never goes past chapter 50.
                if (initcount < Integer.parseInt(size)) {

                    initcount = initcount + 1;
                    loadNewVersesOnAction(title, String.valueOf(initcount));
                    tvChapter.setText("Chapter " + initcount);
                }
            }
        });


    }

    /**
     * Replaces the full list and builds a new adapter for the given chapter, which drops any
     * search filter in effect. It also updates the chapter field, which the new adapter uses for
     * its reference lines.
     */
    public void loadNewVersesOnAction(String title, String chapter) {
        this.chapter = chapter;
        Toast.makeText(getApplicationContext(), "Tap to Change Background", Toast.LENGTH_LONG).show();
        // The interstitial held by HomeActivity is shown only when more than
        // HomeActivity.TIME_INTERVAL has passed since the time stored in preferences; that stored
        // time is read here but not updated.
        if (System.currentTimeMillis() - appPreferences.getTIME_PERIOD() > HomeActivity.TIME_INTERVAL) {
            if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
                HomeActivity.interstitialAd.show();
            }
        }


        versesList = extractVerses.getVersesFromBookChapter(title, chapter);
        // The same layout manager instance is set again on every reload.
        rvVerses.setLayoutManager(linearLayoutManager);
        versesAdapter = new VersesAdapter(versesList);
        rvVerses.setAdapter(versesAdapter);


    }

    /**
     * Lays the view out at the given size from the origin, paints its background (or plain white
     * when it has none) and then the view itself into a new ARGB bitmap. Bitmap.createBitmap
     * throws IllegalArgumentException if the width or height is zero, for example for a view that
     * has not been measured yet.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Binds verse strings to cards. Its list starts as the activity's full list and is replaced by
     * a filtered copy during search, so positions index this adapter's list, not the chapter.
     */
    class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.ViewHolder> {
        private List<String> versesList;
        /**
         * One tap counter shared by every card of this adapter, used to choose the next background
         * image.
         */
        int count;


        VersesAdapter(List<String> versesList) {
            this.versesList = versesList;

        }

        // Returns the verses that contain the search text
        private List<String> updateData(List<String> list, String text) {
            List<String> searchedList = new ArrayList<>();
            for (String item : list) {
                if (item.toLowerCase().contains(text)) {
                    searchedList.add(item);
                }
            }
            return searchedList;
        }


        // Update the list
        private void setItems(List<String> itemList) {
            // Stores a copy, so later changes to the passed list do not alter what is displayed.
            this.versesList = new ArrayList<>(itemList);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_item_verses, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            // A long press on the card makes this verse the one popup_index names, as an index in
            // the activity's full chapter list, and shows the pop menu for it.
            viewHolder.cvVerses.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Maps the tapped verse to its index in the full list by text; if two verses
                    // have identical text, indexOf returns the earlier one.
                    popup_index = VersesActivity.this.versesList.indexOf(versesList.get(position));
                    mPopMenu.show();
                    return true;
                }
            });
            // Every bind resets the shared counter, so the background cycle restarts from the
            // first step whenever any card is bound.
            count = 0;


            // The font asset is loaded again on every bind.
            Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/quote.ttf");

            viewHolder.txtVerses.setTypeface(fontFace);
            viewHolder.txtVerses.setText(versesList.get(position).trim());
            viewHolder.txtVerses.setTextColor(Color.WHITE);

            viewHolder.txtTitle.setTypeface(fontFace);
            // The verse number comes from the position in this adapter's list; for example,
            // position 0 shows title chapter:1.
            viewHolder.txtTitle.setText(title + " " + chapter + ":" + (position + 1));

            viewHolder.ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VersesActivity.this);
                    alertDialogBuilder.setTitle("Download Image");
                    alertDialogBuilder.setCancelable(false);
                    // The later setCancelable(true) overrides the earlier false, so tapping
                    // outside or pressing back dismisses this dialog.
                    alertDialogBuilder.setMessage("Save image to share with friends.")
                            .setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    FrameLayout v1 = viewHolder.frameLayout;
                                    // The bitmap is captured here on the main thread so that the
                                    // background task only has to encode and write it.
                                    v1.setDrawingCacheEnabled(true);
                                    savedBitmap = VersesActivity.loadBitmapFromView(v1, v1.getWidth(), v1.getHeight());
                                    new VersesActivity.SaveImageTask().execute();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });


            viewHolder.ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position indexes this adapter's list, which a search may have filtered;
                    // the verse's index in the activity's full list is the one stored.
                    initWishListCollection(VersesActivity.this.versesList.indexOf(versesList.get(position)));
                    Toast.makeText(VersesActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            });

            viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrameLayout v1 = viewHolder.frameLayout;
                    v1.setDrawingCacheEnabled(true);
                    // Capturing uses the card's current on-screen size; share reuses the same
                    // savedBitmap field as save.
                    savedBitmap = VersesActivity.loadBitmapFromView(v1, v1.getWidth(), v1.getHeight());
                    new VersesActivity.ShareImageTask().execute();
                }
            });

            viewHolder.ivAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textToSpeech != null) {
                        textToSpeech.stop();
                        textToSpeech.shutdown();
                    }

                    textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status != TextToSpeech.ERROR) {
                                result = textToSpeech.setLanguage(Locale.US);
                                textToSpeech.setSpeechRate(0.7f);
                                // Unlike the pop menu, this announces the position in the
                                // adapter's list and reads the verse from that list.
                                String content = " Chapter " + initcount + "  Verses " + (position + 1) + "    " + versesList.get(position).trim();
                                textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, null);

                            }
                        }
                    });

                }
            });

            viewHolder.ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", versesList.get(position).trim());
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(VersesActivity.this, "Verses copy to clipboard", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            viewHolder.cvVerses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses a fixed 32000 ms threshold here instead of HomeActivity.TIME_INTERVAL,
                    // and again does not update the stored time.
                    if (System.currentTimeMillis() - appPreferences.getTIME_PERIOD() > 32000L) {

                        if (HomeActivity.interstitialAd != null && HomeActivity.interstitialAd.isLoaded()) {
                            HomeActivity.interstitialAd.show();
                        }

                    }

                    // Each tap advances the shared counter and picks a background by its remainder
                    // modulo 20; for example, count 1 shows bg_2 and count 20 gives remainder 0
                    // and shows bg_1.
                    count = count + 1;
                    int newCount = count % 20;

                    switch (newCount) {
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
                            break;
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            // Reflects the current, possibly filtered, list, so an empty search result shows no
            // cards.
            return versesList.size();
        }

        /**
         * Caches the card's views once per inflated row so that binding does no lookups.
         * frameLayout is the area drawn into the saved and shared images.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frameLayout;
            CardView cvVerses;
            ImageView ivQuotes;
            TextView txtVerses, txtTitle;
            ImageView ivSave, ivFavorite, ivShare, ivAudio, ivCopy;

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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_verses, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the toolbar search item to the search view; this runs after onCreate, so
        // searchView is already assigned.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow closes this activity; super is still called for every item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends the text of the verse at the given index of the full versesList to the list saved
     * under "favorite_list", creating that list when none is stored yet. Nothing prevents
     * duplicates, so adding a verse twice stores it twice, and an index outside the list throws.
     */
    public void initWishListCollection(int position) {

        if (common.getArayList("favorite_list") == null) {

            ArrayList addData = new ArrayList();

            addData.add(versesList.get(position));

            common.saveArrayList("favorite_list", addData);

        } else {
            ArrayList addData = common.getArayList("favorite_list");
            addData.add(versesList.get(position));
            common.saveArrayList("favorite_list", addData);

        }

    }


    /**
     * Shows a blocking progress dialog, writes savedBitmap as a JPEG on a background thread, then
     * dismisses the dialog and reports the outcome in a toast.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VersesActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Writes under a folder at the root of external storage; mkdirs has no effect when the
            // folder already exists.
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KJV_BIBLE";
            File storageDir = new File(root);
            storageDir.mkdirs();
            File file;
            FileOutputStream outStream;
            // Names the file to the second, so two saves within the same second use the same name
            // and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".jpeg";
            file = new File(storageDir, imageFileName);
            try {
                outStream = new FileOutputStream(file);
                // Quality 100 is the maximum JPEG quality the encoder accepts, so the image is
                // compressed as little as this format allows.
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                // Set only after the stream closes without an exception; on any failure it stays
                // false and the toast reports a failure.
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
            Toast.makeText(getApplicationContext(), saved ? "Download completed" : "Download failed", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Writes savedBitmap the same way as SaveImageTask, then offers the file to other apps through
     * a send chooser.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * Kept as a field so that onPostExecute on the main thread can build the Uri of the file
         * written in the background.
         */
        File file = null;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VersesActivity.this);
            progressDialog.setMessage("Saving...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KJV_BIBLE";
            File storageDir = new File(root);
            storageDir.mkdirs();
            FileOutputStream outStream;
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".jpeg";
            file = new File(storageDir, imageFileName);

            try {
                outStream = new FileOutputStream(file);
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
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

            // file is assigned before the try block, so it is set even when writing failed; saved
            // decides whether sharing goes ahead.
            Uri uri = Uri.fromFile(file);

            if (uri != null && saved) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, "\nShared from Holy Bible Offline \n\n https://play.google.com/store/apps/details?id=com.example.app");
                startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
            } else {
                Toast.makeText(getApplicationContext(), "Share failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here prevents speech from continuing after the activity leaves the foreground;
        // the field keeps pointing at the shut-down engine until the next audio request replaces
        // it.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

}
