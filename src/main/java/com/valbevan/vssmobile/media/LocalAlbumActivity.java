/*
 * Shows the locally stored pictures and video covers held by the LocalMedia singleton in two
 * modes: a list with one row per date, each holding a thumbnail grid, and a full-screen Gallery
 * for a single picture. Loading is awaited off the UI thread, and the FinshedLoadingLocalAlbum
 * handler then rebuilds both adapters; most deletes and returns from MediaPlayer go back through
 * the same handler. The listeners and adapters share state on the activity: selevtItemPath and
 * m_poition track the item being viewed, and isChoiced with positionList drive a select mode used
 * for batch deletion. Tapping a grid tile either starts MediaPlayer for a file that has a video
 * path or switches to the gallery at that picture.
 */
package com.valbevan.vssmobile.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.utils.MediaPlayer;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every list, gallery and grid reads LocalMedia's current lists directly, so a call to
 * notifyDataSetChanged or a rebuild by the handler shows the data as it stands after a delete.
 */
public class LocalAlbumActivity extends BaseActivity {

	/**
	 * Set when a picture opens in the gallery; cleared by onNothingSelected and by
	 * NavigationClickListener.
	 */
	boolean isGallery = false;
	/**
	 * Gallery index of the current selection, or -1 when nothing is selected; single delete uses
	 * it to pick the next path.
	 */
	int m_selectIndex = -1;
	int m_selectItemIndex = -1;
	String m_selectDate = "";
	/**
	 * Back checks its visibility: GONE means list mode, so Back closes the activity.
	 */
	View m_galleryView = null;
	Gallery m_gallery = null;
	GalleryAdapter m_galleryAdapter = null;
	ListView m_listView = null;
	AlbumListViewAdapter m_albumListViewAdapter = null;

	ImageButton m_deleteButton = null;
	ImageButton m_shareButton = null;
	ImageButton m_saveButton = null;
	/**
	 * Bottom bar with delete, share and save; it is shown only in gallery mode.
	 */
	LinearLayout ll_buttonMeun;

	private DeviceUINavigationBar m_navigationBar = null;

	private Context context;
	/**
	 * Batch delete button; it is visible only while select mode is on.
	 */
	private LinearLayout il_delete;
	/**
	 * Select mode flag: GridViewAdapter shows check marks, and a tile tap toggles selection
	 * instead of opening the item.
	 */
	private boolean isChoiced;
	/**
	 * Despite its name, holds the file paths of the selected tiles, not their positions; it is
	 * cleared whenever select mode is toggled and after a batch delete.
	 */
	private List<String> positionList = new ArrayList<String>();

	/**
	 * Path of the item being acted on, set by gallery selection and grid taps; share, save and
	 * single delete read it.
	 */
	String selevtItemPath = null;
	List<String> allImgsList = new ArrayList<String>();
	/**
	 * Loading dialog, shown only while LocalMedia is still loading; the handler dismisses it.
	 */
	private Dialog dialog = null;

	/**
	 * Screen width, read once in findViewById, sets each grid thumbnail to a third of the screen.
	 */
	private int m_ScreenWidth = 0;
	private int m_ScreenHeight = 0;

