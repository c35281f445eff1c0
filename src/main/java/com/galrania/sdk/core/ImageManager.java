package com.galrania.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galrania.core.AppSignal;
import com.galrania.core.cache.CacheOutException;
import com.galrania.core.cache.MemCacheImpl;
import com.galrania.core.rpc.Result;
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

public class ImageManager {
	private static ImageManager instance;
	private MemCacheImpl memCache;

	public static ImageManager getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ImageManager.class) {
			if (instance == null) {
				instance = new ImageManager();
			}
		}
		return instance;

	}

	/**
	 * Until this runs, memCache is null and loadImage skips the memory cache.
	 */
	public void initialize(Context context) {
		memCache = new MemCacheImpl(context);
		memCache.mallocSpace();
	}

	/**
	 * 载入图片
	 * 
	 * @param url
	 * @param imageView
	 * @param reqWidth
	 * @param reqHeight
	 */
	public void loadImage(final String url, final ImageView imageView,
			final int reqWidth, final int reqHeight, final LocalCallBack callBack) {
		if (url == null)
			return;
		String cachekey = CacheKey.getCacheKey(url);
		if (imageView != null)
			imageView.setImageBitmap(null);
		Bitmap bm = null;
		if (memCache != null)
			bm = memCache.readCache(cachekey);
		if (bm != null) {
			if (imageView != null)
				imageView.setImageBitmap(bm);
		} else {
			// A reused view is dropped from every other pending URL, so it only receives the
			// bitmap of its latest request.
			removeView(imageView);
			// A URL already downloading only queues the view; it never starts a second download.
			if (urlDownloadMap.get(url) != null) {
				LogUtil.d("http", "url is downloading ");
				urlDownloadMap.get(url).add(new UrlView(imageView));
			} else {
				LogUtil.d("http", "url download started ");
				LinkedList<UrlView> list = new LinkedList<UrlView>();
				list.add(new UrlView(imageView));
				urlDownloadMap.put(url, list);
				// The command gets a null view; waiting views are served from urlDownloadMap in
				// yes().
				new ImageDownloadCommand(url, null, reqWidth, reqHeight, callBack)
						.execute();
			}

		}

	}

	private void removeView(ImageView imageView) {
		Iterator<Map.Entry<String, LinkedList<UrlView>>> iter = urlDownloadMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, LinkedList<UrlView>> entity = iter.next();
			if (entity.getValue() == null)
				break;
			Iterator<UrlView> listIterator = entity.getValue().iterator();
			while (listIterator.hasNext()) {
				UrlView v = listIterator.next();
				if (v.view.get() == imageView) {
					LogUtil.d("http", "imageview is replaced ");
					listIterator.remove();
				}
			}
		}
	}

	private HashMap<String, LinkedList<UrlView>> urlDownloadMap = new HashMap<String, LinkedList<UrlView>>();

	/**
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// reqWidth and reqHeight must be positive. Example: a 4000x3000 image for 400x300 gives
		// round(3000/300) = 10; 12,000,000 / 100 = 120,000 is not above the 240,000 cap, so the
		// result is 10.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	private Bitmap decodeSampledBitmapFromResource(String in, int reqWidth,
			int reqHeight) {

		// 仅仅解析出原始图片的长和宽
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the bounds and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(in, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(in, options);
		LogUtil.d("http", reqWidth + "," + reqHeight);
		LogUtil.d("http", bitmap.getWidth() + "," + bitmap.getHeight());

		return bitmap;
	}

	/**
	 * A weak reference, so a pending download does not keep a detached view alive.
	 */
	class UrlView {
		private WeakReference<ImageView> view;

		public UrlView(ImageView imageView) {
			view = new WeakReference<ImageView>(imageView);
		}
	}

	/**
	 * 下载图片
	 * 
	 */
	class ImageDownloadCommand extends SimpleBaseCommand {
		private String url;
		private int width;
		private int height;
		private WeakReference<ImageView> view;
		private LocalCallBack callBack;

		public ImageDownloadCommand(String url, View view, int width,
				int height, LocalCallBack callBack) {
			super();
			this.url = url;
			this.view = new WeakReference<ImageView>((ImageView) view);
			this.width = width;
			this.height = height;
			this.callBack = callBack;
		}

		@Override
		public Result go() {
			Result result = new Result();
			// Without an http or https scheme, url is decoded directly as a local file path.
			String tmpPath = url;
			try {

				LogUtil.d("http", url);

				if (url.contains("http://") || url.contains("https://")) {

					LogUtil.d("http", "get from remote");

					// 从网络中下载图片
					HttpCacheItem item = HttpCacheDAO.getInstance()
							.getFileIndexItem(
									CacheKey.getCacheKey(new URL(tmpPath)
											.getPath()));
					// Temp entries are downloaded again instead of reused.
					if (item != null && !item.isTemp()) {
						tmpPath = item.getPath();
					} else {
						tmpPath = new HttpTemplate().download(url, this).object.toString();
					}

				}
				result.object = decodeSampledBitmapFromResource(tmpPath, width,
						height);

			} catch (Exception e) {
				//异常处理
				result.status = AppSignal.SERVER_ERROR;
				Log.d("tag","下载异常");
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see com.galrania.core.rpc.command.SimpleBaseCommand#update(long, long)
		 */
		@Override
		protected void update(long planSize, long curSize) {
			if (callBack != null) {
				callBack.updateProgres(planSize, curSize);
			}
		}

		@Override
		public void yes(Result result) {

			try {
				// The list is removed before delivery, so a later loadImage for this URL starts a
				// fresh download.
				LinkedList<UrlView> list = urlDownloadMap.remove(url);

				for (UrlView uv : list) {

					if(uv.view.get()!=null){
						uv.view.get()
						.setImageBitmap((Bitmap) result.object);
					}
					
				}
				if (view != null && view.get() != null)
					view.get().setImageBitmap((Bitmap) result.object);
				LogUtil.d("http", "图片展示完成");
				// Stored under the full-URL key, which is the key loadImage reads.
				memCache.writeCache(CacheKey.getCacheKey(url),
						(Bitmap) result.object);
				
				if(callBack!=null && result.object!=null){
					callBack.callBack(result.object.toString());
				}
			} catch (CacheOutException e) {
				e.printStackTrace();
				Log.d("tag", result.message);
				
			}
		}

		@Override
		public void no(Result result) {
			// Dropping the pending list lets a later load retry this URL. Queued views stay blank.
			super.no(result);
			//下载失败的处理
			urlDownloadMap.remove(url);
			if (callBack != null) {
				callBack.no();
			}
			Log.d("tag", "下载失败");
		}
		

	}

	/**
	 * 回调接口
	 * 
	 */
	public interface LocalCallBack {
		/**
		 * 回调
		 * @param obj
		 */
		void callBack(Object obj);
		/**
		 * 操作异常
		 */
		void no();
		void updateProgres(long planSize,long curSize);
	}

	public void uploadImage(File file, Context context, LocalCallBack callBack){
		new UploadCommand(file, context, callBack).execute();
	}
	
	class UploadCommand extends SimpleBaseCommand {
		private File file;
		private LocalCallBack callBack;
		
		
		
		public UploadCommand(File file, Context context, LocalCallBack callBack) {
			super(context);
			this.file = file;
			this.callBack = callBack;
		}

		/**
		 * This constructor leaves callBack null; every callback use checks for that.
		 */
		public UploadCommand(String path, Context context ) {
			super(context);
			file = new File(path);
		}

		@Override
		public Result go() {			
			return new HttpTemplate().upload(AppConstant.galraniaWeb + "/services/v2/upload", file,this);
		}
		@Override
		public void yes(Result result) {
			// Exceptions thrown by the callback are swallowed.
			try {
				if (callBack != null) {
					callBack.callBack(result.object);
				}
			} catch (Exception e) {
			}
		}
		@Override
		public void no(Result result) {
			super.no(result);
			if (callBack != null) {
				callBack.no();
			}
		}
		
		/* (non-Javadoc)
		 * @see com.galrania.core.rpc.command.SimpleBaseCommand#update(long, long)
		 */
		@Override
		protected void update(long planSize, long curSize) {
			if (callBack != null) {
				callBack.updateProgres(planSize, curSize);
			}
		}
	}
}
