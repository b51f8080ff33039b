/*
 * Backs a grid with one square cell per path, decoding the file again at a reduced size each time
 * getView runs. A new cell is 100 dp square with a centre crop. A recycled cell keeps that layout
 * and only receives a new bitmap.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * My Work's grid: one square thumbnail of each saved image, decoded small.
 */
public class UNIK_ImageAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> paths;
	int size;

	public UNIK_ImageAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		size = UNIK_ImageUtils.dpToPx(context, 100);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Decodes at the largest power-of-two reduction that still covers the thumbnail.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths.get(position), options);
		options.inSampleSize = 1;
		// For a 300x200 file and a 100-pixel cell, 2 passes because 150 and 100 are both at least
		// 100. 4 fails at 75, so the file decodes at 150x100.
		while (options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
		return imageView;
	}
}
