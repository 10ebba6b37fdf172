/*
 * Runs a bottom-navigation screen with five tabs (main, services, departments, news, contacts)
 * that share one container. Tabs are switched by hiding and showing fragments rather than
 * replacing them. Each tab has a root fragment and a list of nested fragments that other code
 * pushes and removes through this class; tab reselection and the back button use these lists to
 * decide what to show. Creation registers receivers, builds the tabs, selects the main tab, then
 * checks a stored account login and may swap the main page for one built from the Esia API calls.
 * Periodic updaters start in onStart and stop in onStop, and a logout broadcast clears the login
 * state and closes the activity.
 */
package ru.welderex.mydocapp;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.Esia.ApiCalls.EsiaApiCalls;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaContactsElement;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaContactsInfoResult;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaJWTIdentityTokenData;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.PageFragments.BelgorodContactsPageFragment;
import ru.welderex.mydocapp.PageFragments.CostromaContactsPageFragment;
import ru.welderex.mydocapp.PageFragments.DepartmentsFragment;
import ru.welderex.mydocapp.PageFragments.GetStatusResultFragment;
import ru.welderex.mydocapp.PageFragments.MainPageFragment;
import ru.welderex.mydocapp.PageFragments.MainPageWithUserDataFragment;
import ru.welderex.mydocapp.PageFragments.NewsPageFragment;
import ru.welderex.mydocapp.PageFragments.ServicesFragment;
import ru.welderex.mydocapp.PageFragments.TambovContactsPageFragment;
import ru.welderex.mydocapp.PageFragments.TicketFragment;
import ru.welderex.mydocapp.common.LocationHelper;
import ru.welderex.mydocapp.di.DependencyContainer;

/**
 * Extends the lollipin library's PinCompatActivity; logOutAndTurnback clears the app lock passcode
 * obtained through DependencyContainer.
 */
public class NewMainActivity extends PinCompatActivity {

    /**
     * Action that logoutReceiver listens for. The receiver is registered with
     * LocalBroadcastManager, so only broadcasts sent through that manager in this process reach
     * it.
     */
    public static final String ACTION_LOGOUT = "ru.welderex.mydocapp.user_logout";
    /**
     * Default preferences: holds the selected region key read in onCreate and the main/stored mfc
     * name pair that logout and login move back and forth.
     */
    SharedPreferences sp;
    /**
     * Preferences file "privateSP": holds the user_is_logged flag and the token create-time and
     * lifetime strings that getUserInfo checks.
     */
    SharedPreferences privateSp;
    Context mContext;
    Context appContext;
    FragmentManager manager;
    FragmentTransaction transaction;
    /**
     * Passed unchanged into the ticket fragment's arguments under the key "ncfa".
     */
    String ncfa;
    DepartmentsFragment departmentsFragment;
    ServicesFragment servicesFragment;
    NewsPageFragment newsPageFragment;
    MainPageFragment mainPageFragment;
    /**
     * Typed as Fragment because the concrete contacts page depends on the region preference read
     * in onCreate.
     */
    Fragment contactsPageFragment;
    MainPageWithUserDataFragment mainPageWithUserDataFragment;
    /**
     * The fragment currently shown in the container. displayStoredFragment hides it before showing
     * the next one and then records the new one here.
     */
    Fragment activeFragment;
    BottomNavigationView bottomNavigationView;
    /**
     * A single badge view reused for every update. showBadge removes it before adding it again
     * because a view can have only one parent.
     */
    View newNewsCountBadge;
    /**
     * Serves as a BroadcastReceiver for "update_last_clicked_item" and also owns the periodic
     * news, services and departments timers.
     */
    FragmentsDataUpdater updater;
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int ACCESS_LOCATION = 1;
    private LocationHelper locationHelper;
    /**
     * Menu id of the previously selected tab. It starts at 0, which matches no resource id, so the
     * first selection of any tab is handled as a switch into that tab and not as a reselection.
     */
    Integer lastClickedItem = 0;
    /**
     * Chooses which root fragment the main tab shows: mainPageWithUserDataFragment when true,
     * mainPageFragment when false.
     */
    boolean userIsLogged = false;
    //Листы для хранения фрагментов из филиалов, тоев, новостей и т.д., с целью правильной навигации между ними
    ArrayList<Fragment> servicesNestedFragments = new ArrayList<Fragment>();
    /**
     * New entries are inserted at index 0, so get(0) is the topmost nested page of a tab, and
     * popping removes index 0.
     */
    ArrayList<Fragment> departmentsNestedFragments = new ArrayList<Fragment>();
    ArrayList<Fragment> newsNestedFragments = new ArrayList<Fragment>();
    ArrayList<Fragment> mainNestedFragments = new ArrayList<Fragment>();
    ArrayList<Fragment> contactsNestedFragments = new ArrayList<Fragment>();

