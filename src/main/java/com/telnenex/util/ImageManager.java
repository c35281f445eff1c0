/*
 * Loads images by URL into ImageViews, callbacks or both, sharing one process-wide instance. Every
 * loadImage overload ends in the seven-argument form, which first tries a memory cache, then
 * records the view under its URL so that views asking for a URL already in flight join that
 * download instead of starting another. ImageDownloadCommand turns the URL into a local file,
 * either from the disk cache index or by downloading it, and decodes it with downsampling. Its yes
 * and no methods take the URL's waiting list out of the map and give every waiting view the bitmap
 * or the placeholder. initialize must run before any memory cache lookup can happen.
 */
package com.telnenex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;

import com.galrania.core.Resource;
import com.galrania.core.ResourceManager;
import com.galrania.core.VersionSelecter;
import com.galrania.core.cache.CacheOutException;
import com.galrania.core.cache.MemCacheImpl;
import com.galrania.core.rpc.command.SimpleBaseCommand;
import com.galrania.core.rpc.http.HttpTemplate;
import com.galrania.core.rpc.http.client.cache.CacheKey;
import com.galrania.core.rpc.http.client.cache.HttpCacheDAO;
import com.galrania.core.rpc.http.client.cache.HttpCacheItem;
import com.galrania.core.util.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ImageManager implements Resource {
	/**
	 * Created lazily by getInstance.
	 */
	private static ImageManager instance;
	/**
	 * Maps a URL to the views waiting for it; having a key means a download for that URL is in
	 * flight. removeView keeps each view in at most one list.
	 */
	private HashMap<String, LinkedList<UrlImageView>> urlDownloadMap = new HashMap<String, LinkedList<UrlImageView>>();;
	/**
	 * Stays null until initialize runs; loadImage skips the cache lookup while it is null.
	 */
	private MemCacheImpl memCache;

	private ImageManager() {
	}

	/**
	 * Double-checked creation; the new instance is registered with ResourceManager only once.
	 */
	public static ImageManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (ImageManager.class) {
				if (instance == null) {
					instance = new ImageManager();
					ResourceManager.getInstance().addResource(instance);
				}
			}
			return instance;
		}
	}

	public void initialize(Context context) {
		memCache = new MemCacheImpl(context);
		memCache.mallocSpace();
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, null, imageView, null);
	}

	public void loadImage(String url, Bitmap placeHolderBitmap,
			ImageView imageView) {
		loadImage(url, placeHolderBitmap, imageView, null);
	}

	public void loadImage(String url, LocalCallBack callBack) {
		loadImage(url, null, null, callBack);
	}

	public void loadImage(String url, Bitmap placeHolderBitmap,
			ImageView imageView, LocalCallBack callBack) {
		// These overloads cache by default and pass sizes 0.
		loadImage(url, placeHolderBitmap, true, imageView, callBack);
	}

	public void loadImage(String url, Bitmap placeHolderBitmap,
			ImageView imageView, int reqWidth, int reqHeight) {
		loadImage(url, placeHolderBitmap, imageView, reqWidth, reqHeight, null);
	}

	public void loadImage(String url, int reqWidth, int reqHeight,
			LocalCallBack callBack) {
		loadImage(url, null, null, reqWidth, reqHeight, callBack);
	}

	public void loadImage(String url, Bitmap placeHolderBitmap,
			ImageView imageView, int reqWidth, int reqHeight,
			LocalCallBack callBack) {
		loadImage(url, placeHolderBitmap, true, imageView, reqWidth, reqHeight,
				callBack);
	}

	public void loadImage(String url, Bitmap placeHolderBitmap,
			boolean shouldCache, ImageView imageView, LocalCallBack callBack) {

		// Sizes of 0 mean no layout change and no downsampling, since calculateInSampleSize then
		// keeps 1.
		loadImage(url, placeHolderBitmap, shouldCache, imageView, 0, 0,
				callBack);

	}

	public void loadImage(final String url, Bitmap placeHolderBitmap,
			boolean shouldCache, final ImageView imageView, final int width,
			final int height, LocalCallBack callBack) {
		// A null or empty URL does nothing, and no callback fires.
		if (!TextUtils.isEmpty(url)) {

			if (imageView != null && width != 0 && height != 0) {
				ViewTreeObserver vto = imageView.getViewTreeObserver();
				// Sets the layout size on the next layout pass, then removes the listener so it
				// runs only once.
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						imageView.getLayoutParams().width = width;
						imageView.getLayoutParams().height = height;
						removeOnGlobalLayoutListener(
								imageView.getViewTreeObserver(), this);
					}
				});

			}

			if (shouldCache) {
				String cachekey = CacheKey.getCacheKey(url);

				if (imageView != null) {
					// The placeholder replaces the old image at once; a null placeholder clears
					// it.
					imageView.setImageBitmap(placeHolderBitmap);
				}

				Bitmap bitmap = null;
				if (memCache != null) {
					bitmap = memCache.readCache(cachekey);
				}

				if (bitmap != null) {
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
					if (callBack != null) {
						callBack.yes(bitmap);
					}
					// On a cache hit the result is given synchronously. The view is also taken out
					// of any pending list, so an older download for it can't overwrite this image.
					removeView(imageView);
					return;
				}
			}
			// On a miss the view is likewise detached from any earlier URL; isWaiting relies on
			// this.
			removeView(imageView);
			
			if (imageView != null) {
				// Only the view is recorded when joining a running download, and it later gets
				// that command's bitmap or placeholder. Calls without a view never enter the map
				// and always start their own command.
				if(urlDownloadMap.get(url)!= null ){
					LogUtil.d("ImageManager", "url is downloading:"+url);
					urlDownloadMap.get(url)
					.add(new UrlImageView(imageView));
					return;
				}else{
					LogUtil.d("ImageManager", "url download started:"+url);
					LinkedList<UrlImageView> list = new LinkedList<UrlImageView>();
					list.add(new UrlImageView(imageView));
					urlDownloadMap
							.put(url, list);
				}
			}

			new ImageDownloadCommand(url, imageView, placeHolderBitmap,
					 shouldCache,  width,  height,  callBack).execute();
		}
	}

	/**
	 * Removes the first entry in each list whose referent is this view. A null list ends the whole
	 * scan. Passing null removes entries whose view has been garbage collected. Emptied lists stay
	 * in the map.
	 */
	private void removeView(ImageView imageView) {
		Iterator<Map.Entry<String, LinkedList<UrlImageView>>> iter = urlDownloadMap.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String,LinkedList<UrlImageView>> entity = iter.next();
			if(entity.getValue() == null){
				break;
			}
			Iterator<UrlImageView> listIterator = entity.getValue().iterator();
			while (listIterator.hasNext()) {
				if( listIterator.next().urlImageView.get() == imageView){
					LogUtil.d("ImageManager", "imageview is replaced");
					listIterator.remove();
					break;
				}
			}
		}
	    
	}

	private final class ImageDownloadCommand extends SimpleBaseCommand {
		private String url;
		/**
		 * Held weakly so that a pending download doesn't keep the view alive.
		 */
		private WeakReference<ImageView> imageView;
		private Bitmap placeHolderBitmap;
		private boolean shouldCache;
		private int width;
		private int height;
		private LocalCallBack callBack;

		public ImageDownloadCommand(String url, ImageView imageView,
				Bitmap placeHolderBitmap, boolean shouldCache, int width,
				int height, LocalCallBack callBack) {
			super();
			this.url = url;
			this.imageView = new WeakReference<ImageView>(imageView);
			this.placeHolderBitmap = placeHolderBitmap;
			this.shouldCache = shouldCache;
			this.width = width;
			this.height = height;
			this.callBack = callBack;
		}

		@Override
		public com.galrania.core.rpc.Result go() {
			com.galrania.core.rpc.Result result = new com.galrania.core.rpc.Result();
			String requestUrl = url;
			try {
				LogUtil.d("ImageManager http", url);
				// Only http and https URLs use the disk index or a download; any other string is
				// decoded directly as a file path.
				if (url.contains("http://") || url.contains("https://")) {
					// The disk index key uses only the URL's path, so URLs that differ only in
					// their query share one entry.
					HttpCacheItem item = HttpCacheDAO.getInstance()
							.getFileIndexItem(
									CacheKey.getCacheKey((new URL(requestUrl))
											.getPath()));
					// A cached file is reused unless it is marked temporary or has been deleted.
					if (item != null && !item.isTemp()
							&& new File(item.getPath()).exists()) {
						requestUrl = item.getPath();
					} else {
						HttpTemplate httpTemplate = new HttpTemplate();
						com.galrania.core.rpc.Result downloadResult = httpTemplate.download(url, this);
						if (downloadResult.object != null) {
							requestUrl = downloadResult.object.toString();
						} else {
							// With an empty path the decode yields no bitmap, and result.object
							// stays null.
							requestUrl = "";
						}
					}
				}
				LogUtil.d("ImageManager local", requestUrl);

				Bitmap bitmap = decodeSampledBitmapFromResource(requestUrl,
						width, height);
				result.object = bitmap;
			} catch (Exception e) {
				// Any exception, such as a malformed URL, also leaves result.object null.
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void update(long planSize, long curSize) {
			if (callBack != null) {
				callBack.updateProgres(planSize, curSize);
			}
		}

		@Override
		public void yes(com.galrania.core.rpc.Result result) {
			// Taking the entry out first means later requests for this URL start a fresh download.
			LinkedList<UrlImageView> list = urlDownloadMap.remove(url) ;
			Bitmap bm = (Bitmap) result.object;
			try {
				if (result.object != null) {
					// The command's own view is set only if it is still in the list, that is, it
					// wasn't given another URL meanwhile.
					if (this.imageView != null && this.imageView.get() != null && isWaiting(list)) {
						this.imageView.get().setImageBitmap(bm);
					}

					if (callBack != null) {
						callBack.yes(bm);
					}

					
					if (list != null) {
						// Other views that joined get the same bitmap; the own view is skipped
						// because it was handled above.
						for (UrlImageView iv : list) {
							if (iv.urlImageView != null
									&& iv.urlImageView.get() != null
									&& iv.urlImageView.get() != this.imageView
											.get()) {
								iv.urlImageView.get()
										.setImageBitmap(bm);
							}
						}
					}
					if (shouldCache) {
						// If this throws, no(null) finds the map entry already gone and so only
						// reaches the callback, after yes was already called.
						memCache.writeCache(CacheKey.getCacheKey(url), bm);
					}
				} else {
					no(null);
				}
				LogUtil.d("ImageManager", "image download yes:"+url);
			} catch (CacheOutException e) {
				e.printStackTrace();
				Log.d("ImageManager", e.toString());
				no(null);
			}

		}

		@Override
		public void no(com.galrania.core.rpc.Result result) {
			// This mirrors yes but shows the placeholder on every view still waiting.
			LinkedList<UrlImageView> list = urlDownloadMap.remove(url);

			if (this.imageView != null && this.imageView.get() != null && isWaiting(list)) {
				this.imageView.get().setImageBitmap(placeHolderBitmap);
			}
			if (callBack != null) {
				callBack.no();
			}

			if (list != null) {
				for (UrlImageView iv : list) {
					if (iv.urlImageView != null
							&& iv.urlImageView.get() != null
							&& iv.urlImageView.get() != this.imageView.get()) {
						iv.urlImageView.get()
								.setImageBitmap(placeHolderBitmap);
					}
				}
			}
			LogUtil.d("ImageManager", "image download no:"+url);
		}

		// Whether this download's own view still waits for it (removeView drops a view that was given another url).
		private boolean isWaiting(LinkedList<UrlImageView> list) {
			if (list != null) {
				for (UrlImageView iv : list) {
					if (iv.urlImageView.get() == this.imageView.get()) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private final class UrlImageView {
		/**
		 * Weak, like the command's view, so queued views can still be collected.
		 */
		private WeakReference<ImageView> urlImageView;

		public UrlImageView(ImageView urlImageView) {
			super();
			this.urlImageView = new WeakReference<ImageView>(urlImageView);
		}
	}

	/**
	 * The caller gets the decoded bitmap, download progress, or a failure notice.
	 */
	public interface LocalCallBack {
		public void yes(Bitmap bitmap);

		public void updateProgres(long planSize, long curSize);

		public void no();
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Returns 1 (full size) when either requested size is 0 or the image already fits. For
		// 1000×4000 with a requested 500×100, round(1000/500)=2 gives 1,000,000 pixels, above the
		// 100,000 cap, so the loop climbs to 7, since 4,000,000/49 ≈ 81,600.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			float totalPixels = width * height;

			float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}
		return inSampleSize;
	}

	private Bitmap decodeSampledBitmapFromResource(String in, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; the second decodes with the chosen sample
		// size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(in, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(in, options);
	}

	@SuppressLint("NewApi")
	private void removeOnGlobalLayoutListener(ViewTreeObserver vto,
			OnGlobalLayoutListener l) {
		// API 16 renamed the removal method; older versions need the old name.
		if (VersionSelecter.hasAPI16()) {
			vto.removeOnGlobalLayoutListener(l);
		} else {
			vto.removeGlobalOnLayoutListener(l);
		}
	}

	@Override
	public void releaseResource() {

	}

	@Override
	public void clear() {

	}

}
