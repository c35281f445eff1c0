/*
 * Shows a picture full screen with zoom support. A bitmap already placed in DataCenter.tempBitmap
 * is shown at once as a preview. The image at the IMG_RELATIVE_URL extra is then loaded through
 * ImageManager and replaces the preview. Zooming stays disabled until that load succeeds or fails,
 * and the activity finishes itself whenever it is paused.
 */
package com.telnenex.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnenex.R;
import com.telnenex.data.DataCenter;
import com.telnenex.util.ImageManager;
import com.telnenex.util.ZoomImageView;

/*
 * 图片详情（通过link，显示原图）
 */
public class PictureDetailActivity extends BaseActivity {

	public static final String IMG_RELATIVE_URL = "img_relative_url";

	private ZoomImageView imageView;

	private String mRelativeUrl;
	private View mLoadingView;
	private Bitmap tempBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 // Window features must be requested before super.onCreate and setContentView, or
		 // requestWindowFeature throws.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.getWindow().setFlags(
        		 WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_picture_detail);

		findView();
		init();
	}

	private void findView() {
		imageView = (ZoomImageView) findViewById(R.id.image_iv);
		mLoadingView = findViewById(R.id.loading_pb);
		mLoadingView.setVisibility(View.VISIBLE);
		imageView.setZoomable(false);
	}

	private void init() {
		Intent intent = getIntent();

		tempBitmap = DataCenter.tempBitmap;
		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			imageView.setImageBitmap(tempBitmap);
		}

		if (intent != null && intent.hasExtra(IMG_RELATIVE_URL)) {
			mRelativeUrl = intent.getStringExtra(IMG_RELATIVE_URL);
			// Values not starting with "http" are treated as relative and prefixed with the
			// picture server base path, so "a/b.jpg" becomes pictureServerBasePath + "a/b.jpg".
			// Absolute URLs, including https, are used unchanged.
			if (!mRelativeUrl.startsWith("http")) {
				mRelativeUrl = DataCenter.pictureServerBasePath + mRelativeUrl;
			}
			ImageManager.getInstance().loadImage(mRelativeUrl, null, true,
					null, new ImageManager.LocalCallBack() {
						@Override
						public void yes(Bitmap b) {
							imageView.setImageBitmap(b);
							mLoadingView.setVisibility(View.GONE);
							imageView.setZoomable(true);
						}

						@Override
						public void updateProgres(long planSize, long curSize) {

						}

						@Override
						public void no() {
							mLoadingView.setVisibility(View.GONE);
							imageView.setZoomable(true);
							Toast.makeText(PictureDetailActivity.this,
									"获取原始图片失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			// Without the extra, only the preview stays visible, if there is one.
			mLoadingView.setVisibility(View.GONE);
			imageView.setZoomable(true);
			Toast.makeText(this, "获取原始图片失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means that leaving this screen, even briefly, closes it.
		finish();
	}
}
