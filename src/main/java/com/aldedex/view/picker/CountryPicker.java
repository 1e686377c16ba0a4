/*
 * Shows a searchable country list in a dialog. onCreateView fills mShown through filter, and the
 * anonymous adapter draws rows straight from that list. The search field's watcher refilters and
 * notifies the adapter. The click handler reads the tapped row from mShown, so positions always
 * refer to the filtered list. The title travels in the fragment arguments.
 */
package com.aldedex.view.picker;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldedex.wonder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择国家/地区: a dialog listing countries with their dial codes, filtered by the search field.
 * A tap hands the country to the listener; the caller dismisses the dialog.
 */
public class CountryPicker extends DialogFragment {
	/** ISO code, name and dial code of each country offered. */
	private static final String[][] COUNTRIES = {
			{ "AR", "Argentina", "+54" }, { "AU", "Australia", "+61" }, { "BO", "Bolivia", "+591" },
			{ "BR", "Brazil", "+55" }, { "KH", "Cambodia", "+855" }, { "CA", "Canada", "+1" },
			{ "CL", "Chile", "+56" }, { "CN", "China", "+86" }, { "CO", "Colombia", "+57" },
			{ "CR", "Costa Rica", "+506" }, { "EC", "Ecuador", "+593" }, { "SV", "El Salvador", "+503" },
			{ "FR", "France", "+33" }, { "DE", "Germany", "+49" }, { "GT", "Guatemala", "+502" },
			{ "HN", "Honduras", "+504" }, { "HK", "Hong Kong", "+852" }, { "IN", "India", "+91" },
			{ "ID", "Indonesia", "+62" }, { "IE", "Ireland", "+353" }, { "IT", "Italy", "+39" },
			{ "JP", "Japan", "+81" }, { "MO", "Macau", "+853" }, { "MY", "Malaysia", "+60" },
			{ "MX", "Mexico", "+52" }, { "NZ", "New Zealand", "+64" }, { "NI", "Nicaragua", "+505" },
			{ "PA", "Panama", "+507" }, { "PY", "Paraguay", "+595" }, { "PE", "Peru", "+51" },
			{ "PH", "Philippines", "+63" }, { "PT", "Portugal", "+351" }, { "SG", "Singapore", "+65" },
			{ "KR", "South Korea", "+82" }, { "ES", "Spain", "+34" }, { "TW", "Taiwan", "+886" },
			{ "TH", "Thailand", "+66" }, { "GB", "United Kingdom", "+44" }, { "US", "United States", "+1" },
			{ "UY", "Uruguay", "+598" }, { "VE", "Venezuela", "+58" }, { "VN", "Vietnam", "+84" } };

	/**
	 * May stay null; a tap then does nothing and the dialog stays open.
	 */
	private CountryPickerListener mListener;
	/**
	 * The rows currently shown; filter clears and refills this same list in place, so the adapter
	 * keeps one reference to it.
	 */
	private List<String[]> mShown = new ArrayList<String[]>();
	/**
	 * Created in onCreateView; the search watcher calls it, so it must exist before any text
	 * changes.
	 */
	private BaseAdapter mAdapter;

	/**
	 * Use this rather than the constructor: onCreateView reads the title from the arguments set
	 * here and would fail without them.
	 */
	public static CountryPicker newInstance(String dialogTitle) {
		CountryPicker picker = new CountryPicker();
		Bundle args = new Bundle();
		args.putString("dialogTitle", dialogTitle);
		picker.setArguments(args);
		picker.setStyle(STYLE_NO_TITLE, 0);
		return picker;
	}

	public void setListener(CountryPickerListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xmw_country_picker, container, false);
		((TextView) view.findViewById(R.id.xmw_country_title)).setText(getArguments().getString("dialogTitle"));
		// Fills mShown before the adapter and list are attached. An empty query keeps all 42
		// countries because contains("") is always true.
		filter("");
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mShown.size();
			}

			@Override
			public Object getItem(int position) {
				return mShown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the ListView offers one, so every field of the row is
				// set again below.
				View row = convertView != null ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(R.layout.xmw_country_item, parent, false);
				((ImageView) row.findViewById(R.id.xmw_country_flag)).setImageResource(R.drawable.xmw_flag);
				((TextView) row.findViewById(R.id.xmw_country_name)).setText(mShown.get(position)[1]);
				((TextView) row.findViewById(R.id.xmw_country_dial)).setText(mShown.get(position)[2]);
				return row;
			}
		};
		ListView list = (ListView) view.findViewById(R.id.xmw_country_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// Position indexes mShown, the filtered list, not COUNTRIES. After typing "spa"
				// position 0 is Spain.
				String[] country = mShown.get(position);
				if (mListener != null) {
					// Passes name, ISO code and dial code in that order, e.g. "Spain", "ES",
					// "+34". Every row shares the same flag drawable.
					mListener.onSelectCountry(country[1], country[0], country[2], R.drawable.xmw_flag);
				}
			}
		});
		((EditText) view.findViewById(R.id.xmw_country_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refilter first, then notify, so the adapter redraws from the new contents of
				// mShown.
				filter(s.toString());
				mAdapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	/** Keeps the countries whose name or dial code contains the query, ignoring case. */
	private void filter(String query) {
		// Trims and lowercases the query, so "  SPAIN " matches Spain.
		String q = query.trim().toLowerCase(Locale.ROOT);
		mShown.clear();
		for (String[] country : COUNTRIES) {
			// Dial codes are matched as plain text without lowercasing. "1" keeps Canada (+1) but
			// also India (+91), and "+" keeps every country.
			if (country[1].toLowerCase(Locale.ROOT).contains(q) || country[2].contains(q)) {
				mShown.add(country);
			}
		}
	}
}
