/*
 * Feeds a gallery a sequence of magazine thumbnails that looks endless. getCount reports
 * Integer.MAX_VALUE, and getPosition folds every adapter position back into the thumbnail list
 * with a modulo, so scrolling keeps cycling through the same covers. getView recycles rows through
 * a holder and starts an asynchronous ImageLoader request. That request's listener shows the row's
 * progress bar while loading and hides it on every outcome.
 */
package com.jaldatix.storyboard1.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard1.R;

import java.util.List;

public class CircularGalleryAdapter extends BaseAdapter
{
    /**
     * The context of the Activity
     */
    private Context mContext;
    private LayoutInflater inflater;
    //Thumbnail URLs of the magazines
    private List<String> magazineThumbnails;

    /**
     * Class Constructor
     *
     * @param context The context of the Activity
     */
    public CircularGalleryAdapter(Context context, List<String> thumbnails)
    {
        this.mContext = context;
        this.magazineThumbnails = thumbnails;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // This is not the real item count: the reported size is effectively unbounded, and
        // getPosition maps each index onto the thumbnail list.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int pos)
    {
        return getPosition(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return getPosition(pos);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {

        CircularGalleryHolder holder;
        //to check and recycle view
        if (convertView == null)
        {
            holder = new CircularGalleryHolder();
            convertView = inflater.inflate(R.layout.gallary_item, parent, false);
            holder.thumbnailIv = (ImageView) convertView.findViewById(R.id.thumbnail_iv);
            holder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CircularGalleryHolder) convertView.getTag();
        }

        int position = getPosition(pos);
        // The anonymous listener needs a final reference; it points at the holder of the view
        // being bound, which may be a recycled one.
        final CircularGalleryHolder finalHolder = holder;
        ImageLoader.getInstance().displayImage(magazineThumbnails.get(position), holder.thumbnailIv, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
                finalHolder.coverProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {
                finalHolder.coverProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                finalHolder.coverProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {
                finalHolder.coverProgressBar.setVisibility(View.GONE);
            }
        });
        // FIT_XY stretches each cover to fill the whole image view, whatever its aspect ratio.
        holder.thumbnailIv.setScaleType(ImageView.ScaleType.FIT_XY);
        return convertView;
    }

    /**
     * Gives the same result as getPosition, for callers that want the real list index of a gallery
     * position.
     */
    public int checkPosition(int pos)
    {
        return getPosition(pos);
    }

    public int getPosition(int pos)
    {
        int position;
        // With 5 thumbnails, position 12 becomes 12 % 5 = 2, while 3 stays 3. The list must be
        // non-empty, because its size is the divisor.
        if (pos >= magazineThumbnails.size())
            position = pos % magazineThumbnails.size();
        else
            position = pos;
        return position;

    }


    /**
     * Caches the two looked-up child views of a gallery row and is stored as the row's tag.
     */
    class CircularGalleryHolder
    {
        ImageView thumbnailIv;
        ProgressBar coverProgressBar;
    }

}
