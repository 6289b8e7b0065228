/*
 * Lists FAQ entries loaded from the settings service and opens the tapped one in a detail dialog.
 * onCreate caches the setup, and onCreateView starts the asynchronous load or alerts when offline.
 * onSettingFaqLoaded installs an adapter over the returned list and keeps the same list in faqs.
 * onItemClick indexes faqs by the tapped position. Because adapter and faqs share one list, a
 * position always maps to the entry shown in that row.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * This fragment is created to show a nice list containing the possible help
 * options; tapping one opens its details in a dialog
 *
 */
public class HelpFragment extends Fragment implements Settings.OnSettingFaqLoadedListener, AdapterView.OnItemClickListener {

    CoreSetup setup;
    private ListView helpLv;
    private ProgressBar helpProgressBar;
    private HelpAdapter helpAdapter;
    /**
     * Starts empty rather than null; until a load succeeds the list has no adapter, so no tap can
     * reach it.
     */
    private List<SettingsFaqDto> faqs = new ArrayList<SettingsFaqDto>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Core core = Core.getInstance();
        setup = core.getCoreSetup();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View helpView = inflater.inflate(R.layout.fragment_help, container, false);
        initView(helpView);

        helpProgressBar.setVisibility(View.VISIBLE);

        if (InternetUtility.isInternetAvailable(getActivity())) {
            String settingfaqUrl = CoreApiConstants.getSettingFaq(setup.getVariableStoreMainKey(), "");
            // The response arrives in onSettingFaqLoaded, and the spinner stays until then.
            Settings.startLoadingFaq(settingfaqUrl,this);
        }else {
            helpProgressBar.setVisibility(View.GONE);
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        }

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "helpScreen", "Help");
        return helpView;
    }

    /**
     * initialize all the views
     */
    private void initView(View helpView) {

        helpLv = (ListView) helpView.findViewById(R.id.help_lv);
        // Registered before any adapter exists; clicks can only arrive once onSettingFaqLoaded
        // sets one.
        helpLv.setOnItemClickListener(this);
        helpProgressBar = (ProgressBar) helpView.findViewById(R.id.help_progress_bar);

    }

    @Override
    public void onSettingFaqLoaded(List<SettingsFaqDto> faqList) {
        // Hidden before the null check so that an empty result does not leave the spinner running.
        helpProgressBar.setVisibility(View.GONE);
        // the kiosk gave no questions
        if (faqList == null) {
            return;
        }
        // Each load builds a new adapter over the new list, replacing any earlier one.
        helpAdapter = new HelpAdapter(getActivity(), faqList);
        this.faqs = faqList;
        helpLv.setAdapter(helpAdapter);
        helpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes faqs, which is the same list the adapter shows.
        HelpDetailDialogFragment dialogFragment = new HelpDetailDialogFragment(faqs.get(position));
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A dialog still registered under the same tag is removed in the same transaction that
        // adds the new one, so only one detail dialog is present at a time.
        HelpDetailDialogFragment helpPrev = (HelpDetailDialogFragment) fragmentManager.findFragmentByTag("detail_dialog");
        if (helpPrev != null) {          // Remove if already exists
            fragmentTransaction.remove(helpPrev);
        }
        // show adds the fragment under the tag and commits the transaction.
        dialogFragment.show(fragmentTransaction, "detail_dialog");      // Now display the dialog.

    }
}
