/*
 * Supplies a grid adapter over the files listed by utils.getListaFilesRealiInPhoneAlbum, and
 * shares the selected ones. iniziaizzalistafilegiacriptati rebuilds the entry list newest first,
 * and getView binds each entry's path, image-or-video flag and selection state to a recycled cell.
 * Sharing runs as an AsyncTask. It shows a blocking progress dialog, turns each selected
 * position's file in getDirectory_file_ripristinati into a file Uri and appends it to
 * image_videoUris, then starts the share and closes the action mode. Deletion by position targets
 * the same directory by file name.
 */
package com.talvovik.imageslider.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.util.Log;

import com.talvovik.hidefile.Vfile;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.garranor.util.LoadBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One shared instance per activity; it is created on that activity's first call and is then
 * shared by its callers.
 */
public class GridViewImage_Real_Adapter extends GridViewImageAdapter {

    private static GridViewImage_Real_Adapter istanza = null;

    /**
     * Delegates to getGridViewImageAdapter_2, so it follows the same per-activity reuse and only
     * widens the declared return type to the base class.
     */
    public static GridViewImageAdapter getGridViewImageAdapter(Activity activity,
            int imageWidth) {
        return getGridViewImageAdapter_2(activity, imageWidth);

    }

    /**
     * The same activity gets the same instance, with the column width of its first call; another
     * activity, such as the one recreated after a rotation, gets a new one.
     */
    public static synchronized GridViewImage_Real_Adapter getGridViewImageAdapter_2(Activity activity,
            int columnWidth) {
        // Activities are compared by reference, so a differing activity always replaces the shared
        // instance and the previous one is no longer returned.
        if (istanza == null || istanza._activity != activity) {
            istanza = new GridViewImage_Real_Adapter(
                    activity, columnWidth);
        }
        return istanza;

    }

    public GridViewImage_Real_Adapter(Activity activity,
            int imageWidth) {
        super(activity, imageWidth);
    }

