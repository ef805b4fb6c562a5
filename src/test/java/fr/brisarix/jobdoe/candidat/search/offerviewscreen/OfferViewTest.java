/*
 * Checks how an offer's data shows. It first uses the swiper opened on the first développeur
 * result, then the details screen launched by an offer id. The first test reads each field, the
 * description rendered from HTML, the salary info shown by its button and the map fragment that
 * takes the map button's place. The second covers an offer whose salary depends on the profile and
 * one with an anonymous recruiter.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;

/**
 * S11: an offer as JobOfferFragment shows it: its fields, the HTML description, the salary info and
 * the map button (Play services is absent here: the map fragment comes, the map never does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferViewTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
		// setUp only starts the backend and enables clicks; each test signs in itself, since the
		// second launches its screens directly.
		AppDriver.enableClicks();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOfferFieldsSalaryInfoAndMapButton() {
		ListView list = AppDriver.searchFor(AppDriver.signIn(), "développeur").findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		JobOfferSwiperActivity swiper = (JobOfferSwiperActivity) AppDriver.follow();
		ViewPagerCustom pager = swiper.findViewById(R.id.pager);
		// The fragment for page 0, the tapped offer; its view holds the fields checked below.
		JobOfferFragment offer = (JobOfferFragment) pager.getAdapter().instantiateItem(pager, 0);
		View page = offer.getView();

		assertEquals("Développeur web PHP / Symfony H/F", text(page, R.id.titleTv));
		assertEquals("Lyon (69)", text(page, R.id.localisationTv));
		assertEquals("CDI", text(page, R.id.contractTypeTv));
		assertEquals("Durée indéterminée", text(page, R.id.contractDurationTv));
		assertEquals("Temps plein", text(page, R.id.workDurationTv));
		assertEquals("Atelier Numérique du Rhône", text(page, R.id.companyTv));
		assertEquals("Informatique / Télécoms", text(page, R.id.businessSectorTv));
		assertEquals("3 à 5 ans", text(page, R.id.yearsXpTv));
		assertEquals("De 38000 € à 45000 € brut/an", text(page, R.id.salaryTv));
		String description = text(page, R.id.jobDescriptionTv);
		assertTrue(description.contains("Vos missions :"));
		assertTrue(description.contains("Écrire les tests automatisés"));
		// No '<' left shows the HTML was rendered, not shown as raw tags.
		assertFalse(description.contains("<"));

		// The salary info button shows an explanation, found among the visible texts after 500 ms.
		page.findViewById(R.id.salaryInfoBtn).performClick();
		AppDriver.run(500);
		List<String> shown = AppDriver.visibleTexts(swiper);
		assertTrue(shown.contains("Salaire annuel brut indiqué par le recruteur, à titre indicatif."));

		// The map button hides itself, and the container shows with a SupportMapFragment in the
		// offer fragment's child manager.
		page.findViewById(R.id.showMapBtn).performClick();
		AppDriver.run(1000);
		assertEquals(View.GONE, page.findViewById(R.id.showMapBtn).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mapFragmentContainer).getVisibility());
		assertTrue(offer.getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer) instanceof SupportMapFragment);
	}

	@Test
	public void salaryByProfileAndAnonymousRecruiter() {
		AppDriver.signIn();

		// Offers are loaded by id through the offer_id extra: 1018 has a salary set by profile,
		// and 1007 has an anonymous recruiter.
		View byProfile = AppDriver.launch(new Intent(AppDriver.app(), JobOfferDetailsActivity.class).putExtra("offer_id", "1018"))
				.findViewById(R.id.content);
		Activity anonymous = AppDriver.launch(new Intent(AppDriver.app(), JobOfferDetailsActivity.class).putExtra("offer_id", "1007"));

		assertEquals("Salaire selon profil", text(byProfile, R.id.salaryTv));
		assertEquals("Chef de projet digital H/F", text(anonymous.findViewById(R.id.content), R.id.titleTv));
		// An anonymous recruiter leaves the company text empty and shows no confidential label.
		assertEquals("", text(anonymous.findViewById(R.id.content), R.id.companyTv));
		assertFalse(AppDriver.visibleTexts(anonymous).contains("Recruteur confidentiel"));
	}
}
