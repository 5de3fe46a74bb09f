// Stand-in for the country picker dialog (com.mukesh.countrypicker): countries with dial codes from libphonenumber and Locale.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPicker extends DialogFragment {

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("title", title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        final List<String[]> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions())
            countries.add(new String[]{new Locale("", region).getDisplayCountry(), region,
                    "+" + util.getCountryCodeForRegion(region)});
        Collections.sort(countries, (a, b) -> a[0].compareToIgnoreCase(b[0]));
        String[] rows = new String[countries.size()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = countries.get(i)[0] + " (" + countries.get(i)[2] + ")";
        // This stub shows a plain list with no search field, while the library's dialog filters
        // countries as one types.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(rows, (dialog, which) -> {
                    String[] country = countries.get(which);
                    // The stand-in has no flag pictures.
                    if (listener != null)
                        listener.onSelectCountry(country[0], country[1], country[2], 0);
                })
                .create();
    }
}
