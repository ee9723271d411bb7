/*
 * Stand-in for com.sahooz.library.countryregionpicker.PickFragment (the picker library isn't
 * served). A dialog listing every country or region with its dial code (from CountryOrRegion),
 * with a search box that filters by name, dial code or region code. Tapping an entry hands it to
 * the listener and closes the dialog. newInstance(listener, englishNames): englishNames true
 * shows the names in English, false in the app's language.
 */
package com.sahooz.library.countryregionpicker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickFragment extends DialogFragment {

    public interface OnPickListener {
        void onPick(CountryOrRegion countryOrRegion);
    }

    private OnPickListener mListener;
    private boolean mEnglishNames;
    private List<CountryOrRegion> mAll = new ArrayList<>();
    private final List<CountryOrRegion> mShown = new ArrayList<>();
    private ArrayAdapter<CountryOrRegion> mAdapter;

    public static PickFragment newInstance(OnPickListener listener, boolean englishNames) {
        PickFragment fragment = new PickFragment();
        fragment.mListener = listener;
        fragment.mEnglishNames = englishNames;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Locale appLocale = getResources().getConfiguration().locale;
        mAll = mEnglishNames ? CountryOrRegion.build(requireContext(), Locale.ENGLISH)
                : CountryOrRegion.getAll(requireContext());
        mShown.clear();
        mShown.addAll(mAll);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        EditText search = new EditText(getContext());
        search.setSingleLine(true);
        search.setHint(!mEnglishNames && "zh".equals(appLocale.getLanguage()) ? "搜索" : "Search");
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, mShown);
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryOrRegion picked = mShown.get(position);
                if (mListener != null) {
                    mListener.onPick(picked);
                }
                dismiss();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    private void filter(String keyword) {
        mShown.clear();
        String lower = keyword.toLowerCase(Locale.ROOT);
        for (CountryOrRegion item : mAll) {
            if (keyword.isEmpty() || item.name.toLowerCase(Locale.ROOT).contains(lower)
                    || String.valueOf(item.code).startsWith(keyword)
                    || item.locale.equalsIgnoreCase(keyword)) {
                mShown.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
