/*
 * Base activity for screens that carry a navigation drawer. A subclass passes its toolbar, drawer
 * and navigation view to setupMainMenu, and from then on each drawer choice starts the matching
 * screen and finishes the current one. The chosen item id is kept in the static
 * IcomCommons.CURRENT_MENU_ITEM, so the next screen's setupMainMenu checks that same entry.
 * onResume relabels the log in/out entry through mNavigationView, so setupMainMenu must have run
 * before the first onResume, typically in the subclass's onCreate.
 */
package fr.brisarix.jobdoe.candidat.util.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.twitter.sdk.android.core.TwitterCore;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.about.AboutActivity;
import fr.brisarix.jobdoe.candidat.alerts.MyAlertsActivity;
import fr.brisarix.jobdoe.candidat.candidatures.MyCandidaturesActivity;
import fr.brisarix.jobdoe.candidat.cv.MyCvActivity;
import fr.brisarix.jobdoe.candidat.lastsearches.LastSearchesActivity;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.profile.MyProfileActivity;
import fr.brisarix.jobdoe.candidat.savedoffers.SavedOffersActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.analytics.JobDoeAnalytics;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInOAuth2;

public class JobDoeMainMenuActivity extends JobDoeActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView mNavigationView;
    private DrawerLayout mDrawer;
    private Toolbar mToolbar;
    /**
     * Hides the parent's field of the same name: code in this class and its subclasses reads this
     * instance, while the parent's methods use the one created in super.onCreate.
     */
    protected JobDoeAnalytics mJobDoeAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instanciation des analytics via Firebase
        mJobDoeAnalytics = new JobDoeAnalytics(this);
    }

    /**
     * Stores the three views for onBackPressed, onResume and the item handler, which all rely on
     * them afterwards.
     */
    protected void setupMainMenu(Toolbar toolbar, DrawerLayout drawerLayout, NavigationView navigationView) {
        mToolbar = toolbar;
        mDrawer = drawerLayout;
        mNavigationView = navigationView;

        // initialiser et positionner la Toolbar (comme une actionbar)
        setSupportActionBar(toolbar);

        // Initialiser l'obejt ActionBarDrawerToggle qui affiche l'icone de menu dans la toolbar (comme une actionbar)
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle); // Definir l'écouteur sur le DrawerLayout
        // Aligns the menu icon with the drawer's current open or closed state; without it the icon
        // can show the wrong state until the drawer first moves.
        toggle.syncState();

        // definir le listener et selectionner l'item courant du menu de navigation
        mNavigationView.setNavigationItemSelectedListener(this);
        // Highlights the entry remembered from the previous choice, so the drawer reflects which
        // screen is on display.
        mNavigationView.setCheckedItem(IcomCommons.CURRENT_MENU_ITEM);
    }

    @Override
    public void onBackPressed() {
        // Si le menu est ouvert, le fermer
        if (mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // update the log in / log out menu entry title according to user logged in
        navLogInOutSetTitle();
    }

    private void navLogInOutSetTitle() {
        // Requires the application object to be a JobDoeApp, or this cast throws.
        boolean user_logged_in = ((JobDoeApp)getApplication()).isLoggedIn();
        // The menu must contain nav_log_in_out; otherwise findItem returns null and setTitle
        // throws.
        MenuItem log_in_out_item = mNavigationView.getMenu().findItem(R.id.nav_log_in_out);
        log_in_out_item.setTitle(user_logged_in ? getResources().getString(R.string.logout) :
                getResources().getString(R.string.login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the parent, so the login result keeps reaching subclasses that override
        // this method.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Item selected listener for Navigation bar
     * @param item MenuItem item clicked
     * @return true always
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        onMainMenuItemSelected(item.getItemId());

        // fermer le menu
        mDrawer.closeDrawer(GravityCompat.START);
        // Returning true tells the navigation view to display the item as selected.
        return true;

    }

    /**
     * A known id starts its screen with FLAG_ACTIVITY_CLEAR_TOP, which drops any activities
     * sitting above an existing instance of that screen. An unknown id leaves goodChoice false, so
     * this screen stays open and the remembered item is unchanged.
     */
    private void onMainMenuItemSelected(int id) {
        boolean goodChoice = true;

        Intent intent;
        JobDoeApp jobDoeApp = ((JobDoeApp)getApplication());

        switch (id) {
            case R.id.nav_profil:
                intent = new Intent(this, MyProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_cv:
                intent = new Intent(this, MyCvActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_saved_offers:
                intent = new Intent(this, SavedOffersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_candidatures:
                intent = new Intent(this, MyCandidaturesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_alerts:
                intent = new Intent(this, MyAlertsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_about:
                intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_search:
                intent = new Intent(this, MainSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_last_searches:
                intent = new Intent(this, LastSearchesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // This entry always logs out, whatever its current label: the server session first,
            // then the Facebook, Twitter and LinkedIn sessions, then the app's stored user data,
            // and finally it opens the login screen.
            case R.id.nav_log_in_out:
                // Logging out
                // Logout Drupal user
                IcomCommons.drupalLogUserOut(this);

                // logout user from FB if needed
                LoginManager.getInstance().logOut();
                // logout user from Twitter if needed
                TwitterCore.getInstance().getSessionManager().clearActiveSession();

                // logout user from LinkedIn if needed
                LinkedInOAuth2.clearActiveSession(this);

                // Reset user data in app object
                jobDoeApp.logOutResetData();

                // and go to the Login Activity
                intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The id is replaced so that the search entry, not the log in/out entry, is
                // highlighted next time.
                id = R.id.nav_search;

                break;
            default:
                goodChoice = false;
                break;
        }

        // For example, choosing nav_cv stores its id, fades the transition and closes this screen,
        // which leaves only the CV screen on top.
        if(goodChoice) {
            // mémoriser l'item courant du menu
            IcomCommons.CURRENT_MENU_ITEM = id;

            // Faire une transition lors du lancement d'une activité
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            // Finishing after startActivity removes the drawer screen from the back stack, so back
            // from the new screen does not return here.
            finish();
        }
    }
}
