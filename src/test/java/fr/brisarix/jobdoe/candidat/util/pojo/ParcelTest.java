/*
 * Builds model objects from JSON with Gson, writes each into a Parcel and reads it back. Then it
 * checks that nested objects and their text fields survive. Each assertion therefore tests both
 * the Gson mapping and the class's Parcelable code.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertCheckupResult;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertSearchKeys;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.CvFile;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;
import fr.brisarix.jobdoe.candidat.util.pojo.lastsearches.LastJobSearch;

/** What the screens hand on in intents and saved state comes back whole from a parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

	@SuppressWarnings("unchecked")
	private static <T extends Parcelable> T throughAParcel(String json, Class<T> type) {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new Gson().fromJson(json, type), 0);
		// Rewinds to the start; without this the read would begin after the written data.
		parcel.setDataPosition(0);
		// readParcelable returns a Parcelable, hence the unchecked cast to T. The type's class
		// loader lets the parcel find that class's CREATOR.
		return (T) parcel.readParcelable(type.getClassLoader());
	}

	@Test
	public void nestedObjectsAndFreeTextComeBack() {
		assertEquals("Boulanger H/F", throughAParcel("{\"job\": {\"title\": \"Boulanger H/F\"}}", JobOffer.class)
				.getJob().getTitle());
		assertTrue(throughAParcel("{\"extra\": {\"exists\": true}}", AlertCheckupResult.class).getExtra().isExists());
		assertEquals("cv.pdf", throughAParcel("{\"file\": {\"filename\": \"cv.pdf\"}}", CvFile.class)
				.getFile().getFilename());
		// The three empty filter objects must parcel without disturbing the job string read back
		// with them.
		assertEquals("boulanger", throughAParcel("{\"job\": \"boulanger\", \"contract_type\": {}, \"working_time\": {},"
				+ " \"activity_area\": {}}", AlertSearchKeys.class).getJob());

		// contract_type is absent from this JSON, so it must come back null rather than empty. The
		// activity_area entry "3" must keep its Integer value 1.
		LastJobSearch.LastSearchData data = throughAParcel("{\"data\": {\"distance\": \"20\", \"activity_area\": {\"3\": 1}}}",
				LastJobSearch.class).getData();
		assertEquals("20", data.getDistance());
		assertNull(data.getContract_type());
		assertEquals(Integer.valueOf(1), data.getActivity_area().get("3"));
	}
}
