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

import com.talvovik.hidefile.Vfile;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.garranor.util.LoadBitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Grid over the files of the simple-protection hidden directory, shown as square cells imageWidth
 * pixels wide.
 */
public class GridViewImage_Psemplice_Adapter extends GridViewImageAdapter {
     private static GridViewImage_Psemplice_Adapter istanza = null;

	
	public static GridViewImageAdapter getGridViewImageAdapter(Activity activity,  int imageWidth) {
		return getGridViewImageAdapter_2(activity, imageWidth);
	}
	
	
	
	/**
	 * Lazy singleton per activity: the same activity gets the same adapter, with the width of its
	 * first call; another activity, such as the one recreated after a rotation, gets a new one.
	 */
	public static synchronized GridViewImage_Psemplice_Adapter getGridViewImageAdapter_2(Activity activity,  int imageWidth)
	{
		
		if(istanza==null || istanza._activity != activity)
		{
		    istanza=new GridViewImage_Psemplice_Adapter(activity, imageWidth);
			
		}
		
		
	    return istanza;
	}
	
	// constructor
	public GridViewImage_Psemplice_Adapter(Activity activity,  int imageWidth) {
		super(activity, imageWidth);

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
	
		
		// Sizes and layout params are set only when a cell is inflated; recycled cells keep the
		// values they were created with.
		if (convertView == null) {
		

			convertView = View.inflate(context1, R.layout.row_gridview, null);

			
			 RelativeLayout.LayoutParams parms_image_view;
	         
	         AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageWidth, imageWidth);
	         convertView.setLayoutParams(layoutParams);
	         
	         // Recupero gli oggetti grafici presenti nella view
				holder = new ViewHolder();
				holder.himageView = (ImageView) convertView
						.findViewById(R.id.grid_image);
				holder.hiconPlay = (ImageView) convertView
						.findViewById(R.id.grid_icon_play);

				holder.himageView_select = (TextView) convertView
						.findViewById(R.id.grid_view_selected);

				holder.hiconTick = (ImageView) convertView
						.findViewById(R.id.grid_icon_tick);
				
					
		         
		         parms_image_view = new RelativeLayout.LayoutParams(imageWidth,imageWidth);
		        holder.himageView.setLayoutParams(parms_image_view);
		      holder.himageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		         

				RelativeLayout.LayoutParams parms_play = new RelativeLayout.LayoutParams(
						iconPlayWidth, iconPlayWidth);
				parms_play.addRule(RelativeLayout.CENTER_HORIZONTAL);
				parms_play.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.hiconPlay.setLayoutParams(parms_play);
				
				RelativeLayout.LayoutParams parms_tick = new RelativeLayout.LayoutParams(
						iconTickWidth, iconTickWidth);
				parms_tick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				parms_tick.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				parms_tick.setMargins(0, 0, margin_5dp, margin_5dp);
				holder.hiconTick.setLayoutParams(parms_tick);
				
				convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			 mImageFetcher.loadImage(vfiles.get(position).getPathfile(), holder.himageView);	
			
			

			// SE E UN'IMAGINE NON METTO LICONA DELPLAY
			if (vfiles.get(position).isImage()) {
				holder.hiconPlay.setVisibility(View.INVISIBLE);
			} else {
				holder.hiconPlay.setVisibility(View.VISIBLE);

			}

			 // Both branches set visibility because a recycled cell still carries the previous
			 // position's selection state.
			 if (getmSelectMap(position)) {

							 holder.himageView_select.setVisibility(View.VISIBLE);
							 holder.hiconTick.setVisibility(View.VISIBLE);

		}
							  else {

							 holder.himageView_select.setVisibility(View.INVISIBLE);
							 holder.hiconTick
							 .setVisibility(View.INVISIBLE);

							 }
							 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	return convertView;
	

	}
	
	
	
