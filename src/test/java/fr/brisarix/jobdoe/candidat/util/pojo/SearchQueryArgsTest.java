/*
 * Checks how a JobSearch becomes query arguments. getSingleValuedQueryArgs gives one string per
 * set criterion. getMultiValuedQueryArgs gives each filter map as a JSON array of its keys. A new
 * search gives two empty maps.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The query a search sends (S1, S4): set criteria only, filter maps as JSON lists of their keys. */
@RunWith(RobolectricTestRunner.class)
public class SearchQueryArgsTest {

	@Test
	public void aNewSearchSendsNoCriteria() {
		JobSearch search = new JobSearch();
		assertTrue(search.getSingleValuedQueryArgs().isEmpty());
		assertTrue(search.getMultiValuedQueryArgs().isEmpty());
	}

	@Test
	public void setCriteriaAreSentAndUnsetOnesLeftOut() {
		JobSearch search = new JobSearch();
		search.setJob("développeur");
		search.setLocation("69123");
		// Zero distance and telecommuting are still sent as "0", but a zero maximum salary adds no
		// key, so which zero counts as unset depends on the field.
		search.setDistance(0);
		search.setTelecommuting(0);
		search.setRqth(1);
		// salary_min is sent under the key salary.
		search.setSalary_min(30000);
		search.setSalaray_max(0);
		search.setPromoted("md7j");
		search.getContract_type().put("cdi", "CDI");
		search.getContract_type().put("cdd", "CDD");
		search.getActivity_area().put(6, "Informatique / Télécoms");
		search.getRecruiter().add("cabinet");

		Map<String, String> expected = new HashMap<>();
		expected.put("job", "développeur");
		expected.put("location", "69123");
		expected.put("distance", "0");
		expected.put("telecommuting", "0");
		expected.put("rqth", "1");
		expected.put("salary", "30000");
		expected.put("promoted", "md7j");
		assertEquals(expected, search.getSingleValuedQueryArgs());

		Map<String, String> lists = search.getMultiValuedQueryArgs();
		assertEquals(3, lists.size());
		// The test does not fix the order of the two contract keys, so the parsed JSON array is
		// compared as a set.
		assertEquals(new HashSet<>(Arrays.asList("cdi", "cdd")),
				new HashSet<>(Arrays.asList(new Gson().fromJson(lists.get("contract_type"), String[].class))));
		// The integer key is written as a bare JSON number, while the string recruiter is quoted.
		assertEquals("[6]", lists.get("activity_area"));
		assertEquals("[\"cabinet\"]", lists.get("recruiter"));
	}
}
