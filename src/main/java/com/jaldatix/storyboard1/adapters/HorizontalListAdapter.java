/*
 * Backs a horizontal magazine list. Each row shows a title, a description and a background image,
 * plus a read button and a download button whose caption reflects local files and price. Building
 * the adapter shows a loading dialog and starts one GetPriceService per magazine. Replies come
 * back through a Messenger into a Handler, which writes each newPrice into the shared list by
 * position; on the reply flagged as last, it dismisses the dialog and refreshes the rows. Button
 * clicks go to the OnButtonClickListener with an action name, the magazine and, for download, the
 * current caption.
 */
package com.jaldatix.storyboard1.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.listener.OnButtonClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HorizontalListAdapter extends BaseAdapter
{
    /**
     * The context of the Activity
     */
    private Context mContext;
    private LayoutInflater inflater;

    //To save all magazine details.
    private List<MagazineDetailDto> magazineList = new ArrayList<>();
    /**
     * Created in the constructor and shown while prices are fetched; only the reply flagged last
     * dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Must be non-null by the time a button is clicked, because both click handlers call it
     * directly.
     */
    private OnButtonClickListener buttonListener;


    /**
     * Class Constructor
     *
     * @param context The context of the Activity
     */
    public HorizontalListAdapter(Context context, List<MagazineDetailDto> data, OnButtonClickListener listener)
    {
        this.mContext = context;
        // The caller's list is kept as given, so the price replies and getView read and write the
        // same magazine objects.
        this.magazineList = data;
        this.buttonListener = listener;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog must exist before getUpdatedPrice runs, because that method shows it straight
        // away when the list has items.
        dialog = CommonUtility.getProgressDialog(mContext, "", mContext.getString(R.string.loading), false);
        getUpdatedPrice(magazineList);

    }

    @Override
    public int getCount()
    {
        return magazineList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return magazineList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final MagazineViewHolder holder;

        if (convertView == null)
        {
            holder = new MagazineViewHolder();
            convertView = inflater.inflate(R.layout.magazine_content, parent, false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.subTitleTv = (TextView) convertView.findViewById(R.id.subtitle_tv);
            holder.thumbnailIv = (ImageView) convertView.findViewById(R.id.thumbnail_iv);
            holder.contentBtn = (Button) convertView.findViewById(R.id.content_btn);
            holder.downloadBtn = (Button) convertView.findViewById(R.id.download_btn);
            holder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            holder.contentBtn.setTag(holder);
            holder.downloadBtn.setTag(holder);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MagazineViewHolder) convertView.getTag();
        }

        // Any exception while binding a row is printed, and the row is returned as far as it was
        // bound.
        try
        {
            holder.titleTv.setText(magazineList.get(position).title);
            holder.subTitleTv.setText(magazineList.get(position).description);
            // The cover comes from the background variant of the thumbnail URL: every "thumb" in
            // it is replaced, so a path ending thumb_12.jpg loads background_12.jpg.
            ImageLoader.getInstance().displayImage(magazineList.get(position).thumbnail.replace("thumb", "background"), holder.thumbnailIv, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String s, View view)
                {
                    // The cover stays hidden and the spinner shows until the request ends; each of
                    // the three ending callbacks below reverses this.
                    holder.thumbnailIv.setVisibility(View.INVISIBLE);
                    holder.coverProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason)
                {
                    holder.thumbnailIv.setVisibility(View.VISIBLE);
                    holder.coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap)
                {
                    holder.thumbnailIv.setVisibility(View.VISIBLE);
                    holder.coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view)
                {
                    holder.thumbnailIv.setVisibility(View.VISIBLE);
                    holder.coverProgressBar.setVisibility(View.GONE);
                }
            });

            // A fetched price counts only when it is set and is not the string "-1"; otherwise
            // setValidTexts falls back to the base price.
            if (magazineList.get(position).newPrice != null && !magazineList.get(position).newPrice.equals("-1"))
            {
                setValidTexts(holder.downloadBtn, magazineList.get(position), true);
            }
            else
                setValidTexts(holder.downloadBtn, magazineList.get(position), false);

            //Read Button Click
            holder.contentBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both listeners are replaced on every bind and capture the position being
                    // bound, so a recycled row reports its current magazine.
                    buttonListener.onButtonClicked("content", magazineList.get(position), "");
                }
            });
            Log.d("EELCO", "downloadBtn.setOnClickListener " + holder.downloadBtn.getText().toString());
            //Download Button Click
            holder.downloadBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The caption is read at click time, so it is whatever setValidTexts last
                    // wrote: read, update, download or a price.
                    String btnCaption = holder.downloadBtn.getText().toString();
                    buttonListener.onButtonClicked("download", magazineList.get(position), btnCaption);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Sets the download caption. A local copy counts only if index.xml and the PDF both exist;
     * then version.txt decides between read and update; without version.txt it reads.
     */
    private void setValidTexts(View downloadBtn, MagazineDetailDto magazineDetailObj, boolean isNewPriceAvailable)
    {
        //set Download Button status
        if (null != magazineDetailObj)
        {
            // All three paths sit under the magazine's own folder: for id 42 they are
            // MAGAZINE_FOLDER + "42/index.xml", "42/42.pdf" and "42/version.txt".
            File indexPath = new File(CoreConstant.MAGAZINE_FOLDER + magazineDetailObj.id + "/index.xml");
            File pdfPath = new File(CoreConstant.MAGAZINE_FOLDER + magazineDetailObj.id + "/" + magazineDetailObj.id + ".pdf");
            File versionFile = new File(CoreConstant.MAGAZINE_FOLDER + magazineDetailObj.id + "/version.txt");

            //if index xml and pdf are there, the magazine is ready to read
            if (indexPath.exists() && pdfPath.exists())
            {
                String cacheVersion = null;
                if (versionFile.exists())
                {
                    cacheVersion = FileUtility.readFromFile(versionFile);
                }

                if (null != cacheVersion)
                {
                    // The file's content must be a whole number after trimming, or parseInt
                    // throws, and that exception reaches the catch in getView.
                    int cachedVersion = Integer.parseInt(cacheVersion.trim());
                    //version is same
                    if (magazineDetailObj.version == cachedVersion)
                    {
                        ((TextView) downloadBtn).setText(R.string.read);
                    }
                    else
                    {
                        //Version is different, need to update this magazine
                        ((TextView) downloadBtn).setText(R.string.update);
                    }
                }
                else
                {
                    ((TextView) downloadBtn).setText(R.string.read);
                }
            }
            else
            {
                // With isNewPriceAvailable true, newPrice such as "2.99" is used; otherwise the
                // base price is used. Only "0.0" (in any case) and "0" count as free; any other
                // value, such as "0.00", is formatted by getPriceWithCurrency.
                String price;
                if (isNewPriceAvailable)
                    price = magazineDetailObj.newPrice;
                else
                    price = magazineDetailObj.price;
                //If Magazine is free, then we show Download text in spite of price in case of price = 0
                if (price.equalsIgnoreCase("0.0") || price.equals("0"))
                {
                    ((TextView) downloadBtn).setText(R.string.download);
                }
                else
                    ((TextView) downloadBtn).setText(CommonUtility.getPriceWithCurrency(price));
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void getUpdatedPrice(final List<MagazineDetailDto> magazineList)
    {
        //no magazine to price, so no last message would dismiss the dialog
        if (magazineList.isEmpty())
            return;
        dialog.show();
        // Created on the thread that builds the adapter, so replies are handled on that thread's
        // looper.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle data = msg.getData();
                MagazineDetailDto magazineDto = (MagazineDetailDto) data.get("download_object");
                int magazinePosition = data.getInt("magazine_position");
                // The reply's position indexes the list passed in, which is the adapter's own
                // list, so the new price lands on that row's magazine.
                magazineList.get(magazinePosition).newPrice = magazineDto.newPrice;
                // Only the reply flagged last ends the wait; replies that arrive after it still
                // store their price but trigger no further refresh.
                if (data.getBoolean("isLast", false))
                {
                    dialog.dismiss();
                    notifyDataSetChanged();
                }
            }
        };

        Messenger messenger = new Messenger(handler);

        // For three magazines this starts three service requests with positions 0, 1 and 2, and
        // only the request for 2 carries isLast true.
        for (int i = 0; i < magazineList.size(); i++)
        {
            Intent downloadPriceIntent = new Intent(mContext, GetPriceService.class);
            downloadPriceIntent.putExtra("download_object", magazineList.get(i));
            downloadPriceIntent.putExtra("magazine_position", i);
            if (i == magazineList.size() - 1)
                downloadPriceIntent.putExtra("isLast", true);
            else
                downloadPriceIntent.putExtra("isLast", false);
            // Every request shares this one Messenger, so all replies reach the same handler.
            downloadPriceIntent.putExtra("messenger", messenger);
            mContext.startService(downloadPriceIntent);
        }
    }

        /**
         * Caches a row's child views and is set as the tag of the row and of both of its buttons.
         */
        class MagazineViewHolder
        {
            TextView titleTv, subTitleTv;
            Button contentBtn, downloadBtn;
            ImageView thumbnailIv;
            ProgressBar coverProgressBar;
        }

}
