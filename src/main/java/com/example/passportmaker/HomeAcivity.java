/*
 * Main screen that holds three tabbed pages, Passport, Visa and Custom, in a ViewPager whose tabs
 * come from the adapter's page titles. Each creation first clears the app's stored
 * shared-preference values and logs any failure instead of stopping. OpenDialog lets the Passport
 * page open a BottomSheet bound to that fragment.
 */
package com.example.passportmaker;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.example.passportmaker.Adapter.SectionsPageAdapter;
import com.example.passportmaker.Fragment.FragmentCustom;
import com.example.passportmaker.Fragment.FragmentPassport;
import com.example.passportmaker.Fragment.FragmentVisa;
import com.example.passportmaker.SharedPreference.SharedPreference;
import com.google.android.material.tabs.TabLayout;

public class HomeAcivity extends AppCompatActivity {
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
     @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_home_acivity);
         SharedPreference sharedPreference=new SharedPreference();

         // Clearing runs on every onCreate, including after a configuration change, so stored
         // values never survive a return to this screen.
         try
        {
            sharedPreference.clearValue(HomeAcivity.this);
        }
         catch (Exception e)
         {
             Log.e("erroratsharedpreference",e.toString());
         }

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager=findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        tabLayout=findViewById(R.id.tabLayout);
        // Must follow setupViewPager, because the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

     }

    private void setupViewPager(ViewPager viewPager) {
        SectionsPageAdapter adapter=new SectionsPageAdapter(getSupportFragmentManager());
         // The order of addFragment calls sets the tab order; only the Passport page receives this
         // activity.
         adapter.addFragment(new FragmentPassport(HomeAcivity.this),"Passport");
         adapter.addFragment(new FragmentVisa(),"Visa");
         adapter.addFragment(new FragmentCustom(),"Custom");

         try {
             viewPager.setAdapter(adapter);
         }
         catch (Exception e)
         {
             Log.e("error",e.toString());
         }
    }

    /**
     * Shows a BottomSheet tied to the given Passport fragment, using this activity's fragment
     * manager.
     */
    public void OpenDialog(FragmentPassport fragmentPassport){
        BottomSheet bottomSheet=new BottomSheet(fragmentPassport);
        bottomSheet.show(getSupportFragmentManager(),"tag");
    }
}