    /**
     * Kept in a field so it can be installed on the navigation view after all the fragments it
     * switches between exist.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener;

    /**
     * Created when the field is initialised, before onCreate. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver logoutReceiver = getLogoutReceiver();

    private BroadcastReceiver getLogoutReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes false so that only the preferences, account and passcode are cleared,
                // with no fragment transaction, because the activity finishes on the next line.
                logOutAndTurnback(false, AccountManager.get(getApplicationContext()));
                finish();
            }
        };
    }

    @Override
    protected void onStart() {
        // Timers are recreated each time the activity becomes visible, paired with the stop calls
        // in onStop.
        super.onStart();
        createPeriodicalTimers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        mContext = NewMainActivity.this;
        setContentView(R.layout.activity_main_new);
        locationHelper = new LocationHelper(getApplicationContext());
        // The updater needs the activity itself, both as a context and so that it can call back
        // into it.
        updater = new FragmentsDataUpdater(this,NewMainActivity.this);
        sp = PreferenceManager.getDefaultSharedPreferences(NewMainActivity.this);
        privateSp = getSharedPreferences("privateSP", MODE_PRIVATE);
        newNewsCountBadge = LayoutInflater.from(NewMainActivity.this).inflate(R.layout.notification_bottom_navigation_badge, bottomNavigationView, false);
        IntentFilter updateLastItemFilter = new IntentFilter();
        updateLastItemFilter.addAction("update_last_clicked_item");
        // Each tab switch in the navigation listener broadcasts this action with the new tab id,
        // and the updater receives it.
        registerReceiver(updater,updateLastItemFilter);
        IntentFilter logoutFilter = new IntentFilter(ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, logoutFilter);

        IntentFilter newNewsFilter = new IntentFilter();
        newNewsFilter.addAction("new_news_count");

        //Фрагменты для каждого пункта меню
        departmentsFragment = new DepartmentsFragment();
        servicesFragment = new ServicesFragment();
        newsPageFragment = new NewsPageFragment();
        mainPageFragment = new MainPageFragment();

        // Any value other than the Kostroma or Belgorod keys, including a missing preference (read
        // as ""), gives the Tambov contacts page.
        String cityName = sp.getString("ru.welderex.mydoc.current_selected_state_pref","");
        if(cityName.equals("ru.welderex.mydoc.current_selected_costroma_state")){
            contactsPageFragment = new CostromaContactsPageFragment();
        }else if(cityName.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
            contactsPageFragment = new BelgorodContactsPageFragment();
        } else{
            contactsPageFragment = new TambovContactsPageFragment();
        }
        mainPageWithUserDataFragment = new MainPageWithUserDataFragment();

        // All five root fragments are added hidden and tagged in one transaction. The plain main
        // page becomes visible only when setSelectedItemId(R.id.main) runs the listener below.
        manager = getSupportFragmentManager();
        transaction =  manager.beginTransaction();
        transaction.add(R.id.main_container,departmentsFragment,"department").hide(departmentsFragment);
        transaction.add(R.id.main_container,servicesFragment,"services").hide(servicesFragment);
        transaction.add(R.id.main_container,newsPageFragment,"news").hide(newsPageFragment);
        transaction.add(R.id.main_container,mainPageFragment,"main").hide(mainPageFragment);
        transaction.add(R.id.main_container,contactsPageFragment,"contacts").hide(contactsPageFragment);
        transaction.attach(departmentsFragment);
        transaction.attach(servicesFragment);
        transaction.attach(newsPageFragment);
        transaction.attach(contactsPageFragment);
        transaction.commit();
        // Set so that the first call to displayStoredFragment has something to hide.
        activeFragment = mainPageFragment;

        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each selection starts a new transaction. The fragment the manager reports for
                // the container is hidden in case activeFragment is out of date.
                manager = getSupportFragmentManager();
                transaction =  manager.beginTransaction();

                Fragment fragment = manager.findFragmentById(R.id.main_container);
                if(fragment != null){
                    transaction.hide(fragment);
                }


                Intent intent = new Intent();
                intent.setAction("update_last_clicked_item");

                // Each case passes that tab's nested list and the previous lastClickedItem to
                // displayStoredFragment. lastClickedItem is updated only afterwards, because the
                // old value is what tells a reselection apart from a switch.
                switch (item.getItemId()) {
                    case R.id.departments:
                        displayStoredFragment(transaction, item.getItemId(), lastClickedItem, departmentsNestedFragments, activeFragment)
                                .commit();

                        lastClickedItem = item.getItemId();
                        intent.putExtra(updater.updateLastClickedItemName, item.getItemId());
                        sendBroadcast(intent);

                        // If location updates can't start, the permission is requested;
                        // onRequestPermissionsResult then retries requestLocationUpdates.
                        if(!locationHelper.requestLocationUpdates()) {
                            requestLocationPermission(NewMainActivity.this);
                            }
                        return true;
                    case R.id.main:
                        displayStoredFragment(transaction, item.getItemId(), lastClickedItem, mainNestedFragments, activeFragment)
                                .commit();

                        lastClickedItem = item.getItemId();
                        intent.putExtra(updater.updateLastClickedItemName, item.getItemId());
                        sendBroadcast(intent);
                        return true;
                    case R.id.services:
                        displayStoredFragment(transaction, item.getItemId(), lastClickedItem, servicesNestedFragments, activeFragment)
                                .commit();

                        lastClickedItem = item.getItemId();
                        intent.putExtra(updater.updateLastClickedItemName, item.getItemId());
                        sendBroadcast(intent);
                        return true;
                    case R.id.news_page:
                        displayStoredFragment(transaction, item.getItemId(), lastClickedItem, newsNestedFragments, activeFragment)
                                .commit();

                        lastClickedItem = item.getItemId();
                        intent.putExtra(updater.updateLastClickedItemName, item.getItemId());
                        sendBroadcast(intent);
                        return true;
                    case R.id.contacts_page:
                        displayStoredFragment(transaction, item.getItemId(), lastClickedItem, contactsNestedFragments, activeFragment)
                                .commit();

                        lastClickedItem = item.getItemId();
                        intent.putExtra(updater.updateLastClickedItemName, item.getItemId());
                        sendBroadcast(intent);
                        return true;
                }
                // Returning false for any other id means the navigation view does not mark the
                // item as selected.
                return false;
            }
        };
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        // With lastClickedItem at 0 and an empty main list, this shows the plain main page. With
        // no reselection listener set, later taps on the already selected tab also reach the
        // listener above.
        bottomNavigationView.setSelectedItemId(R.id.main);

        // Runs after the main tab is shown so that setMainPage can hide or replace the fragment
        // that is now visible.
        checkEsiaAuth();

        // Runs last, so a ticket opened from a notification is added on top of the main page that
        // has just been chosen.
        checkStartFromNotification();
    }

    private void checkStartFromNotification(){
        // The ticket JSON comes from the launching intent; a null or empty extra means a normal
        // start.
        String notificationData = getIntent().getStringExtra("ru.welderex.mydoc.reception_ticket_json_info");
        if(notificationData != null && !notificationData.isEmpty()){
            viewTicketOnStartup(notificationData);
        }
    }


    /**
     * Запустить таймеры периодического обновления новостей, услуг и филиалов
     */
    private void createPeriodicalTimers(){
        // Each updater receives the root fragment it refreshes.
        updater.createNewsUpdater(newsPageFragment);
        updater.createServicesUpdater(servicesFragment);
        updater.createDepartmentsUpdater(departmentsFragment);
    }

