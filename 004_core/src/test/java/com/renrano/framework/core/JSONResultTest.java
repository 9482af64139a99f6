/*
 * Unit tests for JSONResult and ValidateException without Spring. They cover ensure passing OK
 * results through and throwing for error ones, isEmpty depending on the kind of data, data()
 * returning maps and lists as JSON types, and default ValidateException codes.
 */
package com.renrano.framework.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.core.result.JSONResult;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class JSONResultTest {

    /**
     * Builds an error result by hand with status ERROR, the error text and the code.
     */
    private static JSONResult error(String error, int code) {
        JSONResult result = new JSONResult();
        result.put(JSONResult.KEY_STATUS, JSONResult.Status.ERROR.value());
        result.put(JSONResult.KEY_ERROR, error);
        result.put(JSONResult.KEY_CODE, code);
        return result;
    }

    @Test
    public void ensureThrowsOnlyForErrors() {
        JSONResult ok = new JSONResult("x");
        // ensure on an OK result is expected to return the same instance.
        assertSame(ok, ok.ensure());
        assertTrue(ok.isOK());
        assertFalse(ok.isError());

        ValidateException stored = assertThrows(ValidateException.class, () -> error("boom", 7).ensure());
        assertEquals("boom", stored.getMessage());
        assertEquals(7, stored.getCode());

        // ensure with a message is expected to replace the stored text while keeping the stored
        // code of 7.
        ValidateException given = assertThrows(ValidateException.class, () -> error("boom", 7).ensure("mine"));
        assertEquals("mine", given.getMessage());
        assertEquals(7, given.getCode());
        assertTrue(error("boom", 7).isError());
    }

    @Test
    public void isEmptyByKindOfData() {
        JSONResult result = new JSONResult();
        assertTrue(result.isEmpty());
        result.put(JSONResult.KEY_DATA, new JSONArray());
        assertTrue(result.isEmpty());
        assertTrue(new JSONResult("").isEmpty());
        assertFalse(new JSONResult("a").isEmpty());
        // A zero number still counts as data. The empty cases shown are missing data, an empty
        // array and an empty string.
        result.put(JSONResult.KEY_DATA, 0L);
        assertFalse(result.isEmpty());
    }

    @Test
    public void dataWrapsMapsAndLists() {
        JSONResult result = new JSONResult();
        result.put(JSONResult.KEY_DATA, Collections.singletonMap("k", "v"));
        // A plain Map is expected to come back as a JSONObject. data() returns whichever type the
        // caller assigns it to, as the JSONArray line below also shows.
        JSONObject object = result.data();
        assertEquals("v", object.getString("k"));
        // string reads the key from the data object.
        assertEquals("v", result.string("k"));

        result.put(JSONResult.KEY_DATA, Arrays.asList(1, 2));
        JSONArray array = result.data();
        assertEquals(2, array.size());
    }

    @Test
    public void validateExceptionDefaultsToInvalidate() {
        // The single-argument constructor is expected to default to code 2, and OTHER maps to 99.
        assertEquals(2, new ValidateException("x").getCode());
        assertEquals(99, new ValidateException("x", ValidateException.Errors.OTHER.value()).getCode());
    }
}
