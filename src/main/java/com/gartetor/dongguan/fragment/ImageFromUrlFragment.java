/*
 * Shows one image from a URL and keeps a local copy at a path derived from the URL's MD5. Once the
 * activity exists, the fragment uses the local file if there is one; otherwise it downloads the
 * image, saves it there as a PNG and decodes it back from that file. A failed download falls back
 * to any file already at that path. Decoding is scaled to the screen width less 30dp, and every
 * shown bitmap passes through the onSetImageViewBitmap hook. Subclasses supply the layout and,
 * through View.OnClickListener, the image click handling.
 */
package com.gartetor.dongguan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetor.dongguan.R;
import com.gartetor.image.loader.ImageSize;
import com.gartetor.image.loader.LoadingException;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.image.loader.SimpleOnLoadingListener;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.util.BitmapUtil;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.Utils;

import java.io.File;

public abstract class ImageFromUrlFragment extends Fragment implements View.OnClickListener {

	protected static final String IMAGE_DOWNLOAD_URL = "image_download_url";
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	protected ImageView imageView;


	/**
	 * The class is abstract, so the caller passes a concrete instance; only the arguments Bundle
	 * is set, replacing any existing one.
	 */
	public static ImageFromUrlFragment newInstance(ImageFromUrlFragment imageFragment, String imageDownloadUrl) {
		Bundle args = new Bundle();
		args.putString(IMAGE_DOWNLOAD_URL, imageDownloadUrl);
		imageFragment.setArguments(args);
		return imageFragment;
	}

	protected void onSetImageViewBitmap() {
		// Hook run after each bitmap is set; FIT_XY stretches the image to the view bounds without
		// keeping its aspect ratio, and subclasses can override it.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getResourceLayout(), container, false);
		// The layout from getResourceLayout must contain R.id.imageView.
		imageView = (ImageView) view.findViewById(R.id.imageView);
		imageView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must have been set through newInstance, which stores the URL under
		// IMAGE_DOWNLOAD_URL.
		String url = getArguments().getString(IMAGE_DOWNLOAD_URL);
		String path = ResourcePathGenerator.getLocalImagePathByUrlMd5(url);
		File imgFile = new File(path);//判断本地有没有，有就不下载，没有下载
		// If a local file exists but cannot be decoded, no download is attempted and the view
		// stays empty.
		if (imgFile.exists() && imgFile.isFile()) {
			Bitmap bitmap = getLocalBitMap(path);
			if (bitmap != null) {
				setImageView(bitmap);
			}
		} else {
			downloadPicture(url);
		}

	}

	/**
	 * Decoding is retried at smaller sizes (full, 1/2, 1/4, 1/6) until one returns a bitmap. Null
	 * means every attempt failed, or that a download ended after the fragment left its activity.
	 */
	private Bitmap getLocalBitMap(String path) {
		if (getActivity() == null) {
			return null;
		}
		int imgWidth = BitmapUtil.getLocalImgWidth(path);
		int imgHeight = BitmapUtil.getLocalImgHeight(path);
		// Example: on a 360dp-wide screen at density 3, the target is 330dp, which is 990px.
		int reqWidth = DisplayUtil.dp2px(getActivity(), (DisplayUtil.getScreenWidthInDp(getActivity()) - 30));
		int reqHight;
		Bitmap bitmap;
		// An image narrower than the target is loaded at its own size and not enlarged.
		if (reqWidth > imgWidth) {
			bitmap = mImageLoader.loadLocalImageSync(path);
			if (bitmap == null)
				bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(imgWidth / 2, imgHeight / 2));
			if (bitmap == null)
				bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(imgWidth / 4, imgHeight / 4));
			if (bitmap == null)
				bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(imgWidth / 6, imgHeight / 6));
		} else {
			// Keeps the aspect ratio, truncating the result: a 2000x1500 image with reqWidth 990
			// gives 990*1500/2000 = 742. This branch only runs when imgWidth is at least reqWidth.
			reqHight = reqWidth * imgHeight / imgWidth;
			bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(reqWidth, reqHight));
			if (bitmap == null)
				bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(reqWidth / 2, reqHight / 2));
			if (bitmap == null)
				bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(reqWidth / 4, reqHight / 4));
			if (bitmap == null)
				bitmap = mImageLoader.loadLocalImageSync(path, new ImageSize(reqWidth / 6, reqHight / 6));
		}
		return bitmap;
	}

	private void setImageView(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// The hook runs after the bitmap is in place, so it can adjust how that bitmap is shown.
		onSetImageViewBitmap();
	}

	private void downloadPicture(final String url) {
		mImageLoader.loadImage(url, new SimpleOnLoadingListener() {
			@Override
			public void onComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					String path = ResourcePathGenerator.getLocalImagePathByUrlMd5(url);
					// Saved to the same MD5 path that onActivityCreated checks, so the next
					// display skips the download; the file is then decoded again to get the scaled
					// size instead of using the downloaded bitmap.
					Utils.savePNG(loadedImage, path);
					Bitmap bitmap = getLocalBitMap(path);
					if (bitmap != null) {
						setImageView(bitmap);
					}
				}
			}

			@Override
			public void onFailed(String imageUri, View view, LoadingException loadingException) {
				// The fallback uses a file only if one is at the URL's path by now.
				String path = ResourcePathGenerator.getLocalImagePathByUrlMd5(url);
				File imgFile = new File(path);// 下载失败时使用本地已有的图片
				if (imgFile.exists() && imgFile.isFile()) {
					Bitmap bitmap = getLocalBitMap(path);
					if (bitmap != null) {
						setImageView(bitmap);
					}
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Layout id that onCreateView inflates; it must include R.id.imageView.
	 */
	protected abstract int getResourceLayout();

	public interface OnClickCallback {
		void onClick();
	}
}
