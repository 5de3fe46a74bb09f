/*
 * Collects a school name, zip code and a country, state and city choice, then submits them to
 * create a school-type institution and hands the created record back to the calling activity.
 * Loading starts a chain of requests: countries, then states for an empty id, then cities for an
 * empty id. Each list gets a placeholder entry at index 0 before it is bound to its spinner.
 * Picking a real country reloads the states and, with them, the city list; picking a real state
 * reloads the cities. The chosen names live in the country, state and city fields, which onClick
 * checks against the placeholders before calling addInstitute with this activity as its listener.
 */
package com.dalvilor.dalvilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.adapter.array_adapter.CustomArrayAdapter;
import com.dalvilor.dalvilor.enums.InstitutionType;
import com.dalvilor.dalvilor.listener.ResponseListener;
import com.dalvilor.dalvilor.pojo.response.country.City;
import com.dalvilor.dalvilor.pojo.response.country.Country;
import com.dalvilor.dalvilor.pojo.response.country.ResponseCities;
import com.dalvilor.dalvilor.pojo.response.country.ResponseCountries;
import com.dalvilor.dalvilor.pojo.response.country.ResponseStates;
import com.dalvilor.dalvilor.pojo.response.country.State;
import com.dalvilor.dalvilor.pojo.response.institution.Institution;
import com.dalvilor.dalvilor.pojo.response.institution.ResponseInstitute;
import com.dalvilor.dalvilor.rest.ApiRequester;
import com.dalvilor.dalvilor.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddInstituteActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    private EditText edtSchoolName;
    private EditText edtZip;
    private Spinner spnCountry;
    private Spinner spnState;
    private Spinner spnCity;
    /**
     * Server lists with a placeholder prepended, so a spinner position is also the index into the
     * matching list; each list is replaced whenever its request succeeds again.
     */
    private List<Country> countries;
    private List<State> states;
    private List<City> cities;
    /**
     * Names, not ids, of the current spinner selections; they hold the placeholder text while
     * nothing real is chosen and are sent as they are by prepareRequest.
     */
    private String country;
    private String state;
    private String city;
    /**
     * Placeholder names that double as the "nothing chosen" marker: the selection listeners and
     * onClick compare by string equality, so a server entry with exactly this name would also
     * count as unselected.
     */
    private final String SELECT_COUNTRY = "Select Country";
    private final String SELECT_STATE = "Select State";
    private final String SELECT_CITY = "Select City";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_institute);
        setToolbar();
        initView();
    }

    private void initView() {
        edtSchoolName = findViewById(R.id.school_name);
        edtZip = findViewById(R.id.zip);
        spnCountry = findViewById(R.id.select_country_spinner);
        spnState = findViewById(R.id.select_state_spinner);
        spnCity = findViewById(R.id.select_city_spinner);
        findViewById(R.id.btn_add_institute).setOnClickListener(this);

        callCountryApi();
    }

    private void callCountryApi() {
        // The dialog stays up across the whole countries, states and cities chain and is hidden
        // either by the cities success or by whichever request fails first.
        showLoading();
        ApiRequester.getInstance().getCountries(this, new ResponseListener() {
            @Override
            public void onSuccess(Object responseObj) {
                countries = ((ResponseCountries) responseObj).getData();
                Country country = new Country();
                country.setName(SELECT_COUNTRY);
                // Inserting at 0 shifts the server entries by one; for example, three countries
                // from the server become spinner rows 1 to 3, with the placeholder at row 0.
                countries.add(0, country);
                setCountryAdapter(countries);
                // On first load no country is chosen yet: an empty id loads no states, only to
                // chain on to the placeholder state and city lists.
                callStatesApi("");
            }

            @Override
            public void onFailure(String failureMsg) {
                hideLoading();
                Toast.makeText(AddInstituteActivity.this, failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callStatesApi(String id) {
        ApiRequester.getInstance().getStatesOfCountry(this, id, new ResponseListener() {
            @Override
            public void onSuccess(Object responseObj) {
                states = ((ResponseStates) responseObj).getData();
                State state = new State();
                state.setName(SELECT_STATE);
                states.add(0, state);
                // Binding a fresh adapter puts the state spinner back on its first row, the
                // placeholder, so a state picked for the previous country cannot stay selected.
                setStateAdapter(states);
                // Every states load is followed by a cities load with an empty id, so the city
                // spinner is rebuilt whenever the state list changes.
                callCitiesApi("");
            }

            @Override
            public void onFailure(String failureMsg) {
                hideLoading();
                Toast.makeText(AddInstituteActivity.this, failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callCitiesApi(String id) {
        ApiRequester.getInstance().getCitiesOfState(this, id, new ResponseListener() {
            @Override
            public void onSuccess(Object responseObj) {
                cities = ((ResponseCities) responseObj).getData();
                City city = new City();
                city.setName(SELECT_CITY);
                cities.add(0, city);
                setCityAdapter(cities);
                // Reached only when all three requests of the chain have succeeded; a failure
                // anywhere leaves the form's visibility unchanged. When a spinner choice started
                // the chain, no dialog was shown and hideLoading does nothing.
                ViewUtil.showView(findViewById(R.id.parent_layout));
                hideLoading();
            }

            @Override
            public void onFailure(String failureMsg) {
                hideLoading();
                Toast.makeText(AddInstituteActivity.this, failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCountryAdapter(List<Country> countries) {
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(this,
                R.layout.item_spinner, countries);
        spnCountry.setAdapter(customArrayAdapter);
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field rather than the parameter; both hold the same list at binding
                // time, because each reload rebinds the adapter with the freshly assigned field.
                country = AddInstituteActivity.this.countries.get(position).getName();
                // The placeholder has no id set, so it must not trigger a states request.
                if (!country.equals(SELECT_COUNTRY)) {
                    callStatesApi(AddInstituteActivity.this.countries.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setStateAdapter(List<State> states) {
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(this,
                R.layout.item_spinner, states);
        spnState.setAdapter(customArrayAdapter);
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                state = AddInstituteActivity.this.states.get(position).getName();
                if (!state.equals(SELECT_STATE)) {
                    callCitiesApi(AddInstituteActivity.this.states.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setCityAdapter(List<City> cities) {
        CustomArrayAdapter customArrayAdapter = new CustomArrayAdapter(this,
                R.layout.item_spinner, cities);
        spnCity.setAdapter(customArrayAdapter);
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the placeholder name too; onClick is what rejects it.
                city = AddInstituteActivity.this.cities.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The navigation button, shown with the close drawable, finishes without setResult, so the
     * caller receives RESULT_CANCELED.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the addInstitute form body; the institution type is always the SCHOOL label, and the
     * location values are the selected names, not their ids.
     */
    private Map<String, String> prepareRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("institutionType", InstitutionType.SCHOOL.getLabel());
        map.put("instituteName", edtSchoolName.getText().toString());
        map.put("country", country);
        map.put("city", city);
        map.put("state", state);
        map.put("zipcode", edtZip.getText().toString());
        return map;
    }

    @Override
    public void onSuccess(Object responseObj) {
        hideLoading();
        Institution institution = ((ResponseInstitute) responseObj).getData();
        Intent intent = new Intent();
        intent.putExtra("name", institution.getInstituteName());
        intent.putExtra("id", institution.getId());
        intent.putExtra("type", institution.getInstitutionType());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailure(String failureMsg) {
        hideLoading();
        Toast.makeText(this, failureMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtil.isEmpty(edtSchoolName)) {
            Toast.makeText(this, R.string.please_enter_institution, Toast.LENGTH_SHORT).show();
            return;
        }

        if (country.equals(SELECT_COUNTRY)) {
            Toast.makeText(this, "Please select country", Toast.LENGTH_SHORT).show();
            return;
        }

        if (state.equals(SELECT_STATE)) {
            Toast.makeText(this, "Please select state", Toast.LENGTH_SHORT).show();
            return;
        }

        if (city.equals(SELECT_CITY)) {
            Toast.makeText(this, "Please select city", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        ApiRequester.getInstance().addInstitute(this, prepareRequest(), this);
    }
}
