/*
 * Checks how ApiResponse turns the portal's JSON into the pojos the screens read, parsing each
 * sample with a fresh Gson through parse. List data fills one pojo per array element: text fields
 * get their values as strings, and list fields stay raw maps. An unknown class name or null data
 * gives an empty list, and object data fills a single pojo.
 */
package com.zalvibex.parentof.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalvibex.parentof.parent.pojo.AttendancePojo;
import com.zalvibex.parentof.parent.pojo.School;
import com.zalvibex.parentof.parent.utils.ApiResponse;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The mapping from the portal's JSON to the pojos that every screen reads. */
public class ApiResponseTest {

    private static ApiResponse parse(String json) {
        return new Gson().fromJson(json, ApiResponse.class);
    }

    @Test
    public void listDataFillsStringFieldsAsTextAndKeepsListFieldsRaw() {
        ApiResponse response = parse("{\"status\":\"SUCCESS\",\"data\":[{\"month_name\":\"Dec - 2026\",\"taken\":12,"
                + "\"subjects\":[{\"subject_name\":\"Maths\",\"present\":\"95\"}],\"unknown\":\"x\"},{\"taken\":null}]}");
        List<?> months = response.getObjectListData(AttendancePojo.class.getName());
        assertEquals(2, months.size());
        AttendancePojo first = (AttendancePojo) months.get(0);
        assertEquals("Dec - 2026", first.getMonth_name());
        // The JSON number 12 reaches this text field as "12.0", so a numeric value arrives in
        // decimal form rather than as written.
        assertEquals("12.0", first.getTaken());
        // A nested subject stays a map keyed by its JSON names, and the unknown key does no harm.
        assertEquals("Maths", ((Map<?, ?>) first.getSubjects().get(0)).get("subject_name"));
        // A null in the JSON stays null rather than becoming the text "null".
        assertNull(((AttendancePojo) months.get(1)).getTaken());
    }

    @Test
    public void listDataOfAnUnknownClassOrNoDataIsEmptyAndObjectDataFillsOneObject() {
        // A class name that resolves to nothing gives an empty list, not an exception.
        assertTrue(parse("{\"data\":[{\"a\":\"b\"}]}").getObjectListData("no.such.Type").isEmpty());
        assertTrue(parse("{\"data\":null}").getObjectListData(School.class.getName()).isEmpty());
        School school = (School) parse("{\"data\":{\"school_name\":\"Hill Top\",\"school_url\":\"h\"}}").getObjectData(School.class.getName());
        assertEquals("Hill Top", school.getSchool_name());
        assertEquals("h", school.getSchool_url());
        AttendancePojo month = (AttendancePojo) parse("{\"data\":{\"subjects\":[{\"subject_name\":\"Maths\"}]}}")
                .getObjectData(AttendancePojo.class.getName());
        assertEquals("Maths", ((Map<?, ?>) month.getSubjects().get(0)).get("subject_name"));
    }
}
