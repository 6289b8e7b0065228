package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import nl.jaldatix.reader.views.CoverFlow;

/**
 * Adapter of a {@link CoverFlow}: each item is an ImageView tagged with its Integer position,
 * showing createBitmap's bitmap, or the placeholder while that is null.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {
	private Bitmap mPlaceHolder;

	protected abstract Bitmap createBitmap(int position, Bitmap placeholder);

	/**
	 * Called by the cover flow this adapter is set on.
	 */
	public void addAdaptingCoverFlow(CoverFlow adapting) {
	}

	/**
	 * A grey page-shaped bitmap shown until an item's own bitmap is there.
	 */
	public void createPlaceHolder(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mPlaceHolder = Bitmap.createBitmap((int) (120 * density), (int) (160 * density), Bitmap.Config.ARGB_8888);
		mPlaceHolder.eraseColor(Color.LTGRAY);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (convertView != null) ? (ImageView) convertView : new ImageView(parent.getContext());
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setAdjustViewBounds(true);
		imageView.setTag(position);
		Bitmap bitmap = createBitmap(position, mPlaceHolder);
		imageView.setImageBitmap((bitmap != null) ? bitmap : mPlaceHolder);
		return imageView;
	}
}