    /**
     * A new cell is inflated and sized square to imageWidth only when there is no view to recycle;
     * otherwise the holder kept in the tag is reused. Every call rebinds the image, play icon and
     * selection marks, so a recycled cell shows nothing left over from its earlier position.
     */
    public View getView(int position,
            View convertView, ViewGroup parent) {
        GridViewImageAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context1, R.layout.row_gridview,
                    null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    imageWidth, imageWidth));
            viewHolder = new GridViewImageAdapter.ViewHolder();
            viewHolder.himageView = (ImageView) convertView
                    .findViewById(R.id.grid_image);
            viewHolder.hiconPlay = (ImageView) convertView
                    .findViewById(R.id.grid_icon_play);
            viewHolder.himageView_select = (TextView) convertView
                    .findViewById(R.id.grid_view_selected);
            viewHolder.hiconTick = (ImageView) convertView
                    .findViewById(R.id.grid_icon_tick);

            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                    imageWidth, imageWidth);
            viewHolder.himageView.setLayoutParams(parms);
            viewHolder.himageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RelativeLayout.LayoutParams parms_play = new RelativeLayout.LayoutParams(
                    iconPlayWidth, iconPlayWidth);
            parms_play.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parms_play.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.hiconPlay.setLayoutParams(parms_play);

            // The tick sits in the bottom-right corner, inset by margin_5dp from the right and
            // bottom edges.
            RelativeLayout.LayoutParams parms_tick = new RelativeLayout.LayoutParams(
                    iconTickWidth, iconTickWidth);
            parms_tick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parms_tick.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parms_tick.setMargins(0, 0, margin_5dp, margin_5dp);
            viewHolder.hiconTick.setLayoutParams(parms_tick);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (GridViewImageAdapter.ViewHolder) convertView
                    .getTag();
        }

        try {
            // Loading is handed to mImageFetcher with the entry's path; the play icon marks
            // entries whose isImage flag is false, as set by the isImageJpg check when the list
            // was built.
            mImageFetcher.loadImage(vfiles.get(position).getPathfile(), viewHolder.himageView);

            if (vfiles.get(position).isImage()) {
                viewHolder.hiconPlay.setVisibility(View.INVISIBLE);
            }
            else {
                viewHolder.hiconPlay.setVisibility(View.VISIBLE);
            }

            if (getmSelectMap(position)) {
                viewHolder.himageView_select.setVisibility(View.VISIBLE);
                viewHolder.hiconTick.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.himageView_select.setVisibility(View.INVISIBLE);
                viewHolder.hiconTick.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e) {
            // A failure while binding is only printed, and the view is still returned so the grid
            // keeps a cell for this position.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void iniziaizzalistafilegiacriptati() {
        Log.d("iniziaizzalistafilegiacriptati R");
        // Clearing first makes each call rebuild the list rather than append duplicates of earlier
        // entries.
        vfiles.clear();

        File[] dirs = utils.getListaFilesRealiInPhoneAlbum();
        String nomefile = "";
        // newest files first
        Arrays.sort(dirs, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // The arguments are swapped (f2 against f1) to order by lastModified descending;
                // e.g. times 100 and 200 end up as 200, 100.
                return Long.valueOf(f2.lastModified()).compareTo(
                        f1.lastModified());
            }
        });

        for (int i = 0; i < dirs.length; i++) {
            File ff = dirs[i];

            try {
                nomefile = ff.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only regular files become entries, so subdirectories in the listing are skipped; the
            // third argument flags the entry as an image when its name passes isImageJpg.
            if (ff.isFile()) {

                vfiles.add(new Vfile(nomefile, ff.getAbsolutePath(),
                        sdcardUtils.isImageJpg(nomefile)));
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, then the file is reopened and
     * decoded with a power-of-two inSampleSize. It returns null when the file cannot be opened or
     * read, and only IOException is caught.
     */
    public static Bitmap decodeFile(String filePath, int WIDTH, int HIGHT) {
        Bitmap bitmap = null;
        try {
            File f = new File(filePath);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HIGHT = HIGHT;
            int scale = 1;
            // Scale doubles while both halved dimensions still meet the request; e.g. 4000x3000
            // with 500x500 requested goes 2, then 4, and stops because 3000/4/2 = 375 < 500, so it
            // decodes at about 1000x750.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
                    && o.outHeight / scale / 2 >= REQUIRED_HIGHT)
                scale *= 2;

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in, null, o2);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Files passing isImageJpg are decoded by LoadBitmap with 64.0F; any other file is treated as
     * video and gets a FULL_SCREEN_KIND frame from ThumbnailUtils. Any exception, including a null
     * thumbnail reaching compress, yields null.
     */
    private byte[] getThumb(String filepath) {
        byte[] bitmapdata = null;
        try {
            Bitmap Thumb;
            if (sdcardUtils.isImageJpg(filepath)) {
                LoadBitmap lb = new LoadBitmap(64.0F, context1);
                Thumb = lb.decodeFile(filepath);
            }
            else {
                Thumb = ThumbnailUtils.createVideoThumbnail(filepath,
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Thumb.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitmapdata = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapdata;
    }

    private String getipo(String path) {
        // Returns the text after the last dot, e.g. "a/b.jpg" gives "jpg"; with no dot,
        // lastIndexOf gives -1 and the whole path comes back.
        int dot = path.lastIndexOf(".");
        return path.substring(dot + 1);
    }

    @Override
    protected void cancellafilexPosizione(int posizione) {
        String nomeFile = vfiles.get(posizione).getNomefile();
        // The path is rebuilt from the entry's file name inside getDirectory_file_ripristinati,
        // not taken from the entry's stored path.
        sdcardUtils.deleteFile(appconst.getDirectory_file_ripristinati() + File.separator + nomeFile);
    }

    protected void collectFilexShare(int posizione) {
        String nomeFile = vfiles.get(posizione).getNomefile();
        String pathFiledaCondividere = appconst.getDirectory_file_ripristinati() + File.separator + nomeFile;
        File FiledaCondividere = new File(pathFiledaCondividere);
        // Uris pile up in image_videoUris, which onPostExecute hands to the share call.
        image_videoUris.add(Uri.fromFile(FiledaCondividere));
    }

    /**
     * onPreExecute shows the dialog on the UI thread and doInBackground collects the Uris.
     * onPostExecute then dismisses the dialog, starts the share and ends the action mode.
     */
    public class share_file_controller extends AsyncTask<Void, Integer, ActionMode> {
        private Map<Integer, Boolean> mSelectMap_share = new TreeMap<Integer, Boolean>();
        private ProgressDialog dialog2;
        private Context context_del;
        private ActionMode mode;
        private Utils utils1;

        public share_file_controller(ProgressDialog dialog,
                Context context, ActionMode mode) {
            this.context_del = context;
            this.dialog2 = dialog;
            this.mode = mode;
            // The outer mSelectMap reference replaces the TreeMap from the field initializer, so
            // the task reads the outer selection map itself.
            this.mSelectMap_share = mSelectMap;
            this.utils1 = new Utils(context);
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPreExecute() {
            dialog2.setMessage(context_del.getString(R.string.pleasewait));
            // Not cancelable, so the user cannot dismiss the dialog while the Uris are being
            // collected.
            dialog2.setCancelable(false);
            dialog2.show();
        }

        @Override
        protected ActionMode doInBackground(Void... params) {

            List<Integer> listofPosition = new ArrayList<Integer>();
            for (Integer posizione : mSelectMap_share.keySet()) {
                // Only positions mapped to true are shared; a deselected position may stay in the
                // map with false.
                if (mSelectMap_share.get(posizione)) {
                    listofPosition.add(posizione);
                    collectFilexShare(posizione);
                }
            }
            // The mode given to the constructor comes back unchanged so that onPostExecute can
            // finish it.
            return mode;
        }

        @Override
        protected void onPostExecute(ActionMode mode) {

            if (dialog2.isShowing()) {
                dialog2.dismiss();
            }
            setCanDelete(false);

            // start share intent
            utils1.sharePhoto(_activity, image_videoUris);
            // close global selection mode
            mode.finish();

        }
    }

    public void shareSelectedFiles(Context context,
            final ActionMode mode) {

        // Each call replaces the outer dialog and task fields and executes a fresh task, since an
        // AsyncTask instance runs only once.
        dialog = new ProgressDialog(context);

        task = new share_file_controller(dialog, context, mode).execute();

    }

}
