/*
 * Adapts a list of FAQ entries to list rows, each showing a question and its answer. The list is
 * held by reference, not copied, so later changes to it show after notifyDataSetChanged. getView
 * recycles rows through a holder stored in each row's tag.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;

import java.util.List;

public class HelpAdapter extends BaseAdapter{

    Context mContext;
    /**
     * Must be non-null, because getCount calls size() on it.
     */
    List<SettingsFaqDto> faqList;

    public HelpAdapter(FragmentActivity activity, List<SettingsFaqDto> mFaqsList) {
        this.mContext = activity;
        this.faqList = mFaqsList;
    }

    @Override
    public int getCount() {
        return faqList.size();
    }

    @Override
    public Object getItem(int position) {
        return faqList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View helpItemView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view; the holder saved in the tag lets
        // later calls skip findViewById.
        if (helpItemView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            helpItemView = inflater.inflate(R.layout.help_content, parent, false);
            viewHolder.questionTv = (TextView) helpItemView.findViewById(R.id.question_tv);

            viewHolder.answerTv = (TextView) helpItemView.findViewById(R.id.answer_tv);

            helpItemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) helpItemView.getTag();
        }
        // Both texts are set on every call because a recycled row still shows its previous entry.
        viewHolder.questionTv.setText(faqList.get(position).settingQuestion);

        viewHolder.answerTv.setText(faqList.get(position).settingAnswer);
        return helpItemView;
    }


    static class ViewHolder {
        TextView questionTv;
        TextView answerTv;
    }
}