	@Override
	public void iniziaizzalistafilegiacriptati(){
		
		// The list is rebuilt from scratch; only regular files are added, and they are flagged as
		// images by name.
		vfiles.clear();
		
		File[] dirs = utils.getListaFilesNascostiPsemplice();
		
		String nomefile = "";
		
		for (int i = 0; i < dirs.length; i++) {

			File ff = dirs[i];
		
			
			try {
				nomefile = ff.getName();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// aggiungo alla lista solo i file, non le directory
			if (ff.isFile()) {
				vfiles.add(new Vfile(nomefile, ff
						.getAbsolutePath(), sdcardUtils.isImageJpg(nomefile)));
			}

			
		}
		
	

		
	}


	/**
	 * Halves the sample size while both halved dimensions stay at or above the target. For a
	 * 4000x3000 file at 1000x750 the scale goes 1, 2, 4, giving a 1000x750 bitmap. Returns null if
	 * the file is missing.
	 */
	public static Bitmap decodeFile(String filePath,int WIDTH,int HIGHT) {

	    //decodes image and scales it to reduce memory consumption
	    Bitmap bitmap=null;
	    try {
	        File f = new File(filePath);
	        
	        //Decode image size
	        BitmapFactory.Options o=new BitmapFactory.Options();
	        // The first pass reads only the dimensions, with no pixel memory.
	        o.inJustDecodeBounds=true;
	        try (FileInputStream in = new FileInputStream(f)) {
	            BitmapFactory.decodeStream(in,null,o);
	        }

	        //The new size we want to scale to
	        final int REQUIRED_WIDTH=WIDTH;
	        final int REQUIRED_HIGHT=HIGHT;
	        //Find the correct scale value. It should be the power of 2.
	        int scale=1;
	        while(o.outWidth/scale/2>=REQUIRED_WIDTH && o.outHeight/scale/2>=REQUIRED_HIGHT) 
	            scale*=2;

	        //Decode with inSampleSize
	        BitmapFactory.Options o2=new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        try (FileInputStream in = new FileInputStream(f)) {
	            bitmap=BitmapFactory.decodeStream(in, null, o2);
	        }

	    
	    
	       
	    } catch (IOException e) { e.printStackTrace(); }
	    
		return bitmap;
	}
	
	
	private byte[] getThumb(String filepath) {
		byte[] bitmapdata = null;
		try {

			Bitmap Thumb;

			if (sdcardUtils.isImageJpg(filepath)) {
				LoadBitmap lb = new LoadBitmap(64f,context1);
				Thumb = lb.decodeFile(filepath);

			} else {
				Thumb = ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			Thumb.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			bitmapdata = stream.toByteArray();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return bitmapdata;

	}

	/**
	 * With no dot, lastIndexOf gives -1 and the whole path is returned; case is kept.
	 */
	private String getipo(String path) {

		int dot = path.lastIndexOf(".");

		return path.substring(dot + 1);

	}

	// cancella semplicemente il file corrente dalla posizione x
	@Override
	protected void cancellafilexPosizione(int posizione) {
		// Only removes the file on disk; the vfiles entry stays.
		String nomeFile = vfiles.get(posizione).getNomefile();

		sdcardUtils
				.deleteFile(appconst
						.getDirectorynascosta_protezione_semplice()
						+ File.separator + nomeFile);

	}

	protected void collectFilexShare(int posizione) {
		

		String filename_nascosto=vfiles.get(posizione).getNomefile();
		// Drops the first character of the hidden name, so ".foto.jpg" becomes "foto.jpg"; an
		// empty name throws.
		String filename_chiaro=filename_nascosto.substring(1, filename_nascosto.length());
		
		String pathFileNascosto=appconst.getDirectorynascosta_protezione_semplice()+File.separator+filename_nascosto;

		String pathFiledaCondividere=appconst.getDirectorynascosta_Video_chiaro()+File.separator+filename_chiaro;
		
		
		File FiledaCondividere = new File(pathFiledaCondividere);

		
		//se il fiel non esiste lo creo altrimenti lo lascio cosi come è
		if(!FiledaCondividere.exists()){
			sdcardUtils.copyFile(pathFileNascosto, pathFiledaCondividere);
		}
		
		
		// URIs accumulate in image_videoUris and are not cleared here.
		image_videoUris.add(Uri.fromFile(FiledaCondividere));

	}
	
	// condivisione dei file selezionati
	@Override
	public void shareSelectedFiles(Context context, ActionMode mode) {
		dialog = new ProgressDialog(context);
		task = new share_file_controller(dialog, context, mode).execute();

	}

	// raccoglie in background i file selezionati e li condivide,
	// senza toccare il db dato che questo non è un protetto super
	public class share_file_controller extends AsyncTask<Void, Integer, ActionMode> {
		// contesto usato per la dialog e per la condivisione
		private Context context_del;
		// dialog con progress bar che mostro mentre raccolgo i file da condividere
		private ProgressDialog dialog2;
		private ActionMode mode;
		private Map<Integer, Boolean> mSelectMap_share = new TreeMap<Integer, Boolean>();
		private Utils utils1;

		public share_file_controller(ProgressDialog dialog, Context context, ActionMode mode) {
			context_del = context;
			dialog2 = dialog;
			this.mode=mode;
			// This shares the adapter's own map rather than copying it, and the TreeMap created
			// above is discarded.
			mSelectMap_share = mSelectMap;
			
			utils1=new Utils(context);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPreExecute() {
			dialog2.setMessage(context_del.getString(R.string.pleasewait));

			// Not cancelable, so the user waits until every copy has finished.
			dialog2.setCancelable(false);

			dialog2.show();

		}

		@Override
		protected ActionMode doInBackground(Void... params) {

			// lista che conterrà il valore della chiave dell'hashmap
			// nel quale il flag è settato a true
			List<Integer> listofPosition = new ArrayList<Integer>();

			// aggiungo alla condivisione solo i file con flag a true
			for (Integer posizione : mSelectMap_share.keySet()) {

				if (mSelectMap_share.get(posizione)) {
					listofPosition.add(posizione);
					// The copies run on the background thread.
					collectFilexShare(posizione);
				}

			}

			return mode;

		}

		@Override
		protected void onPostExecute(ActionMode mode) {
			if (dialog2.isShowing())
				dialog2.dismiss();
			
			// Runs on the UI thread after all copies are done, so the share sees every collected
			// URI.
			setCanDelete(false);
			
			utils1.sharePhoto( _activity, image_videoUris);
		
			mode.finish();
			
			

		}

	}


}
