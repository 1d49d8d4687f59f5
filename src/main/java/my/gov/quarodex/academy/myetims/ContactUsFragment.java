/*
 * Shows a fixed contact list and a rate button. getContactUsData builds four rows, and the click
 * handler switches on the row position. Rows 0 to 3 therefore start a phone call, an email, a web
 * page and a map. The first three use the row title as their target, while the map uses fixed
 * coordinates. setListViewHeightBasedOnItems sets the list's height to the total height of its
 * rows so every row is shown at once. The rate button opens the store app and falls back to the
 * store web page.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

import my.gov.quarodex.academy.myetims.adapter.ContactUsAdapter;
import my.gov.quarodex.academy.myetims.model.ContactUsModel;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

/**
 * A simple {@link Fragment} subclass.
 */
public class ContactUsFragment extends Fragment {


    private Button mRateUs;
    private Tracker mTracker;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        final ListView listView = (ListView)rootView.findViewById(R.id.listView);
        mRateUs = (Button)rootView.findViewById(R.id.btnRateUs);


        mRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=my.gov.quarodex.academy.myetims"));

                // If no installed app handles the market: scheme, startActivity throws
                // ActivityNotFoundException and the same intent is retried with an https address.
                try{
                    startActivity(intent);
                }catch(ActivityNotFoundException e){
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?"+
                            "id=my.gov.quarodex.academy.myetims"));

                    startActivity(intent);
                }
            }
        });

        final ContactUsAdapter adapter = new ContactUsAdapter(getActivity(), getContactUsData());

        listView.setAdapter(adapter);
        // Must follow setAdapter, because the helper returns false and changes nothing when the
        // list has no adapter.
        setListViewHeightBasedOnItems(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row title holds the number, address or URL that the chosen action uses.
                ContactUsModel contactUsModel = (ContactUsModel) listView.getItemAtPosition(i);

                // Cases must stay in step with the order in getContactUsData; adding or reordering
                // rows changes which action each row triggers.
                switch (i){

                    case 0:

                        // Uri.encode escapes the '+' and spaces in the number so the full value
                        // stays inside the tel: URI.
                        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ Uri.encode(contactUsModel
                                .getTitle().trim())));
                        startActivity(Intent.createChooser(intentCall, "Phone call"));

                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", contactUsModel.getTitle(), null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Pertanyaaan Berkaitan Kursus di Akademi");
                        startActivity(Intent.createChooser(intent, "Send email"));
                        break;
                    case 2:
                        Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                        intentWeb.setData(Uri.parse(contactUsModel.getTitle()));
                        startActivity(Intent.createChooser(intentWeb, "Choose Browser"));
                        break;
                    case 3:
                        // Locale.ENGLISH forces '.' as the decimal separator; a locale using ','
                        // would put extra commas into the geo: URI. The coordinates come from
                        // here, not from the row.
                        String uri = String.format(Locale.ENGLISH, "geo:%f,%f", 2.215319, 102.370352);
                        Intent intentMap = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(uri));
                        startActivity(Intent.createChooser(intentMap, "Pilih maps yang dikehendaki"));
                        break;
                    // Positions beyond 3 do nothing.
                    default:
                        break;
                }
            }
        });

        // Obtain the shared Tracker instance.
        MyetimsApplication myetimsApplication = (MyetimsApplication) getActivity().getApplication();
        mTracker = myetimsApplication.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Contact Us Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Row order here fixes which action each row gets, because the click handler switches on
     * position.
     */
    private ArrayList<ContactUsModel> getContactUsData(){

        ArrayList<ContactUsModel> contactUsModels = new ArrayList<ContactUsModel>();

        contactUsModels.add(new ContactUsModel(MaterialDrawableBuilder.IconValue.PHONE,
                "+60 0-0000 0000","1"));

        contactUsModels.add(new ContactUsModel(MaterialDrawableBuilder.IconValue.EMAIL,
                "contact@academy.example","2"));

        contactUsModels.add(new ContactUsModel(MaterialDrawableBuilder.IconValue.LAPTOP_WINDOWS,
                "http://academy.example","2"));

        contactUsModels.add(new ContactUsModel(MaterialDrawableBuilder.IconValue.MAP_MARKER,
                "Lokasi Kampus Induk (Melaka)","2"));

        return contactUsModels;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sizes a ListView so all its rows show without the list scrolling its own content. Returns
     * true once the height is set, and false when no adapter is attached.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convertView makes the adapter build a fresh row for each position, so
                // measuring never reuses a view.
                View item = listAdapter.getView(itemPos, null, listView);
                // Each row reports its natural height.
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // requestLayout schedules a new layout pass so the changed height takes effect.
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }
}