	/**
	 * Used as the request code when starting MediaPlayer and compared against the result code in
	 * onActivityResult.
	 */
	private final int FORM_MEDIAPLAYER_BACK = 1;
	private final int FILE_NO_EXISTS = 2;
	/**
	 * Gallery index of the picture on screen; a single delete sets it to -1 when nothing is left
	 * at that index, which sends the user back to the list.
	 */
	private int m_poition = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, or Android throws.
		setContentView(R.layout.activity_localalbum);
		findViewById();
		// Runs last because the handler it triggers sets adapters on the views looked up in
		// findViewById.
		ShowLoadLocalAlbum();
	}

	/**
	 * Overloads Activity.findViewById(int) with no arguments; it binds the views and wires every
	 * listener, then starts in list mode.
	 */
	private void findViewById() {
		m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_localalbum);

		m_gallery = (Gallery) findViewById(R.id.localalbum_gallery);
		m_listView = (ListView) findViewById(R.id.localalbum_listview);
		m_galleryView = findViewById(R.id.localalbum_gallery_view);
		m_deleteButton = (ImageButton) findViewById(R.id.localalbum_deleteitem);
		m_shareButton = (ImageButton) findViewById(R.id.localalbum_share);
		m_saveButton = (ImageButton) findViewById(R.id.localalbum_savetosystem);
		ll_buttonMeun = (LinearLayout) findViewById(R.id.localalbum_buttom_meun);
		il_delete = (LinearLayout) findViewById(R.id.localalbum_delete);
		
		// The gallery only records what is selected; it has no click handling.
		m_gallery.setOnItemSelectedListener(new OnGalleryItemSelectedListener());

		// One listener type serves all four buttons and dispatches on the view id.
		m_deleteButton.setOnClickListener(new OnButtomClickListener());
		m_shareButton.setOnClickListener(new OnButtomClickListener());
		m_saveButton.setOnClickListener(new OnButtomClickListener());
		il_delete.setOnClickListener(new OnButtomClickListener());
		// Hidden until select mode is turned on from the navigation bar.
		il_delete.setVisibility(View.GONE);
		// Both navigation buttons share one listener, which dispatches on the button's tag
		// converted to an int.
		m_navigationBar.getBtn_left().setOnClickListener(
				new OnNavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(
				new OnNavigationClickListener());
		detailView();
		WindowManager wm = this.getWindowManager();
		// With a 1080-pixel width, each grid thumbnail is later 360 pixels wide.
		m_ScreenWidth = wm.getDefaultDisplay().getWidth();
		m_ScreenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Switches to list mode only; it leaves isGallery and the navigation buttons unchanged.
	 */
	private void detailView() {
		m_listView.setVisibility(View.VISIBLE);
		m_galleryView.setVisibility(View.GONE);
		ll_buttonMeun.setVisibility(View.GONE);
	}

	// 显示加载本地相册对话框
	private void ShowLoadLocalAlbum() {
		// When LocalMedia has not finished loading, a dialog is shown and a background thread
		// polls until it has; otherwise the adapters are built at once.
		if (!LocalMedia.getInstance(this).GetIsLoadFinsh()) {
			dialog = FLAlertView.createDialog(this, R.string.video_layout_loading);
			dialog.show();
			final LocalAlbumActivity activity = this;
			new Thread() {
				@Override
				public void run() {
					// Polls every 20 ms; the loop ends only when loading finishes, and an
					// interrupt is printed and polling continues.
					while(!LocalMedia.getInstance(activity).GetIsLoadFinsh()){
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The handler was created on the activity's thread, so building the adapters
					// and dismissing the dialog happen there, not on this worker.
					SystemUtils.safeSendEmptyMessage(FinshedLoadingLocalAlbum, 0);
				}
			}.start();
		}

		else{
			// Already loaded: there is no dialog, and the adapters are rebuilt straight away.
			SystemUtils.safeSendEmptyMessage(FinshedLoadingLocalAlbum, 0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * In list mode it finishes the activity; in gallery mode it rebuilds the lists through the
	 * handler, returns to list mode and shows the select button that opening the gallery hid.
	 */
	public void Back(){
		if (m_galleryView.getVisibility() == View.GONE){
			finish();
		}
		else{
			m_albumListViewAdapter.notifyDataSetChanged();
			m_galleryAdapter.notifyDataSetChanged();
			SystemUtils.safeSendEmptyMessage(FinshedLoadingLocalAlbum, 0);
			detailView();
			m_navigationBar.getBtn_right().setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Branches on the result code, not the request code: 1 carries a cover path in the "img"
		// extra and that video is deleted by its cover, while 2 rebuilds the lists and reloads the
		// videos.
		switch (resultCode) {
		case FORM_MEDIAPLAYER_BACK:
			String imgPath = data.getStringExtra("img");
			LocalMedia.getInstance(context).DeleteVideoFileByCoverFilePath(imgPath);
			FinshedLoadingLocalAlbum.sendEmptyMessage(0);
			break;
		case FILE_NO_EXISTS:
			// sendEmptyMessage only queues, so LoadVideo below runs before the handler rebuilds
			// the adapters.
			FinshedLoadingLocalAlbum.sendEmptyMessage(0);
			LocalMedia.getInstance(context).LoadVideo();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each message, whatever its contents, replaces both adapters with new ones, which drops every
	 * cached row view and grid adapter held by the old list adapter, then closes the loading
	 * dialog if it is showing.
	 */
	private Handler FinshedLoadingLocalAlbum = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_galleryAdapter = new GalleryAdapter(context);
			m_gallery.setAdapter(m_galleryAdapter);

			m_albumListViewAdapter = new AlbumListViewAdapter(context);
			m_listView.setAdapter(m_albumListViewAdapter);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Keeps the picture on screen recorded so the bottom bar's share, save and delete act on it.
	 */
	class OnGalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The item is the picture path that GalleryAdapter.getItem returns.
			selevtItemPath = parent.getItemAtPosition(position).toString();
			m_selectIndex = position;
			m_poition = position;
		}

		/**
		 * When the gallery has nothing selected, the screen drops back to list mode and both
		 * adapters refresh.
		 */
		public void onNothingSelected(AdapterView<?> parent) {
			selevtItemPath = null;
			m_selectIndex = -1;
			isGallery = false;
			detailView();
			m_galleryAdapter.notifyDataSetChanged();
			m_albumListViewAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * One full-screen view per path in LocalMedia's picture list; views are never reused, so each
	 * getView decodes the file again.
	 */
	class GalleryAdapter extends BaseAdapter {
		
		Context context;

		GalleryAdapter(Context c) {
			context = c;
		}

		/**
		 * Maps a date and an index within that date to a gallery position: an eight-character
		 * yyyyMMdd date becomes yyyy-MM-dd, and a key like yyyy-MM-dd_3 is looked up in
		 * GetHtImageList. That gives an index into GetImagesList, and the path found there is
		 * searched for in GetPictureList. It returns -1 if the key is missing or the path is not a
		 * picture.
		 */
		public int GetImagePosition(String strDate, int nDatePosition) {
			int nRet = -1;
			String strDateNew = strDate;
			if (strDate.trim().length() == 8) {
				strDateNew = strDate.substring(0, 4) + "-" + strDate.substring(4, 6) + "-" + strDate.substring(6, 8);
			}
			if (LocalMedia.getInstance(context).GetHtImageList().containsKey(strDateNew + "_" + String.valueOf(nDatePosition))) {
				int imageIndex = SystemUtils.ConvertObjectToInt(LocalMedia.getInstance(context).GetHtImageList()
						.get(strDateNew + "_" + String.valueOf(nDatePosition)), 0);
				String strPath = LocalMedia.getInstance(context).GetImagesList().get(imageIndex);
				if (LocalMedia.getInstance(context).GetPictureList().contains(strPath)) {
					nRet = LocalMedia.getInstance(context).GetPictureList().indexOf(strPath);
				}
			}
			return nRet;
		}
		
		/**
		 * Gallery position of a path, or -1 when the path is not in the picture list; grid taps
		 * use it to open the gallery.
		 */
		public int GetImagePosition(String strPath) {
			int nRet = -1;
			if (LocalMedia.getInstance(context).GetPictureList().contains(strPath)) {
				nRet = LocalMedia.getInstance(context).GetPictureList().indexOf(strPath);
			}
			return nRet;
		}

		/**
		 * Builds a new ImageView on each call and decodes the file at full size; a decode
		 * exception is printed and leaves the view empty on its light gray background.
		 */
		public ImageView showCustomImage(int nPosition) {

			System.out.println("2016.11.22TEST   showCustomImage  nPosition   " + nPosition);

			final String path = LocalMedia.getInstance(context).GetPictureList().get(nPosition);
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundColor(Color.rgb(240, 240, 240));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Fills the gallery cell so that FIT_CENTER scales the picture to the screen.
			imageView.setLayoutParams(new Gallery.LayoutParams( Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			try {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				imageView.setImageBitmap(bmp);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
			return imageView;
		}
		

		/**
		 * Reads the live list, so after a delete a notify call shrinks the gallery.
		 */
		public int getCount() {
			return LocalMedia.getInstance(context).GetPictureList().size();
		}

		public Object getItem(int item) {
			return LocalMedia.getInstance(context).GetPictureList().get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * convertView is ignored, so every call creates a new view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("2016.11.22TEST   getView    " + String.valueOf(position));
			return showCustomImage(position);
		}
	}

	
	/**
	 * One row per date from GetDateHTList, each with a title and a GridView of that date's files;
	 * row views and grid adapters are cached by date for as long as this adapter lives.
	 */
	class AlbumListViewAdapter  extends BaseAdapter{

		/**
		 * Holds the last view returned for each date; since ListView recycles rows, a stored view
		 * may later be showing another date.
		 */
		HashMap<String,View> _htViewList = new HashMap<String,View>();
		/**
		 * Each date's grid adapter is built once and then reused, so its file list stays as it was
		 * at first display until the handler replaces this adapter.
		 */
		HashMap<String,GridViewAdapter> imgListGridView = new HashMap<String,GridViewAdapter>();

		AlbumListViewAdapter(Context context){
			this.context = context;
			new ImageDownloader();
		}
		
		Context context;
		public int getCount() {
			return LocalMedia.getInstance(context).GetDateHTList().size();
		}

		public Object getItem(int item) {
			return LocalMedia.getInstance(context).GetDateHTList().get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Finds the row by date; a date with no cached row gives null, and the View overload then
		 * does nothing.
		 */
		public void ReLoadDetailGridView(String strDate){
			
			View convertView = _htViewList.get(strDate);
			ReLoadDetailGridView(convertView);
		}

		public String GetPositionDate(int nPosition){
			String strDate = LocalMedia.getInstance(context).GetDateHTList().get(nPosition);
			return strDate;
		}
		
		/**
		 * Reads the date back from the title text, rebuilds that row's grid and resets the row to
		 * expanded.
		 */
		public void ReLoadDetailGridView(View convertView){
			
			if(convertView!=null){
				ViewHolder tag = (ViewHolder)convertView.getTag();
				TextView txt = (TextView) convertView.findViewById(R.id.localalbum_listite_title);
				txt.setVisibility(View.VISIBLE);
				String strDate = (String) txt.getText();
				ShowDetailGridView(convertView,strDate,txt);
				
				// tag_first records whether the grid is shown, and each title click flips it.
				txt.setTag(R.string.tag_first,true);
				
				txt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean blnVisable = false;
						// A stored true gives bln false, so the grid goes GONE and the tag becomes
						// false; the next click reverses both.
						Boolean bln = !Boolean.parseBoolean(v.getTag(R.string.tag_first).toString());
						blnVisable = bln;
						Object obj2 = v.getTag(R.string.tag_second);
						if(obj2!=null)
						{
							GridView gv = (GridView)obj2;
							gv.setVisibility(blnVisable?View.VISIBLE:View.GONE);
							v.setTag(R.string.tag_first,bln);
						}
			           }
				});
			}
		}
		
		/**
		 * Splits the date's ';'-joined path string from GetImagesHTList. Names of at most 18
		 * characters go to the first list, longer names containing "VCT_" go to the second, and
		 * other long names are dropped. Duplicates are skipped and the first list comes first, so
		 * "a.jpg;b.jpg;a.jpg" gives [a.jpg, b.jpg].
		 */
		public void ShowDetailGridView(View convertView,String strDate,TextView txt)
		{
			GridView gridView = (GridView) convertView.findViewById(R.id.localalbum_gv);
        	List<String> imgList = new ArrayList<String>();           
        	List<String> m_imgList = new ArrayList<String>();
        	List<String> m_videoimgList = new ArrayList<String>();
       
        	if(LocalMedia.getInstance(context).GetImagesHTList().containsKey(strDate)){
        		String strList = (String)LocalMedia.getInstance(context).GetImagesHTList().get(strDate);
        		// A blank string or a date with no entry leaves imgList empty, giving an empty
        		// grid.
        		if (strList.trim().length() >0){
        			String[] arrList = strList.split(";");
        			if (arrList.length > 0){
        				for (String strA : arrList){
        					String strFileName = SystemUtils.GetFileName(strA);
        					if(strFileName.length()<=18){
        						if (!m_imgList.contains(strA))
        							     m_imgList.add(strA);
        					}
        					else{
        						if (strFileName.indexOf("VCT_") !=-1){
	        						if (!m_videoimgList.contains(strA)){
	        							m_videoimgList.add(strA);
	        							System.out.println("2016.11.29TEST     ShowDetailGridView    ----------------    " + strA);
	        						}
        						}
        					}       				
        				}
        				imgList.addAll(m_imgList);
        				imgList.addAll(m_videoimgList);
        			}
        		}
        	}
            GridViewAdapter gridViewAdapter ;
            // A cached adapter wins over the list just built, so a date's grid shows the files
            // from its first display.
            if (imgListGridView.containsKey(strDate))
            {
            	gridViewAdapter = imgListGridView.get(strDate);
            }
            else{
	        	gridViewAdapter = new GridViewAdapter(context,strDate,imgList);
	            imgListGridView.put(strDate,gridViewAdapter);
            }
            gridView.setAdapter(gridViewAdapter);
            // The tap listener gets the list built in this call and maps tap positions through it.
            gridView.setOnItemClickListener(new OnGridItemListener(strDate, imgList));//点击
            // Links the title to its grid so that title clicks can hide or show it.
            txt.setTag(R.string.tag_second,gridView);
		}
		
        /**
         * Rebuilds the grid and resets the row to expanded on every call, whether or not the row
         * view was recycled.
         */
        public View getView(int position, View convertView, ViewGroup parent){
        	final String strDate = LocalMedia.getInstance(context).GetDateHTList().get(position);
            if (convertView == null) {
            	ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.locaalbum_listitem_layout, null);                
            }else {
            	ViewHolder tag = (ViewHolder)convertView.getTag();
            }
            TextView txt = (TextView) convertView.findViewById(R.id.localalbum_listite_title);
            txt.setVisibility(View.VISIBLE);
            txt.setText(strDate);
            ShowDetailGridView(convertView,strDate,txt);

            txt.setTag(R.string.tag_first,true);
            
            txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean blnVisable = false;
					Boolean bln = !Boolean.parseBoolean(v.getTag(R.string.tag_first).toString());
					blnVisable = bln;
					Object obj2 = v.getTag(R.string.tag_second);
					if(obj2!=null)
					{
						GridView gv = (GridView)obj2;
						gv.setVisibility(blnVisable?View.VISIBLE:View.GONE);
						v.setTag(R.string.tag_first,bln);
					}
		           }
			});
            
            // Records this view as the row for this date, overwriting any older view.
            _htViewList.put(strDate, convertView);
            return convertView;
        }
    }	
	
	/**
	 * Thumbnails for one date's paths, loaded through ImageDownloader, with an overlay tag for
	 * "VCT_" paths and check marks in select mode.
	 */
	class GridViewAdapter extends BaseAdapter{

		List<String> imagesList = null;
		HashMap<String,Image> htImage = new HashMap<String,Image>();
		String date;
		/**
		 * Each grid adapter has its own downloader.
		 */
		private ImageDownloader imageLoader;
		
		GridViewAdapter(Context context,String strDate,List<String> imgList){
			this.context = context;
			date = strDate;
			this.imagesList = imgList;
			System.out.println("2016.11.29TEST   GridViewAdapter    imagesList size:" + imagesList.size() + "   -----   " + imagesList.toString());
			imageLoader=new ImageDownloader();
		}
		
		Context context;
		public int getCount() {
			return imagesList.size();
		}

		public Object getItem(int item) {
			return imagesList.get(item);
		}

		public long getItemId(int id) {
			return id;
		}
		
        public View getView(int position, View convertView, ViewGroup parent){
            System.out.println("2016.11.29TEST     LocalAlbumActivity   getView      position:" + position);

            ViewHolder viewHolder;  
            String path = imagesList.get(position);
            if (convertView == null){
            	String s = SystemUtils.GetFileName(path).split("\\.")[0];
            	convertView = LayoutInflater.from(context).inflate(R.layout.locaalbum_item_layout, null);  
                viewHolder = new ViewHolder();  
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_message_item_layout_iv);  
                
                // Thumbnail height is about 3/4 of the width: a screen width of 1080 gives a width
                // of 360 and a height of (358/4)*3 = 89*3 = 267 with integer division.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv.getLayoutParams();
        		layoutParams.width = m_ScreenWidth / 3;
        		layoutParams.height= (m_ScreenWidth / 3 - 2)/4*3;
        		viewHolder.iv.setLayoutParams(layoutParams);
        		viewHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
                
                viewHolder.ivtag = (ImageView) convertView.findViewById(R.id.iv_message_item_layout_ivtag);
                viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_message_item_layout_check);
                convertView.setTag(viewHolder);
            }else{
            	// A recycled view brings back the holder stored on it when it was inflated.
            	viewHolder = (ViewHolder) convertView.getTag();  
                System.out.println("2016.10.28TEST   imageLoader.imageDownload     XXXXXXXXXXXXXXX position:"+ position);
            }
            System.out.println("2016.11.29TEST     LocalAlbumActivity   getView  -------    position:" + position + ";path:" + path);
            // "VCT_" anywhere in the path shows the overlay; other paths hide it, which matters
            // for recycled views.
            if (path.indexOf("VCT_") !=-1){
            	System.out.println("2016.11.29TEST     LocalAlbumActivity   getView  22222222-------    position:" + position + ";path:" + path);
            	viewHolder.ivtag.setVisibility(View.VISIBLE);
            }
            else{
            	viewHolder.ivtag.setVisibility(View.GONE);
            }
            
            // The callback finds the view by this tag, so if the view has been recycled for
            // another path by the time loading ends, findViewWithTag returns null and the late
            // result is dropped.
            viewHolder.iv.setTag(path);
			System.out.println("2016.11.29TEST   imageLoader.imageDownload     ---------------- position:" + position + ";path:" + path);
			imageLoader.imageDownload(path,viewHolder.iv,path, new OnImageDownload() {
				@Override
				public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView) {
					ImageView iv = (ImageView)imageView.findViewWithTag(c_url);
					// A bitmap is shown; without one, a fallback background is used. Both clear
					// the tag so that no later callback for the same path matches.
					if(bitmap!=null&&iv!=null){
						iv.setImageBitmap(bitmap);
						iv.setTag("");
						iv.setVisibility(View.VISIBLE);
					}
					else if(iv!=null){
						iv.setBackgroundResource(R.drawable.home_btn_play_background);
						iv.setTag("");
						iv.setVisibility(View.VISIBLE);
					}
				}
			},false,true,context,R.drawable.novideocoverimage);
            
            // The check mark follows positionList even when hidden; INVISIBLE rather than GONE
            // keeps the tile layout the same in both modes.
            viewHolder.iv_check.setImageResource(positionList.contains(imagesList.get(position)) ? R.drawable.check_c : R.drawable.check);
            if(isChoiced){//如果编辑模式为选择的
            	 viewHolder.iv_check.setVisibility(View.VISIBLE);
            }else {
            	viewHolder.iv_check.setVisibility(View.INVISIBLE);
			}
            
            return convertView;
        }
    }  
  
	/**
	 * Holder for grid tiles; only iv, ivtag and iv_check are set in getView.
	 */
	private class ViewHolder {
		ImageView ivtag;  
        ImageView iv;  
        ImageView iv_check;
        RelativeLayout layout_item;
        LinearLayout unreadLayout;
    } 

	/**
	 * Tag 1 runs Back; tag 2 toggles select mode; any other tag, including -1 for an unconvertible
	 * tag, does nothing.
	 */
	private class OnNavigationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (SystemUtils.ConvertObjectToInt(v.getTag(), -1)) {
			case 1:
				Back();
				break;
			case 2:  //选择
				// The selection is cleared both when entering and when leaving select mode, and
				// both adapters refresh so the check marks appear or hide.
				positionList.clear();
				if (!isChoiced) {
					isChoiced = true;
					il_delete.setVisibility(View.VISIBLE);
					m_navigationBar.getBtn_right().setImageResource(R.drawable.cancelchoice);
				} else {
					isChoiced = false;
					il_delete.setVisibility(View.GONE);
					m_navigationBar.getBtn_right().setImageResource(R.drawable.choice);
				}
				m_navigationBar.getBtn_right().refreshDrawableState();
				m_galleryAdapter.notifyDataSetChanged();
				m_albumListViewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Tag 1 closes the screen; tag 2 leaves gallery mode if it is on, or else asks before deleting
	 * every file.
	 */
	private class NavigationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (SystemUtils.ConvertObjectToInt(v.getTag(), 0)) {
			case 1:
				finish();
				break;
			case 2:
				if (isGallery) {
					isGallery = false;
					m_albumListViewAdapter.notifyDataSetChanged();
					m_galleryAdapter.notifyDataSetChanged();
					detailView();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(LocalAlbumActivity.this);
					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg46);
					alert.setPositiveButton(R.string.alertOK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// After deleting everything, only the list adapter is
									// notified, and the gallery selection index is reset.
									LocalMedia.getInstance(context).DeleteAllFiles();
									m_selectIndex = -1;
									m_albumListViewAdapter.notifyDataSetChanged();
								}
							});
					alert.setNegativeButton(R.string.alertCancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					alert.show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	class OnButtomClickListener implements View.OnClickListener {

		/**
		 * Dispatches on the clicked view's id.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			// Batch delete runs without confirmation; a base name longer than 14 characters is
			// deleted by its cover path, so "abc.jpg" (base "abc") goes through DeleteFile. Select
			// mode stays on afterwards.
			case R.id.localalbum_delete://批量删除
				if (positionList.size()>0) {
					for (int i = 0; i < positionList.size(); i++) {
						// Takes the file name's text before its first dot.
						String dateName = SystemUtils.GetFileName(positionList.get(i)).split("\\.")[0];
						if (dateName.length() > 14) {//视频
							LocalMedia.getInstance(context).DeleteVideoFileByCoverFilePath(positionList.get(i));
						}else{
							LocalMedia.getInstance(context).DeleteFile(positionList.get(i));
						}
					}
				}
				
				// Picture data is refreshed before the handler rebuilds the adapters from it.
				LocalMedia.getInstance(context).RefreshPicListInfo();//刷新m_pictureData PicListInfo数据
				
				positionList.clear();
				SystemUtils.safeSendEmptyMessage(FinshedLoadingLocalAlbum, 0);
				
				break;
			case R.id.localalbum_deleteitem: //删除
				AlertDialog.Builder alert = new AlertDialog.Builder(
						LocalAlbumActivity.this);
				alert.setTitle(R.string.alertTitle);
				alert.setMessage(R.string.alertMsg45);
				alert.setPositiveButton(R.string.alertOK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletes the viewed picture, then takes a new path from
								// GetImagesList at the old index while that index is still in
								// range.
								String path = selevtItemPath;
								LocalMedia.getInstance(context).DeleteFile(path);
								
								if (LocalMedia.getInstance(context).GetImagesList().size() == 1){
									m_selectIndex = 0;
									selevtItemPath = LocalMedia.getInstance(context).GetImagesList().get(m_selectIndex);
								}
								else if (m_selectIndex < LocalMedia.getInstance(context).GetImagesList().size()) {
									selevtItemPath = LocalMedia.getInstance(context).GetImagesList().get(m_selectIndex);
								}
								m_galleryAdapter.notifyDataSetChanged();
								m_albumListViewAdapter.notifyDataSetChanged();
								LocalMedia.getInstance(context).RefreshPicListInfo();
								
								// If the old position is now past the end, it becomes -1 and Back
								// returns to the list: deleting index 2 of 3 leaves a size of 2,
								// so it is -1. Deleting index 0 keeps 0, which now shows the
								// former second picture.
								int size = LocalMedia.getInstance(context).GetPictureList().size();
								if (size <= m_poition){
									m_poition = -1;
								}
								
								if (m_poition != -1){
									String imagePath = LocalMedia.getInstance(context).GetPictureList().get(m_poition);
									// Only a non-empty path replaces the current one.
									if (!imagePath.equals("")) {
										selevtItemPath = imagePath;
									}
									m_gallery.setSelection(m_poition, true);
															
								}
								else{//返回上级目录
									Back();
								}		

							}
						});
				alert.setNegativeButton(R.string.alertCancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				alert.show();
				
				break;
			case R.id.localalbum_share:
				EventActivity.showShare(LocalAlbumActivity.this, "我的图片", selevtItemPath);
				break;
			// Saves only an existing file: it is decoded and inserted into MediaStore with an
			// empty title and description. insertImage returns a content URI string or null, and
			// only on success is the file path resolved and scanned and the toast shown.
			case R.id.localalbum_savetosystem:
				String path = selevtItemPath;
				File file = new File(path);
				if(file.exists()){
					
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					// 调用MediaStore 的insertImage 方法将图片加入手机的媒体库中(保存)
					path = MediaStore.Images.Media.insertImage(getContentResolver(),
							bitmap, "", "");
					// 将手机媒体库中的图片信息存入数据库中以便于能在图库中找到他
					// 通知图库更新
					if (path != null) {
						String filepath = SystemUtils.getFilePathByContentResolver(
								LocalAlbumActivity.this, Uri.parse(path));
						SystemUtils.scanFile(filepath,LocalAlbumActivity.this);
						Toast.makeText(LocalAlbumActivity.this, R.string.alertMsg48, Toast.LENGTH_SHORT).show();
					}

				}
				break;
			}
		}
	}

	/**
	 * Bound to one date's list, so a tap position maps to a path in that date's grid.
	 */
	class OnGridItemListener implements AdapterView.OnItemClickListener {

		private String date = "";
		private List<String> imgList;

		OnGridItemListener(String strDate,List<String> strimgList) {
			this.date = strDate;
			this.imgList = strimgList;			
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Set in both modes; in select mode it is the path being toggled.
			selevtItemPath = imgList.get(position);
			if(!isChoiced){
				String	selevtItemPath1 = parent.getItemAtPosition(position).toString();
				File getfile = new File(selevtItemPath);
				if(getfile.exists()){
					// A non-blank video path means the tile is a cover, and MediaPlayer starts
					// with both paths for a result; otherwise the picture opens in the gallery if
					// it has a gallery position, and nothing happens when that position is -1.
					String mp4path = LocalMedia.getInstance(context).GetVideoFilePathByCoverFileName(selevtItemPath);
					if (mp4path.trim().length() > 0) {
						Intent intent = new Intent(LocalAlbumActivity.this, MediaPlayer.class);
						intent.putExtra("videoPath", mp4path);
						intent.putExtra("imgPath", selevtItemPath);
						startActivityForResult(intent, FORM_MEDIAPLAYER_BACK);
					} 
					else {
						int nP = m_galleryAdapter.GetImagePosition(selevtItemPath);
						if (nP != -1) {

							m_poition = nP;
							// Gallery mode hides the list, the select button and batch delete;
							// Back restores the list and the select button.
							m_galleryView.setVisibility(View.VISIBLE);
							ll_buttonMeun.setVisibility(View.VISIBLE);
							m_listView.setVisibility(View.GONE);
							m_navigationBar.getBtn_right().setVisibility(View.INVISIBLE);
							il_delete.setVisibility(View.GONE);
							isGallery = true;

							m_gallery.setSelection(nP, true);
						}
					}
				}
				else{
					// The file has gone, so an alert is shown instead of opening it.
					FLAlertView.showAlertDialog(LocalAlbumActivity.this, R.string.alertMsg47);

				}
			}
			else {
				// Toggles the path in the selection and updates this tile's check mark through its
				// holder, so no adapter refresh is needed.
				ViewHolder vh = (ViewHolder) view.getTag();
				if (positionList.contains(selevtItemPath)) {
					positionList.remove(selevtItemPath);
					vh.iv_check.setImageResource(R.drawable.check);
					_htSelectFileDate.remove(selevtItemPath);
				}else{
					positionList.add(selevtItemPath);
					_htSelectFileDate.put(selevtItemPath, date);
					vh.iv_check.setImageResource(R.drawable.check_c);
				}
				view.refreshDrawableState();
			}
		}
	}
	
	/**
	 * Path of each selected tile mapped to its date; entries are added and removed only when a
	 * tile is tapped in select mode.
	 */
	private HashMap<String,String> _htSelectFileDate = new HashMap<String, String>();
	
	/**
	 * Long press asks to delete one item, with the same longer-than-14 base-name rule as batch
	 * delete, then rebuilds the lists through the handler.
	 */
	class OnGridItemLongClickListener implements AdapterView.OnItemLongClickListener {
		
		private String date = "";
		private String vedioPath = null;                                                                                                          
		private String picturePath = null;
		/**
		 * 1 when the item counts as a video cover, 0 otherwise; the confirm button reads it.
		 */
		private int isVedio = 0;
		private List<String> imgList;
		
		OnGridItemLongClickListener(String strDate,List<String> strimgList) {
			this.date = strDate;
			this.imgList = strimgList;
			
		}
		
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			String strFilePath = imgList.get(position);
			String dateName = SystemUtils.GetFileName(strFilePath).split("\\.")[0];
			if(dateName.length()>14){ //视频
				vedioPath = LocalMedia.getInstance(context).GetVideoFilePathByCoverFileName(strFilePath); 
				picturePath = strFilePath;
				isVedio = 1;
			}
			else{
				picturePath = strFilePath;
				isVedio = 0;
			}

			// The dialog can be cancelled by touching outside it; returning true consumes the long
			// press so that no tap follows it.
			AlertDialog alert = new AlertDialog.Builder(LocalAlbumActivity.this)
					.setTitle(R.string.alertTitle).setMessage(R.string.alertMsg45)
					.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {

							if (isVedio == 1){
								LocalMedia.getInstance(context).DeleteVideoFileByCoverFilePath(picturePath);
					        }
							else{
								LocalMedia.getInstance(context).DeleteFile(picturePath);
							}
							
							FinshedLoadingLocalAlbum.sendEmptyMessage(0);
						}
					})
					.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}
					}).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			return true;
		}
		
	}

}