    /**
     * BottomNavigationItemView is marked restricted in the material library, hence the lint
     * suppression.
     */
    @SuppressLint("RestrictedApi")
    private void showBadge(@NonNull BottomNavigationView bottomNavigationView, @IdRes int itemId, @NonNull String value) {
        // Removing first keeps the shared badge view from being added to a second parent, which
        // would throw.
        removeBadge(bottomNavigationView, itemId);
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);

        View badge = newNewsCountBadge;

        TextView textView = badge.findViewById(R.id.notifications_badge);
        textView.setText(value);

        itemView.addView(badge);
    }

    /**
     * ViewGroup.removeView does nothing when the badge is not a child of this item, so this call
     * is harmless when no badge is shown.
     */
    private void removeBadge(@NonNull BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);

        itemView.removeView(newNewsCountBadge);

    }

    /**
     * A positive count shows it as text (for example 3 gives "3"); zero or a negative count
     * removes the badge. A null count throws on unboxing.
     */
    public void addNewNewsCountBadge(Integer count) {
        if(count > 0) {
            showBadge(bottomNavigationView,R.id.news_page,count.toString());
        }else {
            removeBadge(bottomNavigationView,R.id.news_page);
        }
    }

    /**
     * Inserting at index 0 puts the new fragment on top. These add methods only record the
     * fragment; adding it to the container is a separate step, as viewTicketOnStartup shows.
     */
    public void addServiceNestedFragment(Fragment fragment){
        servicesNestedFragments.add(0,fragment);
    }
    public void addDepartmentsNestedFragment(Fragment fragment){
        departmentsNestedFragments.add(0,fragment);
    }
    public void addNewsNestedFragments(Fragment fragment){ newsNestedFragments.add(0,fragment); }
    public void addMainNestedFragments(Fragment fragment){
        mainNestedFragments.add(0,fragment);
    }

    /**
     * Returns the live list, so changes made by the caller affect the navigation state directly.
     */
    public List<Fragment> getMainNestedFragments() {
        return mainNestedFragments;
    }

    /**
     * List.remove(Object) removes the first equal element and does nothing when the fragment is
     * absent.
     */
    public void removeMainNestedFragment(Fragment fragment) {
        mainNestedFragments.remove(fragment);
    }

    public ArrayList<Fragment> getContactsNestedFragments() {
        return contactsNestedFragments;
    }

    public ArrayList<Fragment> getDepartmentsNestedFragments() {
        return departmentsNestedFragments;
    }

    public ArrayList<Fragment> getNewsNestedFragments() {
        return newsNestedFragments;
    }

    public ArrayList<Fragment> getServicesNestedFragments() {
        return servicesNestedFragments;
    }

    /**
     * Gives 0 until the first tab selection has happened.
     */
    public int getCurrentSelectedBottomNavbarItem(){ return lastClickedItem; }


    public void removeContactsNestedFragment(Fragment fragment){ contactsNestedFragments.remove(fragment); }

    public void removeDepartmentsNestedFragment(Fragment fragment){ departmentsNestedFragments.remove(fragment); }

    public void removeNewsNestedFragment(Fragment fragment){ newsNestedFragments.remove(fragment); }

    public void removeServicesNestedFragment(Fragment fragment){
        servicesNestedFragments.remove(fragment);
    }

    /**
     * Calls onDestroyView on each nested fragment, then queues detach and remove in the given
     * transaction. The list is cleared at once, even though the queued removal only takes effect
     * when the caller commits.
     */
    private void detachDepartmentNestedFragments(FragmentTransaction transaction){

        for (Fragment f : departmentsNestedFragments) {
            f.onDestroyView();
            transaction.detach(f);
            transaction.remove(f);
        }
        departmentsNestedFragments.clear();
    }

    /**
     * On the main tab this reselects it, which, if nested pages exist, clears them and shows the
     * root main page.
     */
    public void toFirstMainPage() {
        bottomNavigationView.setSelectedItemId(R.id.main);
    }

    private void detachServicesNestedFragments(FragmentTransaction transaction){
        for (Fragment f : servicesNestedFragments) {
            f.onDestroyView();
            transaction.detach(f);
            transaction.remove(f);
        }
        servicesNestedFragments.clear();
    }

    private void detachNewsNestedFragments(FragmentTransaction transaction){
        for (Fragment f : newsNestedFragments) {
            f.onDestroyView();
            transaction.detach(f);
            transaction.remove(f);
        }
        newsNestedFragments.clear();
    }

    private void detachMainNestedFragments(FragmentTransaction transaction){
        for (Fragment f : mainNestedFragments) {
            f.onDestroyView();
            transaction.detach(f);
            transaction.remove(f);
        }
        mainNestedFragments.clear();
    }

    private void detachContatsNestedFragments(FragmentTransaction transaction){
        for (Fragment f : contactsNestedFragments) {
            f.onDestroyView();
            transaction.detach(f);
            transaction.remove(f);
        }
        contactsNestedFragments.clear();
    }



    /**
     * Decides what a tab shows after a switch or a reselection. Switching into a tab that has
     * nested pages shows its top page. Reselecting the same tab shows the root page and discards
     * all nested pages. A tab with no nested pages shows its root. For example, a news list [B,
     * A]: coming from services shows B; tapping news again shows newsPageFragment and detaches and
     * removes both B and A.
     */
    private FragmentTransaction displayStoredFragment (FragmentTransaction transaction, int fragmentToDisplay, int lastItem, List<Fragment> fragmentList, Fragment currentFragment){

        if(currentFragment != null) {
            transaction.hide(currentFragment);
        }else{
            // Falls back to the fragment the manager reports for the container when no active
            // fragment is recorded.
            transaction.hide(manager.findFragmentById(R.id.main_container));
        }

        switch (fragmentToDisplay) {
            case R.id.main:
                if(fragmentList.size() > 0){
                    if(lastItem != R.id.main) {
                        transaction.show(fragmentList.get(0));
                        activeFragment = fragmentList.get(0);
                    }else{
                        // The main tab's root depends on the login state, so a reselection returns
                        // to whichever main page matches userIsLogged.
                        if(userIsLogged){
                            transaction.show(mainPageWithUserDataFragment);
                            detachMainNestedFragments(transaction);
                            activeFragment = mainPageWithUserDataFragment;
                        }else{
                            transaction.show(mainPageFragment);
                            detachMainNestedFragments(transaction);
                            activeFragment = mainPageFragment;
                        }

                    }
                }else{
                    if(userIsLogged){
                        transaction.show(mainPageWithUserDataFragment);
                        activeFragment = mainPageWithUserDataFragment;
                    }else{
                        transaction.show(mainPageFragment);
                        activeFragment = mainPageFragment;
                    }
                }
                break;
            case R.id.departments:
                if(fragmentList.size() > 0){
                    if(lastItem != R.id.departments) {
                        transaction.show(fragmentList.get(0));
                        activeFragment = fragmentList.get(0);
                    }else{
                        transaction.show(departmentsFragment);
                        detachDepartmentNestedFragments(transaction);
                        activeFragment = departmentsFragment;
                    }
                }else{
                    transaction.show(departmentsFragment);
                    activeFragment = departmentsFragment;
                }
                break;
            case R.id.news_page:
                if(fragmentList.size() > 0){
                    if(lastItem != R.id.news_page) {
                        transaction.show(fragmentList.get(0));
                        activeFragment = fragmentList.get(0);
                    }else{
                        transaction.show(newsPageFragment);
                        detachNewsNestedFragments(transaction);
                        activeFragment = newsPageFragment;
                    }
                }else{
                    transaction.show(newsPageFragment);
                    activeFragment = newsPageFragment;
                }
                break;
            case R.id.services:
                if(fragmentList.size() > 0){
                    if(lastItem != R.id.services) {
                        transaction.show(fragmentList.get(0));
                        activeFragment = fragmentList.get(0);
                    }else{
                        transaction.show(servicesFragment);
                        detachServicesNestedFragments(transaction);
                        activeFragment = servicesFragment;
                    }
                }else{
                    transaction.show(servicesFragment);
                    activeFragment = servicesFragment;
                }
                break;
            case R.id.contacts_page:
                if(fragmentList.size() > 0){
                    if(lastItem !=R.id.contacts_page){
                        transaction.show(fragmentList.get(0));
                        activeFragment = fragmentList.get(0);
                    }else{
                        transaction.show(contactsPageFragment);
                        detachContatsNestedFragments(transaction);
                        activeFragment = contactsPageFragment;
                    }
                }else{
                    transaction.show(contactsPageFragment);
                    activeFragment = contactsPageFragment;
                }
                break;
        }
        return transaction;

    }


    /**
     * Handles the back button for one tab. When nested pages exist, the top one is popped and the
     * next is shown; once none remain, most tabs reselect themselves to show their root, while
     * contacts shows its root directly. With an empty list, the main tab moves the task to the
     * back and the other tabs jump to the main tab. Reselecting a tab here runs the listener,
     * which commits its own transaction before the caller commits the one returned here.
     */
    private FragmentTransaction turnBackFromFragment(FragmentTransaction transaction, int currentFragment, List<Fragment> fragmentList) {

        switch (currentFragment) {
            case R.id.main:
                if (fragmentList.size() > 0) {
                    // A status result page on top of the main tab is popped together with the page
                    // under it. For example, [GetStatusResult, Form, Page1] becomes [Page1], and
                    // Page1 is shown.
                    if (fragmentList.get(0) instanceof GetStatusResultFragment) {
                        popFragment(transaction, fragmentList);
                    }
                    popFragment(transaction, fragmentList);
                    if(fragmentList.size() > 0) {
                        transaction.show(fragmentList.get(0));
                    }else{
                        bottomNavigationView.setSelectedItemId(R.id.main);
                }
                } else {
                    moveTaskToBack(true);
                }
                break;
            case R.id.services:
                if (fragmentList.size() > 0) {
                    popFragment(transaction, fragmentList);
                    if(fragmentList.size() > 0) {
                        transaction.show(fragmentList.get(0));
                    }else{
                        bottomNavigationView.setSelectedItemId(R.id.services);
                    }
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.main);
                }
                break;
            case R.id.contacts_page:
                if (fragmentList.size() > 0) {
                    popFragment(transaction, fragmentList);
                    if(fragmentList.size() > 0) {
                        transaction.show(fragmentList.get(0));
                    }else{
                        transaction.show(contactsPageFragment);
                    }
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.main);
                }
                break;
            case R.id.departments:
                if (fragmentList.size() > 0) {
                    popFragment(transaction, fragmentList);
                    if(fragmentList.size() > 0) {
                        transaction.show(fragmentList.get(0));
                    }else{
                        bottomNavigationView.setSelectedItemId(R.id.departments);
                    }

                } else {
                    bottomNavigationView.setSelectedItemId(R.id.main);
                }
                break;
            case R.id.news_page:
                if (fragmentList.size() > 0) {
                    popFragment(transaction, fragmentList);
                    if(fragmentList.size() > 0) {
                        transaction.show(fragmentList.get(0));
                    }else{
                        bottomNavigationView.setSelectedItemId(R.id.news_page);
                    }
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.main);
                }
                break;
        }
        return transaction;

    }


    /**
     * Requires a non-empty list, because get(0) on an empty list throws IndexOutOfBoundsException.
     * The fragment is hidden and detached but not removed from the fragment manager.
     */
    private void popFragment(FragmentTransaction transaction, List<Fragment> fragmentsList) {

        transaction.hide(fragmentsList.get(0));
        transaction.detach(fragmentsList.get(0));
        fragmentsList.remove(0);

    }

    /**
     * Does not call super, so back presses are always handled per tab and never finish the
     * activity directly. The list chosen matches the currently selected tab id.
     */
    @Override
    public void onBackPressed() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (bottomNavigationView.getSelectedItemId()) {
            case R.id.main:
                turnBackFromFragment(transaction, bottomNavigationView.getSelectedItemId(), mainNestedFragments).commit();
                break;
            case R.id.services:
                turnBackFromFragment(transaction,  bottomNavigationView.getSelectedItemId(), servicesNestedFragments).commit();
                break;
            case R.id.contacts_page:
                turnBackFromFragment(transaction, bottomNavigationView.getSelectedItemId(), contactsNestedFragments).commit();
                break;
            case R.id.departments:
                turnBackFromFragment(transaction,  bottomNavigationView.getSelectedItemId(), departmentsNestedFragments).commit();
                break;
            case R.id.news_page:
                turnBackFromFragment(transaction,  bottomNavigationView.getSelectedItemId(), newsNestedFragments).commit();
                break;
        }
    }

    /**
     * Switches the main tab to the page that matches the login state and forgets the main tab's
     * nested pages; the list is cleared without detaching its fragments. The logged-in branch adds
     * the user-data fragment and does not call show, because a newly added fragment is visible.
     */
    public void setMainPage(){
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if(userIsLogged){
            transaction.hide(mainPageFragment).add(R.id.main_container, mainPageWithUserDataFragment).commit();
            activeFragment = mainPageWithUserDataFragment;
            mainNestedFragments.clear();
        }else{
            transaction.hide(activeFragment).show(mainPageFragment).commit();
            activeFragment = mainPageFragment;
            mainNestedFragments.clear();
        }
    }

    /**
     * Runs only when the private user_is_logged flag is true, and uses the first account of the
     * Esia account type. getUserInfo's single key selects the outcome: "OK" builds a new user-data
     * page, sets the logged state and shows it; "TokenRefreshed" calls this method again so it
     * retries with the new token; "NoConnection" shows an alert. A null result logs the user out.
     * With no account, the plain main page is set.
     */
    public void checkEsiaAuth(){
        if(privateSp.getBoolean("user_is_logged",false)){
            AccountManager accountManager = AccountManager.get(getApplicationContext());
            Account[] accountsByType = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
            if(accountsByType.length > 0){
                Map<String, EsiaUserInfoModel> userInfo = getUserInfo(accountsByType[0]);
                if(userInfo != null){
                    if(userInfo.containsKey("OK")){
                        Bundle argsForUserInfo = new Bundle();
                        argsForUserInfo.putParcelable("ru.welderex.mydoc.argument.user_info",userInfo.get("OK"));
                        mainPageWithUserDataFragment = new MainPageWithUserDataFragment();
                        mainPageWithUserDataFragment.setArguments(argsForUserInfo);
                        userIsLogged = true;
                        setMainPage();
                        // Moves back the mfc name that logOutAndTurnback saved under the stored
                        // key, then clears the stored key. After the first move, a later pass
                        // finds null and skips this.
                        if(sp.getString("ru.welderex.mydoc.stored_main_mfc_name",null) != null){
                            sp.edit().putString("ru.welderex.mydoc.main_mfc_name",sp.getString("ru.welderex.mydoc.stored_main_mfc_name",null)).apply();
                            sp.edit().putString("ru.welderex.mydoc.stored_main_mfc_name",null).apply();
                        }
                    }else if(userInfo.containsKey("TokenRefreshed")){
                        checkEsiaAuth();
                        if(sp.getString("ru.welderex.mydoc.stored_main_mfc_name",null) != null){
                            sp.edit().putString("ru.welderex.mydoc.main_mfc_name",sp.getString("ru.welderex.mydoc.stored_main_mfc_name",null)).apply();
                            sp.edit().putString("ru.welderex.mydoc.stored_main_mfc_name",null).apply();
                        }
                    }else if(userInfo.containsKey("NoConnection")){
                        Utilities.showSingleOkAlert("Нет подключения к интернету",this);
                        if(sp.getString("ru.welderex.mydoc.stored_main_mfc_name",null) != null){
                            sp.edit().putString("ru.welderex.mydoc.main_mfc_name",sp.getString("ru.welderex.mydoc.stored_main_mfc_name",null)).apply();
                            sp.edit().putString("ru.welderex.mydoc.stored_main_mfc_name",null).apply();
                        }
                    }
                }else{
                    userIsLogged = false;
                    logOutAndTurnback(false,accountManager);
                }
            }else{
                setMainPage();
            }
        }
    }

    /**
     * Saves the current main mfc name under the stored key and clears it, which checkEsiaAuth
     * reverses after the next login check. When isSmthWrongLogOut is true, it also pops the main
     * tab's top nested page (or moves the task back if there is none) and replaces the user-data
     * page with the plain main page. In every case the login flag becomes false and the app lock
     * passcode is cleared.
     */
    public void logOutAndTurnback(boolean isSmthWrongLogOut,AccountManager accountManager) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        if(sharedPreferences.getString("ru.welderex.mydoc.main_mfc_name",null) != null) {
            sharedPreferences.edit().putString("ru.welderex.mydoc.stored_main_mfc_name", sharedPreferences.getString("ru.welderex.mydoc.main_mfc_name", null)).apply();
            sharedPreferences.edit().putString("ru.welderex.mydoc.main_mfc_name", null).apply();
        }
        AccountHelper accountHelper = new AccountHelper(accountManager,NewMainActivity.this);
        accountHelper.logOut();
        if(isSmthWrongLogOut){
            // Uses the manager field as set at that moment; it is reassigned to the support
            // fragment manager on the next line for the swap transaction.
            turnBackFromFragment(manager.beginTransaction(),R.id.main,mainNestedFragments).commit();
            manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            userIsLogged = false;
            transaction.hide(mainPageWithUserDataFragment).remove(mainPageWithUserDataFragment).show(mainPageFragment).commit();
            activeFragment = mainPageFragment;
        }else{
            userIsLogged = false;
        }
        DependencyContainer.getDependencyContainer(this).getLockManager().getAppLock().setPasscode(null);
    }

    /**
     * Returns a one-entry map whose key names the outcome, or null. Without a connection the key
     * is "NoConnection". Null covers a missing or undecodable id token, missing token timing
     * preferences, a valid token with no auth token or a failed API call, and an invalid token
     * whose refresh also fails. The subject from the decoded id token identifies the user in both
     * Esia calls.
     */
    private Map<String, EsiaUserInfoModel> getUserInfo(Account account){
        if(!CheckConnection.isConnected(this)){
            return new HashMap<String,EsiaUserInfoModel>(){
                {
                    put("NoConnection",null);
                }
            };
        }
        AccountManager accountManager = AccountManager.get(mContext);
        AccountHelper accountHelper = new AccountHelper(accountManager,this);
        String storedToken = accountHelper.getAccountStoredKey(account,"ru.welderex.mydoc.account.id_token",NewMainActivity.this);
        if(storedToken != null){
            EsiaJWTIdentityTokenData idTockenDecode = JWTTokenUtils.getTokenPayload(storedToken);
            if(idTockenDecode == null){
                return null;
            }
            String tokenCreateTimeString = privateSp.getString("ru.welderex.mydoc.account.token_create_timstamp", null);
            String tokenLifetimeString = privateSp.getString("ru.welderex.mydoc.account.token_lifetime",null);
            // Both timing strings only need to be present; whether the token is still valid is
            // decided by accountHelper.getTokenStatus.
            if(tokenCreateTimeString != null && tokenLifetimeString != null){
                boolean isTokenValid = accountHelper.getTokenStatus();
                if(isTokenValid){
                        String storedAuthToken = accountHelper.getAccountStoredKey(account,"ru.welderex.mydoc.account.auth_token",NewMainActivity.this);
                        if(storedAuthToken == null){
                            return null;
                        }
                        EsiaUserInfoModel esiaUserInfoModel = EsiaApiCalls.GetUserInfo(storedAuthToken,idTockenDecode.getSub().toString());
                        EsiaContactsInfoResult esiaContactsInfoResult = EsiaApiCalls.GetUserContactsInfo(storedAuthToken,idTockenDecode.getSub().toString());
                        if(esiaUserInfoModel != null && esiaContactsInfoResult != null){
                            String mail = "";
                            String phone = "";
                            if(esiaContactsInfoResult.getSize() > 0){
                                // Elements of type "EML" give the email and elements of type "MBT"
                                // give the phone. When a type repeats, the last one wins, and a
                                // missing type leaves "". For example, [EML a, MBT b, EML c] gives
                                // email c and phone b.
                                for(EsiaContactsElement el : esiaContactsInfoResult.getElements()){
                                    if(el.getType().equals("EML")){
                                        mail = el.getValue();
                                    }else if(el.getType().equals("MBT")){
                                        phone = el.getValue();
                                    }
                                }
                            }
                            esiaUserInfoModel.setEmail(mail);
                            esiaUserInfoModel.setPhone(phone);
                            return new HashMap<String,EsiaUserInfoModel>(){
                                {
                                    put("OK",esiaUserInfoModel);
                                }
                            };
                        }
                }else{
                    // Success only reports "TokenRefreshed"; checkEsiaAuth then calls this method
                    // again to load the data with the new token.
                    boolean isTokenRefreshed = accountHelper.refreshToken(account);
                    if(isTokenRefreshed){
                        return new HashMap<String,EsiaUserInfoModel>(){
                            {
                                put("TokenRefreshed",null);
                            }
                        };
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a TicketFragment from the notification JSON with a fixed model type, adds it to the
     * container where it is visible, and pushes it onto the main tab's nested list so that back
     * and tab switches treat it as the main tab's top page.
     */
    private void viewTicketOnStartup(String notificationData) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.findFragmentById(R.id.main_container);
        FragmentTransaction transactionPushNotification = fragmentManager.beginTransaction();
        Fragment ticket = new TicketFragment();
        Bundle args = new Bundle();
        args.putString("ru.welderex.mydoc.reception_ticket_type_model","ResultItemInfoModel");
        args.putString("ru.welderex.mydoc.reception_ticket_json_info",notificationData);
        args.putString("ncfa",ncfa);
        ticket.setArguments(args);
        transactionPushNotification.add(R.id.main_container,ticket);
        transactionPushNotification.commit();
        addMainNestedFragments(ticket);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for this code retries location updates, whether or not permission was
        // granted; LocationHelper decides whether updates can start.
        if(requestCode == ACCESS_LOCATION) {
            locationHelper.requestLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels each root fragment's background loading and unregisters both receivers that
        // onCreate registered.
        super.onDestroy();
        departmentsFragment.cancelTospsAsyncLoader();
        servicesFragment.cancelBackgroundTasks();
        newsPageFragment.cancelLoadAsyncTask();
        mainPageFragment.cancelCarouselAsyncLoader();
        mainPageWithUserDataFragment.cancelMainScreenCarouselAsyncLoader();
        unregisterReceiver(updater);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
    }

    @Override
    protected void onStop() {
        // Stops the timers that onStart created and stops location updates while the screen is not
        // visible.
        super.onStop();
        updater.stopDepartmentsTimer();
        updater.stopNewsUpdater();
        updater.stopServicesUpdater();
        locationHelper.removeLocationUpdates();
    }

    /**
     * Requests fine and coarse location only when neither is granted; if either is already
     * granted, nothing is requested.
     */
    private static void requestLocationPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    ACCESS_LOCATION);
        }
    }
}
